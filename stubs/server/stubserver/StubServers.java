// Part of the stand-in servers for local runs and tests: starts, on 127.0.0.1, the radio API
// (plus the images, sounds and uploads its data points at), the media-stats API and the chat
// socket, all sharing one Content (data.json) and one State. The app finds them through the
// system properties hitfm.api = apiBase(), olis.api = statsBase(), chat.host = 127.0.0.1 and
// chat.port = chatPort().
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.LocalDateTime;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class StubServers {
    /** -Dstubserver.log=true prints every API request and its reply to stderr. */
    static final boolean LOG = Boolean.getBoolean("stubserver.log");
    private static final ThreadFactory DAEMONS = r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    };

    private final Content content;
    private final State state;
    private final RadioApi radio;
    private final HttpServer api, stats;
    private final ChatServer chat;
    private final ExecutorService pool = Executors.newCachedThreadPool(DAEMONS);
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(DAEMONS);
    private String lastSignature, lastInstantNews;

    private StubServers(Content content, int apiPort, int statsPort, int chatPort) throws IOException {
        this.content = content;
        this.state = new State(content);
        this.radio = new RadioApi(this);
        InetAddress local = InetAddress.getByName("127.0.0.1");
        api = HttpServer.create(new InetSocketAddress(local, apiPort), 0);
        try {
            stats = HttpServer.create(new InetSocketAddress(local, statsPort), 0);
        } catch (IOException e) {
            api.stop(0);
            throw e;
        }
        try {
            chat = new ChatServer(this, chatPort);
        } catch (IOException e) {
            api.stop(0);
            stats.stop(0);
            throw e;
        }
        api.createContext("/", radio);
        stats.createContext("/", new StatsApi(this));
        api.setExecutor(pool);
        stats.setExecutor(pool);
        api.start();
        stats.start();
        synchronized (content) {
            lastSignature = radio.stateSignature(Content.now());
            lastInstantNews = radio.instantNewsId();
        }
        timer.scheduleWithFixedDelay(this::checkState, 3, 3, TimeUnit.SECONDS);
    }

    /** Starts all three on free ports of 127.0.0.1. */
    public static StubServers start() throws IOException {
        return start(0, 0, 0);
    }

    /** Starts all three on the given ports of 127.0.0.1 (0 = any free port). */
    public static StubServers start(int apiPort, int statsPort, int chatPort) throws IOException {
        return new StubServers(Content.load(), apiPort, statsPort, chatPort);
    }

    /** "http://127.0.0.1:<apiPort>/radio_api/index.php/" */
    public String apiBase() {
        return origin() + RadioApi.PREFIX;
    }

    /** "http://127.0.0.1:<statsPort>/" */
    public String statsBase() {
        return "http://127.0.0.1:" + stats.getAddress().getPort() + "/";
    }

    public int chatPort() {
        return chat.port();
    }

    /**
     * The served content: the tree read from data.json (see Content for how to change it while
     * the servers run, holding its lock).
     */
    public Content content() {
        return content;
    }

    /** What the servers have learnt so far (users, messages, votes, draws ...); lock content() to read it. */
    public State state() {
        return state;
    }

    /** Sends the current live/vote state (0x42) to every app registered on the chat socket. */
    public void pushState() {
        chat.sendState(stateJson(false));
    }

    /** The station ("1".."5") that the user's app is registered on at the chat socket, or null. */
    public String registeredStation(String uidx) {
        return chat.registeredStation(uidx);
    }

    public void stop() {
        timer.shutdownNow();
        chat.stop();
        api.stop(0);
        stats.stop(0);
        pool.shutdownNow();
    }

    /** "http://127.0.0.1:<apiPort>", the prefix of every URL served here. */
    String origin() {
        return "http://127.0.0.1:" + api.getAddress().getPort();
    }

    RadioApi radio() {
        return radio;
    }

    ChatServer chat() {
        return chat;
    }

    String stateJson(boolean withInstantNews) {
        synchronized (content) {
            return Json.write(radio.socketState(Content.now(), withInstantNews));
        }
    }

    /**
     * Every few seconds: when a live or instant vote starts or ends (or the premiere changes), or
     * a new instant news item appears, everyone gets the new state.
     */
    private void checkState() {
        try {
            String signature, news;
            synchronized (content) {
                LocalDateTime now = Content.now();
                signature = radio.stateSignature(now);
                news = radio.instantNewsId();
            }
            boolean newNews = !news.isEmpty() && !news.equals(lastInstantNews);
            if (newNews || !signature.equals(lastSignature)) chat.sendState(stateJson(newNews));
            lastSignature = signature;
            lastInstantNews = news;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Serves until killed. Ports: api, stats, chat (default 8080 8456 9000). */
    public static void main(String[] args) throws IOException, InterruptedException {
        StubServers s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? Integer.parseInt(args[1]) : 8456,
                args.length > 2 ? Integer.parseInt(args[2]) : 9000);
        System.out.println("hitfm.api=" + s.apiBase());
        System.out.println("olis.api=" + s.statsBase());
        System.out.println("chat.host=127.0.0.1");
        System.out.println("chat.port=" + s.chatPort());
        Thread.currentThread().join();
    }
}
