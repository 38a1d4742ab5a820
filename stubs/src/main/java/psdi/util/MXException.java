package psdi.util;

/**
 * Stand-in for the business platform's error: a message group and key, with the values the
 * message names. There is no message catalogue; the message is the group, the key and the values.
 */
public class MXException extends Exception {

    private String errorGroup;
    private String errorKey;

    public MXException(String group, String key, Object[] _params) {
        super(messageOf(group, key, _params));
        errorGroup = group;
        errorKey = key;
    }

    public String getErrorGroup() {
        return errorGroup;
    }

    public String getErrorKey() {
        return errorKey;
    }

    private static String messageOf(String group, String key, Object[] params) {
        StringBuffer message = new StringBuffer(group).append('#').append(key);
        if (params != null && params.length > 0) {
            message.append(':');
            for (int i = 0; i < params.length; i++)
                message.append(i == 0 ? " " : ", ").append(params[i]);
        }
        return message.toString();
    }
}
