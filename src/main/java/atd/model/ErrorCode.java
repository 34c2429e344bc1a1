package atd.model;

/**
 * The protocol errors that a message can carry: the code, the part that is wrong, what is wrong
 * with it, and how severe it is.
 */
public enum ErrorCode {
    MESSAGE_RECEIVED_INVALID("101", "message", "invalid", "fatal"),
    DATA_ELEMENT_MISSING("201", "data element", "missing", "fatal"),
    MESSAGE_EXTENSION_MISSING("202", "message extension", "not recognised", "fatal"),
    DATA_ELEMENT_INVALID_FORMAT("203", "data element", "invalid format", "fatal");

    private final String code;
    private final String category;
    private final String subcode;
    private final String severity;

    ErrorCode(String code, String category, String subcode, String severity) {
        this.code = code;
        this.category = category;
        this.subcode = subcode;
        this.severity = severity;
    }

    public String getCode() {
        return code;
    }

    public String getCategory() {
        return category;
    }

    public String getSubcode() {
        return subcode;
    }

    public String getSeverity() {
        return severity;
    }
}
