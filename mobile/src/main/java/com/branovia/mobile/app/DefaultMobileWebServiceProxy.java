package com.branovia.mobile.app;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.mbo.MobileMbo;
import com.branovia.mobile.mbo.MobileMboData;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The device's client of the mobile server. Each call is an HTTP POST to the server URL of a
 * Java-serialized Hashtable (the action, its arguments and the proxy's properties); the answer is a
 * serialized Hashtable holding "result", or "error" with the server's message. Only JDK types cross:
 * a record is a Hashtable of its values, with _ID and, for a dependent record, _PARENTID.
 */
public class DefaultMobileWebServiceProxy {

    private String serverUrl;
    private Hashtable properties = new Hashtable();

    public DefaultMobileWebServiceProxy(String _serverUrl) {
        serverUrl = _serverUrl;
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    public String getProperty(String name) {
        return (String) properties.get(name);
    }

    /**
     * Sends the action with its arguments and gives the server's result.
     */
    public Object call(String action, Hashtable arguments) throws MobileApplicationException {
        // The caller's table is copied and not changed. An argument named "action" or "properties"
        // is overwritten.
        Hashtable request = new Hashtable(arguments);
        request.put("action", action);
        // The properties are cloned so that a later setProperty, such as USER after login, does
        // not change a request already built.
        request.put("properties", properties.clone());
        Hashtable answer;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-java-serialized-object");
            ObjectOutputStream out = new ObjectOutputStream(connection.getOutputStream());
            out.writeObject(request);
            // The request must be written in full and closed before the answer is read.
            out.close();
            ObjectInputStream in = new ObjectInputStream(connection.getInputStream());
            answer = (Hashtable) in.readObject();
            in.close();
        } catch (Exception e) {
            // Any failure to connect, write, read or cast the answer is reported as the server not
            // being available at this URL.
            throw new MobileApplicationException("servernotavailable", new Object[] {serverUrl}, e);
        }
        // A non-null "error" wins even when a "result" is also present.
        if (answer.get("error") != null)
            throw new MobileApplicationException("servererror", new Object[] {answer.get("error")});
        // Null when the answer holds no result.
        return answer.get("result");
    }

    private Object call(String action, String name, String key) throws MobileApplicationException {
        Hashtable arguments = new Hashtable();
        if (name != null)
            arguments.put("name", name);
        if (key != null)
            arguments.put("key", key);
        return call(action, arguments);
    }

    /**
     * The records of a mobile object, from the rows the server sent.
     */
    public static MobileMboData toMobileMboData(String name, Vector rows) {
        MobileMbo[] mbos = new MobileMbo[rows.size()];
        for (int i = 0; i < mbos.length; i++) {
            // The row is copied so that taking out _PARENTID leaves the server's row as it was.
            // The parent id is kept apart from the values and is null for a top record.
            Hashtable values = new Hashtable((Hashtable) rows.elementAt(i));
            String parentId = (String) values.remove("_PARENTID");
            mbos[i] = new MobileMbo(name, values);
            mbos[i].setParentId(parentId);
        }
        return new MobileMboData(mbos);
    }

    public boolean hasAdHocData() throws MobileApplicationException {
        // The server must answer with a Boolean here.
        return ((Boolean) call("hasadhocdata", null, null)).booleanValue();
    }

    public void removeAdHocQueryList() throws MobileApplicationException {
        call("removeadhocquerylist", null, null);
    }

    public void createAdHocQuery(String mboName, String keyValue) throws MobileApplicationException {
        call("createadhocquery", mboName, keyValue);
    }

    /**
     * The object of an ad hoc record first, then the objects that depend on it.
     */
    public String[] getAdHocRefreshOrder(String mboName) throws MobileApplicationException {
        Vector order = (Vector) call("getadhocrefreshorder", mboName, null);
        String[] names = new String[order.size()];
        order.copyInto(names);
        return names;
    }

    public MobileMboData getAdHocMobileMbo(String mboName, String keyValue) throws MobileApplicationException {
        return toMobileMboData(mboName, (Vector) call("getadhocmbo", mboName, keyValue));
    }

    /**
     * The records of a mobile object as the server has them now, for a bean that queries online.
     */
    public MobileMboData queryMobileMbos(String mboName) throws MobileApplicationException {
        return toMobileMboData(mboName, (Vector) call("query", mboName, null));
    }

    public void acknowledgeAdHocRecordData(String mboName, String keyValue) throws MobileApplicationException {
        call("acknowledgeadhoc", mboName, keyValue);
    }
}
