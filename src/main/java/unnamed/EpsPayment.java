/*
 * A payment component for the "eps" method type. It creates an empty EPSPaymentMethod for the base
 * component to fill and reports "eps" as its only supported type. FACTORY builds instances by
 * class through ClassFactory.
 */
package unnamed;

import com.adyen.checkout.base.model.paymentmethods.PaymentMethod;
import com.adyen.checkout.base.model.payments.request.EPSPaymentMethod;

public final class EpsPayment
        extends BasePaymentComponent<EPSPaymentMethod> {

    public static final PaymentViewModelFactory<EpsPayment, PaymentComponentData> FACTORY = new ClassFactory<>(EpsPayment.class);

    /**
     * getSupportedTypes returns this same array instance, not a copy.
     */
    public static final String[] TYPES = new String[]{"eps"};

    public EpsPayment(final PaymentMethod paymentMethod, final PaymentComponentData configuration) {
        super(paymentMethod, configuration);
    }

    @Override
    public ComponentResult createComponent(ComponentContext componentContext) {
        // Adds nothing; the result comes entirely from BasePaymentComponent.
        return super.createComponent(componentContext);
    }

    @Override
    public EPSPaymentMethod createPaymentMethod() {
        return new EPSPaymentMethod();
    }

    @Override
    public String[] getSupportedTypes() {
        return TYPES;
    }

}
