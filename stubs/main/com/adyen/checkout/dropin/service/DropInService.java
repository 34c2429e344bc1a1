/*
 * Stand-in for Adyen checkout 3.x's DropInService (the served 3.8.3 AARs are built on the old support library
 * and cannot run with AndroidX here). The app's subclass makes the calls on a worker thread. A FINISHED
 * result goes to the app's result intent under DropIn.RESULT_KEY; the stand-in runs no ACTION (3-D Secure,
 * redirect: the provider's screens), so an ACTION, like an ERROR, leaves the payment unpaid.
 */
package com.adyen.checkout.dropin.service;

import android.app.IntentService;
import android.content.Intent;

import com.adyen.checkout.dropin.DropIn;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DropInService extends IntentService {

    public DropInService() {
        super("DropInService");
    }

    public abstract CallResult makePaymentsCall(JSONObject paymentComponentData);

    public abstract CallResult makeDetailsCall(JSONObject actionComponentData);

    @Override
    protected void onHandleIntent(Intent intent) {
        CallResult result;
        try {
            result = makePaymentsCall(new JSONObject(intent.getStringExtra(DropIn.PAYMENT_DATA)));
        } catch (JSONException e) {
            return;
        }
        if (result.type == CallResult.ResultType.FINISHED) {
            Intent resultIntent = new Intent((Intent) intent.getParcelableExtra(DropIn.RESULT_INTENT));
            resultIntent.putExtra(DropIn.RESULT_KEY, result.content);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(resultIntent);
        }
    }
}
