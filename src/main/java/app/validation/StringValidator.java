/*
 * Abstract string validator with a fixed key; subclasses supply the validate rule.
 */
package app.validation;

import unnamed.StringDecoder;

public abstract class StringValidator extends FieldValidator<String> {
    public StringValidator(String value) {
        super(StringDecoder.decode(-5723734146096L), value);
    }
}
