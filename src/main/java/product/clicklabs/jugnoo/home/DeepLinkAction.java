package product.clicklabs.jugnoo.home;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.datastructure.AppLinkIndex;
import product.clicklabs.jugnoo.datastructure.MenuInfoTags;
import product.clicklabs.jugnoo.home.adapters.MenuAdapter;
import product.clicklabs.jugnoo.wallet.PaymentActivity;
import product.clicklabs.jugnoo.wallet.models.PaymentActivityPath;
import product.clicklabs.mivevex.datastructure.ProductType;
import product.clicklabs.mivevex.utils.Prefs;

import production.robbet.customer.R;

/**
 * Opens the screen a pending deep link names. The link is the AppLinkIndex ordinal in
 * Data.deepLinkIndex (set from a push, a notification, an offer banner or a chat action); it
 * is consumed here, so each link opens once. Links to another service switch to that client at
 * the given location.
 */
public class DeepLinkAction {

	public static void openDeepLink(Activity activity, LatLng latLng) {
		int deepIndex = Data.deepLinkIndex;
		if (deepIndex == -1) {
			return;
		}
		// Cleared first, so a screen that opens HomeActivity again does not follow the link twice.
		Data.deepLinkIndex = -1;
		if (latLng == null) {
			latLng = new LatLng(Data.latitude, Data.longitude);
		}
		try {
			if (deepIndex == AppLinkIndex.INVITE_AND_EARN.getOrdinal()) {
				MenuAdapter.navigate(MenuInfoTags.FREE_RIDES.getTag(), activity, latLng);
			} else if (deepIndex == AppLinkIndex.MIVEVEX_CASH.getOrdinal()) {
				MenuAdapter.navigate(MenuInfoTags.WALLET.getTag(), activity, latLng);
			} else if (deepIndex == AppLinkIndex.WALLET_TRANSACTIONS.getOrdinal()) {
				Intent intent = new Intent(activity, PaymentActivity.class);
				intent.putExtra("paymentActivityPath", PaymentActivityPath.WALLET.getOrdinal());
				intent.putExtra("wallet_transactions", 1);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
			} else if (deepIndex == AppLinkIndex.PROMOTIONS.getOrdinal()) {
				MenuAdapter.navigate(MenuInfoTags.OFFERS.getTag(), activity, latLng);
			} else if (deepIndex == AppLinkIndex.RIDE_HISTORY.getOrdinal()) {
				int productType = Data.deepLinkProductType > 0 ? Data.deepLinkProductType : ProductType.AUTO.getOrdinal();
				MenuAdapter.navigate(MenuInfoTags.HISTORY.getTag(), Data.deepLinkOrderId, productType, activity, latLng);
				Data.deepLinkOrderId = 0;
				Data.deepLinkProductType = 0;
			} else if (deepIndex == AppLinkIndex.SUPPORT.getOrdinal()) {
				MenuAdapter.navigate(MenuInfoTags.SUPPORT.getTag(), activity, latLng);
			} else if (deepIndex == AppLinkIndex.ABOUT.getOrdinal()) {
				MenuAdapter.navigate(MenuInfoTags.ABOUT.getTag(), activity, latLng);
			} else if (deepIndex == AppLinkIndex.ACCOUNT.getOrdinal()) {
				MenuAdapter.openAccount(activity);
			} else if (deepIndex == AppLinkIndex.GAME_PAGE.getOrdinal()) {
				MenuAdapter.navigate(MenuInfoTags.GAME.getTag(), activity, latLng);
			} else if (deepIndex == AppLinkIndex.MIVEVEX_STAR.getOrdinal()
					|| deepIndex == AppLinkIndex.SUBSCRIPTION_PLAN_OPTION_SCREEN.getOrdinal()) {
				MenuAdapter.navigate(MenuInfoTags.MIVEVEX_STAR.getTag(), activity, latLng);
			} else if (deepIndex == AppLinkIndex.OPEN_JEANIE.getOrdinal()) {
				if (activity instanceof HomeActivity && ((HomeActivity) activity).getFabViewTest() != null) {
					((HomeActivity) activity).getFabViewTest().menu.open(true);
				}
			} else if (deepIndex == AppLinkIndex.OPEN_COUPONS_DIALOG.getOrdinal()) {
				if (activity instanceof HomeActivity && Data.userData != null) {
					((HomeActivity) activity).getSlidingBottomPanel().getRideOptionsFragment().getPromoCouponsDialog()
							.show(Data.userData.getCoupons(ProductType.AUTO, activity, false));
				}
			} else {
				// The remaining links name another service of the app.
				String clientId = HomeUtil.getClientIdByDeepIndex(deepIndex);
				if (!TextUtils.isEmpty(clientId)) {
					if (deepIndex == AppLinkIndex.DELIVERY_CUSTOMER_PAGE.getOrdinal()) {
						// The delivery page may have been asked for another client id in the link.
						String viaLink = Prefs.getInstance(activity).getString("sp_client_id_via_deep_link", "");
						if (!TextUtils.isEmpty(viaLink)) {
							clientId = viaLink;
							Prefs.getInstance(activity).putString("sp_client_id_via_deep_link", "");
						}
					}
					MyApplication.getInstance().getAppSwitcher().openApp(activity, clientId, latLng, false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
