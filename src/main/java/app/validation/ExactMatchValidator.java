/*
 * Emits a fixed value under a fixed key only when that value equals one fixed expected string.
 */
package app.validation;

import unnamed.StringDecoder;

public class ExactMatchValidator extends StringValidator {
    private static final String label = StringDecoder.decode(-5710849244208L);
    
    public ExactMatchValidator() {
        super(StringDecoder.decode(-5685079440432L));
    }
    
    @Override
    public boolean validate(String value) {
        return StringDecoder.decode(-5697964342320L).equals(value);
    }
}
