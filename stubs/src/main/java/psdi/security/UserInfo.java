package psdi.security;

/**
 * Stand-in for the business platform's signed-in user, which every record set is opened for.
 */
public class UserInfo {

    private String userName;

    public UserInfo(String _userName) {
        userName = _userName;
    }

    public String getUserName() {
        return userName;
    }
}
