package unnamed;

import android.text.TextUtils;

import com.adyen.checkout.base.validation.ValidatedField;
import com.adyen.checkout.card.data.CardType;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Pattern;

public final class CardValidator {
    /**
     * Checks whether an ExpiryDate has a valid month and year
     *
     * @param expiryDate expiry date to validate
     * @return whether the expiry date is valid
     */
    public static boolean isValidExpiryDate(final ExpiryDate expiryDate) {
        // Valid only for a month from 1 to 12 and a year above 0. EMPTY is compared by reference,
        // not by value.
        return expiryDate != ExpiryDate.EMPTY
                && expiryDate.getMonth() != 0
                && expiryDate.getYear() != 0
                && isValidMonth(expiryDate.getMonth())
                && expiryDate.getYear() > 0;
    }

    /**
     * @param expiryDate expiry date (month and year)
     * @return The calendar of the expiry date set to the last day of that month.
     */
    public static Calendar getExpiryCalendar(final ExpiryDate expiryDate) {
        final Calendar cal = GregorianCalendar.getInstance();
        // First clear all fields.
        cal.clear();
        // Calendar months are zero-based, hence month - 1. Adding a month to day 1 and then
        // subtracting a day gives the last day of the month: month 2 of a leap year yields 29, and
        // month 12 yields 31. Time fields stay zero after clear().
        cal.set(expiryDate.getYear(), expiryDate.getMonth() - 1, 1);
        cal.add(Calendar.MONTH, 1);
        cal.add(Calendar.DATE, -1);
        return cal;
    }

    /**
     * @param month month number
     * @return Whether the input is a valid month
     */
    public static boolean isValidMonth(final int month) {
        return month > 0 && month <= 12;
    }

    /**
     * Checks the card number with the Luhn algorithm
     *
     * @param cardNumber the card number
     * @return true if the Luhn checksum is valid
     */
    public static boolean isLuhnValid(final String cardNumber) {
        // Reversing puts the check digit at index 0, so even indexes are added as they are and odd
        // ones are doubled. Example: 79927398713 gives 42 from plain digits and 28 from doubled
        // ones, 70 in total, which passes. An empty string sums to 0 and also passes.
        final String reverse = new StringBuffer(cardNumber).reverse().toString();
        int sum = 0;

        int digit;
        for (int i = 0; i < reverse.length(); i++) {
            digit = Character.digit(reverse.charAt(i), 10);
            if (i % 2 == 0) {
                // this is for odd digits, they are 1-indexed in the algorithm
                sum += digit;
            } else {
                // add 2 * digit for 0-4, add 2 * digit - 9 for 5-9
                sum += 2 * digit;
                if (digit >= 5) {
                    sum -= 9;
                }
            }
        }
        return sum % 10 == 0;
    }

    /**
     * Checks whether the data has the encrypted format: five digits, a pipe
     * and 512 upper-case letters or digits, 518 characters in total
     *
     * @param data the encrypted card number
     * @return true if the data has the expected format
     */
    public static boolean isValidEncryptedData(String data) {

        // A full match needs 5 + 1 + 512 = 518 characters, so with the length check the match
        // found must cover the whole string.
        final Pattern doublePattern = Pattern.compile("([0-9]){5}\\|([A-Z]|[0-9]){512}");
        return !TextUtils.isEmpty(data) && doublePattern.matcher(data).find() && data.length() == 518;
    }

    /**
     * Validates a card number input
     *
     * @param cardNumber the card number
     * @return		 {@link ValidatedField.Validation#INVALID} iff definitely invalid,
     * 			 {@link ValidatedField.Validation#PARTIAL} iff potentially valid,
     * 			 {@link ValidatedField.Validation#VALID} iff definitely valid
     */
    public static ValidatedField<String> validateNumber(final String cardNumber) {
        final String strippedCardNumber = CardUtils.normalize(cardNumber);

        final int length = strippedCardNumber.length();

        ValidatedField.Validation validation;
        // Order matters. A bad format is invalid, over 19 digits is invalid, and under 8 is
        // partial because more digits may still be typed.
        if (!CardUtils.isValidFormat(strippedCardNumber)) {
            validation = ValidatedField.Validation.INVALID;
        } else if (length > 19) {
            validation = ValidatedField.Validation.INVALID;
        } else if (length < 8) {
            validation = ValidatedField.Validation.PARTIAL;
        } else {
            final boolean isLuhnValid = isLuhnValid(strippedCardNumber);
            if (isLuhnValid) {
                validation = ValidatedField.Validation.VALID;
            } else if (length == 19) {
                validation = ValidatedField.Validation.INVALID;
            } else {
                validation = ValidatedField.Validation.PARTIAL;
            }
        }
        // Returns the raw input, not the normalized number.
        return new ValidatedField<>(cardNumber, validation);
    }

    /**
     * Validates a expiry date input
     *
     * @param expiryDate the expiry date
     * @return		 {@link ValidatedField.Validation#INVALID} iff definitely invalid,
     * 			 {@link ValidatedField.Validation#VALID} iff definitely valid
     */
    public static ValidatedField<ExpiryDate> validateExpiry(final ExpiryDate expiryDate) {
        if (isValidExpiryDate(expiryDate)) {
            // If the date is valid, check if it is at most three months in the past and within 30 years from today.
            final Calendar cal = getExpiryCalendar(expiryDate);
            final Calendar thirtyYearsInFuture = GregorianCalendar.getInstance();
            thirtyYearsInFuture.add(Calendar.YEAR, 30);
            final Calendar threeMonthsInPast = GregorianCalendar.getInstance();
            threeMonthsInPast.add(Calendar.MONTH, -3);
            // cal is midnight at the start of the last day, while both bounds carry the current
            // time of day. A month is accepted when that instant lies between three months ago and
            // thirty years ahead, inclusive.
            if (cal.compareTo(threeMonthsInPast) >= 0 && cal.compareTo(thirtyYearsInFuture) <= 0) {
                return new ValidatedField<>(expiryDate, ValidatedField.Validation.VALID);
            }
        }
        return new ValidatedField<>(expiryDate, ValidatedField.Validation.INVALID);
    }

    /**
     * Validates an input CVC
     *
     * @param cvc the CVC string
     * @param cardType the type of the card
     * @return		 {@link ValidatedField.Validation#INVALID} iff definitely invalid,
     * 			 {@link ValidatedField.Validation#VALID} iff definitely valid
     */
    public static ValidatedField<String> validateSecurityCode(String cvc, final CardType cardType) {
        final String strippedCvc = CardUtils.normalize(cvc);

        final int length = strippedCvc.length();
        ValidatedField.Validation validation = ValidatedField.Validation.INVALID;
        if (CardUtils.isValidFormat(strippedCvc)) {
            // American Express needs exactly 4 digits; every other type, including a null
            // cardType, needs 3.
            if (cardType == CardType.AMERICAN_EXPRESS && length == 4) {
                validation = ValidatedField.Validation.VALID;
            } else if (length == 3 && cardType  != CardType.AMERICAN_EXPRESS) {
                validation = ValidatedField.Validation.VALID;
            }
        }
        // Unlike validateNumber, this returns the normalized value.
        return new ValidatedField<>(strippedCvc, validation);
    }
}
