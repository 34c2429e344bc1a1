package app.crypto;

/**
 * Key management that agrees the content key with the holder of the key material.
 */
public abstract class KeyAgreementAlgorithm extends KeyAlgorithmBase {
}
