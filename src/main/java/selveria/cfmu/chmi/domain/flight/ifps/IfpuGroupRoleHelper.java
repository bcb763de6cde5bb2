package selveria.cfmu.chmi.domain.flight.ifps;

import selveria.cfmu.cua.domain.flight.ifps.IfpuGroupRole;

/**
 * Texts of the roles an IFPU group has in the role management window.
 */
public final class IfpuGroupRoleHelper {

    private IfpuGroupRoleHelper() {
    }

    /**
     * @return "Primary" or "Backup", "" for no role
     */
    public static String getDescription(IfpuGroupRole role) {
        if (role == null) {
            return "";
        }
        switch (role) {
        case PRIMARY:
            return "Primary";
        case BACKUP:
            return "Backup";
        default:
            return role.name();
        }
    }
}
