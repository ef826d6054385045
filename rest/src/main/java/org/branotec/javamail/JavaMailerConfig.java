/*
 * Reads and writes the mail properties file through ConfigFiles. The file is opened anew on each
 * call, so edits made on disk show up at the next read.
 */
package org.branotec.javamail;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.branotec.netmgt.config.ConfigFiles;

/**
 * The mail settings in etc/javamail-configuration.properties, read on each call.
 */
public abstract class JavaMailerConfig {

    private static final String FILE = "javamail-configuration.properties";

    /**
     * Both methods lock the class, so a read never overlaps a save. A missing file surfaces as an
     * IOException from Files.newInputStream.
     */
    public static synchronized Properties getProperties() throws IOException {
        Properties properties = new Properties();
        try (InputStream in = Files.newInputStream(ConfigFiles.get(FILE).toPath())) {
            properties.load(in);
        }
        return properties;
    }

    public static synchronized void saveProperties(Properties properties) throws IOException {
        // Files.newOutputStream truncates the file first, so the file afterward holds only the
        // given properties, headed by the comment line.
        try (OutputStream out = Files.newOutputStream(ConfigFiles.get(FILE).toPath())) {
            properties.store(out, "Mail settings for notifications sent by e-mail.");
        }
    }
}
