/*
 * Implements RSA-OAEP key wrapping: resolveKey checks that the material is RSA and generates a new
 * random content key for the header's key spec, and wrapKey encrypts a given EncryptionKey under
 * an RSA public key. The OAEP parameters use MGF1 with SHA-256 and the default label; they are
 * built once in the static block and shared by every call.
 */
package app.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.MGF1ParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

import app.error.ErrorCode;
import atd.jwe.JweHeader;
import atd.key.EncryptionKey;
import atd.key.KeySpec;
import atd.keymaterial.KeyMaterial;
import atd.keymaterial.RsaKeyMaterial;

import static unnamed.StringDecoder.decode;

public final class RsaOaepAlgorithm extends KeyWrapAlgorithm {
    private static final String UNUSED_VALUE = decode(-642139103165488L);
    private static final String SECOND_UNUSED_VALUE = decode(-642194937740336L);
    private static final OAEPParameterSpec OAEP_PARAMS;

    static {
        OAEP_PARAMS = new OAEPParameterSpec(decode(-642358146497584L), decode(-642392506235952L), MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT);
    }

    public RsaOaepAlgorithm() {
    }

    @Override
    public String getId() {
        return decode(-641920059833392L);
    }

    @Override
    public EncryptionKey resolveKey(JweHeader header, KeyMaterial material) {
        KeyMaterial.requireType(material, RsaKeyMaterial.class);
        KeySpec spec = header.getKeySpec();
        // The RSA material is only type-checked; the content key does not depend on it and is
        // newly random on each call.
        return this.generateKey(spec);
    }

    public EncryptionKey generateKey(KeySpec spec) {
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance(spec.getAlgorithm());
            // The size comes in bits from the spec; an unsupported size makes init throw, and that
            // exception is not passed through CRYPTO_FAILURE.
            keyGen.init(spec.getKeySize());
            SecretKey key = keyGen.generateKey();
            return new EncryptionKey(key, spec);
        } catch (NoSuchAlgorithmException exception) {
            // An algorithm name from the spec that the platform does not know is handed to
            // CRYPTO_FAILURE.toException, and the result is thrown.
            throw ErrorCode.CRYPTO_FAILURE.toException(exception);
        }
    }

    @Override
    public byte[] wrapKey(EncryptionKey key, RSAPublicKey publicKey) {
        try {
            Cipher cipher = Cipher.getInstance(decode(-641975894408240L));
            // 3 is Cipher.WRAP_MODE
            cipher.init(3, publicKey, OAEP_PARAMS);
            // Returns the RSA-encrypted bytes of the key; each checked crypto exception from the
            // steps above is rethrown through CRYPTO_FAILURE.
            return cipher.wrap(key);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | InvalidKeyException | IllegalBlockSizeException exception) {
            throw ErrorCode.CRYPTO_FAILURE.toException(exception);
        }
    }
}
