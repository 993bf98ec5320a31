/*
 * Holds one row of leaderboard activity as Gson reads it: counts of downloads and first rides,
 * money earned and the date they belong to, each keyed by the JSON name in @SerializedName. All
 * four values are boxed, so a key missing from the reply reads back as null rather than zero.
 */
package product.clicklabs.mivevex.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LeaderboardActivityResponse {

    @Expose
    @SerializedName(value = "nDownloads")
    private Integer downloads;
    @Expose
    @SerializedName(value = "nFirstRides")
    private Integer firstRides;
    @Expose
    @SerializedName(value = "nMoneyEarned")
    private Double moneyEarned;
    @Expose
    @SerializedName(value = "date")
    private String date;

    /**
     *
     * @return
     *     The downloads
     */
    public Integer getDownloads() {
        return downloads;
    }

    /**
     *
     * @return
     *     The firstRides
     */
    public Integer getFirstRides() {
        return firstRides;
    }

    /**
     *
     * @return
     *     The moneyEarned
     */
    public Double getMoneyEarned() {
        return moneyEarned;
    }

    /**
     *
     * @return
     *     The date
     */
    public String getDate() {
        return date;
    }

}
