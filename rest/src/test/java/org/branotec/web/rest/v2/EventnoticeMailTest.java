/*
 * Checks the mail-settings routes: the current settings are read as JSON, changed ones are posted
 * back, and the result is confirmed in the route's answer and in
 * etc/javamail-configuration.properties. The second test shows that fields absent from an update
 * keep their stored values, and that an unusable config file turns an update into a 500.
 */
package org.branotec.web.rest.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class EventnoticeMailTest {

    @BeforeClass
    public static void startWebApp() throws Exception {
        WebAppServer.start();
    }

    @Test
    public void readsAndUpdatesTheMailSettings() throws Exception {
        JSONObject mail = new JSONObject(WebAppServer.get("eventnotice/mail").body());
        assertEquals("25", mail.getString("smtpPort"));
        // The settings just read are posted back with three changes, so every other field is sent
        // with its current value.
        mail.put("mailHost", "mail.example.org").put("smtpPort", "587").put("tlsEnable", "true");
        assertEquals(200, WebAppServer.post("eventnotice/mail/update", "admin", mail.toString()).statusCode());
        assertEquals("admin: Attempt is being made to make changes to Mail configuration", WebAppServer.lastAudit());

        JSONObject saved = new JSONObject(WebAppServer.get("eventnotice/mail").body());
        assertEquals("mail.example.org", saved.getString("mailHost"));
        assertEquals("587", saved.getString("smtpPort"));
        // fromAddress was not changed and keeps its earlier value.
        assertEquals("branotec@localhost", saved.getString("fromAddress"));
        String file = Files.readString(WebAppServer.home().resolve("etc/javamail-configuration.properties"));
        // tlsEnable is written to the properties file under the starttls.enable key.
        assertTrue(file.contains("org.branotec.core.utils.starttls.enable=true"));
    }

    @Test
    public void anUnsetSettingKeepsItsValueAndAnUnreadableFileIsAnError() throws Throwable {
        // Two updates that differ only in case show the password is stored exactly as sent, with
        // the second overwriting the first.
        assertEquals(200, WebAppServer.post("eventnotice/mail/update", "admin", "{\"authPwd\":\"Secret\"}").statusCode());
        assertEquals(200, WebAppServer.post("eventnotice/mail/update", "admin", "{\"authPwd\":\"secret\"}").statusCode());
        JSONObject saved = new JSONObject(WebAppServer.get("eventnotice/mail").body());
        assertEquals("secret", saved.getString("authPwd"));
        // fromAddress was in neither body, so it is unchanged.
        assertEquals("branotec@localhost", saved.getString("fromAddress"));

        // While the named file is unusable, the update must fail with 500 rather than report
        // success.
        WebAppServer.withUnusableConfig("javamail-configuration.properties", () ->
                assertEquals(500, WebAppServer.post("eventnotice/mail/update", "admin", "{\"mailHost\":\"x\"}").statusCode()));
    }
}
