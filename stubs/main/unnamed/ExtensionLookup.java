/*
 * Stand-in for the extension registry of the protobuf runtime that Firebase Auth shades (not served);
 * AccountSettingsRequest.parseFrom only passes it on.
 */
package unnamed;

public interface ExtensionLookup {
}
