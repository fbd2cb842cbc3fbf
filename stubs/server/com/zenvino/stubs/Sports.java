/*
 * Part of the small replacement for the app's API server (which can't be had): the recorded ski and
 * bike outings. uploadUserSport {user_id, userName, sport_id} with the outing as a JSON file
 * (json_source: the sport, its runs and their locations, as tools/sking/SportUpladUtil writes it)
 * checks that the user exists and that the file holds that sport, and keeps the file, served under /upload/.
 */
package com.zenvino.stubs;

import com.zenvino.stubs.ApiServer.ApiError;
import com.zenvino.stubs.ApiServer.Method;
import com.zenvino.stubs.ApiServer.Request;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Sports {

    static final String BAD_SPORT_FILE = "1201";

    private final ApiServer server;
    private final Accounts accounts;

    private Sports(ApiServer server, Accounts accounts) {
        this.server = server;
        this.accounts = accounts;
    }

    static void addTo(ApiServer server, Accounts accounts, Map<String, Method> methods) {
        Sports s = new Sports(server, accounts);
        methods.put("uploadUserSport", s::uploadUserSport);
    }

    private synchronized Map<String, Object> uploadUserSport(Request r) throws ApiError {
        String userId = r.required("user_id");
        accounts.infoById(userId);
        String sportId = r.required("sport_id");
        ApiServer.Upload file = r.files.get("json_source");
        String json = file == null ? "" : new String(file.data(), StandardCharsets.UTF_8);
        if (!json.replace(" ", "").contains("\"sportId\":\"" + sportId + "\"")) {
            throw new ApiError(BAD_SPORT_FILE, "The file does not hold sport " + sportId + ".");
        }
        String url = server.storeUpload(file);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("sportId", sportId);
        out.put("url", url);
        return out;
    }
}
