/*
 * Lists saved payment addresses in a RecyclerView, each row showing a name above an address. The
 * user can pick one, remove one after a confirmation dialog, or narrow the list by name while
 * typing. The displayed list is the caller's list, which filter clears and refills in place from a
 * private copy. Selection and confirmed removal are reported through Callback, and the caller does
 * the actual removal. While filtering, the adapter also switches the activity's no-match and
 * results views, so the screen shows one or the other.
 */
package com.mivevex.pay.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivevex.pay.activities.SelectContactActivity;
import com.mivevex.pay.models.FetchPaymentAddressResponse;
import com.squareup.picasso.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;

import production.robbet.customer.R;

public class PaymentAddressAdapter extends RecyclerView.Adapter {

    /**
     * Public and shared with the caller. Filter replaces its contents, and the positions passed to
     * Callback index into it.
     */
    public ArrayList<FetchPaymentAddressResponse.VpaList> addresses;
    private SelectContactActivity activity;
    /**
     * The search source for filter. It is copied at construction and replaced only through
     * setAllAddresses.
     */
    private ArrayList<FetchPaymentAddressResponse.VpaList> allAddresses;
    private Callback callback;

    /**
     * Implemented by the screen. onAddressRemoved gets the address string, not a position, and the
     * adapter itself removes the address from neither list.
     */
    public interface Callback {
        void onItemSelected(int position);
        void onAddressRemoved(String address);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameTxt, mobileTxt;
        public ImageView contactImg, deleteBtn;
        public LinearLayout container;

        public MyViewHolder(View view) {
            super(view);
            container = view.findViewById(com.stripe.android.R.id.container);
            nameTxt = view.findViewById(product.clicklabs.mivevex.R.id.contact_name_txt);
            nameTxt.setTypeface(Fonts.regular(activity));
            mobileTxt = view.findViewById(product.clicklabs.mivevex.R.id.mobile_txt);
            mobileTxt.setTypeface(Fonts.regular(activity));
            contactImg = view.findViewById(product.clicklabs.mivevex.R.id.contact_image);
            deleteBtn = view.findViewById(product.clicklabs.mivevex.R.id.ivDelete);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        bindItem(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (MyViewHolder) inflateViewHolder(parent, viewType);
    }

    public MyViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_payment_address, parent, false);
        return new MyViewHolder(itemView);
    }

    public PaymentAddressAdapter(SelectContactActivity activity,
                                 ArrayList<FetchPaymentAddressResponse.VpaList> addresses, Callback callback) {
        this.addresses = addresses;
        this.activity = activity;
        allAddresses = new ArrayList<>();
        allAddresses.addAll(addresses);
        this.callback = callback;
    }

    /**
     * Replaces only the search source. The displayed list keeps its rows until the next filter
     * call rebuilds it from the new source, so this refresh redraws the current rows.
     */
    public void setAllAddresses(ArrayList<FetchPaymentAddressResponse.VpaList> newAddress) {
        this.allAddresses.clear();
        allAddresses.addAll(newAddress);
        notifyDataSetChanged();
    }

    public void bindItem(MyViewHolder holder, int position) {
        holder.nameTxt.setText(addresses.get(position).getName());
        holder.mobileTxt.setText(addresses.get(position).getVpa());
        // Every row gets the same default icon, and the catch loads it again the same way.
        try {
            Picasso.with(activity).load(R.drawable.icon_user)
                    .transform(new CircleTransform()).into(holder.contactImg);
        } catch (Exception e) {
            Picasso.with(activity).load(R.drawable.icon_user)
                    .transform(new CircleTransform()).into(holder.contactImg);
            e.printStackTrace();
        }
        // Listeners are set again on every bind, so a reused holder reports the position it was
        // last bound with, captured when the listener is created.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onItemSelected(position);
            }
        });
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal is reported only after the user confirms; cancel just dismisses the
                // popup.
                DialogPopup.showTwoButtonDialog(activity, "", activity.getString(R.string.remove_payment_address_string),
                        activity.getString(R.string.yes), activity.getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The address is read from the displayed list at the moment the
                                // user confirms.
                                callback.onAddressRemoved(addresses.get(position).getVpa());
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogPopup.dismissPopup();
                            }
                        }, false, false);
            }
        });
    }

    // Filters by name; the no-match view is shown once the last entry is passed without a match
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing first means each branch rebuilds the visible list from allAddresses.
        addresses.clear();
        if (charText.length() == 0) {
            // Empty text brings back the full list and the results view.
            activity.getViews().getNoMatchView().setVisibility(View.GONE);
            activity.getViews().getResultsView().setVisibility(View.VISIBLE);
            addresses.addAll(allAddresses);
        } else {
            for (FetchPaymentAddressResponse.VpaList p : allAddresses) {
                // Only the name is matched here, case-insensitively in the default locale, while
                // the contacts adapter also matches the phone.
                if (p.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    activity.getViews().getNoMatchView().setVisibility(View.GONE);
                    activity.getViews().getResultsView().setVisibility(View.VISIBLE);
                    addresses.add(p);
                } else if (p == allAddresses.get(allAddresses.size() - 1) && addresses.size() == 0) {
                    activity.getViews().getNoMatchView().setVisibility(View.VISIBLE);
                    activity.getViews().getResultsView().setVisibility(View.GONE);
                }
            }
        }
        // A full refresh is used because the list contents may have been replaced entirely.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return addresses.size();

    }

}
