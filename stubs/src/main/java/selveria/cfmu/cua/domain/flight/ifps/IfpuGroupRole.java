// Stand-in for the flight-plan server interface's data type IfpuGroupRole: the role an IFPU
// holds for a group.
package selveria.cfmu.cua.domain.flight.ifps;

public enum IfpuGroupRole {
    PRIMARY, BACKUP
}
