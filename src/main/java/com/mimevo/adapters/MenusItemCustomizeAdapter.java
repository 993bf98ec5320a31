/*
 * Builds the customization list for one menu item and tracks what the user picks as an
 * ItemSelected. setItem flattens the item into customizeOptions: index 0 is a marker for the item
 * row (view type 0), then each customize group gets a header marker (type 1) followed by its own
 * option objects (type 2). The same call starts the selection at quantity 1, preselects the first
 * option of each single-choice group, and reports the result through the callback. A tap on an
 * option edits that selection and recalculates the price with Item.calculateItemPrice. The plus
 * and minus buttons change the quantity and tell the callback.
 */
package com.mimevo.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevo.dialogs.ReviewImagePagerDialog;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.menus.CustomizeItem;
import com.mimevo.retrofit.model.menus.CustomizeItemSelected;
import com.mimevo.retrofit.model.menus.CustomizeOption;
import com.mimevo.retrofit.model.menus.Item;
import com.mimevo.retrofit.model.menus.ItemSelected;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Utils;

import production.robbet.customer.R;

public class MenusItemCustomizeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Activity activity;
	private Callback callback;
	private Item item;
	/**
	 * Flat row list that mixes new marker objects with the item's own CustomizeOption objects.
	 * getItemViewType and onBindViewHolder tell rows apart only by their isItem and
	 * isCustomizeItem flags.
	 */
	private ArrayList<CustomizeOption> customizeOptions;

	/**
	 * The live selection; getSelection hands out this same object, so later taps also change what
	 * callers hold.
	 */
	private ItemSelected itemSelected;

	public MenusItemCustomizeAdapter(Activity activity, Item item, Callback callback) {
		this.activity = activity;
		this.callback = callback;
		customizeOptions = new ArrayList<>();
		// setItem calls callback.onSelectionChanged, so callback must be non-null before this
		// call.
		setItem(item);
	}

	/**
	 * Replaces the item and throws away the previous selection, quantity included. item and its
	 * getCustomizeItems list must be non-null.
	 */
	public void setItem(Item item){
		this.item = item;
		this.itemSelected = new ItemSelected();
		itemSelected.setItemId(item.getRestaurantItemId());
		itemSelected.setQuantity(1);

		customizeOptions.clear();
		// A marker with isItem set to 1 stands in for the item row at index 0, which lets the
		// first option row always read a row above itself.
		CustomizeOption customizeOptionItem = new CustomizeOption();
		customizeOptionItem.setIsItem(1);
		customizeOptions.add(customizeOptionItem);

		double totalPriceCalculated = item.getPrice();

		for(int i=0; i<item.getCustomizeItems().size(); i++){
			CustomizeItem customizeItem = item.getCustomizeItems().get(i);

			CustomizeOption customizeOption = new CustomizeOption();
			customizeOption.setIsCustomizeItem(1);
			// The header stores the group's index so getCustomizeItem can find the group again
			// when the row is bound.
			customizeOption.setCustomizeItemPos(i);
			customizeOptions.add(customizeOption);

			CustomizeItemSelected customizeItemSelected = null;
			// Only single-choice groups (isCheckBox 0) get a starting selection; check-box groups
			// add nothing here.
			if(customizeItem.getIsCheckBox() == 0) {
				customizeItemSelected = new CustomizeItemSelected(customizeItem.getCustomizeId());
			}

			// The group's own option objects go into the list and are changed in place: each takes
			// the group's multi-select flag and its index.
			for(CustomizeOption item1 : customizeItem.getCustomizeOptions()){
				item1.setIsMultiSelect(customizeItem.getIsCheckBox());
				item1.setCustomizeItemPos(i);
				customizeOptions.add(item1);

				if(customizeItemSelected != null) {
					double forcedItemPrice = 0d;
					// Only the first option of a single-choice group is preselected and charged.
					// For example, base price 100 and a required group priced 20 and 30 gives a
					// start total of 120; an optional group adds 0.
					if ((customizeItem.getIsCheckBox() == 0) && (customizeItemSelected.getCustomizeOptions().size() == 0)) {
						customizeItemSelected.getCustomizeOptions().add(item1.getCustomizeOptionId());
						forcedItemPrice = item1.getCustomizePrice();
					}
					totalPriceCalculated += forcedItemPrice;
				}
			}

			if(customizeItemSelected != null){
				itemSelected.getCustomizeItems().add(customizeItemSelected);
			}
		}

		itemSelected.setTotalPrice(totalPriceCalculated);
		callback.onSelectionChanged(itemSelected);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder;


		// View types match getItemViewType: 0 is the item row, 1 a group header, 2 an option. Any
		// other value throws.
		if (viewType == 0) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.list_item_menus_item, parent, false);
			v.setLayoutParams(new RecyclerView.LayoutParams(
					RecyclerView.LayoutParams.MATCH_PARENT,
					RecyclerView.LayoutParams.WRAP_CONTENT));
			ASSL.scaleView(v);

			viewHolder = new ViewHolderItem(v, activity);
		} else if (viewType == 1) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.list_item_menus_subcategory, parent, false);
			v.setLayoutParams(new RecyclerView.LayoutParams(
					RecyclerView.LayoutParams.MATCH_PARENT,
					RecyclerView.LayoutParams.WRAP_CONTENT));
			ASSL.scaleView(v);

			viewHolder = new ViewHolderCustomizeItem(v, activity);
		} else if(viewType == 2){
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.list_item_customize_option_item, parent, false);
			v.setLayoutParams(new RecyclerView.LayoutParams(
					RecyclerView.LayoutParams.MATCH_PARENT,
					RecyclerView.LayoutParams.WRAP_CONTENT));

			ASSL.scaleView(v);
			viewHolder = new ViewHolderCustomizeOption(v, activity);
		}

		else {
			throw new RuntimeException("there is no type that matches the type "
					+ viewType + " + make sure your using types correctly");
		}

		return viewHolder;
	}

	@Override
	public int getItemViewType(int position) {
		if (customizeOptions.get(position).getIsItem() == 1) {
			return 0;
		} else if(customizeOptions.get(position).getIsCustomizeItem() == 1){
			return 1;
		} else {
			return 2;
		}
	}


	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holderMain, int position) {
		final CustomizeOption customizeOption = customizeOptions.get(position);
		if (holderMain instanceof ViewHolderItem) {
			ViewHolderItem holder = (ViewHolderItem) holderMain;

			holder.foodTypeImage.setImageResource(item.getIsVeg() == 1 ? R.drawable.veg : R.drawable.nonveg);
			holder.foodTypeImage.setVisibility(item.isShowFoodType() ? View.VISIBLE : View.GONE);

			holder.categoryName.setText(item.getItemName());

			holder.categoryName.setMinimumHeight((int) (ASSL.yScale() * 70));

			int quantity = itemSelected.getQuantity();
			holder.quantityText.setText(String.valueOf(quantity));

			holder.plusButton.setImageResource(R.drawable.ic_plus_dark_selector);
			holder.quantitySelector.setVisibility(View.VISIBLE);

			// Zero quantity shows only the themed plus button, with no minus or count.
			if (quantity == 0) {
				holder.plusButton.setImageResource(R.drawable.ic_plus_theme_selector);
				holder.minusButton.setVisibility(View.GONE);
				holder.quantityText.setVisibility(View.GONE);
			} else {
				holder.minusButton.setVisibility(View.VISIBLE);
				holder.quantityText.setVisibility(View.VISIBLE);
			}

			holder.descriptionText.setText(item.getItemDetails());
			holder.descriptionText.setVisibility(!TextUtils.isEmpty(item.getItemDetails()) ? View.VISIBLE : View.GONE);

			// When the vendor is closed or marked not available, the quantity controls are hidden,
			// so the quantity cannot be changed.
			if(activity instanceof FreshActivity
					&& ((FreshActivity) activity).getVendor() != null
					&& ((1 == ((FreshActivity) activity).getVendor().getClosed()) || (((FreshActivity) activity).getVendor().getAvailable() == 0))){
				holder.quantitySelector.setVisibility(View.GONE);
			}

			try {
				if (TextUtils.isEmpty(item.getItemImage())
						&& TextUtils.isEmpty(item.getItemImageCompressed())) {
					holder.itemImage.setVisibility(View.GONE);
				} else {
					holder.itemImage.setVisibility(View.VISIBLE);
					String url;
					// The compressed image is preferred for the thumbnail; the full image URL is
					// used only when no compressed one exists.
					if(!TextUtils.isEmpty(item.getItemImageCompressed())){
						url = item.getItemImageCompressed();
					} else{
						url = item.getItemImage();
					}
					Picasso.with(activity)
							.load(url)
							.placeholder(R.drawable.ic_fresh_item_placeholder)
							.fit().centerCrop()
							.error(R.drawable.ic_fresh_item_placeholder)
							.into(holder.itemImage);
				}
			} catch (Exception e) {
				e.printStackTrace();
				holder.itemImage.setVisibility(View.GONE);
			}


			holder.minusButton.setTag(position);
			holder.plusButton.setTag(position);

			View.OnClickListener plusClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Allows an increase only while the item's total quantity plus this
						// selection stays under 50. Example: a total of 45 with quantity 4 gives
						// 49, so quantity becomes 5; at quantity 5 the sum is 50, and the toast is
						// shown instead.
						if (item.getTotalQuantity() + itemSelected.getQuantity() < 50) {
							itemSelected.setQuantity(itemSelected.getQuantity() + 1);
							notifyDataSetChanged();
							callback.onSelectionChanged(itemSelected);

							callback.onQuantityIncreased();
						} else {
							Utils.showToast(activity, activity.getString(R.string.order_quantity_limited));
						}
					} catch (Exception e) {

					}
				}
			};
			holder.plusButton.setOnClickListener(plusClickListener);

			holder.minusButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The quantity never goes below 1 here. At 1, the callback gets
						// intendedToDelete true and the quantity is left unchanged.
						if (itemSelected.getQuantity() > 1) {
							itemSelected.setQuantity(itemSelected.getQuantity() - 1);
							notifyDataSetChanged();
							callback.onSelectionChanged(itemSelected);
							callback.onQuantityDecreased(false);
						} else{
							callback.onQuantityDecreased(true);
						}
					} catch (Exception e) {

					}
				}
			});

			holder.itemImage.setTag(position);
			holder.itemImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The full-size viewer opens only from the uncompressed URL, even when the
						// thumbnail came from the compressed one.
						if(item != null && !TextUtils.isEmpty(item.getItemImage())) {
							ReviewImagePagerDialog.newInstanceWithImageUrl(0, item.getItemImage())
									.show(activity.getFragmentManager(), ReviewImagePagerDialog.class.getSimpleName());
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});


		}

		else if (holderMain instanceof ViewHolderCustomizeItem) {
			ViewHolderCustomizeItem holder = (ViewHolderCustomizeItem) holderMain;

			CustomizeItem customizeItem = getCustomizeItem(customizeOption);

			holder.subCategoryName.setText("");
			StyleSpan sBold = new StyleSpan(Typeface.BOLD);

			SpannableStringBuilder strBuilder = new SpannableStringBuilder(customizeItem.getCustomizeItemName().toUpperCase());
			strBuilder.setSpan(sBold, 0, strBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			holder.subCategoryName.append(strBuilder);

			holder.subCategoryName.append(" ");

			// The label after the group name depends on isCheckBox: 1 shows the optional text and
			// 0 the required text.
			holder.subCategoryName.append(customizeItem.getIsCheckBox() == 1 ? activity.getString(R.string.optional_bracket) : activity.getString(R.string.required_bracket));

		}


		else if (holderMain instanceof ViewHolderCustomizeOption) {
			ViewHolderCustomizeOption holder = (ViewHolderCustomizeOption) holderMain;

			// position-1 is always valid for an option row, because option rows come after a group
			// header and index 0 is the item row.
			CustomizeOption prevCustomizeOption = customizeOptions.get(position-1);
			CustomizeOption nextCustomizeOption;
			if(position < customizeOptions.size()-1){
				nextCustomizeOption = customizeOptions.get(position+1);
			} else{
				nextCustomizeOption = null;
			}

			LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) holder.cardView.getLayoutParams();

			// Margins are scaled by ASSL. The top margin is +6 after a header and -6 after another
			// option, so cards in a group sit close together. The bottom margin is 25 for the last
			// row, 6 before the next header, and -8 between options of one group, where the
			// separator is shown.
			int topMargin = (prevCustomizeOption.getIsCustomizeItem() == 1) ? (int)(6*ASSL.yScale()) : -(int)(6*ASSL.yScale());
			int bottomMargin;
			if(nextCustomizeOption == null){
				holder.separator.setVisibility(View.GONE);
				bottomMargin = (int)(25*ASSL.yScale());
			}
			else if(nextCustomizeOption.getIsCustomizeItem() == 1){
				holder.separator.setVisibility(View.GONE);
				bottomMargin = (int)(6*ASSL.yScale());
			}
			else{
				holder.separator.setVisibility(View.VISIBLE);
				bottomMargin = -(int)(8*ASSL.yScale());
			}

			llp.setMargins((int)(25*ASSL.xScale()), topMargin, (int)(25*ASSL.xScale()), bottomMargin);
			// Start and end margins are set as well as left and right, so the side spacing also
			// holds in right-to-left layouts.
			llp.setMarginStart((int)(25*ASSL.xScale()));
			llp.setMarginEnd((int)(25*ASSL.xScale()));

			holder.cardView.setLayoutParams(llp);



			holder.optionName.setText(customizeOption.getCustomizeOptionName());

			// A price of zero or less shows an empty price text rather than a zero amount.
			if (customizeOption.getCustomizePrice() > 0) {
				holder.optionPrice.setText(activity.getString(R.string.rupees_value_format,
						Utils.getMoneyDecimalFormat().format(customizeOption.getCustomizePrice())));
			} else {
				holder.optionPrice.setText("");
			}

			CustomizeItemSelected customizeItemSelected = item.getCustomizeItemSelected(getCustomizeItem(customizeOption), false, itemSelected);
			if (customizeItemSelected.getCustomizeOptions().contains(customizeOption.getCustomizeOptionId())) {
				holder.optionImage.setImageResource(customizeOption.getIsMultiSelect() == 1 ? R.drawable.checkbox_signup_checked : R.drawable.ic_radio_button_selected);
			} else {
				holder.optionImage.setImageResource(customizeOption.getIsMultiSelect() == 1 ? R.drawable.check_box_unchecked : R.drawable.ic_radio_button_normal);
			}

			holder.cardView.setTag(position);
			holder.cardView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						int position = (int) v.getTag();
						CustomizeOption customizeOption = customizeOptions.get(position);
						CustomizeItem customizeItem = getCustomizeItem(customizeOption);
						CustomizeItemSelected customizeItemSelected = item.getCustomizeItemSelected(customizeItem, true, itemSelected);
						// Multi-select options toggle in or out of the group's selection. A
						// single-choice option replaces the group's selection, and tapping the
						// option already chosen changes nothing, so a required group never becomes
						// empty.
						if (customizeOption.getIsMultiSelect() == 1) {
							if (customizeItemSelected.getCustomizeOptions().contains(customizeOption.getCustomizeOptionId())) {
								customizeItemSelected.getCustomizeOptions().remove(customizeOption.getCustomizeOptionId());
							} else {
								customizeItemSelected.getCustomizeOptions().add(customizeOption.getCustomizeOptionId());
							}
						} else {
							if (!customizeItemSelected.getCustomizeOptions().contains(customizeOption.getCustomizeOptionId())) {
								customizeItemSelected.getCustomizeOptions().clear();
								customizeItemSelected.getCustomizeOptions().add(customizeOption.getCustomizeOptionId());
							}
						}
						// The price is recalculated and reported before the redraw, so the
						// callback sees the new total at once.
						updatePrice();
						notifyDataSetChanged();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});



		}

	}

	@Override
	public int getItemCount() {
		return customizeOptions == null ? 0 : customizeOptions.size();
	}

	class ViewHolderCustomizeItem extends RecyclerView.ViewHolder {

		public TextView subCategoryName;

		public ViewHolderCustomizeItem(View itemView, Context context) {
			super(itemView);
			subCategoryName = (TextView) itemView.findViewById(product.clicklabs.mivevex.R.id.tvSubCategoryName);
			subCategoryName.setTypeface(Fonts.medium(context));
		}
	}

	class ViewHolderCustomizeOption extends RecyclerView.ViewHolder {

		public CardView cardView;
		private ImageView optionImage;
		private View separator;
		public TextView optionName, optionPrice;

		public ViewHolderCustomizeOption(View itemView, Context context) {
			super(itemView);
			cardView = (CardView) itemView.findViewById(product.clicklabs.mivevex.R.id.cvRoot);
			optionImage = (ImageView) itemView.findViewById(product.clicklabs.mivevex.R.id.ivCustomizeOptionItem);
			separator = (View) itemView.findViewById(product.clicklabs.mivevex.R.id.vSep);
			optionName = (TextView) itemView.findViewById(product.clicklabs.mivevex.R.id.tvCustomizeOptionItemName);
			optionName.setTypeface(Fonts.regular(context));
			optionPrice = (TextView) itemView.findViewById(product.clicklabs.mivevex.R.id.tvCustomizeOptionItemPrice);
			optionPrice.setTypeface(Fonts.regular(context));
		}
	}

	class ViewHolderItem extends RecyclerView.ViewHolder {
		public RelativeLayout itemLayout;
		public LinearLayout quantitySelector;
		private ImageView foodTypeImage, itemImage, separatorImage, minusButton, plusButton;
		public TextView categoryName, quantityText, descriptionText;


		public ViewHolderItem(View itemView, Context context) {
			super(itemView);
			itemLayout = (RelativeLayout) itemView.findViewById(product.clicklabs.mivevex.R.id.relativeLayoutItem);
			quantitySelector = (LinearLayout) itemView.findViewById(product.clicklabs.mivevex.R.id.linearLayoutQuantitySelector);
			itemImage = (ImageView) itemView.findViewById(product.clicklabs.mivevex.R.id.ivItemImage);
			foodTypeImage = (ImageView) itemView.findViewById(product.clicklabs.mivevex.R.id.imageViewFoodType);
			separatorImage = (ImageView) itemView.findViewById(product.clicklabs.mivevex.R.id.saperatorImage);
			separatorImage.setVisibility(View.GONE);
			minusButton = (ImageView) itemView.findViewById(product.clicklabs.mivevex.R.id.imageViewMinus);
			plusButton = (ImageView) itemView.findViewById(product.clicklabs.mivevex.R.id.imageViewPlus);
			quantityText = (TextView) itemView.findViewById(product.clicklabs.mivevex.R.id.textViewQuantity);
			quantityText.setTypeface(Fonts.regular(context));
			categoryName = (TextView) itemView.findViewById(product.clicklabs.mivevex.R.id.textViewItemCategoryName);
			categoryName.setTypeface(Fonts.regular(context), Typeface.BOLD);
			descriptionText = (TextView) itemView.findViewById(product.clicklabs.mivevex.R.id.textViewAboutItemDescription);
			descriptionText.setTypeface(Fonts.regular(context));

			categoryName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		}
	}

	/**
	 * Finds the option's group through the index that setItem stored on it; header markers also
	 * carry this index.
	 */
	private CustomizeItem getCustomizeItem(CustomizeOption customizeOption){
		return item.getCustomizeItems().get(customizeOption.getCustomizeItemPos());
	}

	/**
	 * Unlike setItem, which sums the base price and the preselected prices itself, this asks the
	 * Item to price the whole current selection.
	 */
	private void updatePrice(){
		itemSelected.setTotalPrice(item.calculateItemPrice(itemSelected));
		callback.onSelectionChanged(itemSelected);
	}


	public interface Callback{
		void onSelectionChanged(ItemSelected itemSelected);
		void onQuantityIncreased();
		/**
		 * intendedToDelete is true only when minus is pressed at quantity 1, where the adapter
		 * itself leaves the quantity unchanged.
		 */
		void onQuantityDecreased(boolean intendedToDelete);
	}

	public ItemSelected getSelection(){
		return itemSelected;
	}

	public Item getItem(){
		return item;
	}

}
