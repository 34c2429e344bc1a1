package unnamed;

import java.security.InvalidKeyException;

/**
 * Holds a 32-byte key; subclasses make the counter-mode cipher for a key and an initial counter.
 */
public abstract class KeyedCipherFactory {
    public final byte[] key;

    public KeyedCipherFactory(byte[] key) throws InvalidKeyException {
        if (key.length != 32) {
            throw new InvalidKeyException("The key length in bytes must be 32.");
        }
        this.key = key.clone();
    }

    public abstract CounterCipher createCipher(byte[] key, int initialCounter) throws InvalidKeyException;
}
