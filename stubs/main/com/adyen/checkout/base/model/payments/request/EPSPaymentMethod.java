/*
 * Stand-in for Adyen checkout 3.x's EPSPaymentMethod (the served 3.8.3 AARs are built on the old support
 * library and cannot run with AndroidX here): the request's payment method of type "eps"; the copies only
 * create an empty one.
 */
package com.adyen.checkout.base.model.payments.request;

public class EPSPaymentMethod {
}
