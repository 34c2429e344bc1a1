/*
 * Base for one-field JSON fragments with a fixed key and value plus a validate rule; toJson puts
 * the pair into a new object only when validate accepts the value, and otherwise returns an empty
 * object.
 */
package app.validation;

import org.json.JSONException;
import org.json.JSONObject;

import app.headers.JsonConvertible;

public abstract class FieldValidator<T> implements JsonConvertible {
    private final String key;
    private final T value;
    
    public FieldValidator(String key, T value) {
        this.key = key;
        this.value = value;
    }
    
    private String getKey() {
        return key;
    }
    
    private T getValue() {
        return value;
    }
    
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        if (validate(getValue())) {
            json.put(getKey(), getValue());
        }
        return json;
    }
    
    public abstract boolean validate(T t);
}
