/*
 * Drives the app's radio page end to end under Robolectric against stub servers. Each test
 * launches the main activity through AppRun, waits until the radio service's media player is
 * playing and a play has been logged, then acts on views or platform shadows. It checks both the
 * UI and what the stub servers recorded. Helpers read app internals by reflection (the service's
 * player, the analytics log id) and read server state while holding the content object's monitor,
 * which the tests also hold when they edit content. Tests that change shared stub content restore
 * it in finally blocks, and setUp/tearDown clear nineoldandroids animations and call AppRun.close.
 */
package com.jalridex.hitofm;

import static com.jalridex.hitofm.AppRun.dialogWith;
import static com.jalridex.hitofm.AppRun.hasText;
import static com.jalridex.hitofm.AppRun.programLikes;
import static com.jalridex.hitofm.AppRun.resId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.jalridex.SQLite.SQLiteTool;
import com.jalridex.hitofm.fragment.ChannelFragment;
import com.jalridex.hitofm.fragment.RadioFragment;
import com.jalridex.sdk.OlisMediaAnalytics;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.Content;
import stubserver.State;
import stubserver.StubServers;

/**
 * The app loads and plays asynchronously, so most checks poll a condition with AppRun.waitFor and
 * a limit in milliseconds, wrapped in assertTrue so a condition that never holds fails the test.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioPageTest {

    /**
     * The app animates with nineoldandroids, which keeps its running animations per thread and
     * assumes a frame is already scheduled while any remain. Animations left running by an earlier
     * test (whose scheduled frames went with that test's looper) would freeze every new one.
     */
    @Before
    public void setUp() {
        ValueAnimator.clearAllAnimations();
    }

    @After
    public void tearDown() {
        // AppRun.close runs before the animations are cleared, so animations started while the app
        // shuts down are cleared as well.
        AppRun.close();
        ValueAnimator.clearAllAnimations();
    }

    // ---- helpers ----

    /** Starts the app on station 1 (not its first run) and waits until the stream plays and is logged. */
    private static MainActivity start() throws Exception {
        MainActivity activity = AppRun.launch(false);
        // All four conditions must hold at once, since the tests then read radio().pidx, the play
        // log and the nine panel's controller without waiting again.
        assertTrue(AppRun.waitFor(() -> playing() && !playLog().isEmpty() && radio().pidx != null
                && nineView(R.id.Controller) != null, 30000));
        return activity;
    }

    private static RadioFragment radio() {
        // The radio page is taken as the first entry of MainActivity's static RadioStack; the cast
        // fails if some other fragment sits first.
        return (RadioFragment) MainActivity.RadioStack.getFirst();
    }

    private static View radioView(int id) {
        // Throws NullPointerException if the radio fragment has no view yet, so callers use it
        // only after start() has returned.
        return radio().getView().findViewById(id);
    }

    private static View nineView(int id) {
        Fragment nine = MainActivity.supportFragmentManager.findFragmentById(R.id.nineContent);
        // Returns null instead of throwing when the nine panel fragment or its view does not exist
        // yet, which lets start() poll it inside waitFor.
        return nine == null || nine.getView() == null ? null : nine.getView().findViewById(id);
    }

    /** The platform player behind the radio service's stream, or null while stopped. */
    private static MediaPlayer player() {
        // Two reflective hops: the service's mMediaPlayer field holds a stream object whose own
        // player field is the platform MediaPlayer; a null stream means nothing is playing.
        Object stream = ReflectionHelpers.getField(MainActivity.mRadioService, "mMediaPlayer");
        return stream == null ? null : ReflectionHelpers.getField(stream, "player");
    }

    private static boolean playing() {
        // The service is checked for null first so the condition can be polled before
        // MainActivity.mRadioService is set.
        MediaPlayer player = MainActivity.mRadioService == null ? null : player();
        return player != null && player.isPlaying();
    }

    /** The media-stats log id of the app's current play ("" before the first play reply). */
    private static String playLog() {
        return ReflectionHelpers.getStaticField(OlisMediaAnalytics.class, "_log");
    }

    /** A new play (other than the given one) is playing and logged. */
    private static boolean playingAfter(String log) {
        // Requiring a log id different from the given one tells a fresh play apart from the play
        // that was stopped, e.g. log "A" stopped and replayed must show some other id before this
        // returns true.
        return playing() && !playLog().isEmpty() && !playLog().equals(log);
    }

    private static State.PlayLog serverLog(String id) throws Exception {
        StubServers servers = AppRun.servers();
        // Server state is read while holding the content object's monitor, the same lock the tests
        // take when they edit content or state.
        synchronized (servers.content()) {
            return servers.state().playLogs.get(id);
        }
    }

    private static String media(String log) throws Exception {
        // Throws NullPointerException if the server holds no play log with that id.
        return serverLog(log).media;
    }

    private static boolean stopped(String log) {
        try {
            // A play counts as stopped once the server has recorded a stop time for its log;
            // checked exceptions are rethrown as AssertionError so the method fits a lambda with
            // no throws clause.
            return serverLog(log).stop != null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static boolean pickerShown() {
        Fragment f = MainActivity.supportFragmentManager.findFragmentById(R.id.SettingContent);
        // All three must hold: the settings area shows a ChannelFragment, that fragment has a
        // view, and MainActivity.isSetting is set.
        return f instanceof ChannelFragment && f.getView() != null && MainActivity.isSetting;
    }

    /**
     * "name - DJ、DJ", "HH:mm - HH:mm", begin and end of the program the servers have on air at the
     * station.
     */
    private static String[] onAir(String station) throws Exception {
        Content content = AppRun.servers().content();
        synchronized (content) {
            // The program on air at Content.now() gives the program id, a comma-separated DJ id
            // list and the begin and end times used below.
            Content.Item item = content.onAir(station, Content.now());
            StringBuilder name = new StringBuilder((String) content.find("programs", item.pidx).get("name"));
            // Each DJ id is looked up in the "djs" table; the first name follows " - " and later
            // ones follow "、", so DJs "1,4" give "name - first、second".
            String[] djs = item.djs.split(",");
            for (int i = 0; i < djs.length; i++)
                name.append(i == 0 ? " - " : "、").append(content.find("djs", djs[i]).get("name"));
            // Elements 2 and 3 keep the full formatted begin and end so callers can parse them
            // back with Content.parse.
            return new String[]{name.toString(), hhmm(item.begin) + " - " + hhmm(item.end),
                    Content.format(item.begin), Content.format(item.end)};
        }
    }

    private static String hhmm(LocalDateTime time) {
        // Takes the five characters from index 11 to 15 of Content.format's text, the HH:mm part
        // that the page shows.
        return Content.format(time).substring(11, 16);
    }

    // ---- 1. play and stop ----

    @Test
    public void theRadioAndNinePanelControllersStopAndPlayTheStream() throws Exception {
        start();
        ImageView controller = (ImageView) radioView(R.id.controller);
        View nineController = nineView(R.id.Controller);
        // The log id is captured before the click so the stop of this play and the later replay
        // can be told apart.
        String log = playLog();

        controller.performClick();

        // The stop is confirmed by the server's record for this play log, not only by the local
        // player.
        assertTrue(AppRun.waitFor(() -> stopped(log), 10000));
        assertFalse(playing());
        // Stopping through the controller sets the service's mute flag, which the network and
        // error tests check stays false in their cases.
        assertTrue(MainActivity.mRadioService.getIsMute());
        assertEquals(R.drawable.icon_play, resId(controller.getDrawable()));
        // Both controllers reflect the same stream, so the nine panel's controller switches to its
        // play image even though only the radio page's controller was clicked.
        assertEquals(R.drawable._9_play, resId(nineController.getBackground()));

        // Playback is restarted from the other controller to show that either one drives the same
        // stream.
        nineController.performClick();

        assertTrue(AppRun.waitFor(() -> playingAfter(log), 10000));
        // The restarted play is logged against station 1's stream.
        assertEquals("hitfm_1", media(playLog()));
        assertEquals(R.drawable.icon_stop, resId(controller.getDrawable()));
        assertEquals(R.drawable._9_pause, resId(nineController.getBackground()));
    }

    // ---- 2. change station ----

    @Test
    public void pickingAStationMovesStreamProgramChatLiveLogAndSocket() throws Exception {
        MainActivity activity = start();
        StubServers servers = AppRun.servers();
        // The user id comes from the "record" preferences, with "" when it is absent.
        String uidx = activity.getSharedPreferences("record", Context.MODE_PRIVATE).getString("uidx", "");
        View live = radioView(R.id.player_live);
        // Station 1 has a live show on air, station 2 none.
        assertTrue(AppRun.waitFor(() -> "1".equals(servers.registeredStation(uidx)) && live.getVisibility() == View.VISIBLE, 10000));
        // System.nanoTime makes the chat text unique, so finding it in the message list can only
        // come from this seeded message.
        String chat = "taichung " + System.nanoTime();
        int listenLogs;
        // A chat message for station 2 is added to server state before switching, so its arrival
        // in radio().msgList shows the chat reloaded for the new station; the listen log count is
        // read under the same lock.
        synchronized (servers.content()) {
            State.ChatMessage message = new State.ChatMessage();
            message.uidx = "501";
            message.station = "2";
            message.pidx = servers.content().onAir("2", Content.now()).pidx;
            message.content = chat;
            message.time = Content.now();
            servers.state().chat.add(message);
            listenLogs = servers.state().listenLogs.size();
        }
        String log = playLog();

        // Tapping the top bar title opens the station picker.
        MainActivity.topbar_title.performClick();
        assertTrue(AppRun.waitFor(RadioPageTest::pickerShown, 5000));
        activity.findViewById(R.id.channelTaichung).performClick();

        // All conditions must hold together: a new play, station 2 registered for the user, the
        // live indicator hidden and the seeded chat loaded.
        assertTrue(AppRun.waitFor(() -> playingAfter(log) && "2".equals(servers.registeredStation(uidx))
                && live.getVisibility() != View.VISIBLE
                && radio().msgList.stream().anyMatch(m -> chat.equals(m.get("content"))), 10000));
        assertEquals("hitfm_2", media(playLog()));
        assertEquals("中部91.5", MainActivity.topbar_title.getText().toString());
        String[] program = onAir("2");
        assertEquals(program[0], radio().program_name.getText().toString());
        assertEquals(program[1], ((TextView) radioView(R.id.program_time)).getText().toString());
        synchronized (servers.content()) {
            // Leaving station 1 adds exactly one listen log, for this user and station 1, with a
            // begin not after its end; string comparison works for Content's format if it orders
            // like time.
            State.ListenLog listen = servers.state().listenLogs.get(servers.state().listenLogs.size() - 1);
            assertEquals(listenLogs + 1, servers.state().listenLogs.size());
            assertEquals(uidx, listen.uidx);
            assertEquals("1", listen.station);
            assertTrue(listen.beg.compareTo(listen.end) <= 0);
        }

        // The 9 panel's channel opens the same picker.
        String log2 = playLog();
        // The nine panel's channel opens the same picker.
        nineView(R.id.ChannelLayout).performClick();
        assertTrue(AppRun.waitFor(RadioPageTest::pickerShown, 5000));
        activity.findViewById(R.id.channelKaohsiung).performClick();

        assertTrue(AppRun.waitFor(() -> playingAfter(log2) && "3".equals(servers.registeredStation(uidx)), 10000));
        assertEquals("hitfm_3", media(playLog()));
        assertEquals("南部90.1", ((TextView) nineView(R.id.Channel)).getText().toString());
    }

    // ---- 3. locate ----

    @Test
    public void theLocateButtonPicksTheNearestStation() throws Exception {
        // The location permission is granted before start so the app can read the location when
        // the locate button is tapped.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = start();
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        // Only the network provider is enabled, so the app's lookup can only use the last known
        // network location set below.
        for (String provider : locations.getAllProviders())
            shadowOf(locations).setProviderEnabled(provider, provider.equals(LocationManager.NETWORK_PROVIDER));
        Location kaohsiung = new Location(LocationManager.NETWORK_PROVIDER);
        kaohsiung.setLatitude(22.63);
        kaohsiung.setLongitude(120.30);
        // The position is near station 3, the expected nearest station.
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, kaohsiung);
        String log = playLog();

        MainActivity.topbar_title.performClick();
        assertTrue(AppRun.waitFor(RadioPageTest::pickerShown, 5000));
        // While the picker is open, the top bar's right button is the locate button.
        MainActivity.topbar_right_Button.performClick();

        // A new play and the picker closing (isSetting false) both show the choice was applied.
        assertTrue(AppRun.waitFor(() -> playingAfter(log) && !MainActivity.isSetting, 10000));
        assertEquals("hitfm_3", media(playLog()));
        // The channel index runs one below the station id: station 3 is channel 2, just as station
        // 1 is channel 0 in the next test.
        assertEquals(2, MainActivity.mRadioService.getChannel());
        assertEquals("南部90.1", MainActivity.topbar_title.getText().toString());
    }

    @Test
    public void withNoLocationTheLocateButtonOffersTheLocationSettings() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity activity = start();
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With every provider disabled the app cannot get a location.
        for (String provider : locations.getAllProviders())
            shadowOf(locations).setProviderEnabled(provider, false);

        MainActivity.topbar_title.performClick();
        assertTrue(AppRun.waitFor(RadioPageTest::pickerShown, 5000));
        MainActivity.topbar_right_Button.performClick();

        assertTrue(AppRun.waitFor(() -> dialogWith("無法取得您的位置！") != null, 5000));
        // Activities started earlier are drained so the next started activity read is the one
        // launched by the dialog's confirm button.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        dialogWith("無法取得您的位置！").findViewById(R.id.confirm).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // Channel 0, station 1, stays selected since no location was found.
        assertEquals(0, MainActivity.mRadioService.getChannel());
    }

    // ---- 4. program, DJs, ring, background ----

    @Test
    public void theRadioPageShowsTheProgramOnAirItsTurningDJsRingAndBackground() throws Exception {
        Content content = AppRun.servers().content();
        List<Object> djs = new ArrayList<>();
        synchronized (content) {
            // Every program on air has two DJs (阿傑 and 大衛) for this test.
            for (Map<String, Object> slot : content.list("schedule")) {
                djs.add(slot.get("djs"));
                slot.put("djs", "1,4");
            }
        }
        try {
            start();
            String[] program = onAir("1");
            assertEquals(program[0], radio().program_name.getText().toString());
            assertEquals(program[1], ((TextView) radioView(R.id.program_time)).getText().toString());
            assertEquals(program[0], MainActivity.topbar_back_DJname.getText().toString());

            // The circle and the progress are set together; a progress near 0 early in a program
            // is also the bar's first value, so the circle is waited for first.
            assertTrue(AppRun.waitFor(() -> ((ImageView) radioView(R.id.time_circle)).getDrawable() != null, 10000));
            LocalDateTime begin = Content.parse(program[2]), end = Content.parse(program[3]);
            // Expected progress is 100 times the seconds elapsed over the program's length in
            // seconds, with integer division; 30 minutes into a two-hour program gives
            // 100*1800/7200 = 25, and a tolerance of one allows for rounding and the clock moving.
            assertTrue(AppRun.waitFor(() -> Math.abs(MainActivity.topbar_back_progress.getProgress()
                    - 100 * Duration.between(begin, Content.now()).getSeconds() / Duration.between(begin, end).getSeconds()) <= 1, 10000));
            int hour = Content.now().getHour();
            // Hour bands: 5 to 8 dawn, 9 to 11 background_monring, 12 to 16 afternoon, 17 to 20
            // evening, and 21 to 4 night.
            int background = hour >= 5 && hour < 9 ? R.drawable.background_dawn : hour >= 9 && hour < 12 ? R.drawable.background_monring
                    : hour >= 12 && hour < 17 ? R.drawable.background_afternoon : hour >= 17 && hour < 21 ? R.drawable.background_evening
                    : R.drawable.background_night;
            // The background view's tag holds the chosen drawable id; boxing the expected id lets
            // equals compare it with the Integer tag.
            assertTrue(AppRun.waitFor(() -> Integer.valueOf(background).equals(MainActivity.background.getTag()), 5000));

            // Tapping the DJ shows who is on the icon; ten seconds later it is the other one. The
            // looper runs without the clock moving in between, so exactly one turn falls in those
            // ten seconds.
            radioView(R.id.dj_icon).performClick();
            // Running the main looper shows the dialog posted by the tap.
            shadowOf(Looper.getMainLooper()).idle();
            // Either DJ may be the one shown first; the other name is then the one expected after
            // the turn.
            String first = dialogWith("阿傑") != null ? "阿傑" : "大衛";
            String other = first.equals("阿傑") ? "大衛" : "阿傑";
            // The dialog must show the detail belonging to the DJ it names, not only the name.
            assertTrue(hasText(dialogWith(first), first.equals("阿傑") ? "天秤座" : "爵士鼓"));
            assertNull(dialogWith(other));
            ((DialogFragment) MainActivity.supportFragmentManager.findFragmentByTag("ProgramListDetail_Dialog")).dismissAllowingStateLoss();
            shadowOf(Looper.getMainLooper()).idle();

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            radioView(R.id.dj_icon).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(dialogWith(other));
            assertNull(dialogWith(first));
            // The dialog's own close button must remove it.
            dialogWith(other).findViewById(R.id.close).performClick();
            assertTrue(AppRun.waitFor(() -> dialogWith(other) == null, 5000));
        } finally {
            // Slots are restored by index; a slot that had no djs key gets it removed again so the
            // content matches its state before the test.
            synchronized (content) {
                List<Map<String, Object>> slots = content.list("schedule");
                for (int i = 0; i < slots.size(); i++)
                    if (djs.get(i) == null)
                        slots.get(i).remove("djs");
                    else
                        slots.get(i).put("djs", djs.get(i));
            }
        }
    }

    // ---- 5. star ----

    @Test
    public void theStarLikesAndUnlikesTheProgramOnAir() throws Exception {
        MainActivity activity = start();
        StubServers servers = AppRun.servers();
        String pidx = radio().pidx;
        // The key has the shape the server's likes set stores: user id, "|program|", program id.
        String like = activity.getSharedPreferences("record", Context.MODE_PRIVATE).getString("uidx", "") + "|program|" + pidx;
        ImageView star = (ImageView) radioView(R.id.player_star);
        // Before the tap the star shows its unliked image.
        assertEquals(R.drawable.player_star_selector, resId(star.getDrawable()));

        star.performClick();

        // The confirmation dialog must appear and then close by itself within ten seconds.
        assertTrue(AppRun.waitFor(() -> dialogWith("已加入收藏！") != null, 5000));
        assertTrue(AppRun.waitFor(() -> dialogWith("已加入收藏！") == null, 10000));
        synchronized (servers.content()) {
            assertTrue(servers.state().likes.contains(like));
        }
        // AppRun.programLikes must report exactly one like for the program after the tap.
        assertEquals(1, programLikes(pidx));
        assertEquals(R.drawable.player_star_active_selector, resId(star.getDrawable()));

        star.performClick();
        // Unliking asks for confirmation first; the like is only removed after confirm is tapped.
        assertTrue(AppRun.waitFor(() -> dialogWith("是否取消收藏？") != null, 5000));
        dialogWith("是否取消收藏？").findViewById(R.id.confirm).performClick();

        assertTrue(AppRun.waitFor(() -> programLikes(pidx) == 0, 10000));
        synchronized (servers.content()) {
            assertFalse(servers.state().likes.contains(like));
        }
        // The star image is polled because it may change after the like count reaches zero.
        assertTrue(AppRun.waitFor(() -> resId(star.getDrawable()) == R.drawable.player_star_selector, 5000));
    }

    @Test
    public void aLikeTheServerRefusesLeavesTheStarOff() throws Exception {
        MainActivity activity = start();
        StubServers servers = AppRun.servers();
        String pidx = radio().pidx;
        ImageView star = (ImageView) radioView(R.id.player_star);
        Map<String, Object> program;
        int at;
        synchronized (servers.content()) {
            // Removing the program from the server makes it refuse the like; its index is kept so
            // the finally block puts it back at the same position.
            program = servers.content().find("programs", pidx);
            at = servers.content().list("programs").indexOf(program);
            servers.content().list("programs").remove(at);
        }
        try {
            star.performClick();

            // The same confirmation dialog still appears; the refusal shows only in the zero like
            // count and the unchanged star.
            assertTrue(AppRun.waitFor(() -> dialogWith("已加入收藏！") != null, 5000));
            assertTrue(AppRun.waitFor(() -> dialogWith("已加入收藏！") == null, 10000));
            assertEquals(0, programLikes(pidx));
            assertEquals(R.drawable.player_star_selector, resId(star.getDrawable()));
        } finally {
            synchronized (servers.content()) {
                servers.content().list("programs").add(at, program);
            }
        }
    }

    // ---- 6. share ----

    @Test
    public void theShareButtonsShareTheProgramAndThePremiere() throws Exception {
        MainActivity activity = start();
        // Activities started earlier are drained so the next one read comes from the share button.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }

        radioView(R.id.player_share).performClick();

        // The share button starts a chooser wrapping an ACTION_SEND whose text is the app's
        // ShareLink string.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals(activity.getString(R.string.ShareLink), shared.getStringExtra(Intent.EXTRA_TEXT));

        View premiere = radioView(R.id.player_share_first);
        // The premiere button becomes visible only some time after start, so its visibility is
        // polled.
        assertTrue(AppRun.waitFor(() -> premiere.getVisibility() == View.VISIBLE, 5000));
        premiere.performClick();

        // Unlike the first button, the premiere share starts ACTION_SEND directly with no chooser.
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("正在首播新歌！\nhttps://radio.example/premiere/1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // ---- 7. now-playing notification ----

    @Test
    public void leavingTheAppShowsTheNowPlayingNotificationAndComingBackClosesIt() throws Exception {
        MainActivity activity = start();
        // AppRun's static activity controller is read to drive the activity's lifecycle by hand.
        ActivityController<MainActivity> controller = ReflectionHelpers.getStaticField(AppRun.class, "controller");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        // Pausing the activity posts the now-playing notification with id 1.
        controller.pause();

        Notification status = shadowOf(notifications).getNotification(1);
        assertNotNull(status);
        Context app = RuntimeEnvironment.getApplication();
        // The notification's RemoteViews are inflated into a FrameLayout parent so its text view
        // can be read.
        View shown = status.contentView.apply(app, new FrameLayout(app));
        assertEquals(radio().program_name.getText().toString(), ((TextView) shown.findViewById(R.id.text)).getText().toString());

        // Resuming cancels notification 1 and leaves the stream playing.
        controller.resume();

        assertNull(shadowOf(notifications).getNotification(1));
        assertTrue(AppRun.waitFor(RadioPageTest::playing, 5000));
    }

    // ---- 8. audio focus, calls, network ----

    @Test
    public void losingAudioFocusMutesAndRegainingItResumes() throws Exception {
        MainActivity activity = start();
        // The listener is taken from the app's last audio focus request, so calls below reach the
        // app's own handler.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;
        String log = playLog();

        // A duckable transient loss leaves playback running.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertTrue(playing());

        // A full loss stops the stream, confirmed by the server's stop record.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertTrue(AppRun.waitFor(() -> stopped(log), 10000));
        assertFalse(playing());

        // Regaining focus restarts playback as a new logged play.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(AppRun.waitFor(() -> playingAfter(log), 10000));
    }

    @Test
    public void aPhoneCallMutesAndItsEndResumes() throws Exception {
        MainActivity activity = start();
        // The phone permission is granted in answer to the app's own request at start.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The app must have asked for READ_PHONE_STATE at start.
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and zero is PERMISSION_GRANTED, so every requested
        // permission is reported as granted.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String log = playLog();

        // Ringing followed by off-hook stands for an answered call, which must stop the stream.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue(AppRun.waitFor(() -> stopped(log), 10000));
        assertFalse(playing());

        // Going back to idle after the call restarts the stream as a new play.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(AppRun.waitFor(() -> playingAfter(log), 10000));
    }

    @Test
    public void offlineTheControllerOnlyWarnsAndTheNetworkComingBackResumes() throws Exception {
        MainActivity activity = start();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        String log = playLog();

        // A null active network plus the connectivity broadcast makes the app see itself offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The app answers the loss with its HintDialog.
        assertTrue(AppRun.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("HintDialog") != null, 5000));
        // Tapping the controller while offline only warns; it must not set the mute flag, so
        // playback can resume later.
        radioView(R.id.controller).performClick();
        assertFalse(MainActivity.mRadioService.getIsMute());

        // The original NetworkInfo is restored and announced by the same broadcast.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertTrue(AppRun.waitFor(() -> playingAfter(log)
                && activity.getSupportFragmentManager().findFragmentByTag("HintDialog") == null, 10000));
        // The resumed play is on the same station as before the loss.
        assertEquals("hitfm_1", media(playLog()));
    }

    // ---- 9. stream error ----

    @Test
    public void aStreamErrorReplaysTheStream() throws Exception {
        start();
        // The broken player is kept so the replay can be shown to use another MediaPlayer
        // instance.
        MediaPlayer broken = player();
        // The platform reports a stream error to the player's error listener.
        MediaPlayer.OnErrorListener errors = ReflectionHelpers.getField(shadowOf(broken), "errorListener");
        assertNotNull(errors);

        // A server-died error is fired through the registered listener as the platform would.
        shadowOf(broken).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);

        assertTrue(AppRun.waitFor(() -> playing() && player() != broken, 10000));
        // Recovering from the error does not set the mute flag, unlike a stop from the controller.
        assertFalse(MainActivity.mRadioService.getIsMute());
    }
}
