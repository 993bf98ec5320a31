/*
 * Shows a short tutorial pager over HomeActivity for newly signed-up users, with one page per flag
 * set in Data.userData's signup tutorial. The adapter inflates one page per entry in layoutIds,
 * which holds at most two layouts: the jeanie page and then the left-menu page. Selecting the last
 * page opens the home drawer and selecting an earlier one closes it. Skip pops this fragment off
 * the back stack, hides the main layout and closes the drawer. Next and the free coupons row
 * either move on, skip, or launch NewUserFlow and then skip. The host activity must be a
 * HomeActivity.
 */
package product.clicklabs.jugnoo.tutorials;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.home.HomeActivity;
import product.clicklabs.jugnoo.utils.ASSL;

import production.robbet.customer.R;

public class SignUpTutorial extends Fragment {

    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private TextView skipView;
    private int numPages;
    private View rootView;
    private Button nextButton;
    private RelativeLayout freeCouponsLayout, rootLayout;
    /**
     * Page order is jeanie first, then left menu; the Next button relies on that order when it
     * checks position 0.
     */
    private ArrayList<Integer> layoutIds = new ArrayList<>();

    /**
     * With two pages, position 1 opens the drawer and position 0 closes it.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {

            if(position == layoutIds.size()-1){
                ((HomeActivity) getActivity()).drawerLayout.openDrawer(GravityCompat.START);
            } else{
                ((HomeActivity) getActivity()).drawerLayout.closeDrawer(GravityCompat.START);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    };


    /**
     * The page count is stored under "NumOfPages" and read back in readArguments.
     */
    public static SignUpTutorial newInstance(int numOfPages) {

        Bundle bundle = new Bundle();
        SignUpTutorial payTutorial = new SignUpTutorial();
        bundle.putInt("NumOfPages", numOfPages);
        payTutorial.setArguments(bundle);

        return payTutorial;
    }


    private void readArguments(){
        // Defaults to 2 when the key is absent.
        numPages = getArguments().getInt("NumOfPages", 2);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_signup_tutorial, container, false);
        rootLayout = (RelativeLayout) rootView.findViewById(product.clicklabs.jugnoo.R.id.rlRoot);

        try {
            if (rootLayout != null) {
                new ASSL(getActivity(), rootLayout, 1134, 720, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        readArguments();
        viewPager = (ViewPager) rootView.findViewById(product.clicklabs.jugnoo.R.id.vpPayTutorial);
        skipView = (TextView) rootView.findViewById(product.clicklabs.jugnoo.R.id.tvSkip);
        nextButton = (Button) rootView.findViewById(product.clicklabs.jugnoo.R.id.bNext);
        // When the signup tutorial data is null, layoutIds stays empty and the pager has no pages.
        if(Data.userData.getSignupTutorial() != null) {
            if (Data.userData.getSignupTutorial().getShowJeanieTutorial() == 1) {
                layoutIds.add(R.layout.fragment_signup_jeanie_tutorial);
            }
            if (Data.userData.getSignupTutorial().getShowLeftMenuTutorial() == 1) {
                layoutIds.add(R.layout.fragment_signup_left_menu_tutorial);
            }
        }

        pagerAdapter = new PayTutorialViewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag value 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE, so this pops back to
                // and including the entry named after this class; the fragment must have been
                // added under that name.
                getActivity().getSupportFragmentManager().popBackStack(SignUpTutorial.class.getName(), 1);
                ((HomeActivity)getActivity()).getMainLayout().setVisibility(View.GONE);
                ((HomeActivity) getActivity()).drawerLayout.closeDrawer(GravityCompat.START);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: both flags 1 and on page 0 moves to page 1. Only the jeanie page
                // (left-menu flag 0) ends the tutorial. In every other case, such as page 1 or a
                // lone left-menu page at 0, NewUserFlow starts and the tutorial closes.
                if(viewPager.getCurrentItem() == 0
                        && Data.userData.getSignupTutorial().getShowJeanieTutorial()==1
                        && Data.userData.getSignupTutorial().getShowLeftMenuTutorial()==1){
                    viewPager.setCurrentItem(1, true);
                } else if(viewPager.getCurrentItem() == 0
                        && Data.userData.getSignupTutorial().getShowLeftMenuTutorial()==0){
                    skipView.performClick();
                }else {
                    startActivity(new Intent(getActivity(), NewUserFlow.class));
                    // Applies the slide transition to the NewUserFlow launch before the tutorial
                    // is popped.
                    getActivity().overridePendingTransition(R.anim.right_in, R.anim.right_out);
                    skipView.performClick();
                }
            }
        });

        // Swiping is blocked; pages change only through the next button.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        return rootView;

    }

    /**
     * Pages are plain views added straight to the container and removed in destroyItem, so
     * isViewFromObject can compare by identity with the view returned from instantiateItem.
     */
    public class PayTutorialViewPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;



        @Override
        public Object instantiateItem(ViewGroup container, int position) {


            inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View layout = inflater.inflate(layoutIds.get(position), container,
                    false);

            // A lone left-menu page is never reached by a page change, so the drawer is opened
            // here instead of in onPageSelected.
            if(layoutIds.get(position) == R.layout.fragment_signup_left_menu_tutorial) {
                if(layoutIds.size() == 1) {
                    ((HomeActivity) getActivity()).drawerLayout.openDrawer(GravityCompat.START);
                }
                // The free coupons row does the same as the final Next: it starts NewUserFlow and
                // then closes the tutorial.
                freeCouponsLayout = (RelativeLayout) layout.findViewById(product.clicklabs.jugnoo.R.id.rlFreeCoupons);
                freeCouponsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), NewUserFlow.class));
                        getActivity().overridePendingTransition(R.anim.right_in, R.anim.right_out);
                        skipView.performClick();
                    }
                });
            } else{
                ((HomeActivity) getActivity()).drawerLayout.closeDrawer(GravityCompat.START);
            }

            // Each page fills the pager container.
            layout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // Pages are inflated after the root was scaled in onCreateView, so each one is scaled
            // on its own.
            ASSL.scaleView(layout);

            container.addView(layout);



            return layout;
        }

        @Override
        public int getCount() {
            // Ranges from 0 to 2, following the signup tutorial flags.
            return layoutIds.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}
