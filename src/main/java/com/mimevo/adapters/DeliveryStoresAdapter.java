/*
 * Lists the stores in the active cart as selectable cards, each showing its item count, minimum
 * order and delivery charge. On each bind the figures come from FreshActivity's active cart,
 * looked up by vendor id, and the selected state comes from each DeliveryStore's isSelected flag.
 * A tap goes from the holder through ItemListener to onItemClick. That method hands the store to
 * the Callback and then rebinds every row, so the radio marks follow the flags.
 */
package com.mimevo.adapters;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.DeliveryStore;

import java.util.List;

import product.clicklabs.mivevex.utils.Log;
import product.clicklabs.jugnoo.utils.Utils;

import production.robbet.customer.R;

public class DeliveryStoresAdapter extends RecyclerView.Adapter implements ItemListener{

    private FreshActivity activity;
    private List<DeliveryStore> stores;
    private RecyclerView recyclerView;
    private Callback callback;

    public DeliveryStoresAdapter(FreshActivity activity, List<DeliveryStore> stores, RecyclerView recyclerView, Callback callback)
    {
        this.activity = activity;
        this.stores = stores;
        this.recyclerView = recyclerView;
        this.callback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createStoreViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
    {
        bindStore((ViewHolderSlot) holder, position);
    }


    /**
     * Holds one store card. A click on its container forwards both the container and the row view,
     * so the adapter can find the row's position at the moment of the tap.
     */
    static class ViewHolderSlot extends RecyclerView.ViewHolder
    {
        public LinearLayout container;
        public TextView nameText, cartItemText, minOrderText, ratingText, deliveryChargesText, deliveryTimeText;
        public ImageView radioIcon;


        public ViewHolderSlot(final View itemView, final ItemListener listener)
        {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.llContainer);
            radioIcon = (ImageView) itemView.findViewById(R.id.ivRadio);
            nameText = (TextView) itemView.findViewById(R.id.tvStoreName);
            nameText.setTypeface(nameText.getTypeface(), Typeface.BOLD);
            deliveryChargesText = (TextView) itemView.findViewById(R.id.tvDeliveryCharges);
            deliveryTimeText = (TextView) itemView.findViewById(R.id.tvDeliveryTime);
            cartItemText = (TextView) itemView.findViewById(R.id.tvCartItem);
            minOrderText = (TextView) itemView.findViewById(R.id.tvMinOrder);
            ratingText = (TextView) itemView.findViewById(R.id.tvRating);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(container, itemView);
                }
            });
        }
    }


    @Override
    public int getItemCount()
    {
        return stores == null ? 0 : stores.size();
    }


    public ViewHolderSlot createStoreViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_delivery_stores, parent, false);
        return new ViewHolderSlot(view, this);
    }

    public void bindStore(ViewHolderSlot holder, int position)
    {
        // Any exception here is printed, and the row stays only partly bound with whatever fields
        // were already set.
        try
        {
            DeliveryStore store = stores.get(position);
            Log.logDebug("position", "position = " + position);
            holder.nameText.setText(store.getVendorName());

            // The count is the number of this vendor's items in the active cart. A count of 1 uses
            // the singular text; 0 and anything larger use the numbered text.
            int noOfItems = activity.getActiveCart().getCartItems(store.getVendorId()).size();
            if(noOfItems == 1) {
                holder.cartItemText.setText(activity.getString(R.string.one_item_in_cart));
            }
            else {
                holder.cartItemText.setText(activity.getString(R.string.number_items_in_cart, String.valueOf(noOfItems)));
            }

            double subTotal = activity.getActiveCart().getSubTotal(store.getVendorId());
            holder.minOrderText.setText(
                    activity.getString(R.string.minimum_order_with_value, Utils.getMoneyDecimalFormat().format(store.getMinOrderAmount())));

            // Delivery is charged only when the subtotal is below a positive minimum. With a
            // minimum of 200, a subtotal of 150 shows the charge, while a subtotal of 250 shows
            // free delivery. A minimum of 0 always shows free delivery.
            if(store.getMinOrderAmount() > 0 && subTotal < store.getMinOrderAmount()) {
                holder.deliveryChargesText.setText(activity.getString(R.string.delivery_charges_with_value,
                        Utils.getMoneyDecimalFormat().format(store.getDeliveryCharges())));
            }
            else {
                holder.deliveryChargesText.setText(activity.getString(R.string.free_delivery));
            }

            // keep the padding, setBackgroundResource resets it
            int bottomPadding = holder.container.getPaddingBottom();
            int topPadding = holder.container.getPaddingTop();
            int endPadding = holder.container.getPaddingEnd();
            int startPadding = holder.container.getPaddingStart();

            // A flag of 1 gives the selected card the active radio and the solid background; any
            // other value gets the inactive radio and background.
            if(store.getIsSelected() == 1){
                holder.radioIcon.setImageResource(R.drawable.radio_active);
                holder.radioIcon.setImageResource(R.drawable.radio_active);
                holder.container.setBackgroundResource(R.drawable.bg_white_layer_shadow);
                holder.container.setPaddingRelative(startPadding, topPadding,
                        endPadding, bottomPadding);
            } else {
                holder.radioIcon.setImageResource(R.drawable.radio_deactive);
                holder.container.setBackgroundResource(R.drawable.bg_white_transparent_layer_shadow);
                holder.container.setPaddingRelative(startPadding, topPadding,
                        endPadding, bottomPadding);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View v, View parentView)
    {
        // A click during a layout change has no position yet (NO_POSITION) and is dropped.
        int position = recyclerView.getChildAdapterPosition(parentView);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        switch (v.getId()) {
            case R.id.llContainer:
                // The callback runs first and the full rebind follows, so any selection flags the
                // callback changes are drawn on every card.
                callback.onStoreSelected(position, stores.get(position));
                notifyDataSetChanged();
                break;
        }
    }

    public interface Callback{
        void onStoreSelected(int position, DeliveryStore deliveryStore);
    }

}
