/*
 * Shows a DatePickerDialog through the activity's support fragment manager and relays the picked
 * date to the caller's listener. The start date and listener are held in plain fields set by
 * showInstance, not in arguments. A fragment rebuilt without showInstance therefore has a null
 * date, which opens on today, and a null listener, which drops the pick.
 */
package com.jalridex.hitofm;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Locale;

/**
 * A date picker dialog that opens on a "yyyy-MM-dd" date and hands the picked date back in the same
 * format.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * dateFormat carries the pick as zero-padded text with a 1-based month.
     */
    public interface OnDateSetListener {
        void onDateSet(DatePicker view, int year, int month, int day, String dateFormat);
    }

    private String date;
    private OnDateSetListener listener;

    public static void showInstance(AppCompatActivity activity, String date, OnDateSetListener listener) {
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.date = date;
        fragment.listener = listener;
        fragment.show(activity.getSupportFragmentManager(), DatePickerFragment.class.getName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        try {
            // Calendar and DatePickerDialog use 0-based months, so the text month 3 becomes 2. A
            // null date, a missing part or a non-number throws and is caught. Parts parsed before
            // the failure keep their new values, so a good year with a bad month opens on that
            // year with today's month and day.
            String[] parts = date.split("-");
            year = Integer.parseInt(parts[0]);
            month = Integer.parseInt(parts[1]) - 1;
            day = Integer.parseInt(parts[2]);
        } catch (Exception e) {
            // An unreadable date opens on today.
        }
        return new DatePickerDialog(requireActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (listener != null)
            listener.onDateSet(view, year, month, day, String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
    }
}
