/*
 * Declares one operation: produce a Gson TypeAdapter for a given TypeToken, given the Gson
 * instance.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

public interface AdapterFactory {

    <T> TypeAdapter<T> create(Gson configContext, TypeToken<T> key);

}
