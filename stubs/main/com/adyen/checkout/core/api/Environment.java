/*
 * Stand-in for Adyen checkout 3.x's Environment (the served 3.8.3 AARs are built on the old support library
 * and cannot run with AndroidX here): the test and the live (Europe) environment the app chooses between.
 */
package com.adyen.checkout.core.api;

public enum Environment {
    TEST,
    EUROPE
}
