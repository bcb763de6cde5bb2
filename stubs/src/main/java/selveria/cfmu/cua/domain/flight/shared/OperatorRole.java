// Stand-in for the flight-plan server interface's data type OperatorRole.
package selveria.cfmu.cua.domain.flight.shared;

public enum OperatorRole {
    CSO, OPERATOR, SUPERVISOR, TESTER
}
