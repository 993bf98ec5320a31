/*
 * Adapts a list of promo coupons to a ListView, showing each coupon as a row with a radio button.
 * getView inflates a row or reuses a recycled one, keeping a ViewHolder in the row's tag, then
 * calls bindViewHolder. bindViewHolder writes the title, marks the row selected when the
 * Callback's selected coupon matches it, and greys out invalid coupons. Tapping the terms text
 * opens that coupon's terms in a dialog, and tapping the row toggles selection through the
 * Callback and then redraws the list. The adapter stores no selection of its own, so every bind
 * asks the Callback again.
 */
package product.clicklabs.mivevex.home.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import product.clicklabs.mivevex.datastructure.CouponInfo;
import product.clicklabs.mivevex.datastructure.PromoCoupon;
import product.clicklabs.mivevex.datastructure.PromotionInfo;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.Fonts;

import production.robbet.customer.R;

public class PromoCouponsAdapter extends BaseAdapter {

    private Activity activity;
    private int layoutId;
    private ArrayList<PromoCoupon> coupons = new ArrayList<>();

    private LayoutInflater inflater;
    private Callback callback;

    public PromoCouponsAdapter(Activity activity, int layoutId, ArrayList<PromoCoupon> coupons, Callback callback) {
        this.activity = activity;
        this.layoutId = layoutId;
        // The constructor's list replaces the empty initial one, and rows index into it by
        // position.
        this.coupons = coupons;
        this.callback = callback;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setCoupons(ArrayList<PromoCoupon> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the coupon, so callers must read from the coupon list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated without a parent, so its root layout params are not applied,
            // which is why list params are set on the row right after.
            convertView = inflater.inflate(layoutId, null);
            holder = new ViewHolder(convertView, activity);
            holder.itemLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ASSL.scaleView(holder.itemLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Recycled rows change position, so the current one is stored here for the row click
        // listener to read at click time.
        holder.position = position;

        bindViewHolder(holder, position);

        return convertView;
    }

    class ViewHolder {
        public RelativeLayout itemLayout, offerContainer;
        public TextView offerName, tncView;
        public ImageView radioView;
        public int position;

        public ViewHolder(View view, Activity activity) {
            itemLayout = (RelativeLayout) view.findViewById(com.brivevik.R.id.relative);
            offerContainer = (RelativeLayout) view.findViewById(product.clicklabs.mivevex.R.id.rlContainer);
            offerName = (TextView) view.findViewById(product.clicklabs.mivevex.R.id.textViewOfferName);
            offerName.setTypeface(Fonts.medium(activity));
            tncView = (TextView) view.findViewById(product.clicklabs.mivevex.R.id.textViewTNC);
            tncView.setTypeface(Fonts.regular(activity));
            radioView = (ImageView) view.findViewById(product.clicklabs.mivevex.R.id.imageViewRadio);
        }
    }


    public void bindViewHolder(final ViewHolder holder, int position) {
        final PromoCoupon coupon = coupons.get(position);
        holder.offerName.setText(coupon.getTitle());

        // The holder goes in the row's tag and the position in the terms view's tag, so both click
        // listeners find the current coupon from the clicked view.
        holder.itemLayout.setTag(holder);
        holder.tncView.setTag(position);

        // Reset to normal first, so a recycled row that was bold for a selected coupon does not
        // stay bold.
        holder.offerName.setTypeface(Fonts.medium(activity), Typeface.NORMAL);
        if (callback.getSelectedCoupon() != null && callback.getSelectedCoupon().matches(coupon)) {
            holder.radioView.setImageResource(R.drawable.ic_radio_button_selected);
            holder.offerName.setTypeface(Fonts.medium(activity), Typeface.BOLD);
        }else {
            holder.radioView.setImageResource(R.drawable.ic_radio_button_normal);
            holder.offerName.setTypeface(Fonts.medium(activity), Typeface.NORMAL);
        }

        // Only an isValid value of 1 gets the normal text colour; any other value, such as 0, gets
        // the hint colour.
        holder.offerName.setTextColor(ContextCompat.getColor(activity, coupon.getIsValid() == 1 ? R.color.text_color : R.color.text_color_hint));

        // Each bind installs new listeners, replacing the ones a recycled row carried.
        holder.tncView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int position = (int) view.getTag();
                    PromoCoupon coupon = coupons.get(position);
                    if (coupon instanceof CouponInfo) {
                        // CouponInfo and PromotionInfo differ only in the last flag passed to
                        // showMessage; any other coupon type opens no dialog.
                        DialogPopup.showMessage(activity, "", ((CouponInfo) coupon).terms, true, true, false);
                    } else if (coupon instanceof PromotionInfo) {
                        DialogPopup.showMessage(activity, "", ((PromotionInfo) coupon).terms, true, true, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ViewHolder holder = (ViewHolder) view.getTag();
                    int position = holder.position;
                    PromoCoupon coupon = coupons.get(position);

                    // Tapping the coupon already selected clears the selection with -1 and does
                    // not call onSelectionChanged; tapping any other coupon selects it and then
                    // notifies the host.
                    if (callback.getSelectedCoupon() != null && callback.getSelectedCoupon().matches(coupon)) {
                        callback.selectPosition(-1);
                    } else {
                        callback.selectPosition(position);
                        callback.onSelectionChanged();
                    }
                    // Redraws every row so that both the old and the new radio button update.
                    notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Implemented by the host screen, which owns the selection; applyPromoCode is not called by
     * this adapter but is used by PromoCouponsRecyclerAdapter.
     */
    public interface Callback {
        void applyPromoCode(String code);

        boolean selectPosition(int position);


        void onSelectionChanged();

        PromoCoupon getSelectedCoupon();
    }

}
