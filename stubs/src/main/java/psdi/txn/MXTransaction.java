package psdi.txn;

import java.rmi.RemoteException;
import java.util.Vector;

import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * Stand-in for the business platform's transaction: the record sets that are saved together.
 * save() first checks every changed record of the sets and of the sets related to their records
 * (a check may add records, such as a history row), then writes them all to the record store,
 * so a refused record leaves the store as it was.
 */
public class MXTransaction {

    private Vector sets = new Vector();

    public void add(MboSet set) {
        if (!sets.contains(set))
            sets.addElement(set);
    }

    public void remove(MboSet set) {
        sets.removeElement(set);
    }

    public void save() throws MXException, RemoteException {
        Vector members = (Vector) sets.clone();
        Vector seen = new Vector();
        for (int i = 0; i < members.size(); i++)
            ((MboSet) members.elementAt(i)).validateChanges(seen);
        seen = new Vector();
        for (int i = 0; i < members.size(); i++)
            ((MboSet) members.elementAt(i)).writeChanges(seen);
    }
}
