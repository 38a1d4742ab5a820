/*
 * Every value is quoted as text here, and the user info, object and attribute names are ignored;
 * the platform's SqlFormat formats each value by its attribute's type.
 */
package psdi.mbo;

import java.util.Hashtable;

import psdi.security.UserInfo;

/**
 * Stand-in for the business platform's where clause builder: :1, :2, ... in the clause become the
 * values given by setObject, quoted.
 */
public class SqlFormat {

    private String sql;
    private Hashtable values = new Hashtable();

    public SqlFormat(UserInfo userInfo, String _sql) {
        sql = _sql;
    }

    public void setObject(int index, String objectName, String attributeName, String value) {
        values.put(new Integer(index), value == null ? "" : value);
    }

    public String format() {
        StringBuffer out = new StringBuffer();
        boolean quoted = false;
        int i = 0;
        while (i < sql.length()) {
            char c = sql.charAt(i);
            if (c == '\'')
                quoted = !quoted;
            if (c == ':' && !quoted) {
                int end = i + 1;
                while (end < sql.length() && Character.isDigit(sql.charAt(end)))
                    end++;
                String value = end > i + 1 ? (String) values.get(Integer.valueOf(sql.substring(i + 1, end))) : null;
                if (value != null) {
                    out.append('\'');
                    for (int j = 0; j < value.length(); j++)
                        out.append(value.charAt(j) == '\'' ? "''" : String.valueOf(value.charAt(j)));
                    out.append('\'');
                    i = end;
                    continue;
                }
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }
}
