/*
 * Part of the small replacement for the app's API server (which can't be had), used by the
 * tests and the README's start command: the accounts. It keeps users by userName and the SMS
 * codes it "sent", and serves getSmsCode, userRegister, userLogin, passport (Facebook),
 * findUserPasswordVerify, modifyUserPassword, getUserInfoByUserName and modifyUserInfo.
 *
 * User names are kept lower-case: register lower-cases the country code, login does not, and
 * the name is also the XMPP node, which the chat server lower-cases.
 */
package com.zenvino.stubs;

import com.zenvino.stubs.ApiServer.ApiError;
import com.zenvino.stubs.ApiServer.Method;
import com.zenvino.stubs.ApiServer.Request;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Accounts {

    static final String WRONG_SMS_CODE = "1002";
    static final String USER_EXISTS = "1003";
    static final String PASSWORDS_DIFFER = "1004";
    static final String WRONG_PASSWORD = "1005";
    static final String NO_SUCH_USER = "1006";

    private static final long SMS_CODE_LIFETIME_MS = 10 * 60 * 1000;

    /** The profile questions: id, name, then three answers (id, name). */
    private static final String[][] QUESTIONS = {
            {"1", "Ski level", "1", "Beginner", "2", "Intermediate", "3", "Expert"},
            {"2", "Favourite slopes", "4", "Blue", "5", "Red", "6", "Black"},
            {"3", "Riding style", "7", "Ski", "8", "Snowboard", "9", "Both"},
    };

    private static final class User {
        final String userId;
        final String userName;
        String password;
        final Map<String, String> info = new LinkedHashMap<>();
        /** questionId -> chosen answerId */
        final Map<String, String> answers = new HashMap<>();
        /** until when a password may be set without an SMS code (after findUserPasswordVerify) */
        long resetAllowedUntil;

        User(String userId, String userName, String password) {
            this.userId = userId;
            this.userName = userName;
            this.password = password;
            for (String key : new String[]{"nickName", "firstName", "lastName", "email", "mobile",
                    "address", "countryCode", "birthday", "imageURL"}) {
                info.put(key, "");
            }
            info.put("gender", "1");
            info.put("isShareLocation", "0");
            info.put("loginTime", now());
            for (String[] q : QUESTIONS) {
                answers.put(q[0], q[2]);
            }
        }
    }

    private record SmsCode(String code, long expiresAt) {
    }

    private final ApiServer server;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int lastUserId;

    Accounts(ApiServer server) {
        this.server = server;
    }

    void addMethods(Map<String, Method> methods) {
        methods.put("getSmsCode", this::getSmsCode);
        methods.put("userRegister", this::userRegister);
        methods.put("userLogin", this::userLogin);
        methods.put("passport", this::passport);
        methods.put("findUserPasswordVerify", this::findUserPasswordVerify);
        methods.put("modifyUserPassword", this::modifyUserPassword);
        methods.put("getUserInfoByUserName", this::getUserInfoByUserName);
        methods.put("modifyUserInfo", this::modifyUserInfo);
    }

    String addUser(String userName, String password) {
        return createUser(userName, password).userId;
    }

    /** The user's info, for the other areas of the stand-in; a business error when unknown. */
    Map<String, Object> infoById(String userId) throws ApiError {
        return userInfo(userById(userId));
    }

    /** For the other areas of the stand-in: the ids of every user, in the order they came. */
    List<String> userIds() {
        List<String> ids = new ArrayList<>();
        for (User u : users.values()) {
            ids.add(u.userId);
        }
        return ids;
    }

    /** For the other areas: the info of the user with this id, as getUserInfoByUserName answers it, or null. */
    Map<String, Object> infoOf(String userId) {
        for (User u : users.values()) {
            if (u.userId.equals(userId)) {
                return userInfo(u);
            }
        }
        return null;
    }

    /** For the other areas: sets one info value (as isShareLocation) of the user with this id. */
    void putInfo(String userId, String key, String value) {
        for (User u : users.values()) {
            if (u.userId.equals(userId)) {
                u.info.put(key, value);
            }
        }
    }

    String smsCode(String mobile) {
        SmsCode sms = smsCodes.get(key(mobile));
        return sms == null ? null : sms.code();
    }

    // ---------------------------------------------------------------------------- methods

    /** {countryNumber, countryCode, mobile = code+number+phone, type}: keeps a code, answers it as testCode. */
    private Map<String, Object> getSmsCode(Request r) throws ApiError {
        String mobile = r.required("mobile");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(key(mobile), new SmsCode(code, System.currentTimeMillis() + SMS_CODE_LIFETIME_MS));
        return ApiServer.payload("testCode", code);
    }

    /** {username, password, confirm_password, sms_code, countryNumber, countryCode}: creates the user. */
    private Map<String, Object> userRegister(Request r) throws ApiError {
        String userName = key(r.required("username"));
        String password = r.required("password");
        String smsCode = r.required("sms_code");
        if (!password.equals(r.param("confirm_password"))) {
            throw new ApiError(PASSWORDS_DIFFER, "The two passwords are not the same.");
        }
        if (users.containsKey(userName)) {
            throw new ApiError(USER_EXISTS, "This user already exists.");
        }
        if (!codeMatches(userName, smsCode)) {
            throw new ApiError(WRONG_SMS_CODE, "The SMS code is wrong or has expired.");
        }
        smsCodes.remove(userName);
        User user = createUser(userName, password);
        user.info.put("countryCode", r.param("countryCode"));
        String prefix = key(r.param("countryCode") + r.param("countryNumber"));
        user.info.put("mobile", userName.startsWith(prefix) ? userName.substring(prefix.length()) : userName);
        return userInfo(user);
    }

    /** {username = code+number+phone (any case), password, countryNumber, countryCode}. */
    private Map<String, Object> userLogin(Request r) throws ApiError {
        User user = users.get(key(r.required("username")));
        if (user == null) {
            throw new ApiError(NO_SUCH_USER, "This user does not exist.");
        }
        if (user.password.isEmpty() || !user.password.equals(r.param("password"))) {
            throw new ApiError(WRONG_PASSWORD, "Wrong password.");
        }
        user.info.put("loginTime", now());
        return userInfo(user);
    }

    /** Facebook login {username = Facebook id, email, gender, firstName, lastName, nickname}: finds or creates the user. */
    private Map<String, Object> passport(Request r) throws ApiError {
        String facebookId = key(r.required("username"));
        User user = users.get(facebookId);
        if (user == null) {
            user = createUser(facebookId, "");
            user.info.put("email", r.param("email"));
            user.info.put("gender", r.param("gender").equals("2") ? "2" : "1");
            user.info.put("firstName", r.param("firstName"));
            user.info.put("lastName", r.param("lastName"));
            user.info.put("nickName", r.param("nickname"));
        }
        user.info.put("loginTime", now());
        return userInfo(user);
    }

    /**
     * {mobile = the phone without country prefix (or with it), sms_code}: answers isVerify "1"
     * when the code sent to that mobile matches. With a "password" param as well it also sets the
     * new password; the password may come without sms_code for a while after a verification.
     * A wrong code answers "0000" with isVerify "0": the caller shows returnMessage only then.
     */
    private Map<String, Object> findUserPasswordVerify(Request r) throws ApiError {
        String mobile = key(r.required("mobile"));
        String smsCode = r.param("sms_code");
        String password = r.param("password");
        User user = null;
        if (!smsCode.isEmpty()) {
            for (Map.Entry<String, SmsCode> e : smsCodes.entrySet()) {
                if (e.getKey().endsWith(mobile) && codeMatches(e.getKey(), smsCode)) {
                    user = users.get(e.getKey());
                    break;
                }
            }
            if (user == null) {
                return notVerified("The SMS code is wrong or has expired, or no account has this mobile number.");
            }
        } else if (!password.isEmpty()) {
            for (User u : users.values()) {
                if (u.userName.endsWith(mobile) && u.resetAllowedUntil > System.currentTimeMillis()) {
                    user = u;
                    break;
                }
            }
            if (user == null) {
                return notVerified("Please verify the SMS code first.");
            }
        } else {
            throw new ApiError(ApiServer.MISSING_PARAM, "Missing parameter: sms_code.");
        }
        if (password.isEmpty()) {
            user.resetAllowedUntil = System.currentTimeMillis() + SMS_CODE_LIFETIME_MS;
            return ApiServer.payload("isVerify", "1", "userName", user.userName);
        }
        if (r.params.containsKey("confirm_password") && !password.equals(r.param("confirm_password"))) {
            throw new ApiError(PASSWORDS_DIFFER, "The two passwords are not the same.");
        }
        user.password = password;
        user.resetAllowedUntil = 0;
        smsCodes.remove(user.userName);
        return ApiServer.payload("isVerify", "1", "userName", user.userName);
    }

    /** The payload's returnMessage replaces the envelope's "ok". */
    private static Map<String, Object> notVerified(String message) {
        return ApiServer.payload("returnMessage", message, "isVerify", "0");
    }

    /** {user_id, old_password, password, confirm_password}: the logged-in user changes the password. */
    private Map<String, Object> modifyUserPassword(Request r) throws ApiError {
        User user = userById(r.required("user_id"));
        String password = r.required("password");
        if (!user.password.equals(r.param("old_password"))) {
            throw new ApiError(WRONG_PASSWORD, "Wrong password.");
        }
        if (!password.equals(r.param("confirm_password"))) {
            throw new ApiError(PASSWORDS_DIFFER, "The two passwords are not the same.");
        }
        user.password = password;
        return ApiServer.payload();
    }

    /** {username (the target), user_id (the caller)}: the target's info as the caller sees it. */
    private Map<String, Object> getUserInfoByUserName(Request r) throws ApiError {
        User user = users.get(key(r.required("username")));
        if (user == null) {
            throw new ApiError(NO_SUCH_USER, "This user does not exist.");
        }
        return userInfo(user);
    }

    /**
     * {user_id, nickname, gender, mobile, address, firstName, lastName, email, birthday,
     * countryCode, questionList = "questionId=answerId,..."}, and maybe an image_source file.
     */
    private Map<String, Object> modifyUserInfo(Request r) throws ApiError {
        User user = userById(r.required("user_id"));
        String[][] fields = {{"nickname", "nickName"}, {"gender", "gender"}, {"mobile", "mobile"},
                {"address", "address"}, {"firstName", "firstName"}, {"lastName", "lastName"},
                {"email", "email"}, {"birthday", "birthday"}, {"countryCode", "countryCode"}};
        for (String[] f : fields) {
            if (r.params.containsKey(f[0])) {
                user.info.put(f[1], r.param(f[0]));
            }
        }
        for (String choice : r.param("questionList").split(",")) {
            String[] qa = choice.split("=");
            if (qa.length == 2 && user.answers.containsKey(qa[0].trim())) {
                user.answers.put(qa[0].trim(), qa[1].trim());
            }
        }
        ApiServer.Upload image = r.files.get("image_source");
        if (image != null) {
            user.info.put("imageURL", server.storeUpload(image));
        }
        return userInfo(user);
    }

    // ---------------------------------------------------------------------------- helpers

    private User createUser(String userName, String password) {
        User user = new User(String.valueOf(++lastUserId), key(userName), password);
        users.put(user.userName, user);
        return user;
    }

    private User userById(String userId) throws ApiError {
        return users.values().stream()
                .filter(u -> u.userId.equals(userId)).findFirst()
                .orElseThrow(() -> new ApiError(NO_SUCH_USER, "This user does not exist."));
    }

    private boolean codeMatches(String mobileKey, String code) {
        SmsCode sms = smsCodes.get(mobileKey);
        return sms != null && sms.code().equals(code.trim())
                && sms.expiresAt() > System.currentTimeMillis();
    }

    /** The user info keys the app stores and reads (ZenvinoData.setUserInfo and its readers). */
    private Map<String, Object> userInfo(User user) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("userId", user.userId);
        out.put("userName", user.userName);
        out.putAll(user.info);
        out.put("questionList", questions(user));
        // How the caller relates to this user; no friends, blacklists or notes are kept yet.
        out.put("isFriend", "0");
        out.put("isBlackList", "0");
        out.put("isLock", "0");
        out.put("noteName", "");
        out.put("type", "0");
        out.put("message", "");
        return out;
    }

    private static List<Object> questions(User user) {
        List<Object> list = new ArrayList<>();
        for (String[] q : QUESTIONS) {
            List<Object> answers = new ArrayList<>();
            for (int i = 2; i < q.length; i += 2) {
                answers.add(ApiServer.payload("answerId", q[i], "answerName", q[i + 1],
                        "isUse", q[i].equals(user.answers.get(q[0])) ? "1" : "0"));
            }
            list.add(ApiServer.payload("questionId", q[0], "questionName", q[1], "answerList", answers));
        }
        return list;
    }

    private static String key(String userName) {
        return userName.trim().toLowerCase(Locale.ROOT);
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
