/*
 * Stand-in for Adyen checkout 3.x's ValidatedField (the served 3.8.3 AARs are built on the old support library
 * and cannot run with AndroidX here): a value the shopper entered with the outcome of its check.
 */
package com.adyen.checkout.base.validation;

public class ValidatedField<T> {

    public enum Validation {
        VALID,
        PARTIAL,
        INVALID
    }

    public final T value;
    public final Validation validation;

    public ValidatedField(T value, Validation validation) {
        this.value = value;
        this.validation = validation;
    }
}
