/*
 * Binds its views through FeedSpotReservedSharingFragment_ViewBinding and fills the rank and
 * early-access texts from Data.getFeedData(). Every button is routed to a single onClick. Each
 * share carries the same subject and text, taken from getShareTitle and getShareText. It goes to a
 * named app package, to an email chooser, or to the general share chooser.
 */
package com.mimevo.feed.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import product.clicklabs.jugnoo.Data;
import production.robbet.customer.R;

/**
 * Shown once the user has reserved a spot on the feed waiting list: their place in the queue and
 * an invitation to share the app for earlier access, through Facebook, Twitter, email, WhatsApp or
 * any other app. The texts come from the feed part of the login reply.
 */
public class FeedSpotReservedSharingFragment extends FeedBaseFragment implements View.OnClickListener {

	TextView tvRankDescription;
	TextView tvWantEarlyAccessMessage;
	TextView tvShareFB;
	TextView tvShareTweet;
	TextView tvShareEmail;
	TextView tvShareWhatsapp;
	TextView tvMoreSharingOptions;
	TextView tvWantEarlyAccess;

	private Unbinder unbinder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_feed_spot_reserved_sharing, container, false);
		// Released in onDestroyView, which unbinds and drops the reference.
		unbinder = new FeedSpotReservedSharingFragment_ViewBinding(this, rootView);

		// Without feed data or a rank, a generic spot-reserved text is shown instead of a numbered
		// one.
		if (Data.getFeedData() != null && Data.getFeedData().getFeedRank() != null) {
			tvRankDescription.setText(getString(R.string.mf_feed_rank_description, Data.getFeedData().getFeedRank()));
		} else {
			tvRankDescription.setText(R.string.mf_feed_spot_reserved);
		}
		// When the server sends no text, the message defined in the layout stays.
		if (Data.getFeedData() != null && !TextUtils.isEmpty(Data.getFeedData().getEarlyAccessText())) {
			tvWantEarlyAccessMessage.setText(Data.getFeedData().getEarlyAccessText());
		}

		tvShareFB.setOnClickListener(this);
		tvShareTweet.setOnClickListener(this);
		tvShareEmail.setOnClickListener(this);
		tvShareWhatsapp.setOnClickListener(this);
		tvMoreSharingOptions.setOnClickListener(this);
		tvWantEarlyAccess.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Any id not matched below, such as tvMoreSharingOptions or tvWantEarlyAccess, falls
		// through to the general chooser.
		if (id == R.id.tvShareFB) {
			shareWithApp("com.facebook.katana");
		} else if (id == R.id.tvShareTweet) {
			shareWithApp("com.twitter.android");
		} else if (id == R.id.tvShareWhatsapp) {
			shareWithApp("com.whatsapp");
		} else if (id == R.id.tvShareEmail) {
			// ACTION_SENDTO with a bare mailto: URI lists only apps that handle email addresses.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
			intent.putExtra(Intent.EXTRA_SUBJECT, getShareTitle());
			intent.putExtra(Intent.EXTRA_TEXT, getShareText());
			startSafely(Intent.createChooser(intent, getString(R.string.share_via)));
		} else {
			shareWithApp(null);
		}
	}

	/**
	 * Gives an empty string when the feed data or the title is missing, so the intent extras are
	 * never null; getShareText does the same.
	 */
	private String getShareTitle() {
		return Data.getFeedData() == null || Data.getFeedData().getEarlyAccessShareTitle() == null ? ""
				: Data.getFeedData().getEarlyAccessShareTitle();
	}

	private String getShareText() {
		return Data.getFeedData() == null || Data.getFeedData().getEarlyAccessShareDesc() == null ? ""
				: Data.getFeedData().getEarlyAccessShareDesc();
	}

	/**
	 * Plain-text share to the given app; when it isn't installed (or packageName is null) the
	 * system chooser is shown instead.
	 */
	private void shareWithApp(String packageName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getShareTitle());
		intent.putExtra(Intent.EXTRA_TEXT, getShareText());
		if (packageName != null) {
			intent.setPackage(packageName);
			// resolveActivity checks that the package has an activity accepting this send; if it
			// has none, the code falls through to the chooser.
			if (intent.resolveActivity(activity.getPackageManager()) != null) {
				startSafely(intent);
				return;
			}
			// The package is cleared so the chooser lists every app that accepts plain text.
			intent.setPackage(null);
		}
		startSafely(Intent.createChooser(intent, getString(R.string.share_via)));
	}

	private void startSafely(Intent intent) {
		try {
			// An ActivityNotFoundException is caught and logged, so a share with no handler leaves
			// the screen as it was.
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (unbinder != null) {
			unbinder.unbind();
			unbinder = null;
		}
	}
}
