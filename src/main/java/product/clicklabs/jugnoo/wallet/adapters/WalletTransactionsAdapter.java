/*
 * Shows a list of wallet and pay transactions in a RecyclerView and adds a trailing "show more"
 * row while the known total is larger than the loaded list. getItemCount adds that extra row,
 * getItemViewType marks the position equal to the list size as type 2, and onCreateViewHolder
 * inflates either a footer or a transaction row for each type. onBindViewHolder fills a row
 * according to its transaction source and wires clicks. The footer click calls
 * Callback.onShowMore, and setTotalCount refreshes the rows afterwards.
 */
package product.clicklabs.jugnoo.wallet.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivevex.pay.activities.TranscCompletedActivity;
import com.mivevex.pay.utils.HomeUtils;

import java.util.ArrayList;

import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.jugnoo.utils.Utils;
import product.clicklabs.jugnoo.wallet.models.TransactionInfo;
import product.clicklabs.jugnoo.wallet.models.TransactionType;

import production.robbet.customer.R;

public class WalletTransactionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Caller's list stored by reference, so items the caller adds appear after a notify; row
     * positions index straight into it.
     */
    private ArrayList<TransactionInfo> transactions;
    /**
     * Number of transactions available in total; only compared with the loaded list size to decide
     * whether the footer row exists.
     */
    private int totalCount;
    private Context context;
    /**
     * Called when the footer is tapped; fetching further items is up to the implementer.
     */
    public interface Callback{
        void onShowMore();
    }
    private Callback callback;
    private Gson gson;
    /**
     * Maps pay transactions (source 1) to string and color resource ids, using -1 when there is no
     * mapping.
     */
    private HomeUtils homeUtils;


    public WalletTransactionsAdapter(Context context, ArrayList<TransactionInfo> transactions, int totalCount, Callback callback) {
        this.context = context;
        this.transactions = transactions;
        this.totalCount = totalCount;
        this.callback = callback;
        homeUtils = new HomeUtils();
        gson = new Gson();
    }


    /**
     * notifyDataSetChanged rebinds every row, so the footer appears or disappears, e.g. totalCount
     * 20 with 20 loaded items drops the footer.
     */
    public void setTotalCount(int totalCount){
        this.totalCount = totalCount;
        notifyDataSetChanged();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view; view type 2 is the "show more" footer
        if (viewType == 2) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.list_item_show_more, parent, false);
            // The footer wraps its height, while transaction rows get a fixed height of 156.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(720, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            ASSL.scaleView(view);
            return new ViewFooterHolder(view, context);

        }
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.list_item_wallet_transactions, parent, false);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(720, 156);
        view.setLayoutParams(layoutParams);
        ASSL.scaleView(view);
        return new ViewHolder(view, context);
    }
    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderO, int position) {
        // Type 1 positions get a ViewHolder and type 2 gets a ViewFooterHolder, so these checks
        // follow getItemViewType.
        if (holderO instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) holderO;
            // - get element from your dataset at this position
            // - replace the contents of the view with that element

            TransactionInfo transactionInfo = transactions.get(position);

            // source 0: wallet transaction, source 1: pay transaction
            if (transactionInfo.getTransactionSource() == 0) {
                // Wallet rows (source 0) use the plain date and the server-supplied transaction
                // text.
                holder.dateView.setText(transactionInfo.date);
                holder.amountView.setText(Utils.formatCurrencyAmount(transactionInfo.getCurrency(), transactionInfo.amount));
                holder.timeView.setText(transactionInfo.time);
                holder.typeView.setText(transactionInfo.transactionText);
                // Both colors are set because holders are recycled, and a reused grey row would
                // otherwise keep green from an earlier credit.
                if (TransactionType.CREDIT.getOrdinal() == transactionInfo.transactionType) {
                    holder.typeView.setTextColor(context.getResources().getColor(R.color.green_transaction_type));
                } else {
                    holder.typeView.setTextColor(context.getResources().getColor(R.color.grey_dark));
                }
                // Both views are reset to GONE first for recycled holders; then only the first
                // flag set, in the order paytm, mobikwik, freecharge, mpesa, shows a mode label.
                holder.modeView.setVisibility(View.GONE);
                holder.payStatusView.setVisibility(View.GONE);
                if (transactionInfo.paytm == 1) {
                    holder.modeView.setVisibility(View.VISIBLE);
                    holder.modeView.setText(context.getResources().getString(R.string.paytm_colon));
                } else if (transactionInfo.getMobikwik() == 1) {
                    holder.modeView.setVisibility(View.VISIBLE);
                    holder.modeView.setText(context.getResources().getString(R.string.mobikwik_colon));
                } else if (transactionInfo.getFreecharge() == 1) {
                    holder.modeView.setVisibility(View.VISIBLE);
                    holder.modeView.setText(context.getResources().getString(R.string.freecharge_colon));
                } else if (transactionInfo.getMpesa() == 1) {
                    holder.modeView.setVisibility(View.VISIBLE);
                    holder.modeView.setText(context.getResources().getString(R.string.mpesa));
                }
            } else if (transactionInfo.getTransactionSource() == 1) {
                // Pay rows (source 1) use the pay date and take their type label and color from
                // homeUtils.
                holder.dateView.setText(transactionInfo.getPayDate());
                holder.amountView.setText(Utils.formatCurrencyAmount(transactionInfo.getCurrency(), transactionInfo.amount));
                holder.timeView.setText(transactionInfo.time);
                Pair<Integer, Integer> pair = homeUtils.getTypeTextAndColor(transactionInfo);
                // A -1 in either half means no mapping, and typeView is left as it was.
                if (pair.first != -1 && pair.second != -1) {
                    holder.typeView.setText(pair.first);
                    holder.typeView.setTextColor(context.getResources().getColor(pair.second));
                }
                holder.modeView.setVisibility(View.GONE);
                holder.modeView.setText(context.getResources().getString(R.string.pay_colon));
                // Only pay rows show the status line, and wallet rows hide it above.
                holder.payStatusView.setVisibility(View.VISIBLE);
                // -1 means no status string, and the view keeps its current text.
                int ret = homeUtils.getPayStatusText(transactionInfo);
                if(ret != -1){ holder.payStatusView.setText(ret);}
            }
            // The position is stored on the view so the click handler reads the item from the list
            // at click time.
            holder.rootLayout.setTag(position);
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds a boxed Integer, and the cast unboxes it.
                    int tag = (int) v.getTag();
                    TransactionInfo transactionInfo = transactions.get(tag);

                    // pay transactions with status 3 or 4 do not open the details screen
                    if (transactionInfo.getTransactionSource() == 1 && transactionInfo.getStatus() != 3 && transactionInfo.getStatus() != 4) {
                        // The details screen gets a fetch flag, the id as a string, the type, and
                        // the whole item serialized to JSON with Gson.
                        Intent bookingIntent = new Intent(context, TranscCompletedActivity.class);
                        bookingIntent.putExtra("fetch_transaction_history", 1);
                        bookingIntent.putExtra("order_id", String.valueOf(transactionInfo.id));
                        bookingIntent.putExtra("txn_type", transactionInfo.transactionType);
                        bookingIntent.putExtra("txn_object", gson.toJson(transactionInfo, TransactionInfo.class));
                        context.startActivity(bookingIntent);
                    }
                }
            });

        } else if (holderO instanceof ViewFooterHolder) {
            ViewFooterHolder holder = (ViewFooterHolder) holderO;
            // The listener is set again on every bind and just hands the tap to the caller.
            holder.layoutShowMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onShowMore();
                }
            });
        }
    }


    // Return the size of the dataset, plus a footer row when more items exist (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // A null or empty list gives no rows, so no footer shows even when totalCount is positive.
        if(transactions == null || transactions.size() == 0) {
            return 0;
        }
        else {
            // Example: 10 loaded and totalCount 25 gives 11 rows, the last being the footer;
            // totalCount 10 gives 10 rows.
            if(totalCount > transactions.size()) {
                return transactions.size()+1;
            }
            else {
                return transactions.size();
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 is the footer and 1 is a transaction row; onCreateViewHolder checks for 2.
        if (isFooterPosition(position)) {
            return 2;
        }
        else {
            return 1;
        }
    }
    /**
     * Valid only because getItemCount adds position size just when totalCount exceeds size, so
     * other positions are always below it.
     */
    private boolean isFooterPosition(int position) {
        return position == transactions.size();
    }


    /**
     * Looks up the row's views and sets their fonts once when the holder is created, so binding
     * only changes text, color and visibility.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public TextView amountView;
        public TextView timeView;
        public TextView typeView;
        public TextView modeView;
        public TextView payStatusView;
        public LinearLayout rootLayout;

        public ViewHolder(View v, Context context) {
            super(v);
            dateView = (TextView) v.findViewById(product.clicklabs.jugnoo.R.id.textViewTransactionDate);
            dateView.setTypeface(Fonts.medium(context));

            amountView = (TextView) v.findViewById(product.clicklabs.jugnoo.R.id.textViewTransactionAmount);
            // The amount uses the medium font in bold, setting it apart from the regular text
            // fields.
            amountView.setTypeface(Fonts.medium(context), Typeface.BOLD);

            timeView = (TextView) v.findViewById(product.clicklabs.jugnoo.R.id.textViewTransactionTime);
            timeView.setTypeface(Fonts.regular(context));

            typeView = (TextView) v.findViewById(product.clicklabs.jugnoo.R.id.textViewTransactionType);
            typeView.setTypeface(Fonts.regular(context));

            modeView = (TextView) v.findViewById(product.clicklabs.jugnoo.R.id.textViewTransactionMode);
            modeView.setTypeface(Fonts.regular(context));

            payStatusView = (TextView)v.findViewById(product.clicklabs.jugnoo.R.id.tvStatusPay);
            payStatusView.setTypeface(Fonts.regular(context));

            // Clicks on this layout open the details screen for pay transactions.
            rootLayout = (LinearLayout) v.findViewById(com.brivevik.R.id.relative);

        }
    }





    /**
     * Holds the footer row; its label is set here once, and only the click listener is attached at
     * bind time.
     */
    public class ViewFooterHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layoutShowMore;
        public TextView textShowMore;

        public ViewFooterHolder(View v, Context context) {
            super(v);
            layoutShowMore = (RelativeLayout) v.findViewById(product.clicklabs.jugnoo.R.id.relativeLayoutShowMore);
            textShowMore = (TextView) v.findViewById(product.clicklabs.jugnoo.R.id.textViewShowMore);
            textShowMore.setTypeface(Fonts.regular(context));
            // The label text is fixed, so it need not be set again on rebind.
            textShowMore.setText(context.getResources().getString(R.string.show_more));


        }
    }








}
