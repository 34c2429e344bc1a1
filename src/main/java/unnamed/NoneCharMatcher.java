/*
 * Character matcher whose string form is always the fixed text "CharMatcher.none()".
 */
package unnamed;

public class NoneCharMatcher extends CharMatcherBase {

    public final String description;

    /**
     * The name argument is ignored; every instance gets the same description.
     */
    public NoneCharMatcher(String name) {
        description = "CharMatcher.none()";
    }

    @Override
    public final String toString() {
        return description;
    }
}
