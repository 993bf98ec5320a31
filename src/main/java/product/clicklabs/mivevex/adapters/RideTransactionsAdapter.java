/*
 * Shows a customer's order and ride history in a RecyclerView, one row per HistoryResponse.Datum,
 * plus an optional trailing "show more" footer when the server reports more records than are
 * loaded. getItemCount, getItemViewType, isFooterPosition and getTransaction all treat the index
 * equal to the list size as the footer slot, so they must agree on that rule. onBindViewHolder
 * picks field labels, values, colours and icons by the datum's product type. It also rewires the
 * row and footer clicks to the Callback supplied by the host, which handles item taps and loading
 * the next page.
 */
package product.clicklabs.mivevex.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevo.pros.ui.adapters.ProsCatalogueAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.mivevex.datastructure.ProductType;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.mivevex.home.models.RideTypeValue;
import product.clicklabs.jugnoo.home.models.VehicleIconSet;
import product.clicklabs.mivevex.home.models.VehicleTypeValue;
import product.clicklabs.mivevex.retrofit.model.HistoryResponse;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.mivevex.utils.DateOperations;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;

import production.robbet.customer.R;

public class RideTransactionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Shared with the caller and read directly on every count and bind, so the caller appends new
	 * pages to this list and then calls setTotalCount or another notify method.
	 */
	private ArrayList<HistoryResponse.Datum> transactions;
	private Activity activity;
	/**
	 * Pattern "#.#" keeps at most one decimal place, so a distance of 3.46 is shown as "3.5" and
	 * 4.0 as "4".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("#.#");
	/**
	 * Pattern "#" drops the fraction entirely, so a ride time of 12.6 is shown as "13".
	 */
	private DecimalFormat integerFormat = new DecimalFormat("#");

	private int itemLayoutResId;
	/**
	 * Server-side total of history records; only used to decide whether the footer row exists.
	 */
	private int totalCount;
	private Callback callback;

	public RideTransactionsAdapter(ArrayList<HistoryResponse.Datum> transactions, Activity activity, int itemLayoutResId,
								   Callback callback, int totalCount) {
		this.transactions = transactions;
		this.activity = activity;
		this.itemLayoutResId = itemLayoutResId;
		this.callback = callback;
		this.totalCount = totalCount;
	}

	/**
	 * Refreshes the whole list because a change in totalCount can add or remove the footer row
	 * even when the transactions are unchanged.
	 */
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

		// Type 2 comes from getItemViewType for the footer position; every other type gets the
		// caller-chosen item layout.
		if (type == 2) {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_show_more, viewGroup, false);
			// The fixed width of 720 is set before ASSL.scaleView runs on the view, the same way
			// for both the footer and item layouts.
			view.setLayoutParams(new RecyclerView.LayoutParams(720, ViewGroup.LayoutParams.WRAP_CONTENT));
			ASSL.scaleView(view);
			return new ViewFooterHolder(view, activity);
		} else {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(itemLayoutResId, viewGroup, false);
			view.setLayoutParams(new RecyclerView.LayoutParams(720, ViewGroup.LayoutParams.WRAP_CONTENT));
			ASSL.scaleView(view);
			return new ViewHolder(view, activity);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Returns null for the footer position, so the row branch below is skipped and only the
		// footer branch can match.
		HistoryResponse.Datum datum = getTransaction(position);
		if(holder instanceof ViewHolder && datum != null) {
			ViewHolder viewHolder = (ViewHolder) holder;
			// The position is stored on the container so the click listener, created below, reads
			// the index of the latest bind rather than one captured in a closure.
			viewHolder.itemContainer.setTag(position);
			// Padding is restored on every bind because CustomCallback.onSuccess strips it to zero
			// after an image loads; with a scale of 1.5 this gives 18 pixels (the int cast
			// truncates).
			int padding = (int) (12 * ASSL.scale());
			viewHolder.productIcon.setPaddingRelative(padding, padding, padding, padding);
			// Reset to visible first because the AUTO branch may hide the amount, and a recycled
			// holder would otherwise keep that state for other product types.
			viewHolder.amountView.setVisibility(View.VISIBLE);
			if (datum.getProductType() == ProductType.AUTO.getOrdinal()) {
				viewHolder.statusLabel.setText(R.string.status_colon);
				viewHolder.idLabel.setText(R.string.id_colon);
				viewHolder.idValue.setText(String.valueOf(datum.getEngagementId()));
				viewHolder.fromLabel.setText(R.string.from_colon);
				viewHolder.fromValue.setText(datum.getPickupAddress());
				viewHolder.toLabel.setText(R.string.to_colon);
				viewHolder.toValue.setText(datum.getDropAddress());
				viewHolder.detailsLabel.setText(R.string.details_colon);
				viewHolder.amountView.setText(Utils.formatCurrencyAmount(datum.getCurrency(), datum.getAmount()));
				// Fare visibility follows the stored preference, which defaults to 1 (shown) when
				// it was never saved.
				viewHolder.amountView.setVisibility(Prefs.getInstance(activity).getInt("show_fare_in_ride_history", 1) == 1 ? View.VISIBLE : View.GONE);
				viewHolder.productIcon.setImageResource(R.drawable.ic_rides);
				viewHolder.productIcon.setBackgroundResource(R.drawable.circle_theme);

				// The bundled drawable set just above stays in place if icon selection or loading
				// throws; imageCallback clears the placeholder padding and background only when
				// the remote image loads.
				try {
					int icon = getRideIcon(datum.getVehicleType(), datum.getRideType(), datum.getIconSet());
					HomeUtil.loadVehicleIcon(activity, viewHolder.productIcon, datum.getHistoryIcon(), icon, false, viewHolder.imageCallback);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A value of 0 marks a ride that was not cancelled; any other value takes the
				// cancelled branch with a red fallback colour and no destination row.
				if(datum.getIsCancelledRide() == 0) {
					if (datum.getAutosStatusText() == null) {
						viewHolder.statusValue.setText(R.string.ride_compeleted);
					} else {
						viewHolder.statusValue.setText(datum.getAutosStatusText());
					}
					// Color.parseColor throws on a missing or malformed colour string, so the
					// catch supplies the default blue.
					try{
						viewHolder.statusValue.setTextColor(Color.parseColor(datum.getAutosStatusColor()));
					} catch (Exception e){
						viewHolder.statusValue.setTextColor(ContextCompat.getColor(activity, R.color.text_color_blue));
					}
					// Builds text such as "date, 3.5 km, 13 min", with the distance and minutes
					// formatted by the two DecimalFormat fields above.
					viewHolder.detailsValue.setText(datum.getDate()+", "+decimalFormat.format(datum.getDistance())+
							" "+ Utils.getDistanceUnitText(datum.getDistanceUnit())+", "+integerFormat.format(datum.getRideTime())+
							" "+activity.getString(R.string.min));

					viewHolder.toLayout.setVisibility(View.VISIBLE);

				} else {
					if (datum.getAutosStatusText() == null) {
						viewHolder.statusValue.setText(R.string.ride_cancelled);
					} else {
						viewHolder.statusValue.setText(datum.getAutosStatusText());
					}
					try{
						viewHolder.statusValue.setTextColor(Color.parseColor(datum.getAutosStatusColor()));
					} catch (Exception e){
						viewHolder.statusValue.setTextColor(ContextCompat.getColor(activity, R.color.text_color_red));
					}
					viewHolder.detailsValue.setText(datum.getDate());
					viewHolder.toLayout.setVisibility(View.GONE);
				}

			} else if(datum.getProductType() == ProductType.FRESH.getOrdinal()
					|| datum.getProductType() == ProductType.MEALS.getOrdinal()
					|| datum.getProductType() == ProductType.GROCERY.getOrdinal()
					|| datum.getProductType() == ProductType.MENUS.getOrdinal()
					|| datum.getProductType() == ProductType.DELIVERY_CUSTOMER.getOrdinal()
					|| datum.getProductType() == ProductType.PAY.getOrdinal()) {
				viewHolder.statusLabel.setText(R.string.status_colon);
				viewHolder.statusValue.setText(datum.getOrderStatus());
				try{
					viewHolder.statusValue.setTextColor(Color.parseColor(datum.getOrderStatusColor()));
				} catch (Exception e){
					viewHolder.statusValue.setTextColor(activity.getResources().getColor(R.color.text_color_blue));
				}
				viewHolder.idLabel.setText(R.string.id_colon);
				viewHolder.idValue.setText(String.valueOf(datum.getOrderId()));
				viewHolder.fromLabel.setText(R.string.address_colon);
				viewHolder.fromValue.setText(datum.getDeliveryAddress());
				viewHolder.detailsLabel.setText(R.string.details_colon);
				// MENUS and DELIVERY_CUSTOMER orders show the order time converted from UTC to
				// local time; the other delivery products show the expected date plus a
				// start-to-end time slot in AM/PM form.
				if(datum.getProductType() == ProductType.MENUS.getOrdinal() || datum.getProductType() == ProductType.DELIVERY_CUSTOMER.getOrdinal()){
					viewHolder.detailsValue.setText(DateOperations.formatDateTime(DateOperations.utcToLocal(datum.getOrderTime())));
				} else {
					viewHolder.detailsValue.setText(datum.getExpectedDeliveryDate()+", "+ DateOperations.convertToAmPmTime(datum.getStartTime(), false)+
							" - "+ DateOperations.convertToAmPmTime(datum.getEndTime(), false));
				}
				// Shows the discounted amount, not the plain amount used by the ride and feed
				// branches.
				viewHolder.amountView.setText(activity.getString(R.string.rupees_value_format, Utils.getMoneyDecimalFormat().format(datum.getDiscountedAmount())));

				// Each delivery-style product gets its own icon and circle background; FRESH and
				// GROCERY share the icon but differ in background.
				if(datum.getProductType() == ProductType.FRESH.getOrdinal()){
					viewHolder.productIcon.setImageResource(R.drawable.ic_groceries_new_vector);
					viewHolder.productIcon.setBackgroundResource(R.drawable.circle_grocery_new);
				} else if(datum.getProductType() == ProductType.MEALS.getOrdinal()){
					viewHolder.productIcon.setImageResource(R.drawable.ic_meals);
					viewHolder.productIcon.setBackgroundResource(R.drawable.circle_pink_meals_fab);
				} else if(datum.getProductType() == ProductType.GROCERY.getOrdinal()){
					viewHolder.productIcon.setImageResource(R.drawable.ic_groceries_new_vector);
					viewHolder.productIcon.setBackgroundResource(R.drawable.circle_green);
				} else if(datum.getProductType() == ProductType.MENUS.getOrdinal()){
					viewHolder.productIcon.setImageResource(R.drawable.ic_menus);
					viewHolder.productIcon.setBackgroundResource(R.drawable.circle_purple_menu_fab);
				} else if(datum.getProductType() == ProductType.DELIVERY_CUSTOMER.getOrdinal()){
					viewHolder.productIcon.setImageResource(R.drawable.ic_delivery_customer);
					viewHolder.productIcon.setBackgroundResource(R.drawable.circle_green_delivery_customer_fab);
				} else if(datum.getProductType() == ProductType.PAY.getOrdinal()){
					viewHolder.productIcon.setImageResource(R.drawable.ic_pay_grey);
					viewHolder.productIcon.setBackgroundResource(R.drawable.circle_yellow);
				}

				// These products have only one address, so the destination row is hidden and
				// toLabel and toValue are not set here.
				viewHolder.toLayout.setVisibility(View.GONE);

			} else if(datum.getProductType() == ProductType.PROS.getOrdinal()){
				viewHolder.statusLabel.setText(R.string.status_colon);
				// Only the text half of the status pair is used here; the colour comes from the
				// datum below.
				viewHolder.statusValue.setText((CharSequence) ProsCatalogueAdapter.getJobStatusTextAndColor(activity, datum.getJobStatus()).second);
				try{
					viewHolder.statusValue.setTextColor(Color.parseColor(datum.getOrderStatusColor()));
				} catch (Exception e){
					// When the server colour cannot be parsed, the datum's job status colour
					// resource is used instead.
					viewHolder.statusValue.setTextColor(ContextCompat.getColor(activity, datum.getJobStatusColor()));
				}
				viewHolder.idLabel.setText(R.string.id_colon);
				viewHolder.idValue.setText(String.valueOf(datum.getJobId()));
				viewHolder.fromLabel.setText(R.string.address_colon);
				viewHolder.fromValue.setText(datum.getJobAddress());
				viewHolder.detailsLabel.setText(R.string.details_colon);
				// The first element is appended to the job time in the details text; the second is
				// the amount, and an empty amount is shown as "-".
				Pair<String, String> pair = datum.getProductNameAndAmount();
                viewHolder.detailsValue.setText(DateOperations.formatJobTime(datum.getJobTime())
                        + ", " + pair.first);
                viewHolder.amountView.setText(!TextUtils.isEmpty(pair.second) ? Utils.formatCurrencyAmount(datum.getCurrency(), pair.second) : "-");

				viewHolder.productIcon.setImageResource(R.drawable.ic_pros_grey);
				// This is the image the row keeps, because it replaces the one set on the line
				// before.
				viewHolder.productIcon.setImageResource(R.drawable.ic_pros);
				viewHolder.productIcon.setBackgroundResource(R.drawable.circle_pink_pros_fab);

				viewHolder.toLayout.setVisibility(View.GONE);
			} else if(datum.getProductType() == ProductType.FEED.getOrdinal()){
				viewHolder.statusLabel.setText(R.string.status_colon);
				viewHolder.statusValue.setText(datum.getOrderStatus());
				try{
					viewHolder.statusValue.setTextColor(Color.parseColor(datum.getOrderStatusColor()));
				} catch (Exception e){
					viewHolder.statusValue.setTextColor(ContextCompat.getColor(activity, R.color.green_status));
				}
				viewHolder.idLabel.setText(R.string.id_colon);
				viewHolder.idValue.setText(String.valueOf(datum.getOrderId()));
				viewHolder.fromLabel.setText(R.string.from_colon);
				viewHolder.fromValue.setText(datum.getFromAddress());
				viewHolder.toLabel.setText(R.string.to_colon);
				viewHolder.toValue.setText(datum.getToAddress());
				viewHolder.detailsLabel.setText(R.string.created_at_colon);
				viewHolder.detailsValue.setText(DateOperations.formatDateTime(DateOperations.utcToLocal(datum.getCreatedAt())));
				// A zero amount leaves the amount text blank instead of showing a zero price.
				if(datum.getAmount() != 0) {
					viewHolder.amountView.setText(activity.getString(R.string.rupees_value_format, Utils.getMoneyDecimalFormat().format(datum.getAmount())));
				} else {
					viewHolder.amountView.setText("");
				}
				// The icon and background switch together on the delivery-customer flag in the
				// global user data.
				viewHolder.productIcon.setImageResource(Data.userData.isDeliveryCustomerEnabled()?R.drawable.ic_delivery_customer:R.drawable.ic_anywhere_fab);
				viewHolder.productIcon.setBackgroundResource(Data.userData.isDeliveryCustomerEnabled()?R.drawable.circle_green_delivery_customer_fab:R.drawable.circle_feed_grey_fab);
				viewHolder.toLayout.setVisibility(View.VISIBLE);
			}

			// Any exception thrown while reading the tag or running the callback is caught and
			// only printed, so a bad tap cannot crash the list.
			viewHolder.itemContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						int position = (int) v.getTag();
						callback.onItemClick(position, getTransaction(position));
					} catch (Exception e){
						e.printStackTrace();
					}
				}
			});
		}
		else if(holder instanceof ViewFooterHolder){
			ViewFooterHolder viewFooterHolder = (ViewFooterHolder) holder;
			// The footer's only action is to ask the host for the next page; the adapter does not
			// load data itself.
			viewFooterHolder.showMoreLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onShowMore();
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		// A null or empty list yields 0 items, so no lone footer is shown even when totalCount is
		// positive.
		if (transactions != null && transactions.size() != 0){
			// Adds one extra slot for the footer only while fewer records are loaded than the
			// total, for example 10 loaded of 25 gives 11 items.
			if(totalCount > transactions.size()){
				return transactions.size() + 1;
			}
			return transactions.size();
		}
		return 0;
	}

	// 2 is the "show more" footer, 1 a transaction row
	@Override
	public int getItemViewType(int position) {
		if (isFooterPosition(position))
			return 2;
		return 1;
	}

	private boolean isFooterPosition(int position){
		// The footer sits exactly one past the last transaction, so with 10 transactions position
		// 10 is the footer.
		if(position == transactions.size()){
			return true;
		}
		return false;
	}

	/**
	 * Returns null for the footer slot so callers can tell a footer position from a data row.
	 */
	private HistoryResponse.Datum getTransaction(int position) {
		if (isFooterPosition(position))
			return null;
		else
			return transactions.get(position);
	}

	/**
	 * A non-empty server icon set takes priority over the vehicle and ride type codes; otherwise
	 * pool rides on autos, bikes and taxis share one pool icon, and any unmatched vehicle falls
	 * back to the generic rides icon.
	 */
	private int getRideIcon(int vehicle, int rideType, String iconSet) {
		int icon;
		if (!TextUtils.isEmpty(iconSet)) {
			icon = HomeUtil.getVehicleIconSet(iconSet).getIconInvoice();
		} else if (vehicle == VehicleTypeValue.AUTOS.getOrdinal()) {
			if (rideType == RideTypeValue.POOL.getOrdinal()) {
				icon = R.drawable.ic_pool_white;
			} else {
				icon = R.drawable.ic_rides;
			}
		} else if (vehicle == VehicleTypeValue.BIKES.getOrdinal()) {
			if (rideType == RideTypeValue.POOL.getOrdinal()) {
				icon = R.drawable.ic_pool_white;
			} else {

				icon = R.drawable.ic_bike_white;
			}
		} else if (vehicle == VehicleTypeValue.TAXI.getOrdinal()) {
			if (rideType == RideTypeValue.POOL.getOrdinal()) {
				icon = R.drawable.ic_pool_white;
			} else {
				icon = R.drawable.ic_car_white;
			}
		} else if (vehicle == VehicleTypeValue.HELICOPTER.getOrdinal()) {
			icon = R.drawable.ic_copter_white;
		} else if (vehicle == VehicleTypeValue.ERICKSHAW.getOrdinal()) {
			icon = R.drawable.ic_erickshaw_white;
		} else if (vehicle == VehicleTypeValue.TRANSPORT.getOrdinal() || VehicleIconSet.TRANSPORT.getName().equalsIgnoreCase(iconSet)) {
			icon = R.drawable.ic_transport_white;
		} else {
			icon = R.drawable.ic_rides;
		}

		return icon;
	}

	/**
	 * Implemented by the host screen: onShowMore is triggered by the footer, and onItemClick
	 * receives the tapped row's position and its datum.
	 */
	public interface Callback {
		void onShowMore();
		void onItemClick(int position, HistoryResponse.Datum transaction);
	}


	/**
	 * Looks up every row view once at creation and fixes its typeface, so binds only change text,
	 * colours, images and visibility.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		public TextView statusLabel, statusValue, idLabel, idValue, fromLabel, fromValue, toLabel,
		   toValue,  detailsLabel, detailsValue, amountView;
		public ImageView productIcon, statusIcon;
		public RelativeLayout toLayout;
		public CustomCallback imageCallback;
		public RelativeLayout itemContainer;

		public ViewHolder(View view, Activity activity) {
			super(view);
			statusLabel = (TextView) view.findViewById(product.clicklabs.mivevex.R.id.textViewStatus);
			statusLabel.setTypeface(Fonts.regular(activity));
			statusValue = (TextView) view.findViewById(product.clicklabs.mivevex.R.id.textViewStatusValue);
			statusValue.setTypeface(Fonts.regular(activity));
			idLabel = (TextView) view.findViewById(product.clicklabs.mivevex.R.id.textViewId);
			idLabel.setTypeface(Fonts.regular(activity));
			idValue = (TextView) view.findViewById(product.clicklabs.mivevex.R.id.textViewIdValue);
			idValue.setTypeface(Fonts.regular(activity));
			fromLabel = (TextView) view.findViewById(product.clicklabs.mivevex.R.id.textViewFrom);
			fromLabel.setTypeface(Fonts.regular(activity));
			fromValue = (TextView) view.findViewById(product.clicklabs.mivevex.R.id.textViewFromValue);
			fromValue.setTypeface(Fonts.regular(activity));
			toLabel = (TextView) view.findViewById(product.clicklabs.mivevex.R.id.textViewTo);
			toLabel.setTypeface(Fonts.regular(activity));
			toValue = (TextView) view.findViewById(product.clicklabs.mivevex.R.id.textViewToValue);
			toValue.setTypeface(Fonts.regular(activity));
			detailsLabel = (TextView) view.findViewById(product.clicklabs.mivevex.R.id.textViewDetails);
			detailsLabel.setTypeface(Fonts.regular(activity));
			detailsValue = (TextView) view.findViewById(product.clicklabs.mivevex.R.id.textViewDetailsValue);
			detailsValue.setTypeface(Fonts.regular(activity));
			amountView = (TextView) view.findViewById(product.clicklabs.mivevex.R.id.textViewAmount);
			amountView.setTypeface(Fonts.medium(activity));

			productIcon = (ImageView) view.findViewById(product.clicklabs.mivevex.R.id.imageViewProductType);

			// The row container comes from a different package's R class than the other views, and
			// it is the view that carries the position tag and click listener.
			itemContainer = (RelativeLayout) view.findViewById(com.brivevik.R.id.relative);

			toLayout = (RelativeLayout) view.findViewById(product.clicklabs.mivevex.R.id.relativeLayoutTo);

			statusIcon = (ImageView) view.findViewById(product.clicklabs.mivevex.R.id.iv_order_status_icon);

			// Each holder owns a single callback tied to its productIcon, passed to every icon
			// load for that row.
			imageCallback = new CustomCallback(productIcon);
		}
	}

	/**
	 * Holds the "show more" row; its click target is wired during binding, not here.
	 */
	public class ViewFooterHolder extends RecyclerView.ViewHolder {
		public TextView showMoreText;
		public RelativeLayout showMoreLayout;

		public ViewFooterHolder(View view, Activity activity) {
			super(view);
			showMoreLayout = (RelativeLayout) view.findViewById(product.clicklabs.mivevex.R.id.relativeLayoutShowMore);
			showMoreText = (TextView) view.findViewById(product.clicklabs.mivevex.R.id.textViewShowMore);
			showMoreText.setTypeface(Fonts.regular(activity));
			showMoreText.setText(activity.getResources().getString(R.string.show_more));
		}
	}

	/**
	 * Picasso load listener that, on success, removes the padding and circle background the bind
	 * put in place so the loaded image fills the icon view.
	 */
	private class CustomCallback implements com.squareup.picasso.Callback {

		private ImageView imageView;

		private CustomCallback(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onSuccess() {
			if (imageView != null) {
				imageView.setPaddingRelative(0, 0, 0, 0);
				imageView.setBackground(null);
			}
		}

		/**
		 * On failure nothing changes, so the drawable, padding and background set during binding
		 * remain visible.
		 */
		@Override
		public void onError() {

		}
	}
}
