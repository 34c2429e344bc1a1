/*
 * Parses a JWK JSON object into EC, RSA or secret key material according to its "kty" value, and
 * checks that material has an expected class. EC keys must be on P-256. Their coordinates and
 * optional private value, like RSA's modulus and exponent, are base64url unsigned big-endian
 * integers, while an "oct" key's "k" is kept as raw bytes.
 */
package atd.keymaterial;

import android.util.Base64;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.RSAPublicKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import atd.ecdh.Curve;

/**
 * A key as a JWK holds it (RFC 7517): an EC or RSA key, or a secret.
 */
public abstract class KeyMaterial {
    private final String keyId;

    protected KeyMaterial(String keyId) {
        this.keyId = keyId;
    }

    /**
     * A null material is not an instance of any type, so it also fails with
     * IllegalArgumentException.
     */
    public static void requireType(KeyMaterial material, Class<?> type) {
        if (!type.isInstance(material)) {
            throw new IllegalArgumentException("key material is not " + type.getSimpleName());
        }
    }

    public static KeyMaterial fromJson(JSONObject json) throws JSONException {
        String type = json.getString("kty");
        // "kid" is optional and becomes null when absent; a missing "kty" or any other required
        // member throws JSONException.
        String keyId = json.optString("kid", null);
        try {
            if ("EC".equals(type)) {
                if (!Curve.P256.getName().equals(json.getString("crv"))) {
                    throw new JSONException("unsupported curve " + json.getString("crv"));
                }
                ECPoint point = new ECPoint(number(json, "x"), number(json, "y"));
                KeyFactory factory = KeyFactory.getInstance("EC");
                ECPublicKey publicKey = (ECPublicKey) factory.generatePublic(new ECPublicKeySpec(point, Curve.P256.getParameters()));
                ECPrivateKey privateKey = json.has("d")
                        ? (ECPrivateKey) factory.generatePrivate(new ECPrivateKeySpec(number(json, "d"), Curve.P256.getParameters()))
                        : null;
                return new EcKeyMaterial(keyId, publicKey, privateKey);
            } else if ("RSA".equals(type)) {
                RSAPublicKeySpec spec = new RSAPublicKeySpec(number(json, "n"), number(json, "e"));
                return new RsaKeyMaterial(keyId, (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(spec));
            } else if ("oct".equals(type)) {
                return new SecretKeyMaterial(keyId, bytes(json, "k"));
            }
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // Bad base64 and key specs the factory rejects both surface as JSONException; the
            // unsupported-curve JSONException thrown above is not caught here and passes through
            // unchanged.
            throw new JSONException("invalid " + type + " key: " + e);
        }
        throw new JSONException("unsupported key type " + type);
    }

    private static byte[] bytes(JSONObject json, String name) throws JSONException {
        return Base64.decode(json.getString(name), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    private static BigInteger number(JSONObject json, String name) throws JSONException {
        // Signum 1 reads the bytes as a positive number, so a single 0xFF byte means 255, not -1.
        return new BigInteger(1, bytes(json, name));
    }
}
