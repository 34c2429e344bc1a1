/*
 * Supplies a ResponseType name as a field value, emitted only when ResponseType.fromName accepts
 * the string.
 */
package app.validation;

import atd.exception.ProtocolException;
import atd.model.ResponseType;

import unnamed.StringDecoder;

public class AlgorithmValidator extends FieldValidator<String> {
    public AlgorithmValidator() {
        super(StringDecoder.decode(-6024381856816L), ResponseType.Y.name());
    }
    
    @Override
    public boolean validate(String value) {
        try {
            ResponseType.fromName(value);
            return true;
        } catch (ProtocolException e) {
            return false;
        }
    }
}
