/*
 * Checks FlightAccessManager against user profiles built from sets of right strings. An exact
 * right prefixed by its server grants only that right on that server. "RPL.*" grants the RPL
 * server's rights but not RCAT's, and "*" also grants an IFPS alerts right.
 */
package selveria.cfmu.chmi.access;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.cua.signin.UserProfile;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class FlightAccessManagerTest {

    /**
     * Builds a manager for a profile named "tester" that holds exactly the given rights; duplicate
     * strings collapse in the set.
     */
    private static FlightAccessManager managerWith(String... rights) {
        return new FlightAccessManager(new UserProfile("tester", new HashSet<String>(Arrays.asList(rights))));
    }

    @Test
    public void rightAbsentFromTheProfileIsRefused() {
        FlightAccessManager manager = managerWith("IFPS.EfpmAccess");
        assertTrue(manager.hasAccessTo_EfpmAccess(FPServer.IFPS));
        assertFalse(manager.hasAccessTo_EfpmAccess(FPServer.IFPUV));
        assertFalse(manager.hasAccessTo_EfpmUpdate(FPServer.IFPS));
        assertFalse(manager.hasAccessTo_FlightManagement());
        // One IFPS right is enough for hasAnyAccessToFlight, while flight management and the RPL
        // server stay refused.
        assertTrue(manager.hasAnyAccessToFlight());
        assertFalse(manager.hasAnyAccessToRpl(RPLServer.RPL));
    }

    @Test
    public void wildcardsGrantAServersRightsOrAll() {
        FlightAccessManager rplOnly = managerWith("RPL.*");
        assertTrue(rplOnly.hasAccessTo_BulkAccess(RPLServer.RPL));
        assertFalse(rplOnly.hasAccessTo_BulkAccess(RPLServer.RCAT));
        // An RPL wildcard alone does not count as flight access.
        assertFalse(rplOnly.hasAnyAccessToFlight());

        assertTrue(managerWith("*").hasAccessTo_ifps_AlertsAccess());
    }
}
