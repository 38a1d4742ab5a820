package psdi.mbo;

import java.rmi.RemoteException;

import psdi.util.MXException;

/**
 * Stand-in for the business platform's walk over the records of a set.
 */
public class MboSetEnumeration {

    private MboSetRemote set;
    private int index = 0;

    public MboSetEnumeration(MboSetRemote _set) {
        set = _set;
    }

    public boolean hasMoreElements() throws MXException, RemoteException {
        return set.getMbo(index) != null;
    }

    public MboRemote nextMbo() throws MXException, RemoteException {
        return set.getMbo(index++);
    }
}
