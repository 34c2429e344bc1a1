/*
 * Derives a key of keyBits bits from an ECDH shared secret. It first builds the OtherInfo block
 * from the algorithm name and both party infos, then hashes counter, secret and OtherInfo with
 * SHA-256 round by round until there are enough bytes, and finally cuts the output to size.
 */
package atd.ecdh;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import app.error.ErrorCode;

/**
 * The Concat KDF of NIST SP 800-56A with SHA-256, as JWA uses it for ECDH-ES (RFC 7518, 4.6.2).
 */
public final class ConcatKdf {

    private ConcatKdf() {
    }

    /**
     * @param partyUInfo base64url party info, or null for none
     * @param partyVInfo base64url party info, or null for none
     */
    public static byte[] derive(byte[] sharedSecret, int keyBits, String algorithm, String partyUInfo, String partyVInfo) {
        // OtherInfo holds each field as a four-byte big-endian length followed by its bytes, and
        // ends with keyBits as four bytes; a null party info becomes a zero-length field.
        ByteArrayOutputStream otherInfo = new ByteArrayOutputStream();
        writeField(otherInfo, algorithm.getBytes(StandardCharsets.US_ASCII));
        writeField(otherInfo, partyUInfo != null ? Base64.decode(partyUInfo, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP) : new byte[0]);
        writeField(otherInfo, partyVInfo != null ? Base64.decode(partyVInfo, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP) : new byte[0]);
        otherInfo.write(ByteBuffer.allocate(4).putInt(keyBits).array(), 0, 4);
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            ByteArrayOutputStream derived = new ByteArrayOutputStream();
            // Each round adds 32 bytes. For keyBits 128, one round is cut to 16 bytes; for 384,
            // two rounds (64 bytes) are cut to 48; keyBits 0 runs no round and returns an empty
            // array.
            for (int counter = 1; derived.size() < keyBits / 8; counter++) {
                digest.update(ByteBuffer.allocate(4).putInt(counter).array());
                digest.update(sharedSecret);
                digest.update(otherInfo.toByteArray());
                byte[] round = digest.digest();
                derived.write(round, 0, round.length);
            }
            return Arrays.copyOf(derived.toByteArray(), keyBits / 8);
        } catch (NoSuchAlgorithmException e) {
            // A missing SHA-256 provider surfaces as the unchecked CRYPTO_FAILURE exception.
            throw ErrorCode.CRYPTO_FAILURE.toException(e);
        }
    }

    private static void writeField(ByteArrayOutputStream out, byte[] value) {
        out.write(ByteBuffer.allocate(4).putInt(value.length).array(), 0, 4);
        out.write(value, 0, value.length);
    }
}
