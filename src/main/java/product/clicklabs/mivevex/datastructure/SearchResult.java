package product.clicklabs.mivevex.datastructure;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A place the user can pick as pickup or drop: a saved place (home, work or a named place, with
 * the server's id), a recent search or a search result. It travels as JSON through intents and
 * preferences, so Gson reads and writes every field.
 */
public class SearchResult {

	/**
	 * Request codes of the add-place screen: editing home, editing work, adding any other place.
	 */
	private static final int REQUEST_CODE_HOME = 200, REQUEST_CODE_WORK = 300, REQUEST_CODE_OTHER = 400;

	/**
	 * Where an entry comes from. RECENT entries get the recent icon in the address lists.
	 */
	public enum Type {
		SAVED(0), RECENT(1), SEARCH(2);

		private final int ordinal;

		Type(int ordinal) {
			this.ordinal = ordinal;
		}

		public int getOrdinal() {
			return ordinal;
		}
	}

	@Expose
	@SerializedName(value = "name")
	private String name;
	@Expose
	@SerializedName(value = "address")
	private String address;
	@Expose
	@SerializedName(value = "place_id")
	private String placeId;
	@Expose
	@SerializedName(value = "latitude")
	private Double latitude;
	@Expose
	@SerializedName(value = "longitude")
	private Double longitude;
	/**
	 * When the entry was last used, in milliseconds since the epoch; 0 when never set.
	 */
	@Expose
	@SerializedName(value = "time")
	private long time;
	/**
	 * The server's id of a saved place; getId() gives 0 for places not saved on the server.
	 */
	@Expose
	@SerializedName(value = "id")
	private Integer id;
	/**
	 * How many rides used this place.
	 */
	@Expose
	@SerializedName(value = "freq")
	private int usageCount;
	@Expose
	@SerializedName(value = "third_party_attributions")
	private String thirdPartyAttributions;
	@Expose
	@SerializedName(value = "type")
	private Type type;

	public SearchResult(String name, String address, String placeId, double latitude, double longitude) {
		this.name = name;
		this.address = address;
		this.placeId = placeId;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getPlaceId() {
		return placeId;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	/**
	 * A missing coordinate reads as 0.
	 */
	public LatLng getLatLng() {
		return new LatLng(latitude == null ? 0d : latitude, longitude == null ? 0d : longitude);
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * 0 when the place is not saved on the server (the ride's drop address id is then 0).
	 */
	public Integer getId() {
		return id == null ? 0 : id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getUsageCount() {
		return usageCount;
	}

	public String getThirdPartyAttributions() {
		return thirdPartyAttributions;
	}

	/**
	 * The name when there is one, otherwise the address.
	 */
	public String getDisplayText() {
		return TextUtils.isEmpty(name) ? address : name;
	}

	/**
	 * An entry whose type was never set counts as a search result.
	 */
	public Type getType() {
		return type == null ? Type.SEARCH : type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	/**
	 * The int code of getType, as the ride request sends it.
	 */
	public int getSearchType() {
		return getType().getOrdinal();
	}

	/**
	 * The add-place screen's request code for this place: home (200) and work (300) by name,
	 * ignoring case, and 400 for every other place.
	 */
	public int getPlaceRequestCode() {
		if ("home".equalsIgnoreCase(name)) {
			return REQUEST_CODE_HOME;
		} else if ("work".equalsIgnoreCase(name)) {
			return REQUEST_CODE_WORK;
		}
		return REQUEST_CODE_OTHER;
	}
}
