/*
 * Adapts a View click into a call on a Listener that also receives the integer id fixed at
 * construction, so one Listener can serve many views and still tell them apart.
 */
package product.clicklabs.jugnoo.generated.callback;

import android.view.View;

public final class OnClickListener implements View.OnClickListener {
    final Listener listener;
    final int clickId;

    public OnClickListener(Listener listener, int clickId) {
        this.listener = listener;
        this.clickId = clickId;
    }

    @Override
    public void onClick(View view) {
        listener.onClicked(clickId, view);
    }
    public interface Listener {
        void onClicked(int clickId, View view);
    }
}
