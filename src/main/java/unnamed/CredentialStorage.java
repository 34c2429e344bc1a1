/*
 * Contract for storing StoredCredential objects under string keys, with save, read, delete and
 * listing of keys.
 */
package unnamed;

import java.util.List;

public interface CredentialStorage {
    void delete(String str);

    List<String> getKeys();

    StoredCredential read(String str);

    void save(StoredCredential credential);
}
