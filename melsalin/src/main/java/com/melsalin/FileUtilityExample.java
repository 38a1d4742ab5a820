package com.melsalin;

import com.zerog.ia.api.pub.InstallerProxy;

/**
 * The README's example: does the installer host's part. It runs FileUtility.install with
 * $USER_MAGIC_FOLDER_4$ set to the folder given (-DUSER_MAGIC_FOLDER_4=folder) and prints whether
 * VERSION_63_EXISTS was set.
 */
public class FileUtilityExample {

    /**
     * Stands in for the installer host: the folder comes from the proxy's variables, and install
     * is run directly.
     */
    public static void main(String[] args) throws Exception {
        InstallerProxy ip = new InstallerProxy();
        FileUtility action = new FileUtility();
        System.out.println(action.getInstallStatusMessage());
        action.install(ip);
        // Only checks that the variable is present, so any value it holds counts as set.
        System.out.println("VERSION_63_EXISTS: " + (ip.getVariable("VERSION_63_EXISTS") != null ? "set" : "not set"));
    }
}
