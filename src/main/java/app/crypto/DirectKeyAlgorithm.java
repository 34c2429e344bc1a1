/*
 * Uses caller-supplied secret key bytes directly as the content encryption key, cut to the size
 * that the header's key spec asks for.
 */
package app.crypto;

import java.util.Arrays;

import atd.jwe.JweHeader;
import atd.key.EncryptionKey;
import atd.key.KeySpec;
import atd.keymaterial.KeyMaterial;
import atd.keymaterial.SecretKeyMaterial;

import static unnamed.StringDecoder.decode;

public final class DirectKeyAlgorithm extends KeyAlgorithm {
    private static final String UNUSED_VALUE = decode(-641632297024560L);

    public DirectKeyAlgorithm() {
    }

    @Override
    public String getId() {
        return decode(-641615117155376L);
    }

    @Override
    public EncryptionKey resolveKey(JweHeader header, KeyMaterial material) {
        // Checked before the cast below, which assumes SecretKeyMaterial.
        KeyMaterial.requireType(material, SecretKeyMaterial.class);
        KeySpec spec = header.getKeySpec();
        byte[] keyBytes = ((SecretKeyMaterial) material).getKeyBytes();
        return this.fromRawKey(spec, keyBytes);
    }

    public EncryptionKey fromRawKey(KeySpec spec, byte[] keyBytes) {
        // Key size is given in bits
        byte[] bytes = Arrays.copyOfRange(keyBytes, 0, spec.getKeySize() / 8);
        return new EncryptionKey(bytes, spec);
    }
}
