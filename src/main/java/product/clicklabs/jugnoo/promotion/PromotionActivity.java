/*
 * Builds the offers list from the logged-in user's coupons for the AUTO product type. A label
 * appears when that list is empty, and tapping a row shows the coupon's title and terms in a
 * message dialog. The coupons field backs both the list adapter and the item-click listener, so a
 * row position picks the same coupon in both. onClick handles the back arrow and the refer button,
 * and every exit or entry plays a slide animation.
 */
package product.clicklabs.jugnoo.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import product.clicklabs.jugnoo.BaseFragmentActivity;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.datastructure.ProductType;
import product.clicklabs.mivevex.datastructure.PromoCoupon;

import production.robbet.customer.R;

/**
 * Offers screen of the side menu and of the promotions deep link: the user's promo coupons and
 * promotions (from the login data), each with its expiry; a tap shows its terms. "Refer and
 * earn" opens the referral screen.
 */
public class PromotionActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Filled once in onCreate. The adapter wraps this same list, so a click position indexes
	 * straight into it.
	 */
	private final ArrayList<PromoCoupon> coupons = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion);

		TextView titleView = (TextView) findViewById(R.id.textViewTitle);
		titleView.setTypeface(Fonts.medium(this));
		titleView.setText(R.string.offers);
		findViewById(R.id.imageViewBack).setOnClickListener(this);
		findViewById(R.id.bPromotionRefer).setOnClickListener(this);

		// Without user data nothing is added, so the list stays empty and the no-offers label
		// shows.
		if (Data.userData != null) {
			coupons.addAll(Data.userData.getCoupons(ProductType.AUTO, this, true));
		}
		TextView noOffersView = (TextView) findViewById(R.id.tvPromotionNoOffers);
		noOffersView.setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);

		ListView listView = (ListView) findViewById(R.id.lvPromotions);
		// simple_list_item_2 has text1 and text2. super.getView first fills text1 from the
		// coupon's toString, then the title overwrites it.
		listView.setAdapter(new ArrayAdapter<PromoCoupon>(this, android.R.layout.simple_list_item_2, android.R.id.text1, coupons) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				PromoCoupon coupon = getItem(position);
				((TextView) row.findViewById(android.R.id.text1)).setText(coupon.getTitle());
				((TextView) row.findViewById(android.R.id.text2)).setText(TextUtils.isEmpty(coupon.getExpiryDate())
						? "" : getString(R.string.promotion_valid_until, coupon.getExpiryDate()));
				return row;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PromoCoupon coupon = coupons.get(position);
				// A coupon with null or empty terms shows the promotion_no_terms string instead of
				// a blank dialog.
				DialogPopup.showMessageDialog(PromotionActivity.this, coupon.getTitle(),
						TextUtils.isEmpty(coupon.terms) ? getString(R.string.promotion_no_terms) : coupon.terms);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imageViewBack) {
			onBackPressed();
		} else if (id == R.id.bPromotionRefer) {
			startActivity(new Intent(this, ShareActivity.class));
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
	}

	@Override
	public void onBackPressed() {
		// The transition override must come after the finish that super triggers, or the default
		// animation plays.
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
}
