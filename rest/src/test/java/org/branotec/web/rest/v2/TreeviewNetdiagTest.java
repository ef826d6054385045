/*
 * Checks that a facility's network diagram posted to netdiag is stored and then served back by
 * diagjson, using Depot (4013).
 */
package org.branotec.web.rest.v2;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

public class TreeviewNetdiagTest {

    @Test
    public void storesTheDiagramOfAFacilityAndAnswersIt() throws Exception {
        TreeViewData.insert();
        // The diagrams live in configs/ under the working folder, one file a facility name.
        Path file = Files.createDirectories(Paths.get("configs")).resolve("Depot.json");
        // Removing the file first means diagjson sees no diagram and answers 204.
        Files.deleteIfExists(file);
        try {
            assertEquals(204, WebAppServer.get("treeview/diagjson/4013").statusCode());
            // The body is stored as parsed JSON, not as the raw text, so the newline in it is gone
            // when it is read back.
            assertEquals(200, WebAppServer.call("POST", "treeview/netdiag/4013", "admin", "text/plain", "{\"a\":\n1}").statusCode());
            assertEquals("{\"a\":1}", TreeViewData.body("diagjson/4013"));
            // A second post replaces the first diagram rather than merging with it.
            assertEquals(200, WebAppServer.post("treeview/netdiag/4013", "admin", "{\"b\":2}").statusCode());
            assertEquals("{\"b\":2}", TreeViewData.body("diagjson/4013"));
        } finally {
            // The file is removed even when an assertion fails, so no diagram is left in the
            // working folder.
            Files.deleteIfExists(file);
        }
    }
}
