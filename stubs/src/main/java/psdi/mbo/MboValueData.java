package psdi.mbo;

/**
 * Stand-in for the business platform's copy of one attribute of a record: its value and whether
 * it may be changed.
 */
public class MboValueData {

    private String data;
    private boolean readOnly;

    public MboValueData(String _data, boolean _readOnly) {
        data = _data;
        readOnly = _readOnly;
    }

    public String getData() {
        return data;
    }

    public boolean isReadOnly() {
        return readOnly;
    }
}
