/*
 * Lists cancellation reasons as radio rows and keeps at most one of them chosen. Each row's
 * checked-change listener reports to the adapter through ItemListener. The adapter then finds the
 * row's current adapter position, unchecks the previous row, checks the new one, records it in
 * selectedPosition and enables the confirm button. Check changes made in code detach the listener
 * first, so they are not read back as clicks. The caller reads the choice with getSelectedReason.
 */
package com.mimevo.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.util.ArrayList;

import production.robbet.customer.R;

public class CheckoutRequestCancellationAdapter extends RecyclerView.Adapter<CheckoutRequestCancellationAdapter.MyViewHolder> implements ItemListener {

    private LayoutInflater inflater;
    private ArrayList<String> reasons;
    private RecyclerView recyclerView;
    private Button confirmButton, cancelButton;
    /**
     * -1 means no reason is chosen. It equals RecyclerView.NO_POSITION, so on the first click
     * setReasonChecked skips the attempt to uncheck an old row.
     */
    private int selectedPosition = -1;

    public CheckoutRequestCancellationAdapter(Activity activity, ArrayList<String> reasons, RecyclerView recyclerView,
                                              Button btnConfirm, Button btnCancel) {
        this.inflater = LayoutInflater.from(activity);
        this.reasons = reasons;
        this.recyclerView = recyclerView;
        this.confirmButton = btnConfirm;
        this.cancelButton = btnCancel;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The adapter itself is passed as the holder's listener, so every row's check reaches
        // onItemClick.
        return new MyViewHolder(inflater.inflate(R.layout.item_checkout_request_payment_cancel_reason, parent, false), this);
    }

    @Override
    public void onBindViewHolder(MyViewHolder viewHolder, int position) {
        viewHolder.radioButton.setText(reasons.get(position));
        // A recycled row takes the checked state of the reason it now shows; the listener is
        // detached so this is not taken for a click.
        viewHolder.radioButton.setOnCheckedChangeListener(null);
        viewHolder.radioButton.setChecked(position == selectedPosition);
        viewHolder.radioButton.setOnCheckedChangeListener(viewHolder.checkedListener);
    }

    @Override
    public int getItemCount() {
        return reasons == null ? 0 : reasons.size();
    }

    @Override
    public void onItemClick(View view, View parentView) {
        if (view.getId() == R.id.rb_reason) {
            // The position is looked up from the row view at click time rather than captured at
            // bind time, so a recycled row reports the reason it shows now.
            int position = recyclerView.getChildAdapterPosition(parentView);
            if (position != RecyclerView.NO_POSITION) {
                // The old row is unchecked before selectedPosition is overwritten, because that
                // field is the only record of the old index.
                setReasonChecked(false, selectedPosition);
                setReasonChecked(true, position);
                selectedPosition = position;
                confirmButton.setEnabled(true);
                // The line above has just enabled the confirm button, so the cancel button is
                // always marked selected here.
                cancelButton.setSelected(confirmButton.isEnabled());
            }
        }
    }

    private void setReasonChecked(boolean isChecked, int position) {
        if (position != RecyclerView.NO_POSITION) {
            // The holder is null when the row is scrolled off screen. That row gets its
            // checked state when it is bound again.
            MyViewHolder viewHolder = (MyViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
            if (viewHolder == null) {
                return;
            }
            // detach the listener so changing the state programmatically does not trigger a click
            viewHolder.radioButton.setOnCheckedChangeListener(null);
            viewHolder.radioButton.setChecked(isChecked);
            viewHolder.radioButton.setOnCheckedChangeListener(viewHolder.checkedListener);
        }
    }

    public String getSelectedReason() {
        // Returns null while nothing is chosen (-1), or if the stored index no longer falls inside
        // the list.
        return (selectedPosition >= 0 && selectedPosition < reasons.size() ?
                reasons.get(selectedPosition) : null);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private RadioButton radioButton;
        private CompoundButton.OnCheckedChangeListener checkedListener;

        public MyViewHolder(final View itemView, final ItemListener listener) {
            super(itemView);
            radioButton = (RadioButton) itemView.findViewById(R.id.rb_reason);

            // Each holder keeps one listener in a field, so bind and setReasonChecked can detach
            // it and then put the same instance back.
            this.checkedListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                    listener.onItemClick(radioButton, itemView);
                }
            };
            radioButton.setOnCheckedChangeListener(checkedListener);

        }
    }

}
