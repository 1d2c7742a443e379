/*
 * Robolectric tests that drive the app's MainActivity against stub servers, covering the chat, the
 * live video, live and vote state pushed over the socket, instant votes and instant news. Each
 * test starts the app on a channel through start, which waits until the radio page has a program
 * and the server has registered the app at that station. Tests read the servers' content and
 * state, and change them, only inside blocks locked on the content object. Each change made
 * through set or add pushes an undo, and tearDown replays those newest first. Other helpers play a
 * second app on the chat socket, or the web side of the YouTube player.
 */
package com.jalridex.hitofm;

import static com.jalridex.hitofm.AppRun.dialogWith;
import static com.jalridex.hitofm.AppRun.find;
import static com.jalridex.hitofm.AppRun.hasText;
import static com.jalridex.hitofm.AppRun.resId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalridex.hitofm.Tools.GlobeTimeService;
import com.jalridex.hitofm.adapter.RadioChat_ListAdapter;
import com.jalridex.hitofm.dialog.LiveMenuDialog;
import com.jalridex.hitofm.dialog.LoginDialog;
import com.jalridex.hitofm.dialog.SocketDialog;
import com.jalridex.hitofm.fragment.EventsDetailFragment;
import com.jalridex.hitofm.fragment.GiftDetailFragment;
import com.jalridex.hitofm.fragment.RadioChatFragment;
import com.jalridex.hitofm.fragment.RadioFragment;
import com.jalridex.hitofm.fragment.RadioVoteFragment;
import com.jalridex.hitofm.fragment.U2Fragment;
import com.jalridex.hitofm.fragment.VideoDetailFragment;
import com.jalridex.hitofm.fragment.VideoFragment;
import com.jalridex.socket.Olisocket;
import com.nineoldandroids.animation.ValueAnimator;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.Content;
import stubserver.State;
import stubserver.StubServers;

/**
 * Runs under Robolectric, so views, shared preferences, the connectivity service and started
 * activities are shadows that the tests can read and drive directly.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatLiveTest {
    /** Undoes this test's changes to the shared server content, newest first. */
    private final Deque<Runnable> undo = new ArrayDeque<>();
    /**
     * Sockets opened by otherApp; tearDown closes them, which makes each reader thread's blocking
     * read throw and end.
     */
    private final List<Socket> otherApps = new ArrayList<>();
    /**
     * Network callbacks that playerReady has already told of a network. Set.add returns false for
     * one seen before, so a second player view (the fullscreen one) does not report the network
     * twice to the same callback.
     */
    private final Set<ConnectivityManager.NetworkCallback> networkTold = new HashSet<>();
    /**
     * Set only by the live fullscreen test; tearDown pauses, stops and destroys it when it is not
     * null.
     */
    private ActivityController<U2Activity> fullscreen;

    @Before
    public void setUp() {
        // Animations left running by an earlier test would hold up this test's (see RadioPageTest).
        ValueAnimator.clearAllAnimations();
        // The first-run login prompt was already seen on an earlier run.
        RuntimeEnvironment.getApplication().getSharedPreferences("record", Context.MODE_PRIVATE)
                .edit().putBoolean("showFirstLoginDialog", false).commit();
    }

    /**
     * The activity goes first, then the app run and animations, then the other apps' sockets;
     * content is restored last, under the same lock the tests use.
     */
    @After
    public void tearDown() throws IOException {
        // Null in every test that never opened the fullscreen player.
        if (fullscreen != null)
            fullscreen.pause().stop().destroy();
        AppRun.close();
        ValueAnimator.clearAllAnimations();
        // A closed socket makes the reader's readInt throw IOException, which ends that thread.
        for (Socket socket : otherApps)
            socket.close();
        // Newest first, so two changes to one key restore the oldest value: set(m, "a", 1) then
        // set(m, "a", 2) undoes to 1 and then to the value before the test.
        synchronized (content()) {
            while (!undo.isEmpty())
                undo.pop().run();
        }
    }

    // ---- server content, changed for one test ----

    private static Content content() throws IOException {
        // Every synchronized block in this class locks on this object.
        return AppRun.servers().content();
    }

    /**
     * The old value is null when the key was absent, so the undo puts the key back with a null
     * value rather than removing it.
     */
    private void set(Map<String, Object> map, String key, Object value) throws IOException {
        synchronized (content()) {
            Object old = map.put(key, value);
            undo.push(() -> map.put(key, old));
        }
    }

    /** Adds an item to a list of the content (until the test ends) and returns it. */
    private Map<String, Object> add(String list, Object... keyValues) throws IOException {
        // keyValues alternates key and value and keeps that order; a trailing key with no value
        // makes keyValues[i + 1] throw.
        Map<String, Object> item = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2)
            item.put((String) keyValues[i], keyValues[i + 1]);
        synchronized (content()) {
            List<Map<String, Object>> items = content().list(list);
            items.add(item);
            // List.remove matches by equals, and a LinkedHashMap equals any map with the same
            // entries, so the first equal item is the one removed.
            undo.push(() -> items.remove(item));
        }
        return item;
    }

    /**
     * Pushes no undo; it is used on items from add, whose own undo then finds nothing left to
     * remove.
     */
    private static void remove(String list, Map<String, Object> item) throws IOException {
        synchronized (content()) {
            content().list(list).remove(item);
        }
    }

    /** A message to the program now on air at the station, as if the user had sent it before. */
    private static void postedBefore(String uidx, String station, String text) throws IOException {
        // The pidx is that of the program on air now at the station, so the message belongs to the
        // program the chat page loads.
        synchronized (content()) {
            State.ChatMessage message = new State.ChatMessage();
            message.uidx = uidx;
            message.station = station;
            message.pidx = content().onAir(station, Content.now()).pidx;
            message.content = text;
            message.time = Content.now();
            AppRun.servers().state().chat.add(message);
        }
    }

    /**
     * Collects every message in the server state's chat from this uidx, in the order the state
     * holds them.
     */
    private static List<State.ChatMessage> sent(String uidx) throws IOException {
        List<State.ChatMessage> sent = new ArrayList<>();
        synchronized (content()) {
            for (State.ChatMessage message : AppRun.servers().state().chat)
                if (message.uidx.equals(uidx))
                    sent.add(message);
        }
        return sent;
    }

    /**
     * The song ids (sidx) this user has voted for in poll vidx, in the order of the state's votes.
     */
    private static List<String> votes(String uidx, String vidx) throws IOException {
        List<String> songs = new ArrayList<>();
        synchronized (content()) {
            for (State.Vote vote : AppRun.servers().state().votes)
                if (vote.uidx.equals(uidx) && vote.vidx.equals(vidx))
                    songs.add(vote.sidx);
        }
        return songs;
    }

    // ---- the app ----

    /** Starts the app on the channel (0 = station 1), not on its first run, registered at the socket. */
    private static MainActivity start(int channel) throws Exception {
        // The app reads the channel from these preferences when it starts, so it is written before
        // the launch.
        RuntimeEnvironment.getApplication().getSharedPreferences("record", Context.MODE_PRIVATE)
                .edit().putInt("channel", channel).commit();
        MainActivity activity = AppRun.launch(false);
        StubServers servers = AppRun.servers();
        // Channel 0 is station "1", so start(4) waits for registration at station "5".
        String station = String.valueOf(channel + 1);
        // Waits up to 30 s for both the loaded program and the server's registration of this app's
        // uidx at the station.
        assertTrue(AppRun.waitFor(() -> radio().pidx != null && station.equals(servers.registeredStation(uidx(activity))), 30000));
        return activity;
    }

    private static String uidx(Context context) {
        // "-1" is returned when no uidx is stored; the sending test writes "-1" itself to stand
        // for a missing user id.
        return context.getSharedPreferences("record", Context.MODE_PRIVATE).getString("uidx", "-1");
    }

    private static RadioFragment radio() {
        // The radio page is at the bottom of RadioStack; the chat and vote pages are pushed on top
        // of it.
        return (RadioFragment) MainActivity.RadioStack.getFirst();
    }

    private static View radioView(int id) {
        return radio().getView().findViewById(id);
    }

    /** The page on top of the radio page, once its view is up. */
    private static <T extends Fragment> T radioPage(Class<T> type) {
        // Null while the top page is of another type or has no view yet, so waitFor can poll on
        // it.
        Fragment last = MainActivity.RadioStack.getLast();
        return type.isInstance(last) && last.getView() != null ? type.cast(last) : null;
    }

    private static U2Fragment u2() {
        // The video is the fragment in the U2Content container; it counts only once its view
        // exists.
        Fragment f = MainActivity.supportFragmentManager.findFragmentById(R.id.U2Content);
        return f instanceof U2Fragment && f.getView() != null ? (U2Fragment) f : null;
    }

    /**
     * Needs all three: the fragment, its videoID argument matching, and the container on screen.
     */
    private static boolean playsVideo(String id) {
        return u2() != null && id.equals(u2().getArguments().getString("videoID"))
                && MainActivity.U2Content.getVisibility() == View.VISIBLE;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list's rows, as its adapter hands them to the list. */
    private static List<View> rows(ListView list) {
        // Each row is built fresh by the adapter with no view to reuse, so this works without the
        // list being laid out or scrolled.
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(list.getAdapter().getView(i, null, list));
        return rows;
    }

    /**
     * Returns the first row whose message text matches exactly, or null when there is none.
     */
    private static View chatRow(ListView list, String message) {
        for (View row : rows(list))
            if (text(row, R.id.message).equals(message))
                return row;
        return null;
    }

    /**
     * Plays the web side of a YouTube player view: the platform reports the network the player
     * view waits for, its page then reports through the JavaScript bridge that the player is ready,
     * and (unless second is null) the second it plays at.
     */
    private WebView playerReady(View root, String second) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Iterates over a copy, so the callback list can change while the callbacks run.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks()))
            if (networkTold.add(callback))
                callback.onAvailable(connectivity.getActiveNetwork());
        // The first WebView under root is taken as the player.
        WebView web = find(root, WebView.class);
        // The player is told of the network on the main looper and only then loads its page.
        assertTrue(AppRun.waitFor(() -> shadowOf(web).getJavascriptInterface("YouTubePlayerBridge") != null, 5000));
        // The bridge is the object the player's page calls through JavaScript; calling it here
        // stands in for the page.
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(web).getJavascriptInterface("YouTubePlayerBridge");
        // The API-ready call comes before sendReady, in the order a loaded page makes them.
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        if (second != null)
            bridge.sendVideoCurrentTime(second);
        // Lets the app run for 200 ms so the bridge calls take effect before the caller checks.
        AppRun.run(200);
        return web;
    }

    /**
     * A second app on the chat socket: registers as the app does and keeps the frames it is sent
     * ({cmd, payload}).
     */
    private List<String[]> otherApp(String uidx, String station) throws IOException {
        // A plain socket to the stub chat server on the loopback address.
        Socket socket = new Socket("127.0.0.1", AppRun.servers().chatPort());
        otherApps.add(socket);
        List<String[]> frames = new CopyOnWriteArrayList<>();
        // The JSON is built by concatenation, so uidx and station go in as they are, without
        // escaping.
        byte[] body = ("{\"idx\":\"" + uidx + "\",\"station\":\"" + station + "\"}").getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        // A frame is a 4-byte big-endian length, then a cmd byte, then the body; the length counts
        // the cmd byte and the body. A 30-byte body gives a 35-byte frame whose length field is
        // 31; cmd 0x00 carries the registration.
        out.write(ByteBuffer.allocate(5 + body.length).putInt(1 + body.length).put((byte) 0x00).put(body).array());
        out.flush();
        Thread reader = new Thread(() -> {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                while (true) {
                    // Reads one frame at a time: its length, then exactly that many bytes, with
                    // frame[0] the cmd and the rest the UTF-8 payload.
                    byte[] frame = new byte[in.readInt()];
                    in.readFully(frame);
                    // The cmd is stored as the decimal text of a signed byte, so 0x41 becomes
                    // "65"; last compares against the same form, and a cmd above 0x7F would come
                    // out negative.
                    frames.add(new String[]{String.valueOf(frame[0]), new String(frame, 1, frame.length - 1, StandardCharsets.UTF_8)});
                }
            } catch (IOException e) {
                // closed at the end of the test
            }
        });
        // A daemon thread, so a reader still blocked cannot keep the JVM running.
        reader.setDaemon(true);
        reader.start();
        return frames;
    }

    /** The payload of the newest frame with the cmd, or null. */
    private static String last(List<String[]> frames, int cmd) {
        // Scans every frame and keeps overwriting, so the newest match wins; frames is a
        // CopyOnWriteArrayList, so the reader can add while this runs.
        String payload = null;
        for (String[] frame : frames)
            if (frame[0].equals(String.valueOf(cmd)))
                payload = frame[1];
        return payload;
    }

    // ---- 1. chat ----

    @Test
    public void theChatShowsTheProgramsMessagesAndASentOneReachesEveryAppOnTheStation() throws Exception {
        // The nanoTime suffix keeps these messages apart from those of other tests and runs
        // against the same servers.
        String tag = " " + System.nanoTime();
        String djLine, firstDj;
        int djLines;
        synchronized (content()) {
            // Station "1" is the one start(0) opens.
            Content.Item onAir = content().onAir("1", Content.now());
            // djs is a comma-separated list of ids; the first id is looked up for its name.
            firstDj = (String) content().find("djs", onAir.djs.split(",")[0]).get("name");
            @SuppressWarnings("unchecked")
            List<Object> news = (List<Object>) content().find("programs", onAir.pidx).get("news");
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("idx", "90");
            line.put("content", djLine = "DJ的話" + tag);
            news.add(line);
            // Counted after the new line is in, so it is the number of DJ lines that later end the
            // message list.
            djLines = news.size();
            undo.push(() -> news.remove(line));
        }
        // The tests below show uidx 501 as DJ 阿傑 and 880001 as a guest.
        postedBefore("501", "1", "DJ留言" + tag);
        postedBefore("880001", "1", "聽眾留言" + tag);
        MainActivity activity = start(0);
        // At least the two messages and the one added DJ line.
        assertTrue(AppRun.waitFor(() -> radio().msgList.size() >= 3, 10000));

        radioView(R.id.player_chat).performClick();

        assertTrue(AppRun.waitFor(() -> radioPage(RadioChatFragment.class) != null, 5000));
        RadioChatFragment chat = radioPage(RadioChatFragment.class);
        ListView list = chat.listview;
        // A guest is asked once to log in; it may then chat as 訪客.
        assertNotNull(AppRun.shown(LoginDialog.class));
        View guest = chatRow(list, "聽眾留言" + tag);
        assertTrue(text(guest, R.id.name).startsWith("訪客 "));
        assertEquals(R.drawable.msg_bg, resId(guest.findViewById(R.id.message).getBackground()));
        View dj = chatRow(list, "DJ留言" + tag);
        assertTrue(text(dj, R.id.name).startsWith("DJ 阿傑 "));
        assertEquals(R.drawable.msg_bg_bottom, resId(dj.findViewById(R.id.message).getBackground()));
        // An opaque red text colour that sets the DJ's message apart from the guest's.
        assertEquals(0xFFF11919, ((TextView) dj.findViewById(R.id.message)).getCurrentTextColor());
        // The program's DJ lines come last, under the first DJ's name.
        View line = rows(list).get(list.getAdapter().getCount() - 1);
        assertEquals(djLine, text(line, R.id.message));
        assertEquals(firstDj + " ", text(line, R.id.name));
        assertEquals(R.drawable.msg_bg_bottom, resId(line.findViewById(R.id.message).getBackground()));

        // Another app joins the station: both are told how many listen there.
        List<String[]> other = otherApp("880002", "1");
        Button counter = chat.getView().findViewById(R.id.live_counter);
        // Waits until the newest 0x41 payload the other app got equals the counter's text, so both
        // apps show the same count.
        assertTrue(AppRun.waitFor(() -> last(other, 0x41) != null && last(other, 0x41).equals(counter.getText().toString()), 10000));
        assertTrue(Integer.parseInt(counter.getText().toString()) >= 2);

        String message = "大家好" + tag;
        EditText edit = chat.getView().findViewById(R.id.edit);
        edit.setText(message);
        chat.getView().findViewById(R.id.enter).performClick();

        // The message has to reach the other app in a 0x40 frame and also show in this app's own
        // list.
        assertTrue(AppRun.waitFor(() -> last(other, 0x40) != null && last(other, 0x40).contains(message)
                && chatRow(list, message) != null, 10000));
        // The field is cleared once the message has gone.
        assertEquals("", edit.getText().toString());
        assertTrue(text(chatRow(list, message), R.id.name).startsWith("訪客 "));
        // It goes above the DJ lines.
        assertEquals(message, radio().msgList.get(radio().msgList.size() - 1 - djLines).get("content"));
        // The server holds exactly one message from this user, at station "1".
        List<State.ChatMessage> sent = sent(uidx(activity));
        assertEquals(1, sent.size());
        assertEquals("1", sent.get(0).station);
        assertEquals(message, sent.get(0).content);

        // At a program's end the page empties the list itself (the DJ lines too); a message then
        // still goes in.
        radio().initData(true, false);
        String next = "下一個節目" + tag;
        edit.setText(next);
        chat.getView().findViewById(R.id.enter).performClick();
        // Exactly one entry, so the DJ lines are not put back after the list is emptied.
        assertTrue(AppRun.waitFor(() -> radio().msgList.size() == 1, 10000));
        assertEquals(next, radio().msgList.get(0).get("content"));

        // A row marked as an advertisement shows that banner.
        LinkedList<Map<String, String>> ads = new LinkedList<>();
        // An adapter over one row marked "1" as an advertisement checks the banner on its own,
        // apart from the chat.
        ads.add(new HashMap<>(Map.of("advertisement", "1")));
        View banner = new RadioChat_ListAdapter(activity, ads, R.layout.radio_chat_item, null, null).getView(0, null, list).findViewById(R.id.ADimage);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner is 128 converted through getPX.
        assertEquals(MainActivity.getPX(128), banner.getLayoutParams().height);
    }

    @Test
    public void aMessageIsSentOnlyWhenNotEmptyWithAUserIdAndANetwork() throws Exception {
        MainActivity activity = start(0);
        String uidx = uidx(activity);
        radioView(R.id.player_chat).performClick();
        assertTrue(AppRun.waitFor(() -> radioPage(RadioChatFragment.class) != null, 5000));
        View chat = radioPage(RadioChatFragment.class).getView();
        EditText edit = chat.findViewById(R.id.edit);
        View enter = chat.findViewById(R.id.enter);

        // An empty field brings up a hint instead of sending.
        enter.performClick();
        assertTrue(AppRun.waitFor(() -> dialogWith("您還沒有輸入任何訊息唷！") != null, 5000));
        dialogWith("您還沒有輸入任何訊息唷！").findViewById(R.id.confirm).performClick();
        // The hint is gone once no fragment is left under the tag "HintDialog".
        assertTrue(AppRun.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("HintDialog") == null, 5000));

        String message = "離線時 " + System.nanoTime();
        edit.setText(message);
        // With the stored uidx at "-1" the click sends nothing and the text stays in the field;
        // the real id is put back right after.
        activity.getSharedPreferences("record", Context.MODE_PRIVATE).edit().putString("uidx", "-1").commit();
        enter.performClick();
        assertEquals(message, edit.getText().toString());
        activity.getSharedPreferences("record", Context.MODE_PRIVATE).edit().putString("uidx", uidx).commit();

        // The app asks the application's connectivity service.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes the app show the hint and keep the text.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        enter.performClick();
        assertTrue(AppRun.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("HintDialog") != null, 5000));
        assertEquals(message, edit.getText().toString());

        // The saved network comes back, so this click sends.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        enter.performClick();
        // sent throws IOException, which a lambda here cannot pass on, so it is wrapped in an
        // AssertionError.
        assertTrue(AppRun.waitFor(() -> {
            try {
                return !sent(uidx).isEmpty();
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }, 10000));
        // Exactly one message, so none of the three refused clicks reached the server.
        assertEquals(1, sent(uidx).size());
        assertEquals(message, sent(uidx).get(0).content);
    }

    // ---- 2. live ----

    @Test
    public void theLiveOnAirPlaysInsteadOfTheRadioAndFullscreenResumesAtTheSameSecond() throws Exception {
        MainActivity activity = start(0);
        View live = radioView(R.id.player_live);
        // On station 1 the live button shows once the app knows a live is on air.
        assertTrue(AppRun.waitFor(() -> live.getVisibility() == View.VISIBLE, 10000));

        live.performClick();

        assertTrue(AppRun.waitFor(() -> playsVideo("live0000001"), 5000));
        // While the video plays the radio is muted.
        assertTrue(MainActivity.mRadioService.getIsMute());
        assertEquals("北部現場直播", radio().program_name.getText().toString());
        U2Fragment u2 = u2();
        // The inline player reports second 42.5.
        WebView web = playerReady(u2.getView(), "42.5");
        // The player's fullscreen button: the web view shows its fullscreen view.
        shadowOf(web).getWebChromeClient().onShowCustomView(new View(activity), () -> shadowOf(web).getWebChromeClient().onHideCustomView());

        // The fullscreen activity is started for a result, with the video id and the second it was
        // at.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(U2Activity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("live0000001", started.intent.getStringExtra("videoID"));
        // The "TimeMillis" extra carries the 42.5 the inline player reported.
        assertEquals(42.5f, started.intent.getFloatExtra("TimeMillis", 0), 0);
        // The fullscreen activity is built from the very intent the app started.
        fullscreen = Robolectric.buildActivity(U2Activity.class, started.intent).setup();
        // No second is given here, so the fullscreen player's own time is reported on the next
        // line.
        WebView full = playerReady(fullscreen.get().getWindow().getDecorView(), null);
        ((YouTubePlayerBridge) shadowOf(full).getJavascriptInterface("YouTubePlayerBridge")).sendVideoCurrentTime("57.25");
        AppRun.run(200);

        // Back ends the fullscreen activity with result code 222 and the second it reached.
        fullscreen.get().onBackPressed();

        assertEquals(222, shadowOf(fullscreen.get()).getResultCode());
        // The result is handed back to the main activity by hand, from the fullscreen activity's
        // shadow.
        shadowOf(activity).receiveResult(started.intent, shadowOf(fullscreen.get()).getResultCode(), shadowOf(fullscreen.get()).getResultIntent());
        AppRun.run(200);
        assertFalse(MainActivity.isU2FullScreen.get());
        // The inline player now holds 57.25, the second reached in fullscreen.
        assertEquals(57.25f, (float) ReflectionHelpers.getField(u2, "TimeMillis"), 0);

        // Live off: the radio plays again.
        live.performClick();
        // A second tap on the live button turns the live off.
        assertTrue(AppRun.waitFor(() -> MainActivity.U2Content.getVisibility() == View.GONE && !MainActivity.mRadioService.getIsMute(), 5000));
    }

    @Test
    public void theLiveMenuPicksAnotherStreamAndThePremiereShareStaysOnScreen() throws Exception {
        // Channel 2 is station "3".
        start(2);
        View live = radioView(R.id.player_live), share = radioView(R.id.player_share_first);
        assertTrue(AppRun.waitFor(() -> live.getVisibility() == View.VISIBLE && share.getVisibility() == View.VISIBLE, 10000));

        live.performClick();

        assertTrue(AppRun.waitFor(() -> playsVideo("live0000002"), 5000));
        String liveTimes;
        synchronized (content()) {
            Map<String, Object> item = content().find("lives", "2");
            // Takes characters 11 to 15 of each time text and joins them with " - ", the form the
            // program time view shows.
            liveTimes = content().timeText(item.get("begin")).substring(11, 16) + " - " + content().timeText(item.get("end")).substring(11, 16);
        }
        assertEquals(liveTimes, ((TextView) radioView(R.id.program_time)).getText().toString());
        // The share button's right edge, translation included, stays within the radio page's
        // width.
        assertTrue(share.getLeft() + share.getTranslationX() + share.getWidth() <= radio().getView().getWidth());

        radioView(R.id.player_U2Menu).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.shown(LiveMenuDialog.class) != null, 5000));
        GridView grid = AppRun.shown(LiveMenuDialog.class).getView().findViewById(R.id.gridview);
        // Cells are built through the adapter, as rows does for lists.
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            cells.add(grid.getAdapter().getView(i, null, grid));
        assertEquals(2, cells.size());
        assertEquals("演唱會主舞台", text(cells.get(0), R.id.title));
        assertEquals("後台訪問", text(cells.get(1), R.id.title));
        // The first stream is marked as the selected one.
        assertEquals(View.VISIBLE, cells.get(0).findViewById(R.id.select).getVisibility());

        // Clicks the second cell at position 1.
        grid.performItemClick(cells.get(1), 1, 0);

        // The video switches and the menu closes.
        assertTrue(AppRun.waitFor(() -> playsVideo("live0000003") && AppRun.shown(LiveMenuDialog.class) == null, 5000));
        assertEquals("後台訪問", radio().program_name.getText().toString());
        // The second stream is part of the same live: the same times.
        assertEquals(liveTimes, ((TextView) radioView(R.id.program_time)).getText().toString());
    }

    // ---- 3. the socket's state ----

    @Test
    public void theSocketsStateStartsAndEndsALiveAndAVote() throws Exception {
        // Channel 4 is station "5", which neither the live nor the vote is set for at first.
        start(4);
        StubServers servers = AppRun.servers();
        View live = radioView(R.id.player_live), vote = radioView(R.id.player_vote);
        assertNotEquals(View.VISIBLE, live.getVisibility());
        assertNotEquals(View.VISIBLE, vote.getVisibility());

        // The live is for station "5" only, with begin and end given relative to now.
        Map<String, Object> show = add("lives", "idx", "601", "title", "花東直播", "stream_url", "https://www.youtube.com/watch?v=live0000601",
                "begin", "-10m", "end", "+1h", "stations", "5");
        // Pushes the changed state to the app over the socket.
        servers.pushState();
        assertTrue(AppRun.waitFor(() -> dialogWith("Hit Fm現場直播已經開始囉！") != null && live.getVisibility() == View.VISIBLE, 10000));
        dialogWith("Hit Fm現場直播已經開始囉！").findViewById(R.id.confirm).performClick();
        // Confirming the hint starts the live video, and the radio page marks itself live.
        assertTrue(AppRun.waitFor(() -> playsVideo("live0000601") && radio().isLive, 5000));
        assertTrue(MainActivity.mRadioService.getIsMute());

        remove("lives", show);
        // The live is gone from the content, and the pushed state ends it in the app.
        servers.pushState();
        assertTrue(AppRun.waitFor(() -> !radio().isLive && live.getVisibility() != View.VISIBLE
                && MainActivity.U2Content.getVisibility() == View.GONE, 10000));

        // A poll with one vote per user over songs "2" and "4".
        Map<String, Object> poll = add("instant_votes", "idx", "701", "begin", "-10m", "end", "+1h", "stations", "5", "comment", "花東點歌",
                "vcount", 1, "songs", new ArrayList<>(List.of("2", "4")));
        servers.pushState();
        assertTrue(AppRun.waitFor(() -> dialogWith("Hit Fm即時投票已經開始囉！") != null && vote.getVisibility() == View.VISIBLE, 10000));
        dialogWith("Hit Fm即時投票已經開始囉！").findViewById(R.id.confirm).performClick();
        assertTrue(AppRun.waitFor(() -> radioPage(RadioVoteFragment.class) != null, 5000));
        // The page that opens shows poll 701.
        assertEquals("701", radioPage(RadioVoteFragment.class).voteList.getFirst().get("vidx"));

        remove("instant_votes", poll);
        servers.pushState();
        // Only the radio page is left on the stack once the vote page closes.
        assertTrue(AppRun.waitFor(() -> vote.getVisibility() != View.VISIBLE && MainActivity.RadioStack.size() == 1, 10000));

        // A vote the socket starts and deletes again before the app has fetched it leaves no vote.
        Map<String, String> quick = new HashMap<>();
        quick.put("vidx", "702");
        // Ten minutes ago to an hour ahead, the same span the content items use.
        quick.put("begin_time", GlobeTimeService.getGlobalTime(System.currentTimeMillis() - 600000));
        quick.put("end_time", GlobeTimeService.getGlobalTime(System.currentTimeMillis() + 3600000));
        radio().resetVoteFromSocket(quick);
        // Null is what deletes the vote.
        radio().resetVoteFromSocket(null);
        AppRun.run(1000);
        // After a second of running, no vote button is left.
        assertNotEquals(View.VISIBLE, vote.getVisibility());

        // A vote the socket announces twice before the app has fetched it gives one hint: both
        // fetches end before the first hint is on screen.
        add("instant_votes", "idx", "703", "begin", "-10m", "end", "+1h", "stations", "5", "comment", "花東點歌",
                "vcount", 1, "songs", new ArrayList<>(List.of("2", "4")));
        quick.put("vidx", "703");
        radio().resetVoteFromSocket(quick);
        radio().resetVoteFromSocket(quick);
        Thread.sleep(2000);
        assertTrue(AppRun.waitFor(() -> vote.getVisibility() == View.VISIBLE, 5000));
        // Exactly one fragment shows the vote hint.
        assertEquals(1, MainActivity.supportFragmentManager.getFragments().stream()
                .filter(f -> f.getView() != null && hasText(f.getView(), "Hit Fm即時投票已經開始囉！")).count());
    }

    @Test
    public void aFrameWhoseLengthComesInTwoPartsIsStillRead() throws Exception {
        MainActivity activity = start(0);
        // The app's socket takes its port from this property; the test points it at a server of
        // its own.
        String port = System.getProperty("chat.port");
        // A second socket of the app, to a server that sends a frame's length in two parts.
        try (ServerSocket server = new ServerSocket(0)) {
            System.setProperty("chat.port", String.valueOf(server.getLocalPort()));
            Olisocket socket = new Olisocket(activity);
            try (Socket app = server.accept()) {
                // Restored as soon as the app has connected, so nothing else reaches the test
                // server.
                System.setProperty("chat.port", port);
                DataInputStream in = new DataInputStream(app.getInputStream());
                // Reads and discards the app's registration frame.
                in.readFully(new byte[in.readInt()]);
                // Seven bytes: the length 3 (the 0x41 cmd and the two bytes "77"), the cmd, then
                // "77".
                byte[] frame = ByteBuffer.allocate(7).putInt(3).put((byte) 0x41).put("77".getBytes(StandardCharsets.UTF_8)).array();
                OutputStream out = app.getOutputStream();
                // The first three length bytes go out one at a time, 300 ms apart; the last length
                // byte then goes with the cmd and payload, four bytes in all.
                for (int i = 0; i < 3; i++) {
                    out.write(frame[i]);
                    out.flush();
                    Thread.sleep(300);
                }
                out.write(frame, 3, 4);
                out.flush();
                // The app has read the whole frame once its LiveCounter is "77".
                assertTrue(AppRun.waitFor(() -> "77".equals(ReflectionHelpers.getField(radio(), "LiveCounter")), 5000));
            } finally {
                // The test's socket of the app is closed whether or not the check passed.
                socket.close();
            }
        } finally {
            // Restored again in case the run failed before the accept.
            System.setProperty("chat.port", port);
        }
    }

    // ---- 4. instant vote ----

    private static ListView voteList() {
        return radioPage(RadioVoteFragment.class).getView().findViewById(R.id.listview);
    }

    /**
     * Row 0 of the vote list is the header; songs start at row 1.
     */
    private static String voteButton(int row) {
        return ((Button) rows(voteList()).get(row).findViewById(R.id.vote)).getText().toString();
    }

    private static void tapVote(int row) {
        rows(voteList()).get(row).findViewById(R.id.vote).performClick();
    }

    /**
     * Opens the poll of station 1 through its vote button, which shows once a poll is on.
     */
    private static MainActivity openVote() throws Exception {
        MainActivity activity = start(0);
        View vote = radioView(R.id.player_vote);
        assertTrue(AppRun.waitFor(() -> vote.getVisibility() == View.VISIBLE, 10000));
        vote.performClick();
        assertTrue(AppRun.waitFor(() -> radioPage(RadioVoteFragment.class) != null, 5000));
        return activity;
    }

    @Test
    public void anInstantVoteMarksTheSongsCountsDownAndStopsAtVcount() throws Exception {
        // Poll 101 allows 2 votes per user in this test; the undo puts its old vcount back.
        synchronized (content()) {
            set(content().find("instant_votes", "101"), "vcount", 2);
        }
        MainActivity activity = openVote();
        String uidx = uidx(activity);
        List<View> rows = rows(voteList());
        // The header and three songs.
        assertEquals(4, rows.size());
        assertEquals("現場點歌（每天可投2票）", text(rows.get(0), R.id.top_content));
        assertEquals("海風 - 歌手丙", text(rows.get(1), R.id.title));
        assertEquals("投票", voteButton(1));

        tapVote(1);
        // The confirmation shows the votes left before this one is cast.
        assertTrue(AppRun.waitFor(() -> dialogWith("您本次還剩下 2 票！") != null, 5000));
        assertTrue(hasText(dialogWith("您本次還剩下 2 票！"), "投『海風 - 歌手丙』一票？"));
        dialogWith("您本次還剩下 2 票！").findViewById(R.id.confirm).performClick();
        assertTrue(AppRun.waitFor(() -> "已投票".equals(voteButton(1)), 10000));
        // The first song's id is "3".
        assertEquals(List.of("3"), votes(uidx, "101"));

        tapVote(1);
        // A second vote for the same song is refused with a hint.
        assertTrue(AppRun.waitFor(() -> dialogWith("您已經投過這首歌囉！") != null, 5000));

        tapVote(2);
        assertTrue(AppRun.waitFor(() -> dialogWith("您本次還剩下 1 票！") != null, 5000));
        dialogWith("您本次還剩下 1 票！").findViewById(R.id.confirm).performClick();
        assertTrue(AppRun.waitFor(() -> "已投票".equals(voteButton(2)), 10000));

        // A third pick goes over vcount 2 and is refused, so the button keeps its text and the
        // server still has two votes.
        tapVote(3);
        assertTrue(AppRun.waitFor(() -> dialogWith("本期最多只能選擇『2』首歌唷！") != null, 5000));
        assertEquals("投票", voteButton(3));
        assertEquals(List.of("3", "5"), votes(uidx, "101"));
    }

    @Test
    public void aVoteTheServerRefusesLeavesTheSongUnmarkedAndTheVoteUnused() throws Exception {
        MainActivity activity = openVote();
        Map<String, Object> poll;
        synchronized (content()) {
            // The poll is fetched under the lock so that set below changes the content's own map.
            poll = content().find("instant_votes", "101");
        }
        // The first song is taken off the poll while the list is open.
        set(poll, "songs", new ArrayList<>(List.of("5", "8")));
        tapVote(1);
        assertTrue(AppRun.waitFor(() -> dialogWith("您本次還剩下 1 票！") != null, 5000));
        dialogWith("您本次還剩下 1 票！").findViewById(R.id.confirm).performClick();
        assertTrue(AppRun.waitFor(() -> dialogWith("您本次還剩下 1 票！") == null, 5000));

        // The dialog still shows one vote left, since the refused vote was not counted.
        tapVote(2);
        assertTrue(AppRun.waitFor(() -> dialogWith("您本次還剩下 1 票！") != null, 5000));
        dialogWith("您本次還剩下 1 票！").findViewById(R.id.confirm).performClick();

        // The votes are sent one after another, so the refused one has been answered by now.
        assertTrue(AppRun.waitFor(() -> "已投票".equals(voteButton(2)), 10000));
        assertEquals("投票", voteButton(1));
        // Only song "5" is stored for this user.
        assertEquals(List.of("5"), votes(uidx(activity), "101"));

        // The system can recreate the page, after a rotation say, with the same vote.
        assertEquals("101", AppRun.recreated(radioPage(RadioVoteFragment.class)).voteList.getFirst().get("vidx"));
    }

    // ---- 5. instant news ----

    private static SocketDialog socketDialog() {
        return AppRun.shown(SocketDialog.class);
    }

    /**
     * Counts the news in this test, so each call's title differs from the last.
     */
    private int newsCount;

    /** Publishes new instant news; the socket brings it within a few seconds and it is shown. */
    private SocketDialog instantNews(String type, String target, String url) throws IOException {
        String title = "快訊" + type + (++newsCount);
        synchronized (content()) {
            // Each field goes through set, so the undo restores the news as it was; the nanoTime
            // idx makes it a new item.
            Map<String, Object> news = content().map("instant_news");
            set(news, "idx", String.valueOf(System.nanoTime()));
            set(news, "type", type);
            set(news, "target_idx", target);
            set(news, "target_url", url);
            set(news, "title", title);
        }
        // Waits until the dialog shows this news, not an earlier one.
        assertTrue(AppRun.waitFor(() -> socketDialog() != null && title.equals(text(socketDialog().getView(), R.id.Title)), 10000));
        return socketDialog();
    }

    private static void go(SocketDialog dialog) {
        dialog.getView().findViewById(R.id.Go).performClick();
    }

    @Test
    public void theInstantNewsGoRoutesByTypeAndCloseDismisses() throws Exception {
        // Start-up data holds an instant news item, shown once the app has started.
        MainActivity activity = start(0);
        // The one of the start-up data.
        assertTrue(AppRun.waitFor(() -> socketDialog() != null, 5000));
        assertEquals("快訊", text(socketDialog().getView(), R.id.Title));
        assertEquals("新專輯今天發行", text(socketDialog().getView(), R.id.Content));

        go(socketDialog());
        // The event page opened is the one with nidx "1".
        assertTrue(AppRun.waitFor(() -> socketDialog() == null && MainActivity.EventsListStack.getLast() instanceof EventsDetailFragment
                && "1".equals(MainActivity.EventsListStack.getLast().getArguments().getString("nidx")), 10000));

        go(instantNews("video", "2", ""));
        assertTrue(AppRun.waitFor(() -> socketDialog() == null && MainActivity.VideoStack.getLast() instanceof VideoDetailFragment, 10000));
        // position indexes the video list of the first page on the video stack.
        int position = ReflectionHelpers.getField(MainActivity.VideoStack.getLast(), "position");
        assertEquals("2", ((VideoFragment) MainActivity.VideoStack.getFirst()).mLinkedList.get(position).get("idx"));

        // The coupon page opens on item "2".
        go(instantNews("coupon", "2", ""));
        assertTrue(AppRun.waitFor(() -> socketDialog() == null && MainActivity.GiftStack.getLast() instanceof GiftDetailFragment, 10000));
        GiftDetailFragment coupon = (GiftDetailFragment) MainActivity.GiftStack.getLast();
        assertEquals("2", coupon.mLinkedList.get(coupon.position).get("idx"));

        // The screen is drawn between taps, as on a phone, so the ring's scroll to the coupons settles.
        View screen = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Drawing the screen each round lets the ring's scroll settle to idle before the next news
        // is routed.
        assertTrue(AppRun.waitFor(() -> {
            screen.draw(frame);
            return (int) ReflectionHelpers.getField(MainActivity.menu_ring, "mScrollState") == ViewPager.SCROLL_STATE_IDLE;
        }, 10000));
        go(instantNews("radio", "", ""));
        // Radio news turns the ring to Radio_Page + 6 and leaves only the radio page on its stack.
        assertTrue(AppRun.waitFor(() -> socketDialog() == null && MainActivity.menu_ring.getCurrentItem() == MainActivity.Radio_Page + 6
                && MainActivity.RadioStack.size() == 1, 10000));

        // Drains the activities started so far, so the next check sees only the one from the url
        // news.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        go(instantNews("url", "", "https://shop.example/instant"));
        assertTrue(AppRun.waitFor(() -> socketDialog() == null, 5000));
        // The url news opens its URL in an ACTION_VIEW intent.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://shop.example/instant", web.getDataString());

        SocketDialog notice = instantNews("notify", "", "");
        // Notify news has no Go button; Close only dismisses it, and no activity is started.
        assertEquals(View.GONE, notice.getView().findViewById(R.id.Go).getVisibility());
        notice.getView().findViewById(R.id.Close).performClick();
        assertTrue(AppRun.waitFor(() -> socketDialog() == null, 5000));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
