/*
 * Concrete validator that emits its value under its own fixed key only when it is neither null nor
 * empty.
 */
package app.validation;

import android.text.TextUtils;

import unnamed.StringDecoder;

public class NonEmptyValidator extends FieldValidator<String> {
    public NonEmptyValidator(String value) {
        super(StringDecoder.decode(-5874058001456L), value);
    }

    @Override
    public boolean validate(String value) {
        return !TextUtils.isEmpty(value);
    }
}
