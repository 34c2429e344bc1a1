/*
 * Stand-in for Adyen checkout 3.x's PaymentComponentViewModelFactory (base; the served 3.8.3 AARs are built on
 * the old support library and cannot run with AndroidX here), as the copies in unnamed/ name it: it creates a
 * component through its public constructor taking the payment method and the configuration it was given.
 */
package unnamed;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.adyen.checkout.base.model.paymentmethods.PaymentMethod;

public class PaymentViewModelFactoryImpl implements ViewModelProvider.Factory {

    private final PaymentMethod paymentMethod;
    private final Object configuration;

    public PaymentViewModelFactoryImpl(PaymentMethod paymentMethod, Object configuration) {
        this.paymentMethod = paymentMethod;
        this.configuration = configuration;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        try {
            return modelClass.getConstructor(PaymentMethod.class, configuration.getClass()).newInstance(paymentMethod, configuration);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Failed to create an instance of component: " + modelClass, e);
        }
    }
}
