package org.branotec.netmgt.config;

import java.io.IOException;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Whether the notification daemon sends notifications ("on") or not ("off"): the status in
 * etc/notifd-configuration.xml, read at init() or first use and written back on every change.
 */
public final class NotifdConfigFactory {

    private static final String FILE = "notifd-configuration.xml";

    private static NotifdConfigFactory instance;

    private final NotifdConfiguration m_config;

    private NotifdConfigFactory() throws IOException {
        m_config = ConfigFiles.read(FILE, NotifdConfiguration.class);
    }

    public static synchronized void init() throws IOException {
        if (instance == null) {
            instance = new NotifdConfigFactory();
        }
    }

    public static synchronized NotifdConfigFactory getInstance() throws IOException {
        init();
        return instance;
    }

    /** "On" or "Off". */
    public static String getPrettyStatus() throws IOException {
        return "on".equalsIgnoreCase(getInstance().m_config.status) ? "On" : "Off";
    }

    public void turnNotifdOn() throws IOException {
        setStatus("on");
    }

    public void turnNotifdOff() throws IOException {
        setStatus("off");
    }

    private synchronized void setStatus(String status) throws IOException {
        m_config.status = status;
        ConfigFiles.write(FILE, m_config);
    }

    /** The root element of the file. */
    @XmlRootElement(name = "notifd-configuration")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class NotifdConfiguration {
        @XmlAttribute
        private String status;
    }
}
