package unnamed;

/**
 * What CredentialStorage saves and reads; its members are not known.
 */
public interface StoredCredential {
}
