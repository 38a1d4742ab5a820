/*
 * Loads and caches the mobile object descriptions of each application from XML resources on the
 * class path. getMobileMboInfo looks up the application's table and builds it on first use through
 * loadMetadata. load parses a resource, reads each include first, and puts one MobileMboInfo per
 * mbo element under its name; loadMetadata then links each object to its parent as a dependent.
 * The tables sit in a shared static Hashtable that is reached only through the synchronized
 * lookup.
 */
package com.branovia.mobile.mbo;

import com.branovia.mobile.MobileApplicationException;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the mobile objects of an application from its metadata resource,
 * /metadata/&lt;APPNAME&gt;.xml:
 * <pre>
 * &lt;mobilembos&gt;
 *   &lt;mbo name="WORKORDER" description="Work Orders" workset="true"&gt;
 *     &lt;attribute name="STATUSDATE" type="11"/&gt; ...
 *   &lt;mbo name="WOTASKS" parent="WORKORDER" ...&gt;
 * </pre>
 * An mbo element may also have localworkset="true" or localworksetupload="true"; an attribute's
 * type is one of MobileMboAttributeInfo's data types, a string when it has none. An include element
 * adds the objects of another resource.
 */
public class MobileMboUtil {

    /**
     * Prefix of every resource path: app WOTRACK reads /metadata/WOTRACK.xml. A change reaches
     * only applications not cached yet.
     */
    public static String metadataLocation = "/metadata/";

    private static Hashtable applications = new Hashtable();

    public static synchronized MobileMboInfo getMobileMboInfo(String appName, String mboName) throws MobileApplicationException {
        Hashtable infos = (Hashtable) applications.get(appName);
        // A failed load throws before the put, so nothing is cached and the next call tries again.
        if (infos == null) {
            infos = loadMetadata(appName);
            applications.put(appName, infos);
        }
        MobileMboInfo info = (MobileMboInfo) infos.get(mboName);
        if (info == null)
            throw new MobileApplicationException("unknownmbo", new Object[] {mboName});
        return info;
    }

    private static Hashtable loadMetadata(String appName) throws MobileApplicationException {
        Hashtable infos = new Hashtable();
        try {
            load(metadataLocation + appName + ".xml", infos);
            // Dependents are linked only after every resource is read, so a child may come before
            // its parent or from an include; a parent name with no entry is skipped.
            for (Enumeration e = infos.elements(); e.hasMoreElements();) {
                MobileMboInfo info = (MobileMboInfo) e.nextElement();
                if (info.getParent() != null && infos.get(info.getParent()) != null)
                    ((MobileMboInfo) infos.get(info.getParent())).addDependent(info.getName());
            }
        } catch (MobileApplicationException e) {
            // Errors already in the application's form, such as a missing resource, pass through
            // as they are; parse, I/O and number errors become nometadata.
            throw e;
        } catch (Exception e) {
            throw new MobileApplicationException("nometadata", e);
        }
        return infos;
    }

    // An <include resource="/metadata/..."/> element adds the objects of that resource.
    private static void load(String resource, Hashtable infos) throws Exception {
        InputStream in = MobileMboUtil.class.getResourceAsStream(resource);
        if (in == null)
            throw new MobileApplicationException("nometadata", new Object[] {resource});
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        in.close();
        NodeList includes = root.getElementsByTagName("include");
        // Included resources are read before this one's mbo elements, so an object here with the
        // same name replaces the included one.
        for (int i = 0; i < includes.getLength(); i++)
            load(((Element) includes.item(i)).getAttribute("resource"), infos);
        NodeList mbos = root.getElementsByTagName("mbo");
        for (int i = 0; i < mbos.getLength(); i++) {
            Element mbo = (Element) mbos.item(i);
            String parent = mbo.getAttribute("parent");
            // A missing parent attribute reads as an empty string and becomes null; each flag is
            // true only for the exact text true.
            MobileMboInfo info = new MobileMboInfo(mbo.getAttribute("name"), mbo.getAttribute("description"),
                    parent.length() > 0 ? parent : null, "true".equals(mbo.getAttribute("workset")),
                    "true".equals(mbo.getAttribute("localworkset")),
                    "true".equals(mbo.getAttribute("localworksetupload")));
            NodeList attributes = mbo.getElementsByTagName("attribute");
            for (int j = 0; j < attributes.getLength(); j++) {
                Element attribute = (Element) attributes.item(j);
                String type = attribute.getAttribute("type");
                // type="11" parses to 11; a missing type gives STRING, and a non-numeric one
                // throws NumberFormatException.
                info.addAttributeInfo(new MobileMboAttributeInfo(attribute.getAttribute("name"),
                        type.length() > 0 ? Integer.parseInt(type) : MobileMboAttributeInfo.STRING));
            }
            infos.put(info.getName(), info);
        }
    }
}
