/*
 * Derives a content encryption key by ECDH key agreement: resolveKey gathers the recipient's
 * public key, a newly generated local P-256 private key and the two party info fields from the
 * header, then deriveKey runs the agreement and passes the shared secret through ConcatKdf, sized
 * by the key spec.
 */
package app.crypto;

import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;

import org.json.JSONException;
import org.json.JSONObject;

import atd.ecdh.ConcatKdf;
import atd.ecdh.Curve;
import atd.ecdh.Ecdh;
import atd.jwe.JweHeader;
import atd.key.EncryptionKey;
import atd.key.KeySpec;
import atd.keymaterial.EcKeyMaterial;
import atd.keymaterial.KeyMaterial;

import static unnamed.StringDecoder.decode;

public final class EcdhAlgorithm extends KeyAgreementAlgorithm {
    private static final String UNUSED_VALUE = decode(-641718196370480L);

    public EcdhAlgorithm() {
    }

    @Override
    public String getId() {
        return decode(-641649476893744L);
    }

    @Override
    public EncryptionKey resolveKey(JweHeader header, KeyMaterial material) throws JSONException {
        KeyMaterial.requireType(material, EcKeyMaterial.class);
        KeySpec spec = header.getKeySpec();
        EcKeyMaterial remote = (EcKeyMaterial) material;
        // A fresh local key pair is generated for each agreement
        EcKeyMaterial local = new EcKeyMaterial(null, Curve.P256);
        ECPublicKey remoteKey = remote.getPublicKey();
        ECPrivateKey localKey = local.getPrivateKey();
        JSONObject headerJson = header.getHeaderJson();
        // Both party info values are optional in the header; when one is absent, null is passed on
        // to the KDF.
        String partyUInfo = headerJson.optString(decode(-641683836632112L), null);
        String partyVInfo = headerJson.optString(decode(-641701016501296L), null);
        return this.deriveKey(spec, partyUInfo, partyVInfo, remoteKey, localKey);
    }

    public EncryptionKey deriveKey(KeySpec spec, String partyUInfo, String partyVInfo, ECPublicKey remotePublic, ECPrivateKey localPrivate) {
        // The raw shared secret is never the key itself: it goes to ConcatKdf with the key size,
        // the spec name and both party info values, and only the KDF's output becomes the key.
        byte[] sharedSecret = Ecdh.computeSecret(remotePublic, localPrivate);
        byte[] keyBytes = ConcatKdf.derive(sharedSecret, spec.getKeySize(), spec.getName(), partyUInfo, partyVInfo);
        return new EncryptionKey(keyBytes, spec);
    }
}
