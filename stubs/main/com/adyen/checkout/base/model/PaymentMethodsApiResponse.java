/*
 * Stand-in for Adyen checkout 3.x's PaymentMethodsApiResponse (the served 3.8.3 AARs are built on the old
 * support library and cannot run with AndroidX here). Only what the app calls: the payment methods the
 * server offers, read from their JSON.
 */
package com.adyen.checkout.base.model;

import org.json.JSONObject;

public class PaymentMethodsApiResponse {

    public static final Serializer SERIALIZER = new Serializer();

    public final JSONObject json;

    PaymentMethodsApiResponse(JSONObject json) {
        this.json = json;
    }

    public static class Serializer {
        public PaymentMethodsApiResponse deserialize(JSONObject json) {
            return new PaymentMethodsApiResponse(json);
        }
    }
}
