// Stand-in for the flight-plan server interface's data type MessageErrorFlag: an IFP indicator
// the operator can set on a message.
package selveria.cfmu.cua.domain.flight.ifps;

public enum MessageErrorFlag {
    ERROUTE, ERRLEVEL, ERREOBT, NON833, NONRVSM, RVSMVIOLATION
}
