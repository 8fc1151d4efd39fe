// Stand-in for the FastBle library's failure report: a code and what went wrong.
package com.clj.fastble.exception;

/**
 * Why a connect, notify or write failed.
 */
public class BleException {

    /** The device did not answer in time. */
    public static final int ERROR_CODE_TIMEOUT = 100;
    /** Anything else: not connected, no such characteristic, no data. */
    public static final int ERROR_CODE_OTHER = 102;

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
