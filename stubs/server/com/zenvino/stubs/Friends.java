/*
 * Part of the small replacement for the app's API server (which can't be had), used by the
 * tests and the README's start command: the chat's side-channel. It keeps, over the users of
 * Accounts, friendships, friend requests, blacklists, remarks, the last position each user sent
 * (the latitude/longitude request headers) and shakes, and serves getUserFriends, searchUser,
 * rangeUser, getUserBlackList, getUserAskList, readUserAsk, addUserAsk, delUserAsk,
 * addUserFriends, delUserFriends, addUserBlackList, delUserBlackList, modifyUserFriendNoteName,
 * modifyUserShareLocation, getYaoYiYao, getPadYaoYiYao, sendPush and uploadImage. It also fills
 * in how the caller relates to the user that getUserInfoByUserName answers.
 * The chat itself goes over XMPP (stubs/prosody).
 */
package com.zenvino.stubs;

import com.zenvino.stubs.ApiServer.ApiError;
import com.zenvino.stubs.ApiServer.Method;
import com.zenvino.stubs.ApiServer.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Friends {

    static final String NO_SUCH_USER = "1006";
    static final String BLACKLISTED = "1101";

    /** Shakes within this time of each other meet. */
    private static final long SHAKE_WINDOW_MS = 60 * 1000;

    private record Ask(String message, boolean read) {
    }

    private final ApiServer server;
    private final Accounts accounts;
    /** userId -> friends' ids */
    private final Map<String, Set<String>> friends = new HashMap<>();
    /** userId -> blacklisted ids */
    private final Map<String, Set<String>> blackLists = new HashMap<>();
    /** to userId -> (from userId -> request) */
    private final Map<String, Map<String, Ask>> asks = new HashMap<>();
    /** userId -> (friend id -> remark) */
    private final Map<String, Map<String, String>> notes = new HashMap<>();
    /** userId -> {latitude, longitude} last sent */
    private final Map<String, double[]> positions = new HashMap<>();
    /** userId -> time of the last shake */
    private final Map<String, Long> shakes = new HashMap<>();
    private final List<String> pushes = new ArrayList<>();

    Friends(ApiServer server, Accounts accounts) {
        this.server = server;
        this.accounts = accounts;
    }

    void addMethods(Map<String, Method> methods) {
        methods.put("getUserFriends", r -> list(r, ids(friends, caller(r))));
        methods.put("getUserBlackList", r -> list(r, ids(blackLists, caller(r))));
        methods.put("getUserAskList", r -> list(r, asks.getOrDefault(caller(r), Map.of()).keySet()));
        methods.put("searchUser", this::searchUser);
        methods.put("rangeUser", this::rangeUser);
        methods.put("getYaoYiYao", this::getYaoYiYao);
        methods.put("getPadYaoYiYao", this::getPadYaoYiYao);
        methods.put("readUserAsk", this::readUserAsk);
        methods.put("addUserAsk", this::addUserAsk);
        methods.put("delUserAsk", r -> {
            asks.getOrDefault(caller(r), new HashMap<>()).remove(friend(r));
            return Map.of();
        });
        methods.put("addUserFriends", this::addUserFriends);
        methods.put("delUserFriends", r -> {
            String me = caller(r), other = friend(r);
            ids(friends, me).remove(other);
            ids(friends, other).remove(me);
            return Map.of();
        });
        methods.put("addUserBlackList", r -> {
            String me = caller(r), other = friend(r);
            ids(blackLists, me).add(other);
            asks.getOrDefault(me, new HashMap<>()).remove(other);
            return Map.of();
        });
        methods.put("delUserBlackList", r -> {
            ids(blackLists, caller(r)).remove(friend(r));
            return Map.of();
        });
        methods.put("modifyUserFriendNoteName", r -> {
            notes.computeIfAbsent(caller(r), k -> new HashMap<>()).put(friend(r), r.param("notename"));
            return Map.of();
        });
        methods.put("modifyUserShareLocation", r -> {
            accounts.putInfo(caller(r), "isShareLocation", r.param("is_share_location").equals("1") ? "1" : "0");
            return Map.of();
        });
        methods.put("sendPush", r -> {
            pushes.add(caller(r) + "->" + r.required("friend_id") + ":" + r.param("type") + ":" + r.param("message"));
            return Map.of();
        });
        methods.put("uploadImage", r -> {
            ApiServer.Upload image = r.files.get("image_source");
            if (image == null) {
                throw new ApiError(ApiServer.MISSING_PARAM, "Missing file: image_source.");
            }
            return ApiServer.payload("filePath", server.storeUpload(image));
        });
        Method userInfo = methods.get("getUserInfoByUserName");
        methods.put("getUserInfoByUserName", r -> {
            Map<String, Object> info = userInfo.call(r);
            if (!r.param("user_id").isEmpty()) {
                info.putAll(relation(caller(r), (String) info.get("userId")));
            }
            return info;
        });
    }

    // ---------------------------------------------------------------------------- methods

    /** {user_id, keyword}: users whose name, nickname, first/last name or mobile hold the keyword. */
    private Map<String, Object> searchUser(Request r) throws ApiError {
        String me = caller(r);
        String keyword = r.param("keyword").trim().toLowerCase(Locale.ROOT);
        List<String> found = new ArrayList<>();
        for (String id : accounts.userIds()) {
            Map<String, Object> info = accounts.infoOf(id);
            for (String key : new String[]{"userName", "nickName", "firstName", "lastName", "mobile"}) {
                if (!id.equals(me) && !keyword.isEmpty()
                        && String.valueOf(info.get(key)).toLowerCase(Locale.ROOT).contains(keyword)) {
                    found.add(id);
                    break;
                }
            }
        }
        return list(r, found);
    }

    /** {user_id}, position in the headers: the users sharing their position, nearest first. */
    private Map<String, Object> rangeUser(Request r) throws ApiError {
        String me = caller(r);
        double[] here = positions.get(me);
        List<String> near = new ArrayList<>();
        if (here != null) {
            for (String id : accounts.userIds()) {
                if (!id.equals(me) && positions.containsKey(id)
                        && "1".equals(accounts.infoOf(id).get("isShareLocation"))
                        && !ids(blackLists, me).contains(id)) {
                    near.add(id);
                }
            }
            near.sort((a, b) -> Double.compare(distance(here, positions.get(a)), distance(here, positions.get(b))));
        }
        return list(r, near);
    }

    /** {user_id}: records the shake; answers the others who shook within the window. */
    private Map<String, Object> getYaoYiYao(Request r) throws ApiError {
        String me = caller(r);
        long now = System.currentTimeMillis();
        shakes.put(me, now);
        List<String> met = new ArrayList<>();
        for (Map.Entry<String, Long> e : shakes.entrySet()) {
            if (!e.getKey().equals(me) && now - e.getValue() <= SHAKE_WINDOW_MS
                    && !ids(blackLists, me).contains(e.getKey())) {
                met.add(e.getKey());
            }
        }
        return list(r, met);
    }

    /** {user_id}: the slot machine: a random sample of the other users, a multiple of 3. */
    private Map<String, Object> getPadYaoYiYao(Request r) throws ApiError {
        String me = caller(r);
        List<String> others = new ArrayList<>();
        for (String id : accounts.userIds()) {
            if (!id.equals(me) && !ids(blackLists, me).contains(id)) {
                others.add(id);
            }
        }
        Collections.shuffle(others);
        return list(r, others.subList(0, Math.min(others.size() / 3 * 3, 9)));
    }

    /** {user_id, friend_id (the requester), isRead}. */
    private Map<String, Object> readUserAsk(Request r) throws ApiError {
        Map<String, Ask> mine = asks.getOrDefault(caller(r), new HashMap<>());
        Ask ask = mine.get(friend(r));
        if (ask != null) {
            mine.put(friend(r), new Ask(ask.message(), !r.param("isRead").equals("0")));
        }
        return Map.of();
    }

    /** {user_id, friend_id, content}: a friend request from the caller to friend_id. */
    private Map<String, Object> addUserAsk(Request r) throws ApiError {
        String me = caller(r), other = friend(r);
        if (ids(blackLists, other).contains(me)) {
            throw new ApiError(BLACKLISTED, "This user does not accept your requests.");
        }
        asks.computeIfAbsent(other, k -> new LinkedHashMap<>()).put(me, new Ask(r.param("content"), false));
        return Map.of();
    }

    /** {user_id, friend_id}: the two become friends; their requests to each other are done. */
    private Map<String, Object> addUserFriends(Request r) throws ApiError {
        String me = caller(r), other = friend(r);
        ids(friends, me).add(other);
        ids(friends, other).add(me);
        ids(blackLists, me).remove(other);
        asks.getOrDefault(me, new HashMap<>()).remove(other);
        asks.getOrDefault(other, new HashMap<>()).remove(me);
        return Map.of();
    }

    // ---------------------------------------------------------------------------- helpers

    /** The caller's id (user_id), which must be a user; keeps the position the headers carry. */
    private String caller(Request r) throws ApiError {
        String me = r.required("user_id");
        if (accounts.infoOf(me) == null) {
            throw new ApiError(NO_SUCH_USER, "This user does not exist.");
        }
        try {
            positions.put(me, new double[]{Double.parseDouble(r.header("latitude")),
                    Double.parseDouble(r.header("longitude"))});
        } catch (NumberFormatException e) {
            // no position in this request
        }
        return me;
    }

    private String friend(Request r) throws ApiError {
        String other = r.required("friend_id");
        if (accounts.infoOf(other) == null) {
            throw new ApiError(NO_SUCH_USER, "This user does not exist.");
        }
        return other;
    }

    private static Set<String> ids(Map<String, Set<String>> map, String userId) {
        return map.computeIfAbsent(userId, k -> new HashSet<>());
    }

    /** userList: the full user entries of these ids, as the caller sees them. */
    private Map<String, Object> list(Request r, Iterable<String> userIds) throws ApiError {
        String me = caller(r);
        List<Object> list = new ArrayList<>();
        for (String id : userIds) {
            Map<String, Object> info = accounts.infoOf(id);
            info.putAll(relation(me, id));
            list.add(info);
        }
        return ApiServer.payload("userList", list);
    }

    /** How me relates to other: friend, blacklist, remark, request, and where other is when shared. */
    private Map<String, Object> relation(String me, String other) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("isFriend", ids(friends, me).contains(other) ? "1" : "0");
        out.put("isBlackList", ids(blackLists, me).contains(other) ? "1" : "0");
        out.put("noteName", notes.getOrDefault(me, Map.of()).getOrDefault(other, ""));
        Ask ask = asks.getOrDefault(me, Map.of()).get(other);
        out.put("message", ask == null ? "" : ask.message());
        out.put("isRead", ask == null || ask.read() ? "1" : "0");
        double[] here = positions.get(me), there = positions.get(other);
        if (there != null && "1".equals(accounts.infoOf(other).get("isShareLocation"))) {
            out.put("latitude", String.valueOf(there[0]));
            out.put("longitude", String.valueOf(there[1]));
            if (here != null) {
                out.put("distance", String.format(Locale.ROOT, "%.1f km", distance(here, there)));
            }
        }
        return out;
    }

    /** Great-circle distance in km. */
    private static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a[0]))
                * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
