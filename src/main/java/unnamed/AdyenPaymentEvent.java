package unnamed;

/**
 * Posted on the event bus by DropInServiceAdyen: the drop-in's payments or details JSON, which
 * BraintreeActivity sends to the server.
 */
public class AdyenPaymentEvent {
    public final String data;

    public AdyenPaymentEvent(String data) {
        this.data = data;
    }
}
