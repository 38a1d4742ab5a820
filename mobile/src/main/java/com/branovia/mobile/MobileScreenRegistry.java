package com.branovia.mobile;

import com.branovia.mobile.ui.MobileUIControlData;
import com.branovia.mobile.ui.res.ControlData;
import com.branovia.mobile.ui.res.pp.UIUtil;

import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The screens of the running application, read from its screen resource
 * /screens/&lt;APPNAME&gt;.xml. Each element is a control definition: its tag a registered control
 * name, its attributes those of AttributeNameConstants. A screen is a definition with an id directly
 * under the root, or under a page group there; an include element adds the screens of another
 * resource.
 */
public class MobileScreenRegistry {

    public static String screensLocation = "/screens/";

    private static MobileScreenRegistry instance = null;

    /**
     * Maps a screen id to its definition. The first definition registered with an id keeps that
     * id.
     */
    private Hashtable screens = new Hashtable();

    /**
     * A MobileApplicationException from load, such as a missing resource, passes through
     * unchanged. Any other failure, such as a parse error, is wrapped as noscreens.
     */
    private MobileScreenRegistry(String appName) throws MobileApplicationException {
        try {
            load(screensLocation + appName + ".xml");
        } catch (MobileApplicationException e) {
            throw e;
        } catch (Exception e) {
            throw new MobileApplicationException("noscreens", e);
        }
    }

    // An <include resource="/screens/..."/> element adds the screens of that resource.
    private void load(String resource) throws Exception {
        InputStream in = MobileScreenRegistry.class.getResourceAsStream(resource);
        // A missing resource, including one named by an include, fails the whole registry.
        if (in == null)
            throw new MobileApplicationException("noscreens", new Object[] {resource});
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        in.close();
        NodeList nodes = root.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (!(nodes.item(i) instanceof Element))
                continue;
            if (((Element) nodes.item(i)).getTagName().equals("include")) {
                // Includes load where they appear. Screens read before an include win on equal
                // ids, and the included screens win over later ones.
                load(((Element) nodes.item(i)).getAttribute("resource"));
                continue;
            }
            MobileUIControlData screen = read((Element) nodes.item(i), null);
            register(screen);
            // Only a top-level element and its direct children are registered. Deeper elements
            // exist only inside their screen's definition.
            for (int j = 0; j < screen.getChildren().size(); j++)
                register((MobileUIControlData) screen.getChildren().elementAt(j));
        }
    }

    public static synchronized MobileScreenRegistry getInstance() throws MobileApplicationException {
        // Built once, from the app name at the first call. Later calls get the same screens.
        if (instance == null)
            instance = new MobileScreenRegistry(UIUtil.getApplication().getAppName());
        return instance;
    }

    private void register(MobileUIControlData screen) {
        // Definitions without an id are not registered, and a later duplicate id is ignored.
        if (screen.getValue("id") != null && screens.get(screen.getValue("id")) == null)
            screens.put(screen.getValue("id"), screen);
    }

    /**
     * Copies every attribute into the control data and reads child elements recursively. Text and
     * comment nodes are skipped.
     */
    private static MobileUIControlData read(Element element, ControlData parent) {
        MobileUIControlData data = new MobileUIControlData(element.getTagName(), parent);
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            data.putValue(attribute.getNodeName(), attribute.getNodeValue());
        }
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++)
            if (nodes.item(i) instanceof Element)
                data.getChildren().addElement(read((Element) nodes.item(i), data));
        return data;
    }

    /**
     * The definition of the screen with that id, or null.
     */
    public ControlData getScreenData(String screenId) {
        return (ControlData) screens.get(screenId);
    }
}
