/*
 * Stand-in for the read-only message interface of the protobuf runtime that Firebase Auth shades (not
 * served); the copied messages only declare it.
 */
package unnamed;

public interface ProtoMessageView {
}
