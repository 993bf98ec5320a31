package product.clicklabs.jugnoo.apis;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.mivevex.retrofit.model.SettleUserDebt;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Tells the server which service (client id) the user has just opened, and where, so the next
 * login opens it again. Nothing waits for the answer.
 */
public class ApiUpdateClientId {

	public void updateClientId(String clientId, LatLng latLng) {
		if (Data.userData == null || !MyApplication.getInstance().isOnline()) {
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("access_token", Data.userData.accessToken);
		params.put("client_id", clientId);
		if (latLng != null) {
			params.put("latitude", String.valueOf(latLng.latitude));
			params.put("longitude", String.valueOf(latLng.longitude));
		}
		new HomeUtil().putDefaultParams(params);

		RestClient.getApiService().updateClientId(params, new retrofit.Callback<SettleUserDebt>() {
			@Override
			public void success(SettleUserDebt settleUserDebt, Response response) {
			}

			@Override
			public void failure(RetrofitError error) {
				error.printStackTrace();
			}
		});
	}
}
