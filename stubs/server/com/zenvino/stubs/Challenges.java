/*
 * Part of the small replacement for the app's API server (which can't be had), used by the
 * tests and the README's start command: challenges, ranks, the quiz and achievements. It keeps
 * the runs, quiz levels and achievements of each user, and serves getChallengeSkiing,
 * getChallengeSkiingRank, addChallengeSkiing, getChallengeQuestion, addChallengeQuestion,
 * getUserAchieve and addUserAchieve, plus the challenges' KML routes (stubs/data/challenge)
 * under /challenge/.
 *
 * A run's time decides its rank: the best (shortest) run of each user, ordered by time, then
 * by distance (longer first). Levels compare the time with the challenge's normal time (runs)
 * or count the correct answers (quiz): S, A, B, C, D.
 */
package com.zenvino.stubs;

import com.sun.net.httpserver.HttpServer;
import com.zenvino.stubs.ApiServer.ApiError;
import com.zenvino.stubs.ApiServer.Method;
import com.zenvino.stubs.ApiServer.Request;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Challenges {

    static final File DATA = new File(Offline.DATA, "challenge");
    static final String NO_SUCH_CHALLENGE = "1101";

    /**
     * The two challenges: id, title, description, start lat, lng, end lat, lng, zone radius (m),
     * waypoint lat, lng, piste length, normal time (minutes), difficulty, KML file.
     */
    private static final String[][] CHALLENGES = {
            {"1", "Attelas slalom", "A short slope below Attelas", "46.0980", "7.2600",
                    "46.0962", "7.2600", "30", "46.0971", "7.2600", "0.2 km", "2", "Red", "attelas.kml"},
            {"2", "Medran sprint", "From Ruinettes down to Medran", "46.0930", "7.2400",
                    "46.0990", "7.2300", "30", "46.0960", "7.2350", "1.0 km", "5", "Blue", "medran.kml"},
    };

    /** The quiz: per challenge id, questions {id, title, answers {id, title, correct}}. */
    private static final String[][][] QUIZ = {
            {{"1", "How high is Mont Fort?", "11", "3329 m", "1", "12", "2500 m", "0", "13", "4807 m", "0"},
                    {"2", "Which colour marks an easy piste?", "21", "Blue", "1", "22", "Black", "0", "23", "Red", "0"}},
            {{"3", "What does a yellow flag near a lift mean?", "31", "Caution", "1", "32", "Closed", "0", "33", "Race", "0"},
                    {"4", "Who has the right of way on a piste?", "41", "The skier below", "1", "42", "The faster skier", "0",
                            "43", "The skier above", "0"}},
    };

    /** The achievements the app grants (keys read by the app's code). */
    private static final String[] ACHIEVEMENTS = {
            "user_share_facebook", "challenge_friend_share",
            "explore_one_postcard", "explore_read_all_info", "explore_recognition_mountain",
            "explore_speed_skiing_20", "explore_speed_skiing_40", "explore_speed_skiing_60",
            "explore_sport_distance_5", "explore_sport_distance_15", "explore_sport_distance_40",
            "explore_sport_height_200", "explore_sport_height_500", "explore_sport_height_1000",
            "explore_sport_over_50", "explore_sport_run_hours", "explore_sport_run_one",
            "explore_user_login_day_3", "explore_user_login_day_7", "explore_user_login_day_30",
            "explore_zenvino_location",
    };

    private record Run(String userId, String challengeId, int minutes, double distance,
                       double maxSpeed, String addTime) {
    }

    private final ApiServer server;
    private final Accounts accounts;
    private final List<Run> runs = new ArrayList<>();
    /** userId -> challengeId -> quiz level */
    private final Map<String, Map<String, String>> quizLevels = new HashMap<>();
    /** userId -> achieveKey -> time */
    private final Map<String, Map<String, String>> achieved = new HashMap<>();

    private Challenges(ApiServer server, Accounts accounts) {
        this.server = server;
        this.accounts = accounts;
    }

    static void addTo(ApiServer server, Accounts accounts, HttpServer http, Map<String, Method> methods) {
        Challenges c = new Challenges(server, accounts);
        methods.put("getChallengeSkiing", c::getChallengeSkiing);
        methods.put("getChallengeSkiingRank", c::getChallengeSkiingRank);
        methods.put("addChallengeSkiing", c::addChallengeSkiing);
        methods.put("getChallengeQuestion", c::getChallengeQuestion);
        methods.put("addChallengeQuestion", c::addChallengeQuestion);
        methods.put("getUserAchieve", c::getUserAchieve);
        methods.put("addUserAchieve", c::addUserAchieve);
        http.createContext("/challenge/", ex -> {
            try (ex) {
                File file = new File(DATA, new File(ex.getRequestURI().getPath()).getName());
                if (!file.isFile()) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                byte[] data = Files.readAllBytes(file.toPath());
                ex.getResponseHeaders().set("Content-Type", "application/vnd.google-earth.kml+xml");
                ex.sendResponseHeaders(200, data.length);
                ex.getResponseBody().write(data);
            }
        });
    }

    // ---------------------------------------------------------------------------- challenges

    /** No params: the challenges, with joinNumber counted from the stored runs. */
    private Map<String, Object> getChallengeSkiing(Request r) {
        List<Object> list = new ArrayList<>();
        for (String[] c : CHALLENGES) {
            list.add(challenge(c));
        }
        return ApiServer.payload("challengeList", list);
    }

    /** {user_id, challengeId, pageIndex, pageSize, moreRank}: the caller's history, the ranks, the friends' ranks. */
    private Map<String, Object> getChallengeSkiingRank(Request r) throws ApiError {
        String userId = r.param("user_id");
        String challengeId = definition(r.required("challengeId"))[0];
        int pageSize = number(r.param("pageSize"), 50);
        int pageIndex = Math.max(1, number(r.param("pageIndex"), 1));
        List<Run> best = bestRuns(challengeId);
        List<Object> rank = new ArrayList<>();
        List<Object> friends = new ArrayList<>();
        for (int i = 0; i < best.size(); i++) {
            Map<String, Object> entry = entry(best.get(i), i + 1);
            if (i >= (pageIndex - 1) * pageSize && i < pageIndex * pageSize) {
                rank.add(entry);
            }
            if (best.get(i).userId().equals(userId)) {
                friends.add(entry);  // no friendships are kept here: the caller alone
            }
        }
        List<Object> history = new ArrayList<>();
        for (int i = runs.size() - 1; i >= 0; i--) {
            Run run = runs.get(i);
            if (run.userId().equals(userId) && run.challengeId().equals(challengeId)) {
                history.add(entry(run, rankOf(run, best)));
            }
        }
        return ApiServer.payload("historyList", history, "rankList", rank, "friendList", friends);
    }

    /** {user_id, challengeId, skiingTime (minutes), skiingDistance, maxSpeed, waypointList}: stores the run. */
    private Map<String, Object> addChallengeSkiing(Request r) throws ApiError {
        String userId = r.required("user_id");
        accounts.infoById(userId);
        String[] c = definition(r.required("challengeId"));
        Run run = new Run(userId, c[0], number(r.required("skiingTime"), 0),
                decimal(r.param("skiingDistance")), decimal(r.param("maxSpeed")), now());
        runs.add(run);
        List<Run> best = bestRuns(c[0]);
        String level = level((double) run.minutes() / Math.max(1, number(c[11], 1)));
        return ApiServer.payload("level", level, "maxSpeed", run.maxSpeed(),
                "skiingDistance", run.distance(), "skuiingDistance", run.distance(),
                "skiingTime", run.minutes() * 60, "rank", rankOf(run, best));
    }

    private Map<String, Object> challenge(String[] c) {
        long joined = runs.stream().filter(run -> run.challengeId().equals(c[0]))
                .map(Run::userId).distinct().count();
        Map<String, Object> waypoint = ApiServer.payload(
                "latitude", c[8], "longitude", c[9], "localRadius", c[7]);
        return ApiServer.payload(
                "challengeId", c[0], "challengeTitle", c[1], "challengeDescription", c[2],
                "imageURL", "", "sponsorLogoURL", "",
                "startTime", "2014-01-01", "endTime", "2099-12-31",
                "openingStartTime", "", "openingEndTime", "",
                "limitNumber", "100", "joinNumber", joined,
                "pisteLength", c[10], "normalTime", c[11], "difficulty", c[12],
                "startLocalLatitude", c[3], "startLocalLongitude", c[4], "startLocalRadius", c[7],
                "endLocalLatitude", c[5], "endLocalLongitude", c[6], "endLocalRadius", c[7],
                "waypointList", List.of(waypoint),
                "kmlURL", server.getBaseUrl() + "/challenge/" + c[13]);
    }

    private static String[] definition(String challengeId) throws ApiError {
        for (String[] c : CHALLENGES) {
            if (c[0].equals(challengeId.trim())) {
                return c;
            }
        }
        throw new ApiError(NO_SUCH_CHALLENGE, "This challenge does not exist.");
    }

    /** The best run of each user on the challenge, fastest first. */
    private List<Run> bestRuns(String challengeId) {
        Comparator<Run> order = Comparator.comparingInt(Run::minutes)
                .thenComparing(Comparator.comparingDouble(Run::distance).reversed());
        Map<String, Run> best = new LinkedHashMap<>();
        for (Run run : runs) {
            if (run.challengeId().equals(challengeId)) {
                Run old = best.get(run.userId());
                if (old == null || order.compare(run, old) < 0) {
                    best.put(run.userId(), run);
                }
            }
        }
        List<Run> list = new ArrayList<>(best.values());
        list.sort(order);
        return list;
    }

    /** The rank this run would have among the best runs. */
    private static int rankOf(Run run, List<Run> best) {
        int rank = 1;
        for (Run other : best) {
            if (other.minutes() < run.minutes()) {
                rank++;
            }
        }
        return rank;
    }

    private Map<String, Object> entry(Run run, int rank) throws ApiError {
        Map<String, Object> user = accounts.infoById(run.userId());
        String normal = "1";
        for (String[] c : CHALLENGES) {
            if (c[0].equals(run.challengeId())) {
                normal = c[11];
            }
        }
        return ApiServer.payload(
                "nickName", user.get("nickName"), "userName", user.get("userName"),
                "imageURL", user.get("imageURL"),
                "challengePoint", Math.max(0, 1000 - run.minutes() * 10),
                "level", level((double) run.minutes() / Math.max(1, number(normal, 1))),
                "skiingTime", run.minutes() * 60, "maxSpeed", run.maxSpeed(),
                "skuiingDistance", run.distance(), "rankNumber", rank, "addTime", run.addTime());
    }

    /** S up to 60% of the normal time, A up to 80%, B up to 100%, C up to 150%, D beyond. */
    private static String level(double ratio) {
        return ratio <= 0.6 ? "S" : ratio <= 0.8 ? "A" : ratio <= 1.0 ? "B" : ratio <= 1.5 ? "C" : "D";
    }

    // ---------------------------------------------------------------------------- quiz

    /** {user_id, language_code}: the quizzes with the caller's last level. */
    private Map<String, Object> getChallengeQuestion(Request r) {
        Map<String, String> levels = quizLevels.getOrDefault(r.param("user_id"), Map.of());
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < QUIZ.length; i++) {
            String[] c = CHALLENGES[i];
            List<Object> questions = new ArrayList<>();
            for (String[] q : QUIZ[i]) {
                List<Object> answers = new ArrayList<>();
                for (int a = 2; a + 2 < q.length; a += 3) {
                    answers.add(ApiServer.payload("answerId", q[a], "answerTitle", q[a + 1], "isCorrect", q[a + 2]));
                }
                questions.add(ApiServer.payload("questionId", q[0], "questionTitle", q[1],
                        "questionImageURL", "", "answerList", answers));
            }
            list.add(ApiServer.payload("challengeId", c[0], "challengeTitle", c[1], "imageURL", "",
                    "userAnswerLevel", levels.getOrDefault(c[0], ""), "questionList", questions));
        }
        return ApiServer.payload("challengeList", list);
    }

    /** {user_id, challengeId, questionList = "questionId=answerId,..."}: grades the answers. */
    private Map<String, Object> addChallengeQuestion(Request r) throws ApiError {
        String userId = r.required("user_id");
        accounts.infoById(userId);
        String challengeId = definition(r.required("challengeId"))[0];
        String[][] quiz = QUIZ[Integer.parseInt(challengeId) - 1];
        Map<String, String> chosen = new HashMap<>();
        for (String pair : r.param("questionList").split(",")) {
            String[] qa = pair.split("=");
            if (qa.length == 2) {
                chosen.put(qa[0].trim(), qa[1].trim());
            }
        }
        int correct = 0;
        for (String[] q : quiz) {
            for (int a = 2; a + 2 < q.length; a += 3) {
                if (q[a + 2].equals("1") && q[a].equals(chosen.get(q[0]))) {
                    correct++;
                }
            }
        }
        double share = (double) correct / quiz.length;
        String level = share >= 1 ? "S" : share >= 0.75 ? "A" : share >= 0.5 ? "B" : share > 0 ? "C" : "D";
        quizLevels.computeIfAbsent(userId, k -> new HashMap<>()).put(challengeId, level);
        return ApiServer.payload("level", level);
    }

    // ---------------------------------------------------------------------------- achievements

    /** {user_id, language_code}: the whole catalogue with the user's flags and times. */
    private Map<String, Object> getUserAchieve(Request r) throws ApiError {
        String userId = r.required("user_id");
        Map<String, String> got = achieved.getOrDefault(userId, Map.of());
        List<Object> list = new ArrayList<>();
        for (String key : ACHIEVEMENTS) {
            list.add(ApiServer.payload("achieveKey", key, "isGet", got.containsKey(key) ? "1" : "0",
                    "addTime", got.getOrDefault(key, "")));
        }
        return ApiServer.payload("achieveList", list);
    }

    /** {user_id, achieveKey}: marks the achievement earned now (once). */
    private Map<String, Object> addUserAchieve(Request r) throws ApiError {
        String userId = r.required("user_id");
        accounts.infoById(userId);
        String key = r.required("achieveKey");
        if (!List.of(ACHIEVEMENTS).contains(key)) {
            throw new ApiError(ApiServer.MISSING_PARAM, "Unknown achievement: " + key + ".");
        }
        achieved.computeIfAbsent(userId, k -> new LinkedHashMap<>()).putIfAbsent(key, now());
        return ApiServer.payload();
    }

    // ---------------------------------------------------------------------------- helpers

    private static int number(String s, int otherwise) {
        try {
            return (int) Math.ceil(Double.parseDouble(s.trim()));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static double decimal(String s) {
        try {
            return Double.parseDouble(s.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
