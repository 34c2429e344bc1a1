/*
 * Maps a NIST hash algorithm OID to a new Bouncy Castle digest (SHA-256, SHA-512, SHAKE128 or
 * SHAKE256); each call builds a fresh object, so callers never share digest state.
 */
package app.digest;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.digests.SHAKEDigest;

public class DigestFactory {
    public static Digest createDigest(ASN1ObjectIdentifier oid) {
        if (oid.equals(NISTObjectIdentifiers.id_sha256)) {
            return new SHA256Digest();
        } else if (oid.equals(NISTObjectIdentifiers.id_sha512)) {
            return new SHA512Digest();
        } else if (oid.equals(NISTObjectIdentifiers.id_shake128)) {
            return new SHAKEDigest(128);
        } else if (oid.equals(NISTObjectIdentifiers.id_shake256)) {
            return new SHAKEDigest(256);
        } else {
            // Every other OID ends here; a null oid fails earlier with a NullPointerException at
            // the first equals call.
            throw new IllegalArgumentException("unrecognized digest OID: " + oid);
        }
    }
}
