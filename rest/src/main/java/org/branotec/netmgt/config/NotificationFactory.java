/*
 * Keeps the notifications in memory, keyed by name and in file order, and writes the whole set
 * back after every change. One shared instance is created lazily by init or getInstance and filled
 * by reload. Every read and change locks the instance, so a change and its save complete before
 * the next call sees the map.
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

import org.branotec.netmgt.config.notifications.Notification;

/**
 * The notifications of etc/notifications.xml, read at init() or first use and written back on
 * every change.
 */
public final class NotificationFactory {

    private static final String FILE = "notifications.xml";

    private static NotificationFactory instance;

    /**
     * Replacing an existing name keeps its position; new names go last.
     */
    private final Map<String, Notification> m_notifications = new LinkedHashMap<>();

    private NotificationFactory() throws IOException {
        reload();
    }

    public static synchronized void init() throws IOException {
        if (instance == null) {
            instance = new NotificationFactory();
        }
    }

    public static synchronized NotificationFactory getInstance() throws IOException {
        init();
        return instance;
    }

    /**
     * The file is read before clear, so a read that fails leaves the current map untouched.
     */
    public synchronized void reload() throws IOException {
        Notifications file = ConfigFiles.read(FILE, Notifications.class);
        m_notifications.clear();
        for (Notification notification : file.notifications) {
            // A later notification with the same name overwrites an earlier one in place.
            m_notifications.put(notification.getName(), notification);
        }
    }

    public synchronized Map<String, Notification> getNotifications() {
        // Returns a copy of the map, but the Notification objects are shared. A change made to one
        // directly is not on disk until a later save.
        return new LinkedHashMap<>(m_notifications);
    }

    public synchronized Notification getNotification(String name) {
        // Returns the stored object itself, or null for an unknown name.
        return m_notifications.get(name);
    }

    public synchronized void replaceNotification(String name, Notification notification) throws IOException {
        m_notifications.put(name, notification);
        save();
    }

    /**
     * Unlike replace and remove, an unknown name is rejected with IllegalArgumentException and the
     * file is left as it was. The status text is stored as given.
     */
    public synchronized void updateStatus(String name, String status) throws IOException {
        Notification notification = m_notifications.get(name);
        if (notification == null) {
            throw new IllegalArgumentException("No notification named " + name);
        }
        notification.setStatus(status);
        save();
    }

    public synchronized void removeNotification(String name) throws IOException {
        // An unknown name changes nothing in the map, but the file is still rewritten.
        m_notifications.remove(name);
        save();
    }

    private void save() throws IOException {
        Notifications file = new Notifications();
        file.notifications.addAll(m_notifications.values());
        // If the write fails, the map already holds the change, so memory and file differ until
        // the next reload.
        ConfigFiles.write(FILE, file);
    }

    /** The root element of the file. */
    @XmlRootElement(name = "notifications")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Notifications {
        @XmlElement(name = "notification")
        private List<Notification> notifications = new ArrayList<>();
    }
}
