package unnamed;

/**
 * The base of NoneCharMatcher; it adds nothing that NoneCharMatcher calls.
 */
public abstract class CharMatcherBase {
}
