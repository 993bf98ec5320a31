package product.clicklabs.jugnoo.adapters;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevo.adapters.ItemListener;

import java.util.ArrayList;

import product.clicklabs.mivevex.retrofit.model.Corporate;
import production.robbet.customer.R;

/**
 * Single-choice list of the corporates (businesses) the user may bill a ride to, shown under the
 * corporate payment row. A tap marks that corporate alone as chosen, keeps it in
 * {@link #selectedCorporate} (the ride request sends its id) and reports it to the host.
 */
public class CorporatesAdapter extends RecyclerView.Adapter<CorporatesAdapter.ViewHolder> implements ItemListener {

	/**
	 * The corporate last chosen in any corporates list; null until the user picks one.
	 */
	public static Corporate selectedCorporate;

	private ArrayList<Corporate> corporates;
	private RecyclerView recyclerView;
	private Typeface typeface;
	private OnSelectedCallback onSelectedCallback;

	public CorporatesAdapter(ArrayList<Corporate> corporates, RecyclerView recyclerView, Typeface typeface,
							 OnSelectedCallback onSelectedCallback) {
		this.corporates = corporates;
		this.recyclerView = recyclerView;
		this.typeface = typeface;
		this.onSelectedCallback = onSelectedCallback;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_corporate, parent, false);
		return new ViewHolder(view, this);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Corporate corporate = corporates.get(position);
		holder.tvCorporateName.setText(corporate.getPartnerName());
		holder.tvCorporateName.setCompoundDrawablesWithIntrinsicBounds(corporate.isEnabled()
				? R.drawable.ic_radio_button_checked : R.drawable.ic_radio_button_unchecked, 0, 0, 0);
	}

	@Override
	public int getItemCount() {
		return corporates == null ? 0 : corporates.size();
	}

	@Override
	public void onItemClick(View clickedView, View parentView) {
		int position = recyclerView.getChildAdapterPosition(parentView);
		// A row that is no longer bound to a position ignores the tap.
		if (position == RecyclerView.NO_POSITION) {
			return;
		}
		for (Corporate corporate : corporates) {
			corporate.setEnabled(false);
		}
		Corporate corporate = corporates.get(position);
		corporate.setEnabled(true);
		selectedCorporate = corporate;
		notifyDataSetChanged();
		onSelectedCallback.onCorporateSelected(corporate);
	}

	/**
	 * Shows no corporate as chosen; the remembered choice is kept for restoreSelection.
	 */
	public void deselectAll() {
		if (corporates != null) {
			for (Corporate corporate : corporates) {
				corporate.setEnabled(false);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Marks again the corporate that was last chosen (matched by business id), and only it.
	 */
	public void restoreSelection() {
		if (corporates != null) {
			for (Corporate corporate : corporates) {
				corporate.setEnabled(selectedCorporate != null
						&& corporate.getBusinessId() == selectedCorporate.getBusinessId());
			}
			notifyDataSetChanged();
		}
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		TextView tvCorporateName;

		ViewHolder(final View itemView, final ItemListener itemListener) {
			super(itemView);
			tvCorporateName = (TextView) itemView.findViewById(R.id.tvCorporateName);
			if (typeface != null) {
				tvCorporateName.setTypeface(typeface);
			}
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemListener.onItemClick(v, itemView);
				}
			});
		}
	}

	public interface OnSelectedCallback {
		void onCorporateSelected(Corporate corporate);
	}
}
