// Stand-in for the ATFCM application's flight query data type StatusYesNo.
package selveria.cfmu.cua.domain.atfcm;

public enum StatusYesNo {
    Y, N
}
