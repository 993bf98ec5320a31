/*
 * Binds the add-card fragment's views from a root view. It looks up each required view by id,
 * casts it, and stores it on the fragment. Clicks on the add-card button and the back image both
 * go to the fragment's single onViewClicked handler through debounced listeners. unbind reverses
 * this by clearing the fragment's fields and detaching both listeners, and it works only once per
 * binding.
 */
package product.clicklabs.mivevex.stripe;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.stripe.android.view.CardNumberEditText;
import com.stripe.android.view.ExpiryDateEditText;
import com.stripe.android.view.StripeEditText;

import product.clicklabs.mivevex.R;

public class StripeAddCardFragment_ViewBinding implements Unbinder {
  private StripeAddCardFragment target;

  /**
   * Kept so unbind can detach the click listener from the exact view that received it.
   */
  private View btnAddCardView;

  /**
   * The back image has no field on the fragment and is bound only for its click, so this reference
   * is the only handle for removing that listener later.
   */
  private View imageViewBackView;

  public StripeAddCardFragment_ViewBinding(final StripeAddCardFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.btn_add_card, "field 'btnAddCard' and method 'onViewClicked'");
    target.btnAddCard = Utils.castView(view, R.id.btn_add_card, "field 'btnAddCard'", Button.class);
    btnAddCardView = view;
    // Butterknife's debouncing listener ignores repeat clicks that arrive in quick succession, so
    // a double tap produces a single onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Both bound views share this one handler, so onViewClicked must tell them apart by the id
        // of v.
        target.onViewClicked(v);
      }
    });
    target.edtCardNumber = Utils.findRequiredViewAsType(source, R.id.edt_card_number, "field 'edtCardNumber'", CardNumberEditText.class);
    target.edtDate = Utils.findRequiredViewAsType(source, R.id.edt_date, "field 'edtDate'", ExpiryDateEditText.class);
    target.edtCvv = Utils.findRequiredViewAsType(source, R.id.edt_cvv, "field 'edtCvv'", StripeEditText.class);
    target.textViewTitle = Utils.findRequiredViewAsType(source, R.id.textViewTitle, "field 'textViewTitle'", TextView.class);
    target.edtCardHolderName = Utils.findRequiredViewAsType(source, R.id.edtCardHolderName, "field 'edtCardHolderName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.imageViewBack, "method 'onViewClicked'");
    imageViewBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    StripeAddCardFragment target = this.target;
    // target is nulled on the first unbind, so a second call fails here instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAddCard = null;
    target.edtCardNumber = null;
    target.edtDate = null;
    target.edtCvv = null;
    target.textViewTitle = null;
    target.edtCardHolderName = null;

    // Removing the listeners matters because the anonymous listeners capture target, and they
    // would otherwise keep the fragment reachable from the views.
    btnAddCardView.setOnClickListener(null);
    btnAddCardView = null;
    imageViewBackView.setOnClickListener(null);
    imageViewBackView = null;
  }
}
