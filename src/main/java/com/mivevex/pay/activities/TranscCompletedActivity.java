/*
 * Fills a transaction detail screen from a TransactionInfo parsed out of the intent's JSON, using
 * HomeUtils to turn it into a type label, a colour and a status text. Both HomeUtils lookups
 * return -1 when they have no label, and in each case the view keeps its layout text or is left
 * blank. Without a usable transaction object, only a notice is shown.
 */
package com.mivevex.pay.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivevex.pay.utils.HomeUtils;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.jugnoo.wallet.models.TransactionInfo;
import production.robbet.customer.R;

/**
 * Details of one pay transfer, opened from the wallet's transaction history with the transfer
 * as JSON ("txn_object"), its id ("order_id") and type ("txn_type"): the amount, whether it was
 * sent or received, its state and its text. Back and OK close the screen.
 */
public class TranscCompletedActivity extends AppCompatActivity {

	Toolbar mToolBar;
	TextView toolbarTitleTxt;
	ImageButton backBtn;
	TextView textViewPaid;
	TextView msgTxt;
	TextView textViewMessage;
	TextView contactNameTxt;
	TextView mobileTxt;
	ImageView contactImg;
	Button buttonOk;

	private Unbinder unbinder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transc_completed);
		// Bound after setContentView so the views exist; the returned Unbinder is kept and
		// released in onDestroy.
		unbinder = ButterKnife.bind(this);
		setSupportActionBar(mToolBar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle("");
		}
		toolbarTitleTxt.setTypeface(Fonts.medium(this));
		toolbarTitleTxt.setText(getString(R.string.transaction_details));

		TransactionInfo transactionInfo = null;
		if (getIntent().hasExtra("txn_object")) {
			// Gson returns null for a JSON "null", which leads to the unavailable branch below.
			transactionInfo = new Gson().fromJson(getIntent().getStringExtra("txn_object"), TransactionInfo.class);
		}
		// With no object, only the notice is set and every other view keeps its layout text.
		if (transactionInfo == null) {
			msgTxt.setText(getString(R.string.transaction_details_unavailable));
			return;
		}
		HomeUtils homeUtils = new HomeUtils();
		textViewPaid.setText(Utils.formatCurrencyAmount(transactionInfo.getCurrency(), transactionInfo.amount));
		Pair<Integer, Integer> typeText = homeUtils.getTypeTextAndColor(transactionInfo);
		// -1 marks a row that is not a pay transaction; msgTxt then keeps its layout text and
		// colour.
		if (typeText.first != -1) {
			msgTxt.setText(typeText.first);
			msgTxt.setTextColor(getResources().getColor(typeText.second));
		}
		int statusText = homeUtils.getPayStatusText(transactionInfo);
		textViewMessage.setText(statusText != -1 ? getString(statusText) : "");
		contactNameTxt.setText(transactionInfo.transactionText);
		// The id comes from the order_id extra, not from the parsed object; a missing pay date
		// prints as blank.
		mobileTxt.setText(getString(R.string.transaction_id_format, getIntent().getStringExtra("order_id"),
				transactionInfo.getPayDate() == null ? "" : transactionInfo.getPayDate()));
	}

	public void backBtnClicked() {
		onBackPressed();
	}

	/**
	 * OK finishes the screen directly, while back goes through onBackPressed.
	 */
	public void okBtnClicked() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (unbinder != null) {
			unbinder.unbind();
		}
	}
}
