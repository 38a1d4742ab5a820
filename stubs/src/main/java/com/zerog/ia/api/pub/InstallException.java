package com.zerog.ia.api.pub;

/**
 * Stand-in for the installer host's error of a custom code action.
 */
public class InstallException extends Exception {

    public InstallException(String message) {
        super(message);
    }
}
