/*
 * Drives the app under Robolectric through its navigation: the 9 panel's tiles, the menu ring's
 * taps and swipes, the top bar and back key, song search, launch pop-ups and ad banners. Each test
 * starts the app through start or AppRun.launch. It then acts on views reached through
 * MainActivity's static fields and polls with AppRun.waitFor or drawnUntil until the expected page
 * shows. Tests that need other served data edit the stub server's content maps under the content's
 * lock, and put them back from a saved copy in a finally block. Animations are cleared before each
 * test, and AppRun.close runs after it.
 */
package com.jalridex.hitofm;

import static com.jalridex.hitofm.AppRun.dialogWith;
import static com.jalridex.hitofm.AppRun.find;
import static com.jalridex.hitofm.AppRun.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.jalridex.hitofm.Tools.ADImage;
import com.jalridex.hitofm.adapter.Menu_ring_PageAdapter;
import com.jalridex.hitofm.dialog.ADDialog;
import com.jalridex.hitofm.dialog.SocketDialog;
import com.jalridex.hitofm.dialog.WebView_Dialog;
import com.jalridex.hitofm.dialog.YoutubeHeadDialog;
import com.jalridex.hitofm.fragment.Menu_ring_PageFragment;
import com.jalridex.hitofm.fragment.RadioFragment;
import com.jalridex.hitofm.fragment.SettingFragment;
import com.jalridex.hitofm.fragment._9Fragment;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.Content;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Before
    public void setUp() {
        // Clears the nineoldandroids animations still registered, so animations started by an
        // earlier test do not carry into this one.
        ValueAnimator.clearAllAnimations();
    }

    @After
    public void tearDown() {
        AppRun.close();
    }

    // ---- helpers ----

    /** Starts the app (not its first run) and waits for the 9 panel and the program on air. */
    private static MainActivity start() throws Exception {
        MainActivity activity = AppRun.launch(false);
        // All four must hold before a test acts: the panel is visible with its Controller view
        // built, the radio page holds a pidx, and the radio service is set. The 30 s limit covers
        // the whole start-up.
        assertTrue(AppRun.waitFor(() -> nineShown() && nine(R.id.Controller) != null
                && radio().pidx != null && MainActivity.mRadioService != null, 30000));
        return activity;
    }

    private static RadioFragment radio() {
        // Throws ClassCastException if the first RadioStack entry is another fragment type.
        return (RadioFragment) MainActivity.RadioStack.getFirst();
    }

    private static View nine(int id) {
        // Returns null while the fragment in nineContent is missing, is of another type or has no
        // view yet, so polling conditions such as start's can call it before the panel is built.
        Fragment nine = MainActivity.supportFragmentManager.findFragmentById(R.id.nineContent);
        return nine instanceof _9Fragment && nine.getView() != null ? nine.getView().findViewById(id) : null;
    }

    private static boolean nineShown() {
        // Looks the view up through the static MainActivity.context rather than through a passed
        // activity.
        return MainActivity.context.findViewById(R.id.nineContent).getVisibility() == View.VISIBLE;
    }

    private static boolean shown(int id) {
        return MainActivity.context.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(View view) {
        // Throws ClassCastException on a view that is not a TextView, and NullPointerException on
        // the null that nine returns before the panel exists.
        return ((TextView) view).getText().toString();
    }

    private static Menu_ring_PageFragment ring(int position) {
        // Indexes the adapter's fragment list directly, so position is the same pager index that
        // the tests compare with getCurrentItem.
        return ((Menu_ring_PageAdapter) MainActivity.menu_ring.getAdapter()).getMenu_ring_List().get(position);
    }

    /**
     * Waits for the condition while drawing the screen: the ring's smooth scroll moves on only in
     * frames drawn.
     */
    private static boolean drawnUntil(BooleanSupplier condition, long ms) {
        View screen = MainActivity.context.getWindow().getDecorView();
        // One bitmap the size of the decor view is made once and redrawn into on every poll.
        // Bitmap.createBitmap throws while the window's width or height is still zero, so the
        // screen must already be laid out.
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        return AppRun.waitFor(() -> {
            // Each poll runs the view tree's draw pass before reading the condition, so a
            // ViewPager smooth scroll gets frames to advance in.
            screen.draw(frame);
            return condition.getAsBoolean();
        }, ms);
    }

    /** Draws until the ring's scroll has come to rest. */
    private static boolean ringSettles() {
        // mScrollState is the ViewPager's private scroll state, and 0 is SCROLL_STATE_IDLE. It is
        // read by reflection and polled while drawing for up to 10 s.
        return drawnUntil(() -> (int) ReflectionHelpers.getField(MainActivity.menu_ring, "mScrollState") == 0, 10000);
    }

    /** The idx of the banner an ADImage shows ("-1" before the first). */
    private static String banner(View ad) {
        // Reads ADImage's private idx field by reflection; the String return type fixes the type
        // that the generic getField returns.
        return ReflectionHelpers.getField(ad, "idx");
    }

    private static void clearStarted(MainActivity activity) {
        // Drains every intent queued so far, so the next getNextStartedActivity returns one
        // started after this call.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    /**
     * Runs the main looper a task at a time until its clock has moved on by the given time; false
     * when a task budget runs out first, as when a task re-posts itself with no delay (the clock
     * then stands still, and idling the looper would never return).
     */
    private static boolean clockMovesOn(long ms) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // end is measured on SystemClock, which moves on as scheduled tasks are run, while wall
        // caps the loop at 60 s of real time.
        long end = SystemClock.uptimeMillis() + ms;
        long wall = System.currentTimeMillis() + 60000;
        int tasks = 0;
        while (SystemClock.uptimeMillis() < end) {
            // Example: with ms 20000, a task re-posted every few seconds carries the clock past
            // end after a handful of tasks. A task re-posted with no delay uses up the 200000
            // tasks without moving the clock, and the method returns false.
            if (tasks > 200000 || System.currentTimeMillis() > wall)
                return false;
            // A zero next-task time is taken as no task waiting. That case goes to AppRun.run(0)
            // and counts only against the wall limit, not the task budget.
            if (looper.getNextScheduledTaskTime().toMillis() == 0) {
                AppRun.run(0);
                continue;
            }
            looper.runOneTask();
            tasks++;
        }
        return true;
    }

    private static Map<String, Object> copy(Map<String, Object> map) {
        // A shallow copy: the saved values are the same objects, which is enough for the string
        // values these tests replace.
        return new HashMap<>(map);
    }

    private static void restore(Map<String, Object> map, Map<String, Object> saved) {
        // Refills the same map object instead of swapping it, so the entry held inside the stub
        // content is the one put back.
        map.clear();
        map.putAll(saved);
    }

    // ---- 1. the 9 panel ----

    @Test
    public void theNinePanelShowsTheProgramOnAirItsTilesOpenTheirPagesAndItsLiveTileGoesLive() throws Exception {
        start();
        // The channel title and the program name, time and DJ picture must match what the radio
        // page itself shows. Name and picture are polled, since they arrive after start.
        assertEquals(RadioFragment.getChannelTitle(), text(nine(R.id.Channel)));
        assertTrue(AppRun.waitFor(() -> text(nine(R.id.ProgramName)).equals(radio().program_name.getText().toString())
                && ((ImageView) nine(R.id.DJImage)).getDrawable() != null, 10000));
        assertEquals(text(radio().getView().findViewById(R.id.program_time)), text(nine(R.id.ProgramTime)));

        // tiles and contents are parallel arrays: tile i opens contents[i] and turns the ring to
        // position i + 6. So DJImage at index 4 lands on 10, the radio page, and Rank at index 8
        // lands on 14.
        int[] tiles = {R.id.Gift, R.id.Song, R.id.Program, R.id.WeekHot, R.id.DJImage, R.id.News, R.id.Video, R.id.Star, R.id.Rank};
        int[] contents = {R.id.GiftContent, R.id.SongSearchContent, R.id.ProgramListContent, R.id.WeekHotContent, R.id.RadioContent,
                R.id.EventsListContent, R.id.VideoContent, R.id.StarContent, R.id.MusicMainContent};
        for (int page = 0; page < tiles.length; page++) {
            // The panel is opened again before each tile, since the previous tap closed it.
            MainActivity.topbar_left9_Button.performClick();
            assertTrue(AppRun.waitFor(NavigationTest::nineShown, 5000));
            nine(tiles[page]).performClick();
            int content = contents[page];
            // selectedPosition and the ring's current item are both checked right after the click,
            // before the page has finished showing.
            assertEquals(page + 6, MainActivity.selectedPosition);
            assertEquals(page + 6, MainActivity.menu_ring.getCurrentItem());
            assertTrue("page " + page, AppRun.waitFor(() -> !nineShown() && shown(content), 10000));
        }

        MainActivity.topbar_left9_Button.performClick();
        // The live tile is tapped only once the radio page reports hasLive. Tapping it puts the
        // radio live, with the panel closed, on position 10.
        assertTrue(AppRun.waitFor(() -> nineShown() && radio().hasLive, 10000));
        nine(R.id.Live).performClick();
        assertTrue(AppRun.waitFor(() -> radio().isLive && shown(R.id.RadioContent) && !nineShown(), 10000));
        assertEquals(10, MainActivity.selectedPosition);
    }

    @Test
    public void withNoLiveOnTheLiveTileOnlyTellsSo() throws Exception {
        Content content = AppRun.servers().content();
        // Sets the first served live entry's stations to "5" for this test. The test then expects
        // the live tile to show a message instead of going live.
        List<Map<String, Object>> lives = content.list("lives");
        Map<String, Object> live = lives.get(0);
        Map<String, Object> saved = copy(live);
        // The content is edited and restored while holding its monitor, the same one that
        // NewsTest's liked and comments take to read the stub's state.
        synchronized (content) {
            live.put("stations", "5");
        }
        try {
            start();
            nine(R.id.Live).performClick();
            assertTrue(AppRun.waitFor(() -> dialogWith("目前尚無直播內容安排") != null, 5000));
            assertFalse(radio().isLive);
            // After the message the radio is still not live, and the 9 panel stays up.
            assertTrue(nineShown());
        } finally {
            synchronized (content) {
                restore(live, saved);
            }
        }
    }

    // ---- 2. the menu ring ----

    @Test
    public void theMenuRingOpensTheTappedOrSwipedPageAndHidesInSettings() throws Exception {
        MainActivity activity = start();
        // At start the ring's selected item is 10, the radio page.
        assertTrue(ring(10).isSelected);

        // Position 4 is a copy of the favourites item; the ring folds it back to 13.
        ring(4).getView().performClick();
        // drawnUntil is used here instead of waitFor because the ring's scroll only advances as
        // frames are drawn. 13 is 4 + 9, the page that the copy at 4 stands for.
        assertTrue(drawnUntil(() -> MainActivity.menu_ring.getCurrentItem() == 13 && shown(R.id.StarContent)
                && !shown(R.id.RadioContent), 10000));
        assertEquals(13, MainActivity.selectedPosition);
        assertTrue(ring(13).isSelected);
        assertFalse(ring(12).isSelected);
        // Scale falls off with distance from the selected item: 11 is smaller than 12, which is
        // smaller than 13.
        assertTrue(ring(12).getView().getScaleX() < ring(13).getView().getScaleX());
        assertTrue(ring(11).getView().getScaleX() < ring(12).getView().getScaleX());
        // The radio item, not selected, shows the DJ picture and the progress arc.
        assertEquals(View.VISIBLE, ring(10).getView().findViewById(R.id.play).getVisibility());
        assertEquals(View.VISIBLE, ring(10).getView().findViewById(R.id.timer).getVisibility());
        assertEquals(View.GONE, ring(13).getView().findViewById(R.id.play).getVisibility());

        // Two swipes to the left: to the charts, then past the end onto the first copy of the gifts.
        for (int expected : new int[]{14, 6}) {
            // The drag covers 70% of the pager's content width (width minus both paddings), which
            // is more than half a page, so each release moves the ring one item on.
            int width = MainActivity.menu_ring.getWidth() - MainActivity.menu_ring.getPaddingLeft() - MainActivity.menu_ring.getPaddingRight();
            assertTrue(MainActivity.menu_ring.beginFakeDrag());
            MainActivity.menu_ring.fakeDragBy(-width * 0.7f);
            MainActivity.menu_ring.endFakeDrag();
            // From 14, one more page would be 15, which the ring folds back by 9 to 6, the gifts
            // page. The test waits for that folded position, not for 15.
            assertTrue(drawnUntil(() -> MainActivity.menu_ring.getCurrentItem() == expected
                    && MainActivity.selectedPosition == expected && ring(expected).isSelected, 10000));
        }
        assertTrue(AppRun.waitFor(() -> shown(R.id.GiftContent) && !shown(R.id.MusicMainContent), 5000));

        // Settings hides the ring altogether. Back from settings shows the ring again on the page
        // that was open, here the gifts page.
        MainActivity.topbar_right_Button.performClick();
        assertTrue(AppRun.waitFor(() -> MainActivity.menu_ring.getVisibility() == View.GONE && shown(R.id.SettingContent), 10000));
        activity.onBackPressed();
        assertTrue(AppRun.waitFor(() -> MainActivity.menu_ring.getVisibility() == View.VISIBLE && shown(R.id.GiftContent)
                && !shown(R.id.SettingContent), 10000));
    }

    // ---- 3. the top bar and back ----

    @Test
    public void eachPageSetsTheTopBarAndBackLeadsHomeThenAsksBeforeLeaving() throws Exception {
        MainActivity activity = start();
        // On the radio page the title is the channel title, and both the down triangle and the
        // right button show.
        assertEquals(RadioFragment.getChannelTitle(), text(MainActivity.topbar_title));
        assertEquals(View.VISIBLE, MainActivity.topbar_tri_down.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.topbar_right_Button.getVisibility());

        nine(R.id.Gift).performClick();
        // The top bar is checked only after the ring has come to rest.
        assertTrue(ringSettles());
        // The gifts page shows the segment control and the 9 button. The song page hides the
        // segment control and sets its own title.
        assertEquals(View.VISIBLE, MainActivity.segctrl3_layout.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.topbar_left9_Button.getVisibility());

        // The tile is tapped once the panel has slid in, as a finger can only do then.
        MainActivity.topbar_left9_Button.performClick();
        assertTrue(AppRun.waitFor(() -> MainActivity.context.findViewById(R.id.nineContent).getTranslationY() == 0, 5000));
        nine(R.id.Song).performClick();
        assertTrue(ringSettles());
        assertEquals("歌單查詢", text(MainActivity.topbar_title));
        assertEquals(View.GONE, MainActivity.segctrl3_layout.getVisibility());

        // Hardware back on the song page turns the ring home.
        activity.onBackPressed();
        // Back from the song page turns the ring, so it is polled while drawing. It ends on 10
        // with the channel title back.
        assertTrue(drawnUntil(() -> MainActivity.selectedPosition == 10 && shown(R.id.RadioContent) && !shown(R.id.SongSearchContent), 10000));
        assertEquals(RadioFragment.getChannelTitle(), text(MainActivity.topbar_title));
        assertEquals(View.VISIBLE, MainActivity.topbar_right_Button.getVisibility());

        // Settings: a back button and a title; back leaves them.
        MainActivity.topbar_right_Button.performClick();
        // The settings fragment must be in SettingContent and must have set its title before the
        // left button and its back text are checked.
        assertTrue(AppRun.waitFor(() -> MainActivity.supportFragmentManager.findFragmentById(R.id.SettingContent) instanceof SettingFragment
                && "設定".equals(text(MainActivity.topbar_title)), 5000));
        assertEquals(View.VISIBLE, MainActivity.topbar_left_Button.getVisibility());
        assertEquals("返回", text(MainActivity.topbar_back_text));
        MainActivity.topbar_left_Button.performClick();
        // The left button leaves settings: isSetting clears, and the radio page shows again with
        // the channel title.
        assertTrue(AppRun.waitFor(() -> !MainActivity.isSetting && !shown(R.id.SettingContent) && shown(R.id.RadioContent), 5000));
        assertEquals(RadioFragment.getChannelTitle(), text(MainActivity.topbar_title));

        // On the root radio page back opens the 9 panel, and with it open back asks before leaving.
        activity.onBackPressed();
        assertTrue(AppRun.waitFor(NavigationTest::nineShown, 5000));
        activity.onBackPressed();
        // The exit question is a dialog. Until its confirm button is pressed the activity is not
        // finishing, and pressing the button makes it finish.
        assertTrue(AppRun.waitFor(() -> dialogWith("確定要關閉Hit Fm聯播網APP？") != null, 5000));
        assertFalse(activity.isFinishing());
        dialogWith("確定要關閉Hit Fm聯播網APP？").findViewById(R.id.confirm).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void goingHomeWithTheNinePanelOpenClosesItOnTheRadioPage() throws Exception {
        Content content = AppRun.servers().content();
        // With instant_news of type "radio", the instant news dialog that comes up at start offers
        // a Go that returns to the radio page.
        Map<String, Object> news = content.map("instant_news");
        Map<String, Object> saved = copy(news);
        synchronized (content) {
            news.put("type", "radio");
        }
        try {
            start();
            // The instant news comes up over the 9 panel at start; its Go for the radio goes home.
            assertTrue(AppRun.waitFor(() -> AppRun.shown(SocketDialog.class) != null, 10000));
            AppRun.shown(SocketDialog.class).getView().findViewById(R.id.Go).performClick();
            assertTrue(AppRun.waitFor(() -> !nineShown() && shown(R.id.RadioContent), 5000));
        } finally {
            // The news map is restored as soon as that dialog has been used, so the rest of the
            // test runs on the usual content.
            synchronized (content) {
                restore(news, saved);
            }
        }

        // A push for the live while the 9 panel is open over another page.
        nine(R.id.Video).performClick();
        // The video page is opened first and the ring left to settle, so the later intent has
        // another page to leave.
        assertTrue(AppRun.waitFor(() -> shown(R.id.VideoContent) && !nineShown(), 5000) && ringSettles());
        MainActivity.topbar_left9_Button.performClick();
        assertTrue(AppRun.waitFor(NavigationTest::nineShown, 5000));
        // The activity controller is a private static field of AppRun, read by reflection so that
        // newIntent can deliver a fresh intent to the running activity.
        ActivityController<MainActivity> controller = ReflectionHelpers.getStaticField(AppRun.class, "controller");
        // The intent carries the extra t set to "3". The test expects it to close the panel, turn
        // the ring to 10 and put the radio live.
        controller.newIntent(new Intent(MainActivity.context, MainActivity.class).putExtra("t", "3"));

        assertTrue(drawnUntil(() -> MainActivity.menu_ring.getCurrentItem() == 10 && shown(R.id.RadioContent)
                && !shown(R.id.VideoContent) && !nineShown() && radio().isLive, 10000));
        // No exit question may be showing after the intent has been handled.
        assertNull(dialogWith("確定要關閉Hit Fm聯播網APP？"));
    }

    // ---- 4. song search ----

    @Test
    public void theSongSearchButtonOpensTheSearchPage() throws Exception {
        start();
        nine(R.id.Song).performClick();
        assertTrue(AppRun.waitFor(() -> shown(R.id.SongSearchContent), 5000));

        MainActivity.context.findViewById(R.id.song_search_btn).performClick();

        // The dialog is added under its class name as tag. Both the fragment and its view are
        // waited for before the WebView inside it is looked up.
        assertTrue(AppRun.waitFor(() -> MainActivity.supportFragmentManager.findFragmentByTag(WebView_Dialog.class.getName()) != null
                && MainActivity.supportFragmentManager.findFragmentByTag(WebView_Dialog.class.getName()).getView() != null, 5000));
        WebView web = find(MainActivity.supportFragmentManager.findFragmentByTag(WebView_Dialog.class.getName()).getView(), WebView.class);
        // The shadow's getLastLoadedUrl is the last URL passed to loadUrl on that WebView.
        assertEquals("https://radio.example/songlist", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theSongSearchPageKeepsItsAddressWhenTheActivityIsRecreated() throws Exception {
        start();
        nine(R.id.Song).performClick();
        assertTrue(AppRun.waitFor(() -> shown(R.id.SongSearchContent), 5000));
        MainActivity.context.findViewById(R.id.song_search_btn).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.shown(WebView_Dialog.class) != null, 5000));

        // After recreation the dialog is found again through AppRun.shown, and its new WebView
        // must have loaded the same address.
        AppRun.recreate();

        assertTrue(AppRun.waitFor(() -> AppRun.shown(WebView_Dialog.class) != null, 5000));
        WebView web = find(AppRun.shown(WebView_Dialog.class).getView(), WebView.class);
        assertEquals("https://radio.example/songlist", shadowOf(web).getLastLoadedUrl());
    }

    // ---- 5. launch pop-ups ----

    @Test
    public void theLaunchPopupShowsItsPictureAndReadOnOpensTheNewsItem() throws Exception {
        start();
        // The launch popup is found by its title text and waited for until its picture has loaded.
        assertTrue(AppRun.waitFor(() -> dialogWith("本週活動") != null
                && ((ImageView) dialogWith("本週活動").findViewById(R.id.image)).getDrawable() != null, 10000));
        assertTrue(hasText(dialogWith("本週活動"), "點繼續閱讀看詳情"));

        dialogWith("本週活動").findViewById(R.id.confirm).performClick();

        // Read on turns the ring to 11, the news page, and pushes one detail, so EventsListStack
        // becomes two deep. The wait allows 30 s for the list and the detail to load.
        assertTrue(AppRun.waitFor(() -> MainActivity.selectedPosition == 11 && shown(R.id.EventsListContent)
                && MainActivity.EventsListStack.size() == 2 && !nineShown(), 30000));
    }

    /** Launches a later run whose popup is a video, and runs then while that popup is served. */
    private static void launchWithAVideoPopup(Runnable then) throws Exception {
        Content content = AppRun.servers().content();
        Map<String, Object> popup = content.map("popup");
        Map<String, Object> saved = copy(popup);
        synchronized (content) {
            // The popup is served with type "3" and a YouTube address. The tests then look for the
            // YouTube dialog and for the address's video id in what its WebView loads.
            popup.put("type", "3");
            popup.put("video_url", "https://www.youtube.com/watch?v=popup000001");
        }
        try {
            // then runs inside the try, so the popup edit stays served through anything it does,
            // such as a recreation, and is restored only after it returns.
            AppRun.launch(false);
            then.run();
        } finally {
            synchronized (content) {
                restore(popup, saved);
            }
        }
    }

    @Test
    public void aVideoPopupPlaysFirstAndTheRadioStartsWhenItCloses() throws Exception {
        launchWithAVideoPopup(() -> { });
        assertTrue(AppRun.waitFor(() -> AppRun.shown(YoutubeHeadDialog.class) != null, 10000));
        WebView web = find(AppRun.shown(YoutubeHeadDialog.class).getView(), WebView.class);
        // getLastLoadDataWithBaseURL holds the HTML handed to loadDataWithBaseURL, which must
        // contain the video id.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("popup000001"));
        // While the popup plays, the radio service has not been set. Closing the popup sets it.
        assertNull(MainActivity.mRadioService);

        AppRun.shown(YoutubeHeadDialog.class).getView().findViewById(R.id.image_close).performClick();

        assertTrue(AppRun.waitFor(() -> MainActivity.mRadioService != null && AppRun.shown(YoutubeHeadDialog.class) == null, 10000));
    }

    @Test
    public void aVideoPopupKeepsItsVideoWhenTheActivityIsRecreated() throws Exception {
        launchWithAVideoPopup(() -> {
            assertTrue(AppRun.waitFor(() -> AppRun.shown(YoutubeHeadDialog.class) != null, 10000));
            AppRun.recreate();
        });
        assertTrue(AppRun.waitFor(() -> AppRun.shown(YoutubeHeadDialog.class) != null, 10000));
        WebView web = find(AppRun.shown(YoutubeHeadDialog.class).getView(), WebView.class);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("popup000001"));
    }

    // ---- 6. banners ----

    @Test
    public void theGiftsPageBannersRotateAndOpenTheirPictureOrTheirNews() throws Exception {
        MainActivity activity = start();
        nine(R.id.Gift).performClick();
        // The banner view is looked up once; banner() then reads its idx as it rotates.
        View ad = MainActivity.context.findViewById(R.id.GiftContent).findViewById(R.id.ADimage);
        // Intents started before this point are dropped, so the link checked below is the one that
        // the picture tap started.
        clearStarted(activity);

        // Banner 2 (show_type 2) shows its picture, which opens the link.
        assertTrue(AppRun.waitFor(() -> "2".equals(banner(ad)), 20000));
        ad.performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.shown(ADDialog.class) != null
                && ((ImageView) AppRun.shown(ADDialog.class).getView().findViewById(R.id.image)).getDrawable() != null, 10000));
        AppRun.shown(ADDialog.class).getView().findViewById(R.id.image).performClick();
        // The picture tap starts an ACTION_VIEW intent for the banner's link, and the dialog then
        // closes.
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://shop.example/ad2", link.getDataString());
        assertTrue(AppRun.waitFor(() -> AppRun.shown(ADDialog.class) == null, 5000));

        // Banner 6 (show_type 1, news) opens news item 1.
        assertTrue(AppRun.waitFor(() -> "6".equals(banner(ad)), 20000));
        ad.performClick();
        // A news banner turns the ring to 11 and pushes the item's detail, making EventsListStack
        // two deep.
        assertTrue(AppRun.waitFor(() -> MainActivity.selectedPosition == 11 && shown(R.id.EventsListContent)
                && MainActivity.EventsListStack.size() == 2, 30000));
    }

    @Test
    public void anAdPictureOpensItsLinkAfterTheActivityIsRecreated() throws Exception {
        start();
        nine(R.id.Gift).performClick();
        View ad = MainActivity.context.findViewById(R.id.GiftContent).findViewById(R.id.ADimage);
        assertTrue(AppRun.waitFor(() -> "2".equals(banner(ad)), 20000));
        ad.performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.shown(ADDialog.class) != null, 10000));

        // recreate returns the new activity, and the started intent is read from that activity's
        // shadow, not the old one's.
        MainActivity activity = AppRun.recreate();

        assertTrue(AppRun.waitFor(() -> AppRun.shown(ADDialog.class) != null, 10000));
        AppRun.shown(ADDialog.class).getView().findViewById(R.id.image).performClick();
        assertEquals("https://shop.example/ad2", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theNinePanelBannersRotateAndOpenTheirPageOrTheirLink() throws Exception {
        MainActivity activity = start();
        View ad = nine(R.id.ADImage);
        clearStarted(activity);

        // Banner 5 (show_type 1, url) opens its page.
        assertTrue(AppRun.waitFor(() -> "5".equals(banner(ad)), 20000));
        ad.performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://shop.example/ad5", link.getDataString());

        // Banner 1 (show_type 1, coupon) opens coupon 2 on the gifts page.
        assertTrue(AppRun.waitFor(() -> "1".equals(banner(ad)), 20000));
        ad.performClick();
        // The coupon banner turns the ring to 6, the gifts page, closes the panel and pushes the
        // coupon's detail, so GiftStack becomes two deep.
        assertTrue(AppRun.waitFor(() -> MainActivity.selectedPosition == 6 && shown(R.id.GiftContent) && !nineShown()
                && MainActivity.GiftStack.size() == 2, 10000));
    }

    @Test
    public void withOneBannerLeftTheRotationKeepsItAndLetsTheAppRun() throws Exception {
        Content content = AppRun.servers().content();
        // The entries at indexes 1 and 5 of the served ads are named two and six here. Their
        // location_type values are replaced for this start.
        Map<String, Object> two = content.list("ads").get(1), six = content.list("ads").get(5);
        Map<String, Object> savedTwo = copy(two), savedSix = copy(six);
        synchronized (content) {
            // Only banner 1 is left for the gifts page.
            two.put("location_type", "1;3;4;5");
            six.put("location_type", "1");
        }
        try {
            // The edit is undone right after start, so it affects only what the app fetched while
            // starting.
            start();
        } finally {
            synchronized (content) {
                restore(two, savedTwo);
                restore(six, savedSix);
            }
        }

        nine(R.id.Gift).performClick();
        ADImage ad = MainActivity.context.findViewById(R.id.GiftContent).findViewById(R.id.ADimage);

        try {
            // clockMovesOn is used instead of waitFor: it moves the looper clock on by 20 s a task
            // at a time, and fails rather than hangs if the rotation re-posts with no delay.
            assertTrue(clockMovesOn(20000));
            // After 20 s of rotation, banner 1 is still the one shown and the gifts page stays up.
            assertEquals("1", banner(ad));
            assertTrue(shown(R.id.GiftContent));
        } finally {
            // A rotation left spinning would keep the looper from ever going idle when the app closes.
            ad.stop();
        }
    }
}
