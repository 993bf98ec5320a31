/*
 * Lays out a grid of super-category tiles that can be preceded by one full-width row holding a
 * swipeable pager of featured categories with dot indicators. setCategories sets both lists
 * together and redraws. getItemCount and getItemViewType treat the pager row as position 0
 * whenever the pager list is non-empty, so onBindViewHolder shifts tile positions down by one.
 * Tile clicks and pager clicks both reach the same Callback, and tiles report their index in the
 * categories list. Images load through Picasso with a placeholder fallback.
 */
package com.mimevo.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.SuperCategoriesData.SuperCategory;
import com.squareup.picasso.Picasso;

import java.util.List;

import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;

import production.robbet.customer.R;

public class FreshSuperCategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflation, image loading and fonts. It is cast to FreshActivity for banner colour
     * parsing, so it must be that activity whenever a banner carries a colour.
     */
    private Context context;
    private List<SuperCategory> categories;
    /**
     * Categories shown in the pager row; a non-empty list adds that row at position 0.
     * getItemCount reads its size once categories is set.
     */
    private List<SuperCategory> pagerCategories;
    private Callback callback;
    /**
     * True when exactly one category in categories is enabled, as counted in setCategories.
     */
    private boolean singleCategory;

    public FreshSuperCategoriesAdapter(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Both lists must be non-null: the enabled count loops over categories, and the row counts
     * read pagerCategories. Locking on the adapter stops two concurrent calls from interleaving
     * their list and flag updates.
     */
    public void setCategories(List<SuperCategory> categories,List<SuperCategory> pagerCategories) {
        synchronized (this) {
            this.pagerCategories = pagerCategories;
            this.categories = categories;
            int temp = 0;
            for(int i=0;i<categories.size();i++) {
                // A category counts as enabled when getIsEnabled() is 1. For values 1, 0, 1 the
                // count is 2, so singleCategory ends false.
                if(categories.get(i).getIsEnabled()==1)
                    temp++;
            }
            if(temp==1)
                singleCategory = true;
            else
                singleCategory = false;

            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // View type 2 builds the pager row at a fixed height of 220, and type 0 builds the
        // full-width single layout. Any other type builds a 240 by 240 tile. Each view is then
        // scaled by ASSL.scaleView.
        if(i==0){
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_fresh_super_category_single, viewGroup, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            ASSL.scaleView(view);
            return new ViewHolderCategorySingle(view, context);
        }
        else if(i==2){
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_pager, viewGroup, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, 220));
            ASSL.scaleView(view);
            return new ViewHolderPager(view, context);
        } else {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_fresh_super_category, viewGroup, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(240, 240));
            ASSL.scaleView(view);
            return new ViewHolderCategory(view, context);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        // Holders are told apart by their class, not by view type.
        if (viewHolder instanceof ViewHolderCategory) {
            // the pager row occupies position 0 when present
            if (pagerCategories.size() > 0) {
                // Turns the adapter position into a categories index: with a pager present,
                // adapter position 3 binds categories.get(2).
                i--;
            }

            SuperCategory superCategory = categories.get(i);
            ViewHolderCategory holder = ((ViewHolderCategory) viewHolder);

            holder.name.setText(superCategory.getSuperCategoryName());


            // The banner shows only when its text is non-empty. Colours are applied only when
            // given, with theme_color and white as the fallbacks passed to parseColorOrDefault.
            if (superCategory.getSuperCategoryBanner() != null && !TextUtils.isEmpty(superCategory.getSuperCategoryBanner().getBannerText())) {
                holder.banner.setVisibility(View.VISIBLE);
                holder.banner.setText(superCategory.getSuperCategoryBanner().getBannerText());
                if (!TextUtils.isEmpty(superCategory.getSuperCategoryBanner().getBannerColor())) {
                    holder.banner.setBackgroundColor(((FreshActivity) context).parseColorOrDefault(superCategory.getSuperCategoryBanner().getBannerColor(), R.color.theme_color));
                }
                if (!TextUtils.isEmpty(superCategory.getSuperCategoryBanner().getBannerTextColor())) {
                    holder.banner.setTextColor(((FreshActivity) context).parseColorOrDefault(superCategory.getSuperCategoryBanner().getBannerTextColor(), R.color.white));
                }
            } else {
                holder.banner.setVisibility(View.GONE);
            }

            // The tag holds the categories index after the pager shift, so a click reports the
            // index that was bound rather than the adapter position.
            holder.root.setTag(i);
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Any failure here, such as an index outside the current list, is printed
                        // and the click is dropped.
                        int position = (int) v.getTag();
                        callback.onCategoryClick(position, categories.get(position));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            // An empty image URL throws on purpose so the catch block loads the placeholder. The
            // same catch also covers a failure while starting the remote load.
            try {
                if(!TextUtils.isEmpty(superCategory.getSuperCategoryImage())){
                    Picasso.with(context).load(superCategory.getSuperCategoryImage())
                            .placeholder(R.drawable.ic_fresh_new_placeholder)
                            .error(R.drawable.ic_fresh_new_placeholder).into(holder.image);
                } else {
                    throw new Exception();
                }
            } catch (Exception e) {
                Picasso.with(context).load(R.drawable.ic_fresh_new_placeholder).into(holder.image);
            }

            // Disabled categories (getIsEnabled() of 0) get the white 60 selector background;
            // every other value gets the transparent one.
            if(superCategory.getIsEnabled()==0)
                holder.background.setBackgroundResource(R.drawable.bg_white_60_selector_color);
            else
                holder.background.setBackgroundResource(R.drawable.bg_transparent_white_60_selector);

        }
        else if (viewHolder instanceof ViewHolderCategorySingle) {

            // Reads categories at the adapter position as given, with no pager shift.
            SuperCategory superCategory = categories.get(i);
            ViewHolderCategorySingle holder = ((ViewHolderCategorySingle) viewHolder);

            holder.name.setText(superCategory.getSuperCategoryName());

            holder.root.setTag(i);
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int position = (int) v.getTag();
                        callback.onCategoryClick(position, categories.get(position));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            try {
                if(!TextUtils.isEmpty(superCategory.getSuperCategoryImage())){
                    Picasso.with(context).load(superCategory.getSuperCategoryImage())
                            .placeholder(R.drawable.ic_fresh_new_placeholder)
                            .error(R.drawable.ic_fresh_new_placeholder).into(holder.image);
                } else {
                    throw new Exception();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Picasso.with(context).load(R.drawable.ic_fresh_new_placeholder).into(holder.image);
            }

        }
        else if (viewHolder instanceof ViewHolderPager) {

            ViewHolderPager holder = ((ViewHolderPager) viewHolder);

            // Linking the dots to the pager with autoRefresh set to true lets TabLayout rebuild
            // its tabs when the pager adapter's data changes.
            holder.tabDots.setupWithViewPager(holder.viewPager, true);

            // Pushes the current pager list into the holder's own pager adapter, which was created
            // with the list that was current when the holder was built.
            holder.pagerAdapter.updateItems(pagerCategories);

            for(int j=0;j<holder.tabDots.getTabCount();j++){
                // Child 0 of the TabLayout is the strip holding the tab views. Each of its
                // children is one dot and gets a 20 pixel start margin to space the dots apart.
                View tab = ((ViewGroup) holder.tabDots.getChildAt(0)).getChildAt(j);
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
                p.setMargins(20, 0, 0, 0);
                p.setMarginStart(20);
                p.setMarginEnd(0);
                tab.requestLayout();
            }

            // A single pager page needs no dots, so the indicator is hidden.
            if(pagerCategories.size()==1)
                holder.tabDots.setVisibility(View.GONE);
            else
                holder.tabDots.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null categories list counts as empty. Otherwise the pager row adds one, so 5
        // categories with a non-empty pager give 6 rows.
        if (categories == null) return 0;
        else if (pagerCategories.size() > 0) {
            return categories.size() + 1;
        } else {
            return categories.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the pager row, and only when there are pager categories. Every
        // other position is type 1, which onCreateViewHolder builds as a grid tile.
        if (position == 0 && pagerCategories.size() > 0) {
            return 2;
        } else {
            return 1;
        }
    }


    /**
     * Grid tile holder. The font is set once here, so each bind only changes text, image and
     * background.
     */
    public class ViewHolderCategory extends RecyclerView.ViewHolder {
        public LinearLayout root;
        public ImageView image;
        public TextView name, banner;
        public View background;

        public ViewHolderCategory(View itemView, Context context) {
            super(itemView);
            root = (LinearLayout) itemView.findViewById(product.clicklabs.mivevex.R.id.llRoot);
            image = (ImageView) itemView.findViewById(product.clicklabs.mivevex.R.id.ivSuperCategoryImage);
            name = (TextView) itemView.findViewById(product.clicklabs.mivevex.R.id.tvSuperCategoryName);
            name.setTypeface(Fonts.regular(context));
            banner = (TextView) itemView.findViewById(product.clicklabs.mivevex.R.id.tvBanner);
            background = itemView.findViewById(product.clicklabs.mivevex.R.id.viewBG);
        }
    }

    /**
     * Full-width row for one category, with a regular name font and a bold light coming-soon
     * label.
     */
    public class ViewHolderCategorySingle extends RecyclerView.ViewHolder {
        public LinearLayout root;
        public ImageView image;
        public TextView name, comingSoon;
        public View background;

        public ViewHolderCategorySingle(View itemView, Context context) {
            super(itemView);
            root = (LinearLayout) itemView.findViewById(product.clicklabs.mivevex.R.id.llRoot);
            image = (ImageView) itemView.findViewById(product.clicklabs.mivevex.R.id.ivSuperCategoryImage);
            name = (TextView) itemView.findViewById(product.clicklabs.mivevex.R.id.tvSuperCategoryName);
            name.setTypeface(Fonts.regular(context));
            comingSoon = (TextView) itemView.findViewById(product.clicklabs.mivevex.R.id.tvComingSoon);
            comingSoon.setTypeface(Fonts.light(context), Typeface.BOLD);
            background = itemView.findViewById(product.clicklabs.mivevex.R.id.viewBG);
        }
    }

    /**
     * Declared as an inner, non-static class so its pager adapter can read pagerCategories and
     * forward clicks to the outer callback.
     */
    public class ViewHolderPager extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public ViewPager viewPager;
        public TabLayout tabDots;
        private CustomPagerAdapter pagerAdapter;

        public ViewHolderPager(View itemView, Context context) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(product.clicklabs.mivevex.R.id.rlPager);
            viewPager = (ViewPager) itemView.findViewById(product.clicklabs.mivevex.R.id.pager);
            tabDots = (TabLayout) itemView.findViewById(product.clicklabs.mivevex.R.id.tabDots);

            // Pager clicks pass straight through, with the position and category chosen by
            // CustomPagerAdapter.
            pagerAdapter = new CustomPagerAdapter(context, pagerCategories, new CustomPagerAdapter.Callback() {
                @Override
                public void onCategoryClick(int position, SuperCategory superCategory) {
                    callback.onCategoryClick(position, superCategory);
                }
            });
            viewPager.setAdapter(pagerAdapter);
        }
    }


    public interface Callback {
        void onCategoryClick(int position, SuperCategory superCategory);
    }
}
