/*
 * Stand-in for Adyen checkout 3.x's drop-in (the served 3.8.3 AARs are built on the old support library and
 * cannot run with AndroidX here). The drop-in's own screen, where the shopper picks a method and enters card
 * data, is the provider's and is not rebuilt: what the shopper enters is shopperInput, which stays null (the
 * shopper closes the drop-in, nothing is paid) unless a test's own call sets it. With an input, the app's
 * DropInService makes the payment call and its outcome goes to the result intent under RESULT_KEY.
 */
package com.adyen.checkout.dropin;

import android.content.Context;
import android.content.Intent;

import com.adyen.checkout.base.model.PaymentMethodsApiResponse;

import org.json.JSONObject;

public class DropIn {

    public static final String RESULT_KEY = "payment_result";
    public static final String PAYMENT_DATA = "payment_data";
    public static final String RESULT_INTENT = "result_intent";

    public static JSONObject shopperInput;

    public static void startPayment(Context context, PaymentMethodsApiResponse paymentMethods, DropInConfiguration configuration) {
        if (shopperInput == null) {
            return;
        }
        Intent service = new Intent(context, configuration.serviceClass);
        service.putExtra(PAYMENT_DATA, shopperInput.toString());
        service.putExtra(RESULT_INTENT, configuration.resultHandlerIntent);
        context.startService(service);
    }
}
