/*
 * Part of the small replacement for the app's API server (which can't be had), used by the
 * tests and the README's start command: the resort's feeds, which can't be had either. It
 * serves, from the files of stubs/data/feeds:
 *   - /xml_dump.php?Type=<type>: the XML dump <type>.xml (meteo, news, webcams, manifestations,
 *     parking, piste, lift), UTF-8, always with status 200 (an unknown Type gets an empty
 *     root), as tools.HttpTools.getMenuXml and common.data.OnlineXmlUtil read it;
 *   - /fr/html5/jsonfeed/fr/cst:<name>/: the JSON feed json/<name>.json (SPO_STATION,
 *     SPO_PISTE, SPO_TRANSPORT) in the format tools.WebApiUtil reads, or 404;
 *   - /avalanche/bki/<name>.gif: the avalanche bulletin images;
 *   - /feeds/img/<name>: the images the feeds name;
 *   - the API method getContent {categoryId}: the items of content.tsv of that category
 *     (1 news, 2 events) as contentList.
 * "{base}" in a data file stands for this server's base URL.
 */
package com.zenvino.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenvino.stubs.ApiServer.Method;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Feeds {

    static final File DATA = new File(Offline.DATA, "feeds");

    private final ApiServer server;

    private Feeds(ApiServer server) {
        this.server = server;
    }

    static void addTo(ApiServer server, HttpServer http, Map<String, Method> methods) {
        Feeds feeds = new Feeds(server);
        http.createContext("/xml_dump.php", feeds::xmlDump);
        http.createContext("/fr/html5/jsonfeed/", feeds::jsonFeed);
        http.createContext("/avalanche/bki/", ex -> feeds.file(ex, "avalanche"));
        http.createContext("/feeds/img/", ex -> feeds.file(ex, "img"));
        methods.put("getContent", r -> ApiServer.payload("contentList",
                feeds.contents(r.required("categoryId"))));
    }

    private void xmlDump(HttpExchange ex) throws IOException {
        String type = "";
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : (query == null ? "" : query).split("&")) {
            if (pair.startsWith("Type=")) {
                type = pair.substring(5);
            }
        }
        String xml = read(new File(DATA, new File(type).getName() + ".xml"));
        send(ex, 200, "text/xml; charset=UTF-8", (xml == null
                ? "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root/>" : xml)
                .getBytes(StandardCharsets.UTF_8));
    }

    private void jsonFeed(HttpExchange ex) throws IOException {
        // .../cst:SPO_STATION/ (the app sends the ':' as %3A)
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.indexOf(':') + 1).replace("/", "");
        String json = read(new File(new File(DATA, "json"), new File(name).getName() + ".json"));
        if (json == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private void file(HttpExchange ex, String dir) throws IOException {
        File file = new File(new File(DATA, dir), new File(ex.getRequestURI().getPath()).getName());
        if (!file.isFile()) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String name = file.getName();
        send(ex, 200, name.endsWith(".gif") ? "image/gif" : "image/png", Files.readAllBytes(file.toPath()));
    }

    /** The items of content.tsv (a header line of keys, then one item a line) in the category. */
    private List<Object> contents(String categoryId) {
        List<Object> list = new ArrayList<>();
        String tsv = read(new File(DATA, "content.tsv"));
        if (tsv == null) {
            return list;
        }
        String[] lines = tsv.split("\n");
        String[] keys = lines[0].split("\t");
        for (int i = 1; i < lines.length; i++) {
            String[] values = lines[i].split("\t", -1);
            Map<String, Object> item = new LinkedHashMap<>();
            List<Object> images = new ArrayList<>();
            for (int k = 0; k < keys.length && k < values.length; k++) {
                if (keys[k].equals("imageList")) {
                    for (String url : values[k].split(" ")) {
                        if (!url.isEmpty()) {
                            images.add(ApiServer.payload("imageURL", url));
                        }
                    }
                } else {
                    item.put(keys[k], values[k]);
                }
            }
            item.put("imageList", images);
            if (categoryId.equals(item.get("categoryId"))) {
                list.add(item);
            }
        }
        return list;
    }

    /** The text of a data file with {base} filled in, or null. */
    private String read(File file) {
        try {
            return file.isFile() ? Files.readString(file.toPath(), StandardCharsets.UTF_8)
                    .replace("{base}", server.getBaseUrl()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        try (ex) {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            ex.getResponseBody().write(data);
        }
    }
}
