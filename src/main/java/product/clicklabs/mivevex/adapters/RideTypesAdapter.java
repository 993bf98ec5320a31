/*
 * Holds its own list of the service types, filled by the constructor or setList, but the
 * ServiceType objects are shared, so a tap's setActive changes the caller's objects too. The
 * active flag on each ServiceType is the only selection state: binding reads it to style the tab,
 * getSelected returns the first one set, and a tap clears every flag before setting one. The
 * RecyclerView passed in is used only to scroll to the tapped tab.
 */
package product.clicklabs.mivevex.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import product.clicklabs.mivevex.retrofit.model.ServiceType;

import production.robbet.customer.R;

/**
 * Tabs for the service types of the ride home (normal, pool, rental, outstation ...). The active
 * type is highlighted; tapping another one makes it the only active type and reports it through
 * OnSelectedCallback.onServiceTypeSelected.
 */
public class RideTypesAdapter extends RecyclerView.Adapter<RideTypesAdapter.ViewHolder> {

	private final List<ServiceType> serviceTypes = new ArrayList<>();
	private final RecyclerView recyclerView;
	private final Typeface typeface;
	private final OnSelectedCallback callback;

	public RideTypesAdapter(List<ServiceType> serviceTypes, RecyclerView recyclerView, Typeface typeface, OnSelectedCallback callback) {
		this.recyclerView = recyclerView;
		this.typeface = typeface;
		this.callback = callback;
		// A null list leaves the adapter empty.
		if (serviceTypes != null) {
			this.serviceTypes.addAll(serviceTypes);
		}
	}

	/**
	 * Keeps whatever active flags the new objects carry; nothing is reset here.
	 */
	public synchronized void setList(List<ServiceType> serviceTypes) {
		this.serviceTypes.clear();
		if (serviceTypes != null) {
			this.serviceTypes.addAll(serviceTypes);
		}
		notifyDataSetChanged();
	}

	/**
	 * The active service type, or null when none is marked.
	 */
	public ServiceType getSelected() {
		// If several types are flagged, the earliest in the list wins.
		for (ServiceType serviceType : serviceTypes) {
			if (serviceType.getActive()) {
				return serviceType;
			}
		}
		return null;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_ride_type, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		final ServiceType serviceType = serviceTypes.get(position);
		Context context = holder.itemView.getContext();
		holder.tvRideTypeName.setText(serviceType.getName());
		// With a null typeface the font and weight stay as in the layout, and only the colour and
		// indicator mark the active tab.
		if (typeface != null) {
			holder.tvRideTypeName.setTypeface(typeface, serviceType.getActive() ? Typeface.BOLD : Typeface.NORMAL);
		}
		holder.tvRideTypeName.setTextColor(ContextCompat.getColor(context,
				serviceType.getActive() ? R.color.ride_type_active_text : R.color.ride_type_inactive_text));
		// INVISIBLE rather than GONE keeps the indicator's space, so tabs keep their size when the
		// selection moves.
		holder.vRideTypeIndicator.setVisibility(serviceType.getActive() ? View.VISIBLE : View.INVISIBLE);
		// A null or empty image URL goes straight to the placeholder. Picasso shows the
		// placeholder while loading and again if the load fails.
		if (!TextUtils.isEmpty(serviceType.getImages())) {
			Picasso.with(context).load(serviceType.getImages())
					.placeholder(R.drawable.ride_type_placeholder)
					.error(R.drawable.ride_type_placeholder)
					.into(holder.ivRideType);
		} else {
			// Setting the resource also replaces an image left by the row this holder showed
			// before.
			holder.ivRideType.setImageResource(R.drawable.ride_type_placeholder);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at tap time because rows may have moved since binding.
				int position = holder.getAdapterPosition();
				// Tapping the tab that is already active does nothing and fires no callback.
				if (position == RecyclerView.NO_POSITION || serviceTypes.get(position).getActive()) {
					return;
				}
				// Every flag is cleared first, so exactly one type is active afterwards, even if
				// several were flagged before.
				for (ServiceType type : serviceTypes) {
					type.setActive(false);
				}
				ServiceType selected = serviceTypes.get(position);
				selected.setActive(true);
				// A full refresh is needed because both the old and the new active tab change
				// their look.
				notifyDataSetChanged();
				// Scrolls so that the chosen tab is in view.
				recyclerView.smoothScrollToPosition(position);
				// A null callback is allowed; the selection still changes.
				if (callback != null) {
					callback.onServiceTypeSelected(selected);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return serviceTypes.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final ImageView ivRideType;
		final TextView tvRideTypeName;
		final View vRideTypeIndicator;

		ViewHolder(View itemView) {
			super(itemView);
			ivRideType = (ImageView) itemView.findViewById(R.id.ivRideType);
			tvRideTypeName = (TextView) itemView.findViewById(R.id.tvRideTypeName);
			vRideTypeIndicator = itemView.findViewById(R.id.vRideTypeIndicator);
		}
	}

	public interface OnSelectedCallback {
		void onServiceTypeSelected(ServiceType serviceType);
	}
}
