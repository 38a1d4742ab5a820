package psdi.plusc.app.pluscds.pluscmobilecommon;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * Stand-in for the calibration common code's transfer object of a work order data sheet
 * (PLUSCWODS): its values as text, the fields changed on it and the records it knows. The
 * instrument and point transfer objects extend it, since every transfer object holds its values
 * the same way.
 */
public class PlusCWODSTO implements PlusCMboRemote {

    private Hashtable values = new Hashtable();
    private Vector changed = new Vector();
    private Locale locale = Locale.getDefault();
    private String fieldName = null;
    private PlusCWODSTO wods = null;
    private PlusCWODSInstrTO instr = null;
    private PlusCWODSPointTO point = null;

    public String getString(String name) {
        String value = (String) values.get(name.toUpperCase());
        return value == null ? "" : value;
    }

    public boolean isNull(String name) {
        return getString(name).trim().length() == 0;
    }

    public void setValue(String name, String value) {
        initValue(name, value);
        if (!changed.contains(name.toUpperCase()))
            changed.addElement(name.toUpperCase());
    }

    public void initValue(String name, String value) {
        values.put(name.toUpperCase(), value == null ? "" : value);
    }

    public Vector getChangedFieldsName() {
        return (Vector) changed.clone();
    }

    public void clearAllChangedFieldsSets() {
        PlusCWODSTO[] known = {this, wods, instr, point};
        for (int i = 0; i < known.length; i++)
            if (known[i] != null)
                known[i].changed.removeAllElements();
    }

    public Vector getNonPersistentFieldsName() {
        Vector names = new Vector();
        for (Enumeration e = values.keys(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            if (name.endsWith("_NP"))
                names.addElement(name);
        }
        return names;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String name) {
        fieldName = name == null ? null : name.toUpperCase();
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale _locale) {
        locale = _locale == null ? Locale.getDefault() : _locale;
    }

    public void setPlusCWODSTO(PlusCWODSTO _wods) {
        wods = _wods;
    }

    public PlusCWODSInstrTO getPlusCWODSInstrTO() {
        return instr;
    }

    public void setPlusCWODSInstrTO(PlusCWODSInstrTO _instr) {
        instr = _instr;
    }

    public PlusCWODSPointTO getPlusCWODSPointTO() {
        return point;
    }

    public void setPlusCWODSPointTO(PlusCWODSPointTO _point) {
        point = _point;
    }

    /**
     * The value as a number in the record's locale; 0 when empty.
     */
    public double getDouble(String name) {
        return PlusCToolKitTOCommon.getDouble(getString(name), locale);
    }
}
