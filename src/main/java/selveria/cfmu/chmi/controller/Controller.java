package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.IProcedureStatusListener;

/**
 * What every controller offers: its name, its state and its life cycle (see AbstractController).
 */
public interface Controller {

    String getName();

    ControllerState getState();

    void start(IProcedureStatusListener listener);

    void prepareShutdown(IProcedureStatusListener listener);

    void shutdown();
}
