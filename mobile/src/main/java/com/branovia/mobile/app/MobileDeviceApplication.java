package com.branovia.mobile.app;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.MobileMessageGenerator;
import com.branovia.mobile.ProgressObserver;
import com.branovia.mobile.mbo.MobileMbo;
import com.branovia.mobile.mbo.MobileMboData;
import com.branovia.mobile.persist.RDORuntime;
import com.branovia.mobile.ui.MobileMboDataBean;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * The base of a device application: its properties (/properties/&lt;APPNAME&gt;.properties), its
 * app settings and records in the local database, its event handler, and its work with the
 * server: login, the options the user may use, refresh of the downloaded records and upload of
 * those marked done.
 */
public abstract class MobileDeviceApplication {

    private Properties properties = null;
    private AppEventHandler appEventHandler = null;
    private DefaultMobileWebServiceProxy proxy = null;
    private String currentUser = null;
    private Hashtable appOptions = null;
    private AutoRefreshWorkThread autoRefreshThread = null;
    private Vector operationContainers = new Vector();

    public abstract String getAppName();

    public abstract void initializeApplication() throws MobileApplicationException;

    public abstract void releaseApplication();

    /**
     * The ids of the queries the object's records are downloaded by; none for the host's own choice.
     */
    public abstract String[] getDefaultQueries(String mobileBeanName) throws MobileApplicationException;

    /**
     * The application's property, or null.
     */
    public synchronized String getProperty(String name) {
        // The file is loaded once, on the first call. If it is missing or fails to load, the set
        // stays empty and only system properties answer.
        if (properties == null) {
            properties = new Properties();
            try {
                InputStream in = getClass().getResourceAsStream("/properties/" + getAppName() + ".properties");
                if (in != null) {
                    properties.load(in);
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A system property wins over the file. The value is trimmed.
        String value = System.getProperty(name);
        if (value == null)
            value = properties.getProperty(name);
        return value == null ? null : value.trim();
    }

    public String getAppSetting(String name) throws MobileApplicationException {
        return getRDORuntime().getAppSetting(name);
    }

    public void setAppSetting(String name, String value) throws MobileApplicationException {
        getRDORuntime().setAppSetting(name, value);
    }

    public RDORuntime getRDORuntime() throws MobileApplicationException {
        return RDORuntime.getInstance();
    }

    public AppEventHandler getAppEventHandler() {
        return appEventHandler;
    }

    public void setAppEventHandler(AppEventHandler handler) {
        appEventHandler = handler;
    }

    public void addOperationContainer(OperationContainer container) {
        operationContainers.addElement(container);
    }

    /**
     * Passes a panel's done, save or undo to each handler registered for that operation and for the
     * bean's object, or for any object.
     */
    public void handleOperation(String operation, MobileMboDataBean bean, int id) throws MobileApplicationException {
        for (int i = 0; i < operationContainers.size(); i++) {
            OperationContainer container = (OperationContainer) operationContainers.elementAt(i);
            // A handler with no bean name matches every bean. All matching handlers run, in the
            // order they were added.
            if (container.getOperationName().equals(operation)
                    && (container.getMobileMboDataBeanName() == null || container.getMobileMboDataBeanName().equals(bean.getName())))
                container.getHandler().handleOperation(operation, bean, id);
        }
    }

    /**
     * Sets up the system properties, opens the local database and boots the application.
     */
    public void boot() throws MobileApplicationException {
        initSystemProperties();
        RDORuntime.open(getAppName());
        appBoot();
    }

    public void appBoot() throws MobileApplicationException {
        initializeApplication();
    }

    public void initSystemProperties() {
    }

    /**
     * The proxy to the server at maximo.mobile.serverurl, set up by initProxy on first use.
     */
    public synchronized DefaultMobileWebServiceProxy getDefaultMobileWebServiceProxy() throws MobileApplicationException {
        if (proxy == null) {
            DefaultMobileWebServiceProxy newProxy = new DefaultMobileWebServiceProxy(getProperty("maximo.mobile.serverurl"));
            // The proxy is kept only once initProxy succeeds, so a failure leaves it null and the
            // next call tries again.
            initProxy(newProxy);
            proxy = newProxy;
        }
        return proxy;
    }

    public void initProxy(DefaultMobileWebServiceProxy newProxy) throws MobileApplicationException {
        newProxy.setProperty("APPNAME", getAppName());
    }

    public String getCurrentUser() {
        return currentUser;
    }

    /**
     * Signs the user in on the server; the proxy then sends the user with every call.
     */
    public void login(String user, String password) throws MobileApplicationException {
        Hashtable arguments = new Hashtable();
        arguments.put("user", user);
        arguments.put("password", password);
        getDefaultMobileWebServiceProxy().call("login", arguments);
        // The credentials are set only after the server accepts the login, so a refused login
        // keeps the previous ones.
        getDefaultMobileWebServiceProxy().setProperty("USER", user);
        getDefaultMobileWebServiceProxy().setProperty("PASSWORD", password);
        currentUser = user;
        // Clearing the options makes the next refresh download those of the new user.
        appOptions = null;
        startAutoRefresh();
    }

    /**
     * Checks the password of the signed-in user again, as an e-signature does.
     */
    public boolean verifyPassword(String password) {
        // Compares with the password the proxy sends. False when no one is signed in.
        return currentUser != null && password != null && password.equals(proxy.getProperty("PASSWORD"));
    }

    public boolean isAppOptionsAuthRefreshNeeded() {
        return appOptions == null;
    }

    /**
     * Downloads the options the user may use, each with whether it needs an e-signature.
     */
    public void refreshAppOptionsAuth(ProgressObserver observer) throws MobileApplicationException {
        if (observer != null)
            observer.setWorkProgressMessage(MobileMessageGenerator.generate("refreshoptions", new Object[0]));
        appOptions = (Hashtable) getDefaultMobileWebServiceProxy().call("getappoptions", new Hashtable());
    }

    /**
     * True when the user may use the option; before the options are downloaded, none.
     */
    public boolean isAuthorized(String option) {
        // Any entry authorizes. A TRUE value also means an e-signature is needed.
        return appOptions != null && appOptions.get(option) != null;
    }

    /**
     * True when one of the options (comma separated) needs an e-signature.
     */
    public boolean isESigRequired(String options) {
        if (appOptions == null || options == null)
            return false;
        // Each name is trimmed, so "A, B" checks A and B.
        String[] names = options.split(",");
        for (int i = 0; i < names.length; i++)
            if (Boolean.TRUE.equals(appOptions.get(names[i].trim())))
                return true;
        return false;
    }

    protected void appPreRefreshMobileMbos(boolean complete, boolean rebuild) throws MobileApplicationException {
    }

    protected void appPostRefreshMobileMbos(boolean complete, boolean rebuild) throws MobileApplicationException {
    }

    /**
     * Uploads the records marked done, then downloads every object in the server's refresh order.
     * A rebuild drops the records the server no longer sends that are not waiting for upload.
     */
    public synchronized void refresh(ProgressObserver observer, boolean complete, boolean rebuild) throws MobileApplicationException {
        if (isAppOptionsAuthRefreshNeeded())
            refreshAppOptionsAuth(observer);
        appPreRefreshMobileMbos(complete, rebuild);
        Vector order = (Vector) getDefaultMobileWebServiceProxy().call("getrefreshorder", new Hashtable());
        // Every object is uploaded before any is downloaded, so the download brings back the
        // records as the server has them after the upload. A failed upload throws before anything
        // is downloaded.
        for (int i = 0; i < order.size(); i++)
            uploadMobileMbos((String) order.elementAt(i), observer);
        for (int i = 0; i < order.size(); i++) {
            // A stop is checked before each object, but not during uploads. Stopping skips
            // appPostRefreshMobileMbos.
            if (observer != null && observer.isWorkStopped())
                return;
            // A rebuild is the only case that drops records.
            refreshMobileMbos((String) order.elementAt(i), observer, !rebuild);
        }
        appPostRefreshMobileMbos(complete, rebuild);
    }

    /**
     * Sends the object's records marked done or given up, with their dependents, to the server, and
     * the dependents marked done of its other records the server has, with those records only to
     * carry them. The ones it takes are dropped from the device (the download brings them back as
     * the server has them); the ones it refuses keep its message as their error and wait for the
     * technician.
     */
    public void uploadMobileMbos(String mboName, ProgressObserver observer) throws MobileApplicationException {
        RDORuntime runtime = getRDORuntime();
        // A dependent object is never uploaded alone; it goes inside its top record's row (see
        // toRow).
        if (runtime.getMobileMboInfo(mboName).getParent() != null)
            return;
        Vector stored = runtime.load(mboName, null);
        Vector marked = new Vector();
        Vector markedDependents = new Vector();
        Vector refusedDependents = new Vector();
        Vector rows = new Vector();
        for (int i = 0; i < stored.size(); i++) {
            MobileMbo mbo = (MobileMbo) stored.elementAt(i);
            Vector dependents = new Vector();
            Vector refused = new Vector();
            // When the top record is not marked, only its marked dependents travel with it.
            Hashtable row = toRow(runtime, mbo, mbo.getState().length() == 0, dependents, refused);
            // An unmarked record goes only to carry marked dependents, and only if the server
            // already has it. A new unmarked record keeps its marked dependents waiting.
            if (mbo.getState().length() > 0 || (!mbo.isNew() && !dependents.isEmpty())) {
                marked.addElement(mbo);
                markedDependents.addElement(dependents);
                refusedDependents.addElement(refused);
                rows.addElement(row);
            }
        }
        if (rows.isEmpty())
            return;
        if (observer != null)
            observer.setWorkProgressMessage(MobileMessageGenerator.generate("uploadmbo",
                    new Object[] {runtime.getMobileMboInfo(mboName).getDescription()}));
        Hashtable arguments = new Hashtable();
        arguments.put("name", mboName);
        arguments.put("rows", rows);
        Vector answers = (Vector) getDefaultMobileWebServiceProxy().call("upload", arguments);
        for (int i = 0; i < marked.size(); i++) {
            MobileMbo mbo = (MobileMbo) marked.elementAt(i);
            // Answers match the rows by position. A missing answer counts as null, which means
            // accepted.
            Object answer = i < answers.size() ? answers.elementAt(i) : null;
            // A String answer to a marked record is a refusal. The mark is cleared and the message
            // is kept as the error. Its dependents are left as stored, still marked.
            if (answer instanceof String && mbo.getState().length() > 0) {
                mbo.setState("");
                mbo.setError(answer.toString());
                runtime.store(mbo);
                continue;
            }
            if (mbo.getState().length() > 0) {
                // The refused dependents were not sent. They are written back after their accepted
                // parent is removed.
                runtime.remove(mboName, mbo.getValue("_ID"));
                Vector refused = (Vector) refusedDependents.elementAt(i);
                for (int j = 0; j < refused.size(); j++)
                    runtime.store((MobileMbo) refused.elementAt(j));
            }
            // The server names each dependent it refused by its name and id.
            Vector dependents = (Vector) markedDependents.elementAt(i);
            for (int j = 0; j < dependents.size(); j++) {
                MobileMbo dependent = (MobileMbo) dependents.elementAt(j);
                // A Hashtable answer holds errors keyed "NAME.ID", and an absent key means
                // accepted. Any other answer applies to every dependent: a String refuses them
                // all, and null accepts them all.
                Object error = answer instanceof Hashtable
                        ? ((Hashtable) answer).get(dependent.getName() + "." + dependent.getValue("_ID")) : answer;
                if (error == null) {
                    runtime.remove(dependent.getName(), dependent.getValue("_ID"));
                } else {
                    dependent.setState("");
                    dependent.setError(error.toString());
                    runtime.store(dependent);
                }
            }
        }
    }

    // A record as the server takes it: its values, whether it is new, its mark and its dependents,
    // only those marked when markedOnly. A dependent the server refused waits for the technician and
    // is not sent again. Its dependents marked are added to markedDependents, the refused to refused.
    private static Hashtable toRow(RDORuntime runtime, MobileMbo mbo, boolean markedOnly, Vector markedDependents,
            Vector refused) throws MobileApplicationException {
        Hashtable row = new Hashtable(mbo.getValues());
        // "1" and "0" are strings because only JDK types cross to the server.
        row.put("_NEW", mbo.isNew() ? "1" : "0");
        row.put("_STATE", mbo.getState());
        if (mbo.getParentId() != null)
            row.put("_PARENTID", mbo.getParentId());
        Hashtable dependents = new Hashtable();
        String[] names = runtime.getMobileMboInfo(mbo.getName()).getDependents();
        for (int i = 0; i < names.length; i++) {
            Vector children = runtime.load(names[i], mbo.getValue("_ID"));
            Vector childRows = new Vector();
            for (int j = 0; j < children.size(); j++) {
                MobileMbo child = (MobileMbo) children.elementAt(j);
                // No mark but an error means the server refused it before. It is set aside and not
                // sent.
                if (child.getState().length() == 0 && child.getError().length() > 0) {
                    refused.addElement(child);
                } else if (!markedOnly || child.getState().length() > 0) {
                    if (child.getState().length() > 0)
                        markedDependents.addElement(child);
                    // Deeper dependents are sent whatever their mark, and are not tracked for the
                    // answer.
                    childRows.addElement(toRow(runtime, child, false, new Vector(), new Vector()));
                }
            }
            dependents.put(names[i], childRows);
        }
        row.put("_DEPENDENTS", dependents);
        return row;
    }

    /**
     * Downloads the records of one object, those the default queries of its top object select, and
     * writes them in one transaction. Unless keepExisting, the object's stored records that the
     * server no longer sends and no upload waits for are dropped.
     */
    public void refreshMobileMbos(String mboName, ProgressObserver observer, boolean keepExisting) throws MobileApplicationException {
        if (observer != null) {
            observer.setWorkProgressMessage(MobileMessageGenerator.generate("refreshmbo",
                    new Object[] {getRDORuntime().getMobileMboInfo(mboName).getDescription()}));
            if (observer.isWorkStopped())
                return;
        }
        Hashtable arguments = new Hashtable();
        arguments.put("name", mboName);
        String root = mboName;
        // The chain is walked up to the top object, because the top object's default queries also
        // select its dependents.
        while (getRDORuntime().getMobileMboInfo(root).getParent() != null)
            root = getRDORuntime().getMobileMboInfo(root).getParent();
        String[] queries = getDefaultQueries(root);
        Vector queryIds = new Vector();
        // Null query ids are dropped.
        for (int i = 0; i < queries.length; i++)
            if (queries[i] != null)
                queryIds.addElement(queries[i]);
        arguments.put("queries", queryIds);
        MobileMboData data = DefaultMobileWebServiceProxy.toMobileMboData(mboName,
                (Vector) getDefaultMobileWebServiceProxy().call("getmbos", arguments));
        RDORuntime runtime = getRDORuntime();
        runtime.getRDOTransactionManager().begin();
        try {
            MobileMbo[] mbos = data.getMobileMbos();
            if (!keepExisting) {
                Vector sent = new Vector();
                for (int i = 0; i < mbos.length; i++)
                    sent.addElement(mbos[i].getValue("_ID"));
                Vector stored = runtime.load(mboName, null);
                for (int i = 0; i < stored.size(); i++) {
                    MobileMbo mbo = (MobileMbo) stored.elementAt(i);
                    // A record waiting for upload is kept even when the server no longer sends it.
                    if (!waitsForUpload(mbo) && !sent.contains(mbo.getValue("_ID")))
                        runtime.remove(mboName, mbo.getValue("_ID"));
                }
            }
            for (int i = 0; i < mbos.length; i++)
                saveCompleteDownloadedMbo(mbos[i], false);
            runtime.getRDOTransactionManager().commit();
        } catch (MobileApplicationException e) {
            runtime.getRDOTransactionManager().rollback();
            throw e;
        }
        // Progress moves on only after the commit.
        if (observer != null)
            observer.updateWorkProgress();
    }

    /**
     * Writes a downloaded record. Unless forced, a stored copy that waits for upload is kept.
     */
    public void saveCompleteDownloadedMbo(MobileMbo mbo, boolean forceInsert) throws MobileApplicationException {
        RDORuntime runtime = getRDORuntime();
        if (!forceInsert) {
            // The stored copy is looked up among the records with the same parent, matched by _ID.
            Vector stored = runtime.load(mbo.getName(), mbo.getParentId());
            for (int i = 0; i < stored.size(); i++) {
                MobileMbo local = (MobileMbo) stored.elementAt(i);
                if (local.getValue("_ID").equals(mbo.getValue("_ID")) && waitsForUpload(local))
                    return;
            }
        }
        runtime.store(mbo);
    }

    // A record the technician changed, marked, or the server refused stays as the device has it.
    private static boolean waitsForUpload(MobileMbo mbo) {
        // A refused record (error set, mark cleared) counts as waiting, so a download does not
        // overwrite it.
        return mbo.isNew() || mbo.isModified() || mbo.getState().length() > 0 || mbo.getError().length() > 0;
    }

    /**
     * Writes the record, as it now is, to the local database.
     */
    public void updateMobileMbo(String mboName, MobileMbo mbo) throws MobileApplicationException {
        getRDORuntime().store(mbo);
        // Dirty is cleared only after the store succeeds.
        mbo.setDirty(false);
    }

    protected abstract AutoRefreshWorkThread createAutoRefreshWorkThread() throws MobileApplicationException;

    /**
     * Starts the automatic refresh when maximo.mobile.autorefreshinterval gives minutes.
     */
    private void startAutoRefresh() throws MobileApplicationException {
        double minutes = 0;
        try {
            // A missing or non-numeric value gives 0, which means no auto-refresh. For example,
            // 1.5 minutes gives 90000 ms.
            minutes = Double.parseDouble(getProperty("maximo.mobile.autorefreshinterval"));
        } catch (Exception e) {
            minutes = 0;
        }
        // Only one thread runs; a later login keeps the one already running.
        if (minutes > 0 && autoRefreshThread == null) {
            autoRefreshThread = createAutoRefreshWorkThread();
            autoRefreshThread.start(this, (long) (minutes * 60000));
        }
    }

    public void releaseAutoRefresh() {
        if (autoRefreshThread != null)
            autoRefreshThread.stop();
        // Cleared so that the next login can start a new thread.
        autoRefreshThread = null;
    }
}
