/*
 * Stand-in for Adyen checkout 3.x's CardConfiguration (the served 3.8.3 AARs are built on the old support
 * library and cannot run with AndroidX here). Only what the app calls: the public key that card data is
 * encrypted with.
 */
package com.adyen.checkout.card;

import android.content.Context;

public class CardConfiguration {

    public final String publicKey;

    CardConfiguration(String publicKey) {
        this.publicKey = publicKey;
    }

    public static class Builder {
        private final String publicKey;

        public Builder(Context context, String publicKey) {
            this.publicKey = publicKey;
        }

        public CardConfiguration build() {
            return new CardConfiguration(publicKey);
        }
    }
}
