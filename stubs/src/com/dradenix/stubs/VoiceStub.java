// Stand-in for the voice data download servers (download.example, voice.example): the voice zips.
package com.dradenix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves /android/voice.zip and /android/mjVolice.zip: a zip made at request time of the files in
 * stubs/data/voice (the speech engine's 1.dat and 2.dat), sent with a Content-Length.
 * Test hooks: {@link #extraEntries} go into the zip too; {@link #cut} "broken" sends half the zip
 * announced at full length, "bad" sends half announced as the whole; {@link #pauseMillis} waits
 * after the first half; {@link #noLength} sends the zip chunked, without a Content-Length.
 */
public final class VoiceStub implements HttpHandler {
    private static final List<String> NAMES = List.of("voice.zip", "mjVolice.zip");

    public final Map<String, byte[]> extraEntries = new LinkedHashMap<>();
    public volatile String cut;
    public volatile long pauseMillis;
    public volatile boolean noLength;
    private final List<String> requests = new ArrayList<>();

    /** Serves the zips on the weather stub, which owns port 80 for every host name. */
    public static VoiceStub addTo(WeatherStubServer server) {
        VoiceStub stub = new VoiceStub();
        server.addContext("/android/", stub);
        return stub;
    }

    /** Host plus path of every request, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            synchronized (this) {
                requests.add(ex.getRequestHeaders().getFirst("Host") + path);
            }
            if (!NAMES.contains(path.substring("/android/".length()))) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] zip = zip();
            int half = zip.length / 2;
            String c = cut;
            ex.getResponseHeaders().set("Content-Type", "application/zip");
            ex.sendResponseHeaders(200, noLength ? 0 : "bad".equals(c) ? half : zip.length);
            OutputStream out = ex.getResponseBody();
            out.write(zip, 0, half);
            out.flush();
            Thread.sleep(pauseMillis);
            if (c == null) {
                out.write(zip, half, zip.length - half);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            ex.close();
        }
    }

    private byte[] zip() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            File[] files = new File("stubs/data/voice").listFiles();
            Arrays.sort(files);
            for (File f : files) {
                zip.putNextEntry(new ZipEntry(f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
            }
            for (Map.Entry<String, byte[]> e : extraEntries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
            }
        }
        return bytes.toByteArray();
    }
}
