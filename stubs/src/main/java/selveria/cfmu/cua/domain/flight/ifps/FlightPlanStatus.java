// Stand-in for the flight-plan server interface's data type FlightPlanStatus: the state of an
// EFPM (message kept for manual treatment) or of an FPD (accepted flight plan).
package selveria.cfmu.cua.domain.flight.ifps;

public enum FlightPlanStatus {
    EFPMINVALID, EFPMMULTIPLE, EFPMREFERRED, EFPMREJECTED, EFPMDELETED, EFPMDISCARD, EFPMDUPLICATED,
    FPDFILED, FPDOFFBLOCKS, FPDAIRBORNE, FPDSUSPENDED, FPDTACTDELETED, FPDTERMINATED, FPDCLOSE, FPDBACKUP
}
