// Stand-in for the flight-plan server interface's data type ErrorCategory: the category of an
// error's semantic (its name is shown and filtered on).
package selveria.cfmu.cua.domain.flight.shared;

public enum ErrorCategory {
    EFPM, ASSOCIATION, PROFILE, ROUTE, SYNTAX
}
