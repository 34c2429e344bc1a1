package app.error;

import com.adyen.threeds2.exception.SDKRuntimeException;

/**
 * Failures of the 3-D Secure parts, thrown as the SDK's unchecked runtime exception.
 */
public enum ErrorCode {
    CRYPTO_FAILURE,
    DEVICE_DATA_FAILURE;

    public SDKRuntimeException toException() {
        return toException(null);
    }

    public SDKRuntimeException toException(Throwable cause) {
        return new SDKRuntimeException(name(), name(), cause);
    }
}
