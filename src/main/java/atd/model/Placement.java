package atd.model;

import atd.exception.ProtocolException;

/**
 * A Y/N field of a response; an absent field (null) stays null.
 */
public enum Placement {
    Y, N;

    public static Placement fromName(String name) throws ProtocolException {
        if (name == null) {
            return null;
        }
        try {
            return valueOf(name);
        } catch (IllegalArgumentException e) {
            throw new ProtocolException("invalid value " + name, e, ErrorCode.DATA_ELEMENT_INVALID_FORMAT);
        }
    }

    public String getValue() {
        return name();
    }
}
