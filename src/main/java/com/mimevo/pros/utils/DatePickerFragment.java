/*
 * Shows a date picker whose range starts a little after now and ends a set number of days later,
 * and passes the chosen date to a listener. showDatePicker stores the listener before showing, and
 * onDateSet forwards the result to it. The "add_days" and "max_limit_days" arguments set the start
 * and the range, and getArguments() is read without a null check, so arguments must be set before
 * the dialog is created.
 */
package com.mimevo.pros.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

import java.util.Calendar;

import production.robbet.customer.R;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private DatePickerDialog.OnDateSetListener dateSetListener;
    private DatePickerDialog datePickerDialog;

    public DatePickerFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Start from the current date, shifted forward as requested by the arguments
        final Calendar c = Calendar.getInstance();

        // An explicit false for "add_days" moves the start 35 minutes ahead instead of two days;
        // for example, 23:40 becomes 00:15, so the earliest day is tomorrow.
        if(getArguments().containsKey("add_days") && !getArguments().getBoolean("add_days")){
            c.add(Calendar.MINUTE, 30+5);
        } else{
            c.add(Calendar.DATE, 2);
        }

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int date = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, date+1);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), dialog);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.dismiss), dialog);

        // Limit the selectable range and show the shifted date
        dialog.getDatePicker().setMinDate(c.getTimeInMillis());
        // Sets the shown day back to the shifted date itself, replacing the day plus one that was
        // passed to the constructor.
        dialog.getDatePicker().updateDate(year, month, date);

        // The maximum counts from the minimum, not from today: with the default of 30 and a start
        // on the 10th of a 31-day month, the last allowed day is the 9th of the next month.
        c.add(Calendar.DATE, getArguments().getInt("max_limit_days", 30));
        dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        datePickerDialog = dialog;
        return dialog;
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (dateSetListener != null) {
            dateSetListener.onDateSet(view, year, month, day);
        }
    }

    public void showDatePicker(FragmentManager fragmentManager, String tag, DatePickerDialog.OnDateSetListener dateSetListener) {
        this.dateSetListener = dateSetListener;
        this.show(fragmentManager, tag);
    }

}
