package psdi.util;

/**
 * Stand-in for the business platform's error raised by its rules (a value that is not allowed,
 * a record that is not found), as opposed to a system fault.
 */
public class MXApplicationException extends MXException {

    public MXApplicationException(String group, String key) {
        super(group, key, null);
    }

    public MXApplicationException(String group, String key, Object[] params) {
        super(group, key, params);
    }
}
