package selveria.cfmu.chmi.controller;

/**
 * An FPL application (IFPS or IFPU-V).
 */
public interface FPLApplicationController extends Controller, FPLApplicationControllerStub {

    String getSessionId();
}
