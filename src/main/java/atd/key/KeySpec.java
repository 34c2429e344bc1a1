package atd.key;

/**
 * A content encryption algorithm: its JWA name, the JCA algorithm of its key and the key size in
 * bits.
 */
public final class KeySpec {
    private final String name;
    private final String algorithm;
    private final int keySize;

    public KeySpec(String name, String algorithm, int keySize) {
        this.name = name;
        this.algorithm = algorithm;
        this.keySize = keySize;
    }

    public String getName() {
        return name;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public int getKeySize() {
        return keySize;
    }
}
