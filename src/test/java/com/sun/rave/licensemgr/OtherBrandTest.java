package com.sun.rave.licensemgr;

import static org.junit.Assert.*;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.openide.util.NbBundle;

/** Job 1 for a brand outside LMConstants' lists: no license is asked for. */
public class OtherBrandTest {

    @Test
    public void anUnlistedBrandStartsWithoutDialogOrExit() throws Exception {
        NbBundle.setBranding("other");
        new LicModInstaller().restored();
        assertTrue(TestServices.Dialogs.created.isEmpty());
        assertFalse(TestServices.Lifecycle.exits.tryAcquire(2, TimeUnit.SECONDS));
    }
}
