package com.jalridex.hitofm;

import static com.jalridex.hitofm.AppRun.shows;
import static com.jalridex.hitofm.AppRun.served;
import static com.jalridex.hitofm.AppRun.row;
import static com.jalridex.hitofm.AppRun.scrollTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.Request;
import com.jalridex.hitofm.Model.TopNews;
import com.jalridex.hitofm.event._9Event;
import com.jalridex.hitofm.fragment.EventsDetailFragment;
import com.jalridex.hitofm.fragment.GiftDetailFragment;
import com.jalridex.hitofm.fragment.RadioFragment;
import com.jalridex.hitofm.fragment.U2Fragment;
import com.jalridex.hitofm.fragment.VideoDetailFragment;
import com.jalridex.hitofm.fragment.VideoFragment;
import com.jalridex.hitofm.fragment.WeekHotDetailFragment;
import com.jalridex.hitofm.fragment.WeekHotFragment;
import com.jalridex.hitofm.page.EventsDetailPage;
import com.jalridex.hitofm.page.GiftDetailPage;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.Content;

@RunWith(RobolectricTestRunner.class)
public class WeekHotVideoTest {
    /** Undoes this test's changes to the shared server content, newest first. */
    private final Deque<Runnable> undo = new ArrayDeque<>();

    @After
    public void tearDown() throws IOException {
        AppRun.close();
        synchronized (content()) {
            while (!undo.isEmpty())
                undo.pop().run();
        }
    }

    private static Content content() throws IOException {
        return AppRun.servers().content();
    }

    /** Starts the app and waits for the 9 panel. */
    private static MainActivity start() throws IOException {
        MainActivity activity = AppRun.launch(false);
        assertTrue(AppRun.waitFor(() -> nine(activity).getVisibility() == View.VISIBLE, 60000));
        return activity;
    }

    private static View nine(MainActivity activity) {
        return activity.findViewById(R.id.nineContent);
    }

    /** Taps a tile of the 9 panel and waits until its page shows and the panel is gone. */
    private static void tile(MainActivity activity, int tile, int content) {
        activity.findViewById(tile).performClick();
        assertTrue(AppRun.waitFor(() -> activity.findViewById(content).getVisibility() == View.VISIBLE
                && nine(activity).getVisibility() != View.VISIBLE, 60000));
    }

    // ---- lists ----

    /** Taps data position p of the list, as a finger on that row does. */
    private static void tapRow(ListView list, int p) {
        scrollTo(list, p + list.getHeaderViewsCount());
        list.performItemClick(row(list, p), p + list.getHeaderViewsCount(), 0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // ---- pictures ----

    private static String url(String path) throws IOException {
        return AppRun.servers().apiBase().replace("/radio_api/index.php/", "") + path;
    }

    /**
     * Whether Glide has put the picture served at this url into the view. Glide crops it to the
     * view first, and Robolectric's legacy canvas draws no pixels, so the colour cannot be read.
     */
    private static boolean loaded(ImageView view, String url) {
        Object request = view.getTag();
        return request instanceof Request && ((Request) request).isComplete() && view.getDrawable() instanceof GlideBitmapDrawable
                && url.equals(ReflectionHelpers.getField(request, "model"));
    }

    // ---- week hot ----

    private static WeekHotFragment weekHot() {
        return (WeekHotFragment) MainActivity.WeekHotStack.getFirst();
    }

    private static ListView weekHotList() {
        return weekHot().getView().findViewById(R.id.listview);
    }

    /** Starts the app and opens page 3 from the 9 panel's week-hot tile. */
    private static MainActivity openWeekHot() throws IOException {
        MainActivity activity = start();
        tile(activity, R.id.WeekHot, R.id.WeekHotContent);
        assertTrue(AppRun.waitFor(() -> weekHot().adapter.getCount() == 5, 60000));
        return activity;
    }

    /** Back on page 3, as its 9 panel tile posts it. */
    private static void backToWeekHot(MainActivity activity) {
        EventBus.getDefault().post(new _9Event(MainActivity.WeekHot_Page));
        assertTrue(AppRun.waitFor(() -> activity.findViewById(R.id.WeekHotContent).getVisibility() == View.VISIBLE, 60000));
    }

    /** "2026-12-15 16:19:00" as the detail page shows it: "December 15 , 2026". */
    private static String shownDate(String time) {
        LocalDateTime t = LocalDateTime.parse(time, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        return t.format(DateTimeFormatter.ofPattern("MMMM dd , yyyy", Locale.ENGLISH));
    }

    // ---- videos ----

    private static VideoFragment videos() {
        return (VideoFragment) MainActivity.VideoStack.getFirst();
    }

    private static GridView grid() {
        return videos().getView().findViewById(R.id.gridview);
    }

    /** The idx of the videos the grid lists, in order. */
    private static List<String> listedVideos() {
        List<String> out = new ArrayList<>();
        for (Map<String, String> m : videos().mLinkedList)
            if (!m.containsKey("fake"))
                out.add(m.get("idx"));
        return out;
    }

    private static List<String> idxRange(int from, int to) {
        List<String> out = new ArrayList<>();
        for (int i = from; i <= to; i++)
            out.add(String.valueOf(i));
        return out;
    }

    /** Starts the app and opens page 6 from the 9 panel's video tile. */
    private static MainActivity openVideos() throws IOException {
        MainActivity activity = start();
        tile(activity, R.id.Video, R.id.VideoContent);
        assertTrue(AppRun.waitFor(() -> grid().getAdapter().getCount() == 15 + 2, 60000));
        return activity;
    }

    /** The video detail on top of page 6, once it is shown with its player. */
    private static VideoDetailFragment shownVideo() {
        if (!(MainActivity.VideoStack.getLast() instanceof VideoDetailFragment) || MainActivity.VideoStack.getLast().getView() == null
                || u2() == null || u2().getView() == null)
            return null;
        return (VideoDetailFragment) MainActivity.VideoStack.getLast();
    }

    /** Taps grid cell p and waits for its detail. */
    private static VideoDetailFragment openVideo(int p) {
        GridView grid = grid();
        grid.performItemClick(grid.getChildAt(p - grid.getFirstVisiblePosition()), p, p);
        assertTrue(AppRun.waitFor(() -> shownVideo() != null, 60000));
        return shownVideo();
    }

    private static U2Fragment u2() {
        return (U2Fragment) MainActivity.supportFragmentManager.findFragmentById(R.id.U2Content);
    }

    /** The web view the YouTube player plays in. */
    private static WebView playerWeb(View view) {
        if (view instanceof WebView)
            return (WebView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = playerWeb(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /** What the player page's script reports to the app, as the YouTube iframe would. */
    private static YouTubePlayerBridge page(WebView web) {
        return (YouTubePlayerBridge) shadowOf(web).getJavascriptInterface("YouTubePlayerBridge");
    }

    /** The player page is loaded and ready; returns the last call the app made into it. */
    private static String ready(WebView web) {
        networkUp(web.getContext());
        page(web).sendYouTubeIFrameAPIReady();
        page(web).sendReady();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(web).getLastLoadedUrl();
    }

    private static void state(WebView web, String state) {
        page(web).sendStateChange(state);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The system reports the network to the player, which then loads its page. */
    private static void networkUp(Context context) {
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks())
            callback.onAvailable(connectivity.getActiveNetwork());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static boolean radioMuted() {
        return MainActivity.mRadioService.getIsMute();
    }

    // ---- job 1: week hot ----

    @Test
    public void weekHotListsTheTopNewsRefreshesAndOpensAnItemsPage() throws Exception {
        MainActivity activity = openWeekHot();
        ListView list = weekHotList();
        assertEquals("抽演唱會門票", text(row(list, 0), R.id.Title));
        String top1 = url("/img/top1_s.png");
        assertTrue(AppRun.waitFor(() -> loaded(row(list, 0).findViewById(R.id.Image), top1), 60000));
        // The shop row shows its picture as an ad.
        scrollTo(list, list.getHeaderViewsCount() + 3);
        View shop = row(list, 3);
        assertEquals(View.VISIBLE, shop.findViewById(R.id.ADText).getVisibility());
        String top4 = url("/img/top4_s.png");
        assertTrue(AppRun.waitFor(() -> loaded(row(list, 3).findViewById(R.id.ADImage), top4), 60000));

        // Pulling down loads the list again.
        Map<String, Object> first;
        synchronized (content()) {
            first = content().find("top_news", "1");
            Object old = first.put("title", "演唱會門票加碼");
            undo.push(() -> first.put("title", old));
        }
        scrollTo(list, 0);
        AppRun.pullDown(list);
        assertTrue(AppRun.waitFor(() -> row(list, 0) != null && "演唱會門票加碼".equals(text(row(list, 0), R.id.Title)), 60000));

        // A row of type "default" opens its own page: date, title, text and picture.
        TopNews dj = (TopNews) weekHot().adapter.getItem(4);
        tapRow(list, 4);
        assertTrue(AppRun.waitFor(() -> MainActivity.WeekHotStack.size() == 2 && MainActivity.WeekHotStack.getLast().getView() != null, 60000));
        Fragment detail = MainActivity.WeekHotStack.getLast();
        assertTrue(detail instanceof WeekHotDetailFragment);
        View page = detail.getView();
        assertEquals(shownDate(dj.begin_time), text(page, R.id.date));
        assertEquals("本週DJ推薦", text(page, R.id.title));
        assertEquals("DJ們本週推薦的五首歌。", text(page, R.id.content));
        int top5 = served("/img/top5_s.png");
        assertTrue(AppRun.waitFor(() -> shows(page.findViewById(R.id.image), top5), 60000));
        assertEquals(90f, weekHot().getView().getRotationY(), 0);

        // Back flips to the list.
        MainActivity.topbar_back_text.performClick();
        assertTrue(AppRun.waitFor(() -> !detail.isAdded() && weekHot().getView().getRotationY() == 0, 60000));
        assertEquals(1, MainActivity.WeekHotStack.size());
        assertEquals("本週熱門", MainActivity.topbar_title.getText().toString());
    }

    @Test
    public void theAppClosesWithAWeekHotItemsPageOpen() throws Exception {
        openWeekHot();
        tapRow(weekHotList(), 4);
        assertTrue(AppRun.waitFor(() -> MainActivity.WeekHotStack.size() == 2 && MainActivity.WeekHotStack.getLast().getView() != null, 60000));

        AppRun.close();
    }

    @Test
    public void weekHotRowsOfTypeCouponNewsVideoAndUrlOpenTheirTarget() throws Exception {
        MainActivity activity = openWeekHot();

        tapRow(weekHotList(), 0);
        assertTrue(AppRun.waitFor(() -> couponTitle() != null, 60000));
        assertEquals("演唱會門票", couponTitle());

        backToWeekHot(activity);
        tapRow(weekHotList(), 1);
        assertTrue(AppRun.waitFor(() -> newsTitle() != null, 60000));
        assertEquals("直播精華", newsTitle());

        backToWeekHot(activity);
        tapRow(weekHotList(), 2);
        assertTrue(AppRun.waitFor(() -> shownVideo() != null, 60000));
        assertEquals("現場演唱 1", text(shownVideo().getView(), R.id.title));

        backToWeekHot(activity);
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        tapRow(weekHotList(), 3);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://shop.example/top", web.getDataString());
    }

    /** The title on the coupon detail page shown, or null. */
    private static String couponTitle() {
        if (!(MainActivity.GiftStack.getLast() instanceof GiftDetailFragment) || MainActivity.GiftStack.getLast().getView() == null)
            return null;
        for (Fragment f : MainActivity.GiftStack.getLast().getChildFragmentManager().getFragments())
            if (f instanceof GiftDetailPage && f.isMenuVisible() && f.getView() != null)
                return text(f.getView(), R.id.title);
        return null;
    }

    /** The title on the news detail page shown, or null. */
    private static String newsTitle() {
        if (!(MainActivity.EventsListStack.getLast() instanceof EventsDetailFragment))
            return null;
        EventsDetailFragment detail = (EventsDetailFragment) MainActivity.EventsListStack.getLast();
        if (detail.getView() == null)
            return null;
        ViewPager pager = detail.events_viewpager;
        for (Fragment f : detail.getChildFragmentManager().getFragments())
            if (f instanceof EventsDetailPage && f.getView() != null && f.requireArguments().getInt("position") == pager.getCurrentItem())
                return text(f.getView(), R.id.title);
        return null;
    }

    @Test
    public void aTapBelowTheWeekHotRowsOpensNothingAlsoOnAnEmptyList() throws Exception {
        MainActivity activity = openWeekHot();
        ListView list = weekHotList();
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        // The blank space below the last row is a footer of the list.
        int below = list.getCount() - 1;
        scrollTo(list, below);
        list.performItemClick(list.getChildAt(below - list.getFirstVisiblePosition()), below, 0);
        AppRun.run(1000);
        assertEquals(MainActivity.WeekHot_Page + 6, MainActivity.selectedPosition);
        assertEquals(1, MainActivity.WeekHotStack.size());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The server has no top news this week: the refreshed list is empty, and a tap below it
        // still opens nothing.
        synchronized (content()) {
            List<Map<String, Object>> topNews = content().list("top_news");
            List<Map<String, Object>> old = new ArrayList<>(topNews);
            topNews.clear();
            undo.push(() -> topNews.addAll(old));
        }
        scrollTo(list, 0);
        AppRun.pullDown(list);
        assertTrue(AppRun.waitFor(() -> weekHot().adapter.getCount() == 0, 60000));
        int footer = list.getCount() - 1;
        list.performItemClick(list.getChildAt(footer - list.getFirstVisiblePosition()), footer, 0);
        AppRun.run(1000);
        assertEquals(MainActivity.WeekHot_Page + 6, MainActivity.selectedPosition);
        assertEquals(1, MainActivity.WeekHotStack.size());
    }

    // ---- job 2: videos ----

    @Test
    public void videosListTypeOneNewestFirstLoadMoreAtTheEndAndShowTheVideoBanner() throws Exception {
        MainActivity activity = openVideos();
        GridView grid = grid();
        assertEquals(idxRange(1, 15), listedVideos());
        View cell = grid.getChildAt(0);
        assertEquals("現場演唱 1", text(cell, R.id.text));
        int video1 = served("/img/video1.png");
        assertTrue(AppRun.waitFor(() -> shows(grid.getChildAt(0).findViewById(R.id.image), video1), 60000));

        // The banner shows the banners for the video page (location 3), among them the one only it has.
        ImageView banner = videos().getView().findViewById(R.id.ADimage);
        int ad3 = served("/img/ad3_banner.png");
        assertTrue(AppRun.waitFor(() -> banner.getHeight() == MainActivity.getPX(128) && shows(banner, ad3), 60000));

        // Reaching the end loads the next 15 from the server: the last three.
        grid.setSelection(grid.getCount() - 1);
        assertTrue(AppRun.waitFor(() -> listedVideos().size() == 18, 60000));
        assertEquals(idxRange(1, 18), listedVideos());
        grid.setSelection(grid.getCount() - 1);
        assertTrue(AppRun.waitFor(() -> !grid.isLayoutRequested(), 60000));
        View last = grid.getChildAt(grid.getAdapter().getCount() - 3 - grid.getFirstVisiblePosition());
        assertEquals("電台開台", text(last, R.id.text));
        AppRun.run(1000);
        assertEquals(idxRange(1, 18), listedVideos());
    }

    // ---- job 3: video detail ----

    @Test
    public void aVideoPlaysAboveItsTextMutesTheRadioGoesFullscreenAndBack() throws Exception {
        MainActivity activity = openVideos();
        // A second tap while the grid flips away opens no second page.
        grid().performItemClick(grid().getChildAt(0), 0, 0);
        VideoDetailFragment detail = openVideo(0);
        AppRun.run(500);
        assertEquals(2, MainActivity.VideoStack.size());
        assertEquals("現場演唱 1", text(detail.getView(), R.id.title));
        assertEquals("錄音室現場", text(detail.getView(), R.id.content));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.U2Content).getVisibility());
        assertEquals(90f, videos().getView().getRotationY(), 0);

        // The player is handed the video's id, and the radio is muted while it plays.
        WebView web = playerWeb(u2().getView());
        assertEquals("javascript:cueVideo('video000001',0.0)", ready(web));
        assertFalse(radioMuted());
        state(web, "PLAYING");
        assertTrue(radioMuted());

        // Fullscreen plays on in U2Activity; coming back, the small player plays on.
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        chrome.onShowCustomView(new View(activity), chrome::onHideCustomView);
        ShadowActivity.IntentForResult full = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(U2Activity.class.getName(), full.intent.getComponent().getClassName());
        assertEquals("video000001", full.intent.getStringExtra("videoID"));
        ActivityController<U2Activity> u2 = Robolectric.buildActivity(U2Activity.class, full.intent).setup();
        u2.get().onBackPressed();
        shadowOf(activity).receiveResult(full.intent, shadowOf(u2.get()).getResultCode(), shadowOf(u2.get()).getResultIntent());
        u2.pause().stop().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:playVideo()", shadowOf(web).getLastLoadedUrl());
        assertTrue(radioMuted());

        // Back closes the player, the radio comes back, and the grid flips in.
        MainActivity.topbar_back_text.performClick();
        assertTrue(AppRun.waitFor(() -> MainActivity.VideoStack.size() == 1 && !detail.isAdded()
                && videos().getView().getRotationY() == 0 && activity.findViewById(R.id.U2Content).getVisibility() == View.GONE, 60000));
        assertFalse(radioMuted());

        // Back on the list turns the ring to the radio page.
        activity.onBackPressed();
        assertTrue(AppRun.waitFor(() -> MainActivity.selectedPosition == MainActivity.Radio_Page + 6, 60000));
    }

    @Test
    public void pausingAVideoGivesTheRadioBackUnlessTheUserHadStoppedIt() throws Exception {
        MainActivity activity = openVideos();
        openVideo(1);
        WebView web = playerWeb(u2().getView());
        ready(web);
        state(web, "PLAYING");
        assertTrue(radioMuted());
        state(web, "PAUSED");
        assertFalse(radioMuted());
        MainActivity.topbar_back_text.performClick();
        assertTrue(AppRun.waitFor(() -> MainActivity.VideoStack.size() == 1, 60000));

        // The user stops the radio from the 9 panel, then plays a video: it stays stopped.
        MainActivity.topbar_left9_Button.performClick();
        assertTrue(AppRun.waitFor(() -> nine(activity).getVisibility() == View.VISIBLE, 60000));
        activity.findViewById(R.id.Controller).performClick();
        assertTrue(AppRun.waitFor(() -> ((RadioFragment) MainActivity.RadioStack.getFirst()).isMute && radioMuted(), 60000));
        tile(activity, R.id.Video, R.id.VideoContent);
        openVideo(0);
        web = playerWeb(u2().getView());
        ready(web);
        state(web, "PLAYING");
        state(web, "PAUSED");
        assertTrue(radioMuted());
        MainActivity.topbar_back_text.performClick();
        assertTrue(AppRun.waitFor(() -> MainActivity.VideoStack.size() == 1, 60000));
        AppRun.run(500);
        assertTrue(radioMuted());
    }
}
