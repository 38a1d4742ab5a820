package symbol;

/**
 * Stand-in for the Symbol SDK's scanner error.
 */
public class ScannerException extends Exception {

    public ScannerException(String message) {
        super(message);
    }
}
