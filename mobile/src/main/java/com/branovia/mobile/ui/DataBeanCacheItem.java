package com.branovia.mobile.ui;

/**
 * A bean kept in the DataBeanCache; the cache holds it under its id, and the bean knows its object.
 */
public class DataBeanCacheItem {

    private MobileMboDataBean dataBean;

    /**
     * Only the bean is kept. The id and object name are not stored in the item.
     */
    public DataBeanCacheItem(String _id, String _mboName, MobileMboDataBean _dataBean) {
        dataBean = _dataBean;
    }

    public MobileMboDataBean getDataBean() {
        return dataBean;
    }
}
