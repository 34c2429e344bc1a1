/*
 * Stand-in for the type that unnamed/TimedEntry names PaymentMethod (its library is not identified; the Adyen
 * copies import Adyen's own PaymentMethod instead): a type only.
 */
package unnamed;

public interface PaymentMethod {
}
