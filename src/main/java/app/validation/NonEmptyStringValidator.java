/*
 * Abstract base that emits its value under a fixed key only when the value is neither null nor
 * empty.
 */
package app.validation;

import android.text.TextUtils;

import unnamed.StringDecoder;

public abstract class NonEmptyStringValidator extends FieldValidator<String> {
    public NonEmptyStringValidator(String value) {
        super(StringDecoder.decode(-5792453622832L), value);
    }
    
    @Override
    public boolean validate(String value) {
        return !TextUtils.isEmpty(value);
    }
}
