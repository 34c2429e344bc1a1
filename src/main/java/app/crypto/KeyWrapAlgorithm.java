package app.crypto;

import java.security.interfaces.RSAPublicKey;

import atd.key.EncryptionKey;

/**
 * Key management that makes a content key and wraps it for the holder of a public key.
 */
public abstract class KeyWrapAlgorithm extends KeyAlgorithmBase {
    public abstract byte[] wrapKey(EncryptionKey key, RSAPublicKey publicKey);
}
