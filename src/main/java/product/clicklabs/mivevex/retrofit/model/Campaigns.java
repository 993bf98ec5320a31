package product.clicklabs.mivevex.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The ride campaigns block of the login reply ("campaigns" in autos): the campaign the home
 * screen currently offers, or null when there is none.
 */
public class Campaigns {

	@Expose
	@SerializedName(value = "campaign")
	private Campaign campaign;

	public Campaign getCampaign() {
		return campaign;
	}

	/**
	 * One campaign: its id, the text the home screen shows for it, and whether it stays offered
	 * after the user has availed it (0 removes it).
	 */
	public static class Campaign {
		@Expose
		@SerializedName(value = "campaign_id")
		private int campaignId;
		@Expose
		@SerializedName(value = "text")
		private String text;
		@Expose
		@SerializedName(value = "show_campaign_after_avail")
		private Integer showCampaignAfterAvail;

		public int getCampaignId() {
			return campaignId;
		}

		public String getText() {
			return text;
		}

		/**
		 * A missing value reads as 0, so the campaign is dropped after it is availed.
		 */
		public Integer getShowCampaignAfterAvail() {
			return showCampaignAfterAvail == null ? 0 : showCampaignAfterAvail;
		}
	}
}
