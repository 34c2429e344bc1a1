package atd.key;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * A content encryption key for the algorithm of a KeySpec.
 */
public final class EncryptionKey extends SecretKeySpec {

    public EncryptionKey(byte[] key, KeySpec spec) {
        super(key, spec.getAlgorithm());
    }

    public EncryptionKey(SecretKey key, KeySpec spec) {
        this(key.getEncoded(), spec);
    }
}
