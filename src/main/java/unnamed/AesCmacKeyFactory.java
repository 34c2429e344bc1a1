/*
 * Gives KeyedCipherFactory a new CounterCipherImpl for each key and int it asks for. The
 * constructor's key goes to the superclass.
 */
package unnamed;

import java.security.InvalidKeyException;

public final class AesCmacKeyFactory extends KeyedCipherFactory {
    public AesCmacKeyFactory(byte[] key) throws InvalidKeyException {
        super(key);
    }

    @Override // unnamed.KeyedCipherFactory
    public final CounterCipher createCipher(byte[] key, int i) throws InvalidKeyException {
        return new CounterCipherImpl(key, i);
    }
}
