/*
 * Stand-in for the serial-number library com.sun.forte.licen, which cannot be
 * had. It recognises no serial number: none is valid, a trial or expired.
 */
package com.sun.forte.licen;

public class SerialNumber {
    private final String serialNo;

    public SerialNumber(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public boolean isValid() {
        return false;
    }

    public boolean isTrial() {
        return false;
    }

    public static boolean isTrial(String serialNo) {
        return false;
    }

    /** No term is read from a serial number: an empty date. */
    public String getExpDate() {
        return "";
    }

    public int getDaysUntilExpire() {
        return 0;
    }
}
