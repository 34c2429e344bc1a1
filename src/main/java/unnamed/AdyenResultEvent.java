package unnamed;

/**
 * Posted on the event bus by BraintreeActivity: the server's answer to a drop-in call (empty when
 * it failed) and its message, which DropInServiceAdyen waits for.
 */
public class AdyenResultEvent {
    public final String payload;
    public final String message;

    public AdyenResultEvent(String payload, String message) {
        this.payload = payload;
        this.message = message;
    }
}
