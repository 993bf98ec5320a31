package product.clicklabs.jugnoo.home;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.R;
import product.clicklabs.jugnoo.home.adapters.MenuAdapter;
import product.clicklabs.mivevex.home.models.MenuInfo;
import product.clicklabs.jugnoo.utils.Fonts;

/**
 * Side menu in the drawer of HomeActivity and the other home screens: the user's name, phone and
 * photo at the top (a tap opens the account screen) and the menu list from the user data, shown
 * by MenuAdapter. The host's layout may hold the menu (id menuLayout) inside the drawer; when it
 * does not, the menu is added to the drawer's start side.
 */
public class MenuBar {

	private Activity activity;
	private DrawerLayout drawerLayout;

	private LinearLayout menuLayout;
	private LinearLayout profileLayout;
	private ImageView profileImage;
	private TextView userNameText, userPhoneText;
	private RecyclerView recyclerViewMenu;
	private MenuAdapter menuAdapter;

	public MenuBar(Activity activity, DrawerLayout drawerLayout) {
		this.activity = activity;
		this.drawerLayout = drawerLayout;
		setupViews();
	}

	private void setupViews() {
		menuLayout = (LinearLayout) drawerLayout.findViewById(R.id.menuLayout);
		if (menuLayout == null) {
			menuLayout = (LinearLayout) LayoutInflater.from(activity)
					.inflate(production.robbet.customer.R.layout.layout_menu_bar, drawerLayout, false);
			DrawerLayout.LayoutParams layoutParams = new DrawerLayout.LayoutParams(
					activity.getResources().getDimensionPixelSize(production.robbet.customer.R.dimen.menu_bar_width),
					ViewGroup.LayoutParams.MATCH_PARENT, GravityCompat.START);
			drawerLayout.addView(menuLayout, layoutParams);
		}

		profileLayout = (LinearLayout) menuLayout.findViewById(R.id.linearLayoutProfile);
		profileImage = (ImageView) menuLayout.findViewById(R.id.imageViewProfile);
		userNameText = (TextView) menuLayout.findViewById(R.id.textViewUserName);
		userNameText.setTypeface(Fonts.medium(activity));
		userPhoneText = (TextView) menuLayout.findViewById(R.id.textViewUserPhone);
		userPhoneText.setTypeface(Fonts.regular(activity));

		recyclerViewMenu = (RecyclerView) menuLayout.findViewById(R.id.recyclerViewMenu);
		recyclerViewMenu.setLayoutManager(new LinearLayoutManager(activity));
		recyclerViewMenu.setItemAnimator(new DefaultItemAnimator());
		recyclerViewMenu.setHasFixedSize(false);
		menuAdapter = new MenuAdapter(getMenuInfos(), activity, drawerLayout);
		recyclerViewMenu.setAdapter(menuAdapter);

		profileLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				drawerLayout.closeDrawer(GravityCompat.START);
				MenuAdapter.openAccount(activity);
			}
		});

		refresh();
	}

	/**
	 * Shows the current user data again: name, phone, photo, and the menu list, which the app may
	 * have replaced since the last refresh (a new menu from the server, a new wallet balance or
	 * inbox count).
	 */
	public void refresh() {
		if (Data.userData != null) {
			userNameText.setText(Data.userData.displayName);
			if (TextUtils.isEmpty(Data.userData.phoneNumber)) {
				userPhoneText.setVisibility(View.GONE);
			} else {
				userPhoneText.setVisibility(View.VISIBLE);
				userPhoneText.setText(Data.userData.phoneNumber);
			}
			if (!TextUtils.isEmpty(Data.userData.profileImageUrl)) {
				Picasso.with(activity).load(Data.userData.profileImageUrl)
						.placeholder(production.robbet.customer.R.drawable.ic_profile_img_placeholder)
						.error(production.robbet.customer.R.drawable.ic_profile_img_placeholder)
						.into(profileImage);
			} else {
				profileImage.setImageResource(production.robbet.customer.R.drawable.ic_profile_img_placeholder);
			}
		}
		menuAdapter.setMenuInfos(getMenuInfos());
	}

	private ArrayList<MenuInfo> getMenuInfos() {
		if (Data.userData != null && Data.userData.getMenuInfoList() != null) {
			return Data.userData.getMenuInfoList();
		}
		return new ArrayList<>();
	}

	public DrawerLayout getDrawerLayout() {
		return drawerLayout;
	}
}
