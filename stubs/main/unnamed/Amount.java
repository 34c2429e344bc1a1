/*
 * Stand-in for the type that unnamed/TimedEntry names Amount (its library is not identified): a type only.
 */
package unnamed;

public interface Amount {
}
