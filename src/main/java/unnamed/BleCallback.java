package unnamed;

/**
 * Events of BleManager. Actions: 1 connected and ready, 2 disconnected, 4 services found (enable
 * the notifications). Errors: 1 connect failed, 2 no service, 4 device not found.
 */
public interface BleCallback {

    void onBleEvent(int action, int error);

    void onWrite();

    void onDataReceived(String value);
}
