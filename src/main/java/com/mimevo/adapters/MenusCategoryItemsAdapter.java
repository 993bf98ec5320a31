/*
 * Shows a restaurant menu as one scrolling list of item rows, subcategory header rows, optional
 * relevant-category rows and a trailing footer row, and turns plus and minus taps into quantity
 * changes on each item. One constructor builds the rows from a Category, the other from search
 * results; both fill the shared items list and apply the veg preference filter. Headers are plain
 * Item objects with isSubCategory set to 1, which getItemViewType maps to a header layout.
 * Quantity edits change the item's ItemSelected entries directly, refresh the whole list and then
 * report the change through Callback, which also decides whether an add may go ahead.
 */
package com.mimevo.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mimevo.datastructure.VendorDirectSearch;
import com.mimevo.dialogs.ReviewImagePagerDialog;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.menus.Category;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.ItemSelected;
import com.mimevo.retrofit.model.menus.MenusResponse;
import com.mimevo.retrofit.model.menus.Subcategory;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;

import production.robbet.customer.R;

/**
 * Row order is items (item and header rows), then relevantCategories, then one footer. For
 * example, 5 rows in items and 2 relevant categories give positions 0-4 from items, 5-6 as
 * category rows and 7 as the footer, so getItemCount returns 8.
 */
public class MenusCategoryItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private Callback callback;
    /**
     * Mixes real menu items and synthetic header Items (isSubCategory == 1); positions into this
     * list are also used as adapter positions and view tags.
     */
    private List<Item> items;
    /**
     * Null in category mode; in search mode these categories are shown as rows after the items
     * list, indexed by position minus items.size().
     */
    private ArrayList<Category> relevantCategories;

    /**
     * Set to true only by the category constructor; in search mode it stays false, which is what
     * turns on the separator-visibility rule in onBindViewHolder.
     */
    private boolean isCategoryMode;
    private Category category;
    /**
     * -1 in search mode; in category mode it is passed to showAddressSearch in place of the item's
     * own category position.
     */
    private int parentCategoryId;
    /**
     * Taken from FreshActivity when present; its subcategory and item ids pick the rows whose
     * positions reload records for the caller to scroll to.
     */
    private VendorDirectSearch vendorDirectSearch;
    /**
     * Set by reload only when a header's subcategory id matches the direct search; otherwise it
     * keeps its earlier value, starting at 0.
     */
    private int selectedSubcategoryPosition;
    private int selectedItemPosition;

    /**
     * Category-mode constructor: the activity must be a FreshActivity, since it is cast to read
     * the direct-search target and later to open item customization.
     */
    public MenusCategoryItemsAdapter(Activity activity, int parentCategoryId, Category category,
                                     Callback callback) {
        this.activity = activity;
        this.callback = callback;
        this.parentCategoryId = parentCategoryId;
        this.category = category;
        this.isCategoryMode = true;
        // The cast fails with ClassCastException for any other Activity, so this adapter cannot be
        // used outside FreshActivity.
        FreshActivity freshActivity = (FreshActivity)activity;
        if(freshActivity.getVendorDirectSearch() != null)
            vendorDirectSearch = freshActivity.getVendorDirectSearch();
        reload(false);
    }



    /**
     * Rebuilds the list from the category, applying the veg filter.
     */
    public void reload(boolean notify) {
        // Category mode has no relevant-category rows, so getItemViewType and getItemCount only
        // count items plus the footer.
        relevantCategories = null;
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();

        // A stored value of 1 means only veg items are kept; any other value, including the
        // default 0, keeps everything.
        int isVegToggled = Prefs.getInstance(activity).getInt("is_veg_toggle", 0);

        if (category.getSubcategories() != null) {
            List<Subcategory> subcategoryList = category.getSubcategories();

            for (int i = 0; i < subcategoryList.size(); i++) {

                Subcategory subcategory = subcategoryList.get(i);
                // Header row for the subcategory, added before its items so it can be removed
                // again if none of them survive the filter.
                Item headerItem = new Item();
                headerItem.setItemName(subcategory.getSubcategoryName());
                headerItem.setIsSubCategory(1);
                items.add(headerItem);
                // Records the header's own list index; a -1 id in the direct search means no
                // subcategory was requested.
                if(vendorDirectSearch != null && vendorDirectSearch.getSubCategoryId() != -1 &&
                        vendorDirectSearch.getSubCategoryId() == subcategory.getSubcategoryId()){
                    selectedSubcategoryPosition = items.size() -1;
                }
                int addedItemCount = 0;
                for (int j = 0; j < subcategory.getItems().size(); j++) {
                    Item item = subcategory.getItems().get(j);
                    // Positions are indices in the unfiltered source lists, not in items, so
                    // customization can later find the item in the original Category even after
                    // filtering drops neighbours.
                    item.setSubCategoryPos(i);
                    item.setItemPos(j);

                    // Example: with the toggle at 1, a subcategory of items with isVeg 1, 0, 1
                    // contributes the header plus two rows.
                    if (passesVegFilter(isVegToggled, item)) {
                        items.add(item);
                        addedItemCount++;
                        if(vendorDirectSearch != null && vendorDirectSearch.getRestaurantItemId() != -1
                                && vendorDirectSearch.getRestaurantItemId() == item.getRestaurantItemId()){
                            selectedItemPosition = items.size() -1;
                        }
                    }
                }

                // drop the header when no item of this subcategory passed the filter
                if (addedItemCount == 0) {
                    // The header is still the last element here because nothing was added after
                    // it, so removing the tail removes exactly that header.
                    items.remove(items.size() - 1);
                }

            }

        } else if (category.getItems() != null) {
            List<Item> itemList = category.getItems();
            for (int j = 0; j < itemList.size(); j++) {
                Item item = itemList.get(j);
                // -1 marks that the item sits directly under the category with no subcategory.
                item.setSubCategoryPos(-1);
                item.setItemPos(j);
                if (passesVegFilter(isVegToggled, item)) {
                    items.add(item);
                    if(vendorDirectSearch != null && vendorDirectSearch.getRestaurantItemId() != -1
                            && vendorDirectSearch.getRestaurantItemId() == item.getRestaurantItemId()){
                        selectedItemPosition = items.size() -1;
                    }
                }

            }

        }

        // The constructor passes false because the adapter is not yet attached; later callers pass
        // true to redraw.
        if (notify) {
            notifyDataSetChanged();
        }

    }


    /**
     * Returns true when the veg toggle is off (any value but 1) or the item is marked veg (isVeg
     * == 1).
     */
    private boolean passesVegFilter(int isVegToggled, Item item) {
        return isVegToggled != 1
                || item.getIsVeg() == 1;
    }

    /**
     * Search-mode constructor; parentCategoryId -1 makes addItem use each item's own category
     * position.
     */
    public MenusCategoryItemsAdapter(Activity activity, ArrayList<Item> items, Callback callback) {
        this.activity = activity;
        this.callback = callback;
        this.parentCategoryId = -1;
        setSearchResults(items, false, null);
    }

    /**
     * Replaces the rows with filtered search results. A "searched items" header goes at index 0
     * only when at least one item passes the filter, and a "relevant categories" header goes at
     * the end of items, just before the category rows, only when relevantCategories is non-empty.
     */
    public void setSearchResults(ArrayList<Item> searchResult, boolean notify, ArrayList<Category> relevantCategories) {
        this.relevantCategories = relevantCategories;
        // The same veg preference as reload, so search results and menu rows are filtered alike.
        int isVegToggled = Prefs.getInstance(activity).getInt("is_veg_toggle", 0);

        if (this.items == null)
            this.items = new ArrayList<>();

        this.items.clear();

        for (Item item : searchResult) {
            if (passesVegFilter(isVegToggled, item)) {
                items.add(item);
            }
        }

        // With no matching items no header is added, so an empty search shows no "searched items"
        // heading.
        if (this.items.size() > 0) {
            Item headerItem = new Item();
            headerItem.setItemName(activity.getString(R.string.label_searched_items));
            headerItem.setIsSubCategory(1);
            this.items.add(0, headerItem);
        }

        // This header lives inside items, so it renders as a type-2 header while the categories
        // themselves follow as type-3 rows.
        if (relevantCategories != null && relevantCategories.size() > 0) {
            Item headerItem = new Item();
            headerItem.setItemName(activity.getString(R.string.label_relevant_categories));
            headerItem.setIsSubCategory(1);
            this.items.add(headerItem);
        }

        if (notify) {
            notifyDataSetChanged();
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types come from getItemViewType: 2 header, 0 item, 1 footer, 3 relevant category.
        if(viewType == 2){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_menus_subcategory, parent, false);

            //set the view's size, margins, paddings and layout parameters
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(layoutParams);
            ASSL.scaleView(v);
            return new SubCategoryViewHolder(v, activity);
        } else if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_menus_item, parent, false);

            //set the view's size, margins, paddings and layout parameters
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            v.setLayoutParams(layoutParams);
            ASSL.scaleView(v);
            return new MainViewHolder(v, activity);
        } else if (viewType == 1) {

            View v =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_footer, parent, false);
            return new ViewHolderBlank(v);
        } else if (viewType == 3) {

            View v =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_menus_search_category, parent, false);
            return new CategoryViewHolder(v);
        } else {
            // Reached only if getItemViewType returns a value outside 0-3.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
    }


    private int getRelevantCategoryCount() {
        return relevantCategories == null ? 0 : relevantCategories.size();
    }

    public int getSelectedSubcategoryPosition() {
        return selectedSubcategoryPosition;
    }

    public int getSelectedItemPosition() {
        return selectedItemPosition;
    }

    /**
     * Positions below items.size() are headers (2) or items (0); the next getRelevantCategoryCount
     * positions are category rows (3); anything after that is the footer (1).
     */
    @Override
    public int getItemViewType(int position) {
        if ( position < items.size() ) {
            if (items.get(position).getIsSubCategory() == 1) {
                return 2;
            } else {
                return 0;
            }
        }
        else if ( getRelevantCategoryCount() > 0 && position < (items.size()+ getRelevantCategoryCount()) ) {
            return 3;
        }
        else {
            // With no relevant categories the first position past items is the footer, e.g. 4 rows
            // make position 4 the footer.
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position1) {

        // Dispatches on holder class rather than view type; each holder class is created for
        // exactly one type.
        if (viewHolder instanceof MainViewHolder) {
            final int position = position1;
            MainViewHolder holder = (MainViewHolder) viewHolder;
            Item item = items.get(position);

            // Holders are recycled, so every visibility and image below is set on each bind rather
            // than only when it differs from the layout default.
            holder.foodTypeImage.setVisibility(item.isShowFoodType() ? View.VISIBLE : View.GONE);
            holder.foodTypeImage.setImageResource(item.getIsVeg() == 1 ? R.drawable.veg : R.drawable.nonveg);
            // Writes name, price, struck-out old price and offer text into the one TextView.
            bindPriceText(item, holder.categoryNameText);

            int quantity = item.getTotalQuantity();
            holder.quantityText.setText(String.valueOf(quantity));
            holder.plusImage.setImageResource(R.drawable.ic_plus_dark_selector);
            holder.quantitySelectorLayout.setVisibility(View.VISIBLE);
            // A zero quantity shows only the themed plus icon; any positive quantity shows minus,
            // count and the dark plus icon.
            if (quantity == 0) {
                holder.plusImage.setImageResource(R.drawable.ic_plus_theme_selector);
                holder.minusImage.setVisibility(View.GONE);
                holder.quantityText.setVisibility(View.GONE);
            } else {
                holder.minusImage.setVisibility(View.VISIBLE);
                holder.quantityText.setVisibility(View.VISIBLE);
            }
            holder.descriptionText.setText(item.getItemDetails());
            // The click listener reads this tag to find the item, because the listener object is
            // shared logic built per bind.
            holder.descriptionText.setTag(position);
            int textLength = 80;
            int visibility = View.GONE;
            if (!TextUtils.isEmpty(item.getItemDetails())) {
                visibility = View.VISIBLE;
                // Texts longer than 80 characters get a "more" or "less" link; shorter ones are
                // shown in full with no link.
                if (item.getItemDetails().length() > textLength) {
                    SpannableStringBuilder ssb;
                    // The item's enabled flag is the expanded state: when true textLength becomes
                    // the full length, so substring shows all of it followed by "less".
                    if(item.getEnabled()){
                        ssb=new SpannableStringBuilder(activity.getString(R.string.less));
                        textLength = item.getItemDetails().length();
                    }
                    else{
                        ssb=new SpannableStringBuilder(activity.getString(R.string.more));
                    }

                    // Collapsed example: a 200-character description shows characters 0-79, then a
                    // space and the "more" label.
                    holder.descriptionText.setText(item.getItemDetails().substring(0, textLength));

                    ssb.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.theme_color)), // Span to add
                            0, // Start of the span (inclusive)
                            ssb.length(), // End of the span (exclusive)
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // Do not extend the span when text add later

                    // The space and the coloured label are appended after the plain text so only
                    // the label carries the theme colour.
                    holder.descriptionText.append(" ");
                    holder.descriptionText.append(ssb);
                }
            }
            holder.descriptionText.setVisibility(visibility);
            // Only in search mode, the last row of items hides its separator; in category mode the
            // separator keeps whatever state the layout or an earlier bind left it in.
            if (!isCategoryMode) {
                holder.separatorImage.setVisibility(position == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);
            }

            holder.descriptionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {
                        // The position comes from the tag rather than the bound position so the
                        // click reflects the latest bind of this view.
                        final int pos1 = (int)v.getTag();
                        Item item1 = items.get(pos1);
                        TextView descriptionTextView = (TextView)v;
                        // Items with 80 or fewer characters never get a toggle, so clicks on them
                        // change nothing.
                        if(item1.getItemDetails().length() > 80){
                            // A displayed text longer than 85 characters is taken as the expanded
                            // form and collapses; anything shorter is taken as the collapsed form
                            // and expands.
                            if(descriptionTextView.getText().toString().length() > 85){
                                item1.setEnabled(false);
                            }
                            else {
                                item1.setEnabled(true);
                            }
                            notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // A closed or unavailable vendor hides the quantity selector for every item.
            if (callback.getVendor() != null &&
                    (1 == callback.getVendor().getClosed() ||
                            callback.getVendor().getAvailable() == 0)) {
                holder.quantitySelectorLayout.setVisibility(View.GONE);
            }

            // Reset first so a recycled view that showed an inactive item does not keep its grey
            // background.
            holder.itemLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.transparent));

            // Inactive items lose the selector and get the inactive background; tapping them shows
            // the vendor's inactive alert instead.
            if (!item.isActive()) {
                holder.quantitySelectorLayout.setVisibility(View.GONE);
                holder.itemLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.menu_item_selector_color_F7));
            }

            try {
                // The row shows an image if either URL is present; the compressed one is preferred
                // for the thumbnail.
                if (!TextUtils.isEmpty(item.getItemImage())
                        || !TextUtils.isEmpty(item.getItemImageCompressed())) {
                    holder.itemImage.setVisibility(View.VISIBLE);
                    // Picasso loads asynchronously into the recycled ImageView and shows the
                    // placeholder while loading and on error.
                    Picasso.with(activity).load(
                            TextUtils.isEmpty(item.getItemImageCompressed())?
                            item.getItemImage(): item.getItemImageCompressed())
                            .placeholder(R.drawable.ic_fresh_item_placeholder)
                            .fit()
                            .centerCrop()
                            .error(R.drawable.ic_fresh_item_placeholder)
                            .into(holder.itemImage);

                } else {
                    holder.itemImage.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.itemImage.setVisibility(View.GONE);
            }

            // Keeps the name/price block at least 70 units tall, scaled by ASSL.scale().
            holder.categoryNameText.setMinimumHeight((int)(70f * ASSL.scale()));

            // All row controls carry the same position tag so their listeners look up the item at
            // click time.
            holder.minusImage.setTag(position);
            holder.plusImage.setTag(position);
            holder.itemLayout.setTag(position);
            holder.itemImage.setTag(position);
            holder.itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int position = (int) v.getTag();
                        Item item = items.get(position);
                        // The full-size image URL is used for the preview dialog; an item with
                        // only a compressed URL opens nothing.
                        if(item != null && !TextUtils.isEmpty(item.getItemImage())) {
                            ReviewImagePagerDialog.newInstanceWithImageUrl(0, item.getItemImage())
                                    .show(activity.getFragmentManager(), ReviewImagePagerDialog.class.getSimpleName());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int position = (int) v.getTag();
                        final Item item = items.get(position);


                        // Lets the callback defer the add, for example after asking the user, and
                        // finish it later through onCheckPassed.
                        CallbackCheckForAdd callbackAdd = new CallbackCheckForAdd() {
                            @Override
                            public void onCheckPassed(int position, Item item) {
                                addItem(position, item);
                            }
                        };

                        // When the callback allows the add at once, the item is added here; when
                        // it returns false, the add happens only if it later calls onCheckPassed.
                        if(callback.canAddItem(position, item, callbackAdd)){
                            addItem(position, item);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            holder.plusImage.setOnClickListener(onClickListener);

            holder.minusImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int position = (int) v.getTag();
                        final Item item = items.get(position);
                        // Items with customizations can hold several ItemSelected entries; only a
                        // single entry is decremented here, otherwise the caller is asked to let
                        // the user choose which one.
                        if(item.getCustomizeItems().size() > 0){
                            // Example: one entry of quantity 1 drops to 0 and the list is cleared,
                            // so getTotalQuantity reads 0 and the minus button hides on redraw.
                            if(item.getItemSelectedList().size() == 1){
                                item.getItemSelectedList().get(0).setQuantity(item.getItemSelectedList().get(0).getQuantity() - 1);
                                if (item.getItemSelectedList().get(0).getQuantity() == 0) {
                                    item.getItemSelectedList().clear();
                                }
                                notifyDataSetChanged();
                                callback.onItemQuantityDecreased(position, item);
                            } else {
                                callback.onItemSelectionRequested(position, item);
                            }
                        } else {
                            // Plain items use the first ItemSelected entry as the quantity holder;
                            // here the entry stays in the list after reaching 0.
                            if(item.getItemSelectedList().size() > 0){
                                item.getItemSelectedList().get(0).setQuantity(item.getItemSelectedList().get(0).getQuantity() - 1);
                                notifyDataSetChanged();
                                callback.onItemQuantityDecreased(position, item);
                            }

                        }
                    } catch (Exception e) {
                    }
                }
            });




            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int pos = (int) v.getTag();
                        // Only inactive items react to a row tap; active items rely on the plus
                        // and minus buttons.
                        if(!items.get(pos).isActive()){
                            if(callback.getVendor() != null) {
                                Utils.showToast(activity, callback.getVendor().getItemInactiveAlertText(activity), Toast.LENGTH_LONG);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (viewHolder instanceof ViewHolderBlank) {
            ViewHolderBlank holder = (ViewHolderBlank) viewHolder;
            holder.blankLayout.setVisibility(View.VISIBLE);
        } else if (viewHolder instanceof SubCategoryViewHolder) {
            SubCategoryViewHolder holder = (SubCategoryViewHolder)viewHolder;
            // Header names are shown in upper case.
            holder.subCategoryName.setText(items.get(position1).getItemName().toUpperCase());
        } else if (viewHolder instanceof CategoryViewHolder) {
            final CategoryViewHolder holder = (CategoryViewHolder) viewHolder;

            // Converts the adapter position into an index into relevantCategories, since category
            // rows start right after items.
            int pos = position1 - items.size();
            holder.categoryName.setText(relevantCategories.get(pos).getCategoryName().toUpperCase());

            holder.categoryLayout.setTag(pos);
            holder.categoryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int position = (int) v.getTag();
                        callback.onCategoryClicked(relevantCategories.get(position));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }



    }

    /**
     * Adds one unit of the item. Items with customizations are handed to FreshActivity instead;
     * quantities of 50 or more are refused.
     */
    private void addItem(int useThisPosition, final Item item){
        // The limit is checked against the total before adding, so a quantity of 49 can still go
        // to 50 but 50 is refused with a toast.
        if(item.getTotalQuantity() < 50) {
            // Customized items are not incremented here; FreshActivity is asked to open its flow
            // with category, subcategory and item indices so the item can be located in the source
            // menu.
            if(item.getCustomizeItems().size() > 0){
                // In category mode the adapter's parent category id is used, because items built
                // by reload carry only subcategory and item indices.
                if(parentCategoryId > -1) {
                    ((FreshActivity) activity).showAddressSearch(parentCategoryId, item.getSubCategoryPos(), item.getItemPos());
                } else{
                    ((FreshActivity)activity).showAddressSearch(item.getCategoryPos(), item.getSubCategoryPos(), item.getItemPos());
                }
            } else {
                boolean newItemAdded = true;
                // An existing first entry is incremented and newItemAdded becomes false; otherwise
                // a fresh entry with quantity 1 and the unit price is created and newItemAdded
                // stays true.
                if(item.getItemSelectedList().size() > 0){
                    item.getItemSelectedList().get(0).setQuantity(item.getItemSelectedList().get(0).getQuantity() + 1);
                    newItemAdded = false;
                } else {
                    ItemSelected itemSelected = new ItemSelected();
                    itemSelected.setItemId(item.getRestaurantItemId());
                    itemSelected.setQuantity(1);
                    itemSelected.setTotalPrice(item.getPrice());
                    item.getItemSelectedList().add(itemSelected);
                }

                // The list is redrawn before the callback so the new quantity is on screen when
                // the caller updates totals.
                notifyDataSetChanged();
                callback.onItemAdded(useThisPosition, item, newItemAdded);
            }
        } else {
            Utils.showToast(activity, activity.getString(R.string.order_quantity_limited));
        }
    }

    /**
     * The footer is counted even when items is empty, so an empty non-null list still yields one
     * row.
     */
    @Override
    public int getItemCount() {
        // one extra row for the footer
        return items == null ? 0 : (items.size() + getRelevantCategoryCount()) + 1;
    }

    /**
     * Same count as getItemCount without the footer row.
     */
    public int getListSize(){
        return items == null ? 0 : (items.size() + getRelevantCategoryCount());
    }

    /**
     * Builds "name\nprice" with the name bold at 1.1 times size, then appends the old price struck
     * through and the offer text, each in the theme colour and preceded by two spaces.
     */
    private void bindPriceText(Item item, TextView textView){
        StyleSpan styleSpan = new StyleSpan(android.graphics.Typeface.BOLD);
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.1f);
        SpannableStringBuilder itemName = new SpannableStringBuilder(item.getItemName());
        itemName.setSpan(styleSpan, 0, itemName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        itemName.setSpan(relativeSizeSpan, 0, itemName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(itemName);
        textView.append("\n");
        // A server-supplied display price wins; otherwise the numeric price is formatted with the
        // money decimal format into the rupees_value_format string.
        if(!TextUtils.isEmpty(item.getDisplayPrice())) {
            textView.append(item.getDisplayPrice());
        } else {
            textView.append(activity.getString(R.string.rupees_value_format,
                    product.clicklabs.jugnoo.utils.Utils.getMoneyDecimalFormat().format(item.getPrice())));
        }

        // The old price is shown only when present and not equal to the current price; for
        // example, price 120 with old price 150 gives the 120 price followed by a struck-out 150.
        if(item.getOldPrice() != null && !item.getOldPrice().equals(item.getPrice())){
            StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
            ForegroundColorSpan themeColorSpan = new ForegroundColorSpan(
                    ContextCompat.getColor(activity, R.color.theme_color));
            SpannableStringBuilder oldPriceSSB = new SpannableStringBuilder(
                    activity.getString(R.string.rupees_value_format,
                            product.clicklabs.jugnoo.utils.Utils.getMoneyDecimalFormat().format(item.getOldPrice())));
            oldPriceSSB.setSpan(strikethroughSpan, 0, oldPriceSSB.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            oldPriceSSB.setSpan(themeColorSpan, 0, oldPriceSSB.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.append("  ");
            textView.append(oldPriceSSB);
        }

        // Offer text is appended last on the same line as the prices.
        if (!TextUtils.isEmpty(item.getOfferText())) {
            ForegroundColorSpan themeColorSpan = new ForegroundColorSpan(
                    ContextCompat.getColor(activity, R.color.theme_color));
            SpannableStringBuilder offerSSB = new SpannableStringBuilder(item.getOfferText());
            offerSSB.setSpan(themeColorSpan, 0, offerSSB.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.append("  ");
            textView.append(offerSSB);
        }
    }


    /**
     * Implemented by the screen hosting the list; supplies the vendor state that gates the
     * quantity controls and receives every quantity change and category tap.
     */
    public interface Callback {
        MenusResponse.Vendor getVendor();
        /**
         * Returning true lets the adapter add at once; returning false means the implementer may
         * call callbackCheckForAdd.onCheckPassed later to complete the add.
         */
        boolean canAddItem(int itemPosition, Item item, CallbackCheckForAdd callbackCheckForAdd);
        void onItemAdded(int itemPosition, Item item, boolean isNewItemAdded);
        void onItemQuantityDecreased(int itemPosition, Item item);
        void onItemSelectionRequested(int itemPosition, Item item);
        void onCategoryClicked(Category category);
    }

    /**
     * Handed to canAddItem so a deferred approval can complete the add through addItem.
     */
    public interface CallbackCheckForAdd {
        void onCheckPassed(int itemPosition, Item item);
    }

    /**
     * Holds the header TextView for both subcategory names and the search section headings.
     */
    class SubCategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView subCategoryName;

        public SubCategoryViewHolder(View convertView, Context context) {
            super(convertView);
            subCategoryName = convertView.findViewById(R.id.tvSubCategoryName);
            subCategoryName.setTypeface(Fonts.medium((context)));
        }
    }

    /**
     * Row for one relevant category in search mode; taps are forwarded through onCategoryClicked.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout categoryLayout;
        public TextView categoryName;

        public CategoryViewHolder(View view) {
            super(view);
            categoryLayout = view.findViewById(R.id.relative);
            categoryName = view.findViewById(R.id.tvCategoryName);
        }
    }

    /**
     * Holds every control of an item row; the quantity, name and description texts get the regular
     * font once here instead of on each bind.
     */
    class MainViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public LinearLayout quantitySelectorLayout;
        private ImageView itemImage;
        private ImageView foodTypeImage;
        private ImageView minusImage;
        private ImageView plusImage;
        public TextView quantityText;
        private ImageView separatorImage;
        public TextView categoryNameText;
        public TextView descriptionText;

        public MainViewHolder(View convertView, Context context) {
            super(convertView);


            itemLayout = convertView.findViewById(R.id.relativeLayoutItem);
            quantitySelectorLayout = convertView.findViewById(R.id.linearLayoutQuantitySelector);
            itemImage = convertView.findViewById(R.id.ivItemImage);
            foodTypeImage = convertView.findViewById(R.id.imageViewFoodType);
            minusImage = convertView.findViewById(R.id.imageViewMinus);
            plusImage = convertView.findViewById(R.id.imageViewPlus);
            quantityText = convertView.findViewById(R.id.textViewQuantity);
            quantityText.setTypeface(Fonts.regular(context));
            categoryNameText = convertView.findViewById(R.id.textViewItemCategoryName);
            categoryNameText.setTypeface(Fonts.regular(context));
            descriptionText = convertView.findViewById(R.id.textViewAboutItemDescription);
            descriptionText.setTypeface(Fonts.regular(context));
            separatorImage = convertView.findViewById(R.id.saperatorImage);
        }
    }

    /**
     * Footer row appended after all other rows; onBindViewHolder only makes its layout visible.
     */
    class ViewHolderBlank extends RecyclerView.ViewHolder {
        public RelativeLayout blankLayout;

        public ViewHolderBlank(View view) {
            super(view);
            blankLayout = view.findViewById(R.id.relative);
        }
    }


}
