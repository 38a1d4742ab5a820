package psdi.server;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import psdi.mbo.MaximoDD;
import psdi.mbo.MboSet;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlWhere;
import psdi.security.UserInfo;
import psdi.txn.MXTransaction;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * Stand-in for the business platform server (it cannot be had): an in-memory store of records
 * loaded from one seed file (the resource /serverseed.xml unless loadSeed is given another).
 * The seed file is
 * <pre>
 * &lt;seed&gt;
 *   &lt;object name="WOCHANGE" table="WORKORDER" where="woclass='CHANGE'" class="psdi.app.workorder.WOChange"/&gt;
 *   &lt;relationship object="WORKORDER" name="WORKLOG" child="WORKLOG" where="recordkey=:wonum and siteid=:siteid"/&gt;
 *   &lt;autokey name="WORKORDERNUM" next="1005"/&gt;
 *   &lt;autokey name="TICKETID" next="1003" attribute="TICKET.TICKETID"/&gt;
 *   &lt;default object="TICKET" attribute="STATUS" value="NEW"/&gt;
 *   &lt;record mbo="WORKORDER" WORKORDERID="1" WONUM="1001" SITEID="BEDFORD" .../&gt;
 * &lt;/seed&gt;
 * </pre>
 * An object is a table unless declared as a view of another table (its where picks the records
 * and fills the new ones); class names the record class (default psdi.mbo.Mbo); uniqueid names
 * the unique id attribute (default the table name + ID); persistent="false" keeps its records out
 * of the store. An autokey's attribute (TABLE.ATTRIBUTE) takes its next value in each new record.
 * A table's record whose values match a view of that table is of the view's class.
 * A default is the value a new record of the object's table starts with.
 * Values are text: dates yyyy-MM-dd HH:mm:ss, yes/no 1 and 0.
 */
public class MXServer {

    public static final String SEED_RESOURCE = "/serverseed.xml";

    private static MXServer server = null;

    private Hashtable tables = new Hashtable();
    private Hashtable objects = new Hashtable();
    private Vector objectNames = new Vector();
    private Hashtable relationships = new Hashtable();
    private Hashtable autoKeys = new Hashtable();
    private Hashtable uniqueIds = new Hashtable();
    private MaximoDD maximoDD = new MaximoDD();

    /**
     * The server, loaded from the seed resource on first use unless loadSeed came first.
     */
    public static synchronized MXServer getMXServer() throws MXException {
        if (server == null) {
            InputStream in = MXServer.class.getResourceAsStream(SEED_RESOURCE);
            if (in == null)
                throw new MXApplicationException("system", "noseed", new Object[] {SEED_RESOURCE});
            loadSeed(in);
        }
        return server;
    }

    /**
     * Replaces the server by one holding the records of the seed file read from in.
     */
    public static synchronized void loadSeed(InputStream in) throws MXException {
        MXServer newServer = new MXServer();
        try {
            newServer.addSeed(in);
        } catch (MXException e) {
            throw e;
        } catch (Exception e) {
            throw new MXApplicationException("system", "badseed", new Object[] {e.toString()});
        }
        server = newServer;
    }

    // An <include resource="/..."/> element adds the seed file of that class path resource.
    private void addSeed(InputStream in) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        in.close();
        NodeList nodes = document.getDocumentElement().getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() != Node.ELEMENT_NODE)
                continue;
            Element element = (Element) nodes.item(i);
            if (element.getTagName().equals("include"))
                addSeed(MXServer.class.getResourceAsStream(element.getAttribute("resource")));
            else
                addSeedElement(element);
        }
    }

    private void addSeedElement(Element element) throws MXException {
        String tag = element.getTagName();
        if (tag.equals("object")) {
            Hashtable settings = new Hashtable();
            NamedNodeMap attributes = element.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++)
                settings.put(attributes.item(i).getNodeName().toLowerCase(), attributes.item(i).getNodeValue());
            String name = element.getAttribute("name").toUpperCase();
            objects.put(name, settings);
            objectNames.addElement(name);
        } else if (tag.equals("relationship")) {
            relationships.put(element.getAttribute("object").toUpperCase() + "." + element.getAttribute("name").toUpperCase(),
                    new String[] {element.getAttribute("child").toUpperCase(), element.getAttribute("where")});
        } else if (tag.equals("default")) {
            maximoDD.getMboValueInfo(getTableName(element.getAttribute("object")), element.getAttribute("attribute"))
                    .setDefaultValue(element.getAttribute("value"));
        } else if (tag.equals("autokey")) {
            autoKeys.put(element.getAttribute("name").toUpperCase(), new long[] {Long.parseLong(element.getAttribute("next"))});
            String[] attribute = element.getAttribute("attribute").split("\\.");
            if (attribute.length == 2) {
                maximoDD.getMboValueInfo(attribute[0], attribute[1]).setAutoKeyName(element.getAttribute("name").toUpperCase());
                maximoDD.getMboValueInfo(attribute[0], attribute[1]).setDefaultValue("&AUTOKEY&");
            }
        } else if (tag.equals("record")) {
            String table = getTableName(element.getAttribute("mbo"));
            Hashtable record = new Hashtable();
            NamedNodeMap attributes = element.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                if (!attributes.item(i).getNodeName().equals("mbo"))
                    record.put(attributes.item(i).getNodeName().toUpperCase(), attributes.item(i).getNodeValue());
            }
            String uniqueIdName = getUniqueIdName(table);
            long[] next = nextUniqueIdCounter(table);
            if (record.get(uniqueIdName) == null)
                record.put(uniqueIdName, String.valueOf(next[0]++));
            else
                next[0] = Math.max(next[0], Long.parseLong((String) record.get(uniqueIdName)) + 1);
            getRecords(table).addElement(record);
        } else {
            throw new MXApplicationException("system", "badseed", new Object[] {tag});
        }
    }

    /**
     * A new set of the object's records, opened for the user, in a transaction of its own.
     */
    public MboSetRemote getMboSet(String objectName, UserInfo userInfo) throws MXException {
        return new MboSet(objectName, userInfo, null, null, null);
    }

    public MXTransaction createMXTransaction() {
        return new MXTransaction();
    }

    public MaximoDD getMaximoDD() {
        return maximoDD;
    }

    // The store, for the stand-in's record sets.

    private String getObjectSetting(String objectName, String key) {
        Hashtable settings = (Hashtable) objects.get(objectName.toUpperCase());
        return settings == null ? null : (String) settings.get(key);
    }

    /**
     * The table that holds the object's records: the object itself unless it is a view.
     */
    public String getTableName(String objectName) {
        String table = getObjectSetting(objectName, "table");
        return table == null ? objectName.toUpperCase() : table.toUpperCase();
    }

    /**
     * The where of a view, or null.
     */
    public String getObjectWhere(String objectName) {
        return getObjectSetting(objectName, "where");
    }

    public String getUniqueIdName(String objectName) {
        String table = getTableName(objectName);
        String name = getObjectSetting(table, "uniqueid");
        return name == null ? table + "ID" : name.toUpperCase();
    }

    public boolean isPersistent(String objectName) {
        return !"false".equals(getObjectSetting(getTableName(objectName), "persistent"));
    }

    /**
     * The class of a record of the object with these values: the object's class if it is a view,
     * else the class of a view of the same table that the values match, else the table's class.
     */
    public String getMboClassName(String objectName, Hashtable values) throws MXException {
        String object = objectName.toUpperCase();
        String table = getTableName(object);
        if (getObjectWhere(object) != null && getObjectSetting(object, "class") != null)
            return getObjectSetting(object, "class");
        for (int i = 0; i < objectNames.size(); i++) {
            String view = (String) objectNames.elementAt(i);
            if (!view.equals(object) && getTableName(view).equals(table) && getObjectWhere(view) != null
                    && getObjectSetting(view, "class") != null && new SqlWhere(getObjectWhere(view)).matches(values, null))
                return getObjectSetting(view, "class");
        }
        String className = getObjectSetting(object, "class");
        if (className == null)
            className = getObjectSetting(table, "class");
        return className == null ? "psdi.mbo.Mbo" : className;
    }

    /**
     * The stored records of a table (the live store: change it only while holding this server).
     */
    public synchronized Vector getRecords(String table) {
        Vector records = (Vector) tables.get(table.toUpperCase());
        if (records == null) {
            records = new Vector();
            tables.put(table.toUpperCase(), records);
        }
        return records;
    }

    /**
     * The relationship of the object (or of its table) by name: { child object, where }, or null.
     */
    public String[] getRelationship(String objectName, String name) {
        String[] relationship = (String[]) relationships.get(objectName.toUpperCase() + "." + name.toUpperCase());
        if (relationship == null)
            relationship = (String[]) relationships.get(getTableName(objectName) + "." + name.toUpperCase());
        return relationship;
    }

    private long[] nextUniqueIdCounter(String table) {
        long[] next = (long[]) uniqueIds.get(table);
        if (next == null) {
            next = new long[] {1};
            uniqueIds.put(table, next);
        }
        return next;
    }

    public synchronized long nextUniqueId(String objectName) {
        return nextUniqueIdCounter(getTableName(objectName))[0]++;
    }

    /**
     * The next value of an autokey counter.
     */
    public synchronized String nextAutoKey(String name) throws MXException {
        long[] next = (long[]) autoKeys.get(name.toUpperCase());
        if (next == null)
            throw new MXApplicationException("system", "noautokey", new Object[] {name});
        return String.valueOf(next[0]++);
    }
}
