/*
 * Extends the mobile device application with device setup: it copies the database license and
 * location properties into system properties and creates the database folder, and it passes
 * locale, time zone and attachment download limits to the web service proxy. It lists default
 * download queries by their _ID values. Ad hoc record downloads are coordinated through two app
 * settings, ADHOCRECORDSEXIST and REMOVEALLADHOC, which the pre-refresh hook, the download methods
 * and removeAllAdHocMobileMbos all read or write. During appBoot it picks and initializes a
 * barcode reader and an RFID reader from properties, and releaseApplication releases them.
 */
package com.branovia.mobile.app;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.MobileMessageGenerator;
import com.branovia.mobile.ProgressObserver;
import com.branovia.mobile.mbo.MobileMbo;
import com.branovia.mobile.mbo.MobileMboData;
import com.branovia.mobile.mbo.MobileMboInfo;
import com.branovia.mobile.mbo.MobileMboUtil;
import com.branovia.mobile.sensor.barcode.MobileBarcodeReader;
import com.branovia.mobile.sensor.barcode.intermec.IntermecBarcodeReader;
import com.branovia.mobile.sensor.barcode.symbol.SymbolBarcodeReader;
import com.branovia.mobile.sensor.rfid.MobileRFIDReader;
import com.branovia.mobile.sensor.rfid.intermec.IntermecRFIDReader;
import com.branovia.mobile.sensor.rfid.symbol.SymbolRFIDReader;
import com.branovia.mobile.ui.MobileMboDataBean;
import com.branovia.mobile.ui.MobileMboDataBeanManager;
import com.branovia.mobile.util.CDCMobileConstants;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Subclasses can override registerCustomBarcodeReader and registerCustomRFIDReader to supply
 * readers for the CUSTOM property value.
 */
public abstract class CDCMobileDeviceApplication extends MobileDeviceApplication {

    /**
     * Stays null until initBarcodeReader assigns it, and is left or set to null when the property
     * is absent, the class cannot be loaded or initialize throws; isBarcodeEnabled only tests this
     * field.
     */
    private MobileBarcodeReader barcodeReader = null;
    private MobileRFIDReader rfidReader = null;

    /**
     * A system property that is already set always wins over the app property, so neither
     * pbmic.lic nor database.home is overwritten.
     */
    public void initSystemProperties() {
        // if there is no database license defined then look for the property in the common app properties.
        if (System.getProperty("pbmic.lic") == null) {
            String dbLicensePath = this.getProperty("maximo.mobile.database.lic");
            if (dbLicensePath != null) {
                System.setProperty("pbmic.lic", dbLicensePath);
                }
                }

        // database.home is derived only when it is not already a system property and the root
        // folder property exists; otherwise dbLocFile keeps the system value or stays null.
        String dbLocFile = System.getProperty("database.home");
        if (dbLocFile == null) {
            String dbLoc = getProperty("maximo.mobile.database.rootfolder");
            if (dbLoc != null) {
                String mobileDbName = System.getProperty("mobiledb");
                if (mobileDbName != null) {
                    mobileDbName = mobileDbName.trim();
                    // A separator is inserted only when neither side supplies one, e.g. root
                    // "/data" and mobiledb " work " give "/data/work" on a system whose separator
                    // is "/", while root "/data/" gives "/data/" + "work".
                    if (!dbLoc.endsWith(File.separator) && !mobileDbName.startsWith(File.separator)) {
                        System.setProperty("database.home", dbLoc + File.separator + mobileDbName);
                        dbLocFile = dbLoc + File.separator + mobileDbName;
                        }
                    else {
                        System.setProperty("database.home", dbLoc + mobileDbName);
                        dbLocFile = dbLoc + mobileDbName;
                        }
                        }
                else {
                    System.setProperty("database.home", dbLoc);
                    dbLocFile = dbLoc;
                    }
                }
            }
        // The folder is created whether the path came from the system property or was just
        // derived; the result of mkdirs is not checked.
        if (dbLocFile != null) {
            File dbLocDirectory = new File(dbLocFile);
            if (!dbLocDirectory.exists()) {
                dbLocDirectory.mkdirs();
            }
        }
        }

    /**
     * Superclass setup runs first, then the default locale is sent as separate parts, e.g. a
     * default of en_US yields LANGUAGE "en", COUNTRY "US" and an empty VARIANT.
     */
    public void initProxy(DefaultMobileWebServiceProxy proxy) throws MobileApplicationException {
        super.initProxy(proxy);
        Locale loc = Locale.getDefault();
        proxy.setProperty("LANGUAGE", loc.getLanguage());
        proxy.setProperty("COUNTRY", loc.getCountry());
        proxy.setProperty("VARIANT", loc.getVariant());
        proxy.setProperty("TIMEZONE", TimeZone.getDefault().getID());

        // transfer File Attachment download parameters
        String downloadSizeLimit = getProperty("maximo.mobile.docdownloadsizelimitkb");
        // Each download limit is forwarded only when the property is set, so the proxy gets no
        // entry for a missing one.
        if (downloadSizeLimit != null) {
            proxy.setProperty("maximo.mobile.docdownloadsizelimitkb", downloadSizeLimit);
            }

        String downloadExcludeExt = getProperty("maximo.mobile.docdownloadexcludeext");
        if (downloadExcludeExt != null) {
            proxy.setProperty("maximo.mobile.docdownloadexcludeext", downloadExcludeExt);
            }
            }

    /**
     * Workset beans read from the WORKQUERY bean and all others from RELATEDQUERY, filtered to the
     * given data group and to default-download rows; the result holds each row's _ID.
     */
    public String[] getDefaultQueries(String mobileBeanName) throws MobileApplicationException {
        MobileMboInfo mboInfo = MobileMboUtil.getMobileMboInfo(this.getAppName(), mobileBeanName);
        String dataBeanName = "RELATEDQUERY";
        if (mboInfo.isWorkset())
            dataBeanName = "WORKQUERY";
        MobileMboDataBeanManager manager = new MobileMboDataBeanManager(dataBeanName);
        MobileMboDataBean dataBean = manager.getDataBean();
        // The QBE value is "=" followed by the bean name, e.g. "=WORKORDER" for a bean named
        // WORKORDER.
        dataBean.getQBE().setQBE("DATAGROUPID", "=" + mobileBeanName);
        dataBean.getQBE().setQBE("DOWNLOADDEFAULT", "true");
        // The QBE values are set before reset, and count and the row reads come after it.
        dataBean.reset();
        // The array is sized from count, while the loop reads indexes from 0 until getMobileMbo
        // returns null.
        String[] queries = new String[dataBean.count()];
        int cnt = 0;
        MobileMbo mbo = dataBean.getMobileMbo(cnt);
        while (mbo != null) {
            queries[cnt] = mbo.getValue("_ID");
            cnt++;
            mbo = dataBean.getMobileMbo(cnt);
            }
        return queries;
    }

    /**
     * Same row walk as the bean-specific overload, but over every default-download work query with
     * no data-group filter.
     */
    public String[] getDefaultWorkQueries() throws MobileApplicationException {
        MobileMboDataBeanManager manager = new MobileMboDataBeanManager("WORKQUERY");
        MobileMboDataBean dataBean = manager.getDataBean();
        dataBean.getQBE().setQBE("DOWNLOADDEFAULT", "true");
        dataBean.reset();
        String[] queries = new String[dataBean.count()];
        int cnt = 0;
        MobileMbo mbo = dataBean.getMobileMbo(cnt);
        while (mbo != null) {
            queries[cnt] = mbo.getValue("_ID");
            cnt++;
            mbo = dataBean.getMobileMbo(cnt);
            }
        return queries;
    }

    /**
     * Both beans are filtered and reset before the array is sized, e.g. 2 related and 3 work
     * queries give 5 slots, related in 0–1 and work in 2–4.
     */
    public String[] getDefaultQueries() throws MobileApplicationException {
        MobileMboDataBeanManager manager = new MobileMboDataBeanManager("RELATEDQUERY");
        MobileMboDataBean dataBean = manager.getDataBean();
        dataBean.getQBE().setQBE("DOWNLOADDEFAULT", "true");
        dataBean.reset();
        manager = new MobileMboDataBeanManager("WORKQUERY");
        MobileMboDataBean dataBeanWork = manager.getDataBean();
        dataBeanWork.getQBE().setQBE("DOWNLOADDEFAULT", "true");
        dataBeanWork.reset();
        String[] queries = new String[dataBean.count() + dataBeanWork.count()];
        int cnt = 0;
        MobileMbo mbo = dataBean.getMobileMbo(cnt);
        while (mbo != null) {
            queries[cnt] = mbo.getValue("_ID");
            cnt++;
            mbo = dataBean.getMobileMbo(cnt);
            }
        // work queries are appended after the related queries
        int workCnt = 0;
        // cnt keeps counting across both loops to place entries, while workCnt indexes rows of the
        // work bean from 0.
        mbo = dataBeanWork.getMobileMbo(workCnt);
        while (mbo != null) {
            queries[cnt] = mbo.getValue("_ID");
            cnt++;
            workCnt++;
            mbo = dataBeanWork.getMobileMbo(workCnt);
            }
        return queries;
    }

    /**
    * 1. Checks if ad hoc data already present in db, uses app settings variable to indicate this. If not then calls proxy to find out and updates the app setting appropriately.
    * 2. Invokes remove all adhoc mbos.
    */
    protected void appPreRefreshMobileMbos(boolean _complete, boolean _rebuild) throws MobileApplicationException {
        // The proxy is asked only while the setting is not "1", so once flagged no server call is
        // made here.
        if (!isAdHocDataPresent()) {
            if (getDefaultMobileWebServiceProxy().hasAdHocData()) {
                setAppSetting("ADHOCRECORDSEXIST", "1");
                }
                }
        // Runs after the check, so a pending REMOVEALLADHOC request resets ADHOCRECORDSEXIST to
        // "0" even if it was just set to "1".
        invokeRemoveAllAdHocMobileMbos();
    }

    protected void appPostRefreshMobileMbos(boolean _complete, boolean _rebuild) throws MobileApplicationException {

        // Folder cleanup happens only for a refresh that is both complete and a rebuild.
        if (!_complete || !_rebuild){
        	return;
        }

        // Clean out attachDoc extract folder to remove old stuff.
        String attDocExtractFolder = getProperty("maximo.mobile.docextractfolder");
        // A missing, empty or whitespace-only property falls back to the default folder.
        if ((attDocExtractFolder == null) || (attDocExtractFolder.trim().length() <= 0)) {
            attDocExtractFolder = CDCMobileConstants.ATTACHDOCDEFAULTFOLDER;
            }
        File extractFolder = new File(attDocExtractFolder);
        cleanupAttachDocFolderContents(extractFolder);
    }

    /**
     * Deletes depth-first so each directory is emptied before its own delete; the passed folder
     * itself is kept and delete results are ignored, so a file that cannot be deleted also leaves
     * its parent directory in place.
     */
    protected void cleanupAttachDocFolderContents(File attDocFolder) {
        File[] attDoc = attDocFolder.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read.
        if (attDoc == null) {
            return; // not a directory
            }
        for (int i = 0; i < attDoc.length; i++) {
            File file = attDoc[i];
            if (file.isDirectory()) {
                cleanupAttachDocFolderContents(file);
                }
            file.delete();
            }
    }

    /**
     * Acts only on the exact value "1"; if the proxy call throws, both settings stay unchanged and
     * the removal is tried again on the next call.
     */
    protected void invokeRemoveAllAdHocMobileMbos() throws MobileApplicationException {
        String appSetting = getAppSetting("REMOVEALLADHOC");
        if ((appSetting != null) && (appSetting.equals("1"))) {
            getDefaultMobileWebServiceProxy().removeAdHocQueryList();
            setAppSetting("REMOVEALLADHOC", "0");
            // Reset app setting - the ad hoc query list has been removed.
            setAppSetting("ADHOCRECORDSEXIST", "0");
            }
    }

    /**
     * Records the request only; the removal itself happens in invokeRemoveAllAdHocMobileMbos,
     * which the pre-refresh hook and downloadAdHocMobileMbo call.
     */
    public void removeAllAdHocMobileMbos(boolean removeAny) throws MobileApplicationException {
        if (removeAny) {
            setAppSetting("REMOVEALLADHOC", "1");
            }
        else {
            setAppSetting("REMOVEALLADHOC", "0");
            }
    }

    /**
     * Only the exact value "1" counts as present; null or any other value gives false.
     */
    public boolean isAdHocDataPresent() throws MobileApplicationException {
        String appSetting = getAppSetting("ADHOCRECORDSEXIST");
        if (appSetting == null) {
            return false;
            }
        else if (appSetting.equals("1")) {
            return true;
            }
        else {
            return false;
            }
    }

    /**
     * Delegates with a null relationship name.
     */
    public synchronized void downloadAdHocMobileMbo(ProgressObserver _observer, String _MobileMboDataBeanName, String _KeyValue) throws MobileApplicationException {
        downloadAdHocMobileMbo(_observer, _MobileMboDataBeanName, null, _KeyValue);
    }

    /**
     * Steps run in order: progress message and stop check, pending removal, server-side ad hoc
     * query creation, local lookup, download, then setting the flag; a stop request here returns
     * before any server call.
     */
    public synchronized void downloadAdHocMobileMbo(ProgressObserver _observer, String _MobileMboDataBeanName, String _RelationshipName, String _KeyValue) throws MobileApplicationException {
        //invoke callback that indicates that we're checking if an ad hoc mbo is available
        if (_observer != null) {
            _observer.setWorkProgressMessage(MobileMessageGenerator.generate("determineadhoc", new Object[0]));
            if (_observer.isWorkStopped())
                return;
            }

        //clean up,  remove all adhoc mbos if requested
        invokeRemoveAllAdHocMobileMbos();

        //create adhoc query
        getDefaultMobileWebServiceProxy().createAdHocQuery(_MobileMboDataBeanName, _KeyValue);

        //check if record is already in db, then nothing else needs to be done
        if (isAdHocDataPresent(_MobileMboDataBeanName, _KeyValue)) {
            // An already-stored record returns before ADHOCRECORDSEXIST is set.
            return;
            }

        // download the data using adhoc retrieval
        refreshAdHocMobileMbos(_observer, _MobileMboDataBeanName, _KeyValue);

        // Reached only when the refresh returns without throwing.
        setAppSetting("ADHOCRECORDSEXIST", "1");
    }

    /**
    * This method is used to check whether the adhoc data is present in the database
    */
    public boolean isAdHocDataPresent(String mobileBeanName, String KeyValue) throws MobileApplicationException {
        MobileMboDataBeanManager _dbManager = new MobileMboDataBeanManager(mobileBeanName);
        MobileMboDataBean _Bean = _dbManager.getDataBean();
        // The lookup matches on the record's _ID key.
        _Bean.getQBE().setQbeExactMatch(true);
        _Bean.getQBE().setQBE("_ID", KeyValue);
        _Bean.reset();
        // Only the first row is read; any row means the record is present.
        MobileMbo _AdHocMbo = _Bean.getMobileMbo(0);
        _Bean.reset();
        if (_AdHocMbo != null) {
            return true;
            }
        else {
            return false;
            }
    }

    /**
    * Refresh adhoc mbo and its children, all other mbos get refreshed in conventional way, automatically calling the refresh method of the parent mbo
    * @param _observer This the observer that the refresh method must inform of any change in state during the process of synchronisation, by calling
    * the setWorkProgressMessage or updateWorkProgress methods. This may be null if no observations are required;
    */
    public synchronized void refreshAdHocMobileMbos(ProgressObserver _observer, String MobileMboDataBeanName, String KeyValue) throws MobileApplicationException { // refresh lookup data
        // Options and authorization are refreshed first when needed, before any data download.
        if (isAppOptionsAuthRefreshNeeded()) {
            refreshAppOptionsAuth(_observer);
            }
        // sync
        if (_observer != null) {
            _observer.setWorkProgressMessage(MobileMessageGenerator.generate("refreshwork", new Object[0]));
            if (_observer.isWorkStopped())
                return;
            }
        // The order comes from the proxy; null entries are skipped.
        String mbos[] = getAdHocRefreshOrder(MobileMboDataBeanName);
        for (int i = 0; i < mbos.length; i++) {
            if (mbos[i] != null) {
                // Index 0 is downloaded as the ad hoc record by key; every later bean gets a
                // normal refresh with true.
                if (i == 0) {
                    refreshAdHocMobileMbos(mbos[i], _observer, KeyValue);
                    }
                else {
                    refreshMobileMbos(mbos[i], _observer, true);
                    }
                }
            }
    }

    /**
     * Delegates to the proxy for the bean order used by refreshAdHocMobileMbos.
     */
    public String[] getAdHocRefreshOrder(String MobileMboDataBeanName) throws MobileApplicationException {
        return getDefaultMobileWebServiceProxy().getAdHocRefreshOrder(MobileMboDataBeanName);
    }

    /**
    * Refresh an adhoc mbo and its children by calling bootstrap for the mbo and its dependents and then loading the data
    */
    public void refreshAdHocMobileMbos(String MobileMboDataBeanName, ProgressObserver _observer, String KeyValue) throws MobileApplicationException {
        MobileMboInfo mboInfo = MobileMboUtil.getMobileMboInfo(getAppName(), MobileMboDataBeanName);
        boolean bInwardMboRefresh = false;
        // Only a top-level bean that is neither a local workset nor a local workset upload is
        // downloaded; for any other bean the method does nothing.
        if (mboInfo.getParent() == null && !mboInfo.isLocalWorkset() && !mboInfo.isLocalWorksetUpload()) {
            bInwardMboRefresh = true;
            }
        if (bInwardMboRefresh) {
            // acquire data for current mbo
            if (_observer != null) {
                _observer.setWorkProgressMessage(MobileMessageGenerator.generate("refreshmbo", new Object[] { mboInfo.getDescription() }));
                if (_observer.isWorkStopped())
                    return;
                }
            try {
                // download mbo data for top mbo
                MobileMboData currentMobileMboData = null;
                // The data is fetched before the transaction begins, so a download failure reaches
                // the catch with no transaction open.
                currentMobileMboData = getDefaultMobileWebServiceProxy().getAdHocMobileMbo(MobileMboDataBeanName, KeyValue);
                getRDORuntime().getRDOTransactionManager().begin();
                // write data to db
                MobileMbo[] downloadedMbos = currentMobileMboData.getMobileMbos();
                for (int i = 0; i < downloadedMbos.length; i++) {
                    saveCompleteDownloadedMbo(downloadedMbos[i], true); // adHoc must force insert
                    }
                getRDORuntime().getRDOTransactionManager().commit();
                // Progress is reported after the commit; a stop request returns here, so stored
                // rows are not acknowledged to the server.
                if (_observer != null) {
                    _observer.updateWorkProgress();
                    if (_observer.isWorkStopped())
                        return;
                    }
                //acknowledge reception
                getDefaultMobileWebServiceProxy().acknowledgeAdHocRecordData(MobileMboDataBeanName, KeyValue);
                }
            catch (Exception e) {
                try {
                    getRDORuntime().getRDOTransactionManager().rollback();
                    }
                catch (Exception re) {
                    //could be db rollback not open,  ignore
                    }
                // MobileApplicationException is rethrown unchanged and any other exception is
                // wrapped, after the rollback attempt.
                if (e instanceof MobileApplicationException) {
                    throw (MobileApplicationException) e;
                    }
                else {
                    throw new MobileApplicationException(e);
                    }
                }
            }
    }

    /**
     * Empty hook with no setup of its own.
     */
    public void initializeApplication() throws MobileApplicationException {
    }

    /**
     * Both readers are released; errors are printed inside each release method and do not stop the
     * other.
     */
    public void releaseApplication() {
        releaseBarcodeReader();
        releaseRFIDReader();
    }

    /**
     * True whenever a reader object is held, including one whose release was called, since release
     * does not clear the field.
     */
    public boolean isBarcodeEnabled() {
        return ((barcodeReader != null ? true : false));
    }

    public boolean isRFIDEnabled() {
        return ((rfidReader != null ? true : false));
    }

    public MobileBarcodeReader getBarcodeReader() {
        return barcodeReader;
    }

    public MobileRFIDReader getRFIDReader() {
        return rfidReader;
    }

    /**
     * Returns null by default, so CUSTOM without an override leaves barcode scanning disabled.
     */
    public MobileBarcodeReader registerCustomBarcodeReader() {
        return null;
    }

    public MobileRFIDReader registerCustomRFIDReader() {
        return null;
    }

    /**
     * The trimmed property is matched case-insensitively against SYMBOL, INTERMEC and CUSTOM; any
     * other value is loaded as a class name through its no-argument constructor, and a load or
     * cast failure is printed and leaves the field unchanged.
     */
    public void initBarcodeReader() {
        String scanner = getProperty("maximo.mobile.barcode");
        if (scanner == null) {
            return;
            }
        scanner = scanner.trim();
        if (scanner.equalsIgnoreCase("SYMBOL")) {
            barcodeReader = new SymbolBarcodeReader();
            }
        else if (scanner.equalsIgnoreCase("INTERMEC")) {
            barcodeReader = new IntermecBarcodeReader();
            }
        else if (scanner.equalsIgnoreCase("CUSTOM")) {
            barcodeReader = registerCustomBarcodeReader();
            }
        else {
            try {
                Class barcodeClass = Class.forName(scanner);
                barcodeReader = (MobileBarcodeReader) barcodeClass.newInstance();
                }
            catch (Exception e) {
                e.printStackTrace();
                }
            }

        // A reader whose initialize throws is dropped, so isBarcodeEnabled then returns false.
        try {
            if (barcodeReader != null) {
                barcodeReader.initialize();
                }
            }
        catch (MobileApplicationException e) {
            e.printStackTrace();
            barcodeReader = null;
            }
            }

    /**
     * Same selection and initialization steps as initBarcodeReader, driven by the
     * maximo.mobile.rfid property and the RFID reader classes.
     */
    public void initRFIDReader() {
        String scanner = getProperty("maximo.mobile.rfid");
        if (scanner == null) {
            return;
            }
        scanner = scanner.trim();
        if (scanner.equalsIgnoreCase("SYMBOL")) {
            rfidReader = new SymbolRFIDReader();
            }
        else if (scanner.equalsIgnoreCase("INTERMEC")) {
            rfidReader = new IntermecRFIDReader();
            }
        else if (scanner.equalsIgnoreCase("CUSTOM")) {
            rfidReader = registerCustomRFIDReader();
            }
        else {
            try {
                Class rfidClass = Class.forName(scanner);
                rfidReader = (MobileRFIDReader) rfidClass.newInstance();
                }
            catch (Exception e) {
                e.printStackTrace();
                }
                }

        try {
            if (rfidReader != null) {
                rfidReader.initialize();
                }
            }
        catch (MobileApplicationException e) {
            e.printStackTrace();
            rfidReader = null;
            }
            }

    /**
     * The field is not cleared after release, and a release error is only printed.
     */
    public void releaseBarcodeReader() {
        try {
            if (barcodeReader != null) {
                barcodeReader.release();
                }
            }
        catch (MobileApplicationException e) {
            e.printStackTrace();
            }
            }

    public void releaseRFIDReader() {
        try {
            if (rfidReader != null) {
                rfidReader.release();
                }
            }
        catch (MobileApplicationException e) {
            e.printStackTrace();
            }
            }

    /**
     * Adds nothing to the superclass boot.
     */
    public void boot() throws MobileApplicationException {
        super.boot();
        }

    public void appBoot() throws MobileApplicationException {
        super.appBoot();

        // Readers are set up only after the superclass appBoot returns; if it throws, no reader is
        // created.
        initBarcodeReader();
        initRFIDReader();
            }

}
