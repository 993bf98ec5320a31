/*
 * Shows saved cards as rows in a RecyclerView. Each row shows the card's last four digits,
 * formatted by WalletCore, with the brand icon at its left, plus a delete icon. Tapping the delete
 * icon reports the row's position to the callback given at construction. The adapter keeps a
 * reference to the caller's list rather than its own copy, so changes to that list show only after
 * the RecyclerView is notified.
 */
package product.clicklabs.mivevex.stripe;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import product.clicklabs.mivevex.stripe.model.StripeCardData;
import product.clicklabs.jugnoo.wallet.WalletCore;

import production.robbet.customer.R;

class StripeCardsAdapter extends RecyclerView.Adapter<StripeCardsAdapter.ViewHolder> {
    private ArrayList<StripeCardData> cards;
    private Activity activity;
    /**
     * Receives delete taps by position; it is not checked for null, and it is used only when a
     * delete icon is clicked.
     */
    callback clickCallback;


    /**
     * The listener captures the position given at bind time, so onDeleteClicked receives the index
     * the row had when it was last bound.
     */
    public void bindHolder(final ViewHolder holder, final int postition) {
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCallback.onDeleteClicked(postition);
            }
        });
        holder.cardText.setText(WalletCore.formatCardNumber(activity, cards.get(postition).getLast4()));
        // The brand icon is set as the start drawable, and the zeros leave the top, right and
        // bottom slots empty.
        holder.cardText.setCompoundDrawablesWithIntrinsicBounds(WalletCore.getCardBrandIcon(cards.get(postition).getBrand()), 0, 0, 0);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself, while parent
        // still supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cards_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int postition) {
        bindHolder(holder, postition);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView cardText;
        public ImageView deleteIcon;
        public RelativeLayout foreground;

        public ViewHolder(View view) {
            super(view);
            // These ids come from a different R class than the layout, so the inflated layout must
            // contain views with these ids or the fields stay null.
            cardText = (TextView) view.findViewById(product.clicklabs.mivevex.R.id.tv_card);
            deleteIcon = (ImageView) view.findViewById(product.clicklabs.mivevex.R.id.delete);
            foreground = (RelativeLayout) view.findViewById(product.clicklabs.mivevex.R.id.cards_view_foreground);
        }
    }

    public StripeCardsAdapter(Activity activity, ArrayList<StripeCardData> cards, callback clickCallback) {
        this.cards = cards;
        this.activity = activity;
        this.clickCallback = clickCallback;
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list's current size, so an empty list shows no rows.
        return cards.size();
    }
}
