package selveria.cfmu.chmi.controller;

import selveria.cfmu.chmi.model.flight.profile.TrajectoryAdapter;

/**
 * The stub of a controller that shows flight profiles: the profile listing task
 * (ListProfileTask) hands it the trajectory to list.
 */
public interface PlotControllerStub {

    /**
     * Shows the trajectory listed by the task taskId.
     */
    void displayTextualProfile(long taskId, TrajectoryAdapter trajectory);

    class Factory {
        public static PlotControllerStub newInstance(PlotControllerStub impl) {
            return ControllerStubFactory.newInstance(PlotControllerStub.class, impl);
        }
    }
}
