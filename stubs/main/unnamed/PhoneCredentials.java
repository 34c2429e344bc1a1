/*
 * Stand-in for Firebase Auth's phone credential (not served), made from a phone number and the proof the
 * server sent. It keeps both.
 */
package unnamed;

public final class PhoneCredentials {

    public final String phoneNumber;
    public final String proof;

    private PhoneCredentials(String phoneNumber, String proof) {
        this.phoneNumber = phoneNumber;
        this.proof = proof;
    }

    public static PhoneCredentials create(String phoneNumber, String proof) {
        return new PhoneCredentials(phoneNumber, proof);
    }
}
