// Stands in for the skin service (lists, packages, images, comments and votes), registered by the tests.
package com.dradenix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Answers, from stubs/data/skins/ (skins.txt, comments.txt and a folder per skin), on every host
 * name: /skin/SkinList?Start=&End=&Type= (1 newest, 2 hottest; Start and End inclusive, from 1),
 * /skin/SkinDownload?SkinID=, /skin/SkinComment?SkinID=, /skin/SkinVote?UserID=&SkinID=&Score=
 * &Content=, /skin/SkinCommentOneSelf?UserID=&SkinID= and /download/skin&lt;id&gt;/&lt;file&gt;.
 * Lists and comments are XML; an error or the end of the list is a status,
 * &lt;status code=".." msg=".."/&gt;. Votes and download counts are kept in memory; a skin's
 * score is the average of its comments' scores.
 */
public final class SkinStub implements HttpHandler {
    private final Path dir;
    /** id, name, author, date, downloads, note, description. */
    private final List<String[]> skins = new ArrayList<>();
    /** skin id, user id, date, IP, address, score, content. */
    private final List<String[]> comments = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();

    private SkinStub(Path dir) throws IOException {
        this.dir = dir;
        read("skins.txt", skins);
        read("comments.txt", comments);
    }

    /** Serves the skin service's paths on the running weather stub. */
    public static SkinStub register(WeatherStubServer server) throws IOException {
        SkinStub stub = new SkinStub(Paths.get("stubs/data/skins"));
        server.addContext("/skin/", stub);
        server.addContext("/download/", stub);
        return stub;
    }

    private void read(String file, List<String[]> into) throws IOException {
        for (String line : Files.readAllLines(dir.resolve(file))) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                into.add(line.split("\\|", -1));
            }
        }
    }

    /** Path and query of every request, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The next SkinDownload waits this long before it is answered (a slow line). */
    public void delayNextDownload(long millis) {
        delay = millis;
    }

    /** The next reply breaks off after half of its body and the connection drops (a broken line). */
    public void cutNext() {
        cut = true;
    }

    private volatile long delay;
    private volatile boolean cut;

    @Override
    public void handle(HttpExchange ex) throws IOException {
        long wait = ex.getRequestURI().getPath().equals("/skin/SkinDownload") ? delay : 0;
        delay -= wait;
        try {
            Thread.sleep(wait);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        byte[] body = answer(ex);
        if (cut && body != null) {
            cut = false;
            // Sent chunked, so the receiver sees the body end early and not as a short reply.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(body, 0, body.length / 2);
            ex.getResponseBody().flush();
            throw new IOException("the line breaks off");
        }
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    /** The reply's body, or null for 404. */
    private synchronized byte[] answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        Map<String, String> q = WeatherStubServer.parseQuery(query);
        String[] skin = find(q.get("SkinID"));
        if (path.startsWith("/download/skin")) {
            Path file = dir.resolve(path.substring("/download/skin".length()).replaceFirst("^/", "")).normalize();
            return file.startsWith(dir) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        } else if (path.equals("/skin/SkinList")) {
            return list(q);
        } else if (path.equals("/skin/SkinDownload")) {
            byte[] zip = skin == null ? null : pack(skin[0]);
            if (zip != null) {
                skin[4] = String.valueOf(Integer.parseInt(skin[4]) + 1);
            }
            return zip;
        } else if (skin == null) {
            return xml(status("1", "没有这个皮肤"));
        } else if (path.equals("/skin/SkinComment")) {
            return xml("<comments>" + commentsXml(skin[0], null) + "</comments>");
        } else if (path.equals("/skin/SkinCommentOneSelf")) {
            String mine = commentsXml(skin[0], q.get("UserID"));
            return xml(mine.isEmpty() ? status("1", "您还没有评论这个皮肤") : "<comments>" + mine + "</comments>");
        } else if (path.equals("/skin/SkinVote")) {
            int score = Integer.parseInt(q.getOrDefault("Score", "0"));
            if (score < 1 || score > 5) {
                return xml(status("2", "评分无效"));
            }
            comments.removeIf(c -> c[0].equals(skin[0]) && c[1].equals(q.get("UserID")));
            comments.add(new String[] { skin[0], q.get("UserID"), LocalDate.now().toString(),
                    ex.getRemoteAddress().getAddress().getHostAddress(), "", String.valueOf(score), q.getOrDefault("Content", "") });
            return xml(status("0", "评分成功，谢谢！"));
        }
        return null;
    }

    private String[] find(String id) {
        for (String[] s : skins) {
            if (s[0].equals(id)) {
                return s;
            }
        }
        return null;
    }

    private byte[] list(Map<String, String> q) throws IOException {
        Comparator<String[]> order;
        if ("1".equals(q.get("Type"))) {
            order = Comparator.comparing((String[] s) -> s[3]).reversed();
        } else if ("2".equals(q.get("Type"))) {
            order = Comparator.comparing((String[] s) -> Integer.parseInt(s[4])).reversed();
        } else {
            return xml(status("2", "参数错误"));
        }
        List<String[]> sorted = skins.stream().sorted(order).collect(Collectors.toList());
        int start = Integer.parseInt(q.getOrDefault("Start", "1")) - 1;
        int end = Math.min(Integer.parseInt(q.getOrDefault("End", "10")), sorted.size()) - 1;
        if (start < 0 || start > end) {
            return xml(status("1", "没有更多皮肤了"));
        }
        StringBuilder b = new StringBuilder("<skins>");
        for (String[] s : sorted.subList(start, end + 1)) {
            byte[] zip = pack(s[0]);
            int size = zip == null ? 0 : zip.length;
            b.append("<skin>").append(el("SkinID", s[0])).append(el("Name", s[1])).append(el("Author", s[2]))
                    .append(el("Score", score(s[0]))).append(el("PublishDate", s[3]))
                    .append(el("Size", (size + 1023) / 1024 + "KB")).append(el("FileSize", String.valueOf(size)))
                    .append(el("Note", s[5])).append(el("Description", s[6]))
                    .append(el("Preview", s[0] + "/preview.jpg")).append(el("Image4x1", s[0] + "/4x1.jpg"))
                    .append(el("Image4x2", s[0] + "/4x2.jpg")).append("</skin>");
        }
        return xml(b.append("</skins>").toString());
    }

    private String score(String id) {
        double sum = 0;
        int n = 0;
        for (String[] c : comments) {
            if (c[0].equals(id)) {
                sum += Integer.parseInt(c[5]);
                n++;
            }
        }
        return n == 0 ? "0" : String.format("%.1f", sum / n);
    }

    /** The skin's &lt;comment&gt; elements, newest first, or only the user's when user is given. */
    private String commentsXml(String id, String user) {
        StringBuilder b = new StringBuilder();
        for (int i = comments.size() - 1; i >= 0; i--) {
            String[] c = comments.get(i);
            if (c[0].equals(id) && (user == null || c[1].equals(user))) {
                b.append("<comment>").append(el("UserId", c[1])).append(el("PublishDate", c[2])).append(el("IP", c[3]))
                        .append(el("Address", c[4])).append(el("Content", c[6])).append(el("VoteScore", c[5])).append("</comment>");
            }
        }
        return b.toString();
    }

    /** The skin's folder zipped (flat) when it holds setting.xml, else the file &lt;id&gt;.zip, else null. */
    private byte[] pack(String id) throws IOException {
        Path folder = dir.resolve(id);
        if (!Files.isRegularFile(folder.resolve("setting.xml"))) {
            Path file = dir.resolve(id + ".zip");
            return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out); var files = Files.list(folder)) {
            for (Path f : files.sorted().collect(Collectors.toList())) {
                zip.putNextEntry(new ZipEntry(f.getFileName().toString()));
                zip.write(Files.readAllBytes(f));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    private static String status(String code, String msg) {
        return "<status code=\"" + code + "\" msg=\"" + msg + "\"/>";
    }

    private static String el(String name, String value) {
        return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">";
    }

    private static byte[] xml(String body) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + body).getBytes(StandardCharsets.UTF_8);
    }
}
