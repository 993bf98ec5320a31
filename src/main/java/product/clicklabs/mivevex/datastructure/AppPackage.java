/*
 * Holds an app's package name, id and status, which Gson reads and writes under the snake_case
 * keys given by the annotations.
 */
package product.clicklabs.mivevex.datastructure;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppPackage {
    @Expose
    @SerializedName("package_name")
    private String packageName;
    @Expose
    @SerializedName("status")
    private Integer status;

    @Expose
    @SerializedName("app_id")
    private int appId;

    public AppPackage(final int appId, final String packageName) {
        this.appId = appId;
        this.packageName = packageName;
        // Status starts at 0 and changes only through setStatus.
        this.status = 0;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setStatus(final Integer status) {
        this.status = status;
    }
}
