package atd.model;

import atd.exception.ProtocolException;

/**
 * Whether a challenge is complete: Y when it is, N when it goes on, so the response carries the
 * next user interface to choose from.
 */
public enum ResponseType {
    Y, N;

    public static ResponseType fromName(String name) throws ProtocolException {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException | NullPointerException e) {
            throw new ProtocolException("invalid value " + name, e, ErrorCode.DATA_ELEMENT_INVALID_FORMAT);
        }
    }

    public boolean hasChoices() {
        return this == N;
    }

    public boolean isRequired() {
        return this == Y;
    }
}
