/*
 * Stand-in for the Firebase Auth call (not served) that makes a TaskResultCallback; the copy only takes it.
 */
package unnamed;

public interface RequestOwner {
}
