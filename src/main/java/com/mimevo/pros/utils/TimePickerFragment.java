/*
 * Shows a time picker set to the current time, optionally moved ahead by a number of minutes from
 * the arguments, and forwards the chosen hour and minute to a listener. showTimePicker stores the
 * listener and shows the fragment; onTimeSet passes the result on and drops it when no listener
 * was stored.
 */
package com.mimevo.pros.utils;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.util.Calendar;

import production.robbet.customer.R;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private TimePickerDialog.OnTimeSetListener timeSetListener;

    public TimePickerFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current time as the default time in the picker
        final Calendar c = Calendar.getInstance();

        // The key is read as spelled, and getArguments() must be non-null. Adding 30 minutes at
        // 23:50 gives 00:20, and only the hour and minute are read below, so the roll-over to the
        // next date has no effect.
        if(getArguments().containsKey("additonal_time_minutes")){
            c.add(Calendar.MINUTE, getArguments().getInt("additonal_time_minutes"));
        }

        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
        // If setting the labels throws, the trace is printed and the dialog is still returned.
        try {
            timePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), timePickerDialog);
            timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.dismiss), timePickerDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timePickerDialog;
    }

    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (timeSetListener != null) {
            timeSetListener.onTimeSet(view, hourOfDay, minute);
        }
    }

    public void showTimePicker(FragmentManager fragmentManager, String tag, TimePickerDialog.OnTimeSetListener timeSetListener) {
        this.timeSetListener = timeSetListener;
        this.show(fragmentManager, tag);
    }

}
