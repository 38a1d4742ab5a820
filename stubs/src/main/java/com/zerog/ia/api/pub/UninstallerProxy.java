package com.zerog.ia.api.pub;

/**
 * Stand-in for the installer host's uninstall proxy; the action uses none of its members.
 */
public class UninstallerProxy {
}
