package com.branovia.mobile.persist;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.mbo.MobileMbo;
import com.branovia.mobile.mbo.MobileMboAttributeInfo;
import com.branovia.mobile.mbo.MobileMboInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Query by example over the records of one mobile object: a value for each attribute, all of
 * which a record must match. A value matches as follows:
 * <ul>
 * <li>"~NULL~" an empty attribute, "!=~NULL~" a filled one;</li>
 * <li>"=A" exactly A, "!=A" anything but A;</li>
 * <li>"A,B" any of A and B;</li>
 * <li>"A" exactly A when exact match is on, else any value that holds A, in any case.</li>
 * </ul>
 * A boolean attribute compares "true" as "1" and "false" as "0". An attribute written CHILD.ATTR
 * matches when any record of CHILD that belongs to the record matches.
 */
public class DefaultQBE {

    /**
     * Matches an empty attribute; "!=~NULL~" matches a filled one.
     */
    public static final String NULL = "~NULL~";

    private Hashtable values = new Hashtable();
    private boolean exactMatch = false;
    private boolean errorsOnly = false;

    public void setQBE(String attributeName, String value) {
        // A null or empty value drops the condition. A query with no values matches every record.
        if (value == null || value.length() == 0)
            values.remove(attributeName);
        else
            values.put(attributeName, value);
    }

    public String getQBE(String attributeName) {
        return (String) values.get(attributeName);
    }

    public void setQbeExactMatch(boolean _exactMatch) {
        exactMatch = _exactMatch;
    }

    /**
     * Only the records the server refused match, besides the values; until the query is reset.
     */
    public void setErrorsOnly(boolean _errorsOnly) {
        errorsOnly = _errorsOnly;
    }

    public boolean isErrorsOnly() {
        return errorsOnly;
    }

    /**
     * Clears every value and turns exact match and the errors-only filter off.
     */
    public void reset() {
        values.clear();
        exactMatch = false;
        errorsOnly = false;
    }

    /**
     * True when the record matches every value of this query.
     */
    public boolean matches(MobileMbo mbo, MobileMboInfo info, RDORuntime runtime) throws MobileApplicationException {
        for (Enumeration e = values.keys(); e.hasMoreElements();) {
            String attributeName = (String) e.nextElement();
            String qbe = (String) values.get(attributeName);
            int dot = attributeName.indexOf('.');
            // dot > 0, so a name starting with a dot is treated as a plain attribute.
            if (dot > 0) {
                String child = attributeName.substring(0, dot);
                String childAttribute = attributeName.substring(dot + 1);
                MobileMboInfo childInfo = runtime.getMobileMboInfo(child);
                // Children are found by this record's _ID. A record with no children never
                // matches, even for "~NULL~".
                Vector children = runtime.load(child, mbo.getValue("_ID"));
                boolean found = false;
                for (int i = 0; i < children.size() && !found; i++)
                    found = matches((MobileMbo) children.elementAt(i), childInfo, childAttribute, qbe);
                if (!found)
                    return false;
            } else if (!matches(mbo, info, attributeName, qbe)) {
                return false;
            }
        }
        return true;
    }

    private boolean matches(MobileMbo mbo, MobileMboInfo info, String attributeName, String qbe) {
        if (info.getAttributeInfo(attributeName).getDataType() == MobileMboAttributeInfo.BOOLEAN) {
            // An empty boolean stays "", so "~NULL~" still finds it. A stored "TRUE" compares as
            // "1".
            String value = mbo.isNull(attributeName) ? "" : (mbo.getBooleanValue(attributeName) ? "1" : "0");
            return matches(value, qbe.equalsIgnoreCase("true") ? "1" : (qbe.equalsIgnoreCase("false") ? "0" : qbe));
        }
        return matches(mbo.getValue(attributeName), qbe);
    }

    private boolean matches(String value, String qbe) {
        if (qbe.equals(NULL))
            return value.length() == 0;
        // "!=" negates the whole rest. For example, "!=A,B" matches neither A nor B, and "!=pump"
        // without exact match matches values not holding "pump".
        if (qbe.startsWith("!="))
            return !matches(value, qbe.substring(2));
        // Checked before the comma, so "=A,B" matches only the single value "A,B".
        if (qbe.startsWith("="))
            return value.equals(qbe.substring(1));
        if (qbe.indexOf(',') >= 0) {
            // Empty tokens are dropped and each token is trimmed, then matched again. For example,
            // "~NULL~, X" matches an empty value or X.
            StringTokenizer tokens = new StringTokenizer(qbe, ",");
            while (tokens.hasMoreTokens())
                if (matches(value, tokens.nextToken().trim()))
                    return true;
            return false;
        }
        if (exactMatch)
            return value.equals(qbe);
        // A case-insensitive substring match: "pump" matches "PUMP-01".
        return value.toUpperCase().indexOf(qbe.toUpperCase()) >= 0;
    }
}
