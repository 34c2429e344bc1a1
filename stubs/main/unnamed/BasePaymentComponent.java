/*
 * Stand-in for Adyen checkout 3.x's IssuerListComponent (issuer-list; the served 3.8.3 AARs are built on the
 * old support library and cannot run with AndroidX here), as unnamed/EpsPayment names it: a component of a
 * payment method and its configuration; the shopper's input (ComponentContext) gives its output
 * (ComponentResult); a subclass makes the request's payment method and names the types it supports.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

import com.adyen.checkout.base.model.paymentmethods.PaymentMethod;

public abstract class BasePaymentComponent<PaymentMethodT> extends ViewModel {

    public final PaymentMethod paymentMethod;
    public final PaymentComponentData configuration;

    public BasePaymentComponent(PaymentMethod paymentMethod, PaymentComponentData configuration) {
        this.paymentMethod = paymentMethod;
        this.configuration = configuration;
    }

    public ComponentResult createComponent(ComponentContext componentContext) {
        return new ComponentResult(componentContext);
    }

    public abstract PaymentMethodT createPaymentMethod();

    public abstract String[] getSupportedTypes();
}
