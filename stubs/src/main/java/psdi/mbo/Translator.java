package psdi.mbo;

import java.util.Hashtable;
import java.util.Vector;

import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Stand-in for the business platform's translator of synonym values (WOSTATUS, WOCLASS, ...):
 * each SYNONYMDOMAIN record of the store maps a VALUE of its DOMAINID to the internal MAXVALUE.
 */
public class Translator {

    /**
     * The internal value of a domain's value; a value the domain does not list is given back as it
     * is, and null as the empty string.
     */
    public String toInternalString(String domain, String value) throws MXException {
        if (value == null)
            return "";
        MXServer server = MXServer.getMXServer();
        synchronized (server) {
            Vector records = server.getRecords("SYNONYMDOMAIN");
            for (int i = 0; i < records.size(); i++) {
                Hashtable record = (Hashtable) records.elementAt(i);
                if (domain.equalsIgnoreCase((String) record.get("DOMAINID")) && value.equals(record.get("VALUE")))
                    return (String) record.get("MAXVALUE");
            }
        }
        return value;
    }
}
