/*
 * Holds an RSA public key under an optional key id, with no private half.
 */
package atd.keymaterial;

import java.security.interfaces.RSAPublicKey;

public final class RsaKeyMaterial extends KeyMaterial {
    private final RSAPublicKey publicKey;

    public RsaKeyMaterial(String keyId, RSAPublicKey publicKey) {
        super(keyId);
        this.publicKey = publicKey;
    }
}
