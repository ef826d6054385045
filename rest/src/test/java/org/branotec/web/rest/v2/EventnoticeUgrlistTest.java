/*
 * Checks that eventnotice/ugrlist returns user names and group names as two JSON arrays; comparing
 * each array's toString checks content and order in one assertion.
 */
package org.branotec.web.rest.v2;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;

public class EventnoticeUgrlistTest {

    @BeforeClass
    public static void startWebApp() throws Exception {
        WebAppServer.start();
    }

    @Test
    public void listsUsersAndGroups() throws Exception {
        JSONObject lists = new JSONObject(WebAppServer.get("eventnotice/ugrlist").body());
        assertEquals("[\"admin\",\"operator\"]", lists.getJSONArray("users").toString());
        assertEquals("[\"Admin\",\"Operators\"]", lists.getJSONArray("groups").toString());
    }
}
