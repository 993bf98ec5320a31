/*
 * Shows contacts in a RecyclerView, one row each with name, formatted phone and round thumbnail,
 * and narrows the list as the user types. The list passed in is the one displayed, and filter
 * clears and refills it in place. A copy taken at construction is the full source for every
 * search. Each tap goes to the click listener with the row's adapter position, which indexes the
 * displayed list.
 */
package com.mivevex.pay.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevex.pay.models.SelectUser;
import com.mivevex.pay.utils.CommonMethods;
import com.mivevex.pay.utils.RecyclerViewClickListener;
import com.squareup.picasso.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import product.clicklabs.jugnoo.utils.Fonts;

import production.robbet.customer.R;

public class ContactsListAdapter extends RecyclerView.Adapter {

    /**
     * Shared with the caller and changed by filter, so the caller sees the filtered contents.
     */
    List<SelectUser> items;
    private Activity context;
    /**
     * A snapshot taken once in the constructor. Later changes to the caller's list do not reach
     * it, and filter always searches it.
     */
    private ArrayList<SelectUser> allUsers;
    private RecyclerViewClickListener clickListener;


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameTxt, mobileTxt;
        public ImageView contactImg;

        public MyViewHolder(View view) {
            super(view);
            nameTxt = view.findViewById(product.clicklabs.mivevex.R.id.contact_name_txt);
            // Fonts are set once per holder here and not on every bind, because holders are reused
            // across rows.
            nameTxt.setTypeface(Fonts.regular(context));
            mobileTxt = view.findViewById(product.clicklabs.mivevex.R.id.mobile_txt);
            mobileTxt.setTypeface(Fonts.regular(context));
            contactImg = view.findViewById(product.clicklabs.mivevex.R.id.contact_image);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the tap happens, so it reflects rows that moved after
            // binding.
            clickListener.onItemClick(v, getAdapterPosition());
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
                .inflate(R.layout.contact_recycler_item, parent, false);
        return new MyViewHolder(itemView);
    }

    public ContactsListAdapter(Activity context, List<SelectUser> items, RecyclerViewClickListener clickListener) {
        this.items = items;
        this.context = context;
        allUsers = new ArrayList<>();
        allUsers.addAll(items);
        this.clickListener = clickListener;
    }

    public void bindItem(MyViewHolder holder, int position) {
        holder.nameTxt.setText(items.get(position).getName());
        // Spaces are removed before formatting, so "98 765 43210" becomes "9876543210" and is then
        // placed into the mobile_number_format string.
        String formattedNo = items.get(position).getPhone().replace(" ", "").trim();
        holder.mobileTxt.setText(context.getString(R.string.mobile_number_format, formattedNo));
        // A null thumbnail falls back to the default user icon. Any exception thrown while loading
        // also ends with that icon set directly.
        try {
            if (items.get(position).getThumb() != null) {
                Picasso.with(context).load(items.get(position).getThumb())
                        .transform(new CircleTransform()).into(holder.contactImg);
            } else {
                Picasso.with(context).load(R.drawable.icon_user)
                        .transform(new CircleTransform()).into(holder.contactImg);
            }

        } catch (Exception e) {
            holder.contactImg.setImageResource(R.drawable.icon_user);
            e.printStackTrace();
        }
    }

    // Filters by name or phone; with no match, the typed text itself is offered as a single entry
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing the displayed list first means every branch rebuilds it from allUsers.
        items.clear();
        if (charText.length() == 0) {
            items.addAll(allUsers);
        } else {
            for (SelectUser p : allUsers) {
                // Matching is a case-insensitive substring test in the default locale, on name or
                // phone, so "ann" matches a contact named "Anna".
                if (p.getName().toLowerCase(Locale.getDefault()).contains(charText) || p.getPhone().toLowerCase(Locale.getDefault()).contains(charText)) {

                    items.add(p);
                }
            }
            // With no match, one new entry is built from the typed text, so the text itself can
            // still be tapped.
            if (items.size() == 0) {
                SelectUser p = new SelectUser();
                charText = charText.replace(" ", "");
                p.setPhone(CommonMethods.extractPhoneNumber(charText));
                // An empty extraction means no phone number was read from the text. The raw text,
                // spaces removed, then becomes the entry's phone, under the vpa_address label.
                if (p.getPhone().length() == 0) {
                    p.setPhone(charText);
                    p.setName(context.getString(R.string.vpa_address));
                } else {
                    p.setName(context.getString(R.string.unknown));
                }
                items.add(p);
            }
        }
        // A full refresh is used because the list may have been replaced entirely.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();

    }

}
