/*
 * Robolectric tests of the program guide screen: each test starts the app through AppRun, opens
 * the guide from the 9 panel's program tile, and checks what the guide shows against the stub
 * server's content. The helpers read the views through MainActivity's static fields and fragment
 * stacks, so they only work after start() has waited for the panel, the radio service and the
 * radio page's program. Reads of the stub server's state are made while holding the lock on its
 * content object. setUp and tearDown reset the animation, preference and time zone state that
 * these tests change, so one test's clock or zone does not carry into the next.
 */
package com.jalridex.hitofm;

import static com.jalridex.hitofm.AppRun.resId;
import static com.jalridex.hitofm.AppRun.programLikes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.jalridex.SQLite.SQLiteTool;
import com.jalridex.hitofm.Tools.GlobeTimeService;
import com.jalridex.hitofm.adapter.ProgramList_PageAdapter;
import com.jalridex.hitofm.adapter.Star_PageAdapter;
import com.jalridex.hitofm.dialog.ChoiceDialog;
import com.jalridex.hitofm.dialog.ProgramListDetail_Dialog;
import com.jalridex.hitofm.fragment.ChannelFragment;
import com.jalridex.hitofm.fragment.ProgramListFragment;
import com.jalridex.hitofm.fragment.RadioFragment;
import com.jalridex.hitofm.fragment.StarFragment;
import com.jalridex.hitofm.page.ProgramListPage;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import stubserver.Content;
import stubserver.StubServers;

/**
 * Runs on the Robolectric runner, so the activity, fragments and main looper are simulated in the
 * JVM and tests advance them through AppRun.waitFor, AppRun.run or by idling the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramGuideTest {
    /** Station 1's Monday, 05:00 to 05:00: "hour|name - DJs" (the first row shows its hour only at 05). */
    private static final List<String> MONDAY_NORTH = List.of("|凌晨音樂 - Leo", "06|北部早安 - 阿傑、小安",
            "10|午間點播 - 大衛", "14|午後時光 - 佩佩", "18|晚間新音樂 - Ken", "22|深夜電台 - 小雨", "02|凌晨音樂 - Leo");

    /**
     * The JVM default zone at the start of a test, kept so tearDown can undo the zone change made
     * by the before-05:00 test.
     */
    private TimeZone deviceZone;

    @Before
    public void setUp() {
        // Drops any nineoldandroids animations still queued from an earlier test, so they cannot
        // run against this test's views.
        ValueAnimator.clearAllAnimations();
        deviceZone = TimeZone.getDefault();
        // commit() writes synchronously, so the flag is stored before the test body calls
        // launch().
        RuntimeEnvironment.getApplication().getSharedPreferences("record", Context.MODE_PRIVATE)
                .edit().putBoolean("showFirstLoginDialog", false).commit();
    }

    @After
    public void tearDown() {
        // The time zone fields are static and outlive the activity, so they are reset here after
        // the app is closed; otherwise a changed zone would shift today() in later tests.
        AppRun.close();
        GlobeTimeService.timeZone = "GMT+8:00";
        TimeZone.setDefault(deviceZone);
    }

    // ---- helpers ----

    private static View nine(int id) {
        // Returns null while the 9 panel fragment or its view does not exist yet, so waitFor
        // conditions can poll it safely from the first moment.
        Fragment nine = MainActivity.supportFragmentManager.findFragmentById(R.id.nineContent);
        return nine == null || nine.getView() == null ? null : nine.getView().findViewById(id);
    }

    private static RadioFragment radio() {
        // The radio page is the first fragment on the radio stack.
        return (RadioFragment) MainActivity.RadioStack.getFirst();
    }

    private static MainActivity start() throws Exception {
        // The wait also requires radio().pidx, because the star test takes the program on air from
        // the radio page.
        MainActivity activity = AppRun.launch(false);
        assertTrue(AppRun.waitFor(() -> nine(R.id.Program) != null && MainActivity.mRadioService != null
                && radio().pidx != null, 30000));
        return activity;
    }

    /** Taps the 9 panel's program tile and waits for the guide's pages. */
    private static void toGuide() {
        // The tile is clicked only if it is present and shown, so the 9 panel is opened first when
        // it is hidden or not built yet.
        if (nine(R.id.Program) == null || !nine(R.id.Program).isShown())
            MainActivity.topbar_left9_Button.performClick();
        nine(R.id.Program).performClick();
        // Ready means the guide has a view, the last of the seven day pages (index 6) has a view,
        // the selected position minus 6 is the guide's page (as in Radio_Page + 6 below), and the
        // content container holds a fragment.
        assertTrue(AppRun.waitFor(() -> guide().getView() != null && page(6).getView() != null
                && MainActivity.selectedPosition - 6 == MainActivity.ProgramList_Page
                && MainActivity.supportFragmentManager.findFragmentById(R.id.ProgramListContent) != null, 20000));
    }

    /** Starts the app and opens the guide from the 9 panel's program tile. */
    private static MainActivity open() throws Exception {
        MainActivity activity = start();
        toGuide();
        return activity;
    }

    private static ProgramListFragment guide() {
        return (ProgramListFragment) MainActivity.ProgramListStack.getFirst();
    }

    private static View guideView(int id) {
        return guide().getView().findViewById(id);
    }

    private static ViewPager pager() {
        return (ViewPager) guideView(R.id.programlist_viewpager);
    }

    private static ProgramListPage page(int day) {
        // Day pages are held by the pager's adapter in week order, Monday at index 0.
        return ((ProgramList_PageAdapter) pager().getAdapter()).ProgramList_List.get(day);
    }

    private static ListView list(int day) {
        return page(day).getView().findViewById(R.id.listview);
    }

    private static Button dayButton(int day) {
        return (Button) ((ViewGroup) guideView(R.id.programlist_daylist)).getChildAt(day);
    }

    /** The rows of the day as the list builds them: "hour|name - DJs". */
    private static List<String> rows(int day) {
        List<String> rows = new ArrayList<>();
        // Each row is built with a null convertView, so every position gets a fresh row and rows
        // off screen are listed too, in the same "hour|name - DJs" form as MONDAY_NORTH.
        for (int p = 0; p < page(day).adapter.getCount(); p++) {
            View row = page(day).adapter.getView(p, null, list(day));
            rows.add(text(row, R.id.start_time) + "|" + text(row, R.id.programInfo));
        }
        return rows;
    }

    /** The shown row of data position p of the day (it must be on screen). */
    private static View row(int day, int p) {
        ListView list = list(day);
        // ListView children exist only for visible rows, so the data position is shifted by the
        // first visible position; a row off screen gives a null or another row's view.
        return list.getChildAt(p - list.getFirstVisiblePosition());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Today's page: Monday 0 .. Sunday 6, where a day runs from 05:00 to 05:00. */
    private static int today() {
        // The broadcast day starts at 05:00, so five hours are taken off first: Tuesday 03:00
        // becomes Monday 22:00, whose ISO weekday 1 gives page 0.
        return Content.now().minusHours(5).getDayOfWeek().getValue() - 1;
    }

    private static float circleCenter() {
        View circle = guideView(R.id.selectCircle);
        // The circle is moved by translation, so its visible centre is its left edge plus
        // translationX plus half its width.
        return circle.getLeft() + circle.getTranslationX() + circle.getWidth() / 2f;
    }

    private static float dayCenter(int day) {
        View days = guideView(R.id.programlist_daylist);
        View button = dayButton(day);
        // The button's left is inside the day row, so the row's own left is added to give a value
        // comparable with circleCenter().
        return days.getLeft() + button.getLeft() + button.getWidth() / 2f;
    }

    /**
     * The pager has come to rest on the day, with the circle under its button and the button lit.
     * Robolectric draws no frames, so this takes the pager's scroll a frame further as drawing would.
     */
    private static boolean settledOn(int day) {
        // Moves the pager's scroller one step, standing in for the draw pass that would call
        // computeScroll.
        pager().computeScroll();
        // A scroll that is a whole multiple of the page width means the pager is not between
        // pages; the circle may be off by up to an eighth of a button's width.
        return pager().getCurrentItem() == day && pager().getScrollX() % pager().getWidth() == 0
                && Math.abs(circleCenter() - dayCenter(day)) < dayButton(day).getWidth() / 8f
                && dayButton(day).getCurrentTextColor() == Color.WHITE;
    }

    private static boolean liked(String pidx) throws Exception {
        StubServers servers = AppRun.servers();
        // The like is recorded on the server as "uidx|program|pidx", with the user id kept under
        // "uidx" in the "record" preferences.
        String uidx = MainActivity.context.getSharedPreferences("record", Context.MODE_PRIVATE).getString("uidx", "-1");
        // The stub server changes its state on its own threads, so the likes set is read under the
        // content lock.
        synchronized (servers.content()) {
            return servers.state().likes.contains(uidx + "|program|" + pidx);
        }
    }

    /** The last shown ChoiceDialog (the launch pop-ups share its type). */
    private static ChoiceDialog latestChoice() {
        // Runs pending main looper work first, so fragment transactions from the last click are
        // applied before the fragments are listed.
        shadowOf(Looper.getMainLooper()).idle();
        ChoiceDialog found = null;
        // The loop keeps overwriting found, so the result is the last ChoiceDialog with a view in
        // the fragment manager's order.
        for (Fragment f : MainActivity.supportFragmentManager.getFragments())
            if (f instanceof ChoiceDialog && f.getView() != null)
                found = (ChoiceDialog) f;
        return found;
    }

    private static boolean pickerShown() {
        Fragment f = MainActivity.supportFragmentManager.findFragmentById(R.id.SettingContent);
        // The picker counts as shown only with a view in the settings container and
        // MainActivity.isSetting set.
        return f instanceof ChannelFragment && f.getView() != null && MainActivity.isSetting;
    }

    // ---- 1. first and later visits ----

    @Test
    public void theFirstVisitLoadsTheGuideBehindAHintAndLaterVisitsGoStraightIn() throws Exception {
        MainActivity activity = start();
        View content = activity.findViewById(R.id.ProgramListContent);
        // Each ChoiceDialog as it is built: its hint, and whether the guide was already in place.
        List<String> hints = new ArrayList<>();
        // Registered before the first visit, non-recursively, so each ChoiceDialog built on the
        // activity's fragment manager is recorded with whether the guide fragment already existed.
        MainActivity.supportFragmentManager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                if (f instanceof ChoiceDialog)
                    hints.add(text(v, R.id.hint) + "|" + (fm.findFragmentById(R.id.ProgramListContent) != null));
            }
        }, false);

        toGuide();
        // Exactly one dialog was built, with the loading hint, and it appeared before the guide
        // fragment was added.
        assertEquals(List.of("載入資料中...|false"), hints);
        // The guide counts as loaded once its container is visible and no loading hint dialog
        // remains.
        assertTrue(AppRun.waitFor(() -> content.getVisibility() == View.VISIBLE && !hasHintUp(), 5000));
        assertEquals("節目表", MainActivity.topbar_title.getText().toString());

        // To the radio page and back: no hint, the same guide.
        ProgramListFragment shown = guide();
        MainActivity.topbar_left9_Button.performClick();
        nine(R.id.ProgramName).performClick();
        // The radio page is at Radio_Page + 6 and the guide's container is no longer visible.
        assertTrue(AppRun.waitFor(() -> MainActivity.selectedPosition == MainActivity.Radio_Page + 6
                && content.getVisibility() != View.VISIBLE, 5000));
        toGuide();
        assertTrue(AppRun.waitFor(() -> content.getVisibility() == View.VISIBLE, 5000));
        // No new dialog on the second visit, and assertEquals on fragments compares identity, so
        // the guide fragment is reused.
        assertEquals(List.of("載入資料中...|false"), hints);
        assertEquals(shown, guide());
        assertEquals("節目表", MainActivity.topbar_title.getText().toString());
    }

    /** A loading hint dialog is still shown. */
    private static boolean hasHintUp() {
        // A hint dialog counts only while added and showing the loading text.
        for (Fragment f : MainActivity.supportFragmentManager.getFragments())
            if (f instanceof ChoiceDialog && f.isAdded() && f.getView() != null
                    && "載入資料中...".equals(text(f.getView(), R.id.hint)))
                return true;
        return false;
    }

    // ---- 2. the week ----

    @Test
    public void theWeekOpensOnTodayScrolledToTheProgramOnAirAndTheDaysPickThePage() throws Exception {
        open();
        int today = today();
        assertTrue(AppRun.waitFor(() -> settledOn(today), 5000));
        LocalDateTime now = Content.now();
        // The page's "Date" argument is the broadcast day's date in ISO form, the same five-hour
        // shift as today().
        assertEquals(now.minusHours(5).toLocalDate().toString(), page(today).getArguments().getString("Date"));
        // Only today's button is white; the others use translucent white 0xAAFFFFFF.
        for (int d = 0; d < 7; d++)
            assertEquals(d == today ? Color.WHITE : 0xAAFFFFFF, dayButton(d).getCurrentTextColor());

        // Today's list shows the program on air.
        Content.Item onAir;
        String name;
        // The program on station "1" at this moment and its name, read under the content lock.
        synchronized (AppRun.servers().content()) {
            onAir = AppRun.servers().content().onAir("1", now);
            name = (String) AppRun.servers().content().find("programs", onAir.pidx).get("name");
        }
        // A program that began before 05:00 of today's broadcast day is the carried-over first
        // row, which shows no hour: at 05:30, one that began at 02:00 gives an empty hour.
        boolean fromYesterday = onAir.begin.isBefore(now.minusHours(5).toLocalDate().atTime(5, 0));
        // Otherwise the hour is cut from the formatted begin time to match the row's start_time
        // text.
        String hour = fromYesterday ? "" : Content.format(onAir.begin).substring(11, 13);
        List<String> todays = rows(today);
        int at = 0;
        // Walks the rows to the first one that starts with this hour and name.
        while (!todays.get(at).startsWith(hour + "|" + name + " - "))
            at++;
        final int onAirRow = at;
        // The list must have scrolled so the on-air row is among the visible rows.
        assertTrue(AppRun.waitFor(() -> list(today).getFirstVisiblePosition() <= onAirRow
                && onAirRow <= list(today).getLastVisiblePosition(), 5000));

        // Monday, by its button: 05:00 to 05:00, a program across midnight in one row, DJ pictures.
        int from = today == 0 ? 1 : 0;
        dayButton(from).performClick();
        assertTrue(AppRun.waitFor(() -> settledOn(from), 5000));
        dayButton(0).performClick();
        assertTrue(AppRun.waitFor(() -> settledOn(0), 5000));
        // A button other than Monday's is dimmed again after the move.
        assertEquals(0xAAFFFFFF, dayButton(from == 0 ? 1 : from).getCurrentTextColor());
        assertEquals(MONDAY_NORTH, rows(0));
        // Scrolls to the top and lets the list lay out for 100 ms, so rows 0 and 1 have views for
        // row().
        list(0).setSelection(0);
        AppRun.run(100);
        View two = row(0, 1);
        // The second row has two DJs, so both pictures are used; the first row has one DJ and its
        // second picture is gone.
        assertEquals(View.VISIBLE, two.findViewById(R.id.dj_icon2).getVisibility());
        // The pictures load asynchronously, so their drawables are awaited for up to 10 seconds.
        assertTrue(AppRun.waitFor(() -> ((ImageView) two.findViewById(R.id.dj_icon)).getDrawable() != null
                && ((ImageView) two.findViewById(R.id.dj_icon2)).getDrawable() != null, 10000));
        assertEquals(View.GONE, row(0, 0).findViewById(R.id.dj_icon2).getVisibility());

        // A swipe to Tuesday: the circle follows the finger, then settles under Tuesday.
        ViewPager pager = pager();
        pager.beginFakeDrag();
        // A drag of 30% of the width toward Tuesday must leave the circle strictly between the
        // Monday and Tuesday centres, at least 1 pixel from each.
        pager.fakeDragBy(-pager.getWidth() * 0.3f);
        float between = circleCenter();
        assertTrue(between > dayCenter(0) + 1 && between < dayCenter(1) - 1);
        // A further 40% makes 70% in all before the drag ends, and the pager then settles on
        // Tuesday.
        pager.fakeDragBy(-pager.getWidth() * 0.4f);
        pager.endFakeDrag();
        assertTrue(AppRun.waitFor(() -> settledOn(1), 5000));
        assertEquals(0xAAFFFFFF, dayButton(0).getCurrentTextColor());
    }

    @Test
    public void before0500TheGuideOpensOnTheDayBefore() throws Exception {
        start();
        // A zone where it is now between 03:00 and 05:00, for the phone and the app's clock.
        int offset = 3 - LocalDateTime.now(ZoneOffset.UTC).getHour();
        // Offsets below -12 wrap by a day: at UTC 20:xx, -17 becomes +7, still 03:xx local.
        offset = offset < -12 ? offset + 24 : offset;
        // %+03d always gives a sign and two digits, such as "GMT+07:00" or "GMT-07:00".
        String zone = String.format("GMT%+03d:00", offset);
        // Both the app's clock zone and the JVM default are set, so the app and the device clock
        // agree on the hour.
        GlobeTimeService.timeZone = zone;
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        // The text after "GMT" is parsed as the offset; before 05:00 the broadcast day is the
        // calendar day before.
        LocalDateTime yesterday = LocalDateTime.now(ZoneOffset.of(zone.substring(3))).minusDays(1);

        toGuide();
        int day = yesterday.getDayOfWeek().getValue() - 1;
        assertTrue(AppRun.waitFor(() -> settledOn(day), 5000));
        assertEquals(yesterday.toLocalDate().toString(), page(day).getArguments().getString("Date"));
    }

    @Test
    public void aProgramTimeTextGivesItsWholeTimeItsDayAndItsHourAndMinute() {
        // The same time text gives the whole date-time, its date part and its hour:minute part.
        assertEquals("2026-12-17 23:30:00", GlobeTimeService.getGlobalTime("2026-12-17 23:30:00"));
        assertEquals("2026-12-17", GlobeTimeService.getGlobalTime_date("2026-12-17 23:30:00"));
        assertEquals("23:30", GlobeTimeService.getGlobalTime_time("2026-12-17 23:30:00"));
    }

    // ---- 3. the station ----

    @Test
    public void theChannelButtonPicksTheGuidesStationAndTheRadiosStationCarriesOver() throws Exception {
        MainActivity activity = open();
        // Station 1's guide, labelled "北", is shown by default.
        assertEquals("北", MainActivity.topbar_right_Channel.getText().toString());
        assertEquals(MONDAY_NORTH, rows(0));

        // The drop-down opens with the shown station in red; the mask closes it.
        MainActivity.topbar_right_Channel.performClick();
        // Opening the drop-down shows a mask and the station rows; the shown station's text is
        // red.
        assertEquals(View.VISIBLE, guideView(R.id.mask).getVisibility());
        assertEquals(View.VISIBLE, guideView(R.id.channel5_layout).getVisibility());
        assertEquals(Color.RED, ((TextView) guideView(R.id.channel1_text)).getCurrentTextColor());
        // Clicking the mask hides both the mask and the station rows.
        guideView(R.id.mask).performClick();
        assertEquals(View.GONE, guideView(R.id.mask).getVisibility());
        assertEquals(View.GONE, guideView(R.id.channel1_layout).getVisibility());

        // The radio moves to station 2: the guide follows.
        MainActivity.topbar_left9_Button.performClick();
        // The station is changed through the radio's picker in the settings container, not through
        // the guide.
        nine(R.id.ChannelLayout).performClick();
        assertTrue(AppRun.waitFor(ProgramGuideTest::pickerShown, 5000));
        activity.findViewById(R.id.channelTaichung).performClick();
        // The radio service and the guide both take station index 1, and Monday's second row is
        // now station 2's.
        assertTrue(AppRun.waitFor(() -> guide().channel == 1 && MainActivity.mRadioService.getChannel() == 1, 10000));
        assertEquals("06|早安台灣 - Mia", rows(0).get(1));
        toGuide();
        assertEquals("中", MainActivity.topbar_right_Channel.getText().toString());

        // The guide's own pick changes the guide only.
        MainActivity.topbar_right_Channel.performClick();
        // The drop-down now marks the second station's text as the shown one.
        assertEquals(Color.RED, ((TextView) guideView(R.id.channel2_text)).getCurrentTextColor());
        // Picking the first station in the guide switches the guide back while the radio service
        // stays on index 1.
        guideView(R.id.channel1_layout).performClick();
        AppRun.run(100);
        assertEquals(View.GONE, guideView(R.id.mask).getVisibility());
        assertEquals("北", MainActivity.topbar_right_Channel.getText().toString());
        assertEquals(MONDAY_NORTH, rows(0));
        assertEquals(1, MainActivity.mRadioService.getChannel());
    }

    @Test
    public void aStationPickedBeforeTheFirstVisitIsTheOneTheGuideOpensOn() throws Exception {
        MainActivity activity = start();
        // The station is picked before the guide fragment exists, so the guide must take it from
        // the radio when first built.
        nine(R.id.ChannelLayout).performClick();
        assertTrue(AppRun.waitFor(ProgramGuideTest::pickerShown, 5000));
        activity.findViewById(R.id.channelKaohsiung).performClick();
        // Waits for the service to switch to index 2 and the picker to close.
        assertTrue(AppRun.waitFor(() -> MainActivity.mRadioService.getChannel() == 2 && !MainActivity.isSetting, 10000));

        toGuide();
        assertEquals(2, guide().channel);
        assertEquals("南", MainActivity.topbar_right_Channel.getText().toString());
        assertEquals("06|早安台灣 - Mia", rows(0).get(1));
    }

    // ---- 4. stars ----

    @Test
    public void aStarInTheGuideStarsAndUnstarsTheProgramOnTheRadioPageAndInTheFavouritesToo() throws Exception {
        start();
        // The favourites have been looked at once, so their list is there to follow.
        nine(R.id.Star).performClick();
        assertTrue(AppRun.waitFor(() -> StarFragment.jazzyViewPager != null && ((Star_PageAdapter) StarFragment
                .jazzyViewPager.getAdapter()).starProgramListFragment != null && ((Star_PageAdapter) StarFragment
                .jazzyViewPager.getAdapter()).starProgramListFragment.adapter != null, 10000));
        toGuide();
        int today = today();
        assertTrue(AppRun.waitFor(() -> settledOn(today), 5000));
        // The program on air, the one the radio page shows.
        String pidx = radio().pidx;
        // Finds the row in today's adapter whose "pidx" matches the radio page's program; the loop
        // stops at the first match.
        int at = -1;
        for (int p = 0; at < 0; p++)
            if (pidx.equals(((Map<?, ?>) page(today).adapter.getItem(p)).get("pidx")))
                at = p;
        final int onAir = at;
        // Brings that row on screen so row() can reach its view.
        list(today).setSelection(onAir);
        AppRun.run(100);
        ImageView radioStar = radio().getView().findViewById(R.id.player_star);
        Star_PageAdapter favourites = (Star_PageAdapter) StarFragment.jazzyViewPager.getAdapter();
        // resId maps the drawable back to its resource; star_selector is the unstarred look.
        assertEquals(R.drawable.star_selector, resId(((ImageView) row(today, onAir).findViewById(R.id.star)).getDrawable()));

        row(today, onAir).findViewById(R.id.star).performClick();
        // Starring shows a ChoiceDialog with a hint that goes away by itself.
        ChoiceDialog like = latestChoice();
        assertEquals("已加入收藏！", text(like.getView(), R.id.hint));
        // One like for the program, the dialog gone, the row and radio stars active, and one
        // favourite.
        assertTrue(AppRun.waitFor(() -> programLikes(pidx) == 1 && !like.isAdded()
                && resId(((ImageView) row(today, onAir).findViewById(R.id.star)).getDrawable()) == R.drawable.star_active_selector
                && resId(radioStar.getDrawable()) == R.drawable.player_star_active_selector
                && favourites.starProgramListFragment.adapter.getCount() == 1, 10000));
        assertTrue(liked(pidx));
        assertEquals(pidx, ((Map<?, ?>) favourites.starProgramListFragment.adapter.getItem(0)).get("pidx"));

        // Unstarring asks first; confirming removes the like, restores both stars and empties the
        // favourites.
        row(today, onAir).findViewById(R.id.star).performClick();
        ChoiceDialog ask = latestChoice();
        assertEquals("是否取消收藏？", text(ask.getView(), R.id.title));
        assertEquals("取消收藏後就無法收到節目開始提醒囉？", text(ask.getView(), R.id.content));
        ask.getView().findViewById(R.id.confirm).performClick();
        assertTrue(AppRun.waitFor(() -> programLikes(pidx) == 0
                && resId(((ImageView) row(today, onAir).findViewById(R.id.star)).getDrawable()) == R.drawable.star_selector
                && resId(radioStar.getDrawable()) == R.drawable.player_star_selector
                && favourites.starProgramListFragment.adapter.getCount() == 0, 10000));
        assertFalse(liked(pidx));
    }

    // ---- 5. the DJ ----

    /** The introduction as shown: "title：" rows marked "T:", the contents, and "—" for each divider. */
    private static List<String> introduction(ProgramListDetail_Dialog dialog, String djName) {
        // Children that are not text views are dividers, shown as "—"; a text view with a left
        // compound drawable is a title row, marked "T:"; the DJ's name is left out.
        LinearLayout layout = dialog.getView().findViewById(R.id.introduction_layout);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (!(child instanceof TextView))
                shown.add("—");
            else if (!((TextView) child).getText().toString().equals(djName))
                shown.add((((TextView) child).getCompoundDrawables()[0] != null ? "T:" : "") + ((TextView) child).getText());
        }
        return shown;
    }

    private static ProgramListDetail_Dialog detail() {
        // Runs pending fragment work so a dialog opened by the last click is found.
        shadowOf(Looper.getMainLooper()).idle();
        return AppRun.shown(ProgramListDetail_Dialog.class);
    }

    @Test
    public void aDjPictureOpensTheIntroductionInSectionsWithTheFanPageWhenThereIsOne() throws Exception {
        StubServers servers = AppRun.servers();
        // dj2 is the stub content's own map for DJ "2"; an empty fan page link is set on it under
        // the lock before the app starts, and touch() is called after the change.
        Map<String, Object> dj2;
        synchronized (servers.content()) {
            dj2 = servers.content().find("djs", "2");
            dj2.put("fb_fans_link", "");
            servers.content().touch();
        }
        try {
            MainActivity activity = open();
            dayButton(0).performClick();
            assertTrue(AppRun.waitFor(() -> settledOn(0), 5000));
            list(0).setSelection(1);
            AppRun.run(100);
            View morning = row(0, 1);

            morning.findViewById(R.id.dj_icon).performClick();
            ProgramListDetail_Dialog first = detail();
            assertNotNull(first);
            // The first DJ's introduction has sign, skill and hosted-programs sections, each group
            // closed by a divider.
            assertEquals(List.of("T:星座：", "天秤座", "T:專長：", "吉他", "—", "T:主持：", "北部早安、週末排行", "—"),
                    introduction(first, "阿傑"));
            View fb = first.getView().findViewById(R.id.dj_fb);
            assertEquals(View.VISIBLE, fb.getVisibility());
            fb.performClick();
            // The fan page button starts an ACTION_VIEW intent, which Robolectric records instead
            // of launching.
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals("https://www.facebook.com/radio.example.dj1", page.getDataString());
            // Closing the first dialog is awaited so detail() then finds the second one.
            first.getView().findViewById(R.id.close).performClick();
            assertTrue(AppRun.waitFor(() -> !first.isAdded(), 5000));

            // The second DJ has no fan page.
            morning.findViewById(R.id.dj_icon2).performClick();
            ProgramListDetail_Dialog second = detail();
            // The second picture opens the introduction of DJ "2", which has no skill section and
            // no fan page button.
            assertEquals("2", second.requireArguments().getString("DJ_idx"));
            assertEquals(List.of("T:星座：", "雙魚座", "—", "T:主持：", "北部早安、週末早晨", "—"), introduction(second, "小安"));
            assertEquals(View.GONE, second.getView().findViewById(R.id.dj_fb).getVisibility());
        } finally {
            synchronized (servers.content()) {
                // The finally block removes the link key again under the lock, so later tests see
                // dj2 without it even if an assertion failed.
                dj2.remove("fb_fans_link");
                servers.content().touch();
            }
        }
    }

    @Test
    public void aDjIntroductionStaysWhenTheActivityIsRecreated() throws Exception {
        open();
        dayButton(0).performClick();
        assertTrue(AppRun.waitFor(() -> settledOn(0), 5000));
        list(0).setSelection(1);
        AppRun.run(100);
        // The morning row's first picture opens the introduction of DJ "1".
        row(0, 1).findViewById(R.id.dj_icon).performClick();
        assertNotNull(detail());

        // After recreation the dialog is looked up again, because the instance shown before
        // belongs to the old activity.
        AppRun.recreate();

        assertTrue(AppRun.waitFor(() -> detail() != null, 5000));
        assertEquals("1", detail().requireArguments().getString("DJ_idx"));
    }
}
