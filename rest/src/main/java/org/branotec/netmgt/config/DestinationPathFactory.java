/*
 * Keeps the destination paths in memory, keyed by name, and loads them with reload. Each replace
 * or remove saves the whole set back to the file. One shared instance is created lazily by init or
 * getInstance, and every public instance method locks it, so a change and its save finish before
 * another call reads the map.
 */
package org.branotec.netmgt.config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.branotec.netmgt.config.destinationPaths.Path;

/**
 * The destination paths of etc/destinationPaths.xml, read at init() or first use and written back
 * on every change.
 */
public final class DestinationPathFactory {

    private static final String FILE = "destinationPaths.xml";

    private static DestinationPathFactory instance;

    /**
     * Insertion order keeps file order, and a replaced entry keeps its position, so a save writes
     * the paths back in the order they were read.
     */
    private final Map<String, Path> m_paths = new LinkedHashMap<>();

    private DestinationPathFactory() throws IOException {
        reload();
    }

    public static synchronized void init() throws IOException {
        if (instance == null) {
            instance = new DestinationPathFactory();
        }
    }

    public static synchronized DestinationPathFactory getInstance() throws IOException {
        init();
        return instance;
    }

    public synchronized void reload() throws IOException {
        DestinationPaths file = ConfigFiles.read(FILE, DestinationPaths.class);
        m_paths.clear();
        // Duplicate names in the file collapse to one entry: the later path wins but stays at the
        // first one's position.
        for (Path path : file.paths) {
            m_paths.put(path.getName(), path);
        }
    }

    public synchronized Map<String, Path> getPaths() {
        // Returns a copy of the map, so it changes only through replacePath or removePath. The
        // Path objects themselves are shared.
        return new LinkedHashMap<>(m_paths);
    }

    public synchronized void replacePath(String name, Path path) throws IOException {
        // The map is keyed by the name argument, while the file stores path.getName(), so after a
        // reload the entry is keyed by the latter.
        m_paths.put(name, path);
        save();
    }

    public synchronized void removePath(String name) throws IOException {
        // Removing an unknown name changes nothing in the map, but the file is still rewritten.
        m_paths.remove(name);
        save();
    }

    private void save() throws IOException {
        DestinationPaths file = new DestinationPaths();
        // The file is rebuilt from the map alone, so nothing in the old file that DestinationPaths
        // does not bind is written back.
        file.paths.addAll(m_paths.values());
        ConfigFiles.write(FILE, file);
    }

    /** The root element of the file. */
    @XmlRootElement(name = "destinationPaths")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class DestinationPaths {
        @XmlElement(name = "path")
        private List<Path> paths = new ArrayList<>();
    }
}
