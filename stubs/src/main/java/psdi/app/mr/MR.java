package psdi.app.mr;

import java.rmi.RemoteException;

import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Stand-in for the business platform's material request record: a request is refused on save
 * when its item is not one of the item records (ITEM).
 */
public class MR extends Mbo {

    protected void beforeSave() throws MXException, RemoteException {
        if (isNull("ITEMNUM"))
            return;
        MboSetRemote items = MXServer.getMXServer().getMboSet("ITEM", getUserInfo());
        items.setQbeExactMatch(true);
        items.setQbe("ITEMNUM", getString("ITEMNUM"));
        if (items.count() == 0)
            throw new MXApplicationException("inventory", "invaliditem", new Object[] {getString("ITEMNUM")});
    }
}
