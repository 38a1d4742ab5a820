package psdi.mbo;

/**
 * Stand-in for the business platform's description of one attribute of an object, shared by
 * every record of the object: its autokey name and its default value ("&AUTOKEY&" takes the next
 * value of the autokey when a record is added). Both are unset unless someone sets them.
 */
public class MboValueInfo {

    private String attributeName;
    private String autoKeyName = null;
    private String defaultValue = null;

    public MboValueInfo(String _attributeName) {
        attributeName = _attributeName;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getAutoKeyName() {
        return autoKeyName;
    }

    public void setAutoKeyName(String name) {
        autoKeyName = name;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String value) {
        defaultValue = value;
    }
}
