/*
 * onCreate starts the purchase at once, with this activity as listener. onPurchaseFinished stores
 * the outcome and closes the screen, so the screen stays up only while the store flow runs.
 */
package com.obdebex.goodnightbaby;

import android.os.Bundle;
import android.widget.TextView;

import billing.PlayBilling;

/**
 * The purchase screen: asks the store for MainActivity.SKU and hands the outcome back to the
 * screen that opened it (request 2012). Paid: result and info are set and RESULT_OK returns;
 * otherwise RESULT_CANCELED.
 */
public class PurchasePassportActivity extends BaseActivity implements PlayBilling.OnPurchaseFinishedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        ((TextView) findViewById(R.id.tvPurchase)).setTypeface(typefaceText_OPENSANS_REGULAR());
        new PlayBilling().purchase(this, MainActivity.SKU, this);
    }

    @Override
    public void onPurchaseFinished(PlayBilling.Result result, PlayBilling.Purchase info) {
        // setResult must precede finish, which is when the result is delivered. A failure leaves
        // BaseActivity.result and info unchanged.
        if (result.isSuccess()) {
            BaseActivity.result = result;
            BaseActivity.info = info;
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
