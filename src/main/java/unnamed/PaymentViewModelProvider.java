/*
 * Supplies PaymentViewModel instances scoped to a fragment or an activity, built from a payment
 * method and its LabeledParcel configuration, and checks that configuration. Validation only looks
 * for a non-empty label and reports the result through the callback.
 */
package unnamed;

import android.app.Application;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.adyen.checkout.base.model.paymentmethods.PaymentMethod;

public class PaymentViewModelProvider implements
        PaymentViewModelFactory<PaymentViewModel, LabeledParcel> {

    @Override
    public PaymentViewModel getForFragment(Fragment fragment, PaymentMethod paymentMethod,
                                           LabeledParcel paymentMethodConfig) {
        // A new factory is built on every call, but it only takes effect when no PaymentViewModel
        // is yet stored for this scope; otherwise the stored instance, with its first method and
        // config, comes back.
        PaymentViewModelFactoryImpl factory = new PaymentViewModelFactoryImpl(paymentMethod,
                paymentMethodConfig);
        return ViewModelProviders.of(fragment, factory).get(PaymentViewModel.class);
    }

    @Override
    public PaymentViewModel getForActivity(FragmentActivity activity, PaymentMethod paymentMethod,
                                           LabeledParcel paymentMethodConfig) {
        PaymentViewModelFactoryImpl factory = new PaymentViewModelFactoryImpl(paymentMethod,
                paymentMethodConfig);
        return ViewModelProviders.of(activity, factory).get(PaymentViewModel.class);
    }

    /**
     * Reports through the callback at once, on the calling thread.
     */
    @Override public void validate(Application application, PaymentMethod paymentMethod, LabeledParcel labeledParcel, ValidationCallback<LabeledParcel> callback) {
        // TextUtils.isEmpty treats a null label the same as "", so both give false; any label of
        // one or more characters, even a space, passes.
        boolean hasLabel = !TextUtils.isEmpty(labeledParcel.getLabel());
        callback.onValidated(hasLabel, paymentMethod, labeledParcel);
    }
}
