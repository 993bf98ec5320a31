/*
 * Adapts the same coupon list to a RecyclerView with two row types: coupon rows built from
 * layoutId, and a code-entry row for any entry whose isReferral is true. The holders do not handle
 * clicks themselves but forward them to onItemClick. onItemClick finds the adapter position
 * through the RecyclerView and acts on the clicked view's id. Tapping a row toggles selection, the
 * terms text shows a dialog, and the apply button applies or removes a typed code. Selection is
 * kept by a PromoCouponsAdapter.Callback, and notifyDataSetChanged rebinds every row after a
 * change. Replacing a selected referral, or removing an applied one, goes through the
 * confirmRemove dialog first.
 */
package product.clicklabs.mivevex.home.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevo.adapters.ItemListener;
import product.clicklabs.jugnoo.utils.Utils;

import java.util.ArrayList;

import product.clicklabs.mivevex.datastructure.CouponInfo;
import product.clicklabs.mivevex.datastructure.PromoCoupon;
import product.clicklabs.mivevex.datastructure.PromotionInfo;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;

import production.robbet.customer.R;

public class PromoCouponsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemListener {

    private Activity activity;
    private int layoutId;
    private ArrayList<PromoCoupon> coupons = new ArrayList<>();

    private LayoutInflater inflater;
    private PromoCouponsAdapter.Callback callback;
    /**
     * Needed so that onItemClick can turn a clicked item view into its adapter position.
     */
    private RecyclerView recyclerView;

    public PromoCouponsRecyclerAdapter(Activity activity, int layoutId, ArrayList<PromoCoupon> coupons, PromoCouponsAdapter.Callback callback, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.layoutId = layoutId;
        this.coupons = coupons;
        this.callback = callback;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setCoupons(ArrayList<PromoCoupon> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The viewType comes from getItemViewType, which returns only 0 or 1; any other value
        // throws.
        switch (viewType) {
            case 0: {
                View view = inflater.inflate(layoutId, parent, false);
                holder = new PromoViewHolder(view, this);
                PromoViewHolder promoHolder = (PromoViewHolder) holder;
                // Makes the coupon row full width with height wrapping its content, as in the
                // ListView adapter.
                promoHolder.itemLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ASSL.scaleView(promoHolder.itemLayout);
                break;
            }
            case 1: {
                View convertView = inflater.inflate(R.layout.order_place_referal, parent, false);
                holder = new ReferalViewHolder(convertView, this);
                break;
            }
            default:
                throw new IllegalArgumentException();
        }

        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        if (viewholder instanceof PromoViewHolder) {
            PromoViewHolder holder = (PromoViewHolder) viewholder;
            final PromoCoupon coupon = coupons.get(position);
            holder.offerName.setText(coupon.getTitle());

            holder.offerName.setTypeface(Fonts.medium(activity), Typeface.NORMAL);
            // Two visual styles exist. With list_item_promo_coupon, selection shows as a bordered
            // background and a bold title. With any other layout it shows as a radio image, and
            // invalid coupons (isValid not 1) get the hint colour.
            if (layoutId == R.layout.list_item_promo_coupon) {
                if (callback.getSelectedCoupon() != null && callback.getSelectedCoupon().matches(coupon)) {
                    holder.offerContainer.setBackgroundResource(R.drawable.background_white_theme_color_rounded_bordered);
                    holder.offerName.setTypeface(Fonts.medium(activity), Typeface.BOLD);
                } else {
                    holder.offerContainer.setBackgroundColor(activity.getResources().getColor(R.color.offer_popup_item_color));
                    holder.offerName.setTypeface(Fonts.medium(activity), Typeface.NORMAL);
                }
            } else {
                if (callback.getSelectedCoupon() != null && callback.getSelectedCoupon().matches(coupon)) {
                    holder.radioView.setImageResource(R.drawable.ic_radio_button_selected);
                } else {
                    holder.radioView.setImageResource(R.drawable.ic_radio_button_normal);
                }
                holder.offerName.setTextColor(ContextCompat.getColor(activity, coupon.getIsValid() == 1 ? R.color.text_color : R.color.text_color_hint));
            }

        } else {
            // onCreateViewHolder builds only the two holder types, so any holder that is not a
            // PromoViewHolder is a ReferalViewHolder.
            bindReferralView(coupons.get(position), (ReferalViewHolder) viewholder);
        }

    }

    // Referral entries use the code-entry layout, everything else the coupon layout
    @Override
    public int getItemViewType(int position) {
        // A null entry counts as a coupon row (type 0); only a non-null entry whose isReferral is
        // true gets the code-entry row.
        if (coupons.get(position) != null && coupons.get(position).isReferral()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return coupons == null ? 0 : coupons.size();
    }

    class PromoViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout, offerContainer;
        TextView offerName, tncView;
        ImageView radioView;

        /**
         * The listeners are attached once, when the holder is created, and pass itemView so that
         * the position is found at click time rather than fixed at bind time.
         */
        PromoViewHolder(final View itemView, final ItemListener listener) {
            super(itemView);
            this.itemLayout = (RelativeLayout) itemView.findViewById(com.brivevik.R.id.relative);
            this.offerContainer = (RelativeLayout) itemView.findViewById(product.clicklabs.mivevex.R.id.rlContainer);
            this.offerName = (TextView) itemView.findViewById(product.clicklabs.mivevex.R.id.textViewOfferName);
            this.offerName.setTypeface(Fonts.medium(activity));
            this.tncView = (TextView) itemView.findViewById(product.clicklabs.mivevex.R.id.textViewTNC);
            this.tncView.setTypeface(Fonts.regular(activity));
            this.radioView = (ImageView) itemView.findViewById(product.clicklabs.mivevex.R.id.imageViewRadio);

            this.tncView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(view, itemView);
                }
            });

            this.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(view, itemView);
                }
            });
        }
    }

    class ReferalViewHolder extends RecyclerView.ViewHolder {
        public EditText codeInput;
        Button applyButton;
        TextView errorView;

        ReferalViewHolder(final View itemView, final ItemListener listener) {
            super(itemView);
            this.codeInput = (EditText) itemView.findViewById(product.clicklabs.mivevex.R.id.edtPromo);
            this.applyButton = (Button) itemView.findViewById(product.clicklabs.mivevex.R.id.tv_apply);
            this.errorView = (TextView) itemView.findViewById(product.clicklabs.mivevex.R.id.tv_promo_error);
            Utils.setupEditText(codeInput);
            this.applyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(view, itemView);
                }
            });
            // The watcher hides any shown message as soon as the text changes, and enables apply
            // only while there is text.
            this.codeInput.addTextChangedListener(new PromoTextWatcher(this.errorView, this.applyButton));
        }


    }

    @Override
    public void onItemClick(View view, View item) {
        // NO_POSITION happens while the item is being removed or its layout is pending; such
        // clicks are ignored.
        int position = recyclerView.getChildAdapterPosition(item);
        if (position != RecyclerView.NO_POSITION) {
            int i = view.getId();
            if (i == com.brivevik.R.id.relative) {
                try {
                    PromoCoupon coupon = coupons.get(position);

                    // There are three cases. Tapping the current selection clears it. If the
                    // current selection is a referral, confirmRemove asks before switching.
                    // Otherwise the coupon is selected and the host is notified.
                    if (callback.getSelectedCoupon() != null && callback.getSelectedCoupon().matches(coupon)) {
                        callback.selectPosition(-1);
                    } else if (callback.getSelectedCoupon() != null && callback.getSelectedCoupon().isReferral()) {
                        confirmRemove(position);
                    } else {
                        selectCoupon(position);
                    }
                    // This runs as soon as the confirm dialog opens, before the user answers; the
                    // dialog's yes handler redraws again through clearSelection.
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (i == product.clicklabs.mivevex.R.id.textViewTNC) {
                try {
                    PromoCoupon coupon = coupons.get(position);
                    if (coupon instanceof CouponInfo) {
                        DialogPopup.showMessage(activity, "", ((CouponInfo) coupon).terms, true, true, false);
                    } else if (coupon instanceof PromotionInfo) {
                        DialogPopup.showMessage(activity, "", ((PromotionInfo) coupon).terms, true, true, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (i == product.clicklabs.mivevex.R.id.tv_apply) {
                // Checked before casting, so a click whose holder is not a code-entry holder does
                // nothing.
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(item);
                if (holder instanceof ReferalViewHolder) {
                    ReferalViewHolder referalHolder = (ReferalViewHolder) holder;
                    PromoCoupon coupon = coupons.get(position);
                    // When a code is applied the button reads Remove, and confirmRemove(null)
                    // clears the selection without selecting anything else.
                    if (coupon.isApplied()) {
                        confirmRemove(null);
                    } else {
                        String promoCode = referalHolder.codeInput.getText().toString().trim();
                        if (promoCode.length() > 0) {
                            // While a message is shown, apply does nothing; typing hides the
                            // message through PromoTextWatcher, so the code must be edited before
                            // it can be submitted again.
                            if (referalHolder.errorView.getVisibility() != View.VISIBLE) {
                                callback.applyPromoCode(promoCode);
                            }
                        } else {
                            // A blank or whitespace-only code shows a toast instead of calling the
                            // host.
                            Utils.showToast(activity, activity.getString(R.string.please_enter_code));
                        }

                    }
                }


            }
        }

    }

    /**
     * Does not redraw by itself; onItemClick redraws afterwards.
     */
    private void selectCoupon(int position) {
        callback.selectPosition(position);
        callback.onSelectionChanged();
    }

    /**
     * -1 is the value that means no coupon is selected.
     */
    private void clearSelection() {
        callback.selectPosition(-1);
        notifyDataSetChanged();
    }

    /**
     * Keeps the apply button's enabled state in step with whether the code field has text, and
     * clears the message on any edit.
     */
    private class PromoTextWatcher implements TextWatcher {
        private TextView errorView;
        private Button applyButton;

        PromoTextWatcher(TextView errorView, Button applyButton) {
            this.errorView = errorView;
            this.applyButton = applyButton;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (errorView.getVisibility() == View.VISIBLE) {
                errorView.setVisibility(View.GONE);
            }
            // setEnabled is called only when the state actually has to change, e.g. on the first
            // character typed or when the last one is deleted.
            if (s.length() == 0 && applyButton.isEnabled()) {
                applyButton.setEnabled(false);
            } else if (s.length() > 0 && !applyButton.isEnabled()) {
                applyButton.setEnabled(true);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * An applied referral that is still the selected coupon shows a locked field with its code,
     * its message in green, and a Remove button. Otherwise the field is editable, the message is
     * red and shown only when it is not null, and the button reads Apply. A null entry only clears
     * the field and hides the message.
     */
    private void bindReferralView(PromoCoupon coupon, ReferalViewHolder referalViewHolder) {
        if (coupon != null) {
            if (coupon.isApplied() && callback.getSelectedCoupon() != null && callback.getSelectedCoupon().matches(coupon)) {
                referalViewHolder.codeInput.setEnabled(false);
                referalViewHolder.codeInput.setText(coupon.getCode());
                referalViewHolder.errorView.setVisibility(View.VISIBLE);
                referalViewHolder.errorView.setText(coupon.getMessage());
                referalViewHolder.errorView.setTextColor(ContextCompat.getColor(activity, R.color.text_green_color));
                referalViewHolder.applyButton.setText(R.string.label_remove);
            } else {
                // An entry still marked applied but no longer selected is reset on the model
                // itself, so the stale code does not reappear on later binds.
                if (coupon.isApplied()) {
                    coupon.setApplied(false);
                    coupon.setCode(null);
                    referalViewHolder.codeInput.setText(null);
                }
                referalViewHolder.codeInput.setEnabled(true);
                referalViewHolder.errorView.setVisibility(View.VISIBLE);
                referalViewHolder.errorView.setText(coupon.getMessage());
                referalViewHolder.errorView.setTextColor(ContextCompat.getColor(activity, R.color.red_dark));
                if (coupon.getMessage() != null) {
                    referalViewHolder.errorView.setVisibility(View.VISIBLE);
                } else {
                    referalViewHolder.errorView.setVisibility(View.GONE);
                }
                referalViewHolder.applyButton.setText(R.string.label_apply);
            }
        } else {
            referalViewHolder.codeInput.setEnabled(true);
            referalViewHolder.codeInput.setText(null);
            referalViewHolder.errorView.setVisibility(View.GONE);

        }
    }

    /**
     * Choosing yes clears the selection and then, when a position is given, selects that coupon;
     * choosing no does nothing.
     */
    public void confirmRemove(final Integer position) {
        DialogPopup.showTwoButtonDialog(activity, "", activity.getString(R.string.remove_popup_message), activity.getString(R.string.yes), activity.getString(R.string.no), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelection();
                if (position != null) {
                    selectCoupon(position);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }, true, false);
    }

}
