/*
 * Copies the item lists of all sixty support panels from one ShowPanelResponse into the
 * application-wide support panel store, then returns the list for one requested panel. The store
 * is reached through MyApplication's singleton, so each call replaces what it holds for ids 1 to
 * 60, and that state outlives the call. The writes always run before the selection, so the store
 * is refreshed even when the requested id matches no panel.
 */
package product.clicklabs.mivevex.support;

import android.content.Context;

import java.util.ArrayList;

import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.support.models.ShowPanelResponse;

/**
 * Holds no fields. The returned value depends only on the arguments, while the side effects land
 * in the shared panel store.
 */
public class ParseUtils {

    /**
     * A null showPanelResponse, or a null getSupportData(), throws NullPointerException on the
     * first store line, before any panel is written. Valid ids are 1 to 60, one-based.
     */
    public ArrayList<ShowPanelResponse.Item> getPanelItems(Context context, ShowPanelResponse showPanelResponse, int id) {

        // Starts as null, so an id that no case matches returns null.
        ArrayList<ShowPanelResponse.Item> arrayList = null;

        // store the items of every panel, keyed by panel id
        MyApplication.getInstance().getSupportPanelData().setPanelItems(1, showPanelResponse.getSupportData().getItemsForPanel1());
        // Keys are one-based and equal the getter's number: key 2 takes getItemsForPanel2, and so
        // on up to key 60. This keeps the store's panel numbers in line with the ids that the
        // switch below accepts.
        MyApplication.getInstance().getSupportPanelData().setPanelItems(2, showPanelResponse.getSupportData().getItemsForPanel2());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(3, showPanelResponse.getSupportData().getItemsForPanel3());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(4, showPanelResponse.getSupportData().getItemsForPanel4());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(5, showPanelResponse.getSupportData().getItemsForPanel5());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(6, showPanelResponse.getSupportData().getItemsForPanel6());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(7, showPanelResponse.getSupportData().getItemsForPanel7());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(8, showPanelResponse.getSupportData().getItemsForPanel8());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(9, showPanelResponse.getSupportData().getItemsForPanel9());
        // No condition skips a panel, so the lists for every panel are written on every call,
        // whatever id was asked for.
        MyApplication.getInstance().getSupportPanelData().setPanelItems(10, showPanelResponse.getSupportData().getItemsForPanel10());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(11, showPanelResponse.getSupportData().getItemsForPanel11());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(12, showPanelResponse.getSupportData().getItemsForPanel12());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(13, showPanelResponse.getSupportData().getItemsForPanel13());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(14, showPanelResponse.getSupportData().getItemsForPanel14());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(15, showPanelResponse.getSupportData().getItemsForPanel15());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(16, showPanelResponse.getSupportData().getItemsForPanel16());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(17, showPanelResponse.getSupportData().getItemsForPanel17());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(18, showPanelResponse.getSupportData().getItemsForPanel18());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(19, showPanelResponse.getSupportData().getItemsForPanel19());
        // Writes go in ascending id order, so if a getter threw partway, the lower ids would
        // already hold this response's lists and the higher ones would keep their old entries.
        MyApplication.getInstance().getSupportPanelData().setPanelItems(20, showPanelResponse.getSupportData().getItemsForPanel20());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(21, showPanelResponse.getSupportData().getItemsForPanel21());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(22, showPanelResponse.getSupportData().getItemsForPanel22());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(23, showPanelResponse.getSupportData().getItemsForPanel23());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(24, showPanelResponse.getSupportData().getItemsForPanel24());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(25, showPanelResponse.getSupportData().getItemsForPanel25());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(26, showPanelResponse.getSupportData().getItemsForPanel26());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(27, showPanelResponse.getSupportData().getItemsForPanel27());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(28, showPanelResponse.getSupportData().getItemsForPanel28());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(29, showPanelResponse.getSupportData().getItemsForPanel29());
        // Every line reaches the store through MyApplication.getInstance(), so all sixty writes
        // land in the same application-wide object.
        MyApplication.getInstance().getSupportPanelData().setPanelItems(30, showPanelResponse.getSupportData().getItemsForPanel30());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(31, showPanelResponse.getSupportData().getItemsForPanel31());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(32, showPanelResponse.getSupportData().getItemsForPanel32());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(33, showPanelResponse.getSupportData().getItemsForPanel33());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(34, showPanelResponse.getSupportData().getItemsForPanel34());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(35, showPanelResponse.getSupportData().getItemsForPanel35());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(36, showPanelResponse.getSupportData().getItemsForPanel36());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(37, showPanelResponse.getSupportData().getItemsForPanel37());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(38, showPanelResponse.getSupportData().getItemsForPanel38());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(39, showPanelResponse.getSupportData().getItemsForPanel39());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(40, showPanelResponse.getSupportData().getItemsForPanel40());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(41, showPanelResponse.getSupportData().getItemsForPanel41());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(42, showPanelResponse.getSupportData().getItemsForPanel42());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(43, showPanelResponse.getSupportData().getItemsForPanel43());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(44, showPanelResponse.getSupportData().getItemsForPanel44());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(45, showPanelResponse.getSupportData().getItemsForPanel45());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(46, showPanelResponse.getSupportData().getItemsForPanel46());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(47, showPanelResponse.getSupportData().getItemsForPanel47());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(48, showPanelResponse.getSupportData().getItemsForPanel48());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(49, showPanelResponse.getSupportData().getItemsForPanel49());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(50, showPanelResponse.getSupportData().getItemsForPanel50());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(51, showPanelResponse.getSupportData().getItemsForPanel51());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(52, showPanelResponse.getSupportData().getItemsForPanel52());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(53, showPanelResponse.getSupportData().getItemsForPanel53());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(54, showPanelResponse.getSupportData().getItemsForPanel54());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(55, showPanelResponse.getSupportData().getItemsForPanel55());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(56, showPanelResponse.getSupportData().getItemsForPanel56());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(57, showPanelResponse.getSupportData().getItemsForPanel57());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(58, showPanelResponse.getSupportData().getItemsForPanel58());
        MyApplication.getInstance().getSupportPanelData().setPanelItems(59, showPanelResponse.getSupportData().getItemsForPanel59());
        // After this last write the store holds this response's lists for ids 1 to 60, even if the
        // id is then unmatched below. For example, id 0 still refreshes every panel and then
        // returns null.
        MyApplication.getInstance().getSupportPanelData().setPanelItems(60, showPanelResponse.getSupportData().getItemsForPanel60());

        // The selection reads straight from the response rather than from the store just filled,
        // so it does not depend on what setPanelItems keeps. Each case assigns once and breaks,
        // and there is no default.
        switch (id) {
            case 1:
                // This unchecked cast needs the getter's list to be an ArrayList at run time. Any
                // other List type throws ClassCastException, and only when its own panel is
                // requested.
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel1();
                break;
            case 2:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel2();
                break;
            case 3:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel3();
                break;
            case 4:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel4();
                break;
            case 5:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel5();
                break;
            case 6:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel6();
                break;
            case 7:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel7();
                break;
            case 8:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel8();
                break;
            case 9:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel9();
                break;

            // Trace: id 10 jumps straight here and returns getItemsForPanel10's list. By then all
            // sixty store writes above have already run.
            case 10:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel10();
                break;
            case 11:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel11();
                break;
            case 12:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel12();
                break;
            case 13:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel13();
                break;

            case 14:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel14();
                break;
            case 15:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel15();
                break;
            case 16:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel16();
                break;
            case 17:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel17();
                break;
            case 18:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel18();
                break;
            case 19:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel19();
                break;

            case 20:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel20();
                break;
            case 21:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel21();
                break;
            case 22:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel22();
                break;
            case 23:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel23();
                break;
            case 24:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel24();
                break;
            case 25:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel25();
                break;
            case 26:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel26();
                break;
            case 27:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel27();
                break;

            case 28:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel28();
                break;
            case 29:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel29();
                break;
            case 30:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel30();
                break;
            case 31:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel31();
                break;
            case 32:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel32();
                break;
            case 33:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel33();
                break;
            case 34:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel34();
                break;
            case 35:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel35();
                break;
            case 36:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel36();
                break;
            case 37:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel37();
                break;
            case 38:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel38();
                break;
            case 39:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel39();
                break;
            // The cases run without gaps from 1 to 60 in the same shape. A panel 61 would need
            // both a store line above and a case here, or the store and the returned list would
            // cover different ids.
            case 40:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel40();
                break;
            case 41:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel41();
                break;
            case 42:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel42();
                break;
            case 43:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel43();
                break;
            case 44:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel44();
                break;
            case 45:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel45();
                break;

            case 46:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel46();
                break;
            case 47:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel47();
                break;
            case 48:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel48();
                break;
            case 49:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel49();
                break;
            case 50:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel50();
                break;
            case 51:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel51();
                break;
            case 52:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel52();
                break;

            case 53:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel53();
                break;
            case 54:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel54();
                break;
            case 55:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel55();
                break;
            case 56:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel56();
                break;

            case 57:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel57();
                break;
            case 58:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel58();
                break;
            case 59:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel59();
                break;
            // 60 is the highest id handled, so 61 or any zero or negative id falls out of the
            // switch.
            case 60:
                arrayList = (ArrayList<ShowPanelResponse.Item>) showPanelResponse.getSupportData().getItemsForPanel60();
                break;

        }

        // Null comes back for ids outside 1 to 60 and whenever the chosen panel's getter returns
        // null, so callers must check the result.
        return arrayList;
    }
}
