/*
 * Holds an EC public key and, when there is one, its private key. One constructor takes keys that
 * are already built; the other generates a fresh pair on a given curve.
 */
package atd.keymaterial;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;

import app.error.ErrorCode;
import atd.ecdh.Curve;

/**
 * An EC key pair; a key read from another party has no private half.
 */
public final class EcKeyMaterial extends KeyMaterial {
    private final ECPublicKey publicKey;
    /**
     * Null when the key was read from a JWK without "d".
     */
    private final ECPrivateKey privateKey;

    public EcKeyMaterial(String keyId, ECPublicKey publicKey, ECPrivateKey privateKey) {
        super(keyId);
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    /**
     * Generates a new key pair on the curve.
     */
    public EcKeyMaterial(String keyId, Curve curve) {
        // The pair must exist before this() is called, so a static helper generates it and a
        // private constructor splits it into its two halves.
        this(keyId, generate(curve));
    }

    private EcKeyMaterial(String keyId, KeyPair pair) {
        this(keyId, (ECPublicKey) pair.getPublic(), (ECPrivateKey) pair.getPrivate());
    }

    private static KeyPair generate(Curve curve) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(curve.getParameters());
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            // Generation failures become the unchecked CRYPTO_FAILURE exception.
            throw ErrorCode.CRYPTO_FAILURE.toException(e);
        }
    }

    public ECPublicKey getPublicKey() {
        return publicKey;
    }

    public ECPrivateKey getPrivateKey() {
        return privateKey;
    }
}
