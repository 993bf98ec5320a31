package product.clicklabs.mivevex;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import product.clicklabs.jugnoo.BaseAppCompatActivity;
import product.clicklabs.jugnoo.LocationFetcher;
import product.clicklabs.jugnoo.permission.PermissionCommon;

/**
 * Base of the screens that can take an online (Razorpay) payment: the ride home, the membership
 * plans and the chat-order payment. It gives them a main-thread handler, runtime permissions
 * through PermissionCommon (results come back in onPermissionGranted / onPermissionDenied), a
 * location fetcher tied to the screen's life, and the state of the last Razorpay payment. As a
 * BaseAppCompatActivity it also opens the side menu's chat and ticket support.
 */
public class RazorpayBaseActivity extends BaseAppCompatActivity implements PermissionCommon.PermissionListener {

	/** No Razorpay payment finished yet for the current checkout. */
	public static final int RAZORPAY_STATUS_PENDING = 0;
	public static final int RAZORPAY_STATUS_SUCCESS = 1;
	public static final int RAZORPAY_STATUS_FAILURE = 2;

	private Handler handler;
	private PermissionCommon permissionCommon;
	private LocationFetcher locationFetcher;
	private int razorpayPaymentStatus = RAZORPAY_STATUS_PENDING;
	private String razorpayPaymentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Handler on the main thread for delayed and repeated UI work; its callbacks are dropped when
	 * the screen is destroyed.
	 */
	public Handler getHandler() {
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	/**
	 * Permission helper bound to this screen; made on first use, after the content view is set.
	 */
	public PermissionCommon getPermissionCommon() {
		if (permissionCommon == null) {
			permissionCommon = new PermissionCommon(this).setListener(this);
		}
		return permissionCommon;
	}

	/**
	 * Asks for fine and coarse location; the answer comes to onPermissionGranted(requestCode) or
	 * onPermissionDenied. Already granted goes straight to onPermissionGranted.
	 */
	public void requestLocationAccess(int requestCode) {
		if (PermissionCommon.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION, this)) {
			onPermissionGranted(requestCode);
		} else {
			getPermissionCommon().requestPermissions(requestCode,
					Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		getPermissionCommon().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Called when the permissions asked with requestCode are granted. Subclasses override it and
	 * call super.
	 */
	@Override
	public void onPermissionGranted(int requestCode) {
	}

	/**
	 * Called when a permission is refused; returning true lets PermissionCommon show its
	 * "open settings" snackbar after a permanent refusal.
	 */
	@Override
	public boolean onPermissionDenied(int requestCode, boolean neverAsk) {
		return true;
	}

	@Override
	public void onPermissionRationale(int requestCode) {
	}

	/**
	 * Location fetcher for this screen; connect(this, interval) starts it and it stops in
	 * onDestroy.
	 */
	public LocationFetcher getLocationFetcher() {
		if (locationFetcher == null) {
			locationFetcher = new LocationFetcher();
		}
		return locationFetcher;
	}

	/**
	 * RAZORPAY_STATUS_PENDING until the Razorpay checkout for the current payment reports
	 * success or failure.
	 */
	public int getRazorpayPaymentStatus() {
		return razorpayPaymentStatus;
	}

	public String getRazorpayPaymentId() {
		return razorpayPaymentId;
	}

	/**
	 * A new online payment is about to start: forget the result of the previous one.
	 */
	public void resetRazorpayPaymentStatus() {
		razorpayPaymentStatus = RAZORPAY_STATUS_PENDING;
		razorpayPaymentId = null;
	}

	/**
	 * The Razorpay checkout reported a completed payment.
	 */
	public void onRazorpayPaymentSuccess(String paymentId) {
		razorpayPaymentStatus = RAZORPAY_STATUS_SUCCESS;
		razorpayPaymentId = paymentId;
	}

	/**
	 * The Razorpay checkout reported a failed or cancelled payment.
	 */
	public void onRazorpayPaymentError(int code, String description) {
		razorpayPaymentStatus = RAZORPAY_STATUS_FAILURE;
		razorpayPaymentId = null;
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		if (locationFetcher != null) {
			locationFetcher.destroy();
		}
		super.onDestroy();
	}
}
