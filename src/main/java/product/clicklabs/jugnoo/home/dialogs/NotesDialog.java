/*
 * Opens a dialog whose edit box is prefilled from the note given to the constructor and capped by
 * a length filter; the title depends on the product type. Only the Done button reports back: it
 * trims the text, dismisses, then passes the result to Callback.onNotesEntered. Back, an outside
 * touch, or a tap on the outer layout close the dialog without any callback, so the host's
 * previous note stands. The soft keyboard is requested visible when the window opens. show returns
 * null if building throws.
 */
package product.clicklabs.jugnoo.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.datastructure.ProductType;

import production.robbet.customer.R;

/**
 * Lets the user write a note to go with the request (for the driver on a ride, for the store on
 * an order), prefilled with the current note. "Done" hands the trimmed text to the host; an
 * empty text removes the note.
 */
public class NotesDialog {

	/**
	 * Applied through an InputFilter, so typing and pasting both stop at 200 characters.
	 */
	private static final int MAX_NOTE_LENGTH = 200;

	private Activity activity;
	/**
	 * The note to prefill, kept as given; null leaves the box empty.
	 */
	private String notes;
	private Callback callback;
	private Dialog dialog = null;

	public NotesDialog(Activity activity, String notes, Callback callback) {
		this.activity = activity;
		this.notes = notes;
		this.callback = callback;
	}

	public Dialog show(ProductType productType) {
		try {
			dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
			dialog.setContentView(R.layout.dialog_notes);
			RelativeLayout relative = (RelativeLayout) dialog.findViewById(com.brivevik.R.id.relative);
			new ASSL(activity, relative, 1134, 720, false);
			dialog.getWindow().getAttributes().dimAmount = 0.6f;
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			// SOFT_INPUT_STATE_VISIBLE asks for the keyboard to open when the dialog's window gets
			// focus, so the user can type at once.
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);

			TextView textViewTitle = (TextView) dialog.findViewById(R.id.textViewNotesTitle);
			textViewTitle.setTypeface(Fonts.medium(activity));
			// Any product type other than AUTO, null included, gets the store title.
			textViewTitle.setText(productType == ProductType.AUTO ? R.string.notes_for_driver : R.string.notes_for_store);
			final EditText editTextNotes = (EditText) dialog.findViewById(R.id.editTextNotes);
			editTextNotes.setTypeface(Fonts.regular(activity));
			// The filter is set before the prefill below, so a stored note longer than 200
			// characters is cut to 200 when setText applies it.
			editTextNotes.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_NOTE_LENGTH)});
			if (notes != null) {
				editTextNotes.setText(notes);
				// Puts the cursor after the prefilled text so typing continues the note.
				editTextNotes.setSelection(editTextNotes.getText().length());
			}
			Button buttonDone = (Button) dialog.findViewById(R.id.buttonNotesDone);
			buttonDone.setTypeface(Fonts.regular(activity));
			buttonDone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Trimming removes only leading and trailing whitespace: "  call me  " becomes
					// "call me", and a note of only spaces becomes "".
					String text = editTextNotes.getText().toString().trim();
					dialog.dismiss();
					callback.onNotesEntered(text);
				}
			});
			((LinearLayout) dialog.findViewById(product.clicklabs.jugnoo.R.id.linearLayoutInner)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			// An outside tap closes the dialog without calling onNotesEntered, so the edit is
			// discarded.
			relative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			return dialog;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public interface Callback {
		void onNotesEntered(String notes);
	}
}
