package psdi.mbo;

import java.util.Hashtable;
import java.util.Vector;

import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Part of the business platform stand-in (no counterpart in the platform's API): the small where
 * clauses the stand-in understands, in relationships, object definitions, setWhere and SqlFormat.
 * A clause is one or more comparisons joined by "and"; a comparison is
 * ATTRIBUTE = value or ATTRIBUTE != value, where the value is 'quoted text', a bare number or word,
 * or :ATTR, the value of ATTR on the record the clause is bound to (:yes and :no are true and false).
 * Values compare as in {@link #sameValue}.
 */
public class SqlWhere {

    private String[] attributes;
    private String[] operators;
    private String[] values;
    private boolean[] bound;

    public SqlWhere(String where) throws MXException {
        Vector parts = new Vector();
        int pos = 0;
        String text = where == null ? "" : where.trim();
        while (text.length() > 0) {
            // ATTRIBUTE
            int end = 0;
            while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || text.charAt(end) == '_'))
                end++;
            if (end == 0)
                throw notSupported(where);
            String attribute = text.substring(0, end).toUpperCase();
            text = text.substring(end).trim();
            // operator
            String operator;
            // Only = and != (or <>) joined by "and" are accepted; any other operator, "or",
            // parentheses or functions throw sqlnotsupported, where the platform hands the full
            // SQL to the database.
            if (text.startsWith("!=") || text.startsWith("<>")) {
                operator = "!=";
                text = text.substring(2).trim();
            } else if (text.startsWith("=")) {
                operator = "=";
                text = text.substring(1).trim();
            } else {
                throw notSupported(where);
            }
            // value
            String value;
            boolean isBound = false;
            if (text.startsWith("'")) {
                StringBuffer quoted = new StringBuffer();
                int i = 1;
                while (true) {
                    if (i >= text.length())
                        throw notSupported(where);
                    char c = text.charAt(i);
                    if (c == '\'') {
                        if (i + 1 < text.length() && text.charAt(i + 1) == '\'') {
                            quoted.append('\'');
                            i += 2;
                            continue;
                        }
                        break;
                    }
                    quoted.append(c);
                    i++;
                }
                value = quoted.toString();
                text = text.substring(i + 1).trim();
            } else {
                end = 0;
                while (end < text.length() && !Character.isWhitespace(text.charAt(end)))
                    end++;
                if (end == 0)
                    throw notSupported(where);
                value = text.substring(0, end);
                text = text.substring(end).trim();
                if (value.startsWith(":")) {
                    value = value.substring(1).toUpperCase();
                    isBound = true;
                    if (value.equals("YES")) {
                        value = "1";
                        isBound = false;
                    } else if (value.equals("NO")) {
                        value = "0";
                        isBound = false;
                    }
                }
            }
            parts.addElement(new Object[] {attribute, operator, value, Boolean.valueOf(isBound)});
            // and
            if (text.length() > 0) {
                if (!text.toLowerCase().startsWith("and") || text.length() < 4 || !Character.isWhitespace(text.charAt(3)))
                    throw notSupported(where);
                text = text.substring(4).trim();
                if (text.length() == 0)
                    throw notSupported(where);
            }
            pos++;
        }
        attributes = new String[pos];
        operators = new String[pos];
        values = new String[pos];
        bound = new boolean[pos];
        for (int i = 0; i < pos; i++) {
            Object[] part = (Object[]) parts.elementAt(i);
            attributes[i] = (String) part[0];
            operators[i] = (String) part[1];
            values[i] = (String) part[2];
            bound[i] = ((Boolean) part[3]).booleanValue();
        }
    }

    private static MXException notSupported(String where) {
        return new MXApplicationException("system", "sqlnotsupported", new Object[] {where});
    }

    private String valueOf(int i, Hashtable bindValues) throws MXException {
        if (!bound[i])
            return values[i];
        if (bindValues == null)
            throw new MXApplicationException("system", "nobindvalue", new Object[] {values[i]});
        String value = (String) bindValues.get(values[i]);
        return value == null ? "" : value;
    }

    /**
     * True when the record's values meet every comparison, the :ATTR values taken from bindValues.
     */
    public boolean matches(Hashtable recordValues, Hashtable bindValues) throws MXException {
        for (int i = 0; i < attributes.length; i++) {
            String value = (String) recordValues.get(attributes[i]);
            boolean same = sameValue(value == null ? "" : value, valueOf(i, bindValues));
            if (same != operators[i].equals("="))
                return false;
        }
        return true;
    }

    /**
     * Puts the value of each "=" comparison in a new record, so that it belongs where it was added.
     */
    public void applyDefaults(Hashtable recordValues, Hashtable bindValues) throws MXException {
        for (int i = 0; i < attributes.length; i++)
            if (operators[i].equals("="))
                recordValues.put(attributes[i], valueOf(i, bindValues));
    }

    /**
     * Two stored values are the same when they are equal, when both are numbers of the same value,
     * or when one is a yes/no word (true, false, y, n, yes, no) and both mean the same (1 is yes).
     */
    public static boolean sameValue(String a, String b) {
        if (a.equals(b))
            return true;
        if (isBooleanWord(a) || isBooleanWord(b))
            return toBoolean(a) == toBoolean(b);
        try {
            return Double.parseDouble(a) == Double.parseDouble(b);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean isBooleanWord(String value) {
        String v = value.toLowerCase();
        return v.equals("true") || v.equals("false") || v.equals("y") || v.equals("n") || v.equals("yes") || v.equals("no");
    }

    /**
     * 1, true, y and yes (any case) are true; anything else is false.
     */
    public static boolean toBoolean(String value) {
        if (value == null)
            return false;
        String v = value.toLowerCase();
        return v.equals("1") || v.equals("true") || v.equals("y") || v.equals("yes");
    }
}
