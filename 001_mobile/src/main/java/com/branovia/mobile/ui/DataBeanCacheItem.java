package com.branovia.mobile.ui;

/**
 * A bean kept in the DataBeanCache under an id, with the name of its mobile object.
 */
public class DataBeanCacheItem {

    private String id;
    private String mboName;
    private MobileMboDataBean dataBean;

    public DataBeanCacheItem(String _id, String _mboName, MobileMboDataBean _dataBean) {
        id = _id;
        mboName = _mboName;
        dataBean = _dataBean;
    }

    public MobileMboDataBean getDataBean() {
        return dataBean;
    }
}
