package product.clicklabs.mivevex.retrofit.model;

/**
 * One line of an order's bill summary in the history reply ("bill_summary"). The history reply
 * carries the list, but no screen in the checkout reads its lines, so it keeps no values.
 */
public class BillSummaryModel {
}
