/*
 * Holds the signed-in user's profile, wallet balances and per-service switches in one mutable
 * object that screens read and update after login and status replies. The constructor copies the
 * login values and tidies the profile image URL; updateBalances and updateServicesEnabled later
 * merge JSON replies, and a key a reply leaves out keeps its current value. Wallet balances use -1
 * for unknown, and the Paytm, MobiKwik and FreeCharge balance setters also write to Prefs, which
 * updateBalances reads back as a fallback. Several service-flag accessors share a field with a
 * counter (getFreshEnabled and getCancelCount, for example), so a write through either name
 * changes both. Coupon lookups merge the user's own coupons with those each service keeps in the
 * static Data store.
 */
package product.clicklabs.jugnoo.datastructure;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.mivevex.home.models.JeanieIntroDialogContent;
import product.clicklabs.mivevex.home.models.MenuInfo;
import product.clicklabs.jugnoo.home.models.RateAppDialogContent;
import product.clicklabs.mivevex.retrofit.model.CouponType;
import product.clicklabs.mivevex.retrofit.model.FetchUserAddressResponse;
import product.clicklabs.mivevex.utils.MapUtils;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.jugnoo.wallet.models.PaymentModeConfigData;
import production.robbet.customer.R;
import product.clicklabs.mivevex.datastructure.LatLngCoordinates;
import product.clicklabs.mivevex.datastructure.PaytmRechargeInfo;
import product.clicklabs.mivevex.datastructure.ProductType;
import product.clicklabs.mivevex.datastructure.PromoCoupon;
import product.clicklabs.mivevex.datastructure.SearchResult;
import product.clicklabs.mivevex.datastructure.SignupTutorial;
import product.clicklabs.mivevex.datastructure.SubscriptionData;

/**
 * stores all the details of the user like name, email, phone number,
 * emergency contacts etc
 */
public class UserData {
	/**
	 * Public identity and sharing fields that callers read and write directly; only
	 * profileImageUrl is rewritten, by normalizeProfileImageUrl in the constructor.
	 */
	public String userId, displayName, phoneNumber, referralId, authProvider, profileImageUrl
	,coverImageUrl, shareUrl;

	private String avatarUrl;


	/**
	 * The app's own cash. updateBalances refreshes it from "mivevex_balance", and getWalletBalance
	 * adds it whenever the cash payment mode is enabled.
	 */
	private double cashBalance;
	public String currencyCode;
	public int loginType;

	private int loginStatus;
	private String email;
	public int gender;
	private String paytmWalletId, mobikwikWalletId, freechargeWalletId, airtelWalletId, olaWalletId;
	private String firstName;
	private String lastName;
	private int accountType;
	private String city;
	private int cityId;
	private String locality;
	private String address;
	private String zipCode;
	private int age;
	private String dateOfBirth;
	private String bloodGroup;
	private String occupation;
	private String nationality;
	private int ageGroup;
	private String maritalStatus;
	private String languageCode;
	private int rating;
	private int totalRides;
	private String lastRideDate;
	private int paytmEnabled;
	private int mobikwikEnabled;
	private int freechargeEnabled;
	private int paymentType;
	private PaytmRechargeInfo paytmRechargeInfo = null;
	/**
	 * -1 marks a wallet balance as unknown: the ...BalanceStr getters then show "--",
	 * getWalletBalance leaves it out, and the colour getters return red because the value is below
	 * zero.
	 */
	private double paytmBalance = -1;
	private double mobikwikBalance = -1;
	private double freechargeBalance = -1;
	private double pendingBalance = 0;
	/**
	 * Stored by the constructor and only read back through getServiceFlags; no method here decodes
	 * its bits.
	 */
	private int serviceFlags = 0;
	/**
	 * Shows the services menu button on the rides map. The services' enabled flags (1 when the
	 * user has the service) are held in the slots the login and the offerings update fill:
	 * getFreshEnabled() and the like read those slots under the services' names.
	 */
	private int fabEnabled;
	/**
	 * 1 when Pokestops may be drawn on the rides map for this user.
	 */
	private int pokestopStatus;
	/**
	 * The offers popup shows once (offersPopupShown 0 until shown) with the server's message.
	 */
	private int offersPopupShown;
	private String offersPopupMessage;
	private int walletTopupEnabled;
	private String topupDisabledMessage = "";
	private String upiHandle = "";
	private int pendingOrders;
	private int cancelCount;
	private int rideHistoryCount;
	private int favoriteCount;
	private int pendingRideCount;


	/**
	 * Starts empty rather than null, so callers can iterate it before setEmergencyContacts is ever
	 * called; the setter replaces the list as a whole.
	 */
	private ArrayList<EmergencyContact> emergencyContacts = new ArrayList<>();
	private int emergencyLimit = 1;

	private ArrayList<PromoCoupon> promoCoupons = new ArrayList<>();

	private ArrayList<MenuInfo> menuItems = new ArrayList<>();

	private ReferralMessages referralMessages;

	private int notificationCount = 0;

	private JeanieIntroDialogContent jeanieIntroDialogContent;

	private RateAppDialogContent rateAppDialogContent;

	private int ratingCount;
	private int pendingPayments;

	private ArrayList<SearchResult> recentSearches = new ArrayList<>();
	private ArrayList<SearchResult> favoriteSearches = new ArrayList<>();
	private ArrayList<SearchResult> nearbySearches = new ArrayList<>();
	private ArrayList<FetchUserAddressResponse.Address> savedAddresses = new ArrayList<>();
	private int userRank;
	private int dailyRideCount;
	private int walletStatus;
	private int bookingCount;
	private int loyaltyPoints;
	private int bonusPoints;
	private int rewardPoints;
	private int referralCount;
	private int inviteCount;
	private String inviteCode;
	private int vehicleCount;
	private int savedPlaceCount;
	private int tripCount;
	private int activeRideCount;
	private int loyaltyTier;

	/**
	 * Public and not passed to the constructor, so it stays null until setAccessToken or a direct
	 * assignment sets it.
	 */
	public String accessToken;


	private SignupTutorial signupTutorial;
	private int appOpenCount;

	private String referralCode;

	private String promoCode;

	private int referralBonus;



	private SubscriptionData subscriptionData;

	/**
	 * Grocery and delivery offering flags (1 shows the offering), sent apart from the login
	 * profile with the other offering flags.
	 */
	private int extraOfferingFlag, pendingOfferingFlag;
	/**
	 * Category shortcuts at the top of the side menu: 1 shows them.
	 */
	private int categoriesEnabled;
	/**
	 * The game (prediction) entry of the side menu: enabled flag, the game's info text, and the
	 * icon URL, label and "new" badge text that replace the menu row's own when not empty.
	 */
	private int gameEnabled;
	/**
	 * 1 shows the T20 match dialog during rides that carry match data.
	 */
	private int t20Enabled;
	private int showHomeSwitcher;
	private String gameInfo = "", gameIconUrl = "", gameMenuText = "", gameNewText = "";

	/**
	 * Copies every login value into its field. Several of these parameters also back service-flag
	 * getters (pendingOrders backs getMealsEnabled, cancelCount backs getFreshEnabled, tripCount
	 * backs getAutosEnabled, and so on), so their values mean both things. Wallet balances are not
	 * set here; they keep their -1 start until updateBalances or a setter runs.
	 */
	public UserData(String userId, String displayName, String phoneNumber, String referralId,
					String authProvider, int loginType, String profileImageUrl,
					String coverImageUrl, String shareUrl, double cashBalance, String currencyCode, int loginStatus, String email
			, int gender, String paytmWalletId, String mobikwikWalletId, String freechargeWalletId, String airtelWalletId, String olaWalletId
			, String firstName, int accountType, String lastName, String city, int cityId, String locality, String address,
				   String zipCode, int age, String dateOfBirth, String bloodGroup, String occupation, String nationality, int ageGroup,
				   String maritalStatus, String languageCode, int rating, int totalRides, String lastRideDate, int paytmEnabled, int mobikwikEnabled,
				   int freechargeEnabled, int paymentType, int serviceFlags, int pendingOrders, int cancelCount, int favoriteCount
			, int rideHistoryCount, int ratingCount, int pendingPayments, int userRank, int dailyRideCount,
				   int walletStatus, int bookingCount, String inviteCode, int activeRideCount, int loyaltyPoints,
				   int vehicleCount, int bonusPoints, int referralCount, int rewardPoints, int savedPlaceCount,
				   int inviteCount, int loyaltyTier, int tripCount, String avatarUrl, int pendingRideCount) {
		this.userId = userId;
		this.displayName = displayName;
		this.phoneNumber = phoneNumber;
		this.referralId = referralId;
		this.authProvider = authProvider;
		this.loginType = loginType;
		this.profileImageUrl = profileImageUrl;
		this.coverImageUrl = coverImageUrl;
		this.shareUrl = shareUrl;
		this.avatarUrl = avatarUrl;
		this.cashBalance = cashBalance;
		this.currencyCode = currencyCode;
		this.loginStatus = loginStatus;
		this.email = email;
		this.gender = gender;
		this.paytmWalletId = paytmWalletId;
		this.mobikwikWalletId = mobikwikWalletId;
		this.freechargeWalletId = freechargeWalletId;
		this.airtelWalletId = airtelWalletId;
		this.olaWalletId = olaWalletId;
		this.firstName = firstName;
		this.lastName = lastName;
		this.accountType = accountType;
		this.city = city;
		this.cityId = cityId;
		this.locality = locality;
		this.address = address;
		this.zipCode = zipCode;
		this.age = age;
		this.dateOfBirth = dateOfBirth;
		this.bloodGroup = bloodGroup;
		this.occupation = occupation;
		this.nationality = nationality;
		this.ageGroup = ageGroup;
		this.maritalStatus = maritalStatus;
		this.languageCode = languageCode;
		this.rating = rating;
		this.totalRides = totalRides;
		this.lastRideDate = lastRideDate;
		this.serviceFlags = serviceFlags;
		// Must run after profileImageUrl has been assigned above; if it ran earlier, it would test
		// the field's initial null and replace it with "".
		normalizeProfileImageUrl();

		this.paytmEnabled = paytmEnabled;
		this.mobikwikEnabled = mobikwikEnabled;
		this.freechargeEnabled = freechargeEnabled;
		this.paymentType = paymentType;

		this.tripCount = tripCount;
		this.pendingOrders = pendingOrders;
		this.cancelCount = cancelCount;
		this.rideHistoryCount = rideHistoryCount;
		this.ratingCount = ratingCount;
		this.pendingPayments = pendingPayments;
		this.favoriteCount = favoriteCount;
		this.userRank = userRank;
		this.dailyRideCount = dailyRideCount;
		this.walletStatus = walletStatus;
		this.bookingCount = bookingCount;
		this.inviteCode = inviteCode;
		this.activeRideCount = activeRideCount;
		this.loyaltyPoints = loyaltyPoints;
		this.vehicleCount = vehicleCount;
		this.bonusPoints = bonusPoints;
		this.referralCount = referralCount;
		this.rewardPoints = rewardPoints;
		this.savedPlaceCount = savedPlaceCount;

		this.inviteCount = inviteCount;
		this.loyaltyTier = loyaltyTier;
		this.pendingRideCount = pendingRideCount;
	}

	/**
	 * The id the server knows the user by (the login's user id), sent where a call names the user.
	 */
	public String getUserIdentifier() {
		return userId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	private void normalizeProfileImageUrl(){

		if (profileImageUrl == null || profileImageUrl.contains("brand_images/user.png")) {
			profileImageUrl = "";
		}

		// Safe from a null dereference because the check above has already replaced null with "".
		profileImageUrl = profileImageUrl.replace("http://graph.facebook","https://graph.facebook");
	}

	public double getCashBalance() {
		return cashBalance;
	}

	public void setCashBalance(double cashBalance) {
		this.cashBalance = cashBalance;
	}

	public double getPaytmBalance() {
		return paytmBalance;
	}

	/**
	 * Formats the balance only when Paytm is enabled and the balance is known. For example,
	 * enabled with 120.5 gives the money format of 120.5, while disabled, or a balance of -1,
	 * gives "--".
	 */
	public String getPaytmBalanceStr() {
		if(paytmEnabled == 1 && paytmBalance >= 0) {
			return Utils.getMoneyDecimalFormat().format(paytmBalance);
		} else {
			return "--";
		}
	}

	/**
	 * Every value is also persisted, including the -1 that resetPaytm writes, so the next
	 * updateBalances falls back to whatever was stored last.
	 */
	public void setPaytmBalance(double paytmBalance) {
		this.paytmBalance = paytmBalance;

		// Prefs stores the balance as a string; updateBalances parses it back with
		// Double.parseDouble.
		Prefs prefs = Prefs.getInstance(MyApplication.getInstance());
		prefs.putString("sp_paytm_last_balance", String.valueOf(paytmBalance));
	}

	/**
	 * Adds up the balances of the payment modes the wallet core lists as enabled. A wallet's
	 * balance counts only when its own flag is 1 and its balance is above -1. Example: Paytm and
	 * cash configs enabled, paytmEnabled 1, paytmBalance 100 and cash 40 give 140; with
	 * paytmBalance -1 the result is 40. Cash is added without checking its sign.
	 */
	public double getWalletBalance() {
		double balance = 0;

		for(PaymentModeConfigData data: MyApplication.getInstance().getWalletCore().getPaymentModeConfigs()) {
			if(data.getEnabled() == 1) {
				// The test is "> -1" rather than ">= 0", so any known balance counts, including 0
				// and fractions between -1 and 0.
				if (data.getPaymentOption() == PaymentOption.PAYTM.getOrdinal() && paytmEnabled == 1 && paytmBalance > -1) {
					balance += paytmBalance;
				}
				else if (data.getPaymentOption() == PaymentOption.MOBIKWIK.getOrdinal() && mobikwikEnabled == 1 && mobikwikBalance > -1) {
					balance += mobikwikBalance;
				}
				else if (data.getPaymentOption() == PaymentOption.FREECHARGE.getOrdinal() && freechargeEnabled == 1 && freechargeBalance > -1) {
					balance += freechargeBalance;
				}
				else if (data.getPaymentOption() == PaymentOption.CASH.getOrdinal()) {
					// When several modes are enabled, each adds its own balance once per config
					// entry it matches.
					balance += cashBalance;
				}
			}
		}

		return balance;
	}


	public int getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(int loginStatus) {
		this.loginStatus = loginStatus;
	}

	/**
	 * Clears the enabled flag and writes -1 both in memory and in Prefs, so the Str getter shows
	 * "--" and the balance drops out of getWalletBalance.
	 */
	public void resetPaytm() {
		this.paytmEnabled = 0;
		this.setPaytmBalance(-1);
	}

	public String getPaytmWalletId() {
		return paytmWalletId;
	}

	public String getMobikwikWalletId() {
		return mobikwikWalletId;
	}

	public String getFreeChargeWalletId() {
		return freechargeWalletId;
	}

	public String getAirtelWalletId() {
		return airtelWalletId;
	}

	public String getOlaWalletId() {
		return olaWalletId;
	}


	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Red for any negative value, which includes the -1 "unknown" marker; zero and above show
	 * green.
	 */
	public int getPaytmBalanceColor(Context context) {
		if(paytmBalance < 0)
			return context.getResources().getColor(R.color.theme_red_color);
		else
			return context.getResources().getColor(R.color.theme_green_color);
	}

	public int getCashBalanceColor(Context context) {
		if(cashBalance < 0)
			return context.getResources().getColor(R.color.theme_red_color);
		else
			return context.getResources().getColor(R.color.theme_green_color);
	}



	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getCity() {
		return city;
	}

	public int getCityId() {
		return cityId;
	}

	public String getLocality() {
		return locality;
	}

	public String getAddress() {
		return address;
	}

	public PaytmRechargeInfo getPaytmRechargeInfo() {
		return paytmRechargeInfo;
	}

	public void setPaytmRechargeInfo(PaytmRechargeInfo paytmRechargeInfo) {
		this.paytmRechargeInfo = paytmRechargeInfo;
	}

	public String getZipCode() {
		return zipCode;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public String getBloodGroup() {
		return bloodGroup;
	}

	public String getOccupation() {
		return occupation;
	}

	public String getNationality() {
		return nationality;
	}

	public int getAge() {
		return age;
	}

	public int getAgeGroup() {
		return ageGroup;
	}

	public String getMaritalStatus() {
		return maritalStatus;
	}

	public int getRating() {
		return rating;
	}

	public int getTotalRides() {
		return totalRides;
	}

	public String getLastRideDate() {
		return lastRideDate;
	}

	public int getMobikwikEnabled() {
		return mobikwikEnabled;
	}

	public void setMobikwikEnabled(int mobikwikEnabled) {
		this.mobikwikEnabled = mobikwikEnabled;
	}

	public double getMobikwikBalance() {
		return mobikwikBalance;
	}

	/**
	 * Same rule as getPaytmBalanceStr: the balance is formatted only when the flag is exactly 1
	 * and the balance is at least 0, and "--" is returned otherwise.
	 */
	public String getMobikwikBalanceStr() {
		if(mobikwikEnabled == 1 && mobikwikBalance >= 0) {
			return Utils.getMoneyDecimalFormat().format(mobikwikBalance);
		} else {
			return "--";
		}
	}

	public void setMobikwikBalance(double mobikwikBalance) {
		this.mobikwikBalance = mobikwikBalance;

		Prefs prefs = Prefs.getInstance(MyApplication.getInstance());
		prefs.putString("sp_mobikwik_last_balance", String.valueOf(mobikwikBalance));
	}

	public int getMobikwikBalanceColor(Context context) {
		if(getMobikwikBalance() < 0)
			return context.getResources().getColor(R.color.theme_red_color);
		else
			return context.getResources().getColor(R.color.theme_green_color);
	}

	public void resetMobikwik() {
		this.mobikwikEnabled = 0;
		this.setMobikwikBalance(-1);
	}

	public int getFreeChargeEnabled() {
		return freechargeEnabled;
	}

	public void setFreeChargeEnabled(int freechargeEnabled) {
		this.freechargeEnabled = freechargeEnabled;
	}

	public double getFreeChargeBalance() {
		return freechargeBalance;
	}

	public String getFreeChargeBalanceStr() {
		if(freechargeEnabled == 1 && freechargeBalance >= 0) {
			return Utils.getMoneyDecimalFormat().format(freechargeBalance);
		} else {
			return "--";
		}
	}

	public void setFreeChargeBalance(double freechargeBalance) {
		this.freechargeBalance = freechargeBalance;

		Prefs prefs = Prefs.getInstance(MyApplication.getInstance());
		prefs.putString("sp_freecharge_last_balance", String.valueOf(freechargeBalance));
	}

	public int getFreeChargeBalanceColor(Context context) {
		if(freechargeBalance < 0)
			return context.getResources().getColor(R.color.theme_red_color);
		else
			return context.getResources().getColor(R.color.theme_green_color);
	}

	public void resetFreeCharge() {
		this.freechargeEnabled = 0;
		this.setFreeChargeBalance(-1);
	}

	public int getPaytmEnabled() {
		return paytmEnabled;
	}

	public void setPaytmEnabled(int paytmEnabled) {
		this.paytmEnabled = paytmEnabled;
	}

	/**
	 * Merges a balance reply into this object. For each of the three wallets: if the key is
	 * present, the reply's value is used, falling back to the stored Prefs value when the reply's
	 * value is -1 or less. The flag becomes 1 if the balance is above 0 or shouldReset is true. If
	 * the key is absent and shouldReset is true, the wallet is reset. Any exception is logged, and
	 * the wallets after the failing one are left unchanged.
	 */
	public void updateBalances(JSONObject jObj, boolean shouldReset){
		try{
			// optDouble's fallback is the current cash balance, so a missing or non-numeric key
			// leaves cash as it is.
			this.setCashBalance(jObj.optDouble("mivevex_balance", this.getCashBalance()));

			if(jObj.has("paytm_balance")) {
				// The stored string defaults to "-1" when nothing has been saved yet; a stored
				// value that does not parse throws, which ends the whole update in the catch.
				double paytmSavedBalance = Double.parseDouble(Prefs.getInstance(MyApplication.getInstance()).getString("sp_paytm_last_balance", "-1"));
				double paytmBalance = jObj.optDouble("paytm_balance", this.getPaytmBalance());
				// Example: the reply has paytm_balance -1 and Prefs holds "75.0", so the balance
				// becomes 75; a reply of 20 gives 20 and ignores Prefs.
				paytmBalance = paytmBalance > -1 ? paytmBalance : paytmSavedBalance;
				this.setPaytmBalance(paytmBalance);
				// A zero balance with shouldReset false leaves the enabled flag as it was; this
				// branch never sets the flag back to 0.
				if(this.getPaytmBalance() > 0 || shouldReset) {
					this.setPaytmEnabled(1);
				}
			} else {
				// Without shouldReset, a reply that omits the key leaves the Paytm flag and
				// balance untouched.
				if(shouldReset) {
					this.resetPaytm();
				}
			}

			if(jObj.has("mobikwik_balance")) {
				double mobikwikSavedBalance = Double.parseDouble(Prefs.getInstance(MyApplication.getInstance()).getString("sp_mobikwik_last_balance", "-1"));
				double mobikwikBalance = jObj.optDouble("mobikwik_balance", this.getMobikwikBalance());
				mobikwikBalance = mobikwikBalance > -1 ? mobikwikBalance : mobikwikSavedBalance;
				this.setMobikwikBalance(mobikwikBalance);
				if(this.getMobikwikBalance() > 0 || shouldReset) {
					this.setMobikwikEnabled(1);
				}
			} else {
				if(shouldReset) {
					this.resetMobikwik();
				}
			}

			if(jObj.has("freecharge_balance")) {
				double freeChargeSavedBalance = Double.parseDouble(Prefs.getInstance(MyApplication.getInstance()).getString("sp_freecharge_last_balance", "-1"));
				double freechargeBalance = jObj.optDouble("freecharge_balance", this.getFreeChargeBalance());
				freechargeBalance = freechargeBalance > -1 ? freechargeBalance : freeChargeSavedBalance;
				this.setFreeChargeBalance(freechargeBalance);
				if(this.getFreeChargeBalance() > 0 || shouldReset) {
					this.setFreeChargeEnabled(1);
				}
			} else {
				if(shouldReset) {
					this.resetFreeCharge();
				}
			}
		}
		catch(Exception e){
			// Errors are only logged; the caller cannot tell whether the update finished.
			e.printStackTrace();
		}
	}

	public int getServiceFlags() {
		return this.serviceFlags;
	}

	/**
	 * 1 when the user has the pay service (money transfer, its transactions); from the login's
	 * "pay_enabled".
	 */
	public int getPayEnabled() {
		// Shares the pendingPayments field, so setPendingPayments and setPayEnabled write the same
		// value and getPendingPayments reads it back.
		return pendingPayments;
	}

	public void setPayEnabled(int payEnabled) {
		this.pendingPayments = payEnabled;
	}

	/**
	 * 1 when the user has rides; from the login's "autos_enabled".
	 */
	public int getAutosEnabled() {
		// Shares the tripCount field; getTripCount and setTripCount read and write the same value.
		return tripCount;
	}

	/**
	 * Reads the grocery and delivery enabled flags (the profile gives the other services' flags),
	 * the Pokestop status and the offers popup message from a login or status reply; a key the
	 * reply leaves out keeps its current value.
	 */
	public void updateServicesEnabled(JSONObject jObj) {
		// Each optInt or optString falls back to the current field, so a partial reply updates
		// only the keys it carries.
		extraOfferingFlag = jObj.optInt("grocery_enabled", extraOfferingFlag);
		pendingOfferingFlag = jObj.optInt("delivery_enabled", pendingOfferingFlag);
		fabEnabled = jObj.optInt("fab_enabled", fabEnabled);
		pokestopStatus = jObj.optInt("pokestop_status", pokestopStatus);
		offersPopupMessage = jObj.optString("offers_popup_message", offersPopupMessage);
		notificationPreferenceEnabled = jObj.optInt("notification_preference_enabled", notificationPreferenceEnabled);
		leaderboardEnabled = jObj.optInt("referral_leaderboard_enabled", leaderboardEnabled);
		referDriverEnabled = jObj.optInt("refer_driver_enabled", referDriverEnabled);
		referralImageUrl = jObj.optString("referral_image", referralImageUrl);
	}

	// Notification settings entry, referral leaderboard and refer-a-driver entries (1 = shown), and
	// the picture on the referral screen ("" when none).
	private int notificationPreferenceEnabled, leaderboardEnabled, referDriverEnabled;
	private String referralImageUrl = "";

	public int getNotificationPreferenceEnabled() {
		return notificationPreferenceEnabled;
	}

	public int getLeaderboardEnabled() {
		return leaderboardEnabled;
	}

	public int getReferDriverEnabled() {
		return referDriverEnabled;
	}

	public String getReferralImageUrl() {
		// Returns "" in place of null, so callers can load or test the URL without a null check.
		return referralImageUrl == null ? "" : referralImageUrl;
	}

	public int getFreshEnabled() {
		// Shares the cancelCount field with getCancelCount and setCancelCount.
		return cancelCount;
	}

	public void setFreshEnabled(int freshEnabled) {
		this.cancelCount = freshEnabled;
	}

	public int getMealsEnabled() {
		// Shares the pendingOrders field with getPendingOrders and setPendingOrders.
		return pendingOrders;
	}

	public void setMealsEnabled(int mealsEnabled) {
		this.pendingOrders = mealsEnabled;
	}

	public int getGroceryEnabled() {
		return extraOfferingFlag;
	}

	public void setGroceryEnabled(int groceryEnabled) {
		this.extraOfferingFlag = groceryEnabled;
	}

	public int getMenusEnabled() {
		// Shares the ratingCount field with getRatingCount and setRatingCount.
		return ratingCount;
	}

	public void setMenusEnabled(int menusEnabled) {
		this.ratingCount = menusEnabled;
	}

	public int getDeliveryEnabled() {
		return pendingOfferingFlag;
	}

	public void setDeliveryEnabled(int deliveryEnabled) {
		this.pendingOfferingFlag = deliveryEnabled;
	}

	public boolean isDeliveryEnabled() {
		// Only the exact value 1 counts as enabled; 0, 2 or any other value gives false.
		return pendingOfferingFlag == 1;
	}

	public int getFeedEnabled() {
		// Shares the loyaltyTier field with getLoyaltyTier and setLoyaltyTier.
		return loyaltyTier;
	}

	public void setFeedEnabled(int feedEnabled) {
		this.loyaltyTier = feedEnabled;
	}

	public int getProsEnabled() {
		// Shares the dailyRideCount field with getDailyRideCount and setDailyRideCount.
		return dailyRideCount;
	}

	public void setProsEnabled(int prosEnabled) {
		this.dailyRideCount = prosEnabled;
	}

	public int getDeliveryCustomerEnabled() {
		// Shares the walletStatus field, so isDeliveryCustomerEnabled and isWalletActivated both
		// test that field against 1 and always agree.
		return walletStatus;
	}

	public void setDeliveryCustomerEnabled(int deliveryCustomerEnabled) {
		this.walletStatus = deliveryCustomerEnabled;
	}

	public boolean isDeliveryCustomerEnabled() {
		return walletStatus == 1;
	}

	public int getFabEnabled() {
		return fabEnabled;
	}

	public void setFabEnabled(int fabEnabled) {
		this.fabEnabled = fabEnabled;
	}

	public int getPokestopStatus() {
		return pokestopStatus;
	}

	public void setPokestopStatus(int pokestopStatus) {
		this.pokestopStatus = pokestopStatus;
	}

	public int getOffersPopupShown() {
		return offersPopupShown;
	}

	public void setOffersPopupShown(int offersPopupShown) {
		this.offersPopupShown = offersPopupShown;
	}

	public String getOffersPopupMessage() {
		return offersPopupMessage;
	}

	public void setOffersPopupMessage(String offersPopupMessage) {
		this.offersPopupMessage = offersPopupMessage;
	}

	/**
	 * 1 when the ride home's offers dialog opens even without coupons (it then offers to invite
	 * friends); login's "offers_dialog_enabled".
	 */
	private int offersDialogEnabled;
	/**
	 * 1 when the ride home shows the star membership's savings on the fare; login's
	 * "star_savings_enabled".
	 */
	private int starSavingsEnabled;

	public int getOffersDialogEnabled() {
		return offersDialogEnabled;
	}

	public void setOffersDialogEnabled(int offersDialogEnabled) {
		this.offersDialogEnabled = offersDialogEnabled;
	}

	public boolean isStarSavingsEnabled() {
		return starSavingsEnabled == 1;
	}

	public void setStarSavingsEnabled(int starSavingsEnabled) {
		this.starSavingsEnabled = starSavingsEnabled;
	}

	/**
	 * The first ordering service (fresh, meals, grocery, menus, delivery, feed) whose login data
	 * has feedback pending (pending_feedback 1), or null when none has.
	 */
	public product.clicklabs.mivevex.retrofit.model.LoginResponse.FeedbackData getPendingFeedbackData() {
		// The array's order sets the priority: when both fresh and meals have feedback pending,
		// the fresh data is returned. Rides and pay are not checked here.
		ProductType[] productTypes = {ProductType.FRESH, ProductType.MEALS, ProductType.GROCERY,
				ProductType.MENUS, ProductType.DELIVERY_CUSTOMER, ProductType.FEED};
		for (ProductType productType : productTypes) {
			// Data.getAppData is looked up by the product type's ordinal and may return null for a
			// service that has no data loaded.
			product.clicklabs.mivevex.retrofit.model.LoginResponse.FeedbackData data = Data.getAppData(productType.getOrdinal());
			if (data != null && data.getPendingFeedback() == 1) {
				return data;
			}
		}
		return null;
	}

	/**
	 * 1 when some ordering service has feedback pending, else 0.
	 */
	public int getPendingFeedback() {
		// Runs the same scan as getPendingFeedbackData on every call, so the result follows the
		// current Data state.
		return getPendingFeedbackData() != null ? 1 : 0;
	}

	/**
	 * 1 when the app's cash can be topped up from the wallet screen; otherwise the screen shows
	 * getTopupDisabledMessage().
	 */
	public int getWalletTopupEnabled() {
		return walletTopupEnabled;
	}

	public void setWalletTopupEnabled(int walletTopupEnabled) {
		this.walletTopupEnabled = walletTopupEnabled;
	}

	public String getTopupDisabledMessage() {
		return topupDisabledMessage;
	}

	public void setTopupDisabledMessage(String topupDisabledMessage) {
		this.topupDisabledMessage = topupDisabledMessage;
	}

	/**
	 * The UPI handle (e.g. "@upi") the payment gateway collects to; set from the gateway configs.
	 */
	public String getUpiHandle() {
		return upiHandle;
	}

	public void setUpiHandle(String upiHandle) {
		this.upiHandle = upiHandle;
	}

	public int getPendingOrders() {
		return pendingOrders;
	}

	public void setPendingOrders(int pendingOrders) {
		this.pendingOrders = pendingOrders;
	}

	public int getCancelCount() {
		return cancelCount;
	}

	public void setCancelCount(int cancelCount) {
		this.cancelCount = cancelCount;
	}

	public int getRideHistoryCount() {
		return rideHistoryCount;
	}

	public void setRideHistoryCount(int rideHistoryCount) {
		this.rideHistoryCount = rideHistoryCount;
	}

	public int getFavoriteCount() {
		return favoriteCount;
	}

	public void setFavoriteCount(int favoriteCount) {
		this.favoriteCount = favoriteCount;
	}

	public ArrayList<EmergencyContact> getEmergencyContacts() {
		return emergencyContacts;
	}

	public void setEmergencyContacts(ArrayList<EmergencyContact> emergencyContacts) {
		this.emergencyContacts = emergencyContacts;
	}

	public int getEmergencyLimit() {
		return emergencyLimit;
	}

	public void setEmergencyLimit(int emergencyLimit) {
		this.emergencyLimit = emergencyLimit;
	}

	public ArrayList<PromoCoupon> getPromoCoupons() {
		return promoCoupons;
	}

	public void setPromoCoupons(ArrayList<PromoCoupon> promoCoupons) {
		this.promoCoupons = promoCoupons;
	}

	public ArrayList<MenuInfo> getMenuInfoList() {
		return menuItems;
	}

	public void setMenuInfoList(ArrayList<MenuInfo> menuItems) {
		this.menuItems = menuItems;
	}

	public ReferralMessages getReferralMessages() {
		return referralMessages;
	}

	public void setReferralMessages(ReferralMessages referralMessages) {
		this.referralMessages = referralMessages;
	}

	public int getActiveRideCountValue() {
		return activeRideCount;
	}

	public void setActiveRideCount(int activeRideCount) {
		this.activeRideCount = activeRideCount;
	}

	public int getSavedPlaceCount() {
		return savedPlaceCount;
	}

	/**
	 * Adds the size of the user's own coupon list to that of each service's list in Data. A null
	 * store or list counts 0. If an exception occurs, it is logged and the count gathered so far
	 * is returned. A user coupon is counted once, even if it applies to several services.
	 */
	public int getPromoCount(){
		int count = 0;
		try {
			// Unlike getCoupons, this tolerates a null promoCoupons list.
			count += this.promoCoupons == null ? 0 : this.promoCoupons.size();
			count += Data.rideData == null || Data.rideData.getPromoCoupons() == null ? 0 : Data.rideData.getPromoCoupons().size();
			count += Data.getFreshData() == null || Data.getFreshData().getPromoCoupons() == null  ? 0 :Data.getFreshData().getPromoCoupons().size();
			count += Data.getMealsData() == null || Data.getMealsData().getPromoCoupons() == null  ? 0 :Data.getMealsData().getPromoCoupons().size();
			count += Data.getExtraServiceData() == null || Data.getExtraServiceData().getPromoCoupons() == null  ? 0 :Data.getExtraServiceData().getPromoCoupons().size();
			count += Data.getGroceryData() == null || Data.getGroceryData().getPromoCoupons() == null  ? 0 :Data.getGroceryData().getPromoCoupons().size();
			count += Data.getMenusData() == null || Data.getMenusData().getPromoCoupons() == null  ? 0 :Data.getMenusData().getPromoCoupons().size();
			count += Data.getDeliveryCustomerData() == null || Data.getDeliveryCustomerData().getPromoCoupons() == null  ? 0 :Data.getDeliveryCustomerData().getPromoCoupons().size();
			// Pay data exposes its list through getCoupons rather than getPromoCoupons.
			count += Data.getPayData() == null || Data.getPayData().getCoupons() == null  ? 0 :Data.getPayData().getCoupons().size();
		} catch (Exception e){
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Builds a new list for one product in three groups: the product's coupons with getShowOnTop()
	 * equal to 1, then the user's own coupons whose flag for that product is 1, then the product's
	 * remaining coupons. Example: product coupons A(top), B and user coupon U flagged for the
	 * product give A, U, B. A product type not listed below starts from an empty product list.
	 */
	public ArrayList<PromoCoupon> getCoupons(ProductType productType, Activity activity, boolean showAllCoupons) {
		ArrayList<PromoCoupon> promoCouponList = new ArrayList<>();
		if(productType == ProductType.AUTO) {
			if(Data.rideData != null) {
				promoCouponList.addAll(Data.rideData.getPromoCoupons());
			}
		} else if(productType == ProductType.FRESH) {
			if(Data.getFreshData() != null) {
				promoCouponList.addAll(Data.getFreshData().getPromoCoupons());
			}
		} else if(productType == ProductType.MEALS) {
			if(Data.getMealsData() != null) {
				promoCouponList.addAll(Data.getMealsData().getPromoCoupons());
			}
		} else if(productType == ProductType.GROCERY) {
			if(Data.getGroceryData() != null) {
				promoCouponList.addAll(Data.getGroceryData().getPromoCoupons());
			}
		} else if(productType == ProductType.MENUS) {
			if(Data.getMenusData() != null) {
				promoCouponList.addAll(Data.getMenusData().getPromoCoupons());
			}
		} else if(productType == ProductType.DELIVERY_CUSTOMER){
			if(Data.getDeliveryCustomerData() != null) {
				promoCouponList.addAll(Data.getDeliveryCustomerData().getPromoCoupons());
			}
		}
		else if(productType == ProductType.PAY){
			if(Data.getPayData() != null) {
				promoCouponList.addAll(Data.getPayData().getCoupons());
			}
		}

		// inProgressRides collects the coupons with getShowOnTop() equal to 1, and promoCoupons
		// collects the rest, so the top group keeps its lead in the final order.
		ArrayList<PromoCoupon> inProgressRides = new ArrayList<>();
		ArrayList<PromoCoupon> promoCoupons = new ArrayList<>();
		// On the home screen, unless all coupons are requested, product coupons are first filtered
		// by the vehicle type and operator selected for the ride.
		if(!showAllCoupons && activity instanceof HomeActivity){
			// The vehicle type and operator come from the activity's current selection, so the
			// filter follows what the user has picked at the moment of the call.
			HomeActivity homeActivity = (HomeActivity)activity;
			int vehicleType = homeActivity.getVehicleTypeSelected();
			int operatorId = homeActivity.getOperatorIdSelected();

			for (PromoCoupon promoCoupon:promoCouponList) {
				if(promoCoupon.isApplicable(vehicleType, operatorId)){
					if(promoCoupon.getShowOnTop() == 1){
						inProgressRides.add(promoCoupon);
					} else {
						promoCoupons.add(promoCoupon);
					}
				}
			}

		} else {
			for (PromoCoupon promoCoupon:promoCouponList) {
				if(promoCoupon.getShowOnTop() == 1){
					inProgressRides.add(promoCoupon);
				} else {
					promoCoupons.add(promoCoupon);
				}
			}
		}

		// The same list object is reused: it is cleared and then refilled in the three-group
		// order.
		promoCouponList.clear();
		promoCouponList.addAll(inProgressRides);
		// The user's own coupons are chosen only by their product flag; the vehicle and operator
		// filter above does not apply to them.
		for(int i=0; i<this.promoCoupons.size(); i++) {
			PromoCoupon coupon = this.promoCoupons.get(i);
			// An exception for one coupon is logged and skips only that coupon; the loop goes on
			// with the next one.
			try {
					if((productType == ProductType.AUTO && coupon.getAutos() == 1)
							|| (productType == ProductType.FRESH && coupon.getFresh() == 1)
							|| (productType == ProductType.MEALS && coupon.getMeals() == 1)
							|| (productType == ProductType.GROCERY && coupon.getGrocery() == 1)
							|| (productType == ProductType.MENUS && coupon.getMenus() == 1)
							|| (productType == ProductType.DELIVERY_CUSTOMER && coupon.getDeliveryCustomer() == 1)
							|| (productType == ProductType.PAY && coupon.getPay() == 1)
							) {
						promoCouponList.add(coupon);
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The product's non-top coupons come last, after the user's coupons.
		promoCouponList.addAll(promoCoupons);
		return promoCouponList;
	}



	/**
	 * Picks the coupon to auto-apply to a ride with the given vehicle type and operator, or null if
	 * none fits.
	 * When a drop point is set, a drop-based coupon whose radius covers any of its drop locations
	 * wins. Otherwise the first auto-apply coupon that is not drop-based is used, in the order
	 * given by getCoupons.
	 */
	public PromoCoupon getDefaultCoupon(int vehicleType,
											int operatorId,
                                            HomeActivity homeActivity){
		PromoCoupon promoCoupon = null;
		// showAllCoupons is false, so on the home screen the list is already filtered by the
		// activity's selected vehicle and operator; the loops below check isApplicable again with
		// the arguments passed in.
		ArrayList<PromoCoupon> promoCouponArrayList = getCoupons(ProductType.AUTO, homeActivity, false);
		if(promoCouponArrayList!=null) {
			// drop based coupons are preferred when the drop location lies within their radius
			if(Data.rideData!=null && Data.rideData.getDropLatLng() != null) {
				for (PromoCoupon coupon : promoCouponArrayList) {
					if (coupon.getAutoApply() == 1 && coupon.isApplicable(vehicleType, operatorId)) {
						if (coupon.getCouponType() == CouponType.DROP_BASED.getType()) {
							if (coupon.getDropRadius() > 0) {
								for (LatLngCoordinates latLngCoordinates : coupon.getDropLocations()) {
									// Compares the MapUtils distance between a coupon drop
									// location and the ride's drop point with getDropRadius(). For
									// example, a radius of 500 with a distance of 320 picks the
									// coupon, while 600 moves on to the next drop location.
									if (MapUtils.distance(latLngCoordinates.getLatLng(), Data.rideData.getDropLatLng()) <= coupon.getDropRadius()) {
										promoCoupon = coupon;
										break;
									}
								}
							}
						}
					}
					// Leaves the outer loop once the inner loop has picked a coupon, so the
					// earliest matching coupon in list order wins.
					if(promoCoupon != null) {
						break;
					}
				}
			}
			// Also reached when a drop point is set but no drop-based coupon covers it; drop-based
			// coupons are never chosen in this pass.
			if(promoCoupon == null) {
				for (PromoCoupon coupon : promoCouponArrayList) {
					if (coupon.getAutoApply() == 1 && coupon.isApplicable(vehicleType, operatorId)) {
						if (coupon.getCouponType() != CouponType.DROP_BASED.getType()) {
							promoCoupon = coupon;
							break;
						}
					}
				}
			}
		}
		return promoCoupon;
	}

	public JeanieIntroDialogContent getJeanieIntroDialogContent() {
		return jeanieIntroDialogContent;
	}

	public void setJeanieIntroDialogContent(JeanieIntroDialogContent jeanieIntroDialogContent) {
		this.jeanieIntroDialogContent = jeanieIntroDialogContent;
	}

	public int getNotificationCount() {
		return notificationCount;
	}

	public void setNotificationCount(int notificationCount) {
		this.notificationCount = notificationCount;
	}

	public RateAppDialogContent getRateAppDialogContent() {
		return rateAppDialogContent;
	}

	public void setRateAppDialogContent(RateAppDialogContent rateAppDialogContent) {
		this.rateAppDialogContent = rateAppDialogContent;
	}

	public ArrayList<SearchResult> getRecentSearches() {
		return recentSearches;
	}

	public int getLoyaltyPoints() {
		return loyaltyPoints;
	}

	public void setLoyaltyPoints(int loyaltyPoints) {
		this.loyaltyPoints = loyaltyPoints;
	}

	public ArrayList<SearchResult> getFavoriteSearches() {
		return favoriteSearches;
	}

	public int getRatingCount() {
		return ratingCount;
	}
    public int getWalletStatus() {
        return walletStatus;

    }
	public int getTripCount() {
		return tripCount;
	}
	/**
	 * ratingCount also backs getMenusEnabled, so this changes that flag too.
	 */
	public void setRatingCount(int rideCount) {
		this.ratingCount = rideCount;
	}
	public int getPendingPayments() {
		return pendingPayments;
	}

	/**
	 * Also changes getPayEnabled, which reads the same field.
	 */
	public void setPendingPayments(int pendingPayments) {
		this.pendingPayments = pendingPayments;
	}

	/**
	 * getSubscriptionData never returns null, so only the subscriptions list itself needs a null
	 * check.
	 */
	public boolean hasSubscriptions() {
		return getSubscriptionData().getSubscriptions() != null && getSubscriptionData().getSubscriptions().size() > 0;
	}

	public SubscriptionData getSubscriptionData() {
		// Created on first use, so callers always receive an object; setSubscriptionData(null)
		// only defers the creation to the next call.
		if (subscriptionData == null) {
			subscriptionData = new SubscriptionData();
		}
		return subscriptionData;
	}

	public void setSubscriptionData(SubscriptionData subscriptionData) {
		this.subscriptionData = subscriptionData;
	}

	public int getBonusPoints() {
		return bonusPoints;
	}

	public ArrayList<SearchResult> getNearbySearches() {
		return nearbySearches;
	}

	public ArrayList<FetchUserAddressResponse.Address> getSavedAddresses() {
		return savedAddresses;
	}

	public int getReferralCount() {
		return referralCount;
	}

	public int getRewardPoints() {
		return rewardPoints;
	}

	public int getInviteCount() {
		return inviteCount;
	}

	public void setInviteCount(int inviteCount) {
		this.inviteCount = inviteCount;
	}

	public SignupTutorial getSignupTutorial() {
		return signupTutorial;
	}

	public void setSignupTutorial(SignupTutorial signupTutorial) {
		this.signupTutorial = signupTutorial;
	}

	public int getLoyaltyTier() {
		return loyaltyTier;
	}

	/**
	 * loyaltyTier also backs getFeedEnabled, so this changes that flag.
	 */
	public void setLoyaltyTier(int loyaltyTier) {
		this.loyaltyTier = loyaltyTier;
	}

	public int getAppOpenCount() {
		return appOpenCount;
	}

	public void setAppOpenCount(int appOpenCount) {
		this.appOpenCount = appOpenCount;
	}

	public String getReferralCode() {
		return referralCode;
	}

	/** The promotion the login sends for the shopping screens' popup ("promo_message"). */
	private String promoMessage = "";
	/** 1 once that popup was shown (or when there is nothing to show). */
	private int promoPopupShown;

	public String getPromoMessage() {
		return promoMessage;
	}

	public void setPromoMessage(String promoMessage) {
		this.promoMessage = promoMessage == null ? "" : promoMessage;
	}

	public int getPromoPopupShown() {
		// An empty message reports 1, so the popup counts as already shown whatever
		// promoPopupShown holds. setPromoMessage turns null into "", which keeps isEmpty() from
		// failing.
		return promoMessage.isEmpty() ? 1 : promoPopupShown;
	}

	public void setPromoPopupShown(int promoPopupShown) {
		this.promoPopupShown = promoPopupShown;
	}

	/**
	 * The parameter is named promoCode, but it is stored in referralCode; promoCode is set only
	 * through setPromoCode.
	 */
	public void setReferralCode(String promoCode) {
		this.referralCode = promoCode;
	}

	public String getPromoCode() {
		return promoCode;
	}

	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}

	public void setReferralBonus(int referralBonus) {
		this.referralBonus = referralBonus;
	}

	public int getDailyRideCount() {
		return dailyRideCount;
	}

	/**
	 * dailyRideCount also backs getProsEnabled, so this changes that flag.
	 */
	public void setDailyRideCount(int dailyRideCount) {
		this.dailyRideCount = dailyRideCount;
	}

	/**
	 * The Integer is unboxed into an int field, so a null argument throws NullPointerException.
	 * The same field backs the delivery-customer accessors.
	 */
	public void setWalletStatus(Integer walletStatus) {
		this.walletStatus = walletStatus;
	}

	/**
	 * Unboxed like setWalletStatus, so null throws; tripCount also backs getAutosEnabled.
	 */
	public void setTripCount(Integer tripCount) {
		this.tripCount = tripCount;
	}

	/**
	 * Tests the same field as isDeliveryCustomerEnabled, so the two results always match.
	 */
	public boolean isWalletActivated() {
		return this.getWalletStatus() == 1;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public int getExtraOfferingFlag() {
		return extraOfferingFlag;
	}

	/**
	 * Same field as getGroceryEnabled and setGroceryEnabled, which updateServicesEnabled fills
	 * from "grocery_enabled".
	 */
	public void setExtraOfferingFlag(int extraOfferingFlag) {
		this.extraOfferingFlag = extraOfferingFlag;
	}

	public int getPendingOfferingFlag() {
		return pendingOfferingFlag;
	}

	/**
	 * Same field as the delivery accessors, which updateServicesEnabled fills from
	 * "delivery_enabled".
	 */
	public void setPendingOfferingFlag(int pendingOfferingFlag) {
		this.pendingOfferingFlag = pendingOfferingFlag;
	}

	public int getCategoriesEnabled() {
		return categoriesEnabled;
	}

	public void setCategoriesEnabled(int categoriesEnabled) {
		this.categoriesEnabled = categoriesEnabled;
	}

	public int getGameEnabled() {
		return gameEnabled;
	}

	public void setGameEnabled(int gameEnabled) {
		this.gameEnabled = gameEnabled;
	}

	public int getT20Enabled() {
		return t20Enabled;
	}

	public void setT20Enabled(int t20Enabled) {
		this.t20Enabled = t20Enabled;
	}

	public String getGameInfo() {
		return gameInfo;
	}

	public String getGameIconUrl() {
		return gameIconUrl;
	}

	public String getGameMenuText() {
		return gameMenuText;
	}

	public String getGameNewText() {
		return gameNewText;
	}

	/**
	 * Sets the game entry's texts; null counts as empty, so the menu keeps its own label and icon.
	 */
	public void setGameData(String gameInfo, String gameIconUrl, String gameMenuText, String gameNewText) {
		this.gameInfo = gameInfo == null ? "" : gameInfo;
		this.gameIconUrl = gameIconUrl == null ? "" : gameIconUrl;
		this.gameMenuText = gameMenuText == null ? "" : gameMenuText;
		this.gameNewText = gameNewText == null ? "" : gameNewText;
	}

	/**
	 * True while the user holds a star membership (the login's subscription data says subscribed).
	 */
	public boolean isSubscriptionActive() {
		Integer subscribed = getSubscriptionData().getSubscribed();
		// The null check comes before the comparison with 1, so the Integer is never unboxed when
		// it is null; null or any value other than 1 gives false.
		return subscribed != null && subscribed == 1;
	}

	public int getPendingRideCount() {
		return pendingRideCount;
	}

	/**
	 * 1 when the login asks the app to open on the service-switcher home instead of a service.
	 */
	public int getShowHomeSwitcher() {
		return showHomeSwitcher;
	}

	public void setShowHomeSwitcher(int showHomeSwitcher) {
		this.showHomeSwitcher = showHomeSwitcher;
	}

}
