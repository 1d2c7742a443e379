/*
 * Robolectric tests that drive the app's settings area end to end. Each test launches MainActivity
 * through AppRun, taps real views, and then checks three things: the screen, the "record" shared
 * preferences, and the user and device records in the StubServers state. Helpers find views inside
 * the fragments in the nineContent and SettingContent containers, answer dialogs and activities
 * started for a result, feed pushes to MyFirebaseMessagingService and read the alarms held by the
 * shadow AlarmManager. Tests share MainActivity's static fields, the preferences file and the
 * fb.id and fb.name system properties, so setUp and tearDown reset what a later test would
 * otherwise inherit.
 */
package com.jalridex.hitofm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;
import com.jalridex.hitofm.dialog.EditUserInfoDialog;
import com.jalridex.hitofm.dialog.LoginDialog;
import com.jalridex.hitofm.fragment.EventsDetailFragment;
import com.jalridex.hitofm.fragment.RadioFragment;
import com.jalridex.hitofm.fragment.SettingFragment;
import com.jalridex.hitofm.fragment.Setting_Image_Fragment;
import com.jalridex.hitofm.service.AlarmReceiver;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import stubserver.State;
import stubserver.StubServers;

/**
 * The tests run on the Robolectric runner, so the Android framework, dialogs, alarms and
 * notifications are shadows that the helpers below can inspect directly.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set only by the alarm-launch test, which builds its activity directly instead of through
     * AppRun, so tearDown must wind that activity down itself. It stays null in every other test.
     */
    private ActivityController<MainActivity> alarmed;

    /**
     * Turns off the first-login prompt so each launch goes straight to the main screen. The one
     * test that needs the prompt switches it back on before launching.
     */
    @Before
    public void setUp() {
        // commit() writes synchronously, so the flag is on disk before any activity in the test
        // reads it.
        record().edit().putBoolean("showFirstLoginDialog", false).commit();
    }

    @After
    public void tearDown() {
        // Runs the alarm-launch activity through pause, stop and destroy so it does not outlive
        // its test.
        if (alarmed != null)
            alarmed.pause().stop().destroy();
        AppRun.close();
        // System properties are JVM-wide, so a Facebook identity set by one test would otherwise
        // carry into the next.
        for (String key : new String[]{"fb.id", "fb.name"})
            System.clearProperty(key);
    }

    // ---- helpers ----

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The app's own preferences file; tests read keys such as uidx, fbidx, Username and Notify
     * from it and write flags into it before launching.
     */
    private static android.content.SharedPreferences record() {
        return app().getSharedPreferences("record", Context.MODE_PRIVATE);
    }

    /**
     * Returns null while the fragment is not attached or its view not yet created, which lets
     * callers poll it inside AppRun.waitFor.
     */
    private static View nine(int id) {
        Fragment nine = MainActivity.supportFragmentManager.findFragmentById(R.id.nineContent);
        return nine == null || nine.getView() == null ? null : nine.getView().findViewById(id);
    }

    /** The view of the given id on the screen shown in the settings area, or null. */
    private static View setting(int id) {
        Fragment f = MainActivity.supportFragmentManager.findFragmentById(R.id.SettingContent);
        return f == null || f.getView() == null ? null : f.getView().findViewById(id);
    }

    /**
     * Throws if the view is null or not a TextView, so callers look a view up only once it is
     * known to exist.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Starts the app and opens the settings from the top-right button. */
    private static MainActivity openSettings() throws IOException {
        MainActivity activity = AppRun.launch(false);
        // The Gift view appearing means the main page has finished loading; the 30 second cap
        // allows for a slow first start.
        assertTrue(AppRun.waitFor(() -> nine(R.id.Gift) != null, 30000));
        MainActivity.topbar_right_Button.performClick();
        // The Username row appearing means SettingFragment's view is in place and its rows can be
        // clicked.
        assertTrue(AppRun.waitFor(() -> setting(R.id.Username_layout) != null, 5000));
        return activity;
    }

    /**
     * A fragment that is still registered under the tag but removed or without a view counts as
     * absent, so a dismissed dialog reads as null.
     */
    private static Fragment dialog(String tag) {
        Fragment f = MainActivity.supportFragmentManager.findFragmentByTag(tag);
        return f != null && f.isAdded() && f.getView() != null ? f : null;
    }

    private static String hint() {
        Fragment f = dialog("HintDialog");
        // Null when no HintDialog is showing, otherwise its title, which the tests compare with
        // the expected success message.
        return f == null ? null : text(f.getView().findViewById(R.id.title));
    }

    private static StubServers servers() {
        try {
            // The IOException is rethrown unchecked so this helper can be called inside the
            // lambdas passed to waitFor.
            return AppRun.servers();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static State.User user(String uidx) {
        // Every read or write of the stub state in this file holds the lock on content(), so the
        // state is never read while another holder of that lock changes it.
        synchronized (servers().content()) {
            return servers().state().users.get(uidx);
        }
    }

    private static String uidx() {
        // "-1" is returned when no user id has been stored yet.
        return record().getString("uidx", "-1");
    }

    /** The next Facebook login signs in a new identity of this name; returns its id. */
    private static String facebook(String name) {
        // nanoTime makes each identity new, so a login with it meets a server that has not seen it
        // unless the test creates the user first.
        String id = "settings-" + System.nanoTime();
        System.setProperty("fb.id", id);
        System.setProperty("fb.name", name);
        return id;
    }

    /** Taps the item of the list dialog on top. */
    private static void pick(int which) {
        // The top dialog must be an appcompat AlertDialog showing a list. The item view is built
        // from the adapter at that position, and the position doubles as the row id.
        ListView list = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
    }

    /**
     * Cast to the framework AlertDialog, which TimePickerDialog and DatePickerDialog both extend,
     * so the helper serves both pickers.
     */
    private static void tapPositive(Dialog dialog) {
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Mimics the delivery the messaging library makes to its service: every data pair rides as an
     * extra on a MESSAGING_EVENT intent, and the service is run through onStartCommand with flags
     * 0 and start id 1.
     */
    private static void push(String message, String t, String n) {
        Map<String, String> data = new HashMap<>();
        data.put("message", message);
        data.put("t", t);
        data.put("n", n);
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        for (Map.Entry<String, String> e : data.entrySet())
            intent.putExtra(e.getKey(), e.getValue());
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Keeps the last match in the scheduled list, and returns null when no pending alarm carries
     * that action.
     */
    private static ShadowAlarmManager.ScheduledAlarm scheduled(String action) {
        ShadowAlarmManager.ScheduledAlarm found = null;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms())
            if (action.equals(shadowOf(a.operation).getSavedIntent().getAction()))
                found = a;
        return found;
    }

    /** Sets the alarm (or sleep) row's time in its picker. */
    private static void setTime(int row, int hour, int minute) {
        // Clicking the row opens a TimePickerDialog. The new time is put into it and confirmed
        // with its positive button, as a user would.
        setting(row).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        tapPositive(picker);
    }

    /** Delivers the broadcast to the receiver, as the system does, a moment later. */
    private static void fire(Intent intent) {
        // Runs the app briefly first, then calls onReceive directly, because the shadow
        // AlarmManager only records alarms and never delivers them.
        AppRun.run(20);
        new AlarmReceiver().onReceive(app(), intent);
    }

    /** Drops the alarm, as the system does when it goes off or the phone restarts; returns its broadcast. */
    private static Intent drop(String action) {
        // Throws a NullPointerException if no alarm with this action is scheduled, so callers drop
        // only alarms they have just seen armed.
        PendingIntent operation = scheduled(action).operation;
        ((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).cancel(operation);
        // The alarm must be gone here so that any alarm found later under the same action must
        // have been armed again by the receiver.
        assertNull(scheduled(action));
        return shadowOf(operation).getSavedIntent();
    }

    private static boolean radioMuted() {
        // Reads the static radio service, so it fails if called before MainActivity has bound it.
        return MainActivity.mRadioService.getIsMute();
    }

    // ---- job 1 ----

    @Test
    public void settingsOpenFromTheTopRightAndBackReturnsToThePageCameFrom() throws Exception {
        MainActivity activity = AppRun.launch(false);
        assertTrue(AppRun.waitFor(() -> nine(R.id.Gift) != null, 30000));
        nine(R.id.Gift).performClick();
        assertTrue(AppRun.waitFor(() -> activity.findViewById(R.id.GiftContent).getVisibility() == View.VISIBLE, 5000));
        // The page the user was on, kept so the test can check that leaving settings returns to
        // that same page.
        int page = MainActivity.selectedPosition;

        MainActivity.topbar_right_Button.performClick();
        assertTrue(AppRun.waitFor(() -> setting(R.id.Username_layout) != null, 5000));
        assertTrue(MainActivity.supportFragmentManager.findFragmentById(R.id.SettingContent) instanceof SettingFragment);
        assertEquals(View.VISIBLE, MainActivity.SettingContent.getVisibility());
        // While settings are shown, isShowMenu is false; the back press must set it true again.
        assertFalse(MainActivity.isShowMenu);
        // The Uidx row shows the user id stored in preferences.
        assertEquals(uidx(), text(setting(R.id.Uidx)));

        // Back from the settings screen hides the settings container instead of leaving the
        // activity.
        activity.onBackPressed();
        assertTrue(AppRun.waitFor(() -> MainActivity.SettingContent.getVisibility() != View.VISIBLE, 5000));
        assertTrue(MainActivity.isShowMenu);
        assertEquals(page, MainActivity.selectedPosition);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.GiftContent).getVisibility());
    }

    // ---- job 2 ----

    @Test
    public void theFirstLoginPromptLogsInANewUserIntoTheProfileForm() throws Exception {
        // Turns the first-login prompt back on, overriding setUp, so the LoginDialog appears at
        // launch.
        record().edit().putBoolean("showFirstLoginDialog", true).commit();
        String fb = facebook("新朋友");
        AppRun.launch(false);
        assertTrue(AppRun.waitFor(() -> AppRun.shown(LoginDialog.class) != null, 10000));
        // The login button signs in as the identity set by facebook() just above.
        AppRun.shown(LoginDialog.class).getView().findViewById(R.id.Login).performClick();

        // A user the server has not seen before is sent on to the profile form.
        assertTrue(AppRun.waitFor(() -> AppRun.shown(EditUserInfoDialog.class) != null, 10000));
        assertEquals(fb, record().getString("fbidx", "-1"));
        assertEquals("新朋友", record().getString("Username", ""));
        State.User user = user(uidx());
        assertEquals(fb, user.fbId);
        assertEquals("新朋友", user.name);
        // The picture URL is built from the Facebook id with a fixed 150 by 150 size.
        assertEquals("http://graph.facebook.com/" + fb + "/picture?width=150&height=150", user.imageUrl);
    }

    @Test
    public void theFacebookToggleLogsAKnownUserInAndOut() throws Exception {
        String fb = facebook("老朋友");
        // The user is created on the server with this Facebook id before the app starts, so the
        // login finds a known user.
        synchronized (AppRun.servers().content()) {
            AppRun.servers().state().createUser().fbId = fb;
        }
        openSettings();
        ToggleButton toggle = (ToggleButton) setting(R.id.Toggle_Facebook);
        assertFalse(toggle.isChecked());

        toggle.performClick();
        // The success hint is the sign that the toggle's login has finished.
        assertTrue(AppRun.waitFor(() -> "Facebook登入成功！".equals(hint()), 10000));
        assertTrue(toggle.isChecked());
        assertEquals("老朋友", text(setting(R.id.Username)));
        // A known user gets no profile form, unlike the new user in the first-login test.
        assertNull(AppRun.shown(EditUserInfoDialog.class));
        State.User user = user(uidx());
        assertNotNull(user.imageUrl);

        // A second click logs out: the toggle clears at once and fbidx goes back to "-1".
        toggle.performClick();
        assertFalse(toggle.isChecked());
        assertEquals("-1", record().getString("fbidx", ""));
        // Polls the user object fetched earlier until its picture URL reads null.
        assertTrue(AppRun.waitFor(() -> user.imageUrl == null, 10000));
    }

    @Test
    public void aFacebookLoginTheServerRefusesShowsNeitherTheProfileFormNorSuccess() throws Exception {
        facebook("無名氏");
        openSettings();
        // The server knows no user "0", so it refuses the login.
        record().edit().putString("uidx", "0").commit();
        setting(R.id.Toggle_Facebook).performClick();
        // The login's progress dialog has come and gone.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog
                && "登入中...".equals(String.valueOf(shadowOf((ProgressDialog) d).getMessage())) && !d.isShowing()), 10000));
        // Gives any late profile form or hint time to appear before the test checks that neither
        // did.
        AppRun.run(300);
        assertNull(AppRun.shown(EditUserInfoDialog.class));
        assertNull(hint());
        // fbidx keeps its "-1" default because a refused login stores no Facebook id.
        assertEquals("-1", record().getString("fbidx", "-1"));
    }

    // ---- job 3 ----

    private static File picture() throws IOException {
        // A solid red 300 by 200 PNG in the cache directory serves as the photo the picker
        // returns.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(app().getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Answers the activity the app started for a result with what that activity gives back. */
    private static void answer(MainActivity activity, Intent result) {
        // Takes the next activity the app started for a result and hands back RESULT_OK with the
        // given data; it throws if nothing was started.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void theProfileFormPicksAPhotoAndSendsTheCompleteProfile() throws Exception {
        facebook("表單用戶");
        MainActivity activity = openSettings();
        // The identity is new, so logging in through the toggle opens the profile form.
        setting(R.id.Toggle_Facebook).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.shown(EditUserInfoDialog.class) != null, 10000));
        View form = AppRun.shown(EditUserInfoDialog.class).getView();
        EditText name = form.findViewById(R.id.NameContent);
        // The name field is filled in from the Facebook name; the test waits for that before
        // editing anything.
        assertTrue(AppRun.waitFor(() -> "表單用戶".equals(name.getText().toString()), 10000));

        form.findViewById(R.id.ChooseImage).performClick();
        // Answering the picker with the file makes the app start the cropper next.
        answer(activity, new Intent().setData(Uri.fromFile(picture())));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // Runs the real crop activity on the same intent so that its result intent is the one the
        // app expects back.
        ActivityController<CropImageActivity> cropping = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup();
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropping.get()).getResultIntent());

        form.findViewById(R.id.SexLayout).performClick();
        // List picks are sent as the position plus one: sex position 0 gives "1", job position 1
        // gives "2" and city position 3 gives "4".
        pick(0);
        form.findViewById(R.id.BDLayout).performClick();
        // Lets the DatePickerFragment attach so its dialog can be looked up by tag.
        AppRun.run(100);
        DatePickerDialog date = (DatePickerDialog) ((DialogFragment) MainActivity.supportFragmentManager.findFragmentByTag(DatePickerFragment.class.getName())).getDialog();
        // The picker's month is zero-based, so month 4 shows as 05 in the birthday field.
        date.updateDate(1990, 4, 6);
        tapPositive(date);
        assertTrue(AppRun.waitFor(() -> text(form.findViewById(R.id.BDContent)).equals("1990-05-06"), 5000));
        form.findViewById(R.id.JobLayout).performClick();
        pick(1);
        name.setText("新名字");

        // Without a city the form is refused.
        form.findViewById(R.id.Send).performClick();
        // The refusal is a plain alert, and its message view holds the incomplete-profile text.
        assertEquals("尚未填寫完整資料！", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message)));
        State.User user = user(uidx());
        // Nothing was sent, so the server still has no city for the user.
        assertNull(user.city);

        form.findViewById(R.id.LocLayout).performClick();
        pick(3);
        form.findViewById(R.id.Send).performClick();
        // Sending the complete form shows the finished hint once the server has accepted it.
        assertTrue(AppRun.waitFor(() -> "修改完成！".equals(hint()), 10000));
        assertEquals("新名字", user.name);
        assertEquals("1", user.sex);
        assertEquals("1990-05-06", user.birth);
        assertEquals("4", user.city);
        assertEquals("2", user.career);
        // The cropped photo was uploaded, so the picture URL now points into the server's upload
        // path.
        assertTrue(user.imageUrl.startsWith("/upload/"));
        assertEquals("新名字", text(setting(R.id.Username)));
        // Waits for any device record on the server to carry the new birthday and city as well.
        assertTrue(AppRun.waitFor(() -> {
            synchronized (servers().content()) {
                for (State.Device d : servers().state().devices.values())
                    if ("1990-05-06".equals(d.info.get("birth")) && "4".equals(d.info.get("city")))
                        return true;
            }
            return false;
        }, 10000));
    }

    // ---- job 4 ----

    @Test
    public void theUsernameRowEditsTheNicknameAndRefusesAnEmptyOne() throws Exception {
        openSettings();
        setting(R.id.Username_layout).performClick();
        assertTrue(AppRun.waitFor(() -> dialog("EditDialog") != null, 5000));
        EditText field = dialog("EditDialog").getView().findViewById(R.id.name);
        View confirm = dialog("EditDialog").getView().findViewById(R.id.confirm);

        // An empty nickname is refused, so after a short run the edit dialog must still be open.
        field.setText("");
        confirm.performClick();
        AppRun.run(300);
        assertNotNull(dialog("EditDialog"));

        field.setText("夜貓子");
        confirm.performClick();
        // The Username row updates only after the server has the new name.
        assertTrue(AppRun.waitFor(() -> "夜貓子".equals(text(setting(R.id.Username))), 10000));
        assertEquals("夜貓子", user(uidx()).name);
        assertEquals("夜貓子", record().getString("Username", ""));
    }

    // ---- job 5 ----

    @Test
    public void notifyOffStopsPushesAndAutoPlayOffStartsTheAppMuted() throws Exception {
        openSettings();
        // Both toggles start on; one click each turns notifications and autoplay off.
        setting(R.id.Toggle_Notify).performClick();
        setting(R.id.Toggle_AutoPlay).performClick();
        assertFalse(record().getBoolean("Notify", true));
        push("不該出現的通知", "1", "");
        // With Notify off, the push reaches the service but posts no notification.
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());

        AppRun.close();
        // The closed app's last posts run out before it is opened again.
        AppRun.run(1000);
        AppRun.launch(false);
        // Waits for the radio service to bind before asking it whether it is muted.
        assertTrue(AppRun.waitFor(() -> MainActivity.mRadioService != null, 10000));
        // Gives the app time to apply the autoplay setting after the service appears.
        AppRun.run(500);
        assertTrue(radioMuted());
        // The first radio fragment's own mute flag must agree with the service.
        assertTrue(((RadioFragment) MainActivity.RadioStack.getFirst()).isMute);
    }

    // ---- job 6 ----

    /** The current time, at least two seconds before the minute ends. */
    private static Calendar now() {
        // Waits out the last two seconds of a minute, so the minute read here is still current
        // when the pickers are set.
        while (Calendar.getInstance().get(Calendar.SECOND) >= 58)
            AppRun.run(200);
        return Calendar.getInstance();
    }

    @Test
    public void alarmAndSleepTimesArmTheReceiverWhichPlaysMutesAndReArmsForTheNextDay() throws Exception {
        openSettings();
        Calendar now = now();
        int hour = now.get(Calendar.HOUR_OF_DAY), minute = now.get(Calendar.MINUTE);
        // The lower bound for next-day triggers. Setting 10:15 at 10:15:30 makes the next trigger
        // 10:15:00 tomorrow, 23h59m30s ahead, well past now plus 23 hours.
        long tomorrow = now.getTimeInMillis() + 23 * 3600000L;
        // Both rows are set to the minute already under way, so each alarm must go to the next
        // day.
        setTime(R.id.Alarm_layout, hour, minute);
        setTime(R.id.Sleep_layout, hour, minute);
        assertEquals(String.format("%02d:%02d", hour, minute), text(setting(R.id.Alarm_Time)));
        assertTrue(scheduled("HitFmAlarm").triggerAtTime > tomorrow);
        assertTrue(scheduled("HitFmSleep").triggerAtTime > tomorrow);
        // Both go off as their minute begins.
        assertEquals(0, scheduled("HitFmAlarm").triggerAtTime % 60000);
        assertEquals(0, scheduled("HitFmSleep").triggerAtTime % 60000);

        // Firing in that minute: the sleep mutes the radio, the alarm plays it; each re-arms for
        // tomorrow, not the minute it fires in.
        fire(drop("HitFmSleep"));
        // The sleep alarm mutes both the radio service and the first radio fragment.
        assertTrue(radioMuted());
        assertTrue(((RadioFragment) MainActivity.RadioStack.getFirst()).isMute);
        assertTrue(scheduled("HitFmSleep").triggerAtTime > tomorrow);
        fire(drop("HitFmAlarm"));
        // The alarm unmutes the radio asynchronously, so the test polls.
        assertTrue(AppRun.waitFor(() -> !radioMuted(), 5000));
        assertTrue(scheduled("HitFmAlarm").triggerAtTime > tomorrow);

        // A restart drops the alarms; the boot broadcast arms both again.
        drop("HitFmAlarm");
        drop("HitFmSleep");
        // The boot broadcast goes to the same receiver as the alarms.
        fire(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(scheduled("HitFmAlarm").triggerAtTime > tomorrow && scheduled("HitFmSleep").triggerAtTime > tomorrow);

        // 關閉 turns the alarm off.
        setting(R.id.Alarm_layout).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(AppRun.waitFor(() -> "關閉".equals(text(setting(R.id.Alarm_Time))), 5000));
        // Turning the alarm off cancels its pending alarm as well as changing the label.
        assertNull(scheduled("HitFmAlarm"));
    }

    @Test
    public void anAlarmLaunchPlaysTheRadioButLaterReturnsKeepTheMute() throws Exception {
        // Builds the stub servers first, because this activity is built directly and not through
        // AppRun.launch.
        AppRun.servers();
        // Every media source reports an hour's length and a 100 ms preparation delay, so the
        // shadow player can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 100));
        // FirstIn and AutoPlay are both off, so only the alarm extra can account for the radio
        // playing.
        record().edit().putBoolean("FirstIn", false).putBoolean("AutoPlay", false).commit();
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // Started from the launcher intent with the extra the alarm adds.
        alarmed = Robolectric.buildActivity(MainActivity.class, launch.putExtra("HitFmAlarm", "HitFmAlarm")).setup();
        assertTrue(AppRun.waitFor(() -> MainActivity.mRadioService != null && !radioMuted(), 30000));

        MainActivity.mRadioService.setMute(true);
        // Takes the same activity through a full stop and restart, as a return to the app would.
        alarmed.pause().stop().restart().start().resume();
        AppRun.run(300);
        // The earlier mute holds, so the alarm extra does not unmute the radio again after the
        // restart.
        assertTrue(radioMuted());
    }

    // ---- job 7 ----

    @Test
    public void theStationImageZoomsAndItsSoundPlaysWhileTheRadioIsMuted() throws Exception {
        openSettings();
        // The image row opens the station image screen, whose controller and image views the test
        // waits for.
        setting(R.id.Image_layout).performClick();
        assertTrue(AppRun.waitFor(() -> setting(R.id.controller) != null, 5000));
        // Tapping the image opens the zoom dialog, and its close button must remove it.
        setting(R.id.image).performClick();
        assertTrue(AppRun.waitFor(() -> dialog("SettingImage_Dialog") != null, 5000));
        dialog("SettingImage_Dialog").getView().findViewById(R.id.close).performClick();
        assertTrue(AppRun.waitFor(() -> dialog("SettingImage_Dialog") == null, 5000));

        // The controller starts the station's sound through a static service on
        // Setting_Image_Fragment while the radio is muted.
        setting(R.id.controller).performClick();
        assertTrue(AppRun.waitFor(() -> Setting_Image_Fragment.mMediaPlayerService != null
                && Setting_Image_Fragment.mMediaPlayerService.MediaPlayerIsPlaying(), 10000));
        assertTrue(radioMuted());

        // A second tap stops the sound, clears the static service and unmutes the radio.
        setting(R.id.controller).performClick();
        assertNull(Setting_Image_Fragment.mMediaPlayerService);
        assertTrue(AppRun.waitFor(() -> !radioMuted(), 5000));
    }

    @Test
    public void theStationImageStaysWhenTheActivityIsRecreated() throws Exception {
        openSettings();
        setting(R.id.Image_layout).performClick();
        assertTrue(AppRun.waitFor(() -> setting(R.id.controller) != null, 5000));
        setting(R.id.image).performClick();
        assertTrue(AppRun.waitFor(() -> dialog("SettingImage_Dialog") != null, 5000));
        // imageURL is a private field of the zoom dialog, read by reflection.
        String url = ReflectionHelpers.getField(dialog("SettingImage_Dialog"), "imageURL");
        assertNotNull(url);

        // Recreating the activity must bring the zoom dialog back showing the same image.
        AppRun.recreate();

        assertTrue(AppRun.waitFor(() -> dialog("SettingImage_Dialog") != null, 5000));
        assertEquals(url, ReflectionHelpers.getField(dialog("SettingImage_Dialog"), "imageURL"));
    }

    // ---- job 8 ----

    private static Intent tapped(MainActivity activity, int row) {
        // Returns the activity the row started, or null if it started none.
        setting(row).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void contactRowsOpenTheFanPageMailSmsAndTheDialerAndAboutOpensTheSite() throws Exception {
        MainActivity activity = openSettings();
        setting(R.id.ContactHitFM_layout).performClick();
        // The contact screen replaces the settings list; its rows are mail, SMS, two dialer
        // numbers and the fan page.
        assertTrue(AppRun.waitFor(() -> setting(R.id.Email_layout) != null, 5000));
        assertEquals(Uri.parse("mailto:service@radio.example"), tapped(activity, R.id.Email_layout).getData());
        assertEquals(Uri.parse("smsto:0912345678"), tapped(activity, R.id.SMS_layout).getData());
        // The dialer rows use ACTION_DIAL, which opens the dialer without placing the call.
        Intent dial = tapped(activity, R.id.N_layout);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:02-2345-1077"), dial.getData());
        assertEquals(Uri.parse("tel:03-8345-1077"), tapped(activity, R.id.East_layout).getData());
        // The fan page is looked up on the Graph first: a page opens in the Facebook app.
        setting(R.id.Fans_layout).performClick();
        // A one-slot array, because the lambda can only assign to an element of an effectively
        // final variable. Each poll takes the next started activity and passes over any without
        // data.
        Intent[] fans = new Intent[1];
        assertTrue(AppRun.waitFor(() -> (fans[0] = shadowOf(activity).getNextStartedActivity()) != null && fans[0].getData() != null, 10000));
        // The expected page id is the string's hashCode with the sign bit cleared, so it is never
        // negative.
        assertEquals(Uri.parse("fb://page/" + ("radio.example".hashCode() & 0x7fffffff)), fans[0].getData());

        // Back leaves the contact screen for the settings list, where the About row is.
        activity.onBackPressed();
        assertTrue(AppRun.waitFor(() -> setting(R.id.AboutHitFM_layout) != null, 5000));
        setting(R.id.AboutHitFM_layout).performClick();
        assertTrue(AppRun.waitFor(() -> setting(R.id.hitfm) != null, 5000));
        Intent site = tapped(activity, R.id.hitfm);
        // The site link opens with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, site.getAction());
    }

    // ---- job 9 ----

    @Test
    public void theTokenGoesToTheServerAtStartAndWhenRenewed() throws Exception {
        AppRun.launch(false);
        // The messaging token as stored by the library's instance-id preferences after launch.
        String token = app().getSharedPreferences("com.google.firebase.iid", Context.MODE_PRIVATE).getString("token", null);
        assertNotNull(token);
        // The server's record for the current user must come to hold that token.
        assertTrue(AppRun.waitFor(() -> token.equals(user(uidx()).token), 10000));

        // Calls onNewToken directly on a created service, as the library does when it renews the
        // token.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("renewed-token");
        assertTrue(AppRun.waitFor(() -> "renewed-token".equals(user(uidx()).token), 10000));
    }

    @Test
    public void eachPushKeepsItsOwnTargetAndARepeatWithinHalfAnHourIsDropped() throws Exception {
        MainActivity activity = AppRun.launch(false);
        // Two identical pushes in a row: the second comes within half an hour of the first and is
        // dropped, so three pushes give two notifications.
        push("新活動上線", "2", "5");
        push("新活動上線", "2", "5");
        push("直播開始了", "3", "");
        assertEquals(2, shadowOf(notifications()).getAllNotifications().size());

        Intent news = null;
        // Finds the notification whose tap intent carries target type "2" by looking at the intent
        // saved in its PendingIntent.
        for (Notification posted : shadowOf(notifications()).getAllNotifications())
            if ("2".equals(shadowOf(posted.contentIntent).getSavedIntent().getStringExtra("t")))
                news = shadowOf(posted.contentIntent).getSavedIntent();
        assertNotNull(news);
        // Each notification keeps its own extras, so the news item's "5" is not overwritten by the
        // later push.
        assertEquals("5", news.getStringExtra("n"));

        // Tapping the older one opens its news item; the ring turns in a smooth scroll, which
        // only frames drawn on screen move on.
        activity.onNewIntent(news);
        View screen = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        assertTrue(AppRun.waitFor(() -> {
            screen.draw(frame);
            // The wait ends once the events stack's top fragment is the detail page for the tapped
            // item.
            return MainActivity.EventsListStack.getLast() instanceof EventsDetailFragment;
        }, 30000));
    }
}
