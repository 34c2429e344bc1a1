package unnamed;

import com.google.crypto.tink.aead.internal.InsecureNonceChaCha20;

import java.security.InvalidKeyException;

/**
 * ChaCha20 (RFC 8439) from Tink, starting at the given block counter.
 */
public final class CounterCipherImpl extends InsecureNonceChaCha20 implements CounterCipher {
    public CounterCipherImpl(byte[] key, int initialCounter) throws InvalidKeyException {
        super(key, initialCounter);
    }
}
