/*
 * Shows the subscription membership screen: a subtitle, up to two plan options and a benefits
 * list, all read from the global user's subscription data. Choosing a plan stores that
 * subscription and its JSON form in checkoutData. The join button then adds a checkout fragment,
 * built from that JSON, on top of the page. When started with a checkout_fragment extra, the
 * activity opens checkout at once from the extra's JSON, and back then finishes the activity
 * instead of popping the fragment. Setup errors are caught and printed, so a missing subscription
 * block leaves the screen partly filled rather than failing.
 */
package product.clicklabs.jugnoo;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mimevo.analytics.GAUtils;

import product.clicklabs.jugnoo.adapters.StarMembershipAdapter;
import product.clicklabs.jugnoo.datastructure.StarPurchaseType;
import product.clicklabs.mivevex.RazorpayBaseActivity;
import product.clicklabs.mivevex.datastructure.SubscriptionData;
import product.clicklabs.jugnoo.fragments.StarSubscriptionCheckoutFragment;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.utils.NonScrollListView;

public class MivevexStarActivity extends RazorpayBaseActivity implements View.OnClickListener{

    private RelativeLayout rootLayout;
    private TextView subTitleView;
    private Button joinButton;
    /**
     * Two fixed rows, one for each of plan indices 0 and 1, each with its own radio, amounts and
     * period views.
     */
    private RelativeLayout plan1Layout, plan2Layout;
    private ImageView radio1, radio2;
    private TextView actualAmount1View, actualAmount2View, amount1View, amount2View, period1View, period2View;
    private NonScrollListView benefitsList;
    private TextView subPlanAmountView, subPlanDescView;
    private RelativeLayout fragmentContainer;
    private StarMembershipAdapter membershipAdapter;
    private ImageView backView;
    private TextView titleView;
    /**
     * JSON of the chosen subscription; this string, not the object, is what the checkout fragment
     * receives.
     */
    private String checkoutData;
    /**
     * True only when launched with the checkout extra; it makes back close the whole activity.
     */
    private boolean fromCheckout;
    /**
     * Either parsed from the extra or picked by selectPlan; its plan name is sent with plan-click
     * analytics.
     */
    private SubscriptionData.Subscription selectedSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(production.robbet.customer.R.layout.activity_mivevex_star);
        rootLayout = (RelativeLayout) findViewById(com.brivevik.R.id.relative);
        new ASSL(this, rootLayout, 1134, 720, false);
        GAUtils.trackScreenView("Orbito Star Home ");

        fragmentContainer = (RelativeLayout)findViewById(R.id.rlFragment);
        titleView = (TextView) findViewById(R.id.textViewTitle);
        titleView.setTypeface(Fonts.medium(this));


        backView = (ImageView) findViewById(R.id.imageViewBack); backView.setOnClickListener(this);
        titleView.setText(MyApplication.getInstance().starTitle);

        joinButton = (Button) findViewById(R.id.bJoinNow);
        joinButton.setTypeface(Fonts.medium(this));
        joinButton.setOnClickListener(this);
        subTitleView = (TextView) findViewById(R.id.tvSubTitle);
        subTitleView.setTypeface(Fonts.regular(this));
        // Placeholder subtitle, replaced by the subscription title when the subscription data
        // block loads without error.
        subTitleView.setText(getString(production.robbet.customer.R.string.mivevex_Star_title, getString(com.razorpay.R.string.app_name)));

        plan1Layout = (RelativeLayout) findViewById(R.id.rlPlan1);
        plan1Layout.setOnClickListener(this);
        // Both plan rows start hidden and are shown only for list entries that exist.
        plan1Layout.setVisibility(View.GONE);

        plan2Layout = (RelativeLayout) findViewById(R.id.rlPlan2);
        plan2Layout.setOnClickListener(this);
        plan2Layout.setVisibility(View.GONE);

        radio1 = (ImageView) findViewById(R.id.ivRadio1);
        radio2 = (ImageView) findViewById(R.id.ivRadio2);

        actualAmount1View = (TextView) findViewById(R.id.tvActualAmount1); actualAmount1View.setTypeface(Fonts.regular(this));
        actualAmount2View = (TextView) findViewById(R.id.tvActualAmount2); actualAmount2View.setTypeface(Fonts.regular(this));
        amount1View = (TextView) findViewById(R.id.tvAmount1); amount1View.setTypeface(Fonts.regular(this));
        amount2View = (TextView) findViewById(R.id.tvAmount2); amount2View.setTypeface(Fonts.regular(this));
        period1View = (TextView) findViewById(R.id.tvPeriod1); period1View.setTypeface(Fonts.medium(this));
        period2View = (TextView) findViewById(R.id.tvPeriod2); period2View.setTypeface(Fonts.medium(this));

        benefitsList = (NonScrollListView) findViewById(R.id.rvBenefits);

        subPlanAmountView = (TextView) findViewById(R.id.tvSubPlanAmount);
        subPlanDescView = (TextView) findViewById(R.id.tvSubPlanDesc);


        // Opening checkout here, before selectPlan at the end of onCreate overwrites checkoutData,
        // means the fragment gets the intent's JSON rather than the first plan's.
        if(getIntent().hasExtra("checkout_fragment")){
            fromCheckout = true;
            checkoutData = getIntent().getStringExtra("checkout_fragment");
            selectedSubscription = new Gson().fromJson(checkoutData, SubscriptionData.Subscription.class);
            joinButton.performClick();
        }

        // Any exception here, such as absent subscription data, skips the rest of this block, but
        // selectPlan below still runs.
        try{
            subTitleView.setText(Data.userData.getSubscriptionData().getSubscriptionTitle());
            subPlanAmountView.setText(Data.userData.getSubscriptionData().getSubTextAmount());
            subPlanDescView.setText(Data.userData.getSubscriptionData().getSubTextDesc());

            if(Data.userData.getSubscriptionData().getSubscriptions() != null) {
                // Only indices 0 and 1 have views. With three subscriptions, the first two fill
                // the plan rows and the third is not shown.
                for(int i=0; i<Data.userData.getSubscriptionData().getSubscriptions().size(); i++) {
                    if(i == 0) {
                        plan1Layout.setVisibility(View.VISIBLE);
                        // The actual amount appears only when it is non-empty, and then both it
                        // and the price turn green; otherwise both keep their layout colours.
                        if(Data.userData.getSubscriptionData().getSubscriptions().get(i).getActualAmount() != null && !TextUtils.isEmpty(Data.userData.getSubscriptionData().getSubscriptions().get(i).getActualAmount())) {
                            actualAmount1View.setVisibility(View.VISIBLE);
                            actualAmount1View.setText(Data.userData.getSubscriptionData().getSubscriptions().get(i).getActualAmount() + " ");
                            actualAmount1View.setTextColor(ContextCompat.getColor(this,production.robbet.customer.R.color.green));
                            amount1View.setTextColor(ContextCompat.getColor(this,production.robbet.customer.R.color.green));
                        }
                        amount1View.setText(Data.userData.getSubscriptionData().getSubscriptions().get(i).getAmountText());
                        period1View.setText(String.valueOf(Data.userData.getSubscriptionData().getSubscriptions().get(i).getPeriodText()));
                    } else if(i == 1) {
                        plan2Layout.setVisibility(View.VISIBLE);
                        if(Data.userData.getSubscriptionData().getSubscriptions().get(i).getActualAmount() != null && !TextUtils.isEmpty(Data.userData.getSubscriptionData().getSubscriptions().get(i).getActualAmount())) {
                            actualAmount2View.setVisibility(View.VISIBLE);
                            actualAmount2View.setText(Data.userData.getSubscriptionData().getSubscriptions().get(i).getActualAmount() + " ");
                            actualAmount2View.setTextColor(ContextCompat.getColor(this,production.robbet.customer.R.color.green));
                            amount2View.setTextColor(ContextCompat.getColor(this,production.robbet.customer.R.color.green));
                        }
                        amount2View.setText(Data.userData.getSubscriptionData().getSubscriptions().get(i).getAmountText());
                        period2View.setText(String.valueOf(Data.userData.getSubscriptionData().getSubscriptions().get(i).getPeriodText()));
                    }
                }
            }

            membershipAdapter = new StarMembershipAdapter(this, Data.userData.getSubscriptionData().getBenefits(), new StarMembershipAdapter.Callback() {
            });
            benefitsList.setAdapter(membershipAdapter);
            // Resets the outer scroll to the top 200 ms later, after the benefits list has been
            // given its adapter.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((ScrollView)findViewById(R.id.scroll)).scrollTo(0, 0);
                }
            }, 200);
        }
        catch(Exception e){
            e.printStackTrace();
        }

        // The first plan is the default. In checkout mode this also replaces the subscription
        // parsed from the intent, after the fragment has already been created.
        selectPlan(plan1Layout, radio1, 0);
    }

    /**
     * Clears both radios, marks the given one, then loads the subscription at position and
     * serialises it. If the list is null or has no entry at that position, for example an empty
     * list with position 0, the lookup throws and is caught: the radio stays marked but the
     * previous selection and JSON remain.
     */
    private void selectPlan(RelativeLayout mainPlanLayout, ImageView radio, int position){
        try {
            radio1.setImageResource(production.robbet.customer.R.drawable.ic_radio_button_normal);
            radio2.setImageResource(production.robbet.customer.R.drawable.ic_radio_button_normal);
            radio.setImageResource(production.robbet.customer.R.drawable.ic_order_status_green);

            selectedSubscription = Data.userData.getSubscriptionData().getSubscriptions().get(position);
            checkoutData = new Gson().toJson(selectedSubscription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Three cases apply. A screen opened for checkout finishes with a slide animation. Otherwise,
     * an open checkout fragment is popped through the default back handling. With nothing stacked,
     * the activity finishes with the same animation.
     */
    public void navigateBack(){
        if(fromCheckout){
            finish();
            overridePendingTransition(production.robbet.customer.R.anim.left_in, production.robbet.customer.R.anim.left_out);
        }
        else if(getSupportFragmentManager().getBackStackEntryCount() > 0){
            getSupportFragmentManager().getBackStackEntryCount();
            super.onBackPressed();
        }
        else{
            finish();
            overridePendingTransition(production.robbet.customer.R.anim.left_in, production.robbet.customer.R.anim.left_out);
        }
    }

    @Override
    public void onClick(View v) {
        // Plan clicks reselect the plan and report its name. The empty catch covers a null
        // selection, so tracking never stops the click.
        int id = v.getId();
        switch(id){
            case R.id.bJoinNow:
                showCheckoutFragment(this, fragmentContainer);
                GAUtils.trackEvent("Side Menu ", "Orbito Star ", "Join Now Clicked ");
                break;

            case R.id.rlPlan1:
                selectPlan(plan1Layout, radio1, 0);
                try {
                    GAUtils.trackEvent("Side Menu ", "Orbito Star Plan Clicked ", selectedSubscription.getPlanName());
                } catch (Exception e) {
                }
                break;

            case R.id.rlPlan2:
                selectPlan(plan2Layout, radio2, 1);
                try {
                    GAUtils.trackEvent("Side Menu ", "Orbito Star Plan Clicked ", selectedSubscription.getPlanName());
                } catch (Exception e) {
                }
                break;

            case R.id.imageViewBack:
                navigateBack();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the same rules as the on-screen back arrow.
        navigateBack();
    }

    /**
     * Makes the fragment container visible and adds, rather than replaces, a checkout fragment
     * built from the current checkoutData with the PURCHARE ordinal. The back-stack entry lets
     * navigateBack pop it. commitAllowingStateLoss lets the commit go through even after state has
     * been saved, in which case the transaction may be lost on restore.
     */
    public void showCheckoutFragment(FragmentActivity fragmentActivity, View containerLayoutView) {
        fragmentContainer.setVisibility(View.VISIBLE);
        fragmentActivity.getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(production.robbet.customer.R.anim.fade_in, production.robbet.customer.R.anim.hold,
                        production.robbet.customer.R.anim.hold, production.robbet.customer.R.anim.fade_out)
                .add(containerLayoutView.getId(),
                        StarSubscriptionCheckoutFragment.newInstance(checkoutData,
                                StarPurchaseType.PURCHARE.getOrdinal()),
                        StarSubscriptionCheckoutFragment.class.getName()
                ).addToBackStack(StarSubscriptionCheckoutFragment.class.getName())
                .commitAllowingStateLoss();
    }
}
