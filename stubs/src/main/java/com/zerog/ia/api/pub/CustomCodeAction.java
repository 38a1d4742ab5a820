package com.zerog.ia.api.pub;

/**
 * Stand-in for the installer host's custom code action (the installer cannot be had): the host
 * calls install or uninstall and shows the status messages meanwhile.
 */
public abstract class CustomCodeAction {

    public abstract void install(InstallerProxy ip) throws InstallException;

    public abstract void uninstall(UninstallerProxy up) throws InstallException;

    public abstract String getInstallStatusMessage();

    public abstract String getUninstallStatusMessage();
}
