/*
 * Part of the small replacement for the app's API server (which can't be had), used by the
 * tests and the README's start command: postcard frames and the peaks of the mountain camera.
 * It serves getPostCard (the frames, blank images kept in stubs/data/postcard, served under
 * /postcard/) and getMountain (a few peaks around Verbier with their coordinates).
 * Sharing a postcard uploads it through uploadImage (Friends).
 */
package com.zenvino.stubs;

import com.sun.net.httpserver.HttpServer;
import com.zenvino.stubs.ApiServer.Method;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Postcards {

    static final File DATA = new File(Offline.DATA, "postcard");

    /** The frames: id, title, file base name (…_mobile.png, …_pad.png). */
    private static final String[][] FRAMES = {
            {"1", "Mont Fort", "mont_fort"},
            {"2", "Verbier village", "verbier_village"},
    };

    /** The peaks: id, name, height (m), latitude, longitude, address, description. */
    private static final String[][] PEAKS = {
            {"1", "Mont Fort", "3329", "46.0836", "7.3114", "Verbier, Valais", "The top of the 4 Vallees."},
            {"2", "Bec des Rosses", "3223", "46.0780", "7.2850", "Verbier, Valais", "Home of the Xtreme."},
            {"3", "Mont Gele", "3023", "46.0905", "7.2930", "Verbier, Valais", "Steep off-piste above Attelas."},
            {"4", "Grand Combin", "4314", "45.9375", "7.2989", "Bagnes, Valais", "A glaciated massif to the south."},
            {"5", "Mont Blanc", "4808", "45.8326", "6.8652", "Chamonix, Haute-Savoie", "The highest peak of the Alps."},
    };

    private Postcards() {
    }

    static void addTo(ApiServer server, HttpServer http, Map<String, Method> methods) {
        methods.put("getPostCard", r -> {
            String base = server.getBaseUrl() + "/postcard/";
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] f : FRAMES) {
                list.add(ApiServer.payload(
                        "postCardId", f[0],
                        "title", f[1],
                        "mobileImageURL", base + f[2] + "_mobile.png",
                        "showMobileImageURL", base + f[2] + "_mobile.png",
                        "padImageURL", base + f[2] + "_pad.png",
                        "showPadImageURL", base + f[2] + "_pad.png"));
            }
            return ApiServer.payload("postCardList", list);
        });
        methods.put("getMountain", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] p : PEAKS) {
                list.add(ApiServer.payload(
                        "mountainId", p[0],
                        "mountainName", p[1],
                        "mountainHeight", p[2],
                        "latitude", p[3],
                        "longitude", p[4],
                        "address", p[5],
                        "mountainDescription", p[6]));
            }
            return ApiServer.payload("mountainList", list);
        });
        http.createContext("/postcard/", ex -> {
            try (ex) {
                File file = new File(DATA, new File(ex.getRequestURI().getPath()).getName());
                if (!file.isFile()) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
                byte[] data = Files.readAllBytes(file.toPath());
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, data.length);
                ex.getResponseBody().write(data);
            }
        });
    }
}
