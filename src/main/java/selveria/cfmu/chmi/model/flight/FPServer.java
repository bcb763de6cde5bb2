package selveria.cfmu.chmi.model.flight;

/**
 * The flight-plan servers the FPL application works with.
 */
public enum FPServer {
    IFPS,
    IFPUV
}
