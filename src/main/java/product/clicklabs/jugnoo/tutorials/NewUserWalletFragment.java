/*
 * Runs a new-user onboarding step where the user can link wallets and see their balances and offer
 * texts. onCreateView inflates and scales the layout, looks up the three wallet rows, and wires
 * each add icon to WalletCore.openAddWalletScreen and the finish button to the hosting
 * NewUserFlow. The host activity must be a NewUserFlow, or the cast in onCreateView fails.
 * onResume calls refreshWalletViews on every return to the fragment. That method rebuilds the
 * wallet list from the application's payment mode configs and then sets each row from the shared
 * Data.userData.
 */
package product.clicklabs.jugnoo.tutorials;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.jugnoo.wallet.WalletCore;
import product.clicklabs.jugnoo.wallet.models.PaymentModeConfigData;

import production.robbet.customer.R;

public class NewUserWalletFragment extends Fragment {

	private View rootView;
	private RelativeLayout rootLayout;
	private NewUserFlow flow;
	private Button finishButton;
	private ImageView addPaytmIcon;
	private ImageView addMobikwikIcon;
	private ImageView addFreeChargeIcon;
	private TextView paytmBalance;
	private TextView mobikwikBalance;
	private TextView freeChargeBalance;
	private TextView paytmOffer;
	private TextView mobikwikOffer;
	private TextView freeChargeOffer;
	private WalletCore walletCore;
	/**
	 * Cached offer texts, set only when an enabled config for that wallet is seen; they are not
	 * cleared between refreshes, so a text from an earlier refresh remains if a later config list
	 * no longer enables that wallet.
	 */
	private String paytmOfferText, mobikwikOfferText, freeChargeOfferText;
    /**
     * Inflated once with the layout and then detached and reattached by refreshWalletViews; their
     * order in walletContainer follows the order of the config list.
     */
    private RelativeLayout paytmLayout,mobikwikLayout,freeChargeLayout;
	private LinearLayout walletContainer;


	/**
	 * The fragment reads no arguments, so the bundle stays empty.
	 */
	public static NewUserWalletFragment newInstance() {

		Bundle bundle = new Bundle();
		NewUserWalletFragment newUserWalletFragment = new NewUserWalletFragment();
		newUserWalletFragment.setArguments(bundle);

		return newUserWalletFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_new_user_wallet, container, false);
		rootLayout = (RelativeLayout) rootView.findViewById(product.clicklabs.jugnoo.R.id.rlRoot);
		// Cast to the host activity; it also serves as the context for WalletCore and as the
		// source of the title, header and status icon used below.
		flow = ((NewUserFlow) getActivity());

		try {
			if (rootLayout != null) {
				// Scales the view tree to the screen; a failure is only logged and the unscaled
				// layout is still used.
				new ASSL(getActivity(), rootLayout, 1134, 720, false);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		finishButton = (Button) rootView.findViewById(product.clicklabs.jugnoo.R.id.bFinish);
		walletContainer = (LinearLayout) rootView.findViewById(product.clicklabs.jugnoo.R.id.llWalletContainer);

		paytmLayout = (RelativeLayout) rootView.findViewById(product.clicklabs.jugnoo.R.id.rlPaytm);
		mobikwikLayout = (RelativeLayout) rootView.findViewById(product.clicklabs.jugnoo.R.id.rlMobikwik);
		freeChargeLayout = (RelativeLayout) rootView.findViewById(product.clicklabs.jugnoo.R.id.rlFreeCharge);
		
		addPaytmIcon = (ImageView) rootView.findViewById(product.clicklabs.jugnoo.R.id.ivAddPaytm);
		addMobikwikIcon = (ImageView) rootView.findViewById(product.clicklabs.jugnoo.R.id.ivAddMobikwik);
		addFreeChargeIcon = (ImageView) rootView.findViewById(product.clicklabs.jugnoo.R.id.ivAddFreecharge);

		paytmBalance = (TextView) rootView.findViewById(product.clicklabs.jugnoo.R.id.tvPaytmBalanceValue);
		mobikwikBalance = (TextView) rootView.findViewById(product.clicklabs.jugnoo.R.id.tvMobikwikBalanceValue);
		freeChargeBalance = (TextView) rootView.findViewById(product.clicklabs.jugnoo.R.id.tvFreeChargeBalanceValue);

		paytmOffer = (TextView) rootView.findViewById(product.clicklabs.jugnoo.R.id.tvPaytmOffer);
		mobikwikOffer = (TextView) rootView.findViewById(product.clicklabs.jugnoo.R.id.tvMobikwikOffer);
		freeChargeOffer = (TextView) rootView.findViewById(product.clicklabs.jugnoo.R.id.tvFreeChargeOffer);

		walletCore = new WalletCore(flow);

		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				flow.finishFlow();
			}
		});

		addPaytmIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Passes the Paytm option's ordinal so WalletCore opens the add screen for that
				// wallet; the two handlers below do the same for their own options.
				walletCore.openAddWalletScreen(flow, PaymentOption.PAYTM.getOrdinal());

			}
		});

		addMobikwikIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				walletCore.openAddWalletScreen(flow, PaymentOption.MOBIKWIK.getOrdinal());
			}
		});

		addFreeChargeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				walletCore.openAddWalletScreen(flow, PaymentOption.FREECHARGE.getOrdinal());
			}
		});

		// Sets the shared header title for this step, then refreshHeader updates the rest of the
		// header.
		flow.getTitleView().setText(flow.getResources().getString(R.string.connect_wallets));

		flow.refreshHeader();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing here rather than once in onCreateView lets the rows pick up any change to
		// Data.userData made while another screen was on top.
		refreshWalletViews();
	}


	/**
	 * Works in two phases: first choose which wallet rows appear and collect their offer texts
	 * from the configs, then set icons, balances and offers from Data.userData.
	 */
	private void refreshWalletViews() {

		try {

			ArrayList<PaymentModeConfigData> paymentModeConfigDataList = MyApplication.getInstance().getWalletCore().getPaymentModeConfigs();
			// With a null or empty config list the container is not touched, so it keeps the rows
			// it had before (as laid out on first show).
			if(paymentModeConfigDataList != null && paymentModeConfigDataList.size() > 0) {
				// The rows must be detached before they are added again, because addView throws
				// IllegalStateException for a view that still has a parent.
				walletContainer.removeAllViews();
				for(PaymentModeConfigData paymentModeConfigData : paymentModeConfigDataList) {
					// Only an enabled value of exactly 1 shows a row; options other than the three
					// wallets are ignored and their rows stay detached. If the same wallet appears
					// twice, the second addView throws, the catch below logs it and the remaining
					// configs are skipped.
					if(paymentModeConfigData.getEnabled() == 1) {
						if(paymentModeConfigData.getPaymentOption() == PaymentOption.PAYTM.getOrdinal()){
							paytmOfferText = paymentModeConfigData.getOfferText();
							walletContainer.addView(paytmLayout);
						}
						else if(paymentModeConfigData.getPaymentOption() == PaymentOption.MOBIKWIK.getOrdinal()) {
							mobikwikOfferText = paymentModeConfigData.getOfferText();
							walletContainer.addView(mobikwikLayout);
						}
						else if(paymentModeConfigData.getPaymentOption() == PaymentOption.FREECHARGE.getOrdinal()) {
							freeChargeOfferText = paymentModeConfigData.getOfferText();
							walletContainer.addView(freeChargeLayout);
						}
					}
				}
			}

		} catch(Exception e) {
			e.printStackTrace();
		}

		// Any linked wallet sets the header status icon to the check; this method never sets it
		// back.
		if(Data.userData.getPaytmEnabled() == 1){
			flow.getStatusIcon().setImageResource(R.drawable.ic_bar_check);
			addPaytmIcon.setVisibility(View.GONE);
			paytmBalance.setVisibility(View.VISIBLE);
			// The balance goes through the shared money decimal format and is then inserted into
			// the rupees format string.
			paytmBalance.setText(getString(R.string.rupees_value_format, Utils.getMoneyDecimalFormat().format(Data.userData.getPaytmBalance())));
		} else{
			addPaytmIcon.setVisibility(View.VISIBLE);
			paytmBalance.setVisibility(View.GONE);
		}

		// The offer line is shown only for a non-null, non-empty cached text and hidden otherwise.
		if(paytmOfferText != null && !paytmOfferText.equalsIgnoreCase("")){
			paytmOffer.setVisibility(View.VISIBLE);
			paytmOffer.setText(paytmOfferText);
		}else{
			paytmOffer.setVisibility(View.GONE);
		}


		if(Data.userData.getMobikwikEnabled() == 1){
			flow.getStatusIcon().setImageResource(R.drawable.ic_bar_check);
			addMobikwikIcon.setVisibility(View.GONE);
			mobikwikBalance.setVisibility(View.VISIBLE);
			mobikwikBalance.setText(getString(R.string.rupees_value_format, Utils.getMoneyDecimalFormat().format(Data.userData.getMobikwikBalance())));
		} else{
			addMobikwikIcon.setVisibility(View.VISIBLE);
			mobikwikBalance.setVisibility(View.GONE);
		}


		if(mobikwikOfferText != null && !mobikwikOfferText.equalsIgnoreCase("")){
			mobikwikOffer.setVisibility(View.VISIBLE);
			mobikwikOffer.setText(mobikwikOfferText);
		}else{
			mobikwikOffer.setVisibility(View.GONE);

		}

		if(Data.userData.getFreeChargeEnabled() == 1){
			flow.getStatusIcon().setImageResource(R.drawable.ic_bar_check);
			addFreeChargeIcon.setVisibility(View.GONE);
			freeChargeBalance.setVisibility(View.VISIBLE);
			freeChargeBalance.setText(getString(R.string.rupees_value_format, Utils.getMoneyDecimalFormat().format(Data.userData.getFreeChargeBalance())));
		} else{
			addFreeChargeIcon.setVisibility(View.VISIBLE);
			freeChargeBalance.setVisibility(View.GONE);
		}


		if(freeChargeOfferText != null && !freeChargeOfferText.equalsIgnoreCase("")){
			freeChargeOffer.setVisibility(View.VISIBLE);
			freeChargeOffer.setText(freeChargeOfferText);
		}else{
			freeChargeOffer.setVisibility(View.GONE);

		}



	}

}
