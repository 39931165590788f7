/*
 * Stand-in for the serial-number library com.sun.forte.licen, which cannot be
 * had. It reads the license file, but matches, accepts and installs no serial
 * number.
 */
package com.sun.forte.licen;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SerNumUtils {
    private static String statusMsg = "";

    /** Returns the serial stored under token in the license file at path, or null. */
    public static SerialNumber checkForSerNum(String token, String path) {
        Properties lic = readLicFile(path);
        String serial = lic == null ? null : lic.getProperty(token);
        return serial == null ? null : new SerialNumber(serial.trim());
    }

    /** The license file: a properties file, license token = serial number; null when unreadable. */
    static Properties readLicFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            Properties lic = new Properties();
            lic.load(in);
            return lic;
        } catch (IOException ex) {
            return null;
        }
    }

    public static boolean checkForMatchingSerNum(String serial, String token) {
        return false;
    }

    public static boolean snHasExpired(String serial) {
        return false;
    }

    /** Writes nothing: no serial number is accepted. */
    public static int installSer(String serial, String path) {
        statusMsg = "The serial number was not installed: this stand-in for the serial-number library accepts no serial number.";
        return 1;
    }

    public static String getStatusMsg() {
        return statusMsg;
    }
}
