/*
 * Answers the desktop's permission checks from the set of right names in a user profile. Each
 * public check builds one right name and passes it to isGranted, which accepts an exact match, the
 * "*" right, or a "SERVER.*" right covering the part before the first dot. The checks of whole
 * servers (hasAnyAccessToFlight, hasAnyAccessToRpl) go through isAnyGranted instead, which accepts
 * "*" or any right beginning with the server name and a dot. The manager keeps no other state, so
 * its answers change only if the rights set itself does.
 */
package selveria.cfmu.chmi.access;

import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.cua.signin.UserProfile;

import java.util.Set;

/**
 * Answers whether the signed-in user may do something, from the rights of the user's profile.
 * Each check reads one right: "SERVER.Name" for the checks of a server (hasAccessTo_EfpmAccess(IFPS)
 * reads "IFPS.EfpmAccess", hasAccessTo_ifps_AlertsAccess() reads "IFPS.AlertsAccess",
 * hasAccessTo_ifpuv_ActivityLogAccess() reads "IFPUV.ActivityLogAccess"), the plain name for the
 * others ("FlightManagement", "FrozenTime"). A right is also granted by "SERVER.*" for the rights
 * of that server, and by "*" for all.
 */
public class FlightAccessManager {

    /**
     * The set from the profile given to the constructor; a later sign-in through ChmiAccess
     * replaces that class's profile, not this set, so a new manager is needed to see the new
     * user's rights.
     */
    private final Set<String> rights;

    public FlightAccessManager(UserProfile profile) {
        this.rights = profile.getRights();
    }

    private boolean isGranted(String right) {
        // "*" grants every right, whatever its form.
        if (rights.contains("*") || rights.contains(right)) {
            return true;
        }
        // For "IFPS.EfpmUpdate", dot is 4 and the prefix checked is "IFPS.*"; for
        // "FlightManagement" dot is -1, so only an exact match or "*" can grant it, and dot > 0
        // also leaves out a right that starts with a dot.
        int dot = right.indexOf('.');
        return dot > 0 && rights.contains(right.substring(0, dot + 1) + "*");
    }

    /**
     * True when the user holds at least one right of the server; an empty rights set gives false.
     */
    private boolean isAnyGranted(String server) {
        if (rights.contains("*")) {
            return true;
        }
        for (String right : rights) {
            // Appending the dot keeps "IFPS" from matching a right such as "IFPSX.Name", and a
            // "IFPS.*" right also passes here since it starts with "IFPS.".
            if (right.startsWith(server + ".")) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return whether any right of IFPS or IFPU-V is granted
     */
    public boolean hasAnyAccessToFlight() {
        // Tries each FPServer constant in declaration order and stops at the first one with any
        // right, so the result is false only when none has any.
        for (FPServer server : FPServer.values()) {
            if (isAnyGranted(server.name())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return whether any right of the RPL server is granted
     */
    public boolean hasAnyAccessToRpl(RPLServer server) {
        // Unlike hasAnyAccessToFlight, this asks about the single server passed in.
        return isAnyGranted(server.name());
    }

    /**
     * The right is the enum constant's name, a dot, then the action, so the same check serves each
     * FPServer; a "SERVER.*" right grants it for that server only.
     */
    public boolean hasAccessTo_EfpmAccess(FPServer server) {
        return isGranted(server.name() + ".EfpmAccess");
    }

    public boolean hasAccessTo_EfpmBasicAccess(FPServer server) {
        return isGranted(server.name() + ".EfpmBasicAccess");
    }

    public boolean hasAccessTo_EfpmUpdate(FPServer server) {
        return isGranted(server.name() + ".EfpmUpdate");
    }

    public boolean hasAccessTo_FlightProfilesAccess(FPServer server) {
        return isGranted(server.name() + ".FlightProfilesAccess");
    }

    public boolean hasAccessTo_TransmitAccess(FPServer server) {
        return isGranted(server.name() + ".TransmitAccess");
    }

    public boolean hasAccessTo_SystemInformationAccess(FPServer server) {
        return isGranted(server.name() + ".SystemInformationAccess");
    }

    /**
     * The RPLServer checks build their names the same way, from the RPLServer constant's name.
     */
    public boolean hasAccessTo_ActivityLogAccess(RPLServer server) {
        return isGranted(server.name() + ".ActivityLogAccess");
    }

    public boolean hasAccessTo_AlertAccess(RPLServer server) {
        return isGranted(server.name() + ".AlertAccess");
    }

    public boolean hasAccessTo_AoroWarningsAccess(RPLServer server) {
        return isGranted(server.name() + ".AoroWarningsAccess");
    }

    public boolean hasAccessTo_AoroWarningsManagement(RPLServer server) {
        return isGranted(server.name() + ".AoroWarningsManagement");
    }

    public boolean hasAccessTo_BulkAccess(RPLServer server) {
        return isGranted(server.name() + ".BulkAccess");
    }

    public boolean hasAccessTo_BulkManagement(RPLServer server) {
        return isGranted(server.name() + ".BulkManagement");
    }

    public boolean hasAccessTo_EnvChangeAccess(RPLServer server) {
        return isGranted(server.name() + ".EnvChangeAccess");
    }

    public boolean hasAccessTo_EnvChangeManagement(RPLServer server) {
        return isGranted(server.name() + ".EnvChangeManagement");
    }

    public boolean hasAccessTo_ProfilesAccess(RPLServer server) {
        return isGranted(server.name() + ".ProfilesAccess");
    }

    public boolean hasAccessTo_ReprocessorManagement(RPLServer server) {
        return isGranted(server.name() + ".ReprocessorManagement");
    }

    public boolean hasAccessTo_RplsAccess(RPLServer server) {
        return isGranted(server.name() + ".RplsAccess");
    }

    public boolean hasAccessTo_RplsManagement(RPLServer server) {
        return isGranted(server.name() + ".RplsManagement");
    }

    public boolean hasAccessTo_SubmissionsAccess(RPLServer server) {
        return isGranted(server.name() + ".SubmissionsAccess");
    }

    public boolean hasAccessTo_SubmissionsManagement(RPLServer server) {
        return isGranted(server.name() + ".SubmissionsManagement");
    }

    public boolean hasAccessTo_SuspensionMeasureAccess(RPLServer server) {
        return isGranted(server.name() + ".SuspensionMeasureAccess");
    }

    public boolean hasAccessTo_SuspensionMeasureManagement(RPLServer server) {
        return isGranted(server.name() + ".SuspensionMeasureManagement");
    }

    /**
     * Overloads the FPServer check of the same name; which one runs depends on the type of the
     * argument, and both read "SERVER.SystemInformationAccess" for the constant given.
     */
    public boolean hasAccessTo_SystemInformationAccess(RPLServer server) {
        return isGranted(server.name() + ".SystemInformationAccess");
    }

    public boolean hasAccessTo_SystemInformationManagement(RPLServer server) {
        return isGranted(server.name() + ".SystemInformationManagement");
    }

    /**
     * These checks fix the server part as "IFPS", so "IFPS.*" or "*" also grants each of them.
     */
    public boolean hasAccessTo_ifps_AlertsAccess() {
        return isGranted("IFPS.AlertsAccess");
    }

    public boolean hasAccessTo_ifps_DeleteFpdAccess() {
        return isGranted("IFPS.DeleteFpdAccess");
    }

    public boolean hasAccessTo_ifps_ErrorCatalogManagement() {
        return isGranted("IFPS.ErrorCatalogManagement");
    }

    public boolean hasAccessTo_ifps_GetInvalidCountAccess() {
        return isGranted("IFPS.GetInvalidCountAccess");
    }

    public boolean hasAccessTo_ifps_IfpuRoleAccess() {
        return isGranted("IFPS.IfpuRoleAccess");
    }

    public boolean hasAccessTo_ifps_IfpuRoleUpdate() {
        return isGranted("IFPS.IfpuRoleUpdate");
    }

    public boolean hasAccessTo_ifps_LocksManagementAccess() {
        return isGranted("IFPS.LocksManagementAccess");
    }

    public boolean hasAccessTo_ifps_LocksManagementRemove() {
        return isGranted("IFPS.LocksManagementRemove");
    }

    public boolean hasAccessTo_ifps_LocksManagementRemoveInactive() {
        return isGranted("IFPS.LocksManagementRemoveInactive");
    }

    public boolean hasAccessTo_ifps_MessageMonitoring() {
        return isGranted("IFPS.MessageMonitoring");
    }

    public boolean hasAccessTo_ifps_SystemLogsAccess() {
        return isGranted("IFPS.SystemLogsAccess");
    }

    public boolean hasAccessTo_ifps_SystemParametersAccess() {
        return isGranted("IFPS.SystemParametersAccess");
    }

    /**
     * Fixed to the "IFPUV" prefix; an "IFPS.*" right does not grant it.
     */
    public boolean hasAccessTo_ifpuv_ActivityLogAccess() {
        return isGranted("IFPUV.ActivityLogAccess");
    }

    public boolean hasAccessTo_ifpuv_ErrorCatalogManagement() {
        return isGranted("IFPUV.ErrorCatalogManagement");
    }

    /**
     * A name with no dot, so no server-wide right grants it; only this exact right or "*" does.
     */
    public boolean hasAccessTo_FlightManagement() {
        return isGranted("FlightManagement");
    }

    public boolean hasAccessTo_FrozenTime() {
        return isGranted("FrozenTime");
    }
}
