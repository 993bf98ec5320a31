/*
 * Feeds a ListView with one row per benefit string, each row showing the text in the regular font.
 * A null list is replaced with an empty one, so the count and the lookups work without null
 * checks.
 */
package product.clicklabs.jugnoo.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import product.clicklabs.jugnoo.utils.Fonts;
import production.robbet.customer.R;

/**
 * The benefits of the star membership, one bulleted line each, on the membership plans screen.
 */
public class StarMembershipAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<String> benefits;
	private Callback callback;

	public StarMembershipAdapter(Activity activity, ArrayList<String> benefits, Callback callback) {
		this.activity = activity;
		this.benefits = benefits == null ? new ArrayList<String>() : benefits;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		return benefits.size();
	}

	@Override
	public String getItem(int position) {
		return benefits.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since the benefit strings carry no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The font is set only when a row is first inflated; a recycled row keeps it and only gets
		// new text.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_star_benefit, parent, false);
			((TextView) convertView.findViewById(R.id.tvBenefit)).setTypeface(Fonts.regular(activity));
		}
		((TextView) convertView.findViewById(R.id.tvBenefit)).setText(getItem(position));
		return convertView;
	}

	/**
	 * Host hook for the benefits list; the rows themselves are not clickable.
	 */
	public interface Callback {
	}
}
