package product.clicklabs.jugnoo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import product.clicklabs.jugnoo.promotion.dialogs.ReferDriverDialog;
import product.clicklabs.jugnoo.utils.Fonts;

import production.robbet.customer.R;

/**
 * Side menu "refer a driver": says what referring a driver means and takes the driver's name and
 * phone number through ReferDriverDialog, which sends the referral. The dialog opens at once the
 * first time the screen is shown; the button opens it again for another driver.
 */
public class ReferDriverActivity extends BaseFragmentActivity implements View.OnClickListener {

	private ReferDriverDialog referDriverDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refer_driver);

		TextView titleView = (TextView) findViewById(R.id.textViewTitle);
		titleView.setTypeface(Fonts.medium(this));
		titleView.setText(R.string.refer_a_driver);
		findViewById(R.id.imageViewBack).setOnClickListener(this);
		((TextView) findViewById(R.id.textViewReferDriverInfo)).setTypeface(Fonts.regular(this));
		findViewById(R.id.buttonReferDriver).setOnClickListener(this);

		referDriverDialog = new ReferDriverDialog(this);
		if (savedInstanceState == null) {
			referDriverDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imageViewBack) {
			onBackPressed();
		} else if (id == R.id.buttonReferDriver) {
			referDriverDialog.show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
}
