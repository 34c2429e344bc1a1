package atd.algorithm;

/**
 * An algorithm named by its JWA identifier.
 */
public abstract class Algorithm {
    public abstract String getId();
}
