/*
 * Runs the app under Robolectric against the stub servers to exercise news: the list with its ads,
 * paging and pull-to-refresh, the swiping detail pager and pushes. It also covers the picture
 * album and its download, comments with pictures and replies, and the favourites pages. Tests
 * reach the app through AppRun and MainActivity's static stacks, then poll with AppRun.waitFor.
 * They check both what the screen shows and what was stored: in the app's SQLite tables through
 * rows, and in the stub server's state through liked and comments. The one activity built outside
 * AppRun is kept in pushed and torn down before AppRun.close.
 */
package com.jalridex.hitofm;

import static com.jalridex.hitofm.AppRun.row;
import static com.jalridex.hitofm.AppRun.scrollTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalridex.SQLite.SQLiteTool;
import com.jalridex.hitofm.adapter.EventsAlbum_PageAdapter;
import com.jalridex.hitofm.dialog.ChoiceDialog;
import com.jalridex.hitofm.dialog.EventsAlbum_Dialog;
import com.jalridex.hitofm.dialog.HintDialog;
import com.jalridex.hitofm.dialog.NewsMsgDialog;
import com.jalridex.hitofm.dialog.ProgramListDetail_Dialog;
import com.jalridex.hitofm.adapter.Star_PageAdapter;
import com.jalridex.hitofm.fragment.StarEventsDetailFragment;
import com.jalridex.hitofm.fragment.StarFragment;
import com.jalridex.hitofm.fragment.EventsDetailFragment;
import com.jalridex.hitofm.fragment.EventsListFragment;
import com.jalridex.hitofm.page.EventsAlbumPage;
import com.jalridex.hitofm.page.EventsDetailPage;
import com.google.firebase.messaging.RemoteMessage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.State;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    /**
     * Holds the activity that the push test builds itself from the notification's intent; it stays
     * null in the other tests.
     */
    private ActivityController<MainActivity> pushed;

    @After
    public void tearDown() {
        // That activity is paused, stopped and destroyed here, before AppRun.close, since it was
        // built with Robolectric directly rather than through AppRun.
        if (pushed != null)
            pushed.pause().stop().destroy();
        AppRun.close();
    }

    private static int rows(Context context, String table, String where) {
        SQLiteTool tool = new SQLiteTool(context, false);
        // table and where are pasted into the SQL as given, so a where of "1" counts every row.
        // count(*) always yields one row, so a single moveToNext lands on it.
        Cursor cursor = tool.selectRawQuery("select count(*) from " + table + " where " + where, new ArrayList<>());
        cursor.moveToNext();
        int count = cursor.getInt(0);
        cursor.close();
        // Cursor and tool are closed once per call, since waitFor conditions call this repeatedly.
        tool.close();
        return count;
    }

    private static boolean liked(StubServers servers, String uidx, String type, String idx) {
        synchronized (servers.content()) {
            // Server likes are keyed as uidx, type and idx joined by "|", for example "7|news|2".
            // The set is read under the content's lock.
            return servers.state().likes.contains(uidx + "|" + type + "|" + idx);
        }
    }

    private static String uidx(Context context) {
        // Falls back to "-1" when no uidx has been stored in the "record" preferences.
        return context.getSharedPreferences("record", Context.MODE_PRIVATE).getString("uidx", "-1");
    }

    /** Waits for the start-up chain to end and the 9 panel to show. */
    private static MainActivity ready(MainActivity activity) {
        // The start-up chain is taken as over once the coupon table holds a row. With the panel
        // visible as well, the test may act; start-up gets 90 s.
        assertTrue(AppRun.waitFor(() -> rows(activity, "coupon", "1") > 0
                && activity.findViewById(R.id.nineContent).getVisibility() == View.VISIBLE, 90000));
        return activity;
    }

    /** Starts the app and taps the 9 panel's news tile. */
    private static MainActivity openNews() throws Exception {
        MainActivity activity = ready(AppRun.launch(false));
        // The news tile is on the 9 panel, which ready has already waited for.
        activity.findViewById(R.id.News).performClick();
        // Eight entries means the first page has arrived: six news items and two ads, as the first
        // test's list shows.
        assertTrue(AppRun.waitFor(() -> activity.findViewById(R.id.EventsListContent).getVisibility() == View.VISIBLE
                && newsList().mLinkedList.size() == 8, 60000));
        return activity;
    }

    private static EventsListFragment newsList() {
        return (EventsListFragment) MainActivity.EventsListStack.getFirst();
    }

    private static ListView listView() {
        return newsList().getView().findViewById(R.id.listview);
    }

    private static void tapRow(ListView list, int p) {
        // ListView positions count header views, so data row p is clicked at p plus the header
        // count. For example, with one header, row 3 is position 4.
        list.performItemClick(row(list, p), p + list.getHeaderViewsCount(), 0);
    }

    private static List<String> shownIdx() {
        // Ad entries carry negative nidx values ("-1", "-2") among the news ones, so the order of
        // ads and news can be asserted as one list.
        List<String> out = new ArrayList<>();
        for (Map<String, String> m : newsList().mLinkedList)
            out.add(m.get("nidx"));
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T latest(MainActivity activity, Class<T> type) {
        // Fragments are scanned in the manager's order and the last match wins, so a newer dialog
        // of the same type is returned; the result is null when none is added.
        T found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f))
                found = (T) f;
        return found;
    }

    /** The dialog that the last tap showed. */
    private static ChoiceDialog shown(MainActivity activity) {
        // Idling first runs the pending fragment transaction; without it, a dialog just shown
        // would not be in the manager yet.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return latest(activity, ChoiceDialog.class);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the detail of data position p and waits for its page. */
    private static EventsDetailFragment openDetail(int p) {
        tapRow(listView(), p);
        // Waits for the detail to be pushed, making EventsListStack two deep, and for its current
        // pager page to have a view.
        assertTrue(AppRun.waitFor(() -> MainActivity.EventsListStack.size() == 2 && page(MainActivity.EventsListStack.getLast(),
                ((EventsDetailFragment) MainActivity.EventsListStack.getLast()).events_viewpager) != null, 60000));
        return (EventsDetailFragment) MainActivity.EventsListStack.getLast();
    }

    /** The view of the detail page the pager shows. */
    private static View page(Fragment host, ViewPager pager) {
        for (Fragment f : host.getChildFragmentManager().getFragments())
            if (f instanceof EventsDetailPage && f.getView() != null
                    && f.requireArguments().getInt("position") == pager.getCurrentItem())
                return f.getView();
        return null;
    }

    /** "2026-12-15 16:19:00" as the detail page shows it: "December 15 , 2026". */
    private static String shownDate(String time) {
        // Locale.ENGLISH keeps the month name in English whatever the default locale is, and dd
        // keeps a leading zero on single-digit days.
        LocalDateTime t = LocalDateTime.parse(time, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        return t.format(DateTimeFormatter.ofPattern("MMMM dd , yyyy", Locale.ENGLISH));
    }

    // ---- job 1: the news list ----

    @Test
    public void newsListLoadsMoreRefreshesOpensAdsAndStars() throws Exception {
        MainActivity activity = openNews();
        StubServers servers = AppRun.servers();
        ListView list = listView();
        // The ads show as "-1" after item 3 and "-2" after item 6 in the first page of eight.
        assertEquals(List.of("1", "2", "3", "-1", "4", "5", "6", "-2"), shownIdx());
        assertEquals("新專輯發行", text(row(list, 0), R.id.title));

        // The ad row shows its picture and opens its link.
        View ad = row(list, 3);
        assertTrue(AppRun.waitFor(() -> ((ImageView) ad.findViewById(R.id.adimage)).getDrawable() != null, 60000));
        // The ad row starts an ACTION_VIEW intent for its link instead of opening a detail.
        tapRow(list, 3);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://shop.example/1", view.getDataString());

        // Scrolling to the end loads the rest, from the number of rows shown.
        scrollTo(list, list.getCount() - 1);
        assertTrue(AppRun.waitFor(() -> shownIdx().size() == 10, 60000));
        assertEquals(List.of("1", "2", "3", "-1", "4", "5", "6", "-2", "7", "8"), shownIdx());

        // Pulling down reloads from the first item.
        scrollTo(list, 0);
        // Pulling down from the top brings the list back to the first page of eight, starting with
        // item 1.
        AppRun.pullDown(list);
        assertTrue(AppRun.waitFor(() -> shownIdx().size() == 8, 60000));
        assertEquals("1", shownIdx().get(0));

        // Star the event "2", then unstar it.
        row(list, 1).findViewById(R.id.star).performClick();
        ChoiceDialog like = shown(activity);
        assertEquals("已加入收藏！", text(like.getView(), R.id.hint));
        assertTrue(AppRun.waitFor(() -> rows(activity, "NewsLike", "nidx = 2") == 1 && !like.isAdded(), 60000));
        assertTrue(liked(servers, uidx(activity), "news", "2"));
        row(list, 1).findViewById(R.id.star).performClick();
        // Unstarring asks first; the local row and the server like are gone only after confirm.
        ChoiceDialog dislike = shown(activity);
        assertEquals("是否取消收藏？", text(dislike.getView(), R.id.title));
        dislike.getView().findViewById(R.id.confirm).performClick();
        assertTrue(AppRun.waitFor(() -> rows(activity, "NewsLike", "nidx = 2") == 0, 60000));
        assertFalse(liked(servers, uidx(activity), "news", "2"));
    }

    // ---- job 2: the news detail ----

    @Test
    public void newsDetailShowsTheItemSwipesPlaysItsVideoAndShares() throws Exception {
        MainActivity activity = openNews();
        // publish_time is read from the list entry, so the date check follows whatever the stub
        // served.
        String publish = newsList().mLinkedList.get(2).get("publish_time");
        EventsDetailFragment detail = openDetail(2);
        ViewPager pager = detail.events_viewpager;
        // Ads are left out of the pager: "直播精華" is its third page.
        assertEquals(2, pager.getCurrentItem());
        // page can be read at once, since openDetail has already waited for the current page's
        // view.
        View page = page(detail, pager);
        assertEquals("直播精華", text(page, R.id.title));
        assertEquals("錯過直播？看這裡。", text(page, R.id.content));
        assertEquals(shownDate(publish), text(page, R.id.date));
        assertEquals(View.VISIBLE, page.findViewById(R.id.image).getVisibility());

        // The video header plays in U2Activity, and the radio comes back after it.
        page.findViewById(R.id.U2Player).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        // The video header starts U2Activity with the video id as its videoID extra.
        assertEquals(U2Activity.class.getName(), play.getComponent().getClassName());
        assertEquals("newsvideo03", play.getStringExtra("videoID"));
        // Robolectric does not start the activity itself, so U2Activity is built by hand from the
        // started intent; while it is up, the radio service reports muted.
        ActivityController<U2Activity> u2 = Robolectric.buildActivity(U2Activity.class, play).setup();
        assertTrue(MainActivity.mRadioService.getIsMute());
        u2.get().onBackPressed();
        // Its result is handed back to MainActivity as the result of that start, after which the
        // radio is no longer muted.
        shadowOf(activity).receiveResult(play, shadowOf(u2.get()).getResultCode(), shadowOf(u2.get()).getResultIntent());
        u2.pause().stop().destroy();
        assertFalse(MainActivity.mRadioService.getIsMute());

        // Swiping on shows the next news with its main and other pictures.
        pager.setCurrentItem(3);
        assertTrue(AppRun.waitFor(() -> page(detail, pager) != null, 60000));
        View next = page(detail, pager);
        assertEquals("排行榜解析", text(next, R.id.title));
        // imageContent holds the item's other pictures, and this item has two.
        assertEquals(2, ((LinearLayout) next.findViewById(R.id.imageContent)).getChildCount());

        // Share from the top bar shares the app's link.
        MainActivity.topbar_share.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // topbar_share starts a chooser; the ACTION_SEND it wraps is in its EXTRA_INTENT and
        // carries the ShareLink string as text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(R.string.ShareLink), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void starringAnEventOnItsDetailStoresItAndClosesTheHint() throws Exception {
        MainActivity activity = openNews();
        // List position 1 is news "2", so the like is looked for under nidx = 2.
        EventsDetailFragment detail = openDetail(1);
        page(detail, detail.events_viewpager).findViewById(R.id.star).performClick();
        ChoiceDialog like = shown(activity);
        assertEquals("已加入收藏！", text(like.getView(), R.id.hint));
        assertTrue(AppRun.waitFor(() -> rows(activity, "NewsLike", "nidx = 2") == 1 && !like.isAdded(), 60000));
    }

    @Test
    public void aPushForANewsItemOpensItAfterStartUp() throws Exception {
        AppRun.servers();
        Context app = RuntimeEnvironment.getApplication();
        // The payload is built by hand: the message text plus the t and n keys, with n set to "5".
        // It is handed straight to the service's onMessageReceived.
        Map<String, String> data = new HashMap<>();
        data.put("message", "演唱會抽票開始了");
        data.put("t", "2");
        data.put("n", "5");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification posted is taken. The intent saved in its content PendingIntent
        // becomes the launch intent for MainActivity.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();

        // Every media source reports a duration of 3600000 ms, one hour, with a 100 ms preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 100));
        // FirstIn is committed as false before the activity is built from the tapped intent.
        app.getSharedPreferences("record", Context.MODE_PRIVATE).edit().putBoolean("FirstIn", false).commit();
        // The activity is kept in pushed so that tearDown destroys it.
        pushed = Robolectric.buildActivity(MainActivity.class, tap).setup();
        MainActivity activity = pushed.get();
        // The ring turns to the news page in a smooth scroll, which only frames drawn on screen move on.
        View screen = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // 90 s covers start-up, the ring turn and loading the detail for the pushed item.
        assertTrue(AppRun.waitFor(() -> {
            screen.draw(frame);
            return MainActivity.EventsListStack.size() == 2
                    && page(MainActivity.EventsListStack.getLast(), ((EventsDetailFragment) MainActivity.EventsListStack.getLast()).events_viewpager) != null;
        }, 90000));
        EventsDetailFragment detail = (EventsDetailFragment) MainActivity.EventsListStack.getLast();
        // The detail shows news 5's title, on the news page.
        assertEquals("演唱會抽票", text(page(detail, detail.events_viewpager), R.id.title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.EventsListContent).getVisibility());
    }

    // ---- job 3: the picture album ----

    @Test
    public void albumSwipesSharesAndDownloadsIntoPictures() throws Exception {
        MainActivity activity = openNews();
        // List position 4 is news "4", whose detail opens on pager page 3.
        EventsDetailFragment detail = openDetail(4);
        View page = page(detail, detail.events_viewpager);
        assertEquals("排行榜解析", text(page, R.id.title));
        page.findViewById(R.id.image).performClick();
        // Idling runs the transaction that adds the album dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        EventsAlbum_Dialog album = latest(activity, EventsAlbum_Dialog.class);
        ViewPager pages = album.getView().findViewById(R.id.album_viewpager);
        // Three pictures: the main one and the two others that the detail page lists.
        assertEquals(3, pages.getAdapter().getCount());
        // The system can recreate a picture, after a rotation say, with the same picture.
        EventsAlbumPage first = (EventsAlbumPage) album.getChildFragmentManager().getFragments().get(0);
        assertEquals(first.image_url, AppRun.recreated(first).image_url);
        // Page 2 is the third picture; share and download act on it.
        pages.setCurrentItem(2);

        album.getView().findViewById(R.id.share).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.ShareLink), send.getStringExtra(Intent.EXTRA_TEXT));

        // A picture not in the cache yet is downloaded first.
        for (File cached : new File(activity.getCacheDir(), "images").listFiles())
            assertTrue(cached.delete());
        // The shadow resolver hands out insert ids counting on from the value set. With 0, the
        // first insert is expected at .../1, where the registered stream collects the bytes
        // written.
        ShadowContentResolver pictures = shadowOf(activity.getContentResolver());
        pictures.setNextDatabaseIdForInserts(0);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        pictures.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        album.getView().findViewById(R.id.download).performClick();
        assertTrue(AppRun.waitFor(() -> latest(activity, HintDialog.class) != null && latest(activity, HintDialog.class).getView() != null, 60000));
        // The hint title reports the save. The inserted row's display name and relative path show
        // where MediaStore filed the picture.
        assertEquals("下載圖片成功！", text(latest(activity, HintDialog.class).getView(), R.id.title));
        ContentValues file = pictures.getInsertStatements().get(0).getContentValues();
        // The saved name is the picture's file name with .jpg added.
        assertEquals("news4c.png.jpg", file.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("Pictures/Hit Fm", file.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertTrue(saved.size() > 0);
        // The first two bytes, read low byte first, are FF and then D8, the JPEG start-of-image
        // marker, so the picture was written as JPEG.
        assertEquals(0xd8ff, (saved.toByteArray()[0] & 0xff) | (saved.toByteArray()[1] & 0xff) << 8);

        // An album without pictures shows no page.
        pages.setAdapter(new EventsAlbum_PageAdapter(album.getChildFragmentManager()));
        assertEquals(0, pages.getChildCount());
    }

    /** The album shows just this picture. */
    private static void assertAlbumShows(MainActivity activity, String url) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        EventsAlbum_Dialog album = latest(activity, EventsAlbum_Dialog.class);
        ViewPager pages = album.getView().findViewById(R.id.album_viewpager);
        // Exactly one page, whose Gimage has loaded, with image_url equal to the given address.
        assertEquals(1, pages.getAdapter().getCount());
        assertTrue(AppRun.waitFor(() -> pages.getChildCount() == 1 && ((ImageView) pages.getChildAt(0).findViewById(R.id.Gimage)).getDrawable() != null, 60000));
        assertEquals(url, ((EventsAlbumPage) album.getChildFragmentManager().getFragments().get(0)).image_url);
    }

    @Test
    public void albumOpensFromAWeekHotItem() throws Exception {
        MainActivity activity = ready(AppRun.launch(false));
        activity.findViewById(R.id.WeekHot).performClick();
        // The list is read from the first WeekHotStack entry; more than five rows are needed
        // before data row 4 is tapped.
        ListView list = MainActivity.WeekHotStack.getFirst().getView().findViewById(R.id.listview);
        assertTrue(AppRun.waitFor(() -> list.getCount() > 5, 60000));
        // Scrolling brings adapter position headers + 4 on screen before that row is tapped.
        scrollTo(list, list.getHeaderViewsCount() + 4);
        tapRow(list, 4);
        assertTrue(AppRun.waitFor(() -> MainActivity.WeekHotStack.size() == 2 && MainActivity.WeekHotStack.getLast().getView() != null, 60000));
        View detail = MainActivity.WeekHotStack.getLast().getView();
        assertEquals("本週DJ推薦", text(detail, R.id.title));
        detail.findViewById(R.id.image).performClick();
        // The picture's expected address is the API base with its "/radio_api/index.php/" path
        // replaced by "/img/top5.png".
        assertAlbumShows(activity, AppRun.servers().apiBase().replace("/radio_api/index.php/", "/img/top5.png"));
        // Leave the detail: its onDestroy wants the week-hot list on top of the stack.
        Fragment weekHotDetail = MainActivity.WeekHotStack.getLast();
        // The back text pops the detail, and the test waits until that fragment is no longer
        // added.
        MainActivity.topbar_back_text.performClick();
        assertTrue(AppRun.waitFor(() -> !weekHotDetail.isAdded(), 60000));
    }

    // ---- job 4: comments ----

    private static List<State.Comment> comments(StubServers servers, String nidx) {
        List<State.Comment> out = new ArrayList<>();
        // Server comments are copied out under the content's lock, keeping those for nidx in
        // stored order.
        synchronized (servers.content()) {
            for (State.Comment c : servers.state().comments)
                if (c.nidx.equals(nidx))
                    out.add(c);
        }
        return out;
    }

    /** The comment rows the detail page lists, as the app read them. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> listed(View page) {
        ListView list = page.findViewById(R.id.ListView);
        List<Map<String, String>> out = new ArrayList<>();
        // Only adapter positions between the headers and the footers are data rows; each item is
        // the map the app built for a comment.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++)
            out.add((Map<String, String>) list.getItemAtPosition(i));
        return out;
    }

    /** Scrolls the detail page to comment row i and returns its view. */
    private static View commentRow(View page, int i) {
        ListView list = page.findViewById(R.id.ListView);
        scrollTo(list, list.getHeaderViewsCount() + i);
        // After scrolling, the row's child index is its adapter position minus the first visible
        // one. For example, one header, row 0 and first visible 0 give child 1.
        return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
    }

    private static NewsMsgDialog typeIn(MainActivity activity, View opener, String name, String phone, String msg) {
        opener.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NewsMsgDialog dialog = latest(activity, NewsMsgDialog.class);
        View v = dialog.getView();
        // A null leaves that field as the dialog filled it, which the reply test uses to check
        // remembered values.
        if (name != null)
            ((EditText) v.findViewById(R.id.name_edit)).setText(name);
        if (phone != null)
            ((EditText) v.findViewById(R.id.phone_edit)).setText(phone);
        ((EditText) v.findViewById(R.id.msg_edit)).setText(msg);
        return dialog;
    }

    /** Hands the result of the activity the app started for a result back through onActivityResult. */
    private static void answer(MainActivity activity, Intent started, int code, Intent data) {
        // Delivers the result as onActivityResult receives it, then idles so that the app's
        // handling runs.
        shadowOf(activity).receiveResult(started, code, data);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void commentsWithAPictureAndAReplyAreSentAndListed() throws Exception {
        MainActivity activity = openNews();
        StubServers servers = AppRun.servers();
        // before counts the news "2" comments already on the server, and the page must list that
        // many before one is added.
        int before = comments(servers, "2").size();
        EventsDetailFragment detail = openDetail(1);
        View page = page(detail, detail.events_viewpager);
        assertTrue(AppRun.waitFor(() -> listed(page).size() == before, 60000));

        NewsMsgDialog dialog = typeIn(activity, page.findViewById(R.id.msg_layout), "小明", "0912345678", "我要報名");
        // Pick a picture from the gallery, then crop it.
        dialog.getView().findViewById(R.id.AddImage).performClick();
        // AddImage starts an activity for a result, and its intent is the pick request answered
        // below.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File photo = new File(activity.getCacheDir(), "photo.png");
        // A 40 × 30 red PNG written to the cache is the photo handed back as picked.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        answer(activity, pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Answering the pick makes the app start a cropper for a result.
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // CropImageActivity is only created, not resumed, and its result code and intent are
        // passed back to MainActivity unchanged.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).create().get();
        answer(activity, crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertNotNull(((ImageView) dialog.getView().findViewById(R.id.MsgImage)).getDrawable());
        // With a picture set, the add button is hidden.
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.AddImage).getVisibility());

        dialog.getView().findViewById(R.id.confirm).performClick();
        assertTrue(AppRun.waitFor(() -> !dialog.isAdded() && listed(page).size() == before + 1, 60000));
        // The new comment follows the earlier ones on the server. It carries the typed name and
        // phone, this device's uidx and an uploaded picture address.
        State.Comment sent = comments(servers, "2").get(before);
        assertEquals("小明", sent.leaver);
        assertEquals("0912345678", sent.contact);
        assertEquals(uidx(activity), sent.uidx);
        assertNotNull(sent.imageUrl);
        // On the page the new comment is listed first, and its image address ends with the
        // server's.
        Map<String, String> shown = listed(page).get(0);
        assertEquals("我要報名", shown.get("content"));
        assertTrue(shown.get("image").endsWith(sent.imageUrl));
        View row = commentRow(page, 0);
        assertTrue(AppRun.waitFor(() -> ((ImageView) row.findViewById(R.id.Image)).getDrawable() != null, 60000));
        row.findViewById(R.id.Image).performClick();
        assertAlbumShows(activity, shown.get("image"));
        latest(activity, EventsAlbum_Dialog.class).getView().findViewById(R.id.close).performClick();

        // Reply to it: the name and phone are remembered, and a reply takes no picture.
        NewsMsgDialog reply = typeIn(activity, row.findViewById(R.id.Reply), null, null, "收到，謝謝");
        assertEquals("小明", ((EditText) reply.getView().findViewById(R.id.name_edit)).getText().toString());
        assertEquals("0912345678", ((EditText) reply.getView().findViewById(R.id.phone_edit)).getText().toString());
        assertEquals(View.GONE, reply.getView().findViewById(R.id.AddImage).getVisibility());
        reply.getView().findViewById(R.id.confirm).performClick();
        assertTrue(AppRun.waitFor(() -> !reply.isAdded() && listed(page).size() == before + 2, 60000));
        // The reply is stored with the first comment's idx as its parent, and is listed right
        // after that comment.
        assertEquals(sent.idx, comments(servers, "2").get(before + 1).parent);
        assertEquals(sent.idx, listed(page).get(1).get("parent"));
        // The reply row shows the name and the text joined by two spaces.
        assertEquals("小明  收到，謝謝", text(commentRow(page, 1), R.id.name));
    }

    @Test
    public void aCommentTypedAcrossARecreationIsSent() throws Exception {
        openNews();
        StubServers servers = AppRun.servers();
        int before = comments(servers, "2").size();
        EventsDetailFragment detail = openDetail(1);
        // The comment dialog is opened, then the activity is recreated before anything is typed.
        page(detail, detail.events_viewpager).findViewById(R.id.msg_layout).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        MainActivity recreated = AppRun.recreate();

        // The dialog comes back in the recreated activity, and text typed into it is sent as a new
        // server comment for news "2".
        assertTrue(AppRun.waitFor(() -> latest(recreated, NewsMsgDialog.class) != null
                && latest(recreated, NewsMsgDialog.class).getView() != null, 10000));
        NewsMsgDialog dialog = latest(recreated, NewsMsgDialog.class);
        ((EditText) dialog.getView().findViewById(R.id.name_edit)).setText("小明");
        ((EditText) dialog.getView().findViewById(R.id.phone_edit)).setText("0912345678");
        ((EditText) dialog.getView().findViewById(R.id.msg_edit)).setText("我要報名");
        dialog.getView().findViewById(R.id.confirm).performClick();
        assertTrue(AppRun.waitFor(() -> !dialog.isAdded() && comments(servers, "2").size() == before + 1, 60000));
    }

    @Test
    public void anEventCommentNeedsNameAndPhoneAndShowsTheServersRefusal() throws Exception {
        MainActivity activity = openNews();
        StubServers servers = AppRun.servers();
        int before = comments(servers, "2").size();
        EventsDetailFragment detail = openDetail(1);
        View page = page(detail, detail.events_viewpager);

        // An empty phone is refused before anything is sent.
        NewsMsgDialog dialog = typeIn(activity, page.findViewById(R.id.msg_layout), "小明", "", "我要報名");
        dialog.getView().findViewById(R.id.confirm).performClick();
        // msg_edit still showing and no new server comment mean that the empty phone stopped the
        // send inside the dialog.
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.msg_edit).getVisibility());
        assertEquals(before, comments(servers, "2").size());

        // A message of blanks is sent; the server's refusal is shown, and its button closes the dialog.
        ((EditText) dialog.getView().findViewById(R.id.phone_edit)).setText("0912345678");
        ((EditText) dialog.getView().findViewById(R.id.msg_edit)).setText("   ");
        dialog.getView().findViewById(R.id.confirm).performClick();
        assertTrue(AppRun.waitFor(() -> "請輸入留言內容".equals(text(dialog.getView(), R.id.hint)), 60000));
        assertEquals(before, comments(servers, "2").size());
        Button close = dialog.getView().findViewById(R.id.confirm);
        // The confirm button now reads as a close button and dismisses the dialog.
        assertEquals("確定", close.getText().toString());
        close.performClick();
        assertTrue(AppRun.waitFor(() -> !dialog.isAdded(), 60000));
    }

    // ---- job 5: favourites ----

    private static ListView starList(Fragment page) {
        return page.getView().findViewById(R.id.listview);
    }

    @Test
    public void favouritesListStarredProgramsAndNewsAndUnstarThem() throws Exception {
        MainActivity activity = ready(AppRun.launch(false));
        StubServers servers = AppRun.servers();
        String uidx = uidx(activity);
        // Likes are made through DoLikeTask directly: programs 3 then 1, and news 2 then 5. The
        // wait checks that both local tables reach two rows.
        for (String pidx : new String[]{"3", "1"})
            new HitFMAPI.DoLikeTask(activity, uidx, "program", pidx).execute();
        for (String nidx : new String[]{"2", "5"})
            new HitFMAPI.DoLikeTask(activity, uidx, "news", nidx).execute();
        assertTrue(AppRun.waitFor(() -> rows(activity, "ProgramLike", "1") == 2 && rows(activity, "NewsLike", "1") == 2, 60000));

        activity.findViewById(R.id.Star).performClick();
        // The page is ready once StarContent shows and the adapter's program list fragment has a
        // view.
        assertTrue(AppRun.waitFor(() -> activity.findViewById(R.id.StarContent).getVisibility() == View.VISIBLE
                && ((Star_PageAdapter) StarFragment.jazzyViewPager.getAdapter()).starProgramListFragment.getView() != null, 60000));
        Star_PageAdapter pages = (Star_PageAdapter) StarFragment.jazzyViewPager.getAdapter();
        // The left segment is the program tab.
        assertEquals("節目收藏", MainActivity.segctrl2_left.getText().toString());

        // Starred programs: time, name and DJs, in the order they were starred.
        ListView programs = starList(pages.starProgramListFragment);
        // More than two children means the rows are drawn; row 0 is program 3, which was starred
        // first.
        assertTrue(AppRun.waitFor(() -> programs.getChildCount() > 2, 60000));
        View morning = row(programs, 0);
        assertEquals("06:00~10:00", text(morning, R.id.program_time));
        assertEquals("北部早安", text(morning, R.id.program_name));
        assertEquals("阿傑、小安", text(morning, R.id.program_dj));
        assertEquals("22:00~02:00", text(row(programs, 1), R.id.program_time));
        // The DJ icon opens the program detail dialog with the DJ's idx as its argument.
        morning.findViewById(R.id.dj_icon).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("1", latest(activity, ProgramListDetail_Dialog.class).requireArguments().getString("DJ_idx"));
        row(programs, 1).findViewById(R.id.star).performClick();
        ChoiceDialog ask = shown(activity);
        assertEquals("是否取消收藏？", text(ask.getView(), R.id.title));
        ask.getView().findViewById(R.id.confirm).performClick();
        // Unstarring row 1, program 1, leaves one local row and an adapter count of one plus the
        // headers and footers.
        assertTrue(AppRun.waitFor(() -> rows(activity, "ProgramLike", "1") == 1 && programs.getAdapter().getCount() == 1 + programs.getHeaderViewsCount() + programs.getFooterViewsCount(), 60000));
        assertFalse(liked(servers, uidx, "program", "1"));

        // The right segment shows the starred news; a tap opens them in the detail pager.
        MainActivity.segctrl2_right.performClick();
        // The right segment moves the pager to 1, the news favourites.
        assertTrue(AppRun.waitFor(() -> StarFragment.jazzyViewPager.getCurrentItem() == 1 && pages.starEventsListFragment.getView() != null, 60000));
        ListView news = starList(pages.starEventsListFragment);
        assertTrue(AppRun.waitFor(() -> news.getChildCount() > 2, 60000));
        assertEquals("見面會報名", text(row(news, 0), R.id.title));
        assertEquals("演唱會抽票", text(row(news, 1), R.id.title));
        // Row 1 is news 5; the detail is pushed onto StarStack and opens on it.
        tapRow(news, 1);
        assertTrue(AppRun.waitFor(() -> MainActivity.StarStack.size() == 2 && page(MainActivity.StarStack.getLast(),
                ((StarEventsDetailFragment) MainActivity.StarStack.getLast()).jazzyViewPager) != null, 60000));
        StarEventsDetailFragment detail = (StarEventsDetailFragment) MainActivity.StarStack.getLast();
        // While the detail shows, the list underneath is flipped away, rotated 90° about Y.
        assertEquals(90f, MainActivity.StarStack.getFirst().getView().getRotationY(), 0);
        View page = page(detail, detail.jazzyViewPager);
        assertEquals("演唱會抽票", text(page, R.id.title));
        assertEquals(shownDate(pages.starEventsListFragment.mLinkedList.get(1).get("publish_time")), text(page, R.id.date));
        assertEquals(View.VISIBLE, page.findViewById(R.id.image).getVisibility());
        // Paging to 0 shows news 2, the first news starred.
        detail.jazzyViewPager.setCurrentItem(0);
        assertTrue(AppRun.waitFor(() -> page(detail, detail.jazzyViewPager) != null, 60000));
        View first = page(detail, detail.jazzyViewPager);
        assertEquals("見面會報名", text(first, R.id.title));

        // Unstarring on the detail removes the news from the favourites.
        first.findViewById(R.id.star).performClick();
        ChoiceDialog remove = shown(activity);
        remove.getView().findViewById(R.id.confirm).performClick();
        assertTrue(AppRun.waitFor(() -> rows(activity, "NewsLike", "1") == 1 && pages.starEventsListFragment.mLinkedList.size() == 1
                && detail.jazzyViewPager.getAdapter().getCount() == 1, 60000));
        assertFalse(liked(servers, uidx, "news", "2"));
        assertEquals("演唱會抽票", pages.starEventsListFragment.mLinkedList.get(0).get("title"));

        // Back flips to the list.
        MainActivity.topbar_back_text.performClick();
        // Back pops the detail and turns the list's rotation back to 0.
        assertTrue(AppRun.waitFor(() -> MainActivity.StarStack.size() == 1 && !detail.isAdded()
                && MainActivity.StarStack.getFirst().getView().getRotationY() == 0, 60000));
    }
}
