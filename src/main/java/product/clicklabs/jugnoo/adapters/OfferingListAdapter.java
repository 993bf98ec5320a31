/*
 * Shows offerings as cards whose heights are fitted to a given screen height, and switches to the
 * chosen offering through the application's app switcher. The constructor removes one bottom
 * margin per offering from that height. onCreateViewHolder divides the remainder among the rows
 * and sets the row height before building the ViewHolder, whose constructor reads that height to
 * size the graph area and text. A card tap goes through the ViewHolder's listener to onItemClick,
 * which reads location and bundle extras from the hosting activity's intent and switches app with
 * the offering's action. The context must be a HomeSwitcherActivity, otherwise the cast fails
 * inside the try and the click only prints a stack trace.
 */
package product.clicklabs.jugnoo.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.mimevo.adapters.ItemListener;
import com.mimevo.analytics.GAUtils;

import java.util.ArrayList;

import product.clicklabs.jugnoo.HomeSwitcherActivity;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.config.Config;

import production.robbet.customer.R;

public class OfferingListAdapter extends RecyclerView.Adapter<OfferingListAdapter.ViewHolder> implements ItemListener{

    private Context context;
    private RecyclerView recyclerView;
    private ArrayList<Offering> offerings;
    private LayoutInflater inflater;
    private Callback callback;
    /**
     * Height left for rows once margins are removed, for example 900 px minus 4 offerings times 10
     * px gives 860 px.
     */
    private int availableHeight;
    /**
     * Row heights never go below this.
     */
    private int itemMinHeight;
    /**
     * Rows taller than this cap the graph area at this height and use full-size text.
     */
    private int itemMaxHeight;


    public OfferingListAdapter(Context context, ArrayList<Offering> offerings, Callback callback, RecyclerView recyclerView, int availableHeight) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.offerings = offerings;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.callback = callback;
        this.itemMinHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_80);
        this.itemMaxHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_150);
        // Worked out once from the list size at construction; with a null list nothing is
        // subtracted.
        this.availableHeight = availableHeight - ((offerings != null) ? offerings.size() * context.getResources().getDimensionPixelSize(R.dimen.margin_bottom_home_switcher_item) : 0);
    }

    @Override
    public int getItemCount() {
        return offerings == null ? 0 : offerings.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = inflater.inflate(R.layout.list_item_home_switcher, viewGroup, false);

        // Split the available height among at least three rows, but never below the minimum height
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // With 860 px and 2 offerings the divisor is raised to 3, giving 286 px rows; with 12
        // offerings 860 / 12 = 71 px, which is replaced by itemMinHeight if that is larger.
        int itemCount = offerings.size();
        if(offerings.size() < 3) {
            itemCount = 3;
        }
        int height = availableHeight / itemCount;
        layoutParams.height = height >= itemMinHeight ? height : itemMinHeight;

        // Must happen before the ViewHolder is built, because its constructor reads this height.
        itemView.setLayoutParams(layoutParams);
        return new ViewHolder(itemView, this);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final Offering offering = offerings.get(position);

        viewHolder.offeringIcon.setImageResource(offering.getIconRes());
        viewHolder.nameText.setText(offering.getTitle());
        viewHolder.descText.setText(offering.getDescription());
        // Both branches are needed since a recycled row may keep the other visibility.
        if(offering.getAction().equals(Config.getNoMarginAction())){
            viewHolder.graphMargin.setVisibility(View.GONE);
        }else{
            viewHolder.graphMargin.setVisibility(View.VISIBLE);
        }
        viewHolder.graphImage.setImageResource(offering.getGraphRes());
        viewHolder.switcherBackground.setBackgroundDrawable(ContextCompat.getDrawable(context, offering.getBackgroundRes()));
    }

    @Override
    public void onItemClick(View clickedView, View view) {
        // NO_POSITION means the row is no longer tied to an adapter position, so the click is
        // ignored.
        int idx = recyclerView.getChildAdapterPosition(view);
        if (idx != RecyclerView.NO_POSITION) {
            try {
                // Latitude and longitude extras on the activity's intent take priority; the
                // callback's location is only the default, though it is still requested each time.
                double latitude = ((HomeSwitcherActivity)context).getIntent().getDoubleExtra("latitude", callback.getLocation().latitude);
                double longitude = ((HomeSwitcherActivity)context).getIntent().getDoubleExtra("longitude", callback.getLocation().longitude);
                // getBundleExtra gives null when the extra is absent, and that null is passed on.
                Bundle bundle = ((HomeSwitcherActivity)context).getIntent().getBundleExtra("app_switch_bundle");
                MyApplication.getInstance().getAppSwitcher().switchApp((HomeSwitcherActivity)context, offerings.get(idx).getAction(), ((HomeSwitcherActivity)context).getIntent().getData(),
                        new LatLng(latitude, longitude), bundle, false, false, false);
                // Only logged after switchApp returns normally; a thrown exception skips it.
                GAUtils.trackEvent("Brightway ", "Home Page ", offerings.get(idx).getTitle() + " Clicked ");
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds an offering's action, used both for switching and for the margin check, plus its text
     * and drawable resource ids.
     */
    public static class Offering{
        private String action;
        private String title;
        private String description;
        private int iconRes;
        private int graphRes;
        private int backgroundRes;

        public Offering(String action, String title, String description, int iconRes, int graphRes, int backgroundRes) {
            this.action = action;
            this.title = title;
            this.description = description;
            this.iconRes = iconRes;
            this.graphRes = graphRes;
            this.backgroundRes = backgroundRes;
        }

        public int getBackgroundRes() {
            return backgroundRes;
        }

        public String getAction() {
            return action;
        }

        public String getTitle() {
            return title;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getDescription() {
            return description;
        }

        public int getGraphRes() {
            return graphRes;
        }
    }

    /**
     * Non-static so the constructor can read itemMaxHeight from the enclosing adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public CardView cardView;
        public ImageView offeringIcon, graphImage;
        public TextView nameText, descText;
        private LinearLayout switcherBackground, graphLayout;
        private View graphMargin;

        public ViewHolder(View itemView, final ItemListener listener) {
            super(itemView);

            cardView = (CardView) itemView.findViewById(product.clicklabs.jugnoo.R.id.rlRoot);
            switcherBackground = (LinearLayout) itemView.findViewById(product.clicklabs.jugnoo.R.id.bgHomeSwitcher);
            offeringIcon = (ImageView) itemView.findViewById(product.clicklabs.jugnoo.R.id.ivOffering);
            graphImage = (ImageView) itemView.findViewById(product.clicklabs.jugnoo.R.id.iv_graph_image);
            nameText = (TextView) itemView.findViewById(product.clicklabs.jugnoo.R.id.tvOfferingName);
            descText = (TextView) itemView.findViewById(product.clicklabs.jugnoo.R.id.tvOfferingDesc);
            graphLayout = (LinearLayout) itemView.findViewById(product.clicklabs.jugnoo.R.id.iv_graph_layout);
            graphMargin = (View) itemView.findViewById(product.clicklabs.jugnoo.R.id.iv_graph_margin);

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter uses the whole row view, not the card, to find the position.
                    listener.onItemClick(cardView, itemView);
                }
            });

            // Scale the graph and the text size with the row height
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            LinearLayout.LayoutParams graphLayoutParams = (LinearLayout.LayoutParams) graphLayout.getLayoutParams();

            float textSize;
            // If itemMaxHeight is 300 px, a 400 px row caps the graph at 300 px with 18sp text. A
            // 286 px row gets 18 × 286 / 300 ≈ 17.2sp. A 200 px row would get 12sp, which is
            // raised to 16.
            if(layoutParams.height > itemMaxHeight) {
                graphLayoutParams.height = itemMaxHeight;
                textSize = 18f;
            }
            else {
                graphLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                // Evaluated in float from the first factor, so the height ratio is not truncated
                // by integer division.
                textSize = 18f * 1f * layoutParams.height / itemMaxHeight;
                if(textSize < 16f){
                    textSize = 16f;
                }
            }

            nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            descText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

            // Sets the params back on the graph layout so the height chosen above is applied.
            graphLayout.setLayoutParams(graphLayoutParams);
        }

    }

    /**
     * Supplies the fallback location used when the intent carries no coordinates.
     */
    public interface Callback{
        LatLng getLocation();
    }

}
