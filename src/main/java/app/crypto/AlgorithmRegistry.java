/*
 * Holds one shared instance of each key-management algorithm and looks them up by identifier
 * string.
 */
package app.crypto;

import static unnamed.StringDecoder.decode;

public final class AlgorithmRegistry {
    public static final KeyAlgorithm DIRECT = new DirectKeyAlgorithm();
    public static final KeyAgreementAlgorithm ECDH_ES = new EcdhAlgorithm();
    public static final KeyWrapAlgorithm RSA_OAEP = new RsaOaepAlgorithm();

    /**
     * Compares against DIRECT, ECDH_ES and RSA_OAEP in that order; an unknown or null identifier
     * matches none of them and throws IllegalArgumentException.
     */
    public static KeyAlgorithmBase find(String algorithmId) {
        if (DIRECT.getId().equals(algorithmId)) {
            return DIRECT;
        } else if (ECDH_ES.getId().equals(algorithmId)) {
            return ECDH_ES;
        } else if (RSA_OAEP.getId().equals(algorithmId)) {
            return RSA_OAEP;
        } else {
            throw new IllegalArgumentException(decode(-641752556108848L));
        }
    }
}
