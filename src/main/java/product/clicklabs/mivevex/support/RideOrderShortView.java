/*
 * Fills one compact summary card for either a finished ride or a past order, using the same layout
 * for both. The constructor looks up every child view once and sets its font. bindData then fills
 * the views from whichever argument is non-null, giving ride data precedence. It shows the
 * start/end section for a ride or the order data section for an order. The visibility of the issue
 * row is fixed once, at construction, by extraLayoutVisible.
 */
package product.clicklabs.mivevex.support;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.CircleTransform;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.text.DecimalFormat;

import product.clicklabs.mivevex.R;
import product.clicklabs.jugnoo.datastructure.EndRideData;
import product.clicklabs.mivevex.datastructure.ProductType;
import product.clicklabs.mivevex.retrofit.model.HistoryResponse;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.mivevex.utils.DateOperations;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Utils;

public class RideOrderShortView {
	
	/**
	 * Supplies the fonts, the string resources and the Picasso instance used while binding.
	 */
	private Context context;

	private ImageView productTypeImage;
	private ImageView driverImage;
	private TextView driverNameView, driverCarNumberView, tripTotalView, tripTotalValueView, dateView, 
	startView, startValueView, endView, endValueView, statusView, orderAddressView, issueView;
	private RelativeLayout driverImageLayout;
	private RelativeLayout startEndLayout, issueLayout;
	private LinearLayout orderDataLayout;

	public RideOrderShortView(Context context, View view, boolean extraLayoutVisible) {
		this.context = context;
		initViews(view, extraLayoutVisible);
	}

	/**
	 * Every looked-up id must exist under rootView. A missing text view leaves findViewById
	 * returning null, and the setTypeface call after it then throws during construction.
	 */
	private void initViews(View rootView, boolean extraLayoutVisible) {
		productTypeImage = (ImageView) rootView.findViewById(R.id.imageViewProductType);
		driverImage = (ImageView) rootView.findViewById(R.id.imageViewDriver);

		driverNameView = (TextView) rootView.findViewById(R.id.textViewDriverName);
        driverNameView.setTypeface(Fonts.medium(context));
        driverCarNumberView = (TextView) rootView.findViewById(R.id.textViewDriverCarNumber);
        driverCarNumberView.setTypeface(Fonts.regular(context));
        tripTotalView = (TextView) rootView.findViewById(R.id.textViewTripTotal);
        tripTotalView.setTypeface(Fonts.medium(context));
        tripTotalValueView = (TextView) rootView.findViewById(R.id.textViewTripTotalValue);
        tripTotalValueView.setTypeface(Fonts.semiBold(context));
        dateView = (TextView) rootView.findViewById(R.id.textViewDate);
        dateView.setTypeface(Fonts.regular(context));
        startView = (TextView) rootView.findViewById(R.id.textViewStart);
        startView.setTypeface(Fonts.regular(context));
        startValueView = (TextView) rootView.findViewById(R.id.textViewStartValue);
        startValueView.setTypeface(Fonts.medium(context));
        endView = (TextView) rootView.findViewById(R.id.textViewEnd);
        endView.setTypeface(Fonts.regular(context));
        endValueView = (TextView) rootView.findViewById(R.id.textViewEndValue);
        endValueView.setTypeface(Fonts.medium(context));
        statusView = (TextView) rootView.findViewById(R.id.textViewStatus);
        statusView.setTypeface(Fonts.regular(context));
        orderAddressView = (TextView) rootView.findViewById(R.id.textViewOrderAddress);
        orderAddressView.setTypeface(Fonts.medium(context));
        issueView = (TextView) rootView.findViewById(R.id.textViewIssueWithRide);
        issueView.setTypeface(Fonts.regular(context));

		driverImageLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutDriverImage);
		startEndLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutStartEnd);
		issueLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutIssueWithRide);
		orderDataLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutOrderData);
		// bindData later changes only the issue row's text, never its visibility, so this choice
		// holds for the life of the view.
		if(extraLayoutVisible){
			issueLayout.setVisibility(View.VISIBLE);
		}
		else{
			issueLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * If both arguments are null, nothing is bound. The whole body sits inside one try, so any
	 * runtime exception is printed and the rest of the branch is skipped, which leaves the card
	 * partly filled.
	 */
	public void bindData(EndRideData endRideData, HistoryResponse.Datum order){
		try {
			DecimalFormat decimalFormat1 = new DecimalFormat("#.#");
			DecimalFormat decimalFormat2 = new DecimalFormat("#");


			if(endRideData != null) {
				//for driver data

				productTypeImage.setImageResource(production.robbet.customer.R.drawable.ic_auto_grey);

				issueView.setText(context.getString(production.robbet.customer.R.string.issue_with_the_recent_ride));

				driverNameView.setText(endRideData.driverName);
				driverCarNumberView.setText(endRideData.vehicleNumber);
				tripTotalView.setText(production.robbet.customer.R.string.trip_total);

				// An empty currency falls back to currencyFallback. Any other currency value is
				// passed to the formatter as it is.
				if ("".equalsIgnoreCase(endRideData.getCurrency())) {
					tripTotalValueView.setText(Utils.formatCurrencyAmount(endRideData.currencyFallback, endRideData.totalFare));
				} else {
					tripTotalValueView.setText(Utils.formatCurrencyAmount(endRideData.getCurrency(), endRideData.totalFare));
				}

				dateView.setText(context.getString(production.robbet.customer.R.string.date_colon_format, endRideData.getDate()));
				// append adds a space and the time to the label's existing text instead of
				// replacing it. A label reading "Start" becomes "Start 10:05", and binding the
				// same view again adds a second time after the first.
				startView.append(" " + endRideData.startTime);
				endView.append(" " + endRideData.endTime);
				startValueView.setText(endRideData.pickupAddress);
				endValueView.setText(endRideData.dropAddress);

				// The image is requested only for a non-empty URL. Otherwise driverImage keeps
				// whatever drawable it already shows.
				if (!"".equalsIgnoreCase(endRideData.driverImageUrl)) {
					// Using the smaller axis scale keeps the circular image square. With a scale
					// of 1.5 the image is 141 px wide inside a 144 px container, set below.
					float scale = Math.min(ASSL.xScale(), ASSL.yScale());
					RequestCreator requestCreator = Picasso.with(context).load(endRideData.driverImageUrl)
							.transform(new CircleTransform());
					int imageWidth = (int) (scale * 94f);
					requestCreator.resize(imageWidth, imageWidth).centerCrop().into(driverImage);
				}

				// The container width is set whether or not an image was loaded, which also
				// restores it if this view was earlier collapsed by the order branch.
				float scale = Math.min(ASSL.xScale(), ASSL.yScale());
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) driverImageLayout.getLayoutParams();
				layoutParams.width = (int) (scale * 96f);
				driverImageLayout.setLayoutParams(layoutParams);

				startEndLayout.setVisibility(View.VISIBLE);
				orderDataLayout.setVisibility(View.GONE);
			} else if(order != null){
				// for order data

				if (order.getProductType() == ProductType.FRESH.getOrdinal()) {
					productTypeImage.setImageResource(production.robbet.customer.R.drawable.ic_grocery_grey_vector);
				} else if (order.getProductType() == ProductType.MEALS.getOrdinal()) {
					productTypeImage.setImageResource(production.robbet.customer.R.drawable.ic_meals_grey);
				}  else if (order.getProductType() == ProductType.GROCERY.getOrdinal()) {
					productTypeImage.setImageResource(production.robbet.customer.R.drawable.ic_fresh_grey);
				}  else if (order.getProductType() == ProductType.MENUS.getOrdinal()) {
					productTypeImage.setImageResource(production.robbet.customer.R.drawable.ic_menus_grey);
				} else if (order.getProductType() == ProductType.DELIVERY_CUSTOMER.getOrdinal()) {
					productTypeImage.setImageResource(production.robbet.customer.R.drawable.ic_menus_grey);
				}else if (order.getProductType() == ProductType.PAY.getOrdinal()) {
					productTypeImage.setImageResource(production.robbet.customer.R.drawable.ic_pay_grey);
				}

				issueView.setText(context.getString(production.robbet.customer.R.string.issue_with_the_recent_order));

				// These two types show the order time, converted from UTC to local time, under the
				// order-date label with its colon removed. The other types show the expected
				// delivery date under the delivery-date label.
				if (order.getProductType() == ProductType.MENUS.getOrdinal() || order.getProductType() == ProductType.DELIVERY_CUSTOMER.getOrdinal()) {
					driverNameView.setText(context.getString(production.robbet.customer.R.string.order_date_colon).replace(":", ""));
					driverCarNumberView.setText(DateOperations.formatDateTime(DateOperations.utcToLocal(order.getOrderTime())));
				} else {
					driverNameView.setText(context.getString(production.robbet.customer.R.string.delivery_date));
					driverCarNumberView.setText(order.getExpectedDeliveryDate());
				}
				tripTotalView.setText(production.robbet.customer.R.string.order_total);
				// Unlike the ride branch, this ignores any currency field and puts the
				// money-formatted amount into the rupees format string.
				tripTotalValueView.setText(context.getString(production.robbet.customer.R.string.rupees_value_format, Utils.getMoneyDecimalFormat().format(order.getOrderAmount())));

				statusView.setText(order.getOrderStatus());
				// An unparsable or null color string is ignored here, so the status keeps its
				// previous text color.
				try {statusView.setTextColor(Color.parseColor(order.getOrderStatusColor()));} catch (Exception e) {}
				orderAddressView.setText(order.getDeliveryAddress());


				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) driverImageLayout.getLayoutParams();
				// Zero width collapses the driver image area for orders. The ride branch sets the
				// width back when the view is rebound with ride data.
				layoutParams.width = 0;
				driverImageLayout.setLayoutParams(layoutParams);

				startEndLayout.setVisibility(View.GONE);
				orderDataLayout.setVisibility(View.VISIBLE);
			}



		} catch(Exception e){
			// Only prints the trace, so a failed bind shows nothing to the user.
			e.printStackTrace();
		}

	}

	
}
