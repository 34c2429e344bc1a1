/*
 * Holds the settings of a card payment component: the public key, a reference id, which card types
 * are accepted and which form fields are required, on top of the locale, environment and client
 * key kept by BaseParams. Instances come from CardConfigurationBuilder, whose build() checks the
 * public and client keys before calling the constructor. toBuilder() goes back to a builder
 * prefilled from an instance. The object travels as a Parcel, so writeToParcel and the Parcel
 * constructor must handle the fields in the same order, after the base class's own data.
 */
package unnamed;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.adyen.checkout.card.data.CardType;
import com.adyen.checkout.core.api.Environment;
import com.adyen.checkout.core.exception.CheckoutException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The Card configuration.
 */
public class CardConfiguration extends BaseParams {

    public static final CardType[] DEFAULT_CARD_TYPES = new CardType[]{
            CardType.VISA, CardType.AMERICAN_EXPRESS, CardType.MASTERCARD
    };

    /**
     * getBcmcTypes returns this array itself, and setSupportedCardTypes removes its types from
     * whatever the caller passes.
     */
    public static final CardType[] BCMC_TYPES = new CardType[]{
            CardType.BCMC
    };

    /**
     * Arrays.asList is backed by DEFAULT_CARD_TYPES, so this read-only list still reflects any
     * write into that public array.
     */
    public static final List<CardType> SUPPORTED_CARD_TYPES = Collections.unmodifiableList(
            Arrays.asList(DEFAULT_CARD_TYPES));


    /**
     * Creator for CardConfiguration from parcel object.
     */
    public static final Parcelable.Creator<CardConfiguration> CREATOR = new Parcelable.Creator<CardConfiguration>() {
        @Override
        public CardConfiguration createFromParcel(final Parcel in) {
            return new CardConfiguration(in);
        }

        @Override
        public CardConfiguration[] newArray(final int size) {
            return new CardConfiguration[size];
        }
    };

    public final String publicKey;
    public final boolean storePaymentEnabled;
    public final boolean holderNameRequired;
    public final boolean addressRequired;
    public final boolean cvcRequired;
    public final String referenceId;
    /**
     * Kept as the exact list handed to the constructor, not a copy. From setSupportedCardTypes it
     * is a mutable ArrayList, from the builder's default it is an immutable empty list, and after
     * parcelling it is an ArrayList.
     */
    public final List<CardType> supportedCardTypes;

    /**
     * The parameters run storePaymentEnabled, referenceId, holderNameRequired, the list, then the
     * two remaining flags, which is not the field order. Several of them share a type, so a
     * swapped argument still compiles; build() and any other caller must keep this exact order.
     */
    public CardConfiguration(final Locale locale, final Environment logoConfig, final String clientKey, final String publicKey,
                      final boolean storePaymentEnabled, final String referenceId, final boolean holderNameRequired,
                      final List<CardType> supportedCardTypes, boolean addressRequired, boolean cvcRequired) {
        super(locale, logoConfig, clientKey);
        this.publicKey = publicKey;
        this.storePaymentEnabled = storePaymentEnabled;
        this.supportedCardTypes = supportedCardTypes;
        this.referenceId = referenceId;
        this.holderNameRequired = holderNameRequired;
        this.addressRequired = addressRequired;
        this.cvcRequired = cvcRequired;
    }

    public static CardType[] getBcmcTypes() {
        return BCMC_TYPES;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public List<CardType> getSupportedCardTypes() {
        return supportedCardTypes;
    }

    public boolean isAddressRequired() {
        return addressRequired;
    }

    public boolean isCvcRequired() {
        return cvcRequired;
    }

    public boolean isStorePaymentEnabled() {
        return storePaymentEnabled;
    }

    public boolean isHolderNameRequired() {
        return holderNameRequired;
    }

    /**
     * Returns a builder prefilled with every value of this configuration, so one setting can be
     * changed and a new instance built. The supported-types list is shared with the builder rather
     * than copied.
     */
    public CardConfigurationBuilder toBuilder() {
        return new CardConfigurationBuilder(this);
    }

    /**
     * The Builder for {@link CardConfiguration}
     */
    public static final class CardConfigurationBuilder extends ParamsBuilderBase<CardConfiguration> {

        /**
         * Defaults before any setter: no card types, holder name required, storing, address and
         * CVC off, and no public key or reference id.
         */
        public List<CardType> supportedCardTypes = Collections.emptyList();
        public String publicKey;
        public boolean storePaymentEnabled;
        public boolean holderNameRequired = true;
        public String referenceId;
        public boolean addressRequired;
        public boolean cvcRequired;

        public CardConfigurationBuilder(final CardConfiguration config) {
            super(config.getLocale(), config.getLogoConfig());
            clientKey = config.getClientKey();
            publicKey = config.getPublicKey();
            supportedCardTypes = config.getSupportedCardTypes();
            storePaymentEnabled = config.isStorePaymentEnabled();
            holderNameRequired = config.isHolderNameRequired();
            referenceId = config.getReferenceId();
            addressRequired = config.isAddressRequired();
            cvcRequired = config.isCvcRequired();
        }

        /**
         * Starts from the base builder's Context-based defaults and sets only the public key;
         * every other field keeps the defaults above.
         */
        @Deprecated
        public CardConfigurationBuilder(final Context context, final String publicKey) {
            super(context);
            this.publicKey = publicKey;
        }

        /**
         * Each setter override only narrows the return type, so chained calls stay on
         * CardConfigurationBuilder and can still reach its own setters.
         */
        @Override
        public CardConfigurationBuilder setClientKey(final String clientKey) {
            super.setClientKey(clientKey);
            return this;
        }

        @Override
        public CardConfigurationBuilder setLogoConfig(final Environment logoConfig) {
            super.setLogoConfig(logoConfig);
            return this;
        }

        @Override
        public CardConfigurationBuilder setLocale(final Locale locale) {
            super.setLocale(locale);
            return this;
        }

        /**
         * Sets the supported card types to the given ones, leaving out the BCMC card types.
         *
         * @param supportedCardTypes the card types to set as supported.
         * @return The {@link CardConfigurationBuilder} instance.
         */
        public CardConfigurationBuilder setSupportedCardTypes(final CardType... supportedCardTypes) {

            // The given types become the supported list, minus any BCMC type. removeAll drops
            // every copy of BCMC. An empty or BCMC-only argument leaves an empty list.
            final List<CardType> supportedList = new ArrayList<CardType>(Arrays.asList(supportedCardTypes));
            // For VISA, BCMC, MASTERCARD the result is [VISA, MASTERCARD]. Copying into a new
            // ArrayList leaves the caller's array untouched.
            supportedList.removeAll(Arrays.asList(CardConfiguration.getBcmcTypes()));

            this.supportedCardTypes = supportedList;

            return this;
        }

        /**
         * Builds an instance of {@link CardConfiguration} with specified builder parameters.
         *
         * @return A reference to built card configuration.
         */
        @Override
        public CardConfiguration build() {
            // A public key that is set but fails validation makes build() throw, whatever the
            // client key is.
            if (publicKey != null && !publicKey.isEmpty() && !CardValidator.isValidEncryptedData(publicKey)) {
                throw new CheckoutException("Invalid Public Key. Please find the valid public key on the Customer Area.");
            }

            // Reached only when the public key is missing, empty or valid. It passes if either key
            // validates: an empty public key with a valid client key builds, and two keys that
            // both fail validation throw.
            if (!CardValidator.isValidEncryptedData(publicKey) && !ClientKeyValidator.isValid(clientKey)) {
                throw new CheckoutException("You need either a valid Client key or Public key to use the Card Component.");
            }

            return new CardConfiguration(locale, logoConfig, clientKey, publicKey, storePaymentEnabled, referenceId, holderNameRequired, supportedCardTypes, addressRequired, cvcRequired);
        }
    }

    /**
     * Writes the base class's data first, then the fields in a fixed order that the Parcel
     * constructor reads back one for one. A new field must be added at the same spot in both
     * methods.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(publicKey);
        dest.writeString(referenceId);
        ParcelUtils.writeBoolean(dest, storePaymentEnabled);
        // writeList writes each element with Parcel.writeValue, so the element type must be one
        // that Parcel can write.
        dest.writeList(supportedCardTypes);
        ParcelUtils.writeBoolean(dest, holderNameRequired);
        ParcelUtils.writeBoolean(dest, addressRequired);
        ParcelUtils.writeBoolean(dest, cvcRequired);
    }

    public CardConfiguration(Parcel parcel) {
        super(parcel);
        publicKey = parcel.readString();
        referenceId = parcel.readString();
        storePaymentEnabled = ParcelUtils.readBoolean(parcel);
        //noinspection unchecked
        supportedCardTypes = (List<CardType>) parcel.readArrayList(CardType.class.getClassLoader());
        holderNameRequired = ParcelUtils.readBoolean(parcel);
        addressRequired = ParcelUtils.readBoolean(parcel);
        cvcRequired = ParcelUtils.readBoolean(parcel);
    }
}
