/*
 * Stand-in for the Firebase Auth account lookup request (not served) that TokenCallbackAdapter fills in. It
 * keeps the id token and client id it is given.
 */
package unnamed;

public final class RequestBuilder {

    public String idToken;
    public String clientId;

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }
}
