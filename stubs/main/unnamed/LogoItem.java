/*
 * Stand-in for Adyen checkout 3.x's IssuerModel (issuer-list; the served 3.8.3 AARs are built on the old
 * support library and cannot run with AndroidX here), as unnamed/LogoSpinnerAdapter names it: an issuer's name
 * and the id its logo is found by.
 */
package unnamed;

public interface LogoItem {

    String getTitle();

    String getLogoUrl();
}
