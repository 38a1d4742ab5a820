package psdi.app.meter;

import java.rmi.RemoteException;
import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboRemote;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Stand-in for the business platform's asset and location meters (ASSETMETER, LOCATIONMETER).
 * A meter takes a reading in NEWREADING (NEWREADINGDATE, INSPECTOR, REMARKS); on save the reading
 * becomes LASTREADING (added to it when ISDELTA) and a METERREADING history record. METERTYPE is
 * CONTINUOUS, GAUGE or CHARACTERISTIC; ISDELTA may be set on continuous meters only and DOROLLOVER
 * only on continuous meters with a ROLLOVER value. A continuous reading below the last one needs
 * DOROLLOVER.
 */
public class Meter extends Mbo {

    protected void init() {
        boolean continuous = getString("METERTYPE").equalsIgnoreCase("CONTINUOUS");
        setFieldFlag(new String[] {"ISDELTA"}, READONLY, !continuous);
        setFieldFlag(new String[] {"DOROLLOVER"}, READONLY, !continuous || isNull("ROLLOVER"));
    }

    protected void beforeSave() throws MXException, RemoteException {
        if (isNull("NEWREADING"))
            return;
        Date date = isNull("NEWREADINGDATE") ? new Date() : getDate("NEWREADINGDATE");
        String reading = getString("NEWREADING");
        if (getString("METERTYPE").equalsIgnoreCase("CONTINUOUS")) {
            double value = getDouble("NEWREADING");
            double last = getDouble("LASTREADING");
            if (getBoolean("ISDELTA"))
                value = last + value;
            else if (value < last && !getBoolean("DOROLLOVER"))
                throw new MXApplicationException("meter", "readingbelowlast", new Object[] {getString("METERNAME"), reading});
            reading = String.valueOf(value);
        } else if (getString("METERTYPE").equalsIgnoreCase("GAUGE")) {
            // a gauge reading must be a number
            getDouble("NEWREADING");
        }
        MboRemote history = getMboSet("METERREADING").add();
        history.setValue("READING", reading);
        history.setValue("READINGDATE", date);
        history.setValue("INSPECTOR", getString("INSPECTOR"));
        history.setValue("REMARKS", getString("REMARKS"));
        history.setValue("ISDELTA", getBoolean("ISDELTA"));
        history.setValue("DOROLLOVER", getBoolean("DOROLLOVER"));
        setValue("LASTREADING", reading, NOACCESSCHECK);
        setValue("LASTREADINGDATE", date);
        setValue("NEWREADING", "", NOACCESSCHECK);
        setValue("NEWREADINGDATE", "", NOACCESSCHECK);
        setValue("INSPECTOR", "", NOACCESSCHECK);
        setValue("REMARKS", "", NOACCESSCHECK);
        setValue("ISDELTA", "0", NOACCESSCHECK);
        setValue("DOROLLOVER", "0", NOACCESSCHECK);
    }
}
