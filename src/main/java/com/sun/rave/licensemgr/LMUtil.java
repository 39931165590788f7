/*
 * Works out the product branding, the license file location and the serial number state. Each
 * result is cached in static fields and shared by the methods below. getProductType maps the
 * branding token to STUDIO or DEVELOPER and sets the brand as a side effect, and getProductBrand
 * and isLicensableProduct build on it. getLicPath finds the serial file, and checkSerialNumber
 * reads the number from that file. checkSerialNumber also sets the expired and special flags, so
 * getSerialNumber must run before isSNexpired or isSNspecial report anything but false.
 * displayWarnDialog shows a modal warning built from LMwarnPanel.
 */
package com.sun.rave.licensemgr;

import com.sun.forte.licen.SerNumUtils;
import com.sun.forte.licen.SerialNumber;

import java.awt.Dialog;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import org.openide.DialogDescriptor;
import org.openide.modules.InstalledFileLocator;

public class LMUtil {
    
    private static final java.util.ResourceBundle lmBundle = ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle");
    /** Absolute path to the serial number file **/
    private static String fullLicPath = null;
    /** user's serial number */
    private static String serialNumber = null;
    /** user's product brand token */
    private static String productBrand = null;
    /** Properties file containing "licensePath" property **/
    private static String propertiesPath = null;
    /** User's product type. See LMConstants.X type identifiers **/
    private static int productType = -1;
    /** TRUE if SN must be renewed; FALSE otherwise */
    private static boolean sn_expired = false;
    /** TRUE if SN is special */
    private static boolean sn_special = false;
    /**
     * This is null until isLicensableProduct first runs, and it then stays fixed for the session.
     */
    private static Boolean licensable = null;
    
    /** Returns TRUE if this product must be "licensed" prior to use. */
    static boolean isLicensableProduct() {
        if (licensable == null) {
            // The brand is null only when a branding token is present but matches neither list.
            // For example, a token of "foo" gives not licensable, while no token at all gives
            // "creator" and so licensable.
            if (getProductBrand() == null)
                licensable = Boolean.FALSE;
            else
                licensable = Boolean.TRUE;
        }
        return licensable.booleanValue();
    }
    
    /** Returns this product's "branding" value: creator, s1sne, f4j_me, etc. or
     * <code>null</code> if this product does not require a branding value */
    public static String getProductBrand() {
        // A null brand triggers the type lookup, which fills productBrand.
        if (productBrand == null) getProductType();
        return productBrand;
    }
    
    /** Returns the product id of this product, which may be one of the following values:
     *
     * <br><a href="#STUDIO">STUDIO</a></br>
     * <br><a href="#DEVELOPER">DEVELOPER</a></br>
     *
     */
    public static int getProductType() {
        // -1 means unresolved. An unmatched token leaves it at -1, so the lookup repeats on every
        // call.
        if (productType == -1) {
            String brandingToken = null;
            brandingToken = org.openide.util.NbBundle.getBranding();
            if (brandingToken != null) {
                // Determine product type from the branding string
                for (int i=0; i<LMConstants.STUDIO_BRANDS.length; i++)
                    if (LMConstants.STUDIO_BRANDS[i].equals(brandingToken)) {
                        // Studio brands are checked first, so a token that appeared in both lists
                        // would count as STUDIO.
                        productType = LMConstants.STUDIO;
                        productBrand = LMConstants.STUDIO_BRANDS[i];
                        break;
                    }
                // The developer list is searched only when no Studio brand matched. For example,
                // "s1sne" resolves to DEVELOPER.
                if (productType == -1)
                    for (int i=0; i<LMConstants.DEV_BRANDS.length; i++)
                        if (LMConstants.DEV_BRANDS[i].equals(brandingToken)) {
                            productType = LMConstants.DEVELOPER;
                            productBrand = LMConstants.DEV_BRANDS[i];
                            break;
                        }
            } else {
                // No brand string for non-branded products
                productType = LMConstants.STUDIO;
                // An unbranded product is treated as the first Studio brand.
                productBrand = LMConstants.STUDIO_BRANDS[0];
            }
        }
        return productType;
    }
    
    /** returns path of lic file, read from the licensePath property if set **/
    static String getLicPath() {
        // The path is resolved once and cached. getLicPathOriginal fills the same field, so
        // whichever method runs first decides the path for both.
        if(fullLicPath == null) {
            
            propertiesPath = System.getProperty("netbeans.home") + File.separator + "system" + File.separator + "install.properties";
            File propertiesFile = new File(propertiesPath);
            if(propertiesFile.exists()) {
                try {
                    // A line-by-line scan first checks that some line starts with licensePath.
                    // Only then does the code parse the whole file with Properties.
                    boolean exists = false;
                    BufferedReader reader = new BufferedReader(new FileReader(propertiesFile));
                    
                    /* see if it contains licensePath. If it does load it in, else build and set it */
                    String line;
                    while((line = reader.readLine()) != null) {
                        if(line.startsWith("licensePath")) {
                            exists = true;
                            break;
                        }
                    }
                    reader.close();
                    
                    if(exists) {
                        FileInputStream fis = new FileInputStream(propertiesFile);
                        Properties props = new Properties();
                        props.load(fis);
                        fis.close();
                        // The value is trimmed, so a value made only of whitespace becomes empty
                        // and falls through to the default below.
                        fullLicPath = props.getProperty("licensePath").trim();
                    }
                } catch (java.io.IOException ex) {
                    // Read errors are only logged. fullLicPath stays null, and the default path
                    // below is used.
                    System.out.println("IO exception while trying to read " + propertiesPath);
                }
            }
            
            // The default path is netbeans.home plus system/serial.dat. If netbeans.home is unset,
            // the path is built from "." instead, giving ./system/serial.dat.
            if (fullLicPath == null || fullLicPath.length() == 0) {
                String tmp = System.getProperty("netbeans.home");
                
                fullLicPath = (tmp == null ? "." : tmp) + File.separator + LMConstants.SN_FILE[0];
            }
        }
        return fullLicPath;        
    }
    
    
    /**
     * This stays null until getLicPath has run.
     */
    static String getPropertiesPath() {
        return propertiesPath;
    }
    
    /** returns the original path of the lic file */
    static String getLicPathOriginal() {
        if (fullLicPath == null) {
            
            // The product type indexes SN_FILE: STUDIO (0) gives system/serial.dat and DEVELOPER
            // (1) gives lib/serial.dat.
            File snFile = InstalledFileLocator.getDefault().locate(LMConstants.SN_FILE[getProductType()], null, false);
            if (snFile != null) {
                try {
                    fullLicPath = snFile.getAbsolutePath();
                }
                catch (SecurityException secX) {
                    System.out.println("security exception: " + secX.getLocalizedMessage());
                }
            } else {
                
                // This fallback applies when the locator finds no file. Studio joins the path to
                // netbeans.home; Developer joins it to the matching netbeans.dirs entry.
                if (getProductType() == LMConstants.STUDIO)
                    fullLicPath = System.getProperty("netbeans.home");
                else {
                    fullLicPath = parseDirs(LMConstants.DEV_HOME);
                    
                }
                fullLicPath += File.separator + LMConstants.SN_FILE[getProductType()];
            }
        }
        return fullLicPath;
    }
    
    /**
     * Re-reads the license on every call. If no serial number is found, serialNumber keeps its
     * previous value, or null on the first call.
     */
    public static String getSerialNumber(String lictok) {
        checkSerialNumber(lictok);
        return serialNumber;
    }
    
    static boolean isSNexpired() {
        return sn_expired;
    }
    
    static boolean isSNspecial() {
        return sn_special;
    }
    
    /** called by getSerialNumber to set global license variables */
    static boolean checkSerialNumber(String licToken) {
        if(getLicPath() == null) return false;
        
        SerialNumber sernum = SerNumUtils.checkForSerNum("JSC070", fullLicPath);
        if (sernum == null) return false;
        serialNumber = sernum.getSerialNo();
        
        // The expired and special flags are touched only for trial numbers, and here they only
        // ever change from false to true.
        if(SerialNumber.isTrial(serialNumber)) {
            if(SerNumUtils.snHasExpired(serialNumber)) {
                sn_expired = true;
            }
            // The twelfth character (index 11) being 'C' marks the number as special.
            if(serialNumber.charAt(11) == 'C') {
                sn_special = true;
            }
        }
        // Validity is tested after serialNumber and the flags are set. An invalid number therefore
        // still updates them and then returns false.
        if(!sernum.isValid()) {
            return false;
        }
        return true;
    }
    
    /**
     * Returns the expiry date that SerialNumber reports for the given string.
     */
    static String getExpirationDate(String sernum) {
        String expDate = "";
        SerialNumber serialNum = new SerialNumber(sernum);
        if(serialNum != null) {
            expDate = serialNum.getExpDate();
        }
        return expDate;
    }
    
    /* Returns the first netbeans.dirs entry ending with searchString, or null. */
    static String parseDirs(String searchString) {
        String path;
        String val = System.getProperty("netbeans.dirs");
        
        // Entries are split on ':' only. For example, with "/a/lib:/opt/SUNWspro/prod" and the
        // search string "SUNWspro/prod", the second entry is returned.
        StringTokenizer tokenizer = new StringTokenizer(val, ":");
        
        while(tokenizer.hasMoreTokens()) {
            path = tokenizer.nextToken();
            if(path.endsWith(searchString))
                return path;
        }
        return null;
    }
    
    /**
     * The descriptor is modal, so show() blocks the calling thread until the user closes the
     * warning. The LMsnCheck thread waits there between warnings.
     */
    public static void displayWarnDialog(String warnTxt) {
        LMwarnPanel lwp = new LMwarnPanel(warnTxt);
        DialogDescriptor dd = new DialogDescriptor(lwp, lmBundle.getString("LBL_dialog_title"), true,
            new Object[] { DialogDescriptor.CLOSED_OPTION},
                    DialogDescriptor.CLOSED_OPTION, DialogDescriptor.DEFAULT_ALIGN,
                    null, null);
        
        Dialog licDialog =  org.openide.DialogDisplayer.getDefault().createDialog(dd);
        licDialog.pack();
        licDialog.show();
        
        
    }
}
