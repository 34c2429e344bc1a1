package atd.exception;

import atd.model.ErrorCode;

/**
 * A message that breaks the protocol, with the error code to report for it.
 */
public class ProtocolException extends Exception {
    private final ErrorCode errorCode;

    public ProtocolException(String message, ErrorCode errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public ProtocolException(String message, Throwable cause, ErrorCode errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
