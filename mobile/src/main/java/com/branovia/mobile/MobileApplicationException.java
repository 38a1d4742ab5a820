package com.branovia.mobile;

/**
 * Error raised by the mobile application. It carries a message key of the application's messages,
 * the arguments the message is formatted with, and the error that caused it, if any.
 */
public class MobileApplicationException extends Exception {

    /**
     * Stays null when no arguments are given, and the message is then the key's text alone.
     */
    private String messageKey = null;
    private Object[] args = null;

    public MobileApplicationException(String _messageKey) {
        super(_messageKey);
        messageKey = _messageKey;
    }

    public MobileApplicationException(String _messageKey, Object[] _args) {
        super(_messageKey);
        messageKey = _messageKey;
        args = _args;
    }

    public MobileApplicationException(String _messageKey, Object[] _args, Throwable cause) {
        super(_messageKey, cause);
        messageKey = _messageKey;
        args = _args;
    }

    public MobileApplicationException(String _messageKey, Throwable cause) {
        super(_messageKey, cause);
        messageKey = _messageKey;
    }

    /**
     * Wraps an error that has no message key of its own; its message stands in for the key.
     */
    public MobileApplicationException(Throwable cause) {
        // cause must not be null, because toString is called on it. Its text also becomes the
        // message key.
        super(cause.toString(), cause);
        messageKey = cause.toString();
    }

    /**
     * The text of the message key with its arguments, followed by the cause's message.
     */
    public String getCompleteMessage() {
        String text = MobileMessageGenerator.generate(messageKey, args);
        // The cause's message is added only when the key is not the cause's own text, so an
        // exception built from a cause alone does not show the same error twice.
        if (getCause() != null && !messageKey.equals(getCause().toString()))
            text = text + "\n" + getCause().getMessage();
        return text;
    }
}
