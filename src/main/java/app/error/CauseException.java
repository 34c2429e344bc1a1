/*
 * An IllegalStateException that keeps its cause in its own field and returns it from getCause.
 */
package app.error;

public class CauseException extends IllegalStateException {
    private Throwable cause;
    
    public CauseException(String message, Throwable cause) {
        super(message);
        this.cause = cause;
    }
    
    @Override
    public Throwable getCause() {
        return cause;
    }
}
