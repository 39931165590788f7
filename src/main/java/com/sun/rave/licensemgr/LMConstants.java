package com.sun.rave.licensemgr;

/**
 * STUDIO and DEVELOPER double as indexes into SN_FILE, so both arrays must stay in the same order.
 */
public class LMConstants {

    /** Property key for the SerialNumber */
    public static final String LICENSE_TOKEN = "JSC070";

    /** String for produce page*/
    public static final String PRODUCT_PURCHASE_URL =
    "<a href=\"http://www.vendor.example/products/buy.html\">" +
    "http://www.vendor.example/products/buy.html</a>";

    /** Array of product brands for Studio products */
    public static final String[] STUDIO_BRANDS = {"creator", "f4j_me"};

    /** Array of product brands for Developer products */
    public static final String[] DEV_BRANDS = {"s1sne"};

    /** Possible locations for the license-related file, relative to
     *  product root
     */
    public static final String[] SN_FILE = {
        "system/serial.dat", /* Studio brands */
        "lib/serial.dat" /* Developer brands */
    };
    
    /** Typical Developer/Studio installation */
    public static final String DEV_HOME = "SUNWspro/prod"; 
    
    /** Product type constants */
    public static final int STUDIO = 0;
    /**
     * Any value other than STUDIO or DEVELOPER would fall outside SN_FILE when used as an index.
     */
    public static final int DEVELOPER = 1;
}
