-- Stand-in for the app's chat server (Openfire, which can't be had): Debian's prosody, serving
-- what service/ClientConServer uses (Smack 3.2.1, no TLS, no SASL: XEP-0078 legacy auth with
-- a plain password, one shared password for every user, MC_Config.OpenFireURL_Password).
-- Every login is accepted (auth "insecure"), so no account needs to be made per user.
-- start.sh copies this file into the data directory, putting that directory in for @DATA@.

run_as_root = true
pidfile = "@DATA@/prosody.pid"
data_path = "@DATA@"
log = { info = "@DATA@/prosody.log" }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }

modules_enabled = { "roster", "disco", "presence", "message", "iq", "offline", "legacyauth", "ping" }
modules_disabled = { "s2s", "tls", "saslauth" }

c2s_require_encryption = false
allow_unencrypted_plain_auth = true

authentication = "insecure"
insecure_open_authentication = "Yes please, I know what I'm doing!"
storage = "internal"

VirtualHost "chat.example"
