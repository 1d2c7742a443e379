/*
 * Drives the app under Robolectric through its coupon page, the coupon detail, the detail's draw
 * button and the egg-page draw dialog, and checks what the screen shows against content served by
 * the shared StubServers. Tests change server content or draw state only through set, addCoupon
 * and draws, and each of these pushes an inverse action onto the undo deque. tearDown closes the
 * app and then runs those inverses newest first, so the next test sees the content as it was. The
 * view helpers reach into MainActivity's static fields and the fragment managers to find pages,
 * grid cells, detail pages and dialogs by tag. They return null until the views are attached, so
 * they can be polled with AppRun.waitFor. Facebook login details travel through system properties,
 * which tearDown clears.
 */
package com.jalridex.hitofm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jalridex.hitofm.Tools.OlisNumber;
import com.jalridex.hitofm.dialog.LoginDialog;
import com.jalridex.hitofm.dialog._500K_DownloadDialog;
import com.jalridex.hitofm.event._9Event;
import com.jalridex.hitofm.fragment.GiftDetailFragment;
import com.jalridex.hitofm.fragment.GiftFragment;
import com.jalridex.hitofm.page.GiftDetailPage;
import com.jalridex.hitofm.page.GiftPage;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubserver.Content;
import stubserver.State;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {
    /** Undoes this test's changes to the shared server content, newest first. */
    private final Deque<Runnable> undo = new ArrayDeque<>();

    /**
     * commit rather than apply, so the flag is written before a test launches the app and reads
     * the same preferences file.
     */
    @Before
    public void setUp() {
        // The first-run login prompt was already seen on an earlier run.
        RuntimeEnvironment.getApplication().getSharedPreferences("record", Context.MODE_PRIVATE)
                .edit().putBoolean("showFirstLoginDialog", false).commit();
    }

    /**
     * The order matters here: the app is closed first, then the five login properties are cleared,
     * then the undo actions run under the content lock. Popping from the deque runs them newest
     * first, so if one key was set twice, the value recorded first comes back last.
     */
    @After
    public void tearDown() throws IOException {
        AppRun.close();
        for (String key : new String[]{"fb.id", "fb.name", "fb.gender", "fb.birthday", "fb.email"})
            System.clearProperty(key);
        // This is the same monitor that set, addCoupon and draws hold while they change the
        // content.
        synchronized (AppRun.servers().content()) {
            while (!undo.isEmpty())
                undo.pop().run();
        }
    }

    // ---- server content, changed for one test ----

    private static Content content() throws IOException {
        return AppRun.servers().content();
    }

    /**
     * containsKey is read before put because put returns null both for a missing key and for a key
     * mapped to null. For example, if default_coupon is absent, the undo removes it; if it held 1,
     * the undo puts 1 back.
     */
    private void set(Map<String, Object> map, String key, Object value) throws IOException {
        synchronized (content()) {
            boolean had = map.containsKey(key);
            Object old = map.put(key, value);
            undo.push(() -> {
                if (had) map.put(key, old);
                else map.remove(key);
            });
        }
    }

    /**
     * Returns whatever content().find gives for this idx in the coupons list. Passing that map to
     * set changes the coupon the server hands out.
     */
    private Map<String, Object> coupon(String idx) throws IOException {
        synchronized (content()) {
            return content().find("coupons", idx);
        }
    }

    /**
     * Builds a coupon from coupon "2" as a template. Fields not overwritten here, such as content,
     * image and cd, keep the template's values. For example, the detail test expects the
     * template's content text for its added coupons.
     */
    private void addCoupon(String idx, String type, String title, String begin, int limit, int remain) throws IOException {
        synchronized (content()) {
            // The copy keeps the template map itself unchanged. Without it, every added coupon
            // would rewrite coupon "2".
            Map<String, Object> c = new LinkedHashMap<>(content().find("coupons", "2"));
            c.put("idx", idx);
            c.put("type", type);
            c.put("title", title);
            c.put("begin", begin);
            c.put("limit", limit);
            c.put("remain", remain);
            List<Map<String, Object>> coupons = content().list("coupons");
            coupons.add(c);
            // List.remove(Object) removes the first map equal to c. Its idx differs from the
            // template's, so it matches the added map, unless the same idx was added twice.
            undo.push(() -> coupons.remove(c));
        }
    }

    // ---- the app's views ----

    private static View nine(int id) {
        // Returns null while the nineContent fragment is missing or has no view yet, so callers
        // can poll instead of crashing.
        Fragment nine = MainActivity.supportFragmentManager.findFragmentById(R.id.nineContent);
        return nine == null || nine.getView() == null ? null : nine.getView().findViewById(id);
    }

    /** Starts the app and opens page 0 from the 9 panel's coupon tile. */
    private static MainActivity openCoupons() throws IOException {
        // launch(false) starts the app as a later run, the same way Launch does when launch.later
        // is set.
        MainActivity activity = AppRun.launch(false);
        assertTrue(AppRun.waitFor(() -> nine(R.id.Gift) != null, 30000));
        nine(R.id.Gift).performClick();
        // Waiting for this title in tab 0 also shows that the coupon list has arrived from the
        // server.
        assertTrue(AppRun.waitFor(() -> page(0) != null && titles(0).contains("免費飲料券"), 30000));
        return activity;
    }

    private static ViewPager tabs() {
        // Reads the static GiftFragment.view, so it is only meaningful after openCoupons.
        return GiftFragment.view.findViewById(R.id.gift_viewpager);
    }

    private static GiftPage page(int tab) {
        // The pager keeps several pages attached at once, so the page is matched by its "position"
        // argument rather than by its place in the fragment list. It returns null until that page
        // has a view.
        GiftFragment gift = (GiftFragment) MainActivity.GiftStack.getFirst();
        if (gift.getView() == null)
            return null;
        for (Fragment f : gift.getChildFragmentManager().getFragments())
            if (f instanceof GiftPage && f.getArguments().getInt("position") == tab && f.getView() != null)
                return (GiftPage) f;
        return null;
    }

    /** The grid's cells, as its adapter hands them to the grid. */
    private static List<View> cells(int tab) {
        // getView is called with no view to reuse, so each cell is built fresh, whatever the
        // grid's own layout or recycling. Cells that are not VISIBLE are dropped, so whole-list
        // assertions count only the coupons actually shown.
        GridView grid = page(tab).getView().findViewById(R.id.gridview);
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (cell.getVisibility() == View.VISIBLE)
                cells.add(cell);
        }
        return cells;
    }

    private static List<String> titles(int tab) {
        List<String> titles = new ArrayList<>();
        for (View cell : cells(tab))
            titles.add(((TextView) cell.findViewById(R.id.text)).getText().toString());
        return titles;
    }

    /**
     * A cell counts as sold out when its empty overlay is visible.
     */
    private static boolean soldOut(View cell) {
        return cell.findViewById(R.id.empty).getVisibility() == View.VISIBLE;
    }

    /** The detail page on screen. */
    private static View shownDetail() {
        // Returns null unless the top of GiftStack is a detail fragment with a view. Among its
        // child pages, it takes the one marked menu-visible, which the pager treats as the current
        // page.
        if (!(MainActivity.GiftStack.getLast() instanceof GiftDetailFragment))
            return null;
        GiftDetailFragment detail = (GiftDetailFragment) MainActivity.GiftStack.getLast();
        if (detail.getView() == null)
            return null;
        for (Fragment f : detail.getChildFragmentManager().getFragments())
            if (f instanceof GiftDetailPage && f.isMenuVisible() && f.getView() != null)
                return f.getView();
        return null;
    }

    private static String shown(int id) {
        View detail = shownDetail();
        return detail == null ? null : ((TextView) detail.findViewById(id)).getText().toString();
    }

    /** Taps the tab's grid cell and waits for its detail. */
    private static void openDetail(int tab, int position) {
        // performItemClick fires the grid's item click listener with a freshly built cell for that
        // position, then waits up to 5 s for the detail.
        GridView grid = page(tab).getView().findViewById(R.id.gridview);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
        assertTrue(AppRun.waitFor(() -> shownDetail() != null, 5000));
    }

    private static Fragment dialog(String tag) {
        // A dialog counts as shown only when it is added and has a view, so a dismissed or
        // half-created one reads as null.
        Fragment f = MainActivity.supportFragmentManager.findFragmentByTag(tag);
        return f != null && f.isAdded() && f.getView() != null ? f : null;
    }

    private static String dialogText(String tag, int id) {
        Fragment f = dialog(tag);
        return f == null ? null : ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    // ---- logging in, server draws ----

    /** Facebook identity the login stand-in signs in, unique per test as the server keeps draws by it. */
    private String fbId;

    /**
     * Must run before the tap that brings up the login prompt. The id is also the key under which
     * the egg-draw test later looks up prizeDraws.
     */
    private void logInWithFacebookNextTime() {
        fbId = "coupon-" + System.nanoTime();
        System.setProperty("fb.id", fbId);
        System.setProperty("fb.name", "測試用戶");
        System.setProperty("fb.gender", "male");
        System.setProperty("fb.birthday", "01/05/1990");
        System.setProperty("fb.email", "coupon@example.com");
    }

    /** Confirms the login prompt on screen and waits until the login is stored. */
    private static void confirmLogin(MainActivity activity) {
        // The "-1" default doubles as "not logged in", so the final wait ends once the login has
        // written a real fbidx.
        assertTrue(AppRun.waitFor(() -> AppRun.shown(LoginDialog.class) != null, 5000));
        AppRun.shown(LoginDialog.class).getView().findViewById(R.id.Login).performClick();
        assertTrue(AppRun.waitFor(() -> !"-1".equals(activity.getSharedPreferences("record", Context.MODE_PRIVATE).getString("fbidx", "-1")), 10000));
    }

    /** Makes every draw on the server a win (true) or a miss (false). */
    private void draws(boolean win) throws IOException {
        // Only nextDouble is overridden; other Random methods keep their normal behaviour. The
        // original Random object is pushed for the undo, so tearDown puts that same instance back.
        StubServers servers = AppRun.servers();
        synchronized (servers.content()) {
            Random old = servers.state().random;
            servers.state().random = new Random() {
                @Override
                public double nextDouble() {
                    return win ? 0 : 0.999999;
                }
            };
            undo.push(() -> servers.state().random = old);
        }
    }

    /**
     * Returns the first draw recorded for this coupon idx, or null if none exists yet. One test
     * uses null to show that the login tap alone made no draw.
     */
    private State.CouponDraw couponDraw(String cidx) throws IOException {
        synchronized (content()) {
            for (State.CouponDraw d : AppRun.servers().state().couponDraws)
                if (d.cidx.equals(cidx))
                    return d;
        }
        return null;
    }

    private static Button button() {
        View detail = shownDetail();
        return detail == null ? null : detail.findViewById(R.id.getGift);
    }

    /**
     * No null check on the dialog, so call this only after waiting for EditDialog to appear.
     */
    private static EditText field(int id) {
        return dialog("EditDialog").getView().findViewById(id);
    }

    /** A Facebook login stored on an earlier run. */
    private static void loggedIn() {
        // Writes fbidx before launch so the app starts logged in and no login prompt interrupts
        // the draw. Call it before openCoupons or start.
        RuntimeEnvironment.getApplication().getSharedPreferences("record", Context.MODE_PRIVATE)
                .edit().putString("fbidx", "coupon-" + System.nanoTime()).commit();
    }

    /** Opens the first coupon of the middle tab, once it is there. */
    private static void openFirstDraw(String title) {
        // The final assertion fails unless the named coupon is the middle tab's first cell.
        MainActivity.segctrl3_center.performClick();
        assertTrue(AppRun.waitFor(() -> titles(1).contains(title), 10000));
        openDetail(1, 0);
        assertEquals(title, shown(R.id.title));
    }

    // ---- job 1: the coupon page ----

    @Test
    public void couponPageOpensAtTheServersTabAndEachTabShowsItsCurrentCoupons() throws Exception {
        set(content().data, "default_coupon", 3);
        // This coupon is expected to stay hidden: the whole-list title assertions below would fail
        // if it showed in any tab.
        addCoupon("9101", "1", "明天才開始的券", "+1d", 0, 0);
        openCoupons();

        // With default_coupon set to 3, the pager is expected to open at index 2.
        assertTrue(AppRun.waitFor(() -> tabs().getCurrentItem() == 2, 5000));
        assertEquals(View.VISIBLE, MainActivity.segctrl3_right_back.getVisibility());
        assertEquals(List.of("藍牙耳機"), titles(2));
        assertTrue(soldOut(cells(2).get(0)));

        // The segment tap switches the pager synchronously, so it is checked without waiting.
        MainActivity.segctrl3_left.performClick();
        assertEquals(0, tabs().getCurrentItem());
        assertEquals(List.of("免費飲料券"), titles(0));
        assertFalse(soldOut(cells(0).get(0)));

        tabs().setCurrentItem(1); // where a swipe to the middle tab ends
        // The segment highlight is expected to follow the pager itself, not only taps on the
        // segments.
        assertEquals(View.VISIBLE, MainActivity.segctrl3_center_back.getVisibility());
        assertEquals(View.GONE, MainActivity.segctrl3_left_back.getVisibility());
        assertEquals(List.of("演唱會門票"), titles(1));

        // Every visit fetches the coupons again.
        addCoupon("9102", "2", "新上架的券", "-1h", 0, 0);
        // Leaves through the 9 panel's program tile and waits until the radio page is selected.
        // That way the next Gift tap is a new visit and must fetch the newly added coupon.
        MainActivity.topbar_left9_Button.performClick();
        nine(R.id.ProgramName).performClick();
        assertTrue(AppRun.waitFor(() -> MainActivity.selectedPosition == MainActivity.Radio_Page + 6, 5000));
        MainActivity.topbar_left9_Button.performClick();
        nine(R.id.Gift).performClick();
        assertTrue(AppRun.waitFor(() -> titles(1).contains("新上架的券"), 10000));
    }

    // ---- job 2: the coupon detail ----

    @Test
    public void detailShowsTheCouponAndBackReturnsToTheCouponLastShown() throws Exception {
        // The detail should show remain, 4, as the remaining count, while limit is 5.
        addCoupon("9201", "2", "詳情第一張", "-1h", 5, 4);
        addCoupon("9202", "2", "詳情第二張", "-2h", 5, 5);
        MainActivity activity = openCoupons();
        MainActivity.segctrl3_center.performClick();
        // Both coupons must be in the grid before cell 0 is tapped and the pager is swiped to
        // index 1.
        assertTrue(AppRun.waitFor(() -> titles(1).contains("詳情第二張"), 10000));

        openDetail(1, 0);
        assertEquals("詳情第一張", shown(R.id.title));
        assertEquals("抽演唱會門票兩張", shown(R.id.content));
        assertEquals("剩餘數量：4", shown(R.id.lastNumber));
        assertEquals(View.VISIBLE, shownDetail().findViewById(R.id.image).getVisibility());
        // The system can recreate the page, after a rotation say, with the same coupon.
        Fragment page = ((GiftDetailFragment) MainActivity.GiftStack.getLast()).getChildFragmentManager().getFragments().stream()
                .filter(f -> f.getView() == shownDetail()).findFirst().get();
        View again = AppRun.recreated(page).getView();
        assertEquals("詳情第一張", ((TextView) again.findViewById(R.id.title)).getText().toString());

        // Tapping the image opens the album dialog for the same coupon; the close button must
        // dismiss it.
        shownDetail().findViewById(R.id.image).performClick();
        assertTrue(AppRun.waitFor(() -> "詳情第一張".equals(dialogText("GiftAlbum_Dialog", R.id.title)), 5000));
        dialog("GiftAlbum_Dialog").getView().findViewById(R.id.close).performClick();
        assertTrue(AppRun.waitFor(() -> dialog("GiftAlbum_Dialog") == null, 5000));

        ((GiftDetailFragment) MainActivity.GiftStack.getLast()).gift_viewpager.setCurrentItem(1);
        // Swiping the detail pager to index 1 must show the second coupon.
        assertTrue(AppRun.waitFor(() -> "詳情第二張".equals(shown(R.id.title)), 5000));

        // Back pops the detail, leaving only GiftFragment. The grid's selection is expected to
        // move to position 1, the coupon last shown, rather than the one tapped.
        activity.onBackPressed();
        assertTrue(AppRun.waitFor(() -> MainActivity.GiftStack.size() == 1, 5000));
        GridView grid = page(1).getView().findViewById(R.id.gridview);
        assertTrue(AppRun.waitFor(() -> grid.getSelectedItemPosition() == 1, 5000));
    }

    // ---- job 3: the detail's button ----

    @Test
    public void drawingAfterTheLoginCheckWinsAndTheFormSendsTheWinnersContact() throws Exception {
        // draws(true) makes this coupon's draw a win once the user is logged in.
        addCoupon("9301", "2", "抽獎測試券", "-1h", 3, 3);
        draws(true);
        MainActivity activity = openCoupons();
        MainActivity.segctrl3_center.performClick();
        assertTrue(AppRun.waitFor(() -> titles(1).contains("抽獎測試券"), 10000));
        openDetail(1, 0);
        assertEquals("抽獎", button().getText().toString());

        // openCoupons did not log in, so the first tap on the button must bring up the login
        // prompt.
        logInWithFacebookNextTime();
        button().performClick();
        confirmLogin(activity);
        // The tap that led to the login made no draw.
        assertNull(couponDraw("9301"));

        // Only a tap after the login draws. The wait requires the name field to be visible, so it
        // matches the winner's form.
        button().performClick();
        assertTrue(AppRun.waitFor(() -> dialog("EditDialog") != null && field(R.id.name).getVisibility() == View.VISIBLE, 10000));
        assertEquals("恭喜您中獎囉！", dialogText("EditDialog", R.id.title));
        field(R.id.name).setText("王小明");
        field(R.id.phone).setText("0912345678");
        dialog("EditDialog").getView().findViewById(R.id.confirm).performClick();

        assertTrue(AppRun.waitFor(() -> "恭喜您中獎了！".equals(dialogText("ChoiceDialog", R.id.title)), 5000));
        State.CouponDraw draw = couponDraw("9301");
        // The contact is polled because the form is sent asynchronously. The name is checked once
        // the contact has arrived.
        assertTrue(AppRun.waitFor(() -> "0912345678".equals(draw.contact), 5000));
        assertEquals("王小明", draw.name);
        dialog("ChoiceDialog").getView().findViewById(R.id.confirm).performClick();
        // Confirming the win dialog starts a chooser intent; Robolectric records it instead of
        // showing it.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());

        // After the win, the label changes, and a further tap only shows a hint instead of drawing
        // again.
        assertTrue(AppRun.waitFor(() -> "已中獎".equals(button().getText().toString()), 5000));
        button().performClick();
        assertTrue(AppRun.waitFor(() -> "恭喜您中獎了！我們將盡快與您聯繫！".equals(dialogText("HintDialog", R.id.title)), 5000));
    }

    @Test
    public void aMissSaysSoAndTheCooldownCountsDownToTheSecond() throws Exception {
        addCoupon("9302", "2", "冷卻測試券", "-1h", 3, 3);
        set(coupon("9302"), "cd", 0.1); // six seconds between draws
        // Every draw misses, so the cooldown starts after the first tap.
        draws(false);
        loggedIn();
        openCoupons();
        openFirstDraw("冷卻測試券");

        button().performClick();
        assertTrue(AppRun.waitFor(() -> "未中獎！".equals(dialogText("EditDialog", R.id.title)), 10000));
        // The label becomes a countdown. Any time under ten seconds, such as "00:00:06", starts
        // with "00:00:0", so the wait matches from the first tick.
        assertTrue(AppRun.waitFor(() -> button().getText().toString().startsWith("00:00:0"), 5000));
        button().performClick();
        // A tap during the cooldown is refused with a hint, not a new draw.
        assertTrue(AppRun.waitFor(() -> "您已經抽過獎囉，請稍候再嘗試！".equals(dialogText("HintDialog", R.id.title)), 5000));

        // Only new texts are recorded, so a label repeated across ticks is stored once. For
        // example, the list might end with "00:00:01", "00:00:00" and then the draw label, so the
        // countdown must reach zero before the label switches back.
        List<String> shown = new ArrayList<>();
        assertTrue(AppRun.waitFor(() -> {
            String text = button().getText().toString();
            if (!shown.contains(text))
                shown.add(text);
            return text.equals("抽獎");
        }, 10000));
        assertEquals("00:00:00", shown.get(shown.size() - 2));
    }

    @Test
    public void refusalsOfTheDrawAreShown() throws Exception {
        addCoupon("9401", "2", "被搶光的券", "-1h", 3, 3);
        addCoupon("9402", "2", "已結束的券", "-2h", 3, 3);
        addCoupon("9403", "2", "要更新的券", "-3h", 3, 3);
        loggedIn();
        openCoupons();
        openFirstDraw("被搶光的券");
        // The fragment is kept so the test can swipe its pager to the other two coupons.
        GiftDetailFragment detail = (GiftDetailFragment) MainActivity.GiftStack.getLast();

        // 497: the last one went meanwhile.
        set(coupon("9401"), "remain", 0);
        button().performClick();
        assertTrue(AppRun.waitFor(() -> "慢一步囉！T^T".equals(dialogText("EditDialog", R.id.title)), 10000));
        // Confirming the refusal is expected to turn the button into the sold-out label, and a tap
        // then repeats it as a hint.
        dialog("EditDialog").getView().findViewById(R.id.confirm).performClick();
        assertTrue(AppRun.waitFor(() -> "搶購一空".equals(button().getText().toString()), 5000));
        button().performClick();
        assertTrue(AppRun.waitFor(() -> "搶購一空".equals(dialogText("HintDialog", R.id.title)), 5000));

        detail.gift_viewpager.setCurrentItem(1);
        assertTrue(AppRun.waitFor(() -> "已結束的券".equals(shown(R.id.title)), 5000));
        // 495: the server's message.
        set(coupon("9402"), "enable", "0");
        button().performClick();
        assertTrue(AppRun.waitFor(() -> "活動已結束".equals(dialogText("HintDialog", R.id.title)), 10000));

        detail.gift_viewpager.setCurrentItem(2);
        assertTrue(AppRun.waitFor(() -> "要更新的券".equals(shown(R.id.title)), 5000));
        // 205: this version may no longer draw; the page to update opens.
        set(content().data, "coupon_min_version", "20990101");
        button().performClick();
        // Robolectric's shadow records the URL passed to the WebView, so the comparison needs no
        // network.
        assertTrue(AppRun.waitFor(() -> dialog("WebView_Dialog") != null, 10000));
        WebView web = dialog("WebView_Dialog").getView().findViewById(R.id.webview);
        assertEquals("https://radio.example/app", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aFreeCouponShowsItsPictureToDownloadAndShare() throws Exception {
        // Tab 0's first cell is the template's free coupon. It shows no remaining count and a
        // claim label instead of the draw label.
        loggedIn();
        MainActivity activity = openCoupons();
        openDetail(0, 0);
        assertEquals("免費飲料券", shown(R.id.title));
        assertEquals("", shown(R.id.lastNumber));
        assertEquals("領取", button().getText().toString());

        button().performClick();
        assertTrue(AppRun.waitFor(() -> "免費飲料券".equals(dialogText("GiftAlbum_Dialog", R.id.title)), 5000));
        View album = dialog("GiftAlbum_Dialog").getView();
        assertEquals(View.VISIBLE, album.findViewById(R.id.download).getVisibility());
        // Both the download and the share buttons are reachable from the album dialog opened by
        // the claim button.
        album.findViewById(R.id.download).performClick();
        assertTrue(AppRun.waitFor(() -> "下載圖片成功！".equals(dialogText("HintDialog", R.id.title)), 10000));
        album.findViewById(R.id.facebook).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aWinnerFillsTheFormInLaterAndAnEmptyFieldIsRefused() throws Exception {
        addCoupon("9501", "2", "晚點填寫的券", "-1h", 3, 3);
        draws(true);
        loggedIn();
        openCoupons();
        openFirstDraw("晚點填寫的券");
        button().performClick();
        assertTrue(AppRun.waitFor(() -> "恭喜您中獎囉！".equals(dialogText("EditDialog", R.id.title)), 10000));
        ((DialogFragment) dialog("EditDialog")).getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A back key on the dialog dismisses the winner's form unsent. The button must then offer
        // to fill the form in later.
        assertTrue(AppRun.waitFor(() -> dialog("EditDialog") == null && "填寫".equals(button().getText().toString()), 5000));

        button().performClick();
        assertTrue(AppRun.waitFor(() -> dialog("EditDialog") != null, 5000));
        assertEquals("恭喜您中獎囉！", dialogText("EditDialog", R.id.title));
        assertEquals(View.VISIBLE, field(R.id.phone).getVisibility());
        field(R.id.name).setText("林小華");
        // The phone field is still empty here. AppRun.run(500) lets the app run for half a second,
        // after which the form must still be open and the draw must have no name.
        dialog("EditDialog").getView().findViewById(R.id.confirm).performClick();
        AppRun.run(500);
        assertNotNull(dialog("EditDialog"));
        assertNull(couponDraw("9501").name);

        // With both fields filled, the same confirm sends the form.
        field(R.id.phone).setText("0922000111");
        dialog("EditDialog").getView().findViewById(R.id.confirm).performClick();
        State.CouponDraw draw = couponDraw("9501");
        assertTrue(AppRun.waitFor(() -> "0922000111".equals(draw.contact), 5000));
        assertEquals("林小華", draw.name);
        assertTrue(AppRun.waitFor(() -> "已中獎".equals(button().getText().toString()), 5000));
    }

    // ---- job 4: the 500K draw ----

    private static final String DRAW = _500K_DownloadDialog.class.getName();

    /**
     * The draw dialog is looked up under its class name as its tag.
     */
    private static String drawText(int id) {
        return dialogText(DRAW, id);
    }

    /** Starts the app and waits until its start-up data is in. */
    private static MainActivity start() throws IOException {
        // Like openCoupons, but stops once the 9 panel is ready, without opening the coupon page.
        MainActivity activity = AppRun.launch(false);
        assertTrue(AppRun.waitFor(() -> nine(R.id.Gift) != null, 30000));
        return activity;
    }

    private static void openEggPage() {
        // Posts the page event directly on the default EventBus instead of tapping a tile.
        EventBus.getDefault().post(new _9Event(MainActivity.Egg_Page));
    }

    /** Taps Go at stage 0 and swipes the second page down. */
    private static void drawBySwiping() {
        // Go is tapped only once its label shows the swipe prompt. The tap must hide Page1Layout
        // before the swipe reaches Page2Layout.
        assertTrue(AppRun.waitFor(() -> "往下滑抽獎".equals(drawText(R.id.Go)), 10000));
        View root = dialog(DRAW).getView();
        root.findViewById(R.id.Go).performClick();
        assertTrue(AppRun.waitFor(() -> root.findViewById(R.id.Page1Layout).getVisibility() == View.GONE, 5000));
        View page2 = root.findViewById(R.id.Page2Layout);
        // A down at y 10, then a move to getPX(100) plus 20 px below it. If getPX(100) gives 200,
        // the move lands at 230, past a 100 dp drag.
        page2.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        page2.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, 10 + OlisNumber.getPX(100) + 20, 0));
    }

    @Test
    public void theEggPageDrawsAndTheWinnersFormReopensTheDrawAtTheWonStage() throws Exception {
        draws(true);
        MainActivity activity = start();
        // The login details are set after start because here the prompt comes from opening the egg
        // page.
        logInWithFacebookNextTime();
        openEggPage();
        confirmLogin(activity);
        // The visit that asked for the login opens no draw dialog.
        assertNull(dialog(DRAW));
        // A second after the egg page the ring turns back to the radio page.
        assertTrue(AppRun.waitFor(() -> MainActivity.selectedPosition == MainActivity.Radio_Page + 6, 5000));
        openEggPage();

        drawBySwiping();
        // String.valueOf turns a null label, given while the dialog is missing, into "null", so
        // polling does not throw.
        assertTrue(AppRun.waitFor(() -> String.valueOf(drawText(R.id.HitHint)).startsWith("恭喜中獎！"), 10000));
        dialog(DRAW).getView().findViewById(R.id.HitHint).performClick();
        assertTrue(AppRun.waitFor(() -> dialog("EditDialog") != null, 5000));
        field(R.id.name).setText("陳大文");
        dialog("EditDialog").getView().findViewById(R.id.confirm).performClick();
        // The toast is checked right after the click: a form with an empty phone is refused on the
        // spot.
        assertEquals("請填寫完整資料！", ShadowToast.getTextOfLatestToast());
        field(R.id.phone).setText("0933222111");
        dialog("EditDialog").getView().findViewById(R.id.confirm).performClick();

        assertTrue(AppRun.waitFor(() -> String.valueOf(drawText(R.id.Go)).endsWith("前往修改資料"), 10000));
        assertEquals("送出成功！", ShadowToast.getTextOfLatestToast());
        synchronized (content()) {
            // prizeDraws is keyed by the Facebook id, which is why fbId is stored. The Go label
            // must begin with the award the server recorded.
            State.PrizeDraw won = AppRun.servers().state().prizeDraws.get(fbId);
            assertEquals("陳大文", won.name);
            assertEquals("0933222111", won.contact);
            assertTrue(drawText(R.id.Go).startsWith("恭喜你，獲得" + won.award));
        }
    }

    @Test
    public void aMissesTapReopensTheDrawCountingDownAndAClosedDrawShowsItsMessage() throws Exception {
        draws(false);
        loggedIn();
        start();
        openEggPage();
        drawBySwiping();
        assertTrue(AppRun.waitFor(() -> "沒中，再試一次".equals(drawText(R.id.HitHint)), 10000));
        // The missed dialog is kept so the wait can tell that the tap replaced it with a new
        // instance rather than updating it.
        Fragment missed = dialog(DRAW);
        missed.getView().findViewById(R.id.HitHint).performClick();
        assertTrue(AppRun.waitFor(() -> dialog(DRAW) != missed
                && String.valueOf(drawText(R.id.Go)).startsWith("距離下次抽獎時間，還有9分"), 10000));

        // Closing the dialog must also return the ring to the radio page.
        dialog(DRAW).getView().findViewById(R.id.Close).performClick();
        assertTrue(AppRun.waitFor(() -> dialog(DRAW) == null && MainActivity.selectedPosition == MainActivity.Radio_Page + 6, 5000));
        set(content().map("draw"), "end", "-1m");
        openEggPage();
        assertTrue(AppRun.waitFor(() -> "活動已結束".equals(drawText(R.id.Go)), 10000));
    }
}
