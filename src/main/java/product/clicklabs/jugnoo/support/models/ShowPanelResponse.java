/*
 * Holds the Gson-mapped form of a support panel response: the top object carries one support data
 * block and three HistoryResponse.Datum entries, each read from its snake_case JSON key. The
 * support block splits its entries into lists keyed by the numeric strings "1" to "60". Each entry
 * in those lists is an Item that can hold its own child Items, so the data forms a tree of any
 * depth. Nothing here is computed; callers read the parsed values through getters, and any key
 * missing from the JSON leaves its field null.
 */
package product.clicklabs.jugnoo.support.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import product.clicklabs.mivevex.retrofit.model.HistoryResponse;

public class ShowPanelResponse {


    /**
     * Null when the response has no "support_data" key, so callers must check it before reading
     * any panel list from it.
     */
    @Expose
    @SerializedName(value = "support_data")
    private SupportData supportData;

    /**
     * The three Datum fields share one type and differ only in which JSON key fills them; any of
     * them may be null independently of the others.
     */
    @Expose
    @SerializedName(value = "fresh_meals_data")
    private HistoryResponse.Datum freshMealsData;

    @Expose
    @SerializedName(value = "menus_data")
    private HistoryResponse.Datum menusData;

    @Expose
    @SerializedName(value = "delivery_customer_data")
    private HistoryResponse.Datum deliveryCustomerData;

    /**
     * Returns the stored reference, so changes a caller makes to the returned object are seen by
     * every later caller.
     */
    public SupportData getSupportData() {
        return supportData;
    }

    public HistoryResponse.Datum getFreshMealsData() {
        return freshMealsData;
    }

    public HistoryResponse.Datum getMenusData() {
        return menusData;
    }

    public HistoryResponse.Datum getDeliveryCustomerData() {
        return deliveryCustomerData;
    }

    /**
     * One node of the support tree; it is static so Gson can build it through its implicit
     * no-argument constructor without an enclosing ShowPanelResponse.
     */
    public static class Item {

        /**
         * Boxed Integer rather than int, so an absent key stays null, and unboxing that null into
         * an int throws NullPointerException.
         */
        @Expose
        @SerializedName(value = "support_id")
        private Integer supportId;

        /**
         * The node's label as sent in the JSON; null when the key is absent.
         */
        @Expose
        @SerializedName(value = "text")
        private String text;

        /**
         * Has a getter but no setter, so outside parsing it keeps whatever the JSON gave.
         */
        @Expose
        @SerializedName(value = "view_type")
        private Integer viewType;

        /**
         * Boxed like supportId, so a node without "action_type" returns null here rather than 0.
         */
        @Expose
        @SerializedName(value = "action_type")
        private Integer actionType;

        /**
         * Starts as an empty list so that a node whose JSON lacks "items" reports no children
         * instead of null; a node with an empty list is a leaf of the tree.
         */
        @Expose
        @SerializedName(value = "items")
        private List<Item> items = new ArrayList<>();

        public Integer getSupportId() {
            return supportId;
        }

        /**
         * Setters here change only this parsed object; nothing in this class sends values back to
         * the server.
         */
        public void setSupportId(Integer supportId) {
            this.supportId = supportId;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        /**
         * Null when the JSON has no "view_type", so check for null or compare with equals before
         * unboxing.
         */
        public Integer getViewType() {
            return viewType;
        }

        public Integer getActionType() {
            return actionType;
        }

        public void setActionType(Integer actionType) {
            this.actionType = actionType;
        }

        /**
         * Returns the live list, so adding to it changes this node's children.
         */
        public List<Item> getItems() {
            return items;
        }

        /**
         * Replaces the child list outright; passing null undoes the empty-list default, and
         * callers iterating getItems would then need a null check.
         */
        public void setItems(List<Item> items) {
            this.items = items;
        }
    }


    /**
     * A non-static inner class, so creating one in code needs an enclosing ShowPanelResponse
     * instance, as in outer.new SupportData().
     */
    public class SupportData {

        /**
         * Each sectionN field is filled from the JSON key equal to N, e.g. "support_data": {"3":
         * [...]} fills section3 only, while keys outside "1" to "60" have no field and are dropped
         * during parsing.
         */
        @Expose
        @SerializedName(value = "1")
        private List<Item> section1;

        @Expose
        @SerializedName(value = "3")
        private List<Item> section3;

        @Expose
        @SerializedName(value = "4")
        private List<Item> section4;

        @Expose
        @SerializedName(value = "5")
        private List<Item> section5;

        @Expose
        @SerializedName(value = "6")
        private List<Item> section6;

        @Expose
        @SerializedName(value = "7")
        private List<Item> section7;

        @Expose
        @SerializedName(value = "8")
        private List<Item> section8;

        @Expose
        @SerializedName(value = "9")
        private List<Item> section9;

        @Expose
        @SerializedName(value = "10")
        private List<Item> section10;

        @Expose
        @SerializedName(value = "11")
        private List<Item> section11;

        @Expose
        @SerializedName(value = "12")
        private List<Item> section12;

        @Expose
        @SerializedName(value = "13")
        private List<Item> section13;

        @Expose
        @SerializedName(value = "14")
        private List<Item> section14;

        @Expose
        @SerializedName(value = "15")
        private List<Item> section15;

        @Expose
        @SerializedName(value = "16")
        private List<Item> section16;

        @Expose
        @SerializedName(value = "17")
        private List<Item> section17;

        @Expose
        @SerializedName(value = "18")
        private List<Item> section18;

        @Expose
        @SerializedName(value = "19")
        private List<Item> section19;

        @Expose
        @SerializedName(value = "20")
        private List<Item> section20;

        @Expose
        @SerializedName(value = "21")
        private List<Item> section21;

        @Expose
        @SerializedName(value = "22")
        private List<Item> section22;

        @Expose
        @SerializedName(value = "23")
        private List<Item> section23;

        @Expose
        @SerializedName(value = "24")
        private List<Item> section24;

        @Expose
        @SerializedName(value = "25")
        private List<Item> section25;

        @Expose
        @SerializedName(value = "26")
        private List<Item> section26;

        @Expose
        @SerializedName(value = "27")
        private List<Item> section27;

        @Expose
        @SerializedName(value = "28")
        private List<Item> section28;

        @Expose
        @SerializedName(value = "29")
        private List<Item> section29;

        @Expose
        @SerializedName(value = "30")
        private List<Item> section30;

        @Expose
        @SerializedName(value = "31")
        private List<Item> section31;

        @Expose
        @SerializedName(value = "32")
        private List<Item> section32;

        @Expose
        @SerializedName(value = "33")
        private List<Item> section33;

        @Expose
        @SerializedName(value = "34")
        private List<Item> section34;

        @Expose
        @SerializedName(value = "35")
        private List<Item> section35;

        @Expose
        @SerializedName(value = "36")
        private List<Item> section36;

        @Expose
        @SerializedName(value = "37")
        private List<Item> section37;

        @Expose
        @SerializedName(value = "38")
        private List<Item> section38;

        @Expose
        @SerializedName(value = "39")
        private List<Item> section39;

        @Expose
        @SerializedName(value = "40")
        private List<Item> section40;

        @Expose
        @SerializedName(value = "41")
        private List<Item> section41;

        @Expose
        @SerializedName(value = "42")
        private List<Item> section42;

        @Expose
        @SerializedName(value = "43")
        private List<Item> section43;

        @Expose
        @SerializedName(value = "44")
        private List<Item> section44;

        @Expose
        @SerializedName(value = "45")
        private List<Item> section45;

        @Expose
        @SerializedName(value = "46")
        private List<Item> section46;

        @Expose
        @SerializedName(value = "47")
        private List<Item> section47;

        @Expose
        @SerializedName(value = "48")
        private List<Item> section48;

        @Expose
        @SerializedName(value = "49")
        private List<Item> section49;

        @Expose
        @SerializedName(value = "50")
        private List<Item> section50;

        @Expose
        @SerializedName(value = "51")
        private List<Item> section51;

        @Expose
        @SerializedName(value = "52")
        private List<Item> section52;

        /**
         * Sits after section52 in the source, but Gson matches fields by key name, so declaration
         * order has no effect on parsing.
         */
        @Expose
        @SerializedName(value = "2")
        private List<Item> section2;

        @Expose
        @SerializedName(value = "53")
        private List<Item> section53;

        @Expose
        @SerializedName(value = "54")
        private List<Item> section54;

        @Expose
        @SerializedName(value = "55")
        private List<Item> section55;

        @Expose
        @SerializedName(value = "56")
        private List<Item> section56;

        @Expose
        @SerializedName(value = "57")
        private List<Item> section57;

        @Expose
        @SerializedName(value = "58")
        private List<Item> section58;

        @Expose
        @SerializedName(value = "59")
        private List<Item> section59;

        /**
         * section60 is the highest key mapped; a list sent under "61" would need a new field and
         * getter here.
         */
        @Expose
        @SerializedName(value = "60")
        private List<Item> section60;


        /**
         * Each getItemsForPanelN returns sectionN unchanged, so the number in the getter name is
         * the JSON key; it returns null when that key was absent and an empty list when the JSON
         * sent [].
         */
        public List<Item> getItemsForPanel1() {
            return section1;
        }

        /**
         * Panel 2 reads section2, which matches key "2", even though that field is declared
         * further down than the others.
         */
        public List<Item> getItemsForPanel2() {
            return section2;
        }

        public List<Item> getItemsForPanel3() {
            return section3;
        }

        public List<Item> getItemsForPanel4() {
            return section4;
        }

        public List<Item> getItemsForPanel5() {
            return section5;
        }

        public List<Item> getItemsForPanel6() {
            return section6;
        }

        public List<Item> getItemsForPanel7() {
            return section7;
        }

        public List<Item> getItemsForPanel8() {
            return section8;
        }

        public List<Item> getItemsForPanel9() {
            return section9;
        }

        public List<Item> getItemsForPanel10() {
            return section10;
        }

        public List<Item> getItemsForPanel11() {
            return section11;
        }

        public List<Item> getItemsForPanel12() {
            return section12;
        }

        public List<Item> getItemsForPanel13() {
            return section13;
        }

        public List<Item> getItemsForPanel14() {
            return section14;
        }

        public List<Item> getItemsForPanel15() {
            return section15;
        }

        public List<Item> getItemsForPanel16() {
            return section16;
        }

        public List<Item> getItemsForPanel17() {
            return section17;
        }

        public List<Item> getItemsForPanel18() {
            return section18;
        }

        public List<Item> getItemsForPanel19() {
            return section19;
        }

        public List<Item> getItemsForPanel20() {
            return section20;
        }

        public List<Item> getItemsForPanel21() {
            return section21;
        }

        public List<Item> getItemsForPanel22() {
            return section22;
        }

        public List<Item> getItemsForPanel23() {
            return section23;
        }

        public List<Item> getItemsForPanel24() {
            return section24;
        }

        public List<Item> getItemsForPanel25() {
            return section25;
        }

        public List<Item> getItemsForPanel26() {
            return section26;
        }

        public List<Item> getItemsForPanel27() {
            return section27;
        }

        public List<Item> getItemsForPanel28() {
            return section28;
        }

        public List<Item> getItemsForPanel29() {
            return section29;
        }

        public List<Item> getItemsForPanel30() {
            return section30;
        }

        public List<Item> getItemsForPanel31() {
            return section31;
        }

        public List<Item> getItemsForPanel32() {
            return section32;
        }

        public List<Item> getItemsForPanel33() {
            return section33;
        }

        public List<Item> getItemsForPanel34() {
            return section34;
        }

        public List<Item> getItemsForPanel35() {
            return section35;
        }

        public List<Item> getItemsForPanel36() {
            return section36;
        }

        public List<Item> getItemsForPanel37() {
            return section37;
        }

        public List<Item> getItemsForPanel38() {
            return section38;
        }

        public List<Item> getItemsForPanel39() {
            return section39;
        }

        public List<Item> getItemsForPanel40() {
            return section40;
        }

        public List<Item> getItemsForPanel41() {
            return section41;
        }

        public List<Item> getItemsForPanel42() {
            return section42;
        }

        public List<Item> getItemsForPanel43() {
            return section43;
        }

        public List<Item> getItemsForPanel44() {
            return section44;
        }

        public List<Item> getItemsForPanel45() {
            return section45;
        }

        public List<Item> getItemsForPanel46() {
            return section46;
        }

        public List<Item> getItemsForPanel47() {
            return section47;
        }

        public List<Item> getItemsForPanel48() {
            return section48;
        }

        public List<Item> getItemsForPanel49() {
            return section49;
        }

        public List<Item> getItemsForPanel50() {
            return section50;
        }

        public List<Item> getItemsForPanel51() {
            return section51;
        }

        public List<Item> getItemsForPanel52() {
            return section52;
        }

        public List<Item> getItemsForPanel53() {
            return section53;
        }

        public List<Item> getItemsForPanel54() {
            return section54;
        }

        public List<Item> getItemsForPanel55() {
            return section55;
        }

        public List<Item> getItemsForPanel56() {
            return section56;
        }

        public List<Item> getItemsForPanel57() {
            return section57;
        }

        public List<Item> getItemsForPanel58() {
            return section58;
        }

        public List<Item> getItemsForPanel59() {
            return section59;
        }

        /**
         * Like the other panel getters, it returns the parsed list itself, so edits by a caller
         * change what later callers see.
         */
        public List<Item> getItemsForPanel60() {
            return section60;
        }
    }
}
