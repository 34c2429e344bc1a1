/*
 * Emits its fixed key with value true; validate returns the value itself, so it is always emitted.
 */
package app.validation;

import unnamed.StringDecoder;

public class BooleanValidator extends FieldValidator<Boolean> {
    public BooleanValidator() {
        super(StringDecoder.decode(-5972842249264L), true);
    }
    
    @Override
    public boolean validate(Boolean t) {
        return t;
    }
}
