/*
 * Resolves configuration file names to files in the etc directory under the home folder, then
 * either binds whole documents with JAXB or looks up elements by tag through DOM. The home is
 * resolved again on every call, so a change to the system property takes effect at the next call.
 */
package org.branotec.netmgt.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.xml.bind.DataBindingException;
import javax.xml.bind.JAXB;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The configuration files in ${branotec.home}/etc: branotec.home is the system property of that
 * name, else the default in branotec.properties.
 */
public abstract class ConfigFiles {

    public static File get(String name) throws IOException {
        String home = System.getProperty("branotec.home");
        // When the system property is unset, the classpath defaults are loaded on each call. If
        // that resource is absent, getResourceAsStream returns null and Properties.load throws
        // NullPointerException.
        if (home == null) {
            Properties defaults = new Properties();
            try (InputStream in = ConfigFiles.class.getResourceAsStream("/branotec.properties")) {
                defaults.load(in);
            }
            home = defaults.getProperty("branotec.home");
        }
        // Home /opt/bt and name groups.xml give /opt/bt/etc/groups.xml. If home is still null,
        // File(String, String) treats etc as a relative path on its own.
        return new File(new File(home, "etc"), name);
    }

    static <T> T read(String name, Class<T> type) throws IOException {
        try {
            return JAXB.unmarshal(get(name), type);
        } catch (DataBindingException e) {
            throw new IOException("Could not read " + name, e);
        }
    }

    static void write(String name, Object root) throws IOException {
        try {
            JAXB.marshal(root, get(name));
        } catch (DataBindingException e) {
            throw new IOException("Could not write " + name, e);
        }
    }

    /** The elements of the tag in the file, in document order. */
    public static NodeList elements(String name, String tag) throws IOException {
        try {
            // Builds a fresh parser on each call. getElementsByTagName searches the whole
            // document, so elements with the tag nested at any depth are included.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(get(name)).getElementsByTagName(tag);
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("Could not read " + name, e);
        }
    }
}
