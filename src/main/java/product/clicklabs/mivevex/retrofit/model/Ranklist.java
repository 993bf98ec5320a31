/*
 * Represents one leaderboard row with rank, download count and name, plus a selected flag used
 * only as client state. The text getters show a dash for non-positive numbers, and equality
 * depends on rank alone.
 */
package product.clicklabs.mivevex.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ranklist {

    @Expose
    @SerializedName("rank")
    private  Integer rank;
    @Expose
    @SerializedName("downloads")
    private  Integer downloads;
    @Expose
    @SerializedName("name")
    private String name;

    private boolean selected = false;

    public Ranklist(Integer rank, Integer downloads, String name, boolean selected) {
        this.rank = rank;
        this.downloads = downloads;
        this.name = name;
        this.selected = selected;
    }

    /**
     * A positive count becomes its decimal text, so 42 gives "42", while 0 or a negative count
     * gives "-". A null count throws NullPointerException when it is unboxed for the comparison.
     */
    public String getDownloadsText(){
        if(downloads > 0){
            return downloads+"";
        } else{
            return "-";
        }
    }


    public Integer getRank() {
        return rank;
    }

    public String getRankText(){
        if(rank > 0){
            return rank+"";
        } else{
            return "-";
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Two rows are equal when their ranks are equal, whatever their names or counts. A null
     * argument, a non-Ranklist or a null rank raises an exception inside the try, and the method
     * returns false.
     */
    @Override
    public boolean equals(Object o) {
        try{
            if(((Ranklist)o).getRank().equals(getRank())){
                return true;
            }
            else{
                return false;
            }
        } catch(Exception e){
            return false;
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
