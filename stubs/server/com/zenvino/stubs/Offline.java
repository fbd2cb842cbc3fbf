/*
 * Part of the small replacement for the app's API server (which can't be had), used by the
 * tests and the README's start command: the offline data. It serves
 *   - /poi/data/offline.zip: the files of stubs/data/offline (category.json, <key>.json, images),
 *     zipped on each request;
 *   - /map/<name>: the MBTiles files of stubs/data/map.
 * Both answer 200 with a Content-Length (the app sizes its progress bar from it), or 404.
 */
package com.zenvino.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Offline {

    /** The data files, relative to the project's root (where Maven runs). */
    static final File DATA = new File("stubs/data");

    private Offline() {
    }

    static void addContexts(HttpServer http) {
        http.createContext("/poi/data/offline.zip", ex -> send(ex, zip(new File(DATA, "offline"))));
        http.createContext("/map/", ex -> {
            File file = new File(new File(DATA, "map"),
                    new File(ex.getRequestURI().getPath()).getName());
            send(ex, file.isFile() ? Files.readAllBytes(file.toPath()) : null);
        });
    }

    /** The files of dir in a zip under "offline/", as the app's package has them. */
    private static byte[] zip(File dir) throws IOException {
        File[] files = dir.listFiles(File::isFile);
        if (files == null) {
            return null;
        }
        Arrays.sort(files);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : files) {
                zip.putNextEntry(new ZipEntry("offline/" + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void send(HttpExchange ex, byte[] data) throws IOException {
        try (ex) {
            if (data == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(200, data.length);
            ex.getResponseBody().write(data);
        }
    }
}
