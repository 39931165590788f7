/*
 * Points netbeans.home at a temporary folder, writes system/install.properties with a licensePath
 * entry, and checks that LMUtil.getLicPath returns that path.
 */
package com.sun.rave.licensemgr;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 4: the licensePath entry of install.properties names the license file. */
public class LicPathTest {
    @Rule
    public final TemporaryFolder home = new TemporaryFolder();

    @Test
    public void licensePathInInstallPropertiesWins() throws Exception {
        System.setProperty("netbeans.home", home.getRoot().getPath());
        File licFile = new File(home.getRoot(), "elsewhere.dat");
        // Backslashes are doubled so that a Windows path survives the properties escape rules, and
        // the trailing spaces must not reach the returned path, since the assertion compares exact
        // strings.
        Files.writeString(new File(home.newFolder("system"), "install.properties").toPath(),
                "# product settings\nlicensePath = " + licFile.getPath().replace("\\", "\\\\") + "  \n");
        assertEquals(licFile.getPath(), LMUtil.getLicPath());
    }
}
