package app.collector.base;

/**
 * A value that could not be collected; DeviceDataCollector reports the code's value under the key.
 */
public class DataCollectionException extends Exception {
    private final CollectionErrorCode code;

    public DataCollectionException(CollectionErrorCode code, Throwable cause) {
        super(code.name(), cause);
        this.code = code;
    }

    public String getValue() {
        return code.getValue();
    }

    /**
     * The device data protocol's codes for a parameter that is not sent.
     */
    public static enum CollectionErrorCode {
        MARKET_OR_REGIONAL_RESTRICTION("RE01"),
        UNSUPPORTED_BY_PLATFORM_OR_DEPRECATED("RE02"),
        MISSING_PERMISSION("RE03");

        private final String value;

        CollectionErrorCode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
