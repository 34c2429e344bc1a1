/*
 * Lists Bluetooth and vending events, each tied to a fixed int code that getValue returns; the
 * codes fall in groups 0–4, 10–17 and 20–22, with NONE as 99.
 */
package com.fentetro.fentetro.bluetooth;

public enum BtEvent {

    CONNECTED(0),
    DISCONNECTED(1),
    DATA_AVAILABLE(2),
    READ_RSSI(3),
    WRITE(4),
    AUTH_OK(10),
    VEND_APPROVED(11),
    VEND_DENIED(12),
    VEND_SUCCESS(13),
    VEND_FAILURE(14),
    REVALUE_APPROVED(15),
    REVALUE_DENIED(16),
    MAX_CREDIT(17),
    PUT_ONLINETRANS(20),
    GET_CREDIT(21),
    SEND_DIAG(22),
    NONE(99);

    private int value;

    private BtEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
