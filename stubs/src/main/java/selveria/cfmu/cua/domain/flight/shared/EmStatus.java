// Stand-in for the flight-plan server interface's data type EmStatus: how an error was treated
// by hand (FlightError.getEmStatus).
package selveria.cfmu.cua.domain.flight.shared;

public enum EmStatus {
    ManualReject, ManualIgnore
}
