#!/bin/bash
# Starts the chat stand-in (Debian's prosody, see prosody.cfg.lua) on 127.0.0.1:5222, in the
# background, with its data in a temp dir (PROSODY_DATA, default /tmp/zenvino-prosody).
# Does nothing when it already answers there. Needs no systemd.
set -e
cd "$(dirname "$0")"
DATA="${PROSODY_DATA:-/tmp/zenvino-prosody}"
port_open() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }
if port_open; then
	exit 0
fi
mkdir -p "$DATA"
sed "s|@DATA@|$DATA|g" prosody.cfg.lua > "$DATA/prosody.cfg.lua"
nohup prosody --config "$DATA/prosody.cfg.lua" > "$DATA/stdout.log" 2>&1 &
for i in $(seq 1 50); do
	if port_open; then
		exit 0
	fi
	sleep 0.1
done
echo "prosody did not start; see $DATA/prosody.log and $DATA/stdout.log" >&2
exit 1
