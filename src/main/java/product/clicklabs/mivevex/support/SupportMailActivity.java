/*
 * Lets the user type a message and hand it to an email app addressed to customer support. The
 * submit button and the keyboard action both go through onClick. onClick rejects blank input with
 * a toast and otherwise sends the trimmed text. The address and subject come from stored
 * preferences, falling back to string resources, with the app name filled into the default
 * subject.
 */
package product.clicklabs.mivevex.support;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import product.clicklabs.jugnoo.BaseAppCompatActivity;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;

import production.robbet.customer.R;

public class SupportMailActivity extends BaseAppCompatActivity implements View.OnClickListener{

	private EditText messageInput;
	private Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support_mail);

		findViewById(product.clicklabs.mivevex.R.id.imageViewBack).setOnClickListener(this);
		((TextView) findViewById(product.clicklabs.mivevex.R.id.textViewTitle)).setTypeface(Fonts.regular(this), Typeface.BOLD);
		((TextView) findViewById(product.clicklabs.mivevex.R.id.tvSendUsMail)).setTypeface(Fonts.regular(this));
		messageInput = (EditText) findViewById(product.clicklabs.mivevex.R.id.etMessage);
		messageInput.setTypeface(Fonts.regular(this));
		submitButton = (Button) findViewById(product.clicklabs.mivevex.R.id.bSubmit);
		submitButton.setTypeface(Fonts.regular(this));
		submitButton.setOnClickListener(this);
		// Any editor action from the keyboard, whatever its id, is turned into a submit click;
		// returning true consumes it so the keyboard takes no default action.
		messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				submitButton.performClick();
				return true;
			}
		});
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case product.clicklabs.mivevex.R.id.bSubmit:
				// Trimming first means a message of only spaces or newlines counts as empty and is
				// rejected.
				if(messageInput.getText().toString().trim().length() == 0){
					Utils.showToast(this, getString(R.string.please_enter_something));
				}
				else{
					// Nothing is sent, and no message is shown, when no user data is loaded.
					if (Data.userData != null) {
						// The address comes from the "customer_support_email" preference, and the
						// subject from "customer_support_email_subject"; each falls back to its
						// string resource when the preference is missing.
						Utils.sendEmail(this, new String[]{Prefs.getInstance(this).getString("customer_support_email",
								getString(R.string.default_support_email))},
								Prefs.getInstance(this).getString("customer_support_email_subject",
										getString(R.string.support_mail_subject, getString(com.razorpay.R.string.app_name))), messageInput.getText().toString().trim());
						// The input is cleared right after the email is handed off, so returning
						// to this screen starts empty.
						messageInput.setText("");
					}
				}
				break;
			case product.clicklabs.mivevex.R.id.imageViewBack:
				onBackPressed();
				break;
		}
	}
}
