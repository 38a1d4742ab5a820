package psdi.plusc.app.pluscds.pluscmobilecommon;

import java.util.Locale;
import java.util.Vector;

/**
 * Stand-in for the calibration common code's record: what the data sheet calculation reads and
 * writes, on the server a data sheet record, on the device a transfer object made from a mobile
 * record (PlusCWODSTO, PlusCWODSInstrTO, PlusCWODSPointTO). Values are text in the record's
 * locale. A point knows its instrument (asset function) and data sheet, an instrument its data
 * sheet. The record keeps the names of the fields changed on it, so that only those go back.
 */
public interface PlusCMboRemote {

    /**
     * The value, or "" when the field has none.
     */
    String getString(String name);

    boolean isNull(String name);

    /**
     * Sets the value as the user does: the field counts as changed, and the field's own
     * calculation runs.
     */
    void setValue(String name, String value);

    /**
     * Sets the value the record has, as it is loaded: no change, no calculation.
     */
    void initValue(String name, String value);

    /**
     * The names of the fields changed since the changed-field sets were last cleared.
     */
    Vector getChangedFieldsName();

    /**
     * Forgets the changed fields of this record and of the records it knows.
     */
    void clearAllChangedFieldsSets();

    /**
     * The names of the record's fields that are not stored (those ending in _NP).
     */
    Vector getNonPersistentFieldsName();

    /**
     * The field the user is changing, which the calculation starts from.
     */
    String getFieldName();

    void setFieldName(String name);

    /**
     * The locale the record's values are written in.
     */
    Locale getLocale();

    void setLocale(Locale locale);

    void setPlusCWODSTO(PlusCWODSTO wods);

    PlusCWODSInstrTO getPlusCWODSInstrTO();

    void setPlusCWODSInstrTO(PlusCWODSInstrTO instr);

    PlusCWODSPointTO getPlusCWODSPointTO();

    void setPlusCWODSPointTO(PlusCWODSPointTO point);
}
