package atd.model;

/**
 * The kinds of outgoing message, by the value that names them in the message.
 */
public enum MessageKind {
    CHALLENGE_REQUEST("CReq"),
    ERROR("Erro");

    private final String value;

    MessageKind(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
