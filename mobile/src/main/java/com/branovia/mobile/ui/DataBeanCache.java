package com.branovia.mobile.ui;

import com.branovia.mobile.MobileApplicationException;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The beans that the open pages share, by id: a page asking for a bean gets the one already
 * cached under its id, or a new one over the named mobile object.
 */
public class DataBeanCache {

    /**
     * Static, so every page of the application shares one cache keyed by id.
     */
    private static Hashtable items = new Hashtable();

    public static synchronized void cacheDataBean(String id, DataBeanCacheItem item) {
        // An item cached under an id already in use replaces the earlier one.
        items.put(id, item);
    }

    /**
     * The bean cached under the id, or null.
     */
    public static synchronized MobileMboDataBean findDataBean(String id) {
        DataBeanCacheItem item = (DataBeanCacheItem) items.get(id);
        return item == null ? null : item.getDataBean();
    }

    public static synchronized MobileMboDataBean getDataBean(String id, String mboName) throws MobileApplicationException {
        MobileMboDataBean bean = findDataBean(id);
        // A bean is made only when none is cached under the id. Otherwise mboName is not looked
        // at, so a caller naming another object still gets the cached bean.
        if (bean == null) {
            bean = new MobileMboDataBeanManager(mboName).getDataBean();
            cacheDataBean(id, new DataBeanCacheItem(id, mboName, bean));
        }
        return bean;
    }

    public static synchronized void removeDataBean(String id) {
        items.remove(id);
    }

    public static synchronized void removeAllDataBeans() {
        // The beans are only forgotten. This call saves none of their changes.
        items.clear();
    }

    /**
     * Runs the query of every cached bean again, so they show what the database now holds.
     */
    public static synchronized void rebuild() throws MobileApplicationException {
        // Only beans still in the cache are reset, and each one's position goes back to its first
        // record.
        for (Enumeration e = items.elements(); e.hasMoreElements();)
            ((DataBeanCacheItem) e.nextElement()).getDataBean().reset();
    }
}
