package com.fentetro.fentetro.bluetooth;

/**
 * Failure reasons for Bluetooth operations. They have no explicit codes, so reordering the
 * constants changes their ordinal() values.
 */
public enum BtErrorCode {
    //Operations Error Code
    INVALID_ADDRESS,
    INVALID_NAME,
    VENDOR_MISMATCH,
    VENDMAC_NOTENABLE,
    CONNECTION_NO_RESPONSE,
    CONNECTION_NO_OPCODE,
    CONNECTION_EXCEPTION,
    RSSI_LOW,

    //Other Operation Error Code
    GATT_NO_SERVICES,

    //Bluetooth Error Code
    BLUETOOTH_INITIALIZE_FAIL,
    BLUETOOTH_CONNECT_TIMEOUT,
    BLUETOOTH_CONNECT_ERROR,
    BLUETOOTH_COMUNIC_ERROR
}
