/*
 * Opens the license manager as a non-modal dialog when this IDE action is invoked. The descriptor
 * and the dialog are kept in static fields, so they are built on the first invocation. Every later
 * invocation packs and shows that same dialog again.
 */
package com.sun.rave.licensemgr;

import java.awt.Dialog;
import java.util.ResourceBundle;

import org.openide.DialogDescriptor;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * Action for starting the License Manager.
 */
public class LMAction extends CallableSystemAction {
    private static final java.util.ResourceBundle lmBundle = ResourceBundle.getBundle("com/sun/rave/licensemgr/Bundle");
    private static DialogDescriptor dd = null;
    private static Dialog licDialog = null;

    public void performAction() {
        LicManagerPanel lmp = new LicManagerPanel();
                
        // The third argument, false, makes the dialog non-modal, and the only button is the closed
        // option.
        if (dd == null) {
            dd = new DialogDescriptor(lmp, lmBundle.getString("LBL_dialog_title"), false,
            new Object[] { DialogDescriptor.CLOSED_OPTION},
                    DialogDescriptor.CLOSED_OPTION, DialogDescriptor.DEFAULT_ALIGN,
                    null, null);
        }
        
        // The dialog is created only once from the cached descriptor, so repeated invocations
        // bring back the same window.
        if(licDialog == null) {
            licDialog =  org.openide.DialogDisplayer.getDefault().createDialog(dd);
        }
        
        licDialog.pack();
        licDialog.show();
    }
            
    public String getName() {
        return NbBundle.getMessage(LMAction.class, "LBL_Action");
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }


    /**
     * Returning false makes the action run synchronously rather than on a background thread.
     */
    public boolean asynchronous() {
        return false;
    }

    protected String iconResource () {
        return "com/sun/rave/licensemgr/resources/LMActionIcon.gif";
    }
    
}
