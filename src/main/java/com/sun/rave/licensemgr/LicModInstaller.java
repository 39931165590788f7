package com.sun.rave.licensemgr;

import java.awt.Dialog;
import java.io.File;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.LifecycleManager;
import org.openide.modules.ModuleInstall;
import org.openide.util.RequestProcessor;

/**
 * <p/>  This class is used by calls to restored(), by the NetBeans module
 * management code, to check and report on the status of the product serial
 * number. The restored() method will launch LicInstallPanel to prompt the
 * user to install a serial number, if no valid serial number is found.
 * <p/>
 * This class is also the home of all the NetBeans-related methods required 
 * to set up a NagWare (nag screen) thread and a license checker thread. 
 * <p/>  
 */
public class LicModInstaller extends ModuleInstall {
    // License checker thread started by restored()
    private LMsnCheck checkThread = null;
    // Kept static so that one NagWare thread lasts for the entire session.
    // Note: we don't kick one off unless nagwareThread is null at the outset.
    private static LMNagware nagwareThread = null;
    /**
     * Set only in restored, and only when the serial found at startup has expired. It is never
     * cleared.
     */
    private static boolean willNag = false;
    
    public void uninstalled() {
        if (checkThread != null) {
            checkThread.interrupt();
        }
	// The field is not reset to null after the interrupt, so a later startNagware call in the same
	// session starts no new thread.
	if (nagwareThread != null) {
            nagwareThread.interrupt();
        }
    }
    
    /**
     * Returns whether the NagWare thread should be started, i.e. whether
     * an expired serial number was found at startup.
     */
    public static boolean shouldNag() {
	return willNag;
    }
    
    /**
     * This method is called by code outside of this module to make
     * sure the NagWare thread gets started. Note that a session only
     * allows one NagWare thread.
     */
    public static void startNagware() {
	// The null check allows at most one NagWare thread per session, however many callers ask for
	// one.
	if (nagwareThread == null) {
	    nagwareThread = new LMNagware();
	    nagwareThread.start();
	}
    }
	
    public void restored() {
	String ffjVers = "no version yet";
	
        if (LMUtil.isLicensableProduct()) {
	    if (!LMUtil.checkSerialNumber("JSC070")) {
		// The panel is created before the path is checked, but it is shown only when a license
		// path exists.
		LicInstallPanel lmp = new LicInstallPanel();
		String licensePath = LMUtil.getLicPath();
		// With no license path, the user sees only a warning. The check below then decides whether
		// startup continues.
		if (licensePath == null) {
		    // For some reason, we can't find our licensePath
		    String msg = lmBundle.getString("MSG_cannot_locate_sernum_file");
		    Object[] obj = {LMUtil.getPropertiesPath()};
		    LMUtil.displayWarnDialog(MessageFormat.format(msg,obj));
		} else {
		    File snFile = new File(licensePath);
		    if (!snFile.exists()) {
			lmp.setInstructsMsg(lmBundle.getString(
				"MSG_missing_sernum_file"));
		    } else if (LMUtil.isSNexpired()) {
			willNag = true;
			String sn = LMUtil.getSerialNumber("JSC070");
			Object[] obj = {LMUtil.getExpirationDate(sn),
					lmBundle.getString("MSG_product_url")};
			String msg = lmBundle.getString(
				"MSG_sernum_expired");
			lmp.setInstructsMsg(MessageFormat.format(msg,obj));
		    } else {
			lmp.setInstructsMsg(lmBundle.getString(
				"MSG_sernum_invalid"));
		    }
		    // Present modal dialog and wait on user response.
		    DialogDescriptor dd = new DialogDescriptor(
			    lmp, lmBundle.getString("LBL_dialog_title"), 
			    true, new Object[] { DialogDescriptor.CLOSED_OPTION }, 
			    DialogDescriptor.CLOSED_OPTION, 0, null, null);
		    Dialog licDialog = DialogDisplayer.getDefault()
			.createDialog(dd);
		    lmp.setDD(licDialog);
		    licDialog.pack();
		    // The dialog is modal, so this call blocks until it is closed. The re-check below
		    // therefore sees any serial the user installed.
		    licDialog.show();
		}
		// If we don't have a valid serial number at this point,
		// we shouldn't let the product startup. The only exception
		// is an expired serial number that isn't a special eval
		// termination one. 
		if (!LMUtil.checkSerialNumber("JSC070")) {
		    // Startup stops when the serial is missing or invalid, or when it is an expired
		    // special one. A plain expired serial lets startup continue, and nagging begins below.
		    if (!LMUtil.isSNexpired() || LMUtil.isSNspecial()) {
			System.out.println("Missing a valid license to " +
				"run the product. Exiting now...");
			// The property is set before exit is requested. exit() waits for the
			// module system's lock, held while restored() runs, so it is asked for
			// once restored() has returned.
			System.setProperty("netbeans.close.when.invisible", 
				"true");
			RequestProcessor.getDefault().post(() -> LifecycleManager.getDefault().exit());
		    }
		}
	    }
	    if (willNag) {
		startNagware();
	    }
	    // The checker thread starts for every licensable product that got this far, whether or not
	    // a valid serial was found.
	    checkThread = new LMsnCheck();
	    checkThread.start();
        }
    }
    
    private static final ResourceBundle lmBundle = 
            ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle");
}
