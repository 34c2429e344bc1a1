/*
 * Holds secret key bytes, cloned on the way in and on each read, so callers never share the stored
 * array.
 */
package atd.keymaterial;

public final class SecretKeyMaterial extends KeyMaterial {
    private final byte[] keyBytes;

    public SecretKeyMaterial(String keyId, byte[] keyBytes) {
        super(keyId);
        this.keyBytes = keyBytes.clone();
    }

    public byte[] getKeyBytes() {
        return keyBytes.clone();
    }
}
