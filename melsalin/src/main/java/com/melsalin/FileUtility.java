/*
 * Installer custom action that, at install time, expands an installer folder variable, searches
 * calibration.xml in that folder for a line containing <minor>3</minor>, and on a match sets
 * VERSION_63_EXISTS to "true"; uninstall does nothing.
 */
package com.melsalin;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class FileUtility extends CustomCodeAction {

    @Override
    public void install(InstallerProxy ip) throws InstallException {
        String cLocalMagicDir = ip.substitute("$USER_MAGIC_FOLDER_4$");
        String cDiagnosicInstalled = cLocalMagicDir + File.separator + "calibration.xml";
        // The variable is only set on a match; otherwise it keeps whatever value it already had.
        if (textExists(cDiagnosicInstalled, "<minor>3</minor>")) {
            ip.setVariable("VERSION_63_EXISTS", "true");
            System.out.println("Value TRUE");
        }

    }

    @Override
    public void uninstall(UninstallerProxy up) throws InstallException {

    }

    /**
     * Plain substring search, line by line, stopping at the first hit; text split across a line
     * break is not found, and a missing or unreadable file prints the exception and returns false.
     */
    public boolean textExists(String inFile, String pTextBuf) {
        boolean bFound = false;
        String cLine = null;
        try (BufferedReader bReader = new BufferedReader(new FileReader(inFile))) {
            while ((cLine = bReader.readLine()) != null) {
                if (cLine.indexOf(pTextBuf) >= 0) {
                    bFound = true;
                    break;
                }
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return bFound;
    }

    @Override
    public String getInstallStatusMessage() {
        return "Importing Actuate Encyclopedia";
    }

    @Override
    public String getUninstallStatusMessage() {
        return "Cleaning Up Actuate files";
    }

}
