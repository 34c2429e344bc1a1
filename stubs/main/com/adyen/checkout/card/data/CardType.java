/*
 * Stand-in for Adyen checkout 3.x's CardType (card-base-core; the served 3.8.3 AARs are built on the old support
 * library and cannot run with AndroidX here). Only what the copies in unnamed/ use: the brands they name and the
 * look-up of a brand by the tx variant that a payment method lists.
 */
package com.adyen.checkout.card.data;

public enum CardType {
    AMERICAN_EXPRESS("amex"),
    BCMC("bcmc"),
    MASTERCARD("mc"),
    VISA("visa");

    private final String txVariant;

    CardType(String txVariant) {
        this.txVariant = txVariant;
    }

    public static CardType getCardTypeByTxVariant(String txVariant) {
        for (CardType type : values()) {
            if (type.txVariant.equals(txVariant)) {
                return type;
            }
        }
        return null;
    }
}
