package com.mobileserver;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Collections;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import psdi.mbo.Mbo;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * Part of the mobile server host stand-in: which server records feed each mobile object of each
 * app, read from the host settings (&lt;APP&gt;.objects, &lt;APP&gt;.&lt;OBJECT&gt;.object, .where, .parent, .orig),
 * and the rows made from them. A row is a Hashtable of the record's values (text) with "_ID", the
 * record's unique id, and for a dependent object "_PARENTID", the _ID of its parent's row.
 */
public class MobileObjectMap {

    private Properties settings;

    public MobileObjectMap(Properties _settings) {
        settings = _settings;
    }

    private String setting(String app, String name, String key) {
        String value = settings.getProperty(app + "." + name + "." + key);
        return value == null || value.trim().length() == 0 ? null : value.trim();
    }

    /**
     * The app's mobile objects: those &lt;APP&gt;.objects lists, then every other object the
     * settings map with an &lt;APP&gt;.&lt;OBJECT&gt;.object line.
     */
    public Vector getObjectNames(String app) throws MobileHostException {
        String list = app == null ? null : settings.getProperty(app + ".objects");
        if (list == null)
            throw new MobileHostException("Unknown application " + app);
        Vector names = new Vector();
        StringTokenizer tokens = new StringTokenizer(list, ", ");
        while (tokens.hasMoreTokens())
            names.addElement(tokens.nextToken());
        Vector more = new Vector();
        for (Enumeration e = settings.propertyNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            if (key.startsWith(app + ".") && key.endsWith(".object")) {
                String name = key.substring(app.length() + 1, key.length() - ".object".length());
                if (!names.contains(name) && !more.contains(name))
                    more.addElement(name);
            }
        }
        Collections.sort(more);
        names.addAll(more);
        return names;
    }

    private void checkObject(String app, String name) throws MobileHostException {
        if (name == null || !getObjectNames(app).contains(name))
            throw new MobileHostException("Unknown mobile object " + name + " of " + app);
    }

    public String getParent(String app, String name) {
        return setting(app, name, "parent");
    }

    /**
     * The app's mobile objects, each after the object it depends on; those asked for online only
     * (&lt;APP&gt;.&lt;OBJECT&gt;.online=true) are not downloaded.
     */
    public Vector getRefreshOrder(String app) throws MobileHostException {
        Vector names = getObjectNames(app);
        Vector order = new Vector();
        for (int i = 0; i < names.size(); i++)
            if (!"true".equals(setting(app, (String) names.elementAt(i), "online")))
                place(app, (String) names.elementAt(i), order, names);
        return order;
    }

    private void place(String app, String name, Vector order, Vector names) throws MobileHostException {
        if (order.contains(name))
            return;
        String parent = getParent(app, name);
        if (parent != null) {
            if (!names.contains(parent) || parent.equals(name))
                throw new MobileHostException("Mobile object " + name + " of " + app + " depends on unknown " + parent);
            place(app, parent, order, names);
        }
        order.addElement(name);
    }

    /**
     * The object, then the objects that depend on it (and on them), in refresh order.
     */
    public Vector getDependentOrder(String app, String name) throws MobileHostException {
        checkObject(app, name);
        Vector order = getRefreshOrder(app);
        Vector result = new Vector();
        result.addElement(name);
        for (int i = 0; i < order.size(); i++) {
            String other = (String) order.elementAt(i);
            if (!result.contains(other) && result.contains(getParent(app, other)))
                result.addElement(other);
        }
        return result;
    }

    /**
     * The object at the top of the name's dependency chain.
     */
    public String getRoot(String app, String name) {
        String root = name;
        while (getParent(app, root) != null)
            root = getParent(app, root);
        return root;
    }

    /**
     * The rows of a mobile object. With all, the records its settings pick, or those the where
     * clauses of the MOBILEQUERY records with the queries' _IDs pick in its top object when there
     * are any; the records of its top object whose _ID is in rootKeys are added (and for a
     * dependent, the records that belong to them).
     */
    public Vector getRows(String app, String name, UserInfo userInfo, Vector rootKeys, boolean all, Vector queries)
            throws MobileHostException, MXException, RemoteException {
        checkObject(app, name);
        Vector wheres = new Vector();
        for (int i = 0; queries != null && i < queries.size(); i++) {
            MboSetRemote set = MXServer.getMXServer().getMboSet("MOBILEQUERY", userInfo);
            set.setQbeExactMatch(true);
            set.setQbe(MXServer.getMXServer().getUniqueIdName("MOBILEQUERY"), (String) queries.elementAt(i));
            if (set.getMbo(0) != null)
                wheres.addElement(set.getMbo(0).getString("WHERECLAUSE"));
        }
        Vector mbos = collect(app, name, userInfo, rootKeys, all, wheres);
        Vector rows = new Vector();
        for (int i = 0; i < mbos.size(); i++) {
            Object[] pair = (Object[]) mbos.elementAt(i);
            Mbo mbo = (Mbo) pair[0];
            Hashtable row = new Hashtable();
            String[] attributes = mbo.getAttributeNames();
            for (int j = 0; j < attributes.length; j++)
                row.put(attributes[j], mbo.getString(attributes[j]));
            putOriginalValues(app, name, mbo, row);
            row.put("_ID", String.valueOf(mbo.getUniqueIDValue()));
            if (pair[1] != null)
                row.put("_PARENTID", pair[1]);
            rows.addElement(row);
        }
        return rows;
    }

    /**
     * The server's values an upload of a change is checked against (&lt;APP&gt;.&lt;OBJECT&gt;.orig): ORIG_ATTR
     * for each ATTR listed, and for REL.ATTR, ORIG_ATTR1, ORIG_ATTR2, ... from the records of the
     * relationship REL in the order of &lt;APP&gt;.&lt;OBJECT&gt;.origorder.
     */
    private void putOriginalValues(String app, String name, Mbo mbo, Hashtable row) throws MXException, RemoteException {
        String list = setting(app, name, "orig");
        if (list == null)
            return;
        StringTokenizer tokens = new StringTokenizer(list, ", ");
        while (tokens.hasMoreTokens()) {
            String attribute = tokens.nextToken();
            int dot = attribute.indexOf('.');
            if (dot < 0) {
                row.put("ORIG_" + attribute, mbo.getString(attribute));
                continue;
            }
            MboSetRemote set = mbo.getMboSet(attribute.substring(0, dot));
            set.setOrderBy(setting(app, name, "origorder"));
            for (int i = 0; set.getMbo(i) != null; i++)
                row.put("ORIG_" + attribute.substring(dot + 1) + (i + 1), set.getMbo(i).getString(attribute.substring(dot + 1)));
        }
    }

    /**
     * The records of the object, each as { record, _ID of the parent record or null }; the wheres,
     * when there are any, pick the records of the top object in place of its where setting.
     */
    private Vector collect(String app, String name, UserInfo userInfo, Vector rootKeys, boolean all, Vector wheres)
            throws MobileHostException, MXException, RemoteException {
        String objectName = setting(app, name, "object");
        if (objectName == null)
            throw new MobileHostException("No server object for " + name + " of " + app);
        String where = setting(app, name, "where");
        String parent = getParent(app, name);
        Vector result = new Vector();
        MXServer server = MXServer.getMXServer();
        if (parent == null) {
            Vector ids = new Vector();
            if (all && wheres.isEmpty())
                wheres.addElement(where);
            for (int w = 0; all && w < wheres.size(); w++) {
                MboSetRemote set = server.getMboSet(objectName, userInfo);
                set.setWhere((String) wheres.elementAt(w));
                for (int i = 0; set.getMbo(i) != null; i++) {
                    Mbo mbo = (Mbo) set.getMbo(i);
                    if (!ids.contains(new Long(mbo.getUniqueIDValue()))) {
                        ids.addElement(new Long(mbo.getUniqueIDValue()));
                        result.addElement(new Object[] {mbo, null});
                    }
                }
            }
            for (int i = 0; i < rootKeys.size(); i++) {
                MboSetRemote set = server.getMboSet(objectName, userInfo);
                set.setQbeExactMatch(true);
                set.setQbe(server.getUniqueIdName(objectName), (String) rootKeys.elementAt(i));
                Mbo mbo = (Mbo) set.getMbo(0);
                if (mbo != null && !ids.contains(new Long(mbo.getUniqueIDValue()))) {
                    ids.addElement(new Long(mbo.getUniqueIDValue()));
                    result.addElement(new Object[] {mbo, null});
                }
            }
        } else {
            Vector parents = collect(app, parent, userInfo, rootKeys, all, wheres);
            for (int i = 0; i < parents.size(); i++) {
                Mbo parentMbo = (Mbo) ((Object[]) parents.elementAt(i))[0];
                String parentId = String.valueOf(parentMbo.getUniqueIDValue());
                MboSetRemote set = parentMbo.getMboSet("$MOBILE" + name, objectName, where == null ? "" : where);
                for (int j = 0; set.getMbo(j) != null; j++)
                    result.addElement(new Object[] {set.getMbo(j), parentId});
            }
        }
        return result;
    }
}
