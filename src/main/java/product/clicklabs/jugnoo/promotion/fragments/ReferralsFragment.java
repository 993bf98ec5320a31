/*
 * Builds the referral home screen from Data.userData: the referral code, a short message ending in
 * a tappable details link, an optional logo image, and sharing actions. The sharing actions are a
 * generic share sheet, a WhatsApp share and copying the code to the clipboard. Leaderboard and
 * refer-driver entries appear in either a combined tab layout or a single layout, chosen by two
 * enabled flags on the user data. The single layouts forward their clicks through performClick to
 * the matching handlers, so each action has one implementation. Navigation and sharing are
 * delegated to ShareActivity and ReferralActions, and the refer-driver dialog is created once and
 * reused.
 */
package product.clicklabs.jugnoo.promotion.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevo.analytics.GAUtils;
import com.squareup.picasso.Picasso;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.promotion.ReferralActions;
import product.clicklabs.jugnoo.promotion.ShareActivity;
import product.clicklabs.jugnoo.promotion.dialogs.ReferDriverDialog;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Utils;

import production.robbet.customer.R;

public class ReferralsFragment extends Fragment {

	private View rootView;

	private ShareActivity activity;

	/**
	 * Created on first use by getReferDriverDialog and kept for later clicks.
	 */
	private ReferDriverDialog referDriverDialog;

	private ImageView logoImage;

	private TextView descText, leaderboardText;

	private RelativeLayout referSingleLayout, leaderboardSingleLayout, referContainer, multipleTabLayout;

	private LinearLayout referLayout, leaderboardLayout, whatsappShareLayout, referralCodeLayout;

	private RelativeLayout rootLayout;

	private TextView moreSharingText;

	private TextView referralCodeText;

	private Bundle bundle;

	public ReferralsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_referrals, container, false);
		activity = (ShareActivity) getActivity();

        bundle = new Bundle();

		rootLayout = (RelativeLayout) rootView.findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutRoot);

        try {
            if(rootLayout != null) {
                // Exceptions from ASSL are printed and skipped so the fragment still builds its
                // views.
                new ASSL(activity, rootLayout, 1134, 720, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

		GAUtils.trackScreenView("Referral Home ");

		logoImage = (ImageView) rootView.findViewById(product.clicklabs.jugnoo.R.id.imageViewLogo);
		descText = (TextView) rootView.findViewById(product.clicklabs.jugnoo.R.id.textViewDesc);
		descText.setTypeface(Fonts.regular(activity));
		leaderboardText = (TextView) rootView.findViewById(product.clicklabs.jugnoo.R.id.textViewLeaderboardSingle);
		leaderboardText.setTypeface(Fonts.regular(activity));

		referContainer = (RelativeLayout) rootView.findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutReferContainer);
		referSingleLayout = (RelativeLayout) rootView.findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutReferSingle);
		multipleTabLayout = (RelativeLayout) rootView.findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutMultipleTab);
		leaderboardSingleLayout = (RelativeLayout) rootView.findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutLeaderboardSingle);

		leaderboardLayout = (LinearLayout) rootView.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutLeaderBoard);
		((TextView) rootView.findViewById(product.clicklabs.jugnoo.R.id.textViewLeaderboard)).setTypeface(Fonts.regular(activity));
		referLayout = (LinearLayout) rootView.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutRefer);
		((TextView) rootView.findViewById(product.clicklabs.jugnoo.R.id.textViewReferDriver)).setTypeface(Fonts.regular(activity));
		whatsappShareLayout = (LinearLayout)rootView.findViewById(product.clicklabs.jugnoo.R.id.llWhatsappShare);
		referralCodeLayout = (LinearLayout) rootView.findViewById(product.clicklabs.jugnoo.R.id.llReferralCode);

		((TextView)rootView.findViewById(product.clicklabs.jugnoo.R.id.tvWhatsapp)).setTypeface(Fonts.regular(activity));
		moreSharingText =(TextView)rootView.findViewById(product.clicklabs.jugnoo.R.id.tvMoreSharingOptions);
		moreSharingText.setTypeface(Fonts.light(activity));
		Utils.setTextUnderline(moreSharingText, activity.getString(R.string.view_more_sharing_options));
		((TextView)rootView.findViewById(product.clicklabs.jugnoo.R.id.tvYourReferralCode)).setTypeface(Fonts.light(activity));
		referralCodeText = (TextView)rootView.findViewById(product.clicklabs.jugnoo.R.id.tvReferralCodeValue);
		referralCodeText.setTypeface(Fonts.regular(activity));




		// Offers sharing only when MyApplication reports the device as online; otherwise it shows
		// the connection-lost message and tracks no event.
		moreSharingText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(MyApplication.getInstance().isOnline()){

					ReferralActions.openGenericShareIntent(activity, activity.getShareCallback());

					try {
						boolean fromDeepLink = activity.fromDeepLink;
					} catch (Exception e) {e.printStackTrace();}

					GAUtils.trackEvent("Side Menu ", "Free Gift ", "More Sharing Options Clicked ");
				}
				else{
					DialogPopup.showMessageDialog(activity, "", activity.getString(R.string.connection_lost_desc));
				}

			}
		});

		whatsappShareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Falls back to the generic share intent when WhatsApp is not installed; this path
				// passes a null callback, unlike the more-sharing option, which passes the
				// activity's share callback.
				if(Utils.isAppInstalled(activity, "com.whatsapp")) {
					ReferralActions.shareToWhatsapp(activity);
				} else{
					ReferralActions.openGenericShareIntent(activity, null);
				}


				GAUtils.trackEvent("Side Menu ", "Free Gift ", "Whatsapp Invite Clicked ");
			}
		});

		referralCodeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
					// Copies whatever the code view currently shows, using it as both the clip
					// label and the text. Any exception is swallowed, and then neither the toast
					// nor the event is sent.
					ClipData clip = ClipData.newPlainText(referralCodeText.getText().toString(), referralCodeText.getText().toString());
					clipboard.setPrimaryClip(clip);

					Utils.showToast(activity, activity.getString(R.string.referral_code_copied));

					GAUtils.trackEvent("Side Menu ", "Free Gift ", "Referral Code Copied ");
				} catch(Exception e){}
			}
		});

		leaderboardLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.openLeaderboard();
			}
		});

		referLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forwards to the single refer layout's listener; performClick calls that listener
				// directly, so it works while that layout is GONE in the combined tab mode.
				referSingleLayout.performClick();
			}
		});

		leaderboardSingleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forwards to leaderboardLayout's handler so both entries open the leaderboard the
				// same way.
				leaderboardLayout.performClick();
			}
		});

		referSingleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getReferDriverDialog().show();
			}
		});

		// An exception anywhere in this block, for example from missing referral messages, skips
		// the remaining steps including the visibility rules, but the view is still returned.
		try {
			referralCodeText.setText(Data.userData.getReferralCode());
			// This sets the plain text first. The span below is built on a separate spannable and
			// its offsets come from that spannable's length.
			descText.setText(Data.userData.getReferralMessages().shortMessage + " " + getString(R.string.details));

			// The span covers the last characters of this string, which are exactly the details
			// text. For example, a 4-character short message and a 7-character details string give
			// 4 + 2 + 7 = 13 characters, and the span runs from 6 to 13.
			SpannableString ss = new SpannableString(Data.userData.getReferralMessages().shortMessage + "\n " + getString(R.string.details));
			// Shows detailsText in a dialog, telling DialogPopup whether to treat it as HTML based
			// on Utils.DetectHtml.
			ClickableSpan clickableSpan1 = new ClickableSpan() {
				@Override
				public void onClick( View widget) {
					try {
						final boolean containsHTML = Utils.DetectHtml.isHtml(Data.userData.getReferralMessages().detailsText);
						DialogPopup.showMessage(activity, "", Data.userData.getReferralMessages().detailsText, true, true, containsHTML);
						GAUtils.trackEvent("Side Menu ", "Free Gift ", "Details Clicked ");
					} catch(Exception e){
						e.printStackTrace();
					}
				}
			};
			ss.setSpan(clickableSpan1, ss.length() - getString(R.string.details).length(), ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			descText.setText(ss);
			// Without LinkMovementMethod, taps on the ClickableSpan would not reach its onClick.
			descText.setMovementMethod(LinkMovementMethod.getInstance());

			// Skips loading when the image URL is empty, leaving whatever the layout defines in
			// the logo view.
			if (!"".equalsIgnoreCase(Data.userData.getReferralImageUrl())) {
				Picasso.with(activity).load(Data.userData.getReferralImageUrl()).into(logoImage);
			}
			// Everything starts hidden. With both flags equal to 1, the combined tabs show; with
			// only the leaderboard flag, the single leaderboard entry shows; with only the
			// refer-driver flag, the single refer entry shows. With neither flag, the whole
			// container stays GONE.
			referContainer.setVisibility(View.GONE);
			if (Data.userData != null) {
				multipleTabLayout.setVisibility(View.GONE);
				referSingleLayout.setVisibility(View.GONE);
				leaderboardSingleLayout.setVisibility(View.GONE);
				if (Data.userData.getLeaderboardEnabled() == 1 && Data.userData.getReferDriverEnabled() == 1) {
					multipleTabLayout.setVisibility(View.VISIBLE);
					referContainer.setVisibility(View.VISIBLE);
				} else if (Data.userData.getLeaderboardEnabled() == 1 && Data.userData.getReferDriverEnabled() != 1) {
					leaderboardSingleLayout.setVisibility(View.VISIBLE);
					referContainer.setVisibility(View.VISIBLE);
				} else if (Data.userData.getLeaderboardEnabled() != 1 && Data.userData.getReferDriverEnabled() == 1) {
					referSingleLayout.setVisibility(View.VISIBLE);
					referContainer.setVisibility(View.VISIBLE);
				}
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		
		return rootView;
	}

	/**
	 * Creates the dialog lazily with the activity, so repeated clicks show the same instance.
	 */
	private ReferDriverDialog getReferDriverDialog() {
		if (referDriverDialog == null)
			referDriverDialog = new ReferDriverDialog(activity);
		return referDriverDialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        // Hands the root layout used with ASSL in onCreateView to ASSL.releaseViews.
        ASSL.releaseViews(rootLayout);
		System.gc();
	}
}
