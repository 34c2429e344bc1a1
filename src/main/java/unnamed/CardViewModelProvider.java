/*
 * Builds card payment view models bound to a fragment or an activity, first filling in supported
 * card types when the configuration lists none. Both view-model methods pass the configuration
 * through withSupportedCards, then give the result and the payment method to a
 * PaymentViewModelFactoryImpl, which the lifecycle ViewModelProviders use to create or reuse a
 * CardViewModel. validateInput reports through its callback only whether a public key is set.
 */
package unnamed;

import android.app.Application;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.adyen.checkout.base.model.paymentmethods.PaymentMethod;
import com.adyen.checkout.card.data.CardType;
import com.adyen.checkout.core.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class CardViewModelProvider implements PaymentViewModelFactory<CardViewModel, CardConfiguration> {

    public static final String TAG = LogTag.create();

    /**
     * Returns the configuration unchanged when it already names card types. Otherwise it returns a
     * rebuilt copy whose types come from the payment method's brands, or from
     * CardConfiguration.SUPPORTED_CARD_TYPES when the brands are null or empty. For example, two
     * brands of which one has no matching CardType yield a one-element list and one error log. If
     * no brand matches, the copy gets an empty array, so a later call takes this path again.
     */
    public final CardConfiguration withSupportedCards(PaymentMethod paymentMethod, CardConfiguration configuration) {
        if (configuration.getSupportedCardTypes().isEmpty()) {
            List<String> paymentMethodSupportedCardTypes = paymentMethod.getBrands();
            List<CardType> supportedCardTypes;
            if (paymentMethodSupportedCardTypes != null && !paymentMethodSupportedCardTypes.isEmpty()) {
                supportedCardTypes = new ArrayList<>();
                for (String brand : paymentMethodSupportedCardTypes) {
                    CardType cardType = CardType.getCardTypeByTxVariant(brand);
                    if (cardType != null) {
                        supportedCardTypes.add(cardType);
                    } else {
                        Logger.error(TAG, "Failed to get card type for brand: " + brand);
                    }
                }
            } else {
                Logger.debug(TAG, "Falling back to DEFAULT_SUPPORTED_CARDS_LIST");
                supportedCardTypes = CardConfiguration.SUPPORTED_CARD_TYPES;
            }

            CardConfiguration.CardConfigurationBuilder builder = configuration.toBuilder();
            builder.setSupportedCardTypes(supportedCardTypes.toArray(new CardType[0]));
            return builder.build();
        }

        return configuration;
    }

    @Override
    public CardViewModel viewModelFromFragment(Fragment fragment, PaymentMethod paymentMethod, CardConfiguration configuration) {
        final CardConfiguration finalConfiguration = withSupportedCards(paymentMethod, configuration);
        PaymentViewModelFactoryImpl factory = new PaymentViewModelFactoryImpl(paymentMethod, finalConfiguration);
        // ViewModelProviders return the CardViewModel already held for this fragment if there is
        // one, and then the factory and its configuration go unused.
        return ViewModelProviders.of(fragment, factory).get(CardViewModel.class);
    }

    @Override
    public CardViewModel viewModelFromActivity(FragmentActivity activity, PaymentMethod paymentMethod, CardConfiguration configuration) {
        final CardConfiguration finalConfiguration = withSupportedCards(paymentMethod, configuration);
        PaymentViewModelFactoryImpl factory = new PaymentViewModelFactoryImpl(paymentMethod, finalConfiguration);
        return ViewModelProviders.of(activity, factory).get(CardViewModel.class);
    }

    @Override
    public void validateInput(Application application, PaymentMethod paymentMethod, CardConfiguration configuration, ValidationCallback<CardConfiguration> callback) {
        String publicKey = configuration.getPublicKey();
        // Null and empty keys both count as missing. The callback gets the original configuration,
        // not one with supported cards filled in.
        boolean hasPublicKey = !TextUtils.isEmpty(publicKey);
        callback.onInputValidated(hasPublicKey, paymentMethod, configuration);
    }
}
