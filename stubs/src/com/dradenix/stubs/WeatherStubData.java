// Data of the stand-in weather service (WeatherStubServer), read from stubs/data/weather.txt.
package com.dradenix.stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The parsed data file: sections of ordered key=value entries. The format is described at the top
 * of stubs/data/weather.txt. Loading checks every city, recommend list and index-ad section, so a
 * broken file fails at start-up rather than in the app.
 */
public final class WeatherStubData {

    /** One "key=value" line. */
    public static final class Entry {
        public final String key;
        public final String value;

        Entry(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /** One "[name]" section with its entries in file order. */
    public static final class Section {
        public final String name;
        final List<Entry> entries = new ArrayList<>();

        Section(String name) {
            this.name = name;
        }

        /** Value of the first entry with this key, or def. */
        public String get(String key, String def) {
            for (Entry e : entries) {
                if (e.key.equals(key)) {
                    return e.value;
                }
            }
            return def;
        }

        /** Value of the first entry with this key; fails if there is none. */
        public String require(String key) {
            String v = get(key, null);
            if (v == null) {
                throw new IllegalStateException("[" + name + "] has no " + key + "=");
            }
            return v;
        }

        /** Values of all entries with this key, in file order. */
        public List<String> all(String key) {
            List<String> out = new ArrayList<>();
            for (Entry e : entries) {
                if (e.key.equals(key)) {
                    out.add(e.value);
                }
            }
            return out;
        }

        public List<Entry> entries() {
            return Collections.unmodifiableList(entries);
        }
    }

    /** Number of forecast days and life indices per city. */
    public static final int DAYS = 5;
    public static final int INDICES = 5;

    private final Path source;
    private final Map<String, Section> sections = new LinkedHashMap<>();

    private WeatherStubData(Path source) {
        this.source = source;
    }

    /** Reads and checks the data file. */
    public static WeatherStubData load(Path file) throws IOException {
        WeatherStubData data = new WeatherStubData(file);
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        Section current = null;
        int lineNo = 0;
        for (String raw : lines) {
            lineNo++;
            String line = raw.strip();
            if (lineNo == 1 && line.startsWith("\uFEFF")) {
                line = line.substring(1);
            }
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                String name = line.substring(1, line.length() - 1).trim().replaceAll("\\s+", " ");
                if (data.sections.containsKey(name)) {
                    throw new IllegalStateException(file + ":" + lineNo + ": section [" + name + "] appears twice");
                }
                current = new Section(name);
                data.sections.put(name, current);
                continue;
            }
            int eq = line.indexOf('=');
            if (eq <= 0 || current == null) {
                throw new IllegalStateException(file + ":" + lineNo + ": expected key=value inside a [section]: " + raw);
            }
            current.entries.add(new Entry(line.substring(0, eq).trim(), line.substring(eq + 1).trim()));
        }
        data.check();
        return data;
    }

    public Path source() {
        return source;
    }

    /** The section with this name ("service", "city 101", "indexad 3" ...), or null. */
    public Section section(String name) {
        return sections.get(name);
    }

    public Section service() {
        Section s = sections.get("service");
        return s != null ? s : new Section("service");
    }

    /** City ids in file order. */
    public List<String> cityIds() {
        List<String> ids = new ArrayList<>();
        for (String name : sections.keySet()) {
            if (name.startsWith("city ")) {
                ids.add(name.substring(5));
            }
        }
        return ids;
    }

    /** The city section for this id (as sent by the app, e.g. "101"), or null. */
    public Section city(String id) {
        if (id == null) {
            return null;
        }
        return sections.get("city " + id.trim());
    }

    /** City name for this id, or null. */
    public String cityName(String id) {
        Section c = city(id);
        return c == null ? null : c.get("name", null);
    }

    /** The index-ad section for this IndexID code, or null. */
    public Section indexAd(String code) {
        return code == null ? null : sections.get("indexad " + code.trim());
    }

    /** The image section for this name, or null. */
    public Section image(String name) {
        return name == null ? null : sections.get("image " + name.trim());
    }

    public Section recommend() {
        return sections.get("recommend");
    }

    /** Splits a "|" separated value, keeping empty fields. */
    public static String[] fields(String value) {
        return value.split("\\|", -1);
    }

    private void check() {
        if (cityIds().isEmpty()) {
            throw new IllegalStateException(source + ": no [city ID] section");
        }
        for (String id : cityIds()) {
            if (!id.matches("\\d+")) {
                throw new IllegalStateException(source + ": city id must be a number: " + id);
            }
            Section c = city(id);
            for (String key : new String[] {"name", "temp", "humidity", "icon", "desc"}) {
                c.require(key);
            }
            Integer.parseInt(c.require("temp"));
            Float.parseFloat(c.require("humidity"));
            Integer.parseInt(c.require("icon"));
            List<String> days = c.all("day");
            if (days.size() != DAYS) {
                throw new IllegalStateException("[" + c.name + "] needs " + DAYS + " day= lines, has " + days.size());
            }
            for (String d : days) {
                String[] f = fields(d);
                if (f.length != 12) {
                    throw new IllegalStateException("[" + c.name + "] day= needs 12 fields: " + d);
                }
                Integer.parseInt(f[1]);
                Float.parseFloat(f[2]);
                Integer.parseInt(f[5]);
                Integer.parseInt(f[7]);
                Float.parseFloat(f[8]);
                Integer.parseInt(f[11]);
            }
            List<String> idx = c.all("index");
            if (idx.size() != INDICES) {
                throw new IllegalStateException("[" + c.name + "] needs " + INDICES + " index= lines, has " + idx.size());
            }
            for (String i : idx) {
                String[] f = fields(i);
                if (f.length != 5 || f[1].contains(":") || f[0].contains(":")) {
                    throw new IllegalStateException("[" + c.name + "] index= needs CODE|NAME|LEVEL|LEVELTEXT|DETAIL (no ':' in CODE, NAME): " + i);
                }
                Float.parseFloat(f[2]);
            }
        }
        Section rec = recommend();
        if (rec != null) {
            String last = null;
            boolean groupOpen = false;
            for (Entry e : rec.entries) {
                switch (e.key) {
                    case "item":
                        if (fields(e.value).length != 2 || e.value.startsWith("|")) {
                            throw new IllegalStateException("[recommend] item= needs NAME|URL: " + e.value);
                        }
                        break;
                    case "group":
                        if (e.value.contains("|") || e.value.isEmpty()) {
                            throw new IllegalStateException("[recommend] group= needs a name without '|': " + e.value);
                        }
                        if (groupOpen && "group".equals(last)) {
                            throw new IllegalStateException("[recommend] group= without groupitem= lines: " + e.value);
                        }
                        groupOpen = true;
                        break;
                    case "groupitem":
                        if (!groupOpen || fields(e.value).length != 2) {
                            throw new IllegalStateException("[recommend] groupitem= needs NAME|URL after a group=: " + e.value);
                        }
                        break;
                    default:
                        throw new IllegalStateException("[recommend] unknown key " + e.key);
                }
                last = e.key;
            }
            if ("group".equals(last)) {
                throw new IllegalStateException("[recommend] may not end with a group= line");
            }
        }
        for (Section s : sections.values()) {
            if (s.name.startsWith("indexad ")) {
                String[] h = fields(s.require("header"));
                if (h.length != 3 || h[0].contains(":")) {
                    throw new IllegalStateException("[" + s.name + "] header= needs TITLE|CONTENT|EXTRA (no ':' in TITLE)");
                }
                for (String r : s.all("row")) {
                    int n = fields(r).length;
                    if (n != 2 && n != 3) {
                        throw new IllegalStateException("[" + s.name + "] row= needs TITLE|NAME or TITLE|NAME|URL: " + r);
                    }
                }
            }
        }
    }
}
