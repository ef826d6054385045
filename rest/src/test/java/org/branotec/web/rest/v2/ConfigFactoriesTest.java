/*
 * Starts the web app once, then works on the notification and destination-path factories the same
 * way. Each test saves an entry, edits the written XML file directly, reloads, and checks both the
 * edit and the untouched fields, then removes entries and reloads to check that the removals were
 * written to the file.
 */
package org.branotec.web.rest.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;

import org.branotec.netmgt.config.DestinationPathFactory;
import org.branotec.netmgt.config.NotificationFactory;
import org.branotec.netmgt.config.destinationPaths.Escalate;
import org.branotec.netmgt.config.destinationPaths.Target;
import org.branotec.netmgt.config.notifications.Notification;
import org.junit.BeforeClass;
import org.junit.Test;

/** The factories write every change to their file and read the file back on reload. */
public class ConfigFactoriesTest {

    @BeforeClass
    public static void startWebApp() throws Exception {
        WebAppServer.start();
    }

    private static void edit(String name, String from, String to) throws Exception {
        Path file = WebAppServer.home().resolve("etc").resolve(name);
        // A plain text replace on the saved file; if the text is not found, the file stays
        // unchanged and the assert after the reload fails.
        Files.writeString(file, Files.readString(file).replace(from, to));
    }

    @Test
    public void notificationsRoundTrip() throws Exception {
        NotificationFactory factory = NotificationFactory.getInstance();
        Notification notice = new Notification();
        notice.setName("Trip");
        notice.setUei("uei.branotec.org/nodes/nodeUp");
        notice.setTextMessage("up");
        notice.setStatus("on");
        factory.replaceNotification("Trip", notice);
        // Only the file changes here, so reading "edited" after the reload shows that reload
        // rereads the file instead of keeping the cached entry.
        edit("notifications.xml", "<text-message>up</", "<text-message>edited</");
        factory.reload();
        Notification read = factory.getNotification("Trip");
        assertEquals("edited", read.getTextMessage());
        assertEquals("uei.branotec.org/nodes/nodeUp", read.getUei());
        // No subject was set, so after the round trip the subject must still be absent.
        assertEquals(false, read.getSubject().isPresent());

        factory.updateStatus("Trip", "off");
        // Both changes are made before the reload, so the status read afterwards and the null for
        // "Node up" show that each change reached the file.
        factory.removeNotification("Node up");
        factory.reload();
        assertEquals("off", factory.getNotification("Trip").getStatus());
        assertNull(factory.getNotification("Node up"));
        // Removes the test entry, so the file no longer holds "Trip" for later tests.
        factory.removeNotification("Trip");
    }

    @Test
    public void pathsRoundTrip() throws Exception {
        DestinationPathFactory factory = DestinationPathFactory.getInstance();
        org.branotec.netmgt.config.destinationPaths.Path path = new org.branotec.netmgt.config.destinationPaths.Path();
        path.setName("Trip");
        Escalate escalate = new Escalate();
        escalate.setDelay("5m");
        Target target = new Target();
        target.setName("operator");
        target.setCommand("email");
        escalate.addTarget(target);
        path.addEscalate(escalate);
        factory.replacePath("Trip", path);
        // Changes only the escalation delay in the file; the reload must pick it up while keeping
        // the target that was saved with it.
        edit("destinationPaths.xml", "delay=\"5m\"", "delay=\"7m\"");
        factory.reload();
        org.branotec.netmgt.config.destinationPaths.Path read = factory.getPaths().get("Trip");
        // An initial delay was never set, so it must stay absent after being written and read
        // back.
        assertEquals(false, read.getInitialDelay().isPresent());
        assertEquals("7m", read.getEscalates().get(0).getDelay());
        assertEquals("operator", read.getEscalates().get(0).getTargets().get(0).getName());
        factory.removePath("Trip");
        factory.reload();
        assertNull(factory.getPaths().get("Trip"));
    }
}
