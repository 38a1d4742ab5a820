package symbol;

/**
 * Stand-in for the Symbol SDK's reader error.
 */
public class RFIDException extends Exception {

    public RFIDException(String message) {
        super(message);
    }
}
