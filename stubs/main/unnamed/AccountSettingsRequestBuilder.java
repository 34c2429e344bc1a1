/*
 * Stand-in for the builder of the copied message AccountSettingsRequest, from Firebase Auth's shaded protobuf (not served).
 * The message's dispatch makes it with nothing to keep; nothing calls a member on it.
 */
package unnamed;

public final class AccountSettingsRequestBuilder {

    AccountSettingsRequestBuilder(Void unused) {
    }
}
