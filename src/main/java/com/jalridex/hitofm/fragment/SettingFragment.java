/*
 * Builds the settings screen from a view binding, sizes its rows through MainActivity.getPX, fills
 * them from the "record" preferences and wires each row to a dialog, a preference write, the
 * Facebook login flow or a sub-page swap into R.id.SettingContent. onCreateView runs sizing, data,
 * listeners and top bar in that order, and initData needs the record field set just before. The
 * alarm and sleep rows also register or cancel broadcasts through AlarmReceiver and AlarmManager.
 * The binding is nulled in onDestroyView, and the refresh methods return early when it is null, so
 * late dialog or login callbacks change nothing.
 */
package com.jalridex.hitofm.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.facebook.login.LoginManager;
import com.jalridex.hitofm.HitFMAPI;
import com.jalridex.hitofm.MainActivity;
import com.jalridex.hitofm.R;
import com.jalridex.hitofm.Tools.DialogTools;
import com.jalridex.hitofm.Tools.FBTools;
import com.jalridex.hitofm.databinding.SettingLayoutBinding;
import com.jalridex.hitofm.service.AlarmReceiver;
import com.jalridex.hitofm.service.Back;

import java.util.Calendar;
import java.util.Locale;

/**
 * Settings list: account (nickname, user id, Facebook link), playback (auto play, push notices,
 * alarm and sleep times) and the station pages (image, contact, about). Values live in the
 * "record" preferences.
 */
public class SettingFragment extends OlisFragment {
    /**
     * Set to null in onDestroyView. resetTime, resetToggle_Facebook and resetUsername check it
     * because dialog and login callbacks can run after the view is gone.
     */
    private SettingLayoutBinding binding;
    /**
     * Fetched again on each view creation and shared by every handler here; resetToggle_Facebook
     * looks the same file up by itself instead.
     */
    private SharedPreferences record;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = SettingLayoutBinding.inflate(inflater, container, false);
        // Must come before initData, which reads it.
        record = getActivity().getSharedPreferences("record", Context.MODE_PRIVATE);
        setLayout();
        initData();
        setListener();
        setTopBar();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // The reset methods read a null binding as "nothing to update".
        binding = null;
        super.onDestroyView();
    }

    private void setLayout() {
        initTitle(binding.TitleAccount);
        initTitle(binding.TitleAutoPlay);
        initTitle(binding.TitleAboutHitFM);
        initLayout(binding.UsernameLayout, binding.ContentUsername, binding.UsernameArrow);
        // A null arrow skips the arrow sizing in initLayout; only rows that open something pass
        // one.
        initLayout(binding.UidxLayout, binding.ContentUidx, null);
        initLayout(binding.FacebookLayout, binding.ContentFacebook, null);
        initLayout(binding.AutoPlayLayout, binding.ContentAutoPlay, null);
        initLayout(binding.NotifyLayout, binding.ContentNotify, null);
        initLayout(binding.AlarmLayout, binding.ContentAlarm, binding.AlarmArrow);
        initLayout(binding.SleepLayout, binding.ContentSleep, binding.SleepArrow);
        initLayout(binding.ImageLayout, binding.ContentImage, binding.ImageArrow);
        initLayout(binding.ContactHitFMLayout, binding.ContentContactHitFM, binding.ContactHitFMArrow);
        initLayout(binding.AboutHitFMLayout, binding.ContentAboutHitFM, binding.AboutHitFMArrow);
        // The values on the right of the rows get the same getPX(30) text size that initLayout
        // gives the labels.
        for (TextView value : new TextView[]{binding.Username, binding.Uidx, binding.AlarmTime, binding.SleepTime})
            value.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
        // Layout params are changed in place while the view is still being built, so the sizes
        // take effect on the first layout pass.
        for (ToggleButton toggle : new ToggleButton[]{binding.ToggleFacebook, binding.ToggleAutoPlay, binding.ToggleNotify}) {
            toggle.getLayoutParams().width = MainActivity.getPX(100);
            toggle.getLayoutParams().height = MainActivity.getPX(60);
        }
    }

    private void initTitle(TextView title) {
        // Left 20, top 48, bottom 10: the larger top padding separates each section title from the
        // rows above it.
        title.setPadding(MainActivity.getPX(20), MainActivity.getPX(48), 0, MainActivity.getPX(10));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
    }

    /**
     * Same row metrics as Setting_ContactHitFM_Fragment: 88 high, arrow 40 x 88.
     */
    private void initLayout(RelativeLayout layout, TextView content, ImageView arrow) {
        layout.setPadding(MainActivity.getPX(20), 0, MainActivity.getPX(20), 0);
        layout.getLayoutParams().height = MainActivity.getPX(88);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, MainActivity.getPX(30));
        if (arrow != null) {
            arrow.getLayoutParams().width = MainActivity.getPX(40);
            arrow.getLayoutParams().height = MainActivity.getPX(88);
        }
    }

    private void initData() {
        resetUsername(record);
        // With no stored user id the default "-1" is shown as is.
        binding.Uidx.setText(record.getString("uidx", "-1"));
        // The Facebook toggle is derived from fbidx, not from a stored boolean.
        resetToggle_Facebook();
        // Same keys and defaults as RadioFragment / MyFirebaseMessagingService read.
        binding.ToggleAutoPlay.setChecked(record.getBoolean("AutoPlay", true));
        binding.ToggleNotify.setChecked(record.getBoolean("Notify", true));
        // Each time shows as HH:mm, or as the off label when either part is -1.
        resetTime();
    }

    private void setListener() {
        binding.UsernameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row's text is refreshed only through resetUsername, which is public and
                // takes the preferences to read from.
                new DialogTools().showEditUsernameDialog(getActivity());
            }
        });

        // Click rather than a checked-change listener, so the programmatic setChecked calls do
        // not start a login or logout.
        binding.ToggleFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the toggle has already flipped, so true means the user
                // asked to log in and false to log out.
                boolean isLogin = binding.ToggleFacebook.isChecked();
                // The toggle shows the stored state until the login really completes;
                // UpdateUserTask calls resetToggle_Facebook then.
                resetToggle_Facebook();
                if (isLogin) {
                    // The listener passed here redraws the toggle from fbidx once FBTools calls
                    // it.
                    FBTools.FBLogin(getActivity(), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resetToggle_Facebook();
                        }
                    });
                } else {
                    // Order matters: end the SDK session, set fbidx to the "-1" sentinel, start
                    // UpdateUserLogoutFBTask, then redraw. apply updates the in-memory preferences
                    // at once, so resetToggle_Facebook already reads "-1" and shows off.
                    LoginManager.getInstance().logOut();
                    record.edit().putString("fbidx", "-1").apply();
                    new HitFMAPI.UpdateUserLogoutFBTask(getActivity()).execute();
                    resetToggle_Facebook();
                }
            }
        });

        binding.ToggleAutoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is stored on every tap; nothing else on this screen reads
                // AutoPlay.
                record.edit().putBoolean("AutoPlay", binding.ToggleAutoPlay.isChecked()).apply();
            }
        });

        binding.ToggleNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                record.edit().putBoolean("Notify", binding.ToggleNotify.isChecked()).apply();
            }
        });

        binding.AlarmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true selects the Alarm_* keys and registerAlarm; false selects the Sleep_* keys
                // and registerSleep.
                showTimePicker(true);
            }
        });

        binding.SleepLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker(false);
            }
        });

        binding.ImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sub-pages replace this fragment in the same container; their onBack puts a new
                // SettingFragment back, so this screen is rebuilt from the preferences.
                MainActivity.replaceFragment(R.id.SettingContent, new Setting_Image_Fragment(), "Setting_Image_Fragment");
            }
        });

        binding.ContactHitFMLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.replaceFragment(R.id.SettingContent, new Setting_ContactHitFM_Fragment(), "Setting_ContactHitFM_Fragment");
            }
        });

        binding.AboutHitFMLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.replaceFragment(R.id.SettingContent, new Setting_About_Fragment(), "Setting_About_Fragment");
            }
        });
    }

    /**
     * Alarm_hour/Alarm_minute (or Sleep_*) hold the daily time; -1 means off, which AlarmReceiver
     * treats as nothing to schedule. "關閉" turns the time off.
     */
    private void showTimePicker(final boolean isAlarm) {
        // Key prefix, e.g. "Alarm" + "_hour" gives "Alarm_hour".
        final String key = isAlarm ? "Alarm" : "Sleep";
        Calendar now = Calendar.getInstance();
        int hour = record.getInt(key + "_hour", -1);
        int minute = record.getInt(key + "_minute", -1);
        // An unset or off time opens the picker at the current clock time, e.g. 21:07, instead of
        // at -1:-1.
        if (hour < 0 || minute < 0) {
            hour = now.get(Calendar.HOUR_OF_DAY);
            minute = now.get(Calendar.MINUTE);
        }
        // The trailing true puts the picker in 24-hour mode, matching the %02d:%02d text from
        // getTimeText.
        TimePickerDialog dialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int min) {
                // Save, then register, then redraw; resetTime reads the values back from the
                // preferences rather than from the picker.
                record.edit().putInt(key + "_hour", hourOfDay).putInt(key + "_minute", min).apply();
                if (isAlarm)
                    AlarmReceiver.registerAlarm(MainActivity.context, hourOfDay, min);
                else
                    AlarmReceiver.registerSleep(MainActivity.context, hourOfDay, min);
                resetTime();
            }
        }, hour, minute, true);
        // The negative button is the off switch; pressing it also closes the dialog.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "關閉", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // Both parts go to -1, so getTimeText shows off and the next picker opens at the
                // current time.
                record.edit().putInt(key + "_hour", -1).putInt(key + "_minute", -1).apply();
                // These action strings must match the ones the broadcast was scheduled with, or
                // cancel finds no PendingIntent to remove.
                cancelAlarm(isAlarm ? "HitFmAlarm" : "HitFmSleep");
                resetTime();
            }
        });
        dialog.show();
    }

    /**
     * Builds the same PendingIntent as AlarmReceiver (request code 0, same action) to cancel it.
     */
    private void cancelAlarm(String action) {
        Context context = MainActivity.context;
        // With a null static context the cancel is skipped, although the caller has already stored
        // -1.
        if (context == null) return;
        Intent intent = new Intent(context, AlarmReceiver.class).setAction(action);
        // Matching ignores extras, so an intent with the same component and action and request
        // code 0 is enough.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
    }

    private void resetTime() {
        // Also reached from onTimeSet and the off button, which can fire after onDestroyView.
        if (binding == null) return;
        binding.AlarmTime.setText(getTimeText(record.getInt("Alarm_hour", -1), record.getInt("Alarm_minute", -1)));
        binding.SleepTime.setText(getTimeText(record.getInt("Sleep_hour", -1), record.getInt("Sleep_minute", -1)));
    }

    private String getTimeText(int hour, int minute) {
        // Either part negative means off, e.g. (-1, -1) gives the off label, while (7, 5) gives
        // "07:05".
        if (hour < 0 || minute < 0) return "關閉";
        return String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
    }

    /**
     * On while a Facebook id is stored in record.fbidx ("-1" = none).
     */
    public void resetToggle_Facebook() {
        if (binding == null || getActivity() == null) return;
        // Any stored value other than "-1" turns the toggle on; a missing key falls back to "-1",
        // which is off.
        String fbidx = getActivity().getSharedPreferences("record", Context.MODE_PRIVATE).getString("fbidx", "-1");
        binding.ToggleFacebook.setChecked(!"-1".equals(fbidx));
    }

    public void resetUsername(SharedPreferences record) {
        if (binding == null) return;
        // Shows empty text when no Username is stored.
        binding.Username.setText(record.getString("Username", ""));
    }

    @Override
    public void setTopBar() {
        // Back button on the left, the settings title, nothing on the right, then a "Setting" view
        // sent through getGATools.
        Back.leftToBack("返回");
        Back.setTitle(false, "設定", false, true);
        Back.rightToNull();
        MainActivity.getGATools().sendView("Setting");
    }

    @Override
    public void onBack() {
        MainActivity.goPage(true);
    }
}
