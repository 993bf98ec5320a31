package com.mivevex.pay.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.utils.Fonts;
import product.clicklabs.mivevex.utils.Prefs;

/**
 * Entry of the pay service, started by AppSwitcher with "latitude", "longitude",
 * "last_opened_client_id" and "app_switch_bundle". A user who has a payment address (VPA)
 * already, or has seen this introduction, goes straight on to the pay home (MainActivity) with
 * the same extras; anyone else first sees what pay does and taps to go on.
 */
public class PayTutorial extends AppCompatActivity {

    public static final String SP_PAY_TUTORIAL_SHOWN = "sp_pay_tutorial_shown";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean hasVpa = Data.getPayData() != null && Data.getPayData().getPay() != null
                && Integer.valueOf(1).equals(Data.getPayData().getPay().getHasVpa());
        if (hasVpa || Prefs.getInstance(this).getBoolean(SP_PAY_TUTORIAL_SHOWN, false)) {
            openPayHome();
            return;
        }

        setContentView(production.robbet.customer.R.layout.activity_pay_tutorial);
        TextView title = (TextView) findViewById(production.robbet.customer.R.id.tvPayTutorialTitle);
        title.setTypeface(Fonts.medium(this));
        TextView message = (TextView) findViewById(production.robbet.customer.R.id.tvPayTutorialMessage);
        message.setTypeface(Fonts.regular(this));
        Button start = (Button) findViewById(production.robbet.customer.R.id.bPayTutorialStart);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Prefs.getInstance(PayTutorial.this).putBoolean(SP_PAY_TUTORIAL_SHOWN, true);
                openPayHome();
            }
        });
    }

    /** Pay home with this screen's extras; this screen leaves the back stack. */
    private void openPayHome() {
        Intent intent = new Intent(this, MainActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }
}
