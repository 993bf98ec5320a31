/*
 * show takes the offers list and marks the row whose id matches the coupon the ride options
 * fragment has applied. It then shows either the list or the no-offers panel. Row taps only move
 * selectedPosition and redraw through OffersAdapter. Nothing is applied until Apply or Don't use
 * calls applyAndClose, which asks the fragment to apply that position and closes only when the
 * fragment reports success. Invite closes the dialog and calls onInvite. The dismiss listener
 * calls onDismissed for every close, including those after a successful apply or an invite.
 */
package product.clicklabs.jugnoo.home.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.datastructure.PromoCoupon;

import production.robbet.customer.R;

/**
 * The user's ride offers on the ride screen. The list is the one RequestRideOptionsFragment
 * applies coupons from (Data.userData.getCoupons(AUTO, activity, false)), so a tap on a row
 * marks it and "Apply" applies that position through applyCouponAt; "Don't use offer" applies
 * none. With no offers the dialog invites the user to share the app instead.
 */
public class PromoCouponsDialog {

	private HomeActivity activity;
	private Callback callback;
	private Dialog dialog = null;
	/**
	 * Starts empty so the adapter never reads null; show swaps in the caller's list, or a new
	 * empty list for null.
	 */
	private ArrayList<PromoCoupon> coupons = new ArrayList<>();
	/**
	 * -1 means no row is marked; any other value is an index into coupons.
	 */
	private int selectedPosition = -1;

	public PromoCouponsDialog(HomeActivity activity, Callback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public Dialog show(ArrayList<PromoCoupon> promoCoupons) {
		try {
			// Plain assignment: the dialog reads the caller's own list object rather than a copy.
			coupons = promoCoupons == null ? new ArrayList<PromoCoupon>() : promoCoupons;
			// Must run after coupons is set, since it searches that list.
			selectedPosition = findAppliedPosition();

			dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
			dialog.setContentView(R.layout.dialog_promo_coupons);
			RelativeLayout relative = (RelativeLayout) dialog.findViewById(com.brivevik.R.id.relative);
			new ASSL(activity, relative, 1134, 720, false);
			dialog.getWindow().getAttributes().dimAmount = 0.6f;
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);

			TextView textViewTitle = (TextView) dialog.findViewById(R.id.textViewOffersTitle);
			textViewTitle.setTypeface(Fonts.medium(activity));
			LinearLayout linearLayoutOffers = (LinearLayout) dialog.findViewById(R.id.linearLayoutOffers);
			LinearLayout linearLayoutNoOffers = (LinearLayout) dialog.findViewById(R.id.linearLayoutNoOffers);
			((TextView) dialog.findViewById(R.id.textViewNoOffers)).setTypeface(Fonts.regular(activity));
			final ListView listViewOffers = (ListView) dialog.findViewById(R.id.listViewOffers);
			Button buttonApply = (Button) dialog.findViewById(R.id.buttonApplyOffer);
			buttonApply.setTypeface(Fonts.regular(activity));
			Button buttonDontUse = (Button) dialog.findViewById(R.id.buttonDontUseOffer);
			buttonDontUse.setTypeface(Fonts.regular(activity));
			Button buttonInvite = (Button) dialog.findViewById(R.id.buttonInviteFriends);
			buttonInvite.setTypeface(Fonts.regular(activity));

			// An empty list shows the no-offers panel and attaches no adapter or row listener.
			if (coupons.size() > 0) {
				linearLayoutOffers.setVisibility(View.VISIBLE);
				linearLayoutNoOffers.setVisibility(View.GONE);
				final OffersAdapter adapter = new OffersAdapter();
				listViewOffers.setAdapter(adapter);
				listViewOffers.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
						selectedPosition = position;
						// The redraw makes getView set the selected radio image on the newly
						// tapped row and clear it from the previous one.
						adapter.notifyDataSetChanged();
					}
				});
			} else {
				linearLayoutOffers.setVisibility(View.GONE);
				linearLayoutNoOffers.setVisibility(View.VISIBLE);
			}

			buttonApply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When nothing is marked, selectedPosition is -1, so Apply does exactly what
					// Don't use offer does.
					applyAndClose(selectedPosition);
				}
			});
			buttonDontUse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					applyAndClose(-1);
				}
			});
			buttonInvite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// onDismissed still fires through the dismiss listener in addition to
					// onInvite.
					dialog.dismiss();
					callback.onInvite();
				}
			});
			((LinearLayout) dialog.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutInner)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			relative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// Back and outside touches also land here, so onDismissed is the one signal that the
			// dialog has closed by any path.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					callback.onDismissed();
				}
			});
			dialog.show();
			return dialog;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Position -1 applies no offer. The dialog stays open when the wallet refuses the offer for
	 * the chosen payment (the wallet explains why).
	 */
	private void applyAndClose(int position) {
		// The second argument is passed as false. A false result leaves the dialog open with the
		// current selection, so the user can pick another offer.
		boolean applied = activity.getSlidingBottomPanel().getRideOptionsFragment().applyCouponAt(position, false);
		if (applied) {
			dialog.dismiss();
			callback.onConfirmed();
		}
	}

	/**
	 * Returns the first index whose id equals the applied coupon's id, or -1 when nothing is
	 * applied, nothing matches, or the lookup throws. For example, an applied id of 7 in a list
	 * with ids 3, 7, 9 gives 1.
	 */
	private int findAppliedPosition() {
		try {
			PromoCoupon applied = activity.getSlidingBottomPanel().getRideOptionsFragment().getAppliedCoupon();
			if (applied != null) {
				for (int i = 0; i < coupons.size(); i++) {
					if (coupons.get(i).getId() == applied.getId()) {
						return i;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Reads the dialog's coupons and selectedPosition fields directly, so notifyDataSetChanged
	 * picks up a new selection without any extra state.
	 */
	private class OffersAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return coupons.size();
		}

		@Override
		public PromoCoupon getItem(int position) {
			return coupons.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position; coupon ids are not used here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Typefaces are set only when a row is inflated, because a recycled view already
			// carries them.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_promo_coupon, parent, false);
				((TextView) convertView.findViewById(R.id.textViewCouponTitle)).setTypeface(Fonts.medium(activity));
				((TextView) convertView.findViewById(R.id.textViewCouponExpiry)).setTypeface(Fonts.regular(activity));
			}
			// Every bind sets the title, the expiry visibility, and the radio image, so a recycled
			// row keeps nothing from the coupon it showed before.
			PromoCoupon coupon = coupons.get(position);
			((TextView) convertView.findViewById(R.id.textViewCouponTitle)).setText(coupon.getTitle());
			TextView expiry = (TextView) convertView.findViewById(R.id.textViewCouponExpiry);
			// An empty or null expiry date hides the line instead of showing the format with a
			// blank date.
			if (TextUtils.isEmpty(coupon.getExpiryDate())) {
				expiry.setVisibility(View.GONE);
			} else {
				expiry.setVisibility(View.VISIBLE);
				expiry.setText(activity.getString(R.string.valid_until_format, coupon.getExpiryDate()));
			}
			((ImageView) convertView.findViewById(R.id.imageViewCouponRadio)).setImageResource(position == selectedPosition
					? R.drawable.ic_radio_button_selected : R.drawable.ic_radio_button_normal);
			return convertView;
		}
	}

	public interface Callback {
		void onConfirmed();

		void onInvite();

		void onDismissed();
	}
}
