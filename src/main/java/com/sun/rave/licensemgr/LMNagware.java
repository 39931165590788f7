package com.sun.rave.licensemgr;

import com.sun.forte.licen.SerialNumber;

import java.awt.Dialog;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.openide.DialogDescriptor;

public class LMNagware extends Thread {
    
    private static final java.util.ResourceBundle lmBundle = ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle");
    private int howOftenToNag;

    public LMNagware() {
        /** give em 24 hours by default ***/
        howOftenToNag = 24;
    }

    /** If its in trial mode, everytime this goes off, run a check
     *  here to see if their SNExpired.
     ***/
    public LMNagware(int hours) {
        // Hours are multiplied in int milliseconds before sleeping. 24 gives 86,400,000 ms, and
        // values above 596 no longer fit in an int.
        howOftenToNag = hours;
    }

    public void run() {
        String sernum;
        SerialNumber sernumObj;
        String msg;
        Dialog licDialog = null;

        try {
            sernum = LMUtil.getSerialNumber(LMConstants.LICENSE_TOKEN);
            if(sernum != null) {
                sernumObj = new SerialNumber(sernum);

                LicInstallPanel lmp = new LicInstallPanel();
                // Loops for as long as the current serial number is a trial one. Each pass sleeps
                // first, then checks again.
                while ((sernumObj.isTrial())) {
                    sleep((howOftenToNag * 60 * 60 * 1000));
                    // The dialog appears only on a pass where exactly -7 days remain. Any other
                    // count shows nothing.
                    if ((sernumObj.getDaysUntilExpire()) == -7) {
                        Object[] obj = {LMUtil.getExpirationDate(sernum),
                                         lmBundle.getString("MSG_product_url")};
                        msg = lmBundle.getString("MSG_sernum_expired");
                        // The same panel is reused for every dialog, and its message is replaced
                        // each time.
                        lmp.setInstructsMsg(MessageFormat.format(msg, obj));
                        DialogDescriptor dd = new DialogDescriptor(lmp, lmBundle.getString(
                        "LBL_dialog_title"), true,
                        new Object[] { DialogDescriptor.CLOSED_OPTION},
                            DialogDescriptor.CLOSED_OPTION, DialogDescriptor.DEFAULT_ALIGN,
                            null, null);
                        licDialog =  org.openide.DialogDisplayer.getDefault().createDialog(dd);
                        
            /* Set the licDialog in LicInstallPanel, so that at the end of the panel
             * lifecycle, we can hide / close the dialog when everything's done.
             */
                        lmp.setDD(licDialog);
                        
                        licDialog.pack();
                        // The dialog is modal, so this thread waits here until the user closes it.
                        licDialog.show();
                    }
                  /** see if the customer as changed their license 
                   *  from top... if so, check again.
                   */
                   if(sernum != null) {
                       // The serial number is read again every pass, so a license changed
                       // meanwhile ends the loop once it is no longer a trial.
                       sernum = LMUtil.getSerialNumber(LMConstants.LICENSE_TOKEN);
                       sernumObj = new SerialNumber(sernum);
                   }
                }
                 
            }
        } catch (InterruptedException ie) {
            // Restores the interrupt flag. The thread then ends.
            interrupt();
        }
    }
}
