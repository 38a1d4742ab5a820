package com.mobileserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;

/**
 * Stand-in for the mobile server (it cannot be had): a small HTTP host on 127.0.0.1 that answers
 * the device's proxy (DefaultMobileWebServiceProxy) from the records of the business platform
 * stand-in (psdi.server.MXServer) and hands each upload to the project's server bean.
 * <p>
 * Start it from the project folder (after the build):
 * <pre>
 *   java -cp stubs/target/classes com.mobileserver.MobileServerHost
 * </pre>
 * Its settings are the resource /mobileserver.properties: port (-Dmobileserver.port=... wins),
 * seed (the records), bean and bean.classpath (the server bean, loaded by name as a plug-in), and
 * the mobile objects of each app (see MobileObjectMap).
 * <p>
 * Each request is a POST whose body is a Java-serialized Hashtable: "action", "properties" (APPNAME,
 * USER, PASSWORD, ...) and the action's arguments; the answer is a serialized Hashtable holding
 * "result" or "error". Every action but login needs the USER and PASSWORD of a MAXUSER record.
 * Actions: login (user, password), getappoptions, getrefreshorder, getmbos (name, queries: the
 * _IDs of the MOBILEQUERY records whose WHERECLAUSE picks the records), hasadhocdata,
 * removeadhocquerylist, createadhocquery (name, key), getadhocrefreshorder (name), getadhocmbo
 * (name, key), acknowledgeadhoc (name, key), query (name: the records an online page asks for now),
 * upload (name, rows).
 */
public class MobileServerHost implements HttpHandler {

    public static final String SETTINGS_RESOURCE = "/mobileserver.properties";

    private Properties settings;
    private MobileObjectMap objectMap;
    private Hashtable adHocLists = new Hashtable();
    private ClassLoader beanLoader = null;

    public MobileServerHost(Properties _settings) {
        settings = _settings;
        objectMap = new MobileObjectMap(settings);
    }

    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        InputStream in = MobileServerHost.class.getResourceAsStream(SETTINGS_RESOURCE);
        if (in == null)
            throw new IOException("No " + SETTINGS_RESOURCE + " on the class path");
        settings.load(in);
        in.close();
        includeSettings(settings);
        int port = Integer.parseInt(System.getProperty("mobileserver.port", settings.getProperty("port", "8811")).trim());
        MobileServerHost host = new MobileServerHost(settings);
        host.loadSeed();
        host.start(port);
        System.out.println("Mobile server stand-in listening on http://127.0.0.1:" + port + "/");
    }

    /**
     * Adds the settings of each class path resource the include setting lists (comma separated).
     */
    public static void includeSettings(Properties settings) throws IOException {
        String includes = settings.getProperty("include");
        if (includes == null)
            return;
        String[] resources = includes.split(",");
        for (int i = 0; i < resources.length; i++) {
            InputStream in = MobileServerHost.class.getResourceAsStream(resources[i].trim());
            if (in == null)
                throw new IOException("No " + resources[i].trim() + " on the class path");
            settings.load(in);
            in.close();
        }
    }

    /**
     * Loads the server's records from the seed setting: a file, else a class path resource.
     */
    public void loadSeed() throws Exception {
        String seed = settings.getProperty("seed", MXServer.SEED_RESOURCE).trim();
        InputStream in;
        if (new File(seed).isFile())
            in = new FileInputStream(seed);
        else
            in = MobileServerHost.class.getResourceAsStream(seed.startsWith("/") ? seed : "/" + seed);
        if (in == null)
            throw new IOException("No seed file " + seed);
        MXServer.loadSeed(in);
    }

    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
        return server;
    }

    public void handle(HttpExchange exchange) throws IOException {
        Hashtable answer = new Hashtable();
        try {
            if (!exchange.getRequestMethod().equals("POST"))
                throw new MobileHostException("Only POST is answered");
            Hashtable request = (Hashtable) new JDKObjectInputStream(exchange.getRequestBody()).readObject();
            Object result = perform(request);
            if (result != null)
                answer.put("result", result);
        } catch (InvocationTargetException e) {
            answer.put("error", messageOf(e.getTargetException()));
        } catch (Exception e) {
            answer.put("error", messageOf(e));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(answer);
        out.close();
        exchange.getResponseHeaders().set("Content-Type", "application/x-java-serialized-object");
        exchange.sendResponseHeaders(200, bytes.size());
        OutputStream body = exchange.getResponseBody();
        body.write(bytes.toByteArray());
        body.close();
    }

    private static String messageOf(Throwable e) {
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }

    /**
     * Carries out one request and gives its result (null for none).
     */
    public synchronized Object perform(Hashtable request) throws Exception {
        String action = (String) request.get("action");
        Hashtable properties = (Hashtable) request.get("properties");
        if (properties == null)
            properties = new Hashtable();
        String app = (String) properties.get("APPNAME");
        String name = (String) request.get("name");
        String key = (String) request.get("key");
        System.out.println(action + (name == null ? "" : " " + name) + (key == null ? "" : " " + key)
                + " (" + properties.get("USER") + ", " + app + ")");
        if ("login".equals(action)) {
            signIn((String) request.get("user"), (String) request.get("password"));
            return Boolean.TRUE;
        }
        String user = signIn((String) properties.get("USER"), (String) properties.get("PASSWORD"));
        UserInfo userInfo = new UserInfo(user);
        if ("getappoptions".equals(action))
            return getAppOptions(user, app, userInfo);
        if ("getrefreshorder".equals(action))
            return objectMap.getRefreshOrder(app);
        if ("getmbos".equals(action))
            return objectMap.getRows(app, name, userInfo, getAdHocKeys(user, objectMap.getRoot(app, name)), true,
                    (Vector) request.get("queries"));
        if ("hasadhocdata".equals(action))
            return Boolean.valueOf(!getAdHocList(user).isEmpty());
        if ("removeadhocquerylist".equals(action)) {
            getAdHocList(user).removeAllElements();
            return null;
        }
        if ("createadhocquery".equals(action)) {
            objectMap.getDependentOrder(app, name);
            if (key == null)
                throw new MobileHostException("No key for the ad hoc record of " + name);
            if (findAdHoc(user, name, key) == null)
                getAdHocList(user).addElement(new String[] {name, key, "0"});
            return null;
        }
        if ("getadhocrefreshorder".equals(action))
            return objectMap.getDependentOrder(app, name);
        if ("getadhocmbo".equals(action)) {
            Vector keys = new Vector();
            keys.addElement(key);
            return objectMap.getRows(app, name, userInfo, keys, false, null);
        }
        if ("acknowledgeadhoc".equals(action)) {
            String[] entry = findAdHoc(user, name, key);
            if (entry == null)
                throw new MobileHostException("No ad hoc record " + name + " " + key);
            entry[2] = "1";
            return null;
        }
        if ("query".equals(action))
            return objectMap.getRows(app, name, userInfo, new Vector(), true, null);
        if ("upload".equals(action))
            return upload(app, name, (Vector) request.get("rows"), properties);
        throw new MobileHostException("Unknown action " + action);
    }

    /**
     * The user's name (upper case) when the pair is a MAXUSER record's USERID and PASSWORD.
     */
    private String signIn(String user, String password) throws Exception {
        if (user != null && password != null) {
            MboSetRemote users = MXServer.getMXServer().getMboSet("MAXUSER", new UserInfo(user.toUpperCase()));
            users.setQbeExactMatch(true);
            users.setQbe("USERID", "=" + user.toUpperCase());
            MboRemote record = users.getMbo(0);
            if (record != null && record.getString("PASSWORD").equals(password))
                return user.toUpperCase();
        }
        throw new MobileHostException("Invalid user name or password");
    }

    /**
     * The options (APPAUTH records) the user may use in the app, each with whether it needs an
     * e-signature.
     */
    private Hashtable getAppOptions(String user, String app, UserInfo userInfo) throws Exception {
        MboSetRemote auths = MXServer.getMXServer().getMboSet("APPAUTH", userInfo);
        auths.setQbeExactMatch(true);
        auths.setQbe("USERID", "=" + user);
        auths.setQbe("APP", "=" + app);
        Hashtable options = new Hashtable();
        for (int i = 0; auths.getMbo(i) != null; i++) {
            MboRemote auth = auths.getMbo(i);
            options.put(auth.getString("OPTIONNAME"), Boolean.valueOf(auth.getBoolean("ESIGENABLED")));
        }
        return options;
    }

    /**
     * The user's ad hoc list: { mobile object, key, "1" once the device acknowledged the record }.
     */
    private Vector getAdHocList(String user) {
        Vector list = (Vector) adHocLists.get(user);
        if (list == null) {
            list = new Vector();
            adHocLists.put(user, list);
        }
        return list;
    }

    private String[] findAdHoc(String user, String name, String key) {
        Vector list = getAdHocList(user);
        for (int i = 0; i < list.size(); i++) {
            String[] entry = (String[]) list.elementAt(i);
            if (entry[0].equals(name) && entry[1].equals(key))
                return entry;
        }
        return null;
    }

    /**
     * The keys of the user's ad hoc records of the object.
     */
    private Vector getAdHocKeys(String user, String name) {
        Vector keys = new Vector();
        Vector list = getAdHocList(user);
        for (int i = 0; i < list.size(); i++) {
            String[] entry = (String[]) list.elementAt(i);
            if (entry[0].equals(name))
                keys.addElement(entry[1]);
        }
        return keys;
    }

    /**
     * Hands the rows to a new instance of the server bean: its public
     * Vector applyUpload(String mboName, Vector rows, Hashtable userHeaders) gives, per row, null or
     * an error message. Without the bean, or when it fails, every row gets the error.
     */
    private Vector upload(String app, String name, Vector rows, Hashtable properties) throws Exception {
        if (rows == null)
            throw new MobileHostException("No rows to upload");
        objectMap.getObjectNames(app);
        String beanName = settings.getProperty(app + ".bean", settings.getProperty("bean", "")).trim();
        String error;
        try {
            Class beanClass = Class.forName(beanName, true, getBeanLoader());
            Object bean = beanClass.newInstance();
            Method method = beanClass.getMethod("applyUpload", new Class[] {String.class, Vector.class, Hashtable.class});
            return (Vector) method.invoke(bean, new Object[] {name, rows, properties.clone()});
        } catch (ClassNotFoundException e) {
            error = "Server bean " + beanName + " not found";
        } catch (NoSuchMethodException e) {
            error = "Server bean " + beanName + " has no applyUpload(String, Vector, Hashtable)";
        } catch (InvocationTargetException e) {
            e.getTargetException().printStackTrace();
            error = messageOf(e.getTargetException());
        }
        Vector answers = new Vector();
        for (int i = 0; i < rows.size(); i++)
            answers.addElement(error);
        return answers;
    }

    /**
     * The host's class loader, or one over bean.classpath with the host's as its parent.
     */
    private ClassLoader getBeanLoader() throws Exception {
        if (beanLoader == null) {
            Vector urls = new Vector();
            StringTokenizer entries = new StringTokenizer(settings.getProperty("bean.classpath", ""), ",");
            while (entries.hasMoreTokens()) {
                File entry = new File(entries.nextToken().trim());
                if (entry.exists())
                    urls.addElement(entry.toURI().toURL());
            }
            URL[] array = new URL[urls.size()];
            urls.copyInto(array);
            beanLoader = array.length == 0 ? MobileServerHost.class.getClassLoader()
                    : new URLClassLoader(array, MobileServerHost.class.getClassLoader());
        }
        return beanLoader;
    }

    /**
     * Reads only the JDK types the protocol allows.
     */
    private static class JDKObjectInputStream extends ObjectInputStream {

        private static final String[] ALLOWED = {"java.util.Hashtable", "java.util.Vector", "java.lang.String",
                "java.lang.Boolean", "java.util.Date", "java.lang.Number", "java.lang.Integer", "java.lang.Long",
                "java.lang.Double", "[Ljava.lang.Object;"};

        JDKObjectInputStream(InputStream in) throws IOException {
            super(in);
        }

        protected Class resolveClass(ObjectStreamClass description) throws IOException, ClassNotFoundException {
            for (int i = 0; i < ALLOWED.length; i++)
                if (ALLOWED[i].equals(description.getName()))
                    return super.resolveClass(description);
            throw new InvalidClassException(description.getName(), "not a protocol type");
        }
    }
}
