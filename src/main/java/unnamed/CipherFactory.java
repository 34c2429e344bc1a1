/*
 * Builds an object of type T for an algorithm name and a security Provider, and passes lookup
 * failures to the caller.
 */
package unnamed;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import javax.crypto.NoSuchPaddingException;

public interface CipherFactory<T> {
	T create(String algorithm, Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException;
}
