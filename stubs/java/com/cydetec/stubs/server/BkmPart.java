/*
 * Stand-in for BkM's backend (part of the stand-in server): the mini-app list
 * (/api/recommend/list, answered from stubs/server/bkm/list.json, paged by pageSize and pageNum,
 * code 10000), the packages it lists (/bkm/packages/<name>.zip, zipped at request time from the
 * sample sources in stubs/server/bkm/apps/<name> with {{server}} replaced by the server's URL;
 * the list gives each package's md5 and absolute URLs), the logo, and what the sample mini-app
 * calls: /bkm/demo/echo (answers what it was sent) and /bkm/demo/upload (answers the form parts
 * it received).
 */
package com.cydetec.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BkmPart implements StandInServer.Part {
    private static final String PACKAGES = "/bkm/packages/";

    @Override
    public void register(StandInServer server) {
        server.endpoint("/api/recommend/list", request -> list(server, request));
        server.endpoint(PACKAGES, request -> {
            String name = request.path.substring(PACKAGES.length()).replace(".zip", "");
            if (!server.dataFile("bkm/apps/" + name).isDirectory()) {
                return new StandInServer.Response(404, "text/plain", ("no package " + name).getBytes(StandardCharsets.UTF_8));
            }
            return new StandInServer.Response(200, "application/zip", zip(server, name));
        });
        server.endpoint("/bkm/logo.png", request ->
                new StandInServer.Response(200, "image/png", Files.readAllBytes(server.dataFile("bkm/logo.png").toPath())));
        server.endpoint("/bkm/demo/echo", request -> {
            Map<String, Object> echo = new LinkedHashMap<>();
            echo.put("method", request.method);
            echo.put("query", request.params);
            echo.put("body", new String(request.body, StandardCharsets.UTF_8));
            return StandInServer.json(echo);
        });
        server.endpoint("/bkm/demo/upload", request -> {
            List<String> parts = new ArrayList<>();
            Matcher m = Pattern.compile("Content-Disposition: form-data; name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?")
                    .matcher(new String(request.body, StandardCharsets.ISO_8859_1));
            while (m.find()) {
                parts.add(m.group(3) == null ? m.group(1) : m.group(1) + "=" + m.group(3));
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("parts", parts);
            answer.put("bytes", request.body.length);
            return StandInServer.json(answer);
        });
    }

    private static StandInServer.Response list(StandInServer server, StandInServer.Request request) throws IOException {
        JsonArray all = JsonParser.parseString(server.readData("bkm/list.json")).getAsJsonArray();
        int size = request.param("pageSize") == null ? all.size() : Integer.parseInt(request.param("pageSize"));
        int num = request.param("pageNum") == null ? 0 : Integer.parseInt(request.param("pageNum"));
        JsonArray page = new JsonArray();
        for (int i = num * size; i < Math.min(all.size(), (num + 1) * size); i++) {
            JsonObject item = all.get(i).getAsJsonObject().deepCopy();
            String cdn = item.get("cdn_url").getAsString();
            item.addProperty("cdn_url", server.url() + cdn);
            item.addProperty("logo", server.url() + item.get("logo").getAsString());
            item.addProperty("md5", md5(zip(server, cdn.substring(cdn.lastIndexOf('/') + 1).replace(".zip", ""))));
            page.add(item);
        }
        JsonObject body = new JsonObject();
        body.addProperty("code", 10000);
        body.addProperty("msg", "成功");
        body.add("data", page);
        return StandInServer.json(body.toString());
    }

    /** The sample sources of a package, zipped with fixed entry times so that the md5 holds. */
    private static byte[] zip(StandInServer server, String name) throws IOException {
        File dir = server.dataFile("bkm/apps/" + name);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : Files.walk(dir.toPath()).map(p -> p.toFile()).filter(File::isFile).sorted().toArray(File[]::new)) {
                ZipEntry entry = new ZipEntry(dir.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/'));
                entry.setTime(0);
                zip.putNextEntry(entry);
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                zip.write(text.replace("{{server}}", server.url()).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
