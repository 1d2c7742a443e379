// Part of the stand-in servers for local runs and tests: what the servers learn while they run
// (users, chat messages, news comments, votes, likes, coupon draws, the prize draw, listening
// logs, media-stats devices and play logs, uploaded pictures). Guarded by the Content's lock.
package stubserver;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class State {

    public static final class User {
        public String idx, phoneType, fbId, name, sex, birth, email, imageUrl, career, city, token;
        public boolean isDj;
        public LocalDateTime updated = Content.now();
    }

    public static final class ChatMessage {
        public String uidx, station, pidx, content;
        public LocalDateTime time;
    }

    public static final class Comment {
        public String idx, nidx, uidx, leaver, contact, content, parent, imageUrl;
        public LocalDateTime time;
    }

    public static final class Vote {
        public String uidx, vidx, sidx, score, leaver, contact;
        public boolean instant;
        public LocalDateTime time;
    }

    /** One TakeCoupon draw; a win has hitIdx and later the SubmitInfo contact. */
    public static final class CouponDraw {
        public String uidx, cidx, hitIdx, name, contact;
        public boolean hit;
        public LocalDateTime time;
    }

    /** The 500K prize draw of one Facebook user. */
    public static final class PrizeDraw {
        public String fbId, uidx, award, hitIdx, name, contact;
        public LocalDateTime last;
    }

    public static final class ListenLog {
        public String uidx, station, beg, end;
    }

    public static final class Device {
        public String daid, token, deviceId, appId;
        public final Map<String, String> info = new LinkedHashMap<>();
    }

    public static final class PlayLog {
        public String id, daid, media;
        public LocalDateTime start, last, stop;
        public int beats;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final List<ChatMessage> chat = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<Vote> votes = new ArrayList<>();
    /** "uidx|type|target_idx" */
    public final Set<String> likes = new LinkedHashSet<>();
    public final List<CouponDraw> couponDraws = new ArrayList<>();
    /** by fb_id */
    public final Map<String, PrizeDraw> prizeDraws = new LinkedHashMap<>();
    public final List<ListenLog> listenLogs = new ArrayList<>();
    public final Map<String, Device> devices = new LinkedHashMap<>();
    public final Map<String, PlayLog> playLogs = new LinkedHashMap<>();
    public final Map<String, Http.Part> uploads = new LinkedHashMap<>();
    /** Decides coupon and prize draws; replace it with a seeded one for repeatable runs. */
    public Random random = new Random();

    private int nextUser = 1001;
    private int nextId = 1;

    State(Content content) {
        for (Map<String, Object> u : content.list("users")) {
            User user = new User();
            user.idx = Content.str(u.get("idx"));
            user.name = (String) u.get("name");
            user.fbId = (String) u.get("fb_id");
            user.imageUrl = (String) u.get("image_url");
            user.isDj = Boolean.TRUE.equals(u.get("is_dj"));
            users.put(user.idx, user);
            nextUser = Math.max(nextUser, Integer.parseInt(user.idx) + 1);
        }
    }

    public User createUser() {
        User u = new User();
        u.idx = String.valueOf(nextUser++);
        users.put(u.idx, u);
        return u;
    }

    /**
     * The user with this idx. A numeric idx this run has not issued (the app keeps its idx
     * across server restarts) is taken over as a new user; "-1", "" and other text give null.
     */
    public User user(String idx) {
        User u = users.get(idx);
        if (u != null || !idx.matches("[1-9][0-9]{0,8}")) return u;
        u = new User();
        u.idx = idx;
        users.put(idx, u);
        nextUser = Math.max(nextUser, Integer.parseInt(idx) + 1);
        return u;
    }

    /** The most recently updated user with this Facebook id, or null. */
    public User userByFb(String fbId) {
        User found = null;
        for (User u : users.values())
            if (fbId.equals(u.fbId) && (found == null || !u.updated.isBefore(found.updated))) found = u;
        return found;
    }

    /** A new id for comments, hits, logs and uploads. */
    public String nextId() {
        return String.valueOf(nextId++);
    }
}
