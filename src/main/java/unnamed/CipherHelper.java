package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentetro.fentetro.MyApplication;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Session crypto of a device session. The authentication key comes from the credential set in use
 * (prefs idCoges and pwdAuth) and the machine's random number; every message after the
 * authentication is encrypted (triple DES) with a key made from the session id, the authentication
 * key and the message counter. Hex text in and out, 8-byte blocks (16 hex chars).
 */
public class CipherHelper {

    public Context context;
    public String authKey = "";

    public CipherHelper(Context context) {
        this.context = context;
    }

    public final SharedPreferences getPrefs() {
        return ((MyApplication) context.getApplicationContext()).getPrefs();
    }

    // Authentication key of the credential set now in prefs idCoges/pwdAuth for this random number
    public String computeAuthKey(String vendorRandom) {
        authKey = mac(getPrefs().getString("pwdAuth", ""), getPrefs().getString("idCoges", "") + vendorRandom);
        return authKey;
    }

    // Each character as two hex digits of its ASCII code, e.g. "1A" -> "3141"
    public String convert(String text) {
        return hex(text.getBytes(StandardCharsets.US_ASCII));
    }

    // The session id (32 chars) followed by its proof under the authentication key (32 chars)
    public String combineKeys(String sessionId, String authKey) {
        return sessionId + mac(authKey, sessionId);
    }

    // The machine answers the session id encrypted under the authentication key
    public boolean verify(String data, String sessionId) {
        return sessionId.length() > 0 && decrypt(data, sessionId, authKey, 0).equals(sessionId);
    }

    public String encrypt(String plain, String sessionId, String authKey, int counter) {
        try {
            return hex(cipher(Cipher.ENCRYPT_MODE, sessionId, authKey, counter).doFinal(plain.getBytes(StandardCharsets.US_ASCII)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // Returns "" when the text is not a message encrypted under these keys
    public String decrypt(String hex, String sessionId, String authKey, int counter) {
        try {
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++)
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            return new String(cipher(Cipher.DECRYPT_MODE, sessionId, authKey, counter).doFinal(data), StandardCharsets.US_ASCII);
        } catch (GeneralSecurityException | RuntimeException e) {
            return "";
        }
    }

    public final Cipher cipher(int mode, String sessionId, String authKey, int counter) throws GeneralSecurityException {
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest((sessionId + authKey + counter).getBytes(StandardCharsets.US_ASCII)), 24);
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "DESede"), new IvParameterSpec(new byte[8]));
        return cipher;
    }

    public final String hex(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data)
            hex.append(String.format(Locale.ROOT, "%02X", b));
        return hex.toString();
    }

    // First 16 bytes of HMAC-SHA256 (key: SHA-256 of the key text), as 32 upper-case hex chars
    public final String mac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.US_ASCII)), "HmacSHA256"));
            return hex(Arrays.copyOf(mac.doFinal(text.getBytes(StandardCharsets.US_ASCII)), 16));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
