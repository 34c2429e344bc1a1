/*
 * Common base for key-management algorithms, each of which turns a JWE header plus key material
 * into an EncryptionKey through resolveKey.
 */
package app.crypto;

import org.json.JSONException;

import atd.algorithm.Algorithm;
import atd.jwe.JweHeader;
import atd.key.EncryptionKey;
import atd.keymaterial.KeyMaterial;

public abstract class KeyAlgorithmBase extends Algorithm {
    public abstract EncryptionKey resolveKey(JweHeader header, KeyMaterial material) throws JSONException;
}
