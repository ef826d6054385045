package org.branotec.core.resource;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Properties;

import org.branotec.netmgt.config.ConfigFiles;

/**
 * Maps the names the node views save settings under ("group_key") to the radio's configuration
 * keys, from etc/uci-mapping.properties under branotec.home (read on first use).
 */
public final class UCIMapping {

    private static Properties s_mapping;

    private UCIMapping() {
    }

    /** The configuration key, or null when the name has none. */
    public static synchronized String getProperty(String name) {
        if (s_mapping == null) {
            Properties mapping = new Properties();
            try (Reader in = Files.newBufferedReader(ConfigFiles.get("uci-mapping.properties").toPath())) {
                mapping.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            s_mapping = mapping;
        }
        return s_mapping.getProperty(name);
    }
}
