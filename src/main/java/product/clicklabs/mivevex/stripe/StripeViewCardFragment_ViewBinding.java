/*
 * Binds the fragment's title text, more icon and card list from an inflated root view into the
 * fragment's fields, and sends debounced taps on the more icon and the back icon to the fragment's
 * onViewClicked. The constructor must run before those fields are read. unbind reverses the
 * binding once, nulling the fields and removing both listeners.
 */
package product.clicklabs.mivevex.stripe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import product.clicklabs.mivevex.R;

public class StripeViewCardFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a null value marks this binding as already released.
   */
  private StripeViewCardFragment target;

  private View viewIvMore;

  private View viewImageViewBack;

  public StripeViewCardFragment_ViewBinding(final StripeViewCardFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup raises an exception that carries the quoted description if the id is
    // missing from source.
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textViewTitle, "field 'textViewTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivMore, "field 'ivMore' and method 'onViewClicked'");
    target.ivMore = Utils.castView(view, R.id.ivMore, "field 'ivMore'", ImageView.class);
    // Kept only so that unbind can remove this listener later.
    viewIvMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.cardsRecycler = Utils.findRequiredViewAsType(source, R.id.cards_view_recycler, "field 'cardsRecycler'", RecyclerView.class);
    // The back icon has no field in the fragment and is bound only for its click, which goes to
    // the same handler as the more icon.
    view = Utils.findRequiredView(source, R.id.imageViewBack, "method 'onViewClicked'");
    viewImageViewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    StripeViewCardFragment target = this.target;
    // A second unbind throws here, before it can reach views whose references were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewTitle = null;
    target.ivMore = null;
    target.cardsRecycler = null;

    viewIvMore.setOnClickListener(null);
    viewIvMore = null;
    viewImageViewBack.setOnClickListener(null);
    viewImageViewBack = null;
  }
}
