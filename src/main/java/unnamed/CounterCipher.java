package unnamed;

import java.security.GeneralSecurityException;

/**
 * A stream cipher keyed at creation; the nonce comes with each call.
 */
public interface CounterCipher {
    byte[] encrypt(byte[] nonce, byte[] plaintext) throws GeneralSecurityException;

    byte[] decrypt(byte[] nonce, byte[] ciphertext) throws GeneralSecurityException;
}
