// Stand-in for the ATFCM application's flight query data type TrafficKind: which traffic a query
// covers (TD: the traffic demand).
package selveria.cfmu.cua.domain.atfcm;

public enum TrafficKind {
    TD
}
