package unnamed;

/**
 * The base of UnitKey, which overrides equals and hashCode.
 */
public abstract class KeyBase {
}
