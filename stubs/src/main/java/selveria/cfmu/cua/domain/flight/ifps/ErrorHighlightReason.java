// Stand-in for the flight-plan server interface's data type ErrorHighlightReason: why an error
// line is highlighted (an AIRAC change of its EOBD/ELT, or another anomaly).
package selveria.cfmu.cua.domain.flight.ifps;

public enum ErrorHighlightReason {
    NoHighlight, ELTAirac, EOBDTAirac, Anomaly
}
