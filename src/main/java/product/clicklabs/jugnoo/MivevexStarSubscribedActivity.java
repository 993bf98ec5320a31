/*
 * Builds the whole star membership screen once in onCreate from the user data in Data and the
 * title held by MyApplication; afterwards it only reacts to clicks. Membership decides the layout:
 * a member gets the benefits fragment in place of the plain list, its header and the plans button,
 * while a non-member keeps all three. The back arrow and the system back go through the same exit,
 * so both play the same slide-out animation.
 */
package product.clicklabs.jugnoo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.datastructure.SubscriptionData;
import product.clicklabs.mivevex.fragments.ViewMivevexStarBenefitsFragment;

import production.robbet.customer.R;

/**
 * Star membership screen for a member (side menu and the star deep link): the membership's
 * title and text, and the benefits it gives in ViewMivevexStarBenefitsFragment, whose "upgrade
 * now" opens the plans screen (MivevexStarActivity), where a member can renew or change plan.
 * Someone who is not a member is told so, with the benefits, and offered the plans.
 */
public class MivevexStarSubscribedActivity extends BaseFragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mivevex_star_subscribed);

		TextView titleView = (TextView) findViewById(R.id.textViewTitle);
		titleView.setTypeface(Fonts.medium(this));
		// Falls back to the screen's own title string when the app-wide star title is null or
		// empty.
		titleView.setText(TextUtils.isEmpty(MyApplication.getInstance().starTitle)
				? getString(R.string.star_subscribed_title) : MyApplication.getInstance().starTitle);
		findViewById(R.id.imageViewBack).setOnClickListener(this);

		TextView statusView = (TextView) findViewById(R.id.tvStarStatus);
		statusView.setTypeface(Fonts.medium(this));
		TextView descView = (TextView) findViewById(R.id.tvStarDesc);
		descView.setTypeface(Fonts.regular(this));
		ListView benefitsList = (ListView) findViewById(R.id.lvStarBenefits);
		Button plansButton = (Button) findViewById(R.id.bStarViewPlans);
		plansButton.setOnClickListener(this);

		// subscriptionData stays null when there is no logged-in user data, and the later steps
		// then show no description and an empty benefits list.
		SubscriptionData subscriptionData = Data.userData == null ? null : Data.userData.getSubscriptionData();
		// Either the active-subscription flag or a subscribed value of exactly 1 makes the user a
		// member; a null subscribed value counts as not subscribed, so an inactive subscription
		// with subscribed 0 gives a non-member.
		boolean member = Data.userData != null && (Data.userData.isSubscriptionActive()
				|| (subscriptionData.getSubscribed() != null && subscriptionData.getSubscribed() == 1));
		statusView.setText(member ? R.string.star_member : R.string.star_not_member);
		plansButton.setText(member ? R.string.star_view_plans : R.string.star_join);

		String desc = subscriptionData == null ? null : subscriptionData.getSubscriptionTitle();
		// The title and the sub text are joined on a new line, and with only one of them that one
		// is used alone; title "Gold" and text "Free rides" give "Gold\nFree rides".
		if (subscriptionData != null && !TextUtils.isEmpty(subscriptionData.getSubTextDesc())) {
			desc = TextUtils.isEmpty(desc) ? subscriptionData.getSubTextDesc() : desc + "\n" + subscriptionData.getSubTextDesc();
		}
		descView.setText(desc == null ? "" : desc);
		// Hiding the empty description leaves no blank gap above the benefits.
		descView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);

		// An empty list keeps the adapter from getting null when there are no benefits.
		ArrayList<String> benefits = subscriptionData == null || subscriptionData.getBenefits() == null
				? new ArrayList<String>() : subscriptionData.getBenefits();
		benefitsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, benefits));
		if (member) {
			findViewById(R.id.tvStarBenefits).setVisibility(View.GONE);
			benefitsList.setVisibility(View.GONE);
			plansButton.setVisibility(View.GONE);
			findViewById(R.id.flStarBenefits).setVisibility(View.VISIBLE);
			// After a recreation the fragment manager restores the tagged fragment itself, so
			// adding it again would stack a second copy in the container.
			if (getSupportFragmentManager().findFragmentByTag(ViewMivevexStarBenefitsFragment.class.getName()) == null) {
				getSupportFragmentManager().beginTransaction()
						.add(R.id.flStarBenefits, ViewMivevexStarBenefitsFragment.newInstance(), ViewMivevexStarBenefitsFragment.class.getName())
						.commit();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imageViewBack) {
			onBackPressed();
		} else if (id == R.id.bStarViewPlans) {
			startActivity(new Intent(this, MivevexStarActivity.class));
			overridePendingTransition(R.anim.right_in, R.anim.right_out);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The slide-out animation must follow super.onBackPressed, which finishes the screen.
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
}
