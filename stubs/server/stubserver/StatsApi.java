// Part of the stand-in servers for local runs and tests: the media-stats API the app's SDK talks
// to (device/auth, device/update, radio/basic_data, log/play, log/playing, log/stop). Form POSTs;
// replies are {"code":200,"data":{...}}. A known device whose "token" header does not match its
// last token gets code 304 (the SDK then signs in again and retries); requests without daid or
// token pass, because the app's first basic_data leaves before its auth has answered.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stubserver.Content.str;
import static stubserver.Json.obj;

final class StatsApi implements HttpHandler {
    private final StubServers servers;
    private final Content content;
    private final State state;

    StatsApi(StubServers servers) {
        this.servers = servers;
        this.content = servers.content();
        this.state = servers.state();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Http.Request r = Http.read(ex, ex.getRequestURI().getPath().substring(1));
            Map<String, Object> reply;
            synchronized (content) {
                reply = answer(r, Content.now());
            }
            if (StubServers.LOG) System.err.println("[stub stats] " + r.path + " " + r.params + " -> " + Json.write(reply));
            if (reply == null) Http.json(ex, 404, obj("code", 404, "msg", "no such API: " + r.path));
            else Http.json(ex, 200, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            Http.json(ex, 500, obj("code", 0, "msg", String.valueOf(e)));
        }
    }

    private static Map<String, Object> ok(Object data) {
        return obj("code", 200, "data", data);
    }

    private Map<String, Object> answer(Http.Request r, LocalDateTime now) {
        if (r.path.equals("device/auth")) return auth(r);
        String daid = r.p("daid"), token = r.header("token");
        State.Device device = state.devices.get(daid);
        boolean anonymous = daid.isEmpty() || daid.equals("-1");
        if (!anonymous && (device == null || !token.isEmpty() && !token.equals(device.token)))
            return obj("code", 304, "msg", "token expired");
        switch (r.path) {
            case "device/update":
                if (device == null) return obj("code", 400, "msg", "unknown device");
                for (String k : new String[]{"birth", "age", "gender", "career", "city"})
                    if (r.has(k)) device.info.put(k, r.p(k));
                return ok(obj());
            case "radio/basic_data":
                return ok(obj("media", media(), "dj", servers.radio().djs(), "program", servers.radio().programs(),
                        "program_item", servers.radio().programItems(now),
                        "check_playing_time", ((Map<?, ?>) content.data.get("sdk")).get("check_playing_time"),
                        "update_time", now.atOffset(Content.ZONE).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ"))));
            case "log/play": {
                boolean known = false;
                for (Map<String, Object> s : content.list("stations")) known |= str(s.get("media")).equals(r.p("_media"));
                if (!known) return obj("code", 400, "msg", "unknown media");
                State.PlayLog log = new State.PlayLog();
                log.id = state.nextId();
                log.daid = daid;
                log.media = r.p("_media");
                log.start = log.last = now;
                state.playLogs.put(log.id, log);
                return ok(obj("_log", log.id));
            }
            case "log/playing":
            case "log/stop": {
                State.PlayLog log = state.playLogs.get(r.p("_log"));
                if (log == null) return obj("code", 400, "msg", "unknown log");
                if (r.path.equals("log/stop")) log.stop = now;
                else log.beats++;
                log.last = now;
                return ok(obj());
            }
            default:
                return null;
        }
    }

    /** Checks app_key/app_secret (498 if unknown) and issues a daid and a fresh token. */
    private Map<String, Object> auth(Http.Request r) {
        boolean valid = false;
        for (Object o : (List<?>) ((Map<?, ?>) content.data.get("sdk")).get("apps")) {
            Map<?, ?> app = (Map<?, ?>) o;
            valid |= str(app.get("app_key")).equals(r.p("app_key")) && str(app.get("app_secret")).equals(r.p("app_secret"));
        }
        if (!valid) return obj("code", 498, "msg", "app_key or app_secret invalid");
        String deviceId = r.p("device_id");
        State.Device device = null;
        if (!deviceId.isEmpty() && !deviceId.equals("unknown"))
            for (State.Device d : state.devices.values())
                if (deviceId.equals(d.deviceId) && r.p("app_id").equals(d.appId)) device = d;
        if (device == null) {
            device = new State.Device();
            device.daid = "D" + state.nextId();
            device.deviceId = deviceId;
            device.appId = r.p("app_id");
            state.devices.put(device.daid, device);
        }
        for (String k : new String[]{"sdk_version", "platform", "os", "os_version", "device_name", "app_version"})
            if (r.has(k)) device.info.put(k, r.p(k));
        device.token = UUID.randomUUID().toString();
        return ok(obj("daid", device.daid, "token", device.token));
    }

    /** The stations' streams: id hitfm_N and the URL the player opens. */
    private List<Object> media() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> s : content.list("stations"))
            out.add(obj("id", s.get("media"), "source", servers.origin() + "/stream/" + s.get("media"),
                    "name", s.get("name") + " " + s.get("frequency"), "station", s.get("idx")));
        return out;
    }
}
