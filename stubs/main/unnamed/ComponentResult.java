/*
 * Stand-in for Adyen checkout 3.x's IssuerListOutputData (issuer-list; the served 3.8.3 AARs are built on the
 * old support library and cannot run with AndroidX here), as unnamed/EpsPayment names it: the output made from
 * the shopper's input, which it keeps.
 */
package unnamed;

public class ComponentResult {

    public final ComponentContext input;

    public ComponentResult(ComponentContext input) {
        this.input = input;
    }
}
