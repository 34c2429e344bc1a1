/*
 * Stand-in for Adyen checkout 3.x's PaymentMethod (the served 3.8.3 AARs are built on the old support library
 * and cannot run with AndroidX here). Only what the copies in unnamed/ read: the card brands a method lists.
 */
package com.adyen.checkout.base.model.paymentmethods;

import java.util.List;

public class PaymentMethod {

    public List<String> brands;

    public List<String> getBrands() {
        return brands;
    }
}
