package com.mimevo.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mimevo.retrofit.model.SuperCategoriesData;
import com.squareup.picasso.Picasso;

import java.util.List;

import production.robbet.customer.R;

/**
 * Pages that show super-category banner images and report taps through the Callback.
 */
public class CustomPagerAdapter extends PagerAdapter {

    private List<SuperCategoriesData.SuperCategory> items;
    Context context;
    LayoutInflater inflater;

    private Callback callback;

    public CustomPagerAdapter(final Context context, final List<SuperCategoriesData.SuperCategory> items, Callback callback) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(final View view, final Object object) {
        // Each page root is cast to LinearLayout, so the root of item_pager_promo has to be a
        // LinearLayout or this throws.
        return view == ((LinearLayout) object);
    }

    public synchronized void updateItems(final List<SuperCategoriesData.SuperCategory> items){
        this.items = items;
        // The pager only redraws pages it thinks are stale. getItemPosition reports every
        // page as changed, so pages already created are rebuilt with the new images.
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(final Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View itemView = inflater.inflate(R.layout.item_pager_promo, container,
                false);

        ImageView ivPromo = (ImageView) itemView.findViewById(R.id.ivPromo);
        Picasso.with(context).load(items.get(position).getImageUrl())
                .placeholder(R.drawable.ic_fresh_new_placeholder).error(R.drawable.ic_fresh_new_placeholder)
                .fit().into(ivPromo);

        container.addView(itemView);
        // The tag holds the position at creation time. The click reads it back against the current
        // items; updateItems rebuilds every page, so the tag stays in range of the current list.
        ivPromo.setTag(position);
        ivPromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int position = (int) view.getTag();
                    callback.onCategoryClick(position, items.get(position));
                } catch (Exception e) {
                }
            }
        });
        return itemView;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        container.removeView((LinearLayout) object);
    }


    public interface Callback{
        void onCategoryClick(int position, SuperCategoriesData.SuperCategory superCategory);
    }

}
