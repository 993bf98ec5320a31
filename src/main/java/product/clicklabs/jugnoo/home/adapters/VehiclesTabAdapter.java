/*
 * Renders a horizontal strip of vehicle options, one row per Region, and turns row taps into
 * vehicle selection on the hosting HomeActivity. At bind time each row compares its region with
 * the region currently selected in the ride options fragment, and that comparison drives the
 * colours, icon, offer tag and info icon. The showFares flag is passed once into the constructor
 * and then steers row height, the position of the selection indicator, and the visibility of fare
 * and ETA text. Each row's width is recomputed from the item count on every bind.
 */
package product.clicklabs.jugnoo.home.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevo.analytics.GAUtils;
import com.mimevo.utils.DiscountedFareTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.home.dialogs.VehicleFareEstimateDialog;
import product.clicklabs.mivevex.home.models.Region;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;

import production.robbet.customer.R;

public class VehiclesTabAdapter extends RecyclerView.Adapter {
	private ArrayList<Region> regions = new ArrayList<>();
	private HomeActivity activity;
	/**
	 * Created once in the constructor and shared by every row, so each fare-estimate tap reuses
	 * the same dialog object.
	 */
	private VehicleFareEstimateDialog fareEstimateDialog;
	private boolean showFares;
	public VehiclesTabAdapter(HomeActivity activity, ArrayList<Region> regions, boolean showFares) {
		this.regions = regions;
		this.activity = activity;
		this.showFares = showFares;
		fareEstimateDialog = new VehicleFareEstimateDialog();
	}

	/**
	 * Looks up the row views once and sets their fonts. The showFares value must match the
	 * adapter's flag so this layout change agrees with the visibility chosen in bindViewHolder.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
		public RelativeLayout container;
		public ImageView separatorView, vehicleImage,surgeImage, selectedImage;
		public TextView nameView, etaView, fareView;
		public DiscountedFareTextView fareStrikeView;
		public TextView offerTagView;

		public ViewHolder(View itemView, Activity activity, boolean showFares) {
			super(itemView);

			container = (RelativeLayout) itemView.findViewById(com.brivevik.R.id.relative);
			separatorView = (ImageView) itemView.findViewById(product.clicklabs.jugnoo.R.id.imageViewSep);
			vehicleImage = (ImageView) itemView.findViewById(product.clicklabs.jugnoo.R.id.imageViewTab);
			surgeImage = (ImageView) itemView.findViewById(product.clicklabs.jugnoo.R.id.imageViewMultipleSurge);
			selectedImage = (ImageView) itemView.findViewById(R.id.imageViewSelected);
			nameView = (TextView) itemView.findViewById(product.clicklabs.jugnoo.R.id.textViewVehicleName);
			nameView.setTypeface(Fonts.medium(activity), Typeface.BOLD);
			etaView = (TextView) itemView.findViewById(product.clicklabs.jugnoo.R.id.tvETA);
			etaView.setTypeface(Fonts.regular(activity));
			fareView = (TextView) itemView.findViewById(product.clicklabs.jugnoo.R.id.tvVehicleFare);
			fareView.setTypeface(Fonts.regular(activity));
			offerTagView = (TextView) itemView.findViewById(product.clicklabs.jugnoo.R.id.tvOfferTag);
			offerTagView.setTypeface(Fonts.medium(activity));
			fareStrikeView = (DiscountedFareTextView) itemView.findViewById(product.clicklabs.jugnoo.R.id.tvVehicleFareStrike);
			fareStrikeView.setTypeface(Fonts.medium(activity));

			// The fare and ETA container, used only as the anchor for the BELOW rule.
			View v = itemView.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutContainer);
			if (showFares) {
				// place the selection indicator below the fare container instead of at the bottom
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selectedImage.getLayoutParams();
				layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layoutParams.addRule(RelativeLayout.BELOW, v.getId());
				selectedImage.setLayoutParams(layoutParams);
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		bindViewHolder((ViewHolder) holder, position);
	}

	public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_vehicle, parent, false);
		// Without fares a row gets a fixed height of 125 before ASSL.scaleView runs. The
		// WRAP_CONTENT width is only provisional, because bindViewHolder overwrites it with
		// computeItemWidth().
		v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, showFares ? RecyclerView.LayoutParams.WRAP_CONTENT : 125));
		ASSL.scaleView(v);
		return new ViewHolder(v, activity, showFares);
	}

	/**
	 * Fills one row from regions.get(position) and installs its tap handler. The row counts as
	 * selected only if operator ID, vehicle type and region ID all equal those of the fragment's
	 * selected region.
	 */
	public void bindViewHolder(ViewHolder holder, final int position) {
		// Skips binding silently if the list shrank below a position the RecyclerView still asks
		// for.
		if (position >= regions.size()) {
			return;
		}

		final Region region = regions.get(position);
		boolean selected = false;
		if(region.getOperatorId() == activity.getSlidingBottomPanel().getRideOptionsFragment().getSelectedRegion().getOperatorId()
                && region.getVehicleType().equals(activity.getSlidingBottomPanel().getRideOptionsFragment().getSelectedRegion().getVehicleType())
                && region.getRegionId().equals(activity.getSlidingBottomPanel().getRideOptionsFragment().getSelectedRegion().getRegionId())){
			selected = true;
		}

		holder.nameView.setText(region.getRegionName());

		// The click handler reads the position from this tag, not from the captured parameter, so
		// a recycled container always reports its latest position.
		holder.container.setTag(position);
		// Fare and ETA share one visibility: both are shown only when fares are enabled and the
		// region has a fare object.
		int visibility = showFares && region.getRegionFare() != null ? View.VISIBLE : View.GONE;
		holder.fareView.setVisibility(visibility);
		holder.fareStrikeView.setVisibility(View.GONE);
		holder.etaView.setVisibility(visibility);
		holder.etaView.setText(region.getEta() + " " + activity.getString(R.string.min));
		holder.offerTagView.setVisibility(View.GONE);

		if (showFares && region.getRegionFare() != null) {
			holder.fareView.setText(region.getRegionFare().getFareText(region.getFareMandatory()));
			holder.fareStrikeView.setText(region.getRegionFare().getStrikedFareText(region.getFareMandatory()));
			// The struck-through fare appears only when getStrikedFareText returned non-empty
			// text. For example, an empty string leaves the view GONE.
			holder.fareStrikeView.setVisibility(holder.fareStrikeView.getText().length() > 0 ? View.VISIBLE : View.GONE);
			String offerText = region.getRegionFare().getOfferText(region.getFareMandatory());
			// Only the selected row shows its offer tag. Other rows keep the GONE state set above,
			// even when an offer exists.
			if (selected && !TextUtils.isEmpty(offerText)) {
				holder.offerTagView.setVisibility(View.VISIBLE);
				holder.offerTagView.setText(offerText);
			}
		}

		// A surge icon needs both the activity-level toggle and a fare factor strictly above 1.0.
		// A factor of exactly 1.0 hides it.
		if (activity.isSurgeIconEnabled() && region.getCustomerFareFactor() > 1.0) {
			holder.surgeImage.setVisibility(View.VISIBLE);
		} else{
			holder.surgeImage.setVisibility(View.GONE);
		}
		// With fares on, the indicator is kept INVISIBLE rather than GONE, so it still takes space
		// under the fare container.
		holder.selectedImage.setVisibility(showFares ? View.INVISIBLE : View.VISIBLE);

		// The drawable is cleared first so a recycled row does not keep another row's info icon.
		// Any exception while loading colours or images is printed and the rest of the bind
		// continues.
		try {
			holder.nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
			if(selected) {
				holder.nameView.setTextColor(activity.getResources().getColor(R.color.theme_color));
				holder.selectedImage.setBackgroundColor(activity.getResources().getColor(R.color.theme_color));
				Picasso.with(activity).load(region.getImages().getTabHighlighted()).placeholder(region.getTabSelectedIconResource()).into(holder.vehicleImage);
				if (showFares) {
					holder.nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_info_grey, 0);
				}
			} else{
				holder.nameView.setTextColor(activity.getResources().getColorStateList(R.color.text_color_theme_color_selector));
				holder.selectedImage.setBackgroundColor(activity.getResources().getColor(R.color.white));
				Picasso.with(activity).load(region.getImages().getTabNormal()).placeholder(region.getTabIconResource()).into(holder.vehicleImage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (int) v.getTag();
				// selectVehicle is called with this row's position. With fares shown, a false
				// result opens the fare estimate dialog for that region instead.
				boolean clicked = activity.selectVehicle(position, true, false);

				if (showFares && !clicked) {
					fareEstimateDialog.show(activity, regions.get(position));
				}

				try {
					GAUtils.trackEvent("Rides ", "Home ", regions.get(position).getRegionName() + " Clicked ");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.container.getLayoutParams();
		// Width is applied on every bind because it depends on the current item count.
		layoutParams.width = computeItemWidth();
		holder.container.setLayoutParams(layoutParams);
	}

	@Override
	public int getItemCount() {
		// A null list is treated as empty.
		return regions == null ? 0 : regions.size();
	}

	/**
	 * Splits 720 units over up to three rows, or 700 units over exactly three visible slots when
	 * there are more than three, then scales by ASSL.xScale() with a floor of 100 scaled units.
	 * With xScale 1: 2 items give 360, 3 give 240, and 5 give 700/3, about 233.
	 */
	private int computeItemWidth() {
		int width = (int) ((getItemCount() > 3 ? 700f : 720f)/(getItemCount() > 3 ? 3 : getItemCount()) * ASSL.xScale());
		int minWIdth = (int) (100f * ASSL.xScale());
		return width < minWIdth ? minWIdth : width;

	}
}
