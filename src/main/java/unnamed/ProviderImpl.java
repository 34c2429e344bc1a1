package unnamed;

/**
 * The Provider that Defaults holds.
 */
public class ProviderImpl implements Provider {
}
