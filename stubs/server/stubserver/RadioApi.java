// Part of the stand-in servers for local runs and tests: the radio API under
// /radio_api/index.php/ (users, basic data, program guide, lives, votes, news and comments,
// charts, likes, coupons, chat, the prize draw, top news). Every endpoint takes a form POST and
// answers one JSON object: "code" 500 on success, 495 + "msg" for a refusal, 497 for a coupon
// that is gone and 205 + "url" to open a page. Other paths on the port are served by Assets.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Content.str;
import static stubserver.Json.obj;

final class RadioApi implements HttpHandler {
    static final String PREFIX = "/radio_api/index.php/";

    private final StubServers servers;
    private final Content content;
    private final State state;

    RadioApi(StubServers servers) {
        this.servers = servers;
        this.content = servers.content();
        this.state = servers.state();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith(PREFIX)) {
                Assets.serve(ex, path, state, content);
                return;
            }
            Http.Request r = Http.read(ex, path.substring(PREFIX.length()));
            Map<String, Object> reply;
            synchronized (content) {
                reply = answer(r, Content.now());
            }
            if (StubServers.LOG) System.err.println("[stub api] " + r.path + " " + r.params + " -> " + Json.write(reply));
            if (reply == null) Http.json(ex, 404, obj("code", 404, "msg", "no such API: " + r.path));
            else Http.json(ex, 200, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            Http.json(ex, 500, obj("code", 0, "msg", String.valueOf(e)));
        }
    }

    private Map<String, Object> answer(Http.Request r, LocalDateTime now) {
        switch (r.path) {
            case "User/CreateUser": return createUser(r);
            case "User/UpdateUser": return updateUser(r, now);
            case "User/GetInfo": return getInfo(r);
            case "Basic/GetBasicData": return basicData(r, now);
            case "Basic/GetVideo": return getVideo(r, now);
            case "Basic/GetCurrentLive": return ok(lives(now));
            case "Basic/GetInstantVote": return ok(instantVotes(now, true));
            case "Basic/LocateStation": return locateStation(r);
            case "Basic/CreateLog": return createLog(r);
            case "News/GetEnableNews": return getNews(r, now);
            case "News/GetNewsMsg": return getNewsMsg(r);
            case "News/LeaveNewsMsg": return leaveNewsMsg(r, now);
            case "Rank/GetRank": return ok(ranks());
            case "Rank/GetVote": return ok(votes());
            case "Rank/VoteSong": return voteSong(r, now);
            case "Like/DoLike": return like(r, true);
            case "Like/DisLike": return like(r, false);
            case "Coupon/GetCoupon": return ok(coupons(now));
            case "Coupon/TakeCoupon": return takeCoupon(r, now);
            case "Coupon/SubmitInfo": return submitCouponInfo(r);
            case "Msg/SendMsg": return sendMsg(r, now);
            case "Msg/GetCurrentProgramMsg": return programMsg(r, now);
            case "Draw/HitoEvent": return drawEvent(r, now);
            case "Draw/HitoTakeADraw": return takeDraw(r, now);
            case "Draw/SubmitInfo": return submitDrawInfo(r);
            case "TopNews/GetTopNews": return ok(topNews(now));
            default: return null;
        }
    }

    // ---- helpers ----

    private static Map<String, Object> ok(Object data) {
        return obj("code", 500, "data", data);
    }

    private static Map<String, Object> refuse(String msg) {
        return obj("code", 495, "msg", msg);
    }

    /** A path served here ("/img/a.png") becomes an absolute URL; other values pass unchanged. */
    String url(Object v) {
        String s = v == null ? null : v.toString();
        return s != null && s.startsWith("/") ? servers.origin() + s : s;
    }

    private String time(Object spec) {
        return content.timeText(spec);
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean enabled(Map<String, Object> m) {
        return !"0".equals(str(m.get("enable")));
    }

    private List<String> songIds(Map<String, Object> m) {
        List<String> ids = new ArrayList<>();
        for (Object o : (List<?>) m.get("songs")) ids.add(o instanceof List ? str(((List<?>) o).get(0)) : str(o));
        return ids;
    }

    // ---- users ----

    private Map<String, Object> createUser(Http.Request r) {
        State.User u = state.createUser();
        u.phoneType = r.p("phone_type");
        return obj("code", 500, "idx", u.idx);
    }

    /** Every form of the app's UpdateUser: FB login, nickname, FB logout, push token, profile. */
    private Map<String, Object> updateUser(Http.Request r, LocalDateTime now) {
        State.User u = state.user(r.p("idx"));
        if (u == null) return refuse("找不到這個使用者");
        boolean isNew = false;
        String fb = r.p("fb_id");
        if (!fb.isEmpty() && !fb.equals("-1")) {
            State.User known = state.userByFb(fb);
            isNew = known == null;
            if (known != null && known != u) { // the same person on a new install keeps the profile
                if (u.birth == null) u.birth = known.birth;
                if (u.sex == null) u.sex = known.sex;
                if (u.career == null) u.career = known.career;
                if (u.city == null) u.city = known.city;
                u.isDj |= known.isDj;
            }
            u.fbId = fb;
        }
        // an empty value (e.g. no birthday from Facebook) keeps what is known
        if (!r.p("name").isEmpty()) u.name = r.p("name");
        if (!r.p("sex").isEmpty()) u.sex = r.p("sex");
        if (!r.p("birth").isEmpty()) u.birth = r.p("birth");
        if (!r.p("email").isEmpty()) u.email = r.p("email");
        if (!r.p("career").isEmpty()) u.career = r.p("career");
        if (!r.p("city").isEmpty()) u.city = r.p("city");
        if (!r.p("token").isEmpty()) u.token = r.p("token");
        if (!r.p("image_url").isEmpty()) u.imageUrl = "null".equals(r.p("image_url")) ? null : r.p("image_url");
        Http.Part image = r.files.get("image");
        if (image != null) u.imageUrl = upload(image);
        u.updated = now;
        return ok(obj("is_new", isNew ? "1" : "0"));
    }

    private String upload(Http.Part part) {
        String id = state.nextId();
        state.uploads.put(id, part);
        return "/upload/" + id + ".jpg";
    }

    private Map<String, Object> getInfo(Http.Request r) {
        String fb = r.p("fb_id");
        State.User u = fb.isEmpty() || fb.equals("-1") ? null : state.userByFb(fb);
        Map<String, Object> profile = u == null
                ? obj("idx", null, "_user", null, "fb_id", fb, "name", null, "birth", null, "sex", null, "career", null, "city", null, "image_url", null)
                : obj("idx", u.idx, "_user", u.idx, "fb_id", u.fbId, "name", u.name, "birth", u.birth, "sex", u.sex,
                        "career", u.career, "city", u.city, "image_url", url(u.imageUrl));
        return ok(obj("profile", profile, "career", content.list("careers"), "city", content.list("cities"),
                "privacy_url", content.text("privacy_url")));
    }

    // ---- basic data ----

    /**
     * "update" is when the app last got basic data: DJs and programs come only when they changed
     * since; the week's program items, info and ads always come whole. A time more than a day
     * ahead (the app's HLS refresh sends 2099-09-09) asks for hlsurl only.
     */
    private Map<String, Object> basicData(Http.Request r, LocalDateTime now) {
        LocalDateTime since = Content.parse(r.p("update"));
        Map<String, Object> d = new LinkedHashMap<>();
        if (since != null && since.isAfter(now.plusDays(1))) {
            d.put("hlsurl", hlsurl());
            return ok(d);
        }
        d.put("has_vote", content.data.get("has_vote"));
        d.put("vote_hint_text", content.text("vote_hint_text"));
        d.put("vote_bar_title", content.text("vote_bar_title"));
        d.put("search_song", url(content.text("search_song")));
        if (since == null || !since.isAfter(content.modified)) {
            d.put("dj", djs());
            d.put("program", programs());
        }
        d.put("program_item", programItems(now));
        Map<String, Object> info = new LinkedHashMap<>(content.map("info"));
        info.put("fanpage", url(info.get("fanpage")));
        info.put("image_url", url(info.get("image_url")));
        info.put("audio_url", url(info.get("audio_url")));
        d.put("info", info);
        d.put("advertisement", ads());
        d.put("default_coupon", content.number("default_coupon", 1));
        d.put("hlsurl", hlsurl());
        if (content.map("instant_premiere") != null) d.put("instantPremiere", content.map("instant_premiere"));
        if (content.map("instant_news") != null) d.put("instantnews", instantNews());
        Map<String, Object> popup = content.map("popup");
        if (popup != null) {
            Map<String, Object> p = obj("idx", popup.get("idx"), "type", popup.get("type"), "title", popup.get("title"),
                    "content", popup.get("content"), "summary", popup.get("summary"), "start_time", time(popup.get("start")),
                    "publish_time", time(popup.get("publish")), "url", url(popup.get("url")), "target_type", popup.get("target_type"),
                    "target_idx", popup.get("target_idx"), "image_url", url(popup.get("image_url")));
            if (popup.containsKey("video_url")) p.put("video_url", popup.get("video_url"));
            d.put("popup", p);
        }
        List<Map<String, Object>> heads = new ArrayList<>();
        for (Map<String, Object> h : content.list("head_news")) {
            List<Object> images = new ArrayList<>();
            for (Object img : (List<?>) h.get("images")) images.add(obj("image_url", url(img)));
            heads.add(obj("idx", h.get("idx"), "type", h.get("type"), "title", h.get("title"), "content", h.get("content"),
                    "summary", h.get("summary"), "start_time", time(h.get("start")), "publish_time", time(h.get("publish")),
                    "image_url", images));
        }
        if (!heads.isEmpty()) d.put("head_news", heads);
        return ok(d);
    }

    List<Object> djs() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> dj : content.list("djs")) {
            String idx = str(dj.get("idx"));
            Object image = dj.containsKey("image_url") ? dj.get("image_url") : "/img/dj" + idx + ".png";
            out.add(obj("idx", idx, "created_uidx", "1", "last_modified_uidx", "1", "name", dj.get("name"),
                    "introduction", dj.get("introduction"), "image_name", "dj" + idx + ".png",
                    "fb_fans_link", dj.containsKey("fb_fans_link") ? dj.get("fb_fans_link") : "https://www.facebook.com/radio.example.dj" + idx,
                    "weight", str(dj.get("weight")), "enable", dj.containsKey("enable") ? str(dj.get("enable")) : "1", "image_url", url(image)));
        }
        return out;
    }

    List<Object> programs() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : content.list("programs"))
            out.add(obj("idx", p.get("idx"), "created_uidx", "1", "last_modified_uidx", "1", "name", p.get("name"),
                    "introduction", p.get("introduction"), "DJidxs", p.get("DJidxs"),
                    "fb_fans_link", p.containsKey("fb_fans_link") ? p.get("fb_fans_link") : "https://www.facebook.com/radio.example",
                    "enable", p.containsKey("enable") ? str(p.get("enable")) : "1"));
        return out;
    }

    List<Object> programItems(LocalDateTime now) {
        List<Object> out = new ArrayList<>();
        for (Content.Item it : content.programItems(now))
            out.add(obj("idx", String.valueOf(it.idx), "pidx", it.pidx, "DJidxs", it.djs, "begin_time", Content.format(it.begin),
                    "end_time", Content.format(it.end), "station", it.station));
        return out;
    }

    private List<Object> ads() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : content.list("ads"))
            out.add(obj("idx", a.get("idx"), "name", a.get("name"), "type", a.get("type"), "target_idx", a.get("target_idx"),
                    "target_url", url(a.get("target_url")), "show_type", a.get("show_type"), "location_type", a.get("location_type"),
                    "station", a.get("station"), "begin_time", time(a.get("begin")), "end_time", time(a.get("end")),
                    "show_time", a.get("show_time"), "link", url(a.get("link")), "enable", a.containsKey("enable") ? str(a.get("enable")) : "1",
                    "banner_url", url(a.get("banner_url")), "image_url", url(a.get("image_url"))));
        return out;
    }

    private Map<String, Object> hlsurl() {
        Map<String, Object> out = new LinkedHashMap<>();
        content.map("hlsurl").forEach((k, v) -> out.put(k, url(v)));
        return out;
    }

    private Map<String, Object> instantNews() {
        Map<String, Object> n = new LinkedHashMap<>(content.map("instant_news"));
        n.put("target_url", url(n.get("target_url")));
        n.put("image_url", url(n.get("image_url")));
        n.put("image_url_s", url(n.get("image_url_s")));
        return n;
    }

    // ---- videos, lives, instant votes, stations, logs ----

    private Map<String, Object> getVideo(Http.Request r, LocalDateTime now) {
        String type = r.p("type").isEmpty() ? "1" : r.p("type");
        int start = Math.max(0, toInt(r.p("start"), 0));
        int size = content.number("video_page_size", 15);
        List<Map<String, Object>> videos = new ArrayList<>();
        for (Map<String, Object> v : content.list("videos"))
            if (enabled(v) && (v.containsKey("type") ? str(v.get("type")) : "1").equals(type) && !content.time(v.get("publish")).isAfter(now))
                videos.add(v);
        videos.sort(Comparator.comparing((Map<String, Object> v) -> content.time(v.get("publish"))).reversed());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> v : videos.subList(Math.min(start, videos.size()), Math.min(start + size, videos.size()))) {
            String idx = str(v.get("idx"));
            out.add(obj("idx", idx, "u2_url", v.get("u2_url"), "title", v.get("title"), "content", v.get("content"), "type", type,
                    "publish_time", time(v.get("publish")),
                    "image_url", url(v.containsKey("image_url") ? v.get("image_url") : "/img/video" + idx + ".png")));
        }
        return ok(out);
    }

    /** The lives on air now, with their extra streams (stream_url2/title2, ...). */
    List<Object> lives(LocalDateTime now) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> l : content.list("lives")) {
            if (!content.isCurrent(l, now)) continue;
            Map<String, Object> m = obj("idx", l.get("idx"), "stream_url", l.get("stream_url"), "title", l.get("title"),
                    "begin_time", time(l.get("begin")), "end_time", time(l.get("end")), "broadcasting", "1", "create_idx", "1",
                    "stations", l.get("stations"));
            for (int k = 2; l.containsKey("stream_url" + k); k++) {
                m.put("stream_url" + k, l.get("stream_url" + k));
                m.put("title" + k, l.containsKey("title" + k) ? l.get("title" + k) : l.get("title"));
            }
            out.add(m);
        }
        return out;
    }

    /** The instant votes open now; the socket's state carries them without songs. */
    List<Object> instantVotes(LocalDateTime now, boolean withSongs) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> v : content.list("instant_votes")) {
            if (!content.isCurrent(v, now)) continue;
            Map<String, Object> m = obj("idx", v.get("idx"), "begin_time", time(v.get("begin")), "end_time", time(v.get("end")),
                    "stations", v.get("stations"), "comment", v.get("comment"), "vcount", v.get("vcount"));
            if (withSongs) {
                List<Object> songs = new ArrayList<>();
                for (String sidx : songIds(v)) {
                    Map<String, Object> s = content.find("songs", sidx);
                    songs.add(obj("vidx", v.get("idx"), "sidx", sidx, "song_name", s == null ? "" : s.get("name") + " - " + s.get("singer")));
                }
                m.put("songs", songs);
            }
            out.add(m);
        }
        return out;
    }

    private Map<String, Object> locateStation(Http.Request r) {
        double lat, lng;
        try {
            lat = Double.parseDouble(r.p("lat"));
            lng = Double.parseDouble(r.p("lng"));
        } catch (NumberFormatException e) {
            return refuse("無法取得位置");
        }
        Map<String, Object> best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Map<String, Object> s : content.list("stations")) {
            double dLat = Content.num(s.get("lat")) - lat;
            double dLng = (Content.num(s.get("lng")) - lng) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLng * dLng;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = s;
            }
        }
        return best == null ? refuse("沒有電台") : ok(obj("station", Integer.parseInt(str(best.get("idx")))));
    }

    private Map<String, Object> createLog(Http.Request r) {
        State.ListenLog log = new State.ListenLog();
        log.uidx = r.p("uidx");
        log.station = r.p("station");
        log.beg = r.p("beg");
        log.end = r.p("end");
        state.listenLogs.add(log);
        return obj("code", 500);
    }

    // ---- news and comments ----

    /** Enabled, published news newest first, with a news ad after every news_ad_every items. */
    private Map<String, Object> getNews(Http.Request r, LocalDateTime now) {
        List<Map<String, Object>> news = new ArrayList<>(), ads = new ArrayList<>();
        for (Map<String, Object> n : content.list("news"))
            if (enabled(n) && !content.time(n.get("publish")).isAfter(now)) news.add(n);
        for (Map<String, Object> a : content.list("news_ads"))
            if (enabled(a) && !content.time(a.get("publish")).isAfter(now)) ads.add(a);
        Comparator<Map<String, Object>> newest = Comparator.comparing((Map<String, Object> n) -> content.time(n.get("publish"))).reversed();
        news.sort(newest);
        ads.sort(newest);
        int every = content.number("news_ad_every", 3);
        List<Object> all = new ArrayList<>();
        for (int i = 0; i < news.size(); i++) {
            all.add(newsItem(news.get(i)));
            if ((i + 1) % every == 0 && (i + 1) / every <= ads.size()) all.add(newsAd(ads.get((i + 1) / every - 1)));
        }
        int start = Math.max(0, toInt(r.p("start"), 0));
        int size = content.number("news_page_size", 8);
        return ok(new ArrayList<>(all.subList(Math.min(start, all.size()), Math.min(start + size, all.size()))));
    }

    private Map<String, Object> newsItem(Map<String, Object> n) {
        String idx = str(n.get("idx"));
        String t = time(n.get("publish"));
        Map<String, Object> m = obj("idx", idx, "type", str(n.get("type")), "title", n.get("title"), "content", n.get("content"),
                "start_time", t, "create_time", t, "update_time", t, "publish_time", t, "enable", "1");
        if (n.containsKey("video_url")) {
            m.put("video_url", n.get("video_url"));
            m.put("video_img", url(n.get("video_img")));
        }
        List<?> images = (List<?>) n.get("images");
        if (images != null && !images.isEmpty()) {
            m.put("image_s_url", url(images.get(0)));
            List<Object> list = new ArrayList<>();
            for (int j = 0; j < images.size(); j++)
                list.add(obj("idx", String.valueOf(Integer.parseInt(idx) * 100 + j + 1), "nidx", idx, "image_url", url(images.get(j)),
                        "is_main", j == 0 ? "1" : "0"));
            m.put("image_url", list);
        }
        return m;
    }

    private Map<String, Object> newsAd(Map<String, Object> a) {
        String t = time(a.get("publish"));
        return obj("is_ad", 1, "idx", str(a.get("idx")), "link", a.get("link"), "image_url", url(a.get("image_url")),
                "start_time", t, "create_time", t, "update_time", t, "publish_time", t, "enable", "1");
    }

    private Map<String, Object> getNewsMsg(Http.Request r) {
        String nidx = r.p("nidx");
        if (content.find("news", nidx) == null) return refuse("找不到這則消息");
        List<Object> out = new ArrayList<>();
        for (int i = state.comments.size() - 1; i >= 0; i--) {
            State.Comment c = state.comments.get(i);
            if (!c.nidx.equals(nidx) || c.parent != null) continue;
            Map<String, Object> m = comment(c);
            List<Object> image = new ArrayList<>();
            if (c.imageUrl != null) image.add(obj("image_url", url(c.imageUrl)));
            m.put("image", image);
            List<Object> leaves = new ArrayList<>();
            for (State.Comment reply : state.comments)
                if (c.idx.equals(reply.parent)) leaves.add(comment(reply));
            m.put("leaves", leaves);
            out.add(m);
        }
        return ok(out);
    }

    private Map<String, Object> comment(State.Comment c) {
        State.User u = state.users.get(c.uidx);
        String name = !c.leaver.isEmpty() ? c.leaver : u != null && u.name != null && !u.name.isEmpty() ? u.name : "訪客";
        return obj("idx", c.idx, "name", name, "content", c.content, "create_time", Content.format(c.time), "parent", c.parent,
                "is_dj", u != null && u.isDj ? "true" : "false");
    }

    private Map<String, Object> leaveNewsMsg(Http.Request r, LocalDateTime now) {
        Map<String, Object> news = content.find("news", r.p("nidx"));
        if (news == null || !enabled(news)) return refuse("找不到這則消息");
        if (r.p("content").trim().isEmpty()) return refuse("請輸入留言內容");
        String parent = r.p("parent").isEmpty() ? null : r.p("parent");
        if ("2".equals(str(news.get("type"))) && (r.p("leaver").trim().isEmpty() || r.p("contact").trim().isEmpty()))
            return refuse("請填寫姓名與電話");
        if (parent != null) {
            boolean found = false;
            for (State.Comment c : state.comments)
                found |= c.idx.equals(parent) && c.nidx.equals(r.p("nidx")) && c.parent == null;
            if (!found) return refuse("找不到要回覆的留言");
        }
        State.Comment c = new State.Comment();
        c.idx = state.nextId();
        c.nidx = r.p("nidx");
        c.uidx = r.p("uidx");
        c.leaver = r.p("leaver").trim();
        c.contact = r.p("contact").trim();
        c.content = r.p("content");
        c.parent = parent;
        c.time = now;
        Http.Part image = r.files.get("image");
        if (image != null) c.imageUrl = upload(image);
        state.comments.add(c);
        return obj("code", 500, "msg", "留言成功");
    }

    // ---- charts and votes ----

    private Map<String, Object> song(Map<String, Object> s) {
        Object image = s.get("image");
        return obj("name", s.get("name"), "singer", s.get("singer"), "album", s.get("album"), "publisher", s.get("publisher"),
                "image_name", image == null ? null : str(image).substring(str(image).lastIndexOf('/') + 1),
                "image_url_s", url(image), "image_url", url(image), "web_url", url(s.get("web_url")), "audio_url", url(s.get("audio")));
    }

    private List<Object> ranks() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> rank : content.list("ranks")) {
            List<Object> songs = new ArrayList<>();
            List<?> entries = (List<?>) rank.get("songs");
            for (int i = 0; i < entries.size(); i++) {
                List<?> e = (List<?>) entries.get(i);
                Map<String, Object> s = content.find("songs", str(e.get(0)));
                if (s == null) continue;
                Map<String, Object> m = obj("ridx", rank.get("idx"), "sidx", s.get("idx"), "order", String.valueOf(i + 1), "progress", e.get(1));
                m.putAll(song(s));
                songs.add(m);
            }
            out.add(obj("idx", rank.get("idx"), "type", rank.get("type"), "begin_time", time(rank.get("begin")),
                    "end_time", time(rank.get("end")), "songs", songs));
        }
        return out;
    }

    /** All rank votes, the one ending last at the end (the app keeps the last vcount). */
    private List<Object> votes() {
        List<Map<String, Object>> votes = new ArrayList<>(content.list("votes"));
        votes.sort(Comparator.comparing((Map<String, Object> v) -> content.time(v.get("end"))));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> v : votes) {
            List<Object> songs = new ArrayList<>();
            List<String> ids = songIds(v);
            for (int i = 0; i < ids.size(); i++) {
                Map<String, Object> s = content.find("songs", ids.get(i));
                if (s == null) continue;
                Map<String, Object> m = obj("vidx", v.get("idx"), "sidx", s.get("idx"), "order", String.valueOf(i + 1));
                m.putAll(song(s));
                songs.add(m);
            }
            out.add(obj("idx", v.get("idx"), "type", v.get("type"), "begin_time", time(v.get("begin")), "end_time", time(v.get("end")),
                    "vcount", v.get("vcount"), "songs", songs));
        }
        return out;
    }

    /**
     * One vote per user, song and vote; at most vcount votes per user per day for a rank vote and
     * per instant vote in all.
     */
    private Map<String, Object> voteSong(Http.Request r, LocalDateTime now) {
        State.User u = state.user(r.p("uidx"));
        if (u == null) return refuse("請先登入");
        String vidx = r.p("vidx"), sidx = r.p("sidx");
        Map<String, Object> vote = content.find("votes", vidx);
        boolean instant = vote == null;
        if (instant) vote = content.find("instant_votes", vidx);
        if (vote == null) return refuse("找不到這個投票");
        if (now.isBefore(content.time(vote.get("begin")))) return refuse("投票尚未開始");
        if (!content.isCurrent(vote, now)) return refuse("投票時間已結束");
        if (!songIds(vote).contains(sidx)) return refuse("這首歌不在投票名單中");
        int used = 0;
        for (State.Vote v : state.votes) {
            if (!v.uidx.equals(u.idx) || !v.vidx.equals(vidx)) continue;
            if (v.sidx.equals(sidx)) return refuse("這首歌已經投過了");
            if (instant || v.time.toLocalDate().equals(now.toLocalDate())) used++;
        }
        if (used >= (int) Content.num(vote.get("vcount")))
            return refuse(instant ? "這次投票的票數已用完" : "今天的票已投完，明天再來！");
        State.Vote v = new State.Vote();
        v.uidx = u.idx;
        v.vidx = vidx;
        v.sidx = sidx;
        v.score = r.p("score");
        v.leaver = r.p("leaver");
        v.contact = r.p("contact");
        v.instant = instant;
        v.time = now;
        state.votes.add(v);
        return obj("code", 500);
    }

    private Map<String, Object> like(Http.Request r, boolean on) {
        State.User u = state.user(r.p("uidx"));
        if (u == null) return refuse("請先登入");
        String type = r.p("type"), target = r.p("target_idx");
        String list = type.equals("news") ? "news" : type.equals("program") ? "programs" : null;
        if (list == null) return refuse("無法收藏這個項目");
        if (content.find(list, target) == null) return refuse("找不到要收藏的項目");
        String key = u.idx + "|" + type + "|" + target;
        if (on) state.likes.add(key);
        else state.likes.remove(key);
        return obj("code", 500);
    }

    // ---- coupons ----

    private List<Object> coupons(LocalDateTime now) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : content.list("coupons")) {
            if (!enabled(c) || now.isAfter(content.time(c.get("end")))) continue;
            Map<String, Object> m = obj("idx", c.get("idx"), "type", c.get("type"), "title", c.get("title"), "content", c.get("content"),
                    "limit", c.get("limit"), "remain", c.get("remain"), "create_time", time(c.get("begin")),
                    "begin_time", time(c.get("begin")), "end_time", time(c.get("end")), "cd", c.get("cd"));
            if (c.get("image_url") != null) {
                m.put("image_url", url(c.get("image_url")));
                m.put("coupon_url", url(c.get("coupon_url")));
            }
            out.add(m);
        }
        return out;
    }

    private Map<String, Object> takeCoupon(Http.Request r, LocalDateTime now) {
        State.User u = state.user(r.p("uidx"));
        if (u == null) return refuse("請先登入");
        Map<String, Object> c = content.find("coupons", r.p("cidx"));
        if (c == null || !enabled(c) || !content.isCurrent(c, now)) return refuse("活動已結束");
        if (r.p("version").compareTo(content.text("coupon_min_version")) < 0)
            return obj("code", 205, "url", url(content.text("update_url")));
        if (Content.num(c.get("limit")) == 0) return refuse("這張券不用抽，直接領取即可");
        State.CouponDraw last = null;
        for (State.CouponDraw d : state.couponDraws) {
            if (!d.uidx.equals(u.idx) || !d.cidx.equals(r.p("cidx"))) continue;
            if (d.hit) return refuse("您已經抽中這張券囉！");
            last = d;
        }
        if (Content.num(c.get("remain")) <= 0) return obj("code", 497, "msg", "獎品已全數送出");
        long wait = last == null ? 0 : Duration.between(now, last.time.plusSeconds((long) (Content.num(c.get("cd")) * 60))).getSeconds();
        if (wait > 0) return refuse("請於 " + (wait / 60) + " 分 " + (wait % 60) + " 秒後再抽");
        State.CouponDraw d = new State.CouponDraw();
        d.uidx = u.idx;
        d.cidx = r.p("cidx");
        d.time = now;
        d.hit = state.random.nextDouble() < Content.num(c.get("chance"));
        if (d.hit) {
            d.hitIdx = state.nextId();
            c.put("remain", (long) Content.num(c.get("remain")) - 1);
        }
        state.couponDraws.add(d);
        return ok(obj("hit", d.hit ? "1" : "0", "hit_idx", d.hitIdx));
    }

    private Map<String, Object> submitCouponInfo(Http.Request r) {
        for (State.CouponDraw d : state.couponDraws) {
            if (!d.hit || !d.hitIdx.equals(r.p("hidx")) || !d.uidx.equals(r.p("uidx")) || !d.cidx.equals(r.p("cidx"))) continue;
            if (r.p("name").trim().isEmpty() || r.p("contact").trim().isEmpty()) return refuse("請填寫姓名與電話");
            d.name = r.p("name");
            d.contact = r.p("contact");
            return obj("code", 500);
        }
        return refuse("找不到中獎紀錄");
    }

    // ---- chat ----

    private Map<String, Object> chatMessage(State.ChatMessage m) {
        State.User u = state.users.get(m.uidx);
        return obj("name", u == null || u.name == null || u.name.isEmpty() ? null : u.name, "head_img", u == null ? null : url(u.imageUrl),
                "post_time", m.time.format(DateTimeFormatter.ofPattern("HH:mm")), "content", m.content, "pidx", m.pidx,
                "is_dj", u != null && u.isDj ? "true" : "false");
    }

    /** Stores the message for the program on air at the station and pushes it to its listeners. */
    private Map<String, Object> sendMsg(Http.Request r, LocalDateTime now) {
        State.User u = state.user(r.p("uidx"));
        if (u == null) return refuse("請先登入");
        String station = r.p("station");
        if (content.find("stations", station) == null) return refuse("沒有這個電台");
        if (r.p("msg").trim().isEmpty()) return refuse("請輸入訊息");
        Content.Item air = content.onAir(station, now);
        State.ChatMessage m = new State.ChatMessage();
        m.uidx = u.idx;
        m.station = station;
        m.pidx = air == null ? "" : air.pidx;
        m.content = r.p("msg");
        m.time = now;
        state.chat.add(m);
        Map<String, Object> push = chatMessage(m);
        push.put("station", station);
        servers.chat().sendMessage(station, Json.write(push));
        return obj("code", 500);
    }

    /** Messages to the current airing of the station's program, newest first, and its DJ lines. */
    private Map<String, Object> programMsg(Http.Request r, LocalDateTime now) {
        String station = r.p("station");
        Content.Item air = content.onAir(station, now);
        List<Object> data = new ArrayList<>(), news = new ArrayList<>();
        if (air != null) {
            for (int i = state.chat.size() - 1; i >= 0 && data.size() < 50; i--) {
                State.ChatMessage m = state.chat.get(i);
                if (m.station.equals(station) && m.pidx.equals(air.pidx) && !m.time.isBefore(air.begin)) data.add(chatMessage(m));
            }
            Map<String, Object> program = content.find("programs", air.pidx);
            if (program != null && program.get("news") != null)
                for (Object o : (List<?>) program.get("news")) {
                    Map<?, ?> line = (Map<?, ?>) o;
                    news.add(obj("idx", line.get("idx"), "type", "1", "content", line.get("content")));
                }
        }
        return obj("code", 500, "data", data, "news", news);
    }

    // ---- the 500K prize draw ----

    private long drawWait(State.PrizeDraw p, Map<String, Object> draw, LocalDateTime now) {
        if (p == null || p.last == null) return 0;
        return Math.max(0, Duration.between(now, p.last.plusSeconds((long) (Content.num(draw.get("cd")) * 60))).getSeconds());
    }

    private boolean drawOpen(Map<String, Object> draw, LocalDateTime now) {
        if (draw == null || !content.isCurrent(draw, now)) return false;
        for (Object a : (List<?>) draw.get("awards"))
            if (Content.num(((Map<?, ?>) a).get("count")) > 0) return true;
        return false;
    }

    private Map<String, Object> drawEvent(Http.Request r, LocalDateTime now) {
        String fb = r.p("fb_id");
        if (fb.isEmpty() || fb.equals("-1")) return refuse("請先登入Facebook");
        Map<String, Object> draw = content.map("draw");
        State.PrizeDraw p = state.prizeDraws.get(fb);
        if (p != null && p.award != null)
            return ok(obj("stage", 2, "award_name", p.award, "hit_idx", p.hitIdx, "info", obj("name", p.name, "contact", p.contact)));
        if (!drawOpen(draw, now)) return ok(obj("stage", -1, "msg", draw == null ? "活動已結束" : draw.get("closed_msg")));
        long wait = drawWait(p, draw, now);
        if (wait > 0) return ok(obj("stage", 1, "remain_time", wait, "msg", draw.get("ready_msg")));
        return ok(obj("stage", 0, "msg", draw.get("ready_msg")));
    }

    private Map<String, Object> takeDraw(Http.Request r, LocalDateTime now) {
        String fb = r.p("fb_id");
        if (fb.isEmpty() || fb.equals("-1")) return refuse("請先登入Facebook");
        Map<String, Object> draw = content.map("draw");
        State.PrizeDraw p = state.prizeDraws.get(fb);
        if (p != null && p.award != null) return refuse("您已經中獎囉！");
        if (!drawOpen(draw, now)) return refuse(draw == null ? "活動已結束" : str(draw.get("closed_msg")));
        if (drawWait(p, draw, now) > 0) return refuse(str(draw.get("cd_msg")));
        if (p == null) {
            p = new State.PrizeDraw();
            p.fbId = fb;
            state.prizeDraws.put(fb, p);
        }
        p.uidx = r.p("uidx");
        p.last = now;
        if (state.random.nextDouble() >= Content.num(draw.get("chance"))) return ok(obj("hit", 0, "msg", draw.get("miss_msg")));
        List<Map<String, Object>> left = new ArrayList<>();
        for (Object a : (List<?>) draw.get("awards"))
            if (Content.num(((Map<?, ?>) a).get("count")) > 0) left.add(castMap(a));
        Map<String, Object> award = left.get(state.random.nextInt(left.size()));
        award.put("count", (long) Content.num(award.get("count")) - 1);
        p.award = str(award.get("name"));
        p.hitIdx = state.nextId();
        return ok(obj("hit", 1, "msg", draw.get("hit_msg") + p.award, "hit_idx", p.hitIdx, "info", obj("name", null, "contact", null)));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object o) {
        return (Map<String, Object>) o;
    }

    private Map<String, Object> submitDrawInfo(Http.Request r) {
        State.PrizeDraw p = state.prizeDraws.get(r.p("fb_id"));
        if (p == null || p.award == null || !p.hitIdx.equals(r.p("hit_idx"))) return refuse("找不到中獎紀錄");
        if (r.p("name").trim().isEmpty() || r.p("contact").trim().isEmpty()) return refuse("請填寫姓名與電話");
        p.name = r.p("name");
        p.contact = r.p("contact");
        return obj("code", 500, "msg", "資料已送出");
    }

    // ---- top news and the socket's state ----

    private List<Object> topNews(LocalDateTime now) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : content.list("top_news")) {
            if (!enabled(t) || !content.isCurrent(t, now)) continue;
            out.add(obj("idx", t.get("idx"), "type", t.get("type"), "target_idx", t.get("target_idx"), "target_url", url(t.get("target_url")),
                    "title", t.get("title"), "content", t.get("content"), "image", t.get("image"), "begin_time", time(t.get("begin")),
                    "end_time", time(t.get("end")), "create_time", time(t.get("begin")), "update_time", time(t.get("begin")),
                    "enable", "1", "image_url", url(t.get("image_url")), "image_url_s", url(t.get("image_url_s"))));
        }
        return out;
    }

    /** The socket's 0x42 state; instantNews only when asked, as the app opens a dialog for it. */
    Map<String, Object> socketState(LocalDateTime now, boolean withInstantNews) {
        Map<String, Object> s = obj("live", lives(now), "vote", instantVotes(now, false));
        if (content.map("instant_premiere") != null) s.put("instantPremiere", content.map("instant_premiere"));
        if (withInstantNews && content.map("instant_news") != null) s.put("instantNews", instantNews());
        return s;
    }

    /** What the socket's state depends on: the ids of current lives, votes and the premiere. */
    String stateSignature(LocalDateTime now) {
        StringBuilder sb = new StringBuilder();
        for (Object l : lives(now)) sb.append(((Map<?, ?>) l).get("idx")).append(',');
        sb.append('|');
        for (Object v : instantVotes(now, false)) sb.append(((Map<?, ?>) v).get("idx")).append(',');
        Map<String, Object> premiere = content.map("instant_premiere");
        return sb.append('|').append(premiere == null ? "" : str(premiere.get("idx"))).toString();
    }

    String instantNewsId() {
        Map<String, Object> n = content.map("instant_news");
        return n == null ? "" : str(n.get("idx"));
    }
}
