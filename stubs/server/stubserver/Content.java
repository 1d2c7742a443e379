// Part of the stand-in servers for local runs and tests: the served content (stations, DJs,
// programs and their weekly schedule, news, charts, votes, lives, videos, coupons, ads ...), read
// from the classpath resource /stubserver/data.json into a mutable tree of maps and lists, plus
// the time helpers that turn the data's relative times into GMT+8 "yyyy-MM-dd HH:mm:ss" strings
// and the generator of the broadcast week's program items.
//
// Tests may change the content while the servers run, e.g.
//     synchronized (servers.content()) { servers.content().list("lives").add(...); }
//     servers.pushState();
// Every request is answered while holding the Content's lock. After changing "djs" or "programs"
// call touch(), so that Basic/GetBasicData sends them again to apps that already have them.
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Content {
    public static final ZoneOffset ZONE = ZoneOffset.ofHours(8);
    static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern TERM = Pattern.compile("([+-]\\d+)([dhms])");

    /** The whole data file; change it freely (under this object's lock). */
    public final Map<String, Object> data;
    /** Relative times ("-1d", "+2h") count from here: the load time, cut to the minute. */
    public volatile LocalDateTime base = now().truncatedTo(ChronoUnit.MINUTES);
    /** When DJs/programs last changed; GetBasicData resends them to apps that updated before. */
    public volatile LocalDateTime modified = now();

    /** One program_item row: a program on one station from begin to end (split at midnight). */
    public static final class Item {
        public final long idx;
        public final String pidx, djs, station;
        public final LocalDateTime begin, end;

        Item(long idx, String pidx, String djs, String station, LocalDateTime begin, LocalDateTime end) {
            this.idx = idx;
            this.pidx = pidx;
            this.djs = djs;
            this.station = station;
            this.begin = begin;
            this.end = end;
        }
    }

    public Content(Map<String, Object> data) {
        this.data = data;
        checkSchedule();
    }

    /** Reads /stubserver/data.json from the classpath. */
    public static Content load() throws IOException {
        try (InputStream in = Content.class.getResourceAsStream("/stubserver/data.json")) {
            if (in == null) throw new IOException("resource /stubserver/data.json not found");
            return new Content(Json.parseObject(new String(Http.readAll(in), StandardCharsets.UTF_8)));
        }
    }

    public synchronized void touch() {
        modified = now();
    }

    // ---- access to the tree ----

    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> list(String key) {
        Object v = data.get(key);
        return v == null ? new ArrayList<>() : (List<Map<String, Object>>) v;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> map(String key) {
        return (Map<String, Object>) data.get(key);
    }

    public String text(String key) {
        return str(data.get(key));
    }

    public int number(String key, int fallback) {
        Object v = data.get(key);
        return v instanceof Number ? ((Number) v).intValue() : fallback;
    }

    /** The item of list listKey whose "idx" is idx, or null. */
    public Map<String, Object> find(String listKey, String idx) {
        for (Map<String, Object> m : list(listKey))
            if (str(m.get("idx")).equals(idx)) return m;
        return null;
    }

    static String str(Object v) {
        return v == null ? "" : v instanceof Double && (Double) v == Math.rint((Double) v) ? String.valueOf(((Double) v).longValue()) : v.toString();
    }

    static double num(Object v) {
        if (v instanceof Number) return ((Number) v).doubleValue();
        try {
            return Double.parseDouble(str(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- time ----

    public static LocalDateTime now() {
        return LocalDateTime.now(ZONE).withNano(0);
    }

    public static String format(LocalDateTime t) {
        return t.format(FORMAT);
    }

    /** Parses "yyyy-MM-dd HH:mm:ss" (GMT+8); null when the text is not in that form. */
    public static LocalDateTime parse(String text) {
        try {
            return LocalDateTime.parse(text.trim(), FORMAT);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** An absolute time, or one relative to base: "now", "-1d", "+2h", "+1d+2h", "-30m". */
    public LocalDateTime time(Object spec) {
        String s = str(spec).trim();
        LocalDateTime abs = parse(s);
        if (abs != null) return abs;
        LocalDateTime t = base;
        if (s.equals("now") || s.isEmpty()) return t;
        Matcher m = TERM.matcher(s);
        int at = 0;
        while (m.find() && m.start() == at) {
            long n = Long.parseLong(m.group(1));
            switch (m.group(2)) {
                case "d": t = t.plusDays(n); break;
                case "h": t = t.plusHours(n); break;
                case "m": t = t.plusMinutes(n); break;
                default: t = t.plusSeconds(n);
            }
            at = m.end();
        }
        if (at != s.length()) throw new IllegalArgumentException("bad time: " + s);
        return t;
    }

    public String timeText(Object spec) {
        return format(time(spec));
    }

    /** begin <= now < end for the item's "begin"/"end". */
    public boolean isCurrent(Map<String, Object> item, LocalDateTime now) {
        return !now.isBefore(time(item.get("begin"))) && now.isBefore(time(item.get("end")));
    }

    /** True when station ("1".."5") is one of the ';'-separated stations. */
    static boolean hasStation(Object stations, String station) {
        return Arrays.asList(str(stations).split(";")).contains(station);
    }

    // ---- the weekly schedule ----

    /**
     * Program items of the broadcast week that contains now (Monday 05:00 to next Monday 05:00),
     * for all stations: every day from the Sunday before that Monday to the Monday after, so that
     * now and both ends of the guide are always covered. A slot running past midnight becomes
     * two items, the first ending at 00:00:00 of the next day and the second starting there.
     */
    public List<Item> programItems(LocalDateTime now) {
        LocalDate monday = now.minusHours(5).toLocalDate().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        List<Item> items = new ArrayList<>();
        for (LocalDate day = monday.minusDays(1); !day.isAfter(monday.plusDays(7)); day = day.plusDays(1)) {
            List<Map<String, Object>> slots = list("schedule");
            for (int i = 0; i < slots.size(); i++) {
                Map<String, Object> slot = slots.get(i);
                if (!days(slot).contains(day.getDayOfWeek().getValue())) continue;
                String pidx = str(slot.get("program"));
                Map<String, Object> program = find("programs", pidx);
                String djs = slot.get("djs") != null ? str(slot.get("djs")) : program == null ? "" : str(program.get("DJidxs"));
                LocalDateTime begin = day.atTime(clock(slot.get("begin")));
                LocalDateTime end = day.atTime(clock(slot.get("end")));
                LocalDateTime midnight = day.plusDays(1).atStartOfDay();
                boolean crosses = !end.isAfter(begin);
                for (String station : str(slot.get("stations")).split(";")) {
                    long id = (day.toEpochDay() * 5 + Integer.parseInt(station) - 1) * 100 + i * 2L;
                    items.add(new Item(id, pidx, djs, station, begin, crosses ? midnight : end));
                    if (crosses && end.isAfter(midnight.minusDays(1)))
                        items.add(new Item(id + 1, pidx, djs, station, midnight, end.plusDays(1)));
                }
            }
        }
        items.sort((a, b) -> a.begin.compareTo(b.begin));
        return items;
    }

    /**
     * The program on air on station at now, as one airing: begin/end joined across midnight when
     * the same program continues. Null when nothing is scheduled.
     */
    public Item onAir(String station, LocalDateTime now) {
        List<Item> items = programItems(now);
        Item cur = null;
        for (Item it : items)
            if (it.station.equals(station) && !now.isBefore(it.begin) && now.isBefore(it.end)) cur = it;
        if (cur == null) return null;
        LocalDateTime begin = cur.begin, end = cur.end;
        for (Item it : items) {
            if (!it.station.equals(station) || !it.pidx.equals(cur.pidx)) continue;
            if (it.end.equals(begin) && begin.toLocalTime().equals(LocalTime.MIDNIGHT)) begin = it.begin;
            if (it.begin.equals(end) && end.toLocalTime().equals(LocalTime.MIDNIGHT)) end = it.end;
        }
        return new Item(cur.idx, cur.pidx, cur.djs, station, begin, end);
    }

    private static List<Integer> days(Map<String, Object> slot) {
        List<Integer> days = new ArrayList<>();
        for (String part : str(slot.get("days")).split(",")) {
            String[] range = part.trim().split("-");
            int from = Integer.parseInt(range[0]), to = Integer.parseInt(range[range.length - 1]);
            for (int d = from; d <= to; d++) days.add(d);
        }
        return days;
    }

    private static LocalTime clock(Object hhmm) {
        String s = str(hhmm);
        return s.equals("24:00") ? LocalTime.MIDNIGHT : LocalTime.parse(s);
    }

    /** Every station must have exactly one program at every minute of the week. */
    private void checkSchedule() {
        for (Map<String, Object> station : list("stations")) {
            String st = str(station.get("idx"));
            int[] minutes = new int[7 * 1440];
            for (Map<String, Object> slot : list("schedule")) {
                if (!hasStation(slot.get("stations"), st)) continue;
                int b = clock(slot.get("begin")).toSecondOfDay() / 60;
                int e = clock(slot.get("end")).toSecondOfDay() / 60;
                for (int d : days(slot)) {
                    int from = (d - 1) * 1440 + b;
                    int len = e > b ? e - b : 1440 - b + e;
                    for (int m = 0; m < len; m++) minutes[(from + m) % minutes.length]++;
                }
            }
            for (int m = 0; m < minutes.length; m++)
                if (minutes[m] != 1)
                    throw new IllegalStateException("schedule of station " + st + " has " + minutes[m] + " programs on day "
                            + (m / 1440 + 1) + " at " + LocalTime.MIDNIGHT.plus(Duration.ofMinutes(m % 1440)));
        }
    }
}
