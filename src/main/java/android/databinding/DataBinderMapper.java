package android.databinding;

import android.view.View;

import product.clicklabs.jugnoo.databinding.ListItemUpcomingRideBinding;

import production.robbet.customer.R;

/**
 * What the data-binding compiler generates for DataBindingUtil: maps a layout to its binding
 * class, a layout's root tag to the layout, and a BR field id to its name. The only layout with
 * bindings is list_item_upcoming_ride.
 */
class DataBinderMapper {

    final static int TARGET_MIN_SDK = 16;

    private static final String[] BR_NAMES = {"_all", "presenter", "ride", "rides"};

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.list_item_upcoming_ride) {
            return ListItemUpcomingRideBinding.bind(view, bindingComponent);
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // no layout with bindings has a merge root
        return null;
    }

    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        if (tag.equals(ListItemUpcomingRideBinding.ROOT_TAG)) {
            return R.layout.list_item_upcoming_ride;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        if (id < 0 || id >= BR_NAMES.length) {
            return null;
        }
        return BR_NAMES[id];
    }
}
