package psdi.mbo;

import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Stand-in for the business platform's attribute of one record: its flags (read-only, required)
 * and its shared description.
 */
public class MboValue {

    private Mbo mbo;
    private String name;
    private long flags = 0;

    public MboValue(Mbo _mbo, String _name) {
        mbo = _mbo;
        name = _name;
    }

    public String getName() {
        return name;
    }

    public MboValueInfo getMboValueInfo() throws MXException {
        return MXServer.getMXServer().getMaximoDD().getMboValueInfo(mbo.getTableName(), name);
    }

    public boolean isNull() {
        return mbo.isNull(name);
    }

    public boolean isReadOnly() {
        return (flags & Mbo.READONLY) != 0;
    }

    public boolean isRequired() {
        return (flags & Mbo.REQUIRED) != 0;
    }

    public void setFlag(long flag, boolean state) {
        if (state)
            flags |= flag;
        else
            flags &= ~flag;
    }

    /**
     * Sets the attribute to the next value of the autokey its description names; nothing when
     * it names none.
     */
    public void autoKey() throws MXException {
        String autoKeyName = getMboValueInfo().getAutoKeyName();
        if (autoKeyName == null || autoKeyName.length() == 0)
            return;
        mbo.setValue(name, MXServer.getMXServer().nextAutoKey(autoKeyName), Mbo.NOACCESSCHECK);
    }
}
