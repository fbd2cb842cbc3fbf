/*
 * Part of the small replacement for the outside servers (which can't be reached), used by the
 * tests and the README's start command: reverse geocoding in the shape of the Google geocoder
 * (/maps/api/geocode/json?latlng=lat,lng), which the profile screen calls to name the user's
 * position. It answers with the nearest of a small list of places around the resort.
 */
package com.zenvino.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Places {

    /** name, canton, country, latitude, longitude */
    private static final String[][] PLACES = {
            {"Verbier", "VS", "CH", "46.0964", "7.2286"},
            {"Le Chable", "VS", "CH", "46.0794", "7.2106"},
            {"Martigny", "VS", "CH", "46.1028", "7.0727"},
            {"Sion", "VS", "CH", "46.2331", "7.3606"},
            {"Chamonix", "Haute-Savoie", "FR", "45.9237", "6.8694"},
    };

    private Places() {
    }

    static void addContexts(HttpServer http) {
        http.createContext("/maps/api/geocode/json", Places::geocode);
    }

    private static void geocode(HttpExchange ex) throws IOException {
        try (ex) {
            List<Object> results = new ArrayList<>();
            String query = ex.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("latlng=")) {
                    String[] latLng = pair.substring("latlng=".length()).split(",|%2C");
                    String[] place = nearest(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
                    results.add(ApiServer.payload("address_components", List.of(
                            component(place[0], List.of("locality", "political")),
                            component(place[1], List.of("administrative_area_level_1", "political")),
                            component(place[2], List.of("country", "political")))));
                }
            }
            byte[] body = Json.write(ApiServer.payload("status", results.isEmpty() ? "INVALID_REQUEST" : "OK",
                    "results", results)).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        }
    }

    private static Map<String, Object> component(String name, List<String> types) {
        return ApiServer.payload("long_name", name, "short_name", name, "types", types);
    }

    private static String[] nearest(double lat, double lng) {
        String[] best = PLACES[0];
        double bestDistance = Double.MAX_VALUE;
        for (String[] place : PLACES) {
            double dLat = lat - Double.parseDouble(place[3]);
            double dLng = (lng - Double.parseDouble(place[4])) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLng * dLng;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = place;
            }
        }
        return best;
    }
}
