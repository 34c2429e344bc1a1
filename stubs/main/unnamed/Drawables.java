/*
 * Stand-in for the drawable ids of Adyen checkout 3.x's resources (the served 3.8.3 AARs are built on the old
 * support library and cannot run with AndroidX here), as unnamed/LogoSpinnerAdapter names them. This build's
 * resources hold no ic_placeholder_image: its id is 0, no resource, so LogoLoader sets no placeholder.
 */
package unnamed;

public final class Drawables {

    public static final int ic_placeholder_image = 0;
}
