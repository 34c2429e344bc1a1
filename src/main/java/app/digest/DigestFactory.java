package app.digest;

import atd.asn1.ObjectIdentifier;
import atd.crypto.Digest;
import atd.hash.DefaultDigest;
import atd.hash.ShortDigest;
import atd.hash.TruncatedDigest;
import atd.oids.DigestOids;

public class DigestFactory {
    /**
     * Returns a new digest for each call. An unknown OID throws IllegalArgumentException, and a
     * null OID throws NullPointerException from equals.
     */
    public static Digest createDigest(ObjectIdentifier oid) {
        if (oid.equals(DigestOids.DEFAULT)) {
            return new DefaultDigest();
        } else if (oid.equals(DigestOids.SHORT)) {
            return new ShortDigest();
        } else if (oid.equals(DigestOids.TRUNCATED_128)) {
            return new TruncatedDigest(128);
        } else if (oid.equals(DigestOids.TRUNCATED_256)) {
            return new TruncatedDigest(256);
        } else {
            throw new IllegalArgumentException("unrecognized digest OID: " + oid);
        }
    }
}
