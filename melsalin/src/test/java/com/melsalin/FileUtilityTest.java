/*
 * Checks FileUtility.install against a calibration.xml in a temporary folder: installWith writes
 * the file or none, points USER_MAGIC_FOLDER_4 at that folder through a fresh InstallerProxy, runs
 * install and returns the proxy so each test can read VERSION_63_EXISTS.
 */
package com.melsalin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zerog.ia.api.pub.InstallerProxy;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private InstallerProxy installWith(String calibrationXml) throws Exception {
        // A null calibrationXml writes no file, so install sees a folder without calibration.xml.
        if (calibrationXml != null) {
            FileWriter w = new FileWriter(new File(folder.getRoot(), "calibration.xml"));
            w.write(calibrationXml);
            w.close();
        }
        InstallerProxy ip = new InstallerProxy();
        ip.setVariable("USER_MAGIC_FOLDER_4", folder.getRoot().getPath());
        new FileUtility().install(ip);
        return ip;
    }

    @Test
    public void versionSetWhenMinorIsThree() throws Exception {
        assertEquals("true", installWith("<version>\n  <major>6</major>\n  <minor>3</minor>\n</version>\n")
                .getVariable("VERSION_63_EXISTS"));
    }

    @Test
    public void versionNotSetForOtherMinorOrMissingFile() throws Exception {
        // Both calls share one temporary folder, so the no-file case has to run first; once
        // written, the file stays for any later call.
        assertNull(installWith(null).getVariable("VERSION_63_EXISTS"));
        assertNull(installWith("<version><major>6</major><minor>2</minor></version>").getVariable("VERSION_63_EXISTS"));
    }
}
