/*
 * Stand-in for Adyen checkout 3.x's ComponentAvailableCallback (base; the served 3.8.3 AARs are built on the
 * old support library and cannot run with AndroidX here). Its onAvailabilityResult is onInputValidated in one
 * copy in unnamed/ and onValidated in another: each name hands on to the other, so a callback gives one.
 */
package unnamed;

import com.adyen.checkout.base.model.paymentmethods.PaymentMethod;

public interface ValidationCallback<ConfigurationT> {

    default void onInputValidated(boolean isAvailable, PaymentMethod paymentMethod, ConfigurationT configuration) {
        onValidated(isAvailable, paymentMethod, configuration);
    }

    default void onValidated(boolean isAvailable, PaymentMethod paymentMethod, ConfigurationT configuration) {
        onInputValidated(isAvailable, paymentMethod, configuration);
    }
}
