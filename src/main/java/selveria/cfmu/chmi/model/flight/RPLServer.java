package selveria.cfmu.chmi.model.flight;

/**
 * The repetitive flight-plan servers the RPL application works with.
 */
public enum RPLServer {
    RPL,
    RCAT
}
