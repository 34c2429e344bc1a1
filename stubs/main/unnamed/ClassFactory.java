/*
 * Stand-in for Adyen checkout 3.x's PaymentComponentProviderImpl (base; the served 3.8.3 AARs are built on the
 * old support library and cannot run with AndroidX here), as unnamed/EpsPayment names it: the fragment's or
 * activity's component of the given class, made for the payment method and the configuration; a component with
 * no requirement of its own is available.
 */
package unnamed;

import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.adyen.checkout.base.model.paymentmethods.PaymentMethod;

public class ClassFactory<ComponentT extends ViewModel, ConfigurationT> implements PaymentViewModelFactory<ComponentT, ConfigurationT> {

    private final Class<ComponentT> componentClass;

    public ClassFactory(Class<ComponentT> componentClass) {
        this.componentClass = componentClass;
    }

    @Override
    public ComponentT getForFragment(Fragment fragment, PaymentMethod paymentMethod, ConfigurationT configuration) {
        return ViewModelProviders.of(fragment, new PaymentViewModelFactoryImpl(paymentMethod, configuration)).get(componentClass);
    }

    @Override
    public ComponentT getForActivity(FragmentActivity activity, PaymentMethod paymentMethod, ConfigurationT configuration) {
        return ViewModelProviders.of(activity, new PaymentViewModelFactoryImpl(paymentMethod, configuration)).get(componentClass);
    }

    @Override
    public void validate(Application application, PaymentMethod paymentMethod, ConfigurationT configuration,
                         ValidationCallback<ConfigurationT> callback) {
        callback.onValidated(true, paymentMethod, configuration);
    }
}
