/*
 * Stand-in for Firebase Auth's reply (not served) to a phone number sign-in, as PhoneTokenCallback reads it.
 * It keeps the values it is given.
 */
package unnamed;

public final class PhoneAuthResponse {

    private final String idToken;
    private final String refreshToken;
    private final long expiresIn;
    private final String phoneNumber;
    private final String proof;
    private final boolean newUser;

    public PhoneAuthResponse(String idToken, String refreshToken, long expiresIn, String phoneNumber, String proof,
            boolean newUser) {
        this.idToken = idToken;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
        this.phoneNumber = phoneNumber;
        this.proof = proof;
        this.newUser = newUser;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getProof() {
        return proof;
    }

    public boolean isNewUser() {
        return newUser;
    }
}
