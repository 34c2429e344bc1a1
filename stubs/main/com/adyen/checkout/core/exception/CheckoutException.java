/*
 * Stand-in for Adyen checkout 3.x's CheckoutException (the served 3.8.3 AARs are built on the old support
 * library and cannot run with AndroidX here): the unchecked error the checkout throws, with its message.
 */
package com.adyen.checkout.core.exception;

public class CheckoutException extends RuntimeException {

    public CheckoutException(String message) {
        super(message);
    }
}
