/*
 * Backs a cart list in which each row is one chosen variant (ItemSelected) of a menu item, with an
 * optional final row for a subscription. Rows are not stored. Instead, getCartViewModel and
 * updateQuantity walk the items and their selection lists in the same order to map a flat row
 * position to an item and a selection. getView reuses or creates a holder, and bindCartItem fills
 * it from a MenuCartViewModel. bindCartItem also wires the plus and minus buttons, which change
 * quantities in place, report the item index and new total through Callback, and then redraw.
 * updateItems replaces the items and the subscription together.
 */
package com.mimevo.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevo.retrofit.model.UserCheckoutResponse;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.ItemSelected;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;

import production.robbet.customer.R;

public class MenusCartItemsAdapter extends BaseAdapter {

    private Activity activity;
    private List<Item> items;
    private LayoutInflater inflater;
    private Callback callback;
    /**
     * App type read from preferences under sp_apptype, falling back to Data.appType. Only a value
     * of 4 shows the veg or non-veg marker.
     */
    private int appType;
    private boolean showSubscription;
    /**
     * When non-null, adds one extra row at the end of the list. It is set only through
     * updateItems.
     */
    private UserCheckoutResponse.SubscriptionInfo subscriptionInfo;

    public MenusCartItemsAdapter(Activity activity, ArrayList<Item> items, boolean showSubscription, Callback callback) {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.callback = callback;
        this.showSubscription = showSubscription;
        appType = Prefs.getInstance(activity).getInt("sp_apptype", Data.appType);
    }

    /**
     * Synchronized on the adapter. The list and subscription are swapped together before the
     * redraw, so counts and bindings agree.
     */
    synchronized public void updateItems(ArrayList<Item> items, UserCheckoutResponse.SubscriptionInfo subscriptionInfo) {
        this.items = items;
        this.subscriptionInfo = subscriptionInfo;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts only selections with a quantity above zero, plus one for a subscription.
        // Selections with quantities 2 and 0 on one item, 1 on another, and a subscription give 3.
        int count = 0;
        for (Item item : items) {
            for (ItemSelected itemSelected : item.getItemSelectedList()) {
                if (itemSelected.getQuantity() > 0) {
                    count++;
                }
            }
        }
        if(subscriptionInfo !=null){
            count++;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row's MenuCartViewModel rather than an object from items.
        return getCartViewModel(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever rows are removed.
        return position;
    }


    /**
     * Display-only snapshot of one row: name, food type, total price, quantity and customization
     * text. getCartViewModel fills it for item rows, and bindCartItem fills it for the
     * subscription row.
     */
    private class MenuCartViewModel{
        private String name, customizeText;
        private Integer foodType, quantity;
        private Double price;

        public String getName() {
            return name;
        }

        public Integer getFoodType() {
            return foodType;
        }

        public Double getPrice() {
            return price;
        }

        public Integer getQuantity() {
            return quantity;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setFoodType(Integer foodType) {
            this.foodType = foodType;
        }

        public void setPrice(Double price) {
            this.price = price;
        }

        public void setQuantity(Integer quantity) {
            this.quantity = quantity;
        }

        public String getCustomizeText() {
            return customizeText;
        }

        public void setCustomizeText(String customizeText) {
            this.customizeText = customizeText;
        }
    }

    /**
     * Walks items in order and counts every selection of each item with k, then fills the model
     * from the selection whose running index equals position. With items A (2 selections) and B
     * (1), position 2 maps to B's first selection. A position past all selections returns an empty
     * model with null fields.
     */
    public MenuCartViewModel getCartViewModel(int position){
        MenuCartViewModel menuCartViewModel = new MenuCartViewModel();

        int k = 0;
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            for (int j = 0; j < item.getItemSelectedList().size(); j++) {
                if (k == position) {
                    ItemSelected itemSelected = item.getItemSelectedList().get(j);
                    // Lets the item refresh the selection's customization text before that text is
                    // copied into the model.
                    item.updateCustomizeText(itemSelected);
                    menuCartViewModel.setName(item.getItemName());
                    menuCartViewModel.setFoodType(item.getIsVeg());
                    menuCartViewModel.setPrice(itemSelected.getTotalPrice());
                    menuCartViewModel.setQuantity(itemSelected.getQuantity());
                    menuCartViewModel.setCustomizeText(itemSelected.getCustomizeText());
                    return menuCartViewModel;
                }
                k++;
            }
        }

        return menuCartViewModel;
    }

    /**
     * Uses the same walk as getCartViewModel to find the selection at position, then changes its
     * quantity. It returns the item's index in items and that item's total quantity after the
     * change. Null means nothing changed or no selection matched.
     */
    private Pair<Integer, Integer> updateQuantity(int position, boolean addition) {

        int k = 0;
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            for (int j = 0; j < item.getItemSelectedList().size(); j++) {
                if (k == position) {
                    ItemSelected itemSelected = item.getItemSelectedList().get(j);
                    if (addition) {
                        // Increments are allowed only while the item's total quantity is below 50.
                        // At the limit a toast is shown and the method falls through to return
                        // null.
                        if (item.getTotalQuantity() < 50) {
                            itemSelected.setQuantity(itemSelected.getQuantity() + 1);
                            return new Pair<>(i, item.getTotalQuantity());
                        } else {
                            Utils.showToast(activity, activity.getString(R.string.order_quantity_limited));
                        }
                    } else {
                        // A selection that drops to zero is removed from its item's list, which
                        // moves every later row up by one. The total returned is read after the
                        // removal.
                        if (item.getTotalQuantity() > 0) {
                            itemSelected.setQuantity(itemSelected.getQuantity() - 1);
                            if(itemSelected.getQuantity()==0) {
                                item.getItemSelectedList().remove(j);
                            }
                            return new Pair<>(i, item.getTotalQuantity());
                        } else {
                            return null;
                        }
                    }
                    return null;
                }
                k++;
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MainViewHolder mainViewHolder;
        if (convertView == null) {
            // Inflating with a null parent leaves the root without list layout params, so they are
            // set in code here, and scaling runs only when a new row view is created.
            convertView = inflater.inflate(R.layout.list_item_menus_cart_item, null);

            mainViewHolder = new MainViewHolder(convertView, activity);
            mainViewHolder.root.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ASSL.scaleView(mainViewHolder.root);
            // Caching the holder on the view lets a recycled convertView skip the findViewById
            // calls.
            convertView.setTag(mainViewHolder);
        } else {
            mainViewHolder = (MainViewHolder) convertView.getTag();
        }
        mainViewHolder.position = position;
        bindCartItem(mainViewHolder, position);
        return convertView;
    }

    /**
     * Takes a RecyclerView.ViewHolder but casts it to MainViewHolder, so only holders made by
     * getView may be passed.
     */
    public void bindCartItem(RecyclerView.ViewHolder convertView, int position) {
        MainViewHolder mainViewHolder = (MainViewHolder) convertView;
        MenuCartViewModel cartViewModel;

        // The subscription row is built from subscriptionInfo with quantity 1 and food type -1,
        // the value that hides the food type marker.
        if(isSubscriptionRow(position)){
            cartViewModel = new MenuCartViewModel();
            cartViewModel.setName(subscriptionInfo.getDescription());
            cartViewModel.setPrice(Double.valueOf(subscriptionInfo.getPrice()));
            cartViewModel.setQuantity(1);
            cartViewModel.setFoodType(-1);
        }
        else{
            cartViewModel = getCartViewModel(position);
        }

        mainViewHolder.itemName.setText(cartViewModel.getName());
        // The price is formatted with the shared money decimal format and then placed into the
        // rupees_value_format string.
        mainViewHolder.price.setText(String.format(activity.getResources().getString(R.string.rupees_value_format), Utils.getMoneyDecimalFormat().format(cartViewModel.getPrice())));

        mainViewHolder.quantity.setText(String.valueOf(cartViewModel.getQuantity()));

        mainViewHolder.plusButton.setImageResource(R.drawable.ic_plus_dark_selector);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainViewHolder.itemName.getLayoutParams();
        // Without customization text, the name gets a bottom margin of 25 scaled by ASSL.scale().
        // With it, the margin is 10, leaving room for the extra line.
        if (TextUtils.isEmpty(cartViewModel.getCustomizeText())) {
            mainViewHolder.customizeText.setVisibility(View.GONE);
            params.setMargins(0, 0, 0, (int) (ASSL.scale() * 25f));
            params.setMarginStart(0);
            params.setMarginEnd(0);
        } else {
            mainViewHolder.customizeText.setVisibility(View.VISIBLE);
            mainViewHolder.customizeText.setText(cartViewModel.getCustomizeText());
            params.setMargins(0, 0, 0, (int) (ASSL.scale() * 10f));
            params.setMarginStart(0);
            params.setMarginEnd(0);
        }
        mainViewHolder.itemName.setLayoutParams(params);

        // The last row, which is the subscription row when one exists, gets a transparent
        // separator.
        if (position == getCount() - 1) {
            mainViewHolder.separator.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        } else {
            mainViewHolder.separator.setBackgroundColor(activity.getResources().getColor(R.color.stroke_light_grey_alpha));
        }

        // The item image is hidden first so a recycled row view does not keep it; only the
        // subscription row shows the star image.
        mainViewHolder.itemImage.setVisibility(View.GONE);
        if(isSubscriptionRow(position)){
            mainViewHolder.itemImage.setVisibility(View.VISIBLE);
            Picasso.with(activity).load(R.drawable.star)
                    .placeholder(R.drawable.ic_fresh_item_placeholder)
                    .fit()
                    .centerCrop()
                    .error(R.drawable.ic_fresh_item_placeholder)
                    .into(mainViewHolder.itemImage);
        }
        // The marker is visible only when the food type is 0 or more and appType is 4. A food type
        // of 1 shows veg; any other value shows non-veg.
        mainViewHolder.foodTypeImage.setVisibility(cartViewModel.getFoodType() > -1 && ( appType == 4 ) ? View.VISIBLE : View.GONE);
        mainViewHolder.foodTypeImage.setImageResource(cartViewModel.getFoodType() == 1 ? R.drawable.veg : R.drawable.nonveg);


        // Positions go into the button tags so the listeners act on the row currently bound to a
        // recycled view.
        mainViewHolder.minusButton.setTag(position);
        mainViewHolder.plusButton.setTag(position);

        mainViewHolder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int position = (Integer) v.getTag();
                    decrementItem(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mainViewHolder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int position = (Integer) v.getTag();
                    incrementItem(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * On the subscription row, minus hands control to the callback instead of changing a quantity.
     * On other rows, the callback and redraw happen only when updateQuantity reports a change.
     */
    private void decrementItem(final int position){


        if(isSubscriptionRow(position)){
            callback.onSubscriptionClicked();
        }
        else {
            Pair<Integer, Integer> pair = updateQuantity(position, false);
            if (pair != null) {
                callback.onItemDecremented(pair.first, pair.second);
                notifyDataSetChanged();
            }
        }
    }

    private void incrementItem(final int position){
        if(isSubscriptionRow(position)){
            // The subscription row's quantity is fixed at 1, so plus only shows a toast formatted
            // with that limit.
            Utils.showToast(activity, activity.getResources().getString(R.string.no_more_than_star, 1));
        }
        else {
            Pair<Integer, Integer> pair = updateQuantity(position, true);
            if (pair != null) {
                callback.onItemIncremented(pair.first, pair.second);
                notifyDataSetChanged();
            }
        }
    }


    // the subscription row, when present, is always the last one
    private boolean isSubscriptionRow(int position){
        // Relies on getCount, so every call recounts all selections.
        return subscriptionInfo !=null && position==getCount()-1;
    }

    /**
     * Static holder kept as the view's tag. Extending RecyclerView.ViewHolder lets bindCartItem
     * accept it through that type.
     */
    static class MainViewHolder extends RecyclerView.ViewHolder {
        /**
         * Row position last bound to this holder, set by getView.
         */
        public int position;
        public RelativeLayout root;
        public LinearLayout content;
        private ImageView itemImage, foodTypeImage, separator, minusButton, plusButton;
        public TextView itemName, price, quantity, customizeText;

        public MainViewHolder(View v, Context context) {
            super(v);
            root = (RelativeLayout) v.findViewById(com.brivevik.R.id.relative);
            content = (LinearLayout) v.findViewById(product.clicklabs.mivevex.R.id.linearLayoutContent);
            itemImage = (ImageView) v.findViewById(product.clicklabs.mivevex.R.id.imageViewItemImage);
            foodTypeImage = (ImageView) v.findViewById(product.clicklabs.mivevex.R.id.imageViewFoodType);
            separator = (ImageView) v.findViewById(product.clicklabs.mivevex.R.id.imageViewSep);
            minusButton = (ImageView) v.findViewById(product.clicklabs.mivevex.R.id.imageViewMinus);
            plusButton = (ImageView) v.findViewById(product.clicklabs.mivevex.R.id.imageViewPlus);
            itemName = (TextView) v.findViewById(product.clicklabs.mivevex.R.id.textViewItemName);
            itemName.setTypeface(Fonts.regular(context));
            price = (TextView) v.findViewById(product.clicklabs.mivevex.R.id.textViewItemPrice);
            price.setTypeface(Fonts.regular(context));
            quantity = (TextView) v.findViewById(product.clicklabs.mivevex.R.id.textViewQuantity);
            quantity.setTypeface(Fonts.regular(context));
            customizeText = (TextView) v.findViewById(product.clicklabs.mivevex.R.id.textViewItemCustomizeText);
            customizeText.setTypeface(Fonts.light(context));
        }
    }



    /**
     * Both quantity callbacks receive the index in items and that item's total quantity after the
     * change, not the row position.
     */
    public interface Callback {
        void onItemIncremented(int position, int totalQuantity);

        void onItemDecremented(int position, int totalQuantity);

        void onSubscriptionClicked();
    }
}
