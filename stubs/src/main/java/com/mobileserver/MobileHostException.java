package com.mobileserver;

/**
 * Part of the mobile server host stand-in: a request the host refuses; its message is the
 * answer's "error".
 */
public class MobileHostException extends Exception {

    public MobileHostException(String message) {
        super(message);
    }
}
