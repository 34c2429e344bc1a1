/*
 * Stand-in for Adyen checkout 3.x's PaymentComponentProvider (base; the served 3.8.3 AARs are built on the old
 * support library and cannot run with AndroidX here), as the copies in unnamed/ name it. Its two get methods
 * and isAvailable are named getForFragment, getForActivity and validate in one copy, viewModelFromFragment,
 * viewModelFromActivity and validateInput in another: each name hands on to the other, so a provider gives one
 * of the two.
 */
package unnamed;

import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.adyen.checkout.base.model.paymentmethods.PaymentMethod;

public interface PaymentViewModelFactory<ComponentT, ConfigurationT> {

    default ComponentT getForFragment(Fragment fragment, PaymentMethod paymentMethod, ConfigurationT configuration) {
        return viewModelFromFragment(fragment, paymentMethod, configuration);
    }

    default ComponentT viewModelFromFragment(Fragment fragment, PaymentMethod paymentMethod, ConfigurationT configuration) {
        return getForFragment(fragment, paymentMethod, configuration);
    }

    default ComponentT getForActivity(FragmentActivity activity, PaymentMethod paymentMethod, ConfigurationT configuration) {
        return viewModelFromActivity(activity, paymentMethod, configuration);
    }

    default ComponentT viewModelFromActivity(FragmentActivity activity, PaymentMethod paymentMethod, ConfigurationT configuration) {
        return getForActivity(activity, paymentMethod, configuration);
    }

    default void validate(Application application, PaymentMethod paymentMethod, ConfigurationT configuration,
                          ValidationCallback<ConfigurationT> callback) {
        validateInput(application, paymentMethod, configuration, callback);
    }

    default void validateInput(Application application, PaymentMethod paymentMethod, ConfigurationT configuration,
                               ValidationCallback<ConfigurationT> callback) {
        validate(application, paymentMethod, configuration, callback);
    }
}
