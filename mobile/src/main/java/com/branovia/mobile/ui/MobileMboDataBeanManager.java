/*
 * Persists one root bean's unsaved records together with those of all its descendant beans. save
 * gathers the beans first, then writes deletions and stores inside one RDO transaction. Only after
 * commit does it clear each record's dirty flag and call saved on each bean.
 */
package com.branovia.mobile.ui;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.mbo.MobileMbo;
import com.branovia.mobile.persist.RDOTransactionManager;
import com.branovia.mobile.persist.RDORuntime;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Owns the bean of one mobile object, with the beans of its dependents, and writes their changes
 * to the device's database.
 */
public class MobileMboDataBeanManager {

    private MobileMboDataBean dataBean;

    public MobileMboDataBeanManager(String mboName) throws MobileApplicationException {
        dataBean = new MobileMboDataBean(mboName, this, null);
    }

    public MobileMboDataBean getDataBean() {
        return dataBean;
    }

    /**
     * Writes every changed record of the bean and its dependents' beans in one transaction: all
     * of them, or none when one fails.
     */
    public void save() throws MobileApplicationException {
        RDORuntime runtime = RDORuntime.getInstance();
        RDOTransactionManager transaction = runtime.getRDOTransactionManager();
        Vector beans = new Vector();
        // Collected before begin, so one list (root first, then each child subtree in order)
        // drives both the writes and the clean-up after commit.
        collect(dataBean, beans);
        transaction.begin();
        try {
            for (int i = 0; i < beans.size(); i++) {
                MobileMboDataBean bean = (MobileMboDataBean) beans.elementAt(i);
                Vector changed = bean.getUnsaved();
                for (int j = 0; j < changed.size(); j++) {
                    MobileMbo mbo = (MobileMbo) changed.elementAt(j);
                    // A record marked for deletion is removed by its name and "_ID" value instead
                    // of being stored.
                    if (mbo.isToBeDeleted())
                        runtime.remove(mbo.getName(), mbo.getValue("_ID"));
                    else
                        runtime.store(mbo);
                }
            }
            transaction.commit();
        } catch (MobileApplicationException e) {
            // The partial writes are undone and the beans are left as they were, unsaved records
            // and dirty flags included.
            transaction.rollback();
            throw e;
        }
        // Runs only after commit. getUnsaved is read again here, so it must still list the records
        // just written until saved() is called.
        for (int i = 0; i < beans.size(); i++) {
            MobileMboDataBean bean = (MobileMboDataBean) beans.elementAt(i);
            Vector changed = bean.getUnsaved();
            for (int j = 0; j < changed.size(); j++)
                ((MobileMbo) changed.elementAt(j)).setDirty(false);
            bean.saved();
        }
    }

    /**
     * Pre-order walk: a root R with children A (which has A1) and B yields R, A, A1, B.
     */
    private static void collect(MobileMboDataBean bean, Vector beans) {
        beans.addElement(bean);
        for (Enumeration e = bean.getChildBeans(); e.hasMoreElements();)
            collect((MobileMboDataBean) e.nextElement(), beans);
    }
}
