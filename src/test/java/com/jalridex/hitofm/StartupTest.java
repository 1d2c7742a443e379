/*
 * Robolectric tests of the app's startup chain and of its network helpers, run against the stub
 * servers that AppRun provides. Most tests launch MainActivity through AppRun, then poll with
 * AppRun.waitFor until the expected state appears in the local SQLite tables, the "record"
 * preferences, the radio service or the state the stub servers recorded.
 */
package com.jalridex.hitofm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;

import com.jalridex.SQLite.SQLiteTool;
import com.jalridex.hitofm.dialog.LoginDialog;
import com.jalridex.hitofm.fragment.ChannelFragment;
import com.jalridex.json.JSONParser;
import com.jalridex.sdk.Http.HttpListenerAdapter;
import com.jalridex.sdk.Http.HttpTool;
import com.loopj.android.http.RequestParams;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.State;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * JUnit runs this after every test, failing ones included, so each launch is matched by
     * AppRun.close.
     */
    @After
    public void tearDown() {
        AppRun.close();
    }

    /**
     * The table name is concatenated unquoted into the SQL, so it must be a bare table name; the
     * cursor and tool are closed before returning because waitFor may call this many times.
     */
    private static int rows(Context context, String table) {
        SQLiteTool tool = new SQLiteTool(context, false);
        Cursor cursor = tool.selectRawQuery("select count(*) from " + table, new ArrayList<>());
        // count(*) always yields exactly one row, so the result of moveToNext is not checked.
        cursor.moveToNext();
        int count = cursor.getInt(0);
        cursor.close();
        tool.close();
        return count;
    }

    /**
     * The media of the newest play log on the media-stats server.
     */
    private static String lastPlayed(StubServers servers) {
        String media = null;
        // The loop keeps the media of the last log the map yields, or null when there are none; it
        // locks the same object the tests hold while changing server content.
        synchronized (servers.content()) {
            for (State.PlayLog log : servers.state().playLogs.values())
                media = log.media;
        }
        return media;
    }

    @Test
    public void startupChainFillsTheLocalTablesPlaysAndRegisters() throws Exception {
        MainActivity activity = AppRun.launch(false);
        StubServers servers = AppRun.servers();
        // A filled coupon table is taken as the end of the startup chain, so the other tables are
        // then checked without waiting.
        assertTrue(AppRun.waitFor(() -> rows(activity, "coupon") > 0, 30000));

        for (String table : new String[]{"DJ", "Program", "ProgramItem", "info", "advertisement", "News", "Rank", "RankSong", "Vote", "VoteSong", "Song", "Video"})
            assertNotEquals(table, 0, rows(activity, table));
        SharedPreferences record = activity.getSharedPreferences("record", Context.MODE_PRIVATE);
        // "-1" is the fallback for a uidx that was never stored.
        assertNotEquals("-1", record.getString("uidx", "-1"));
        assertEquals(5, SDKAPI.mediaList.size());

        assertNotNull(MainActivity.mRadioService);
        // The first station's stream, hitfm_1, must reach the media-stats server as a play log.
        assertTrue(AppRun.waitFor(() -> "hitfm_1".equals(lastPlayed(servers)), 10000));
        assertFalse(MainActivity.mRadioService.getIsMute());
        assertTrue(AppRun.waitFor(() -> "1".equals(servers.registeredStation(record.getString("uidx", ""))), 10000));
    }

    @Test
    public void firstRunPicksAStation() throws Exception {
        // Launched with true, the case in which the station picker comes up first.
        MainActivity activity = AppRun.launch(true);
        StubServers servers = AppRun.servers();
        assertTrue(AppRun.waitFor(() -> MainActivity.supportFragmentManager.findFragmentById(R.id.SettingContent) instanceof ChannelFragment
                && MainActivity.mRadioService != null, 30000));
        View nine = activity.findViewById(R.id.nineContent);
        // The 9 panel stays hidden while the picker is shown.
        assertNotEquals(View.VISIBLE, nine.getVisibility());
        // The system can recreate the picker, after a rotation say.
        assertNotNull(AppRun.recreated(MainActivity.supportFragmentManager.findFragmentById(R.id.SettingContent)).getView());

        // Taichung is channel 1, whose stream is hitfm_2, as the checks below expect.
        activity.findViewById(R.id.channelTaichung).performClick();

        SharedPreferences record = activity.getSharedPreferences("record", Context.MODE_PRIVATE);
        assertTrue(AppRun.waitFor(() -> "hitfm_2".equals(lastPlayed(servers)), 10000));
        assertFalse(record.getBoolean("FirstIn", true));
        assertEquals(1, record.getInt("channel", 0));
        assertEquals(1, MainActivity.mRadioService.getChannel());
        // The 9 panel appears only after a station is picked, and the login dialog follows.
        assertTrue(AppRun.waitFor(() -> nine.getVisibility() == View.VISIBLE, 5000));
        assertNotNull(AppRun.shown(LoginDialog.class));
    }

    @Test
    public void aDatabaseOfAnotherNameIsCopiedFromTheAssetToo() {
        SQLiteTool tool = new SQLiteTool(RuntimeEnvironment.getApplication(), "other.sqlite", false);
        Cursor cursor = tool.selectRawQuery("select count(*) from coupon", new ArrayList<>());
        assertTrue(cursor.moveToNext());
        // A fresh copy has the coupon table but no rows in it.
        assertEquals(0, cursor.getInt(0));
        cursor.close();
        tool.close();
    }

    @Test
    public void aFailedRequestGivesNoReplyNotTheOneBefore() throws Exception {
        List<NameValuePair> station = new ArrayList<>();
        station.add(new BasicNameValuePair("station", "1"));
        JSONParser parser = new JSONParser();
        // This first request succeeds, so the parser has a reply it could wrongly return for the
        // failing one below.
        assertNotNull(parser.makeHttpRequest(AppRun.servers().apiBase() + "Msg/GetCurrentProgramMsg", "POST", station));
        // Nothing listens on port 1.
        assertNull(parser.makeHttpRequest("http://127.0.0.1:1/", "POST", station));
    }

    @Test
    public void anErrorReplyWithAJsonBodyReachesTheListener() throws Exception {
        // The one-element array lets the listener store a code that the waitFor lambda can read; 0
        // means onFailure has not been called yet.
        int[] failed = {0};
        HttpTool.post(null, AppRun.servers().statsBase() + "radio/no_such_api", new RequestParams(), new HttpListenerAdapter() {
            @Override
            public void onFailure(int code) {
                failed[0] = code;
            }
        });
        assertTrue(AppRun.waitFor(() -> failed[0] != 0, 10000));
    }
}
