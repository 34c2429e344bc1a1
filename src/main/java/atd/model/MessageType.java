package atd.model;

import atd.exception.ProtocolException;

/**
 * The user interface that a challenge shows, by its number in the message.
 */
public enum MessageType {
    SINGLE_TEXT_INPUT(1),
    SINGLE_SELECT(2),
    MULTI_SELECT(3),
    OUT_OF_BAND(4),
    HTML_UI(5);

    private final int value;

    MessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static MessageType fromValue(int value) throws ProtocolException {
        for (MessageType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        throw new ProtocolException("unknown UI type " + value, ErrorCode.DATA_ELEMENT_INVALID_FORMAT);
    }

    /**
     * The number as text, such as "01"; null gives null.
     */
    public static MessageType fromCode(String code) throws ProtocolException {
        if (code == null) {
            return null;
        }
        try {
            return fromValue(Integer.parseInt(code));
        } catch (NumberFormatException e) {
            throw new ProtocolException("unknown UI type " + code, e, ErrorCode.DATA_ELEMENT_INVALID_FORMAT);
        }
    }
}
