/*
 * Fills the row's five text views from the ride and wires a row tap to the presenter. Each setter
 * sets a dirty bit and requests a rebind. executeBindings later takes and clears the bits under
 * the lock and updates only what depends on them: the texts on the ride, the click listener on
 * either variable. invalidateAll marks everything, so the first pass fills the whole row.
 */
package product.clicklabs.jugnoo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import product.clicklabs.jugnoo.BR;
import product.clicklabs.jugnoo.home.schedulerides.UpcomingRide;
import product.clicklabs.jugnoo.home.schedulerides.UpcomingRidesPresenter;

import production.robbet.customer.R;

/**
 * The binding the data-binding compiler generates for layout list_item_upcoming_ride: one row of
 * the upcoming rides list. Variables: presenter (a tap on the row opens the ride through it) and
 * ride (its vehicle, pickup time, pickup and drop addresses and status fill the row's texts).
 */
public class ListItemUpcomingRideBinding extends ViewDataBinding {

    /** The tag the compiler puts on the layout's root view. */
    public static final String ROOT_TAG = "layout/list_item_upcoming_ride_0";

    /**
     * Each variable has one dirty bit. DIRTY_ALL is set by invalidateAll and passes both tests in
     * executeBindings.
     */
    private static final long DIRTY_PRESENTER = 0x1L;
    private static final long DIRTY_RIDE = 0x2L;
    private static final long DIRTY_ALL = 0x4L;

    private final View mboundView0;
    public final TextView tvDate;
    public final TextView tvDropAddress;
    public final TextView tvPickupAddress;
    public final TextView tvRideStatus;
    public final TextView tvVehicleType;

    private UpcomingRidesPresenter mPresenter;
    private UpcomingRide mRide;

    /**
     * The constructor's invalidateAll replaces this all-ones start value with DIRTY_ALL.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ListItemUpcomingRideBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        this.mboundView0 = root;
        // The layout's root tag is cleared once the view is taken over. setRootTag then ties the
        // view to this binding for DataBindingUtil.
        this.mboundView0.setTag(null);
        this.tvDate = (TextView) root.findViewById(R.id.tvDate);
        this.tvDropAddress = (TextView) root.findViewById(R.id.tvDropAddress);
        this.tvPickupAddress = (TextView) root.findViewById(R.id.tvPickupAddress);
        this.tvRideStatus = (TextView) root.findViewById(R.id.tvRideStatus);
        this.tvVehicleType = (TextView) root.findViewById(R.id.tvVehicleType);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flags are replaced rather than ORed, which loses nothing. For example, after
            // setRide (0x2), invalidateAll leaves 0x4, and 0x4 still triggers both the text and
            // listener updates.
            mDirtyFlags = DIRTY_ALL;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // An unknown variable id returns false, telling the caller this layout has no such
        // variable.
        switch (variableId) {
            case BR.presenter:
                setPresenter((UpcomingRidesPresenter) variable);
                return true;
            case BR.ride:
                setRide((UpcomingRide) variable);
                return true;
        }
        return false;
    }

    public void setPresenter(UpcomingRidesPresenter presenter) {
        // Only the dirty bit is written under the lock; the field itself is set outside it.
        this.mPresenter = presenter;
        synchronized (this) {
            mDirtyFlags |= DIRTY_PRESENTER;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    public UpcomingRidesPresenter getPresenter() {
        return mPresenter;
    }

    public void setRide(UpcomingRide ride) {
        this.mRide = ride;
        synchronized (this) {
            mDirtyFlags |= DIRTY_RIDE;
        }
        notifyPropertyChanged(BR.ride);
        super.requestRebind();
    }

    public UpcomingRide getRide() {
        return mRide;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // no observable fields are read by this layout
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The bits are taken and cleared together, so a setter running during this pass sets a
            // fresh bit for the next pass and is not lost. For example, setPresenter alone gives
            // 0x1: 0x1 & 0x6 is 0, so the texts keep their values, while 0x1 & 0x7 is nonzero, so
            // only the listener is rebound.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The listener captures these copies, so a tap acts on the presenter and ride as they were
        // at this pass.
        final UpcomingRidesPresenter presenter = mPresenter;
        final UpcomingRide ride = mRide;

        if ((dirtyFlags & (DIRTY_RIDE | DIRTY_ALL)) != 0) {
            String vehicleName = null;
            String pickupTime = null;
            String dropAddress = null;
            String pickupAddress = null;
            String statusText = null;
            // A null ride leaves every value null, which clears all five texts.
            if (ride != null) {
                vehicleName = ride.getVehicleName();
                pickupTime = ride.getFormattedPickupTime();
                dropAddress = ride.getDestinationAddress();
                pickupAddress = ride.getPickUpAddress();
                statusText = ride.getStatusText();
            }
            this.tvVehicleType.setText(vehicleName);
            this.tvDate.setText(pickupTime);
            this.tvDropAddress.setText(dropAddress);
            this.tvPickupAddress.setText(pickupAddress);
            this.tvRideStatus.setText(statusText);
        }
        if ((dirtyFlags & (DIRTY_PRESENTER | DIRTY_RIDE | DIRTY_ALL)) != 0) {
            // android:onClick="@{() -> presenter.showRide(ride)}"
            if (presenter != null && ride != null) {
                this.mboundView0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.showRide(ride);
                    }
                });
            } else {
                // When either variable is null, the row loses its listener and is made
                // unclickable. The branch above makes it clickable again, since setOnClickListener
                // does so.
                this.mboundView0.setOnClickListener(null);
                this.mboundView0.setClickable(false);
            }
        }
    }

    public static ListItemUpcomingRideBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // This overload uses the app's default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ListItemUpcomingRideBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
                                                      DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ListItemUpcomingRideBinding>inflate(inflater, R.layout.list_item_upcoming_ride,
                root, attachToRoot, bindingComponent);
    }

    public static ListItemUpcomingRideBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ListItemUpcomingRideBinding bind(View view, DataBindingComponent bindingComponent) {
        // bind accepts only a view inflated from list_item_upcoming_ride whose root still carries
        // ROOT_TAG; any other view throws a RuntimeException.
        if (!ROOT_TAG.equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ListItemUpcomingRideBinding(bindingComponent, view);
    }
}
