// Stand-in for the ATFCM application's flight query data type CountOption: whether a query only
// counts the flights (Y) or lists them (N).
package selveria.cfmu.cua.domain.atfcm;

public enum CountOption {
    Y, N
}
