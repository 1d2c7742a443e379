/*
 * Drives the charts page of the app under Robolectric against the servers AppRun starts, covering
 * the rank list, the song dialog with its player, and the vote tab. Every test opens the page
 * through openCharts, and tearDown ends the app again, because MainActivity and the dialogs keep
 * their state in static fields. Views are reached through MainActivity's static fragment manager
 * and the charts fragment's child fragments. Votes are checked both on screen and in the server
 * state, which is read under a lock on the servers' content. AppRun.waitFor turns the main looper
 * while the app's background tasks and the servers answer.
 */
package com.jalridex.hitofm;

import static com.jalridex.hitofm.AppRun.resId;
import static com.jalridex.hitofm.AppRun.shows;
import static com.jalridex.hitofm.AppRun.served;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.jalridex.hitofm.dialog.MusicRankListen_Dialog;
import com.jalridex.hitofm.dialog.VoteUserInfoDialog;
import com.jalridex.hitofm.dialog.WebView_Dialog;
import com.jalridex.hitofm.fragment.MusicMainFragment;
import com.jalridex.hitofm.page.MusicRankPage;
import com.jalridex.hitofm.page.MusicVotePage;
import com.jalridex.hitofm.service.MediaPlayerService;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubserver.Content;
import stubserver.State;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class ChartsTest {

    @Before
    public void setUp() {
        // Clearing animations here, and not only in AppRun.close, means animations left in this
        // thread by an earlier test cannot hold up this test's.
        ValueAnimator.clearAllAnimations();
    }

    @After
    public void tearDown() {
        // Ends the activity and idles the looper, so the next test launches a fresh app.
        AppRun.close();
    }

    // ---- helpers ----

    private static View nine(int id) {
        // Returns null while the 9 panel fragment or its view does not exist yet, so waitFor can
        // poll for it safely.
        Fragment nine = MainActivity.supportFragmentManager.findFragmentById(R.id.nineContent);
        return nine == null || nine.getView() == null ? null : nine.getView().findViewById(id);
    }

    /** Starts the app and opens the charts page from the 9 panel. */
    private static void openCharts() throws IOException {
        // launch(false) starts the app as a later run, not a first one.
        AppRun.launch(false);
        assertTrue(AppRun.waitFor(() -> nine(R.id.Rank) != null, 30000));
        nine(R.id.Rank).performClick();
        // More than one child is required because the adapter's count holds one item beyond the
        // songs, as the count - 1 checks show. A single child does not yet prove that a song row
        // is there.
        assertTrue(AppRun.waitFor(() -> list(MusicRankPage.class) != null && list(MusicRankPage.class).getChildCount() > 1, 30000));
    }

    /**
     * The charts fragment, taken as the first entry of MainActivity.MusicMainStack; the cast fails
     * if that entry is anything else.
     */
    private static MusicMainFragment charts() {
        return (MusicMainFragment) MainActivity.MusicMainStack.getFirst();
    }

    /** The list of the shown page of that type, or null. */
    private static ListView list(Class<? extends Fragment> type) {
        // Null until the charts view exists. Otherwise the first child fragment of the type that
        // has a view yields its R.id.listview.
        if (charts().getView() == null)
            return null;
        for (Fragment f : charts().getChildFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null)
                return f.getView().findViewById(R.id.listview);
        return null;
    }

    /** Row i as the list's adapter hands it to the list. */
    private static View row(ListView list, int i) {
        // With a null convertView the adapter builds a new row from its current data. Rows can
        // therefore be read even when not laid out, and voted() sees fresh state, not an old view.
        return list.getAdapter().getView(i, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Unlike AppRun.hasText this needs an exact match, so a text like "本日還剩下 3 票！" cannot match a
     * longer one.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (hasText(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    /** The view of a shown dialog with that text, or null. */
    private static View dialogWith(String text) {
        // Dialogs that are being removed are skipped, so a dialog just confirmed and closing is
        // not found again. The 0-left check in the vote test relies on this.
        for (Fragment f : MainActivity.supportFragmentManager.getFragments())
            if (f instanceof DialogFragment && f.isAdded() && !f.isRemoving() && f.getView() != null && hasText(f.getView(), text))
                return f.getView();
        return null;
    }

    /**
     * The "record" preferences hold uidx and the voter's name and phone (vote_1name, vote_1cell)
     * read by these tests.
     */
    private static SharedPreferences record() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("record", Context.MODE_PRIVATE);
    }

    /** The rank votes the servers hold from this app's user, as "sidx leaver contact". */
    private static List<String> serverVotes() throws IOException {
        StubServers servers = AppRun.servers();
        // "-1" stands in until the app has stored a user index, so no server vote matches then.
        String uidx = record().getString("uidx", "-1");
        List<String> votes = new ArrayList<>();
        // The server threads change the vote list, so it is read under the same lock they use. For
        // example, sidx 1 from 王小明 with phone 0912345678 gives "1 王小明 0912345678". Instant votes
        // are left out.
        synchronized (servers.content()) {
            for (State.Vote v : servers.state().votes)
                if (v.uidx.equals(uidx) && !v.instant)
                    votes.add(v.sidx + " " + v.leaver + " " + v.contact);
        }
        return votes;
    }

    /** Opens the vote tab from the top bar and waits for the voter dialog. */
    private static VoteUserInfoDialog openVoteTab() {
        // The right segment opens the vote page. The voter dialog and the vote page's list must
        // both be there within 10 s.
        MainActivity.segctrl2_right.performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.shown(VoteUserInfoDialog.class) != null && list(MusicVotePage.class) != null, 10000));
        return AppRun.shown(VoteUserInfoDialog.class);
    }

    private static void fill(VoteUserInfoDialog dialog, String name, String phone) {
        ((EditText) dialog.getView().findViewById(R.id.name_edit)).setText(name);
        ((EditText) dialog.getView().findViewById(R.id.phone_edit)).setText(phone);
        // Confirm is pressed after both fields are set. If the dialog refuses, it stays open,
        // which the refusal test relies on.
        dialog.getView().findViewById(R.id.confirm).performClick();
    }

    /** Opens the vote tab and gives the voter's name and phone. */
    private static ListView openVotes() {
        fill(openVoteTab(), "王小明", "0912345678");
        // The dialog closing is the sign that the name and phone were taken.
        assertTrue(AppRun.waitFor(() -> AppRun.shown(VoteUserInfoDialog.class) == null, 5000));
        return list(MusicVotePage.class);
    }

    /** Taps the thumb of vote row i and confirms the vote asking "本日還剩下 left 票！". */
    private static void vote(ListView list, int i, int left) throws IOException {
        // The count is taken before the tap, so success means exactly one new vote from this user
        // plus an active thumb.
        int before = serverVotes().size();
        row(list, i).findViewById(R.id.like).performClick();
        assertTrue(AppRun.waitFor(() -> dialogWith("本日還剩下 " + left + " 票！") != null, 5000));
        dialogWith("本日還剩下 " + left + " 票！").findViewById(R.id.confirm).performClick();
        assertTrue(AppRun.waitFor(() -> {
            // BooleanSupplier cannot throw checked exceptions, so the IOException from serverVotes
            // is rethrown as an AssertionError.
            try {
                return serverVotes().size() == before + 1 && voted(list, i);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }, 10000));
    }

    /**
     * A song counts as voted when a freshly built row's thumb background was made from
     * icon_thumbup_active.
     */
    private static boolean voted(ListView list, int i) {
        return resId(row(list, i).findViewById(R.id.like).getBackground()) == R.drawable.icon_thumbup_active;
    }

    // ---- job 1: rank ----

    @Test
    public void rankListsTheLatestChartOfTheChosenChannelWithTheBanner() throws Exception {
        openCharts();
        ListView list = list(MusicRankPage.class);
        // Station 1's latest chart (rank 11), not the ended one before it.
        assertEquals(6, list.getAdapter().getCount() - 1);
        // Row 0 joins singer and title with " - " and labels the album. Row 1 puts them on two
        // lines and shows the publisher. Rows 0 to 3 carry the new, up, down and even icons.
        View top = row(list, 0);
        assertEquals("1", text(top, R.id.rank));
        assertEquals("歌手丙 - 海風", text(top, R.id.music_info));
        assertEquals("專輯：專輯三", text(top, R.id.music_album));
        assertEquals(R.drawable.rank_new_r1, resId(((ImageView) top.findViewById(R.id.rank_icon)).getDrawable()));
        View second = row(list, 1);
        assertEquals("2", text(second, R.id.rank));
        assertEquals("歌手甲\n晴天", text(second, R.id.music_info));
        assertEquals("發行：唱片A", text(second, R.id.music_album));
        assertEquals(R.drawable.rank_up_r1, resId(((ImageView) second.findViewById(R.id.rank_icon)).getDrawable()));
        assertEquals(R.drawable.rank_down_r1, resId(((ImageView) row(list, 2).findViewById(R.id.rank_icon)).getDrawable()));
        assertEquals(R.drawable.rank_even_r1, resId(((ImageView) row(list, 3).findViewById(R.id.rank_icon)).getDrawable()));
        // served reads the middle pixel of the server's picture. The on-screen row (getChildAt) is
        // checked, not row(), because the picture is loaded into the real view. shows allows up to
        // 8 per colour channel.
        int song3 = served("/img/song3.png");
        assertTrue(AppRun.waitFor(() -> shows(list.getChildAt(0).findViewById(R.id.image), song3), 30000));
        // The chart banner (location 4) shows.
        View banner = charts().getView().findViewById(R.id.ADimage);
        // The banner's private idx stays "-1" until a banner has loaded. Its height must then
        // equal 128 converted by getPX.
        assertTrue(AppRun.waitFor(() -> !"-1".equals(ReflectionHelpers.getField(banner, "idx"))
                && banner.getHeight() == MainActivity.getPX(128), 30000));

        // The channel button picks station 3's chart (Rank type 3).
        assertEquals("北", MainActivity.topbar_right_Channel.getText().toString());
        MainActivity.topbar_right_Channel.performClick();
        View south = charts().getView().findViewById(R.id.channel3_layout);
        // The channel panel opens on the tap and closes again once a channel is picked.
        assertEquals(View.VISIBLE, south.getVisibility());
        south.performClick();
        assertEquals(View.GONE, south.getVisibility());
        assertEquals("南", MainActivity.topbar_right_Channel.getText().toString());
        // The same ListView shows the new chart, so the first on-screen row changes in place, and
        // the count drops to five songs.
        assertTrue(AppRun.waitFor(() -> "歌手乙 - 夜空".equals(text(list.getChildAt(0), R.id.music_info)), 5000));
        assertEquals(5, list.getAdapter().getCount() - 1);
    }

    // ---- job 2: song info and listening ----

    @Test
    public void aRowShowsTheSongAndItsListenButtonPlaysWithTheRadioMuted() throws Exception {
        openCharts();
        ListView list = list(MusicRankPage.class);
        // A tap on the row itself, not on its listen button, opens the dialog in info mode. That
        // is why the progress layout is gone and the radio is not muted.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertTrue(AppRun.waitFor(() -> AppRun.shown(MusicRankListen_Dialog.class) != null, 5000));
        View info = AppRun.shown(MusicRankListen_Dialog.class).getView();
        assertEquals("歌手甲 - 晴天", text(info, R.id.music_info));
        assertEquals("專輯：專輯一  發行：唱片A", text(info, R.id.music_album));
        assertEquals(View.GONE, info.findViewById(R.id.progress_layout).getVisibility());
        info.findViewById(R.id.close).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.shown(MusicRankListen_Dialog.class) == null, 5000));
        assertFalse(MainActivity.mRadioService.getIsMute());

        // Listening plays the song's audio_url with the radio muted.
        row(list, 1).findViewById(R.id.listen).performClick();
        // mMediaPlayerService is static on the dialog and is set only once the player service has
        // connected.
        assertTrue(AppRun.waitFor(() -> MusicRankListen_Dialog.mMediaPlayerService != null
                && MusicRankListen_Dialog.mMediaPlayerService.MediaPlayerIsPlaying(), 10000));
        View player = AppRun.shown(MusicRankListen_Dialog.class).getView();
        assertEquals(View.VISIBLE, player.findViewById(R.id.progress_layout).getVisibility());
        assertTrue(MainActivity.mRadioService.getIsMute());
        // AppRun.launch gives every stream 3600000 ms. Only the minute prefixes of the elapsed and
        // total times are checked.
        assertTrue(AppRun.waitFor(() -> text(player, R.id.now).startsWith("00:") && text(player, R.id.all).startsWith("59:"), 5000));
        // The seek bar moves playback to half of the hour.
        SeekBar bar = player.findViewById(R.id.progress);
        // The listener is driven by hand: start tracking, progress 50 set by the user, stop
        // tracking. 50 on the bar lands playback at 30 minutes of the hour.
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(bar);
        seek.onProgressChanged(bar, 50, true);
        seek.onStopTrackingTouch(bar);
        assertTrue(AppRun.waitFor(() -> text(player, R.id.now).startsWith("30:") && bar.getProgress() == 50, 5000));
        // Play/pause.
        player.findViewById(R.id.play).performClick();
        // Play toggles: the first tap pauses and shows icon_play_rank, the second plays again.
        assertFalse(MusicRankListen_Dialog.mMediaPlayerService.MediaPlayerIsPlaying());
        assertEquals(R.drawable.icon_play_rank, resId(((ImageView) player.findViewById(R.id.play)).getDrawable()));
        player.findViewById(R.id.play).performClick();
        assertTrue(MusicRankListen_Dialog.mMediaPlayerService.MediaPlayerIsPlaying());
        // Closing gives the radio back.
        player.findViewById(R.id.close).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.shown(MusicRankListen_Dialog.class) == null && !MainActivity.mRadioService.getIsMute(), 5000));
        // Closing also clears the static service reference.
        assertNull(MusicRankListen_Dialog.mMediaPlayerService);

        // A song with only a web_url opens it in the web view.
        row(list, 0).findViewById(R.id.listen).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.shown(WebView_Dialog.class) != null, 5000));
        // Row 0's song has only a web_url, and the web dialog's private weburl must hold it.
        assertEquals("https://music.example/song/3", ReflectionHelpers.getField(AppRun.shown(WebView_Dialog.class), "weburl"));
    }

    /** The player the listening service holds. */
    private static MediaPlayer player(MediaPlayerService service) {
        // mMediaPlayer is private, so it is read by reflection.
        return ReflectionHelpers.getField(service, "mMediaPlayer");
    }

    @Test
    public void theListenPlayerRecoversFromAFailedSetupAPlayWhilePreparingAndAStreamError() throws Exception {
        openCharts();
        // The song's stream cannot be set up at first.
        boolean[] known = {false};
        // A one-element array lets the lambda see a later change. While known[0] is false the
        // provider gives no media info, so setting up the stream fails.
        ShadowMediaPlayer.setMediaInfoProvider(source -> known[0] ? new ShadowMediaPlayer.MediaInfo(3600000, 100) : null);
        row(list(MusicRankPage.class), 1).findViewById(R.id.listen).performClick();
        assertTrue(AppRun.waitFor(() -> MusicRankListen_Dialog.mMediaPlayerService != null, 10000));
        MediaPlayerService service = MusicRankListen_Dialog.mMediaPlayerService;
        // A start while setup fails must leave no player behind.
        service.MediaPlayerStart();
        assertNull(player(service));

        // Once it can, play builds a new player; a play while it prepares waits for it.
        known[0] = true;
        service.MediaPlayerStart();
        MediaPlayer first = player(service);
        // The new player is still preparing when start returns.
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(first).getState());
        // ASSERT makes any call that is invalid in the player's state throw. A second start that
        // called start during preparing would fail here instead of waiting.
        shadowOf(first).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        service.MediaPlayerStart();
        assertTrue(AppRun.waitFor(service::MediaPlayerIsPlaying, 10000));

        // A stream error hands playback to a new player.
        shadowOf(first).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        // A different player object proves the error handing playback to a new one.
        assertTrue(AppRun.waitFor(() -> service.MediaPlayerIsPlaying() && player(service) != first, 10000));
    }

    @Test
    public void theSongInfoStaysWhenTheActivityIsRecreated() throws Exception {
        openCharts();
        ListView list = list(MusicRankPage.class);
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertTrue(AppRun.waitFor(() -> AppRun.shown(MusicRankListen_Dialog.class) != null, 5000));

        // Recreating works like a rotation: the dialog must come back by itself, still in info
        // mode.
        AppRun.recreate();

        assertTrue(AppRun.waitFor(() -> AppRun.shown(MusicRankListen_Dialog.class) != null, 5000));
        View info = AppRun.shown(MusicRankListen_Dialog.class).getView();
        assertEquals("歌手甲 - 晴天", text(info, R.id.music_info));
        assertEquals(View.GONE, info.findViewById(R.id.progress_layout).getVisibility());
    }

    @Test
    public void aListenDialogClosedBeforeThePlayerConnectsLeavesNoPlayerBehind() throws Exception {
        openCharts();
        row(list(MusicRankPage.class), 1).findViewById(R.id.listen).performClick();
        // The dialog comes up now; the player it binds would connect 50 ms later.
        MainActivity.supportFragmentManager.executePendingTransactions();
        AppRun.shown(MusicRankListen_Dialog.class).dismissAllowingStateLoss();
        // 500 ms is well past the 50 ms connection delay, so a late connection would have set the
        // service by now.
        AppRun.run(500);
        assertNull(AppRun.shown(MusicRankListen_Dialog.class));
        assertNull(MusicRankListen_Dialog.mMediaPlayerService);
    }

    // ---- job 3: vote ----

    @Test
    public void voteTabAsksTheVoterOnceAndVotesUpToTheDailyCount() throws Exception {
        openCharts();
        // The segment control shows here because the server data has has_vote on by default; the
        // last but one test turns it off.
        assertEquals(View.VISIBLE, MainActivity.segctrl2_layout.getVisibility());
        assertEquals("百首單曲加碼", MainActivity.segctrl2_right.getText().toString());
        ListView list = openVotes();
        // The phone given in the voter dialog is stored under vote_1cell.
        assertEquals("0912345678", record().getString("vote_1cell", ""));
        assertEquals("每人每天可投3票", ((TextView) ((View) list.getParent()).findViewById(R.id.Hint)).getText().toString());
        assertEquals(8, list.getAdapter().getCount() - 1);
        assertEquals("歌手甲", text(row(list, 0), R.id.music_info));
        assertEquals("晴天", text(row(list, 0), R.id.music_album));

        // The left counts 3, 2, 1 follow the daily limit of 3 shown in the hint. Each vote also
        // waits for the server to record it.
        vote(list, 0, 3);
        assertEquals("1 王小明 0912345678", serverVotes().get(0));
        // A voted song says so.
        row(list, 0).findViewById(R.id.like).performClick();
        assertTrue(AppRun.waitFor(() -> dialogWith("您已經投過這首歌囉！") != null, 5000));
        vote(list, 1, 2);
        vote(list, 2, 1);
        // The thumbs stop at vcount.
        row(list, 3).findViewById(R.id.like).performClick();
        assertTrue(AppRun.waitFor(() -> dialogWith("本日投票次數已經用完囉！") != null, 5000));
        assertNull(dialogWith("本日還剩下 0 票！"));
        assertEquals(3, serverVotes().size());

        // The voter is asked only on the first visit.
        MainActivity.segctrl2_left.performClick();
        // selectPosition is the pager page: 0 for rank, 1 for vote.
        assertTrue(AppRun.waitFor(() -> charts().selectPosition == 0, 5000));
        MainActivity.segctrl2_right.performClick();
        assertTrue(AppRun.waitFor(() -> charts().selectPosition == 1, 5000));
        // 500 ms gives the voter dialog time to appear if it were going to.
        AppRun.run(500);
        assertNull(AppRun.shown(VoteUserInfoDialog.class));
    }

    // ---- rules the jobs rest on ----

    @Test
    public void voterDialogRefusesAnEmptyFieldAndCancelReturnsToTheRank() throws Exception {
        openCharts();
        VoteUserInfoDialog first = openVoteTab();
        // Cancel closes the dialog and also sends the pager back to the rank page.
        first.getView().findViewById(R.id.cancel).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.shown(VoteUserInfoDialog.class) == null && charts().selectPosition == 0, 5000));

        VoteUserInfoDialog dialog = openVoteTab();
        // Each fill leaves one field empty, and neither may be accepted.
        fill(dialog, "王小明", "");
        fill(dialog, "", "0912345678");
        AppRun.run(500);
        assertNotNull(AppRun.shown(VoteUserInfoDialog.class));
        assertEquals("", record().getString("vote_1name", ""));
        assertEquals(1, charts().selectPosition);
    }

    @Test
    public void aVoteTheServerRefusesLeavesTheSongUnmarked() throws Exception {
        openCharts();
        ListView list = openVotes();
        StubServers servers = AppRun.servers();
        // A vote for sidx 1 dated now is put on the server for this user, unknown to the app. The
        // app still offers 3 votes, and the server refuses the second vote for song 1.
        synchronized (servers.content()) {
            State.Vote earlier = new State.Vote();
            earlier.uidx = record().getString("uidx", "-1");
            earlier.vidx = "1";
            earlier.sidx = "1";
            earlier.time = Content.now();
            servers.state().votes.add(earlier);
        }
        // The first item is compared by identity, so any reload of the list, even with equal data,
        // ends the wait.
        Object song = list.getAdapter().getItem(0);
        row(list, 0).findViewById(R.id.like).performClick();
        assertTrue(AppRun.waitFor(() -> dialogWith("本日還剩下 3 票！") != null, 5000));
        dialogWith("本日還剩下 3 票！").findViewById(R.id.confirm).performClick();
        // The answer reloads the list.
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getItem(0) != song, 10000));
        assertFalse(voted(list, 0));
        // Only the vote added above is held, so the refused vote left no trace.
        assertEquals(1, serverVotes().size());
    }

    @Test
    public void withoutHasVoteTheChartsHaveNoVoteTab() throws Exception {
        Content content = AppRun.servers().content();
        Object had;
        synchronized (content) {
            // put returns the earlier value, which finally puts back under the lock. The servers
            // live for the whole sandbox, so other tests would otherwise see has_vote off.
            had = content.data.put("has_vote", false);
        }
        try {
            openCharts();
            assertEquals(View.GONE, MainActivity.segctrl2_layout.getVisibility());
            assertEquals("熱門排行", MainActivity.topbar_title.getText().toString());
            // Without voting the pager has only the rank page.
            assertEquals(1, ((ViewPager) charts().getView().findViewById(R.id.musicmain_viewpager)).getAdapter().getCount());
        } finally {
            synchronized (content) {
                content.data.put("has_vote", had);
            }
        }
    }

    @Test
    public void everyVoteRowWithAOneLineSingerLetsTheSongTakeThreeLines() throws Exception {
        openCharts();
        ListView list = openVotes();
        // The rows are counted only after layout has settled, with another 200 ms of looper time.
        assertTrue(AppRun.waitFor(() -> list.getChildCount() > 2 && !list.isLayoutRequested(), 5000));
        AppRun.run(200);
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView album = list.getChildAt(i).findViewById(R.id.music_album);
            // Children without a music_album view, such as the extra item the adapter counts, are
            // skipped.
            if (album == null)
                continue;
            rows++;
            assertEquals("row " + i, 3, album.getMaxLines());
        }
        // At least two rows must have been checked, so the loop cannot pass on an empty list.
        assertTrue(rows > 1);
    }
}
