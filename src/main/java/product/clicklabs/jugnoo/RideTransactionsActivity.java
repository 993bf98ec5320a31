package product.clicklabs.jugnoo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.mivevex.datastructure.ProductType;
import product.clicklabs.mivevex.fragments.RideTransactionsFragment;
import product.clicklabs.mivevex.support.TransactionUtils;

import production.robbet.customer.R;

/**
 * History screen of the side menu and of the ride-history deep link: the ride and order list
 * (RideTransactionsFragment) in one container, over which a ride's summary, an order's status
 * and their support pages open. Started with an "order_id" extra (and its "product_type") it
 * opens that order's status straight away.
 */
public class RideTransactionsActivity extends BaseAppCompatActivity {

	private LinearLayout containerLayout;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ride_transactions);

		containerLayout = (LinearLayout) findViewById(R.id.linearLayoutContainer);
		titleView = (TextView) findViewById(R.id.textViewTitle);
		titleView.setTypeface(Fonts.medium(this));
		titleView.setText(R.string.rt_history_title);
		ImageView backButton = (ImageView) findViewById(R.id.imageViewBack);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(containerLayout.getId(), new RideTransactionsFragment(), RideTransactionsFragment.class.getName())
					.addToBackStack(RideTransactionsFragment.class.getName())
					.commit();
			getSupportFragmentManager().executePendingTransactions();

			int orderId = getIntent().getIntExtra("order_id", 0);
			int productType = getIntent().getIntExtra("product_type", ProductType.NOT_SURE.getOrdinal());
			if (orderId > 0) {
				new TransactionUtils().showOrderStatus(this, containerLayout, orderId, productType, 0);
			}
		}
	}

	/** Back pops the screen on top; from the history list itself it closes the activity. */
	@Override
	public void onBackPressed() {
		Utils.hideSoftKeyboard(this, containerLayout);
		if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		} else {
			super.onBackPressed();
			if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
				titleView.setText(R.string.rt_history_title);
			}
		}
	}

	public void setTitleText(String text) {
		titleView.setText(text);
	}

	public LinearLayout getContainerLayout() {
		return containerLayout;
	}
}
