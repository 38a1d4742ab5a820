package psdi.mbo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the business platform's data dictionary: the translator of synonym values and the
 * attribute descriptions (made on first use, then shared by every record of the table).
 */
public class MaximoDD {

    private Translator translator = new Translator();
    private Hashtable valueInfos = new Hashtable();

    public Translator getTranslator() {
        return translator;
    }

    public synchronized MboValueInfo getMboValueInfo(String table, String attributeName) {
        String key = table.toUpperCase() + "." + attributeName.toUpperCase();
        MboValueInfo info = (MboValueInfo) valueInfos.get(key);
        if (info == null) {
            info = new MboValueInfo(attributeName.toUpperCase());
            valueInfos.put(key, info);
        }
        return info;
    }

    /**
     * The attribute descriptions made so far for a table.
     */
    public synchronized Vector getMboValueInfos(String table) {
        Vector infos = new Vector();
        String prefix = table.toUpperCase() + ".";
        for (Enumeration e = valueInfos.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            if (key.startsWith(prefix))
                infos.addElement(valueInfos.get(key));
        }
        return infos;
    }
}
