package app.crypto;

/**
 * Key management that uses the key material itself as the content key.
 */
public abstract class KeyAlgorithm extends KeyAlgorithmBase {
}
