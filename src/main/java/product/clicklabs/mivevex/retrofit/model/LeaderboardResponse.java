/*
 * Maps a leaderboard reply onto nested objects that Gson fills. The top level splits into a global
 * and a local board, each holds a daily and a weekly section, and each section carries a list of
 * Ranklist entries plus a Userinfo with a rank and a download count. Global and Local have the
 * same shape, as do Daily and Weekly, so code that walks one branch works on the other. Every
 * getter returns the stored reference, so a section missing from the JSON comes back null, and
 * callers walking down the tree must check each level.
 */
package product.clicklabs.mivevex.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LeaderboardResponse {

    @Expose
    @SerializedName(value = "global")
    private Global global;
    @Expose
    @SerializedName(value = "local")
    private Local local;

    /**
     *
     * @return
     *     The global
     */
    public Global getGlobal() {
        return global;
    }

    /**
     *
     * @return
     *     The local
     */
    public Local getLocal() {
        return local;
    }

    /**
     * Uses the same two keys as Daily, ranklist and userinfo. The list has no initializer, so it
     * is null rather than empty when the key is missing.
     */
    public class Weekly {

        @Expose
        @SerializedName(value = "ranklist")
        private List<Ranklist> ranklist;
        @Expose
        @SerializedName(value = "userinfo")
        private Userinfo userinfo;

        /**
         *
         * @return
         *     The ranklist
         */
        public List<Ranklist> getRanklist() {
            return ranklist;
        }

        /**
         *
         * @return
         *     The userinfo
         */
        public Userinfo getUserinfo() {
            return userinfo;
        }
    }


    /**
     * Shared by the Daily and Weekly sections. Rank and downloads are boxed Integers, so a missing
     * key yields null instead of zero.
     */
    public class Userinfo {

        @Expose
        @SerializedName(value = "rank")
        private Integer rank;
        @Expose
        @SerializedName(value = "downloads")
        private Integer downloads;

        /**
         *
         * @return
         *     The rank
         */
        public Integer getRank() {
            return rank;
        }

        /**
         *
         * @return
         *     The downloads
         */
        public Integer getDownloads() {
            return downloads;
        }
    }

    public class Local {

        @Expose
        @SerializedName(value = "daily")
        private Daily daily;
        @Expose
        @SerializedName(value = "weekly")
        private Weekly weekly;

        /**
         *
         * @return
         *     The daily
         */
        public Daily getDaily() {
            return daily;
        }

        /**
         *
         * @return
         *     The weekly
         */
        public Weekly getWeekly() {
            return weekly;
        }


    }

    public class Global {

        @Expose
        @SerializedName(value = "daily")
        private Daily daily;
        @Expose
        @SerializedName(value = "weekly")
        private Weekly weekly;

        /**
         *
         * @return
         *     The daily
         */
        public Daily getDaily() {
            return daily;
        }

        /**
         *
         * @return
         *     The weekly
         */
        public Weekly getWeekly() {
            return weekly;
        }

    }

    public class Daily {

        @Expose
        @SerializedName(value = "ranklist")
        private List<Ranklist> ranklist;
        @Expose
        @SerializedName(value = "userinfo")
        private Userinfo userinfo;

        /**
         *
         * @return
         *     The ranklist
         */
        public List<Ranklist> getRanklist() {
            return ranklist;
        }

        /**
         *
         * @return
         *     The userinfo
         */
        public Userinfo getUserinfo() {
            return userinfo;
        }
    }
}
