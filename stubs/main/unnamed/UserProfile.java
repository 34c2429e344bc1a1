/*
 * Stand-in for the Firebase Auth profile data (not served) that UpdateDisplayNameCallback puts on an account;
 * the copy only passes it on.
 */
package unnamed;

public interface UserProfile {
}
