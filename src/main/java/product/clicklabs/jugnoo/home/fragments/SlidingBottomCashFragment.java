/*
 * Builds the list of payment modes in HomeActivity's sliding bottom panel and keeps its radio
 * icons in step with the ride's chosen payment option. onCreateView finds every row and registers
 * this fragment as each row's click listener. onResume then calls updatePaymentModes, which adds
 * the rows whose PaymentModeConfigData is enabled into walletContainer, and updateWallets, which
 * fills wallet balances and labels and ends in updateSelectedRadio. A click asks WalletCore to
 * select the matching PaymentOption and then tells the ride options fragment to refresh. The
 * selected option is held in the shared Data.rideData, which this fragment and WalletCore both
 * read and write.
 */
package product.clicklabs.jugnoo.home.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mimevo.analytics.GAUtils;

import java.util.ArrayList;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.adapters.CorporatesAdapter;
import product.clicklabs.mivevex.adapters.StripeCardAdapter;
import product.clicklabs.jugnoo.datastructure.PaymentOption;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.mivevex.retrofit.model.Corporate;
import product.clicklabs.mivevex.stripe.model.StripeCardData;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.jugnoo.wallet.WalletCore;
import product.clicklabs.jugnoo.wallet.models.PaymentModeConfigData;

import production.robbet.customer.R;

public class SlidingBottomCashFragment extends Fragment implements View.OnClickListener{




	private TextView paytmValueText;

	private TextView mpesaLabel, mpesaValueText;
	private TextView mobikwikLabel, mobikwikValueText;
	private TextView freeChargeLabel, freeChargeValueText;
	/**
	 * Row containers that updatePaymentModes puts into walletContainer; their order on screen
	 * follows the order of the config list, not the order they are declared here.
	 */
	private RelativeLayout paytmLayout,
			stripeCardLayout,
			acceptCardLayout,
			payStackLayout,
			mpesaLayout,
			mobikwikLayout,
			freeChargeLayout;

	/**
	 * Set by casting getActivity() in onCreateView, so this fragment can only be hosted by
	 * HomeActivity, or a ClassCastException is thrown.
	 */
	private HomeActivity homeActivity;
	private RecyclerView corporatesRecycler;
	private RecyclerView stripeCardsRecycler;
	/**
	 * Built once, the first time a CORPORATE config is seen, and kept across later resumes.
	 */
	private CorporatesAdapter corporatesAdapter;
	/**
	 * Replaced with a new adapter each time updatePaymentModes sees card data for STRIPE_CARDS.
	 */
	private StripeCardAdapter stripeCardAdapter;
	private View rootView;
	private ScrollView scrollRoot;

	private LinearLayout walletContainer, otherModesLayout, corporateLayout,posLayout, cashLayout;
	/**
	 * The eleven radios passed to selectRadio or resetRadios are the mode markers; each branch of
	 * updateSelectedRadio passes all eleven, so one of them at most shows as selected. The card
	 * icons show card details instead and are set in updatePaymentModes.
	 */
	private ImageView paytmRadio,
			stripeCardRadio,
			acceptCardRadio,
			payStackRadio,
			mpesaRadio,
			mobikwikRadio,
			cashRadio,
			freeChargeRadio,
			stripeCardIcon,
			acceptCardIcon,
			payStackIcon,
			otherModesIcon,
			corporateIcon,
			posIcon;

	private TextView  paytmLabel, stripeCardLabel, acceptCardLabel, payStackLabel, otherModesText;

	Bundle extras = new Bundle();


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager attaches the returned view itself.
		rootView = inflater.inflate(R.layout.fragment_sliding_bottom_cash, container, false);
		homeActivity = (HomeActivity) getActivity();


		// The root is cast to ScrollView; the same view is handed to the panel as its scrollable
		// view at the end of this method.
		scrollRoot = (ScrollView) rootView.findViewById(R.id.linearLayoutRoot);
		try {
			if (scrollRoot != null) {
				// Any exception thrown here is only printed, so the rest of the view set-up still
				// runs.
				new ASSL(getActivity(), scrollRoot, 1134, 720, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		walletContainer = (LinearLayout) rootView.findViewById(R.id.linearLayoutWalletContainer);
		paytmRadio = (ImageView) rootView.findViewById(R.id.imageViewRadioPaytm);
		stripeCardRadio = (ImageView) rootView.findViewById(R.id.imageViewRadioStripeCard);
		acceptCardRadio = (ImageView) rootView.findViewById(R.id.imageViewRadioAcceptCard);
		payStackRadio = (ImageView) rootView.findViewById(R.id.imageViewRadioPayStack);
		mpesaRadio = (ImageView) rootView.findViewById(R.id.imageViewRadioMpesa);
		mobikwikRadio = (ImageView) rootView.findViewById(R.id.imageViewRadioMobikwik);
		cashRadio = (ImageView) rootView.findViewById(R.id.imageViewRadioCash);
		freeChargeRadio = (ImageView) rootView.findViewById(R.id.imageViewRadioFreeCharge);
		otherModesIcon = (ImageView) rootView.findViewById(R.id.ivOtherModesToPay);
		corporateIcon = (ImageView) rootView.findViewById(R.id.ivCorporate);

		posIcon = (ImageView) rootView.findViewById(R.id.ivPos);

		corporatesRecycler = (RecyclerView) rootView.findViewById(R.id.rvCorporates);
		corporatesRecycler.setLayoutManager(new LinearLayoutManager(homeActivity));
		// Allows the list's own size to change as items change, since the number of corporates or
		// cards is not fixed.
		corporatesRecycler.setHasFixedSize(false);

		stripeCardsRecycler = (RecyclerView) rootView.findViewById(R.id.rvStripeCardsSlidingBottom);
		stripeCardsRecycler.setLayoutManager(new LinearLayoutManager(homeActivity));
		stripeCardsRecycler.setHasFixedSize(false);

		paytmValueText = (TextView) rootView.findViewById(R.id.textViewPaytmValue);paytmValueText.setTypeface(Fonts.regular(getActivity()));
		paytmLabel = (TextView) rootView.findViewById(R.id.textViewPaytm);paytmLabel.setTypeface(Fonts.regular(getActivity()));

		stripeCardLabel = (TextView) rootView.findViewById(R.id.textViewStripeCard);
		acceptCardLabel = (TextView) rootView.findViewById(R.id.textViewAcceptCard);
		payStackLabel = (TextView) rootView.findViewById(R.id.textViewPayStack);
		stripeCardIcon = (ImageView) rootView.findViewById(R.id.ivStripeCardIcon);
		acceptCardIcon = (ImageView) rootView.findViewById(R.id.ivAcceptCardIcon);
		payStackIcon = (ImageView) rootView.findViewById(R.id.ivPayStackIcon);
		stripeCardLabel.setTypeface(Fonts.regular(getActivity()));
		acceptCardLabel.setTypeface(Fonts.regular(getActivity()));
		payStackLabel.setTypeface(Fonts.regular(getActivity()));

		mpesaValueText = (TextView) rootView.findViewById(R.id.textViewMpesaValue);mpesaValueText.setTypeface(Fonts.regular(getActivity()));
		mpesaLabel = (TextView) rootView.findViewById(R.id.textViewMpesa);mpesaLabel.setTypeface(Fonts.regular(getActivity()));

		mobikwikLabel = (TextView) rootView.findViewById(R.id.textViewMobikwik);mobikwikLabel.setTypeface(Fonts.regular(getActivity()));
		mobikwikValueText = (TextView) rootView.findViewById(R.id.textViewMobikwikValue);mobikwikValueText.setTypeface(Fonts.regular(getActivity()));

		freeChargeLabel = (TextView) rootView.findViewById(R.id.textViewFreeCharge);freeChargeLabel.setTypeface(Fonts.regular(getActivity()));
		freeChargeValueText = (TextView) rootView.findViewById(R.id.textViewFreeChargeValue);freeChargeValueText.setTypeface(Fonts.regular(getActivity()));
 		otherModesText = (TextView) rootView.findViewById(R.id.tvOtherModesToPay);
 
		paytmLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutPaytm);
		stripeCardLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutStripeCard);
		acceptCardLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutAcceptCard);
		payStackLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutPayStack);
		mpesaLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutMpesa);
		mobikwikLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutMobikwik);
		cashLayout = (LinearLayout) rootView.findViewById(R.id.linearLayoutCash);
		otherModesLayout = (LinearLayout) rootView.findViewById(R.id.llOtherModesToPay);
		corporateLayout = (LinearLayout) rootView.findViewById(R.id.llCorporate);
		posLayout = (LinearLayout) rootView.findViewById(R.id.llPos);
		TextView textViewCash = (TextView) rootView.findViewById(R.id.textViewCash);textViewCash.setTypeface(Fonts.regular(getActivity()));
		freeChargeLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayoutFreeCharge);

		// Every row sends its clicks to onClick, which switches on the view id, so each id here
		// needs a matching case there.
		paytmLayout.setOnClickListener(this);
		stripeCardLayout.setOnClickListener(this);
		acceptCardLayout.setOnClickListener(this);
		payStackLayout.setOnClickListener(this);
		mpesaLayout.setOnClickListener(this);
		mobikwikLayout.setOnClickListener(this);
		cashLayout.setOnClickListener(this);
		freeChargeLayout.setOnClickListener(this);
		otherModesLayout.setOnClickListener(this);
		corporateLayout.setOnClickListener(this);
		posLayout.setOnClickListener(this);

		// Needs rootView already inflated and the activity's sliding panel already built, since it
		// is reached through homeActivity.
		homeActivity.getSlidingBottomPanel().getPanelLayout().setScrollableView(scrollRoot);

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// updatePaymentModes runs first so the adapters exist and are attached before
		// updateWallets reaches updateSelectedRadio, which calls deselectAll and restoreSelection
		// on them; in the other order the first resume would find both adapters null.
		updatePaymentModes();
		updateWallets();
	}


 

	@Override
	public void onClick(View v) {
		try {
			// The selection is made in WalletCore with the activity's payment option selector;
			// this switch only maps a row id to its PaymentOption.
			switch(v.getId()){
			case R.id.relativeLayoutPaytm:
				MyApplication.getInstance().getWalletCore().selectPaymentOption(homeActivity, PaymentOption.PAYTM, homeActivity.getPaymentOptionSelector());
				break;
			case R.id.relativeLayoutMobikwik:
				MyApplication.getInstance().getWalletCore().selectPaymentOption(homeActivity, PaymentOption.MOBIKWIK, homeActivity.getPaymentOptionSelector());
				break;
			case R.id.relativeLayoutMpesa:
				MyApplication.getInstance().getWalletCore().selectPaymentOption(homeActivity, PaymentOption.MPESA, homeActivity.getPaymentOptionSelector());
				break;
			case R.id.relativeLayoutFreeCharge:
				MyApplication.getInstance().getWalletCore().selectPaymentOption(homeActivity, PaymentOption.FREECHARGE, homeActivity.getPaymentOptionSelector());
				break;
			case R.id.llOtherModesToPay:
				// The "other modes" row stands for RAZOR_PAY.
				MyApplication.getInstance().getWalletCore().selectPaymentOption(homeActivity, PaymentOption.RAZOR_PAY, homeActivity.getPaymentOptionSelector());
				break;

			case R.id.llPos:
				MyApplication.getInstance().getWalletCore().selectPaymentOption(homeActivity,PaymentOption.POS, homeActivity.getPaymentOptionSelector());
				break;
			case R.id.llCorporate:
				MyApplication.getInstance().getWalletCore().selectPaymentOption(homeActivity,PaymentOption.CORPORATE, homeActivity.getPaymentOptionSelector());
				break;
			case R.id.relativeLayoutStripeCard:
				MyApplication.getInstance().getWalletCore().selectPaymentOption(homeActivity, PaymentOption.STRIPE_CARDS, homeActivity.getPaymentOptionSelector());
				break;
			case R.id.relativeLayoutAcceptCard:
				MyApplication.getInstance().getWalletCore().selectPaymentOption(homeActivity, PaymentOption.ACCEPT_CARD, homeActivity.getPaymentOptionSelector());
				break;
			case R.id.relativeLayoutPayStack:
				MyApplication.getInstance().getWalletCore().selectPaymentOption(homeActivity, PaymentOption.PAY_STACK_CARD, homeActivity.getPaymentOptionSelector());
				break;
			case R.id.linearLayoutCash:
				MyApplication.getInstance().getWalletCore().selectPaymentOption(homeActivity, PaymentOption.CASH, homeActivity.getPaymentOptionSelector());
				break;
			}
			// This runs after every click, including an unknown id, so the fare and options view
			// sees the current payment option (the options fragment shows it and tells HomeActivity).
			homeActivity.getSlidingBottomPanel().getRideOptionsFragment().updatePaymentMode();

		}catch (Exception e){
			e.printStackTrace();
			// Returning here skips the analytics event when selection or refresh failed.
			return;
		}
		try {
			// Reads the option back from Data.rideData after the selection, so the event records
			// whatever WalletCore ended up setting; any failure while tracking is ignored so it
			// cannot disturb the click.
			GAUtils.trackEvent("Rides ", "Home Wallet Selected ", MyApplication.getInstance().getWalletCore().getPaymentOptionName(Data.rideData.getPaymentOption()));
		} catch (Exception e) {}
	}


	/**
	 * Normalises Data.rideData's option through WalletCore.resolvePaymentOption, clears both
	 * adapters' selections, then marks one radio. For example, when the resolved value equals
	 * PaymentOption.POS.getOrdinal(), posIcon gets the selected drawable and the other ten the
	 * normal one; a value that matches no branch falls through to cash.
	 */
	private void updateSelectedRadio(){
		try {
			Data.rideData.setPaymentOption(MyApplication.getInstance().getWalletCore().resolvePaymentOption(Data.rideData.getPaymentOption()));


			// An adapter stays null when its mode was never in an enabled config.
			if (corporatesAdapter != null) {
				corporatesAdapter.deselectAll();
			}

			if (stripeCardAdapter != null) {
				stripeCardAdapter.deselectAll();
			}

			// Options are stored as int ordinals, so each branch compares against getOrdinal()
			// rather than the enum.
			if (PaymentOption.PAYTM.getOrdinal() == Data.rideData.getPaymentOption()) {
				selectRadio(paytmRadio, mpesaRadio, mobikwikRadio, cashRadio, freeChargeRadio,otherModesIcon,stripeCardRadio,acceptCardRadio,payStackRadio,corporateIcon,posIcon);
			}

            else if(PaymentOption.MOBIKWIK.getOrdinal() == Data.rideData.getPaymentOption()){
				selectRadio(mobikwikRadio, mpesaRadio, paytmRadio, cashRadio, freeChargeRadio,otherModesIcon,stripeCardRadio,acceptCardRadio,payStackRadio,corporateIcon,posIcon);
			}
			else if(PaymentOption.MPESA.getOrdinal() == Data.rideData.getPaymentOption()){
				selectRadio(mpesaRadio,  mobikwikRadio, paytmRadio, cashRadio, freeChargeRadio,otherModesIcon,stripeCardRadio,acceptCardRadio,payStackRadio,corporateIcon,posIcon);
			}
            else if(PaymentOption.FREECHARGE.getOrdinal() == Data.rideData.getPaymentOption()){
				selectRadio(freeChargeRadio, mpesaRadio, mobikwikRadio, paytmRadio, cashRadio,otherModesIcon,stripeCardRadio,acceptCardRadio,payStackRadio,corporateIcon,posIcon);
			}
			else if(PaymentOption.RAZOR_PAY.getOrdinal() == Data.rideData.getPaymentOption()){
				selectRadio( otherModesIcon, mpesaRadio,  freeChargeRadio, mobikwikRadio, paytmRadio, cashRadio,stripeCardRadio,acceptCardRadio,payStackRadio,corporateIcon,posIcon);
			}
			else if(PaymentOption.STRIPE_CARDS.getOrdinal() == Data.rideData.getPaymentOption()){
				// the card list shows the selected card, so every radio is cleared
				resetRadios( stripeCardRadio, acceptCardRadio, mpesaRadio,  freeChargeRadio, mobikwikRadio, paytmRadio, cashRadio,otherModesIcon,payStackRadio,corporateIcon,posIcon);
				if(stripeCardAdapter!=null){
					stripeCardAdapter.restoreSelection();
				}

			}
			else if(PaymentOption.ACCEPT_CARD.getOrdinal() == Data.rideData.getPaymentOption()){
				selectRadio( acceptCardRadio, stripeCardRadio, mpesaRadio,  freeChargeRadio, mobikwikRadio, paytmRadio, cashRadio,otherModesIcon,payStackRadio,corporateIcon,posIcon);

			}
			else if(PaymentOption.PAY_STACK_CARD.getOrdinal() == Data.rideData.getPaymentOption()){
				selectRadio( payStackRadio, stripeCardRadio, mpesaRadio,  freeChargeRadio, mobikwikRadio, paytmRadio, cashRadio,otherModesIcon,acceptCardRadio,corporateIcon,posIcon);

			}
			else if(PaymentOption.CORPORATE.getOrdinal() == Data.rideData.getPaymentOption()){
				selectRadio( corporateIcon, payStackRadio, stripeCardRadio, mpesaRadio,  freeChargeRadio, mobikwikRadio, paytmRadio, cashRadio,otherModesIcon,acceptCardRadio,posIcon);
				// The corporate list keeps its own selection, so it is restored after the
				// deselectAll above.
				if(corporatesAdapter!=null){
					corporatesAdapter.restoreSelection();
				}
			}
			else if(PaymentOption.POS.getOrdinal() == Data.rideData.getPaymentOption()){
				selectRadio( posIcon, corporateIcon, payStackRadio, stripeCardRadio, mpesaRadio,  freeChargeRadio, mobikwikRadio, paytmRadio, cashRadio,otherModesIcon,acceptCardRadio);
			}
			else {
				// Cash is the fallback for CASH and for any ordinal not listed above.
				selectRadio(cashRadio, mpesaRadio, paytmRadio, mobikwikRadio, freeChargeRadio,otherModesIcon,stripeCardRadio,acceptCardRadio,payStackRadio,corporateIcon,posIcon);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * If any view is null the exception is caught and printed, and the radios after it in the list
	 * keep their old drawable.
	 */
	private void selectRadio(ImageView selectedRadio, ImageView... otherRadios){
		try {
			selectedRadio.setImageResource(R.drawable.ic_radio_button_selected);
			for(ImageView imageView : otherRadios){
				imageView.setImageResource(R.drawable.ic_radio_button_normal);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts the normal drawable on every given icon, with no radio marked as selected.
	 */
	private void resetRadios(ImageView... imageViews){
		try {
			for(ImageView imageView : imageViews){
				imageView.setImageResource(R.drawable.ic_radio_button_normal);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Resolves the ride's option again, writes each wallet's balance and colour, picks label text
	 * from the enabled flags, and refreshes the radios last. An exception at any step skips
	 * everything after it, the radios included.
	 */
	public void updateWallets(){
		try {
			Data.rideData.setPaymentOption(MyApplication.getInstance().getWalletCore().resolvePaymentOption(Data.rideData.getPaymentOption()));
			// The balance is formatted with the rupees_value_format string resource.
			paytmValueText.setText(String.format(homeActivity.getResources().getString(R.string.rupees_value_format),
					Data.userData.getPaytmBalance()));
			paytmValueText.setTextColor(Data.userData.getPaytmBalanceColor(homeActivity));

			mobikwikValueText.setText(String.format(homeActivity.getResources().getString(R.string.rupees_value_format),
					Data.userData.getMobikwikBalance()));
			mobikwikValueText.setTextColor(Data.userData.getMobikwikBalanceColor(homeActivity));

			freeChargeValueText.setText(String.format(homeActivity.getResources().getString(R.string.rupees_value_format),
					Data.userData.getFreeChargeBalance()));
			freeChargeValueText.setTextColor(Data.userData.getFreeChargeBalanceColor(homeActivity));

			// An enabled flag of 1 shows the balance and the wallet's name; any other value hides
			// the balance and uses the label that offers to add the wallet.
			if(Data.userData.getPaytmEnabled()==1){
				paytmValueText.setVisibility(View.VISIBLE);
				paytmLabel.setText(homeActivity.getResources().getString(R.string.paytm_wallet));
			} else{
				paytmValueText.setVisibility(View.GONE);
				paytmLabel.setText(homeActivity.getResources().getString(R.string.nl_add_paytm_wallet));
			}
			if(Data.userData.getMobikwikEnabled()==1){
				mobikwikValueText.setVisibility(View.VISIBLE);
				mobikwikLabel.setText(homeActivity.getResources().getString(R.string.mobikwik_wallet));
			} else{
				mobikwikValueText.setVisibility(View.GONE);
				mobikwikLabel.setText(homeActivity.getResources().getString(R.string.add_mobikwik_wallet));
			}

			if(Data.userData.getFreeChargeEnabled()==1){
				freeChargeValueText.setVisibility(View.VISIBLE);
				freeChargeLabel.setText(homeActivity.getResources().getString(R.string.freecharge_wallet));
			} else{
				freeChargeValueText.setVisibility(View.GONE);
				freeChargeLabel.setText(homeActivity.getResources().getString(R.string.add_freecharge_wallet));
			}

			// Runs after the resolve above so the radios match the normalised option.
			updateSelectedRadio();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}







	/**
	 * Update payments modes available
	 */
	private void updatePaymentModes(){
		// Fills walletContainer from WalletCore's payment mode configs, in config order, with only
		// the entries whose enabled flag is 1.
		try {
			ArrayList<PaymentModeConfigData> paymentModeConfigDatas = MyApplication.getInstance().getWalletCore().getPaymentModeConfigs();
			// A null or empty config list leaves walletContainer exactly as it was, so the rows
			// shown before stay on screen.
			if(paymentModeConfigDatas != null && paymentModeConfigDatas.size() > 0){
				// Clearing first stops repeated resumes from adding the same rows again. A mode
				// listed twice in one config would add a view that already has a parent, which
				// Android rejects with IllegalStateException; that is caught below and ends the
				// loop.
				walletContainer.removeAllViews();
				for(PaymentModeConfigData paymentModeConfigData : paymentModeConfigDatas){
					if(paymentModeConfigData.getEnabled() == 1){
						if(paymentModeConfigData.getPaymentOption() == PaymentOption.PAYTM.getOrdinal()){
							walletContainer.addView(paytmLayout);
						}
						else if(paymentModeConfigData.getPaymentOption() == PaymentOption.MPESA.getOrdinal()){
							walletContainer.addView(mpesaLayout);
							// This row's label comes from the config's display name rather than a
							// string resource.
							mpesaLabel.setText(paymentModeConfigData.getDisplayName());
						}
						else if(paymentModeConfigData.getPaymentOption() == PaymentOption.MOBIKWIK.getOrdinal()){
							walletContainer.addView(mobikwikLayout);
						}
						else if(paymentModeConfigData.getPaymentOption() == PaymentOption.FREECHARGE.getOrdinal()){
							walletContainer.addView(freeChargeLayout);
						}
						else if(paymentModeConfigData.getPaymentOption() == PaymentOption.CASH.getOrdinal()){
							walletContainer.addView(cashLayout);
						}
						else if(paymentModeConfigData.getPaymentOption() == PaymentOption.RAZOR_PAY.getOrdinal()){
							// RAZOR_PAY also needs the ride's own flag; with either check false
							// the row is left out.
							if (Data.rideData != null && Data.rideData.isRazorPayEnabled()) {
								walletContainer.addView(otherModesLayout);
								otherModesText.setText(paymentModeConfigData.getDisplayName());
							}
						}
						else if(paymentModeConfigData.getPaymentOption() == PaymentOption.POS.getOrdinal()){
							walletContainer.addView(posLayout);
						}
						else if(paymentModeConfigData.getPaymentOption() == PaymentOption.CORPORATE.getOrdinal()){
							walletContainer.addView(corporateLayout);
							// The corporate header row goes in first, then its list directly below
							// it.
							walletContainer.addView(corporatesRecycler);
							if(corporatesAdapter == null) {
								// Later configs do not replace the corporates this adapter was
								// built with, because it is only created while null.
								corporatesAdapter = new CorporatesAdapter(paymentModeConfigData.getCorporates(), corporatesRecycler, null, new CorporatesAdapter.OnSelectedCallback() {
									@Override
									public void onCorporateSelected(Corporate corporate) {
										// Choosing a corporate while another mode is active goes
										// through onClick(corporateLayout), so WalletCore
										// selection, the options refresh and tracking all run;
										// when CORPORATE is already selected nothing more happens
										// here.
										if (Data.rideData.getPaymentOption() != PaymentOption.CORPORATE.getOrdinal()) {
											onClick(corporateLayout);
										}
									}
								});
							}
							corporatesRecycler.setAdapter(corporatesAdapter);
						}
						else if(paymentModeConfigData.getPaymentOption() == PaymentOption.STRIPE_CARDS.getOrdinal()){
							// The card list is added only when card data exists, and it always
							// sits above the add-card row added after this block.
							if(paymentModeConfigData.getCardsData() != null) {
								walletContainer.addView(stripeCardsRecycler);

								stripeCardAdapter = new StripeCardAdapter(paymentModeConfigData.getCardsData(), stripeCardsRecycler, Fonts.regular(homeActivity), new StripeCardAdapter.OnSelectedCallback() {
									@Override
									public void onCardSelected(StripeCardData stripeCardData, int position) {
										// The chosen card id is saved under
										// "selected_stripe_card", then the selector is told
										// directly instead of going through
										// WalletCore.selectPaymentOption as the row clicks do.
										Prefs.getInstance(homeActivity).putString("selected_stripe_card",stripeCardData.getCardId());

										homeActivity.getPaymentOptionSelector().onPaymentOptionSelected(PaymentOption.STRIPE_CARDS);
									}
								},homeActivity);

								stripeCardsRecycler.setAdapter(stripeCardAdapter);
								stripeCardAdapter.restoreSelection();
							}

							walletContainer.addView(stripeCardLayout);
							// The row label is always the add-card text, whether or not cards are
							// listed above it.
							stripeCardLabel.setText(R.string.add_card_payments);


						}

						else if(paymentModeConfigData.getPaymentOption() == PaymentOption.ACCEPT_CARD.getOrdinal()){

							walletContainer.addView(acceptCardLayout);
							// Only the first card in the list is shown on this row.
							if(paymentModeConfigData.getCardsData() != null && paymentModeConfigData.getCardsData().size()>0){

								WalletCore.showCardDetails(getActivity(), paymentModeConfigData.getCardsData().get(0),acceptCardLabel,acceptCardIcon);
							}else {
								// With no card data the row shows the add-card text and the
								// default card icon.
								acceptCardLabel.setText(getString(R.string.add_card_payments));
								acceptCardIcon.setImageResource(R.drawable.ic_card_default);

							}
						}
						else if(paymentModeConfigData.getPaymentOption() == PaymentOption.PAY_STACK_CARD.getOrdinal()){
							walletContainer.addView(payStackLayout);
							if(paymentModeConfigData.getCardsData() != null && paymentModeConfigData.getCardsData().size()>0){

								WalletCore.showCardDetails(getActivity(), paymentModeConfigData.getCardsData().get(0),payStackLabel,payStackIcon);

							}else {
								payStackLabel.setText(getString(R.string.add_card_payments));
								payStackIcon.setImageResource(R.drawable.ic_card_default);

							}
						}


					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
