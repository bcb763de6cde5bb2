/*
 * Lists the callbacks that the environment changes window gets from its tasks: one saved change,
 * lists of deleted changes or deleted change sets, full lists of changes and change sets, and the
 * next AIRAC date. Factory wraps an implementation through ControllerStubFactory.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.flight.rpl.EnvironmentChange;
import selveria.cfmu.cua.domain.flight.rpl.EnvironmentChangeSet;

import java.util.List;

/**
 * What the tasks of the environment changes window call back.
 */
public interface EnvChangeControllerStub {

    void changeSaved(EnvironmentChange change);

    void changesDeleted(List<EnvironmentChange> changes);

    void changeSetsDeleted(List<EnvironmentChangeSet> changeSets);

    void displayChanges(List<EnvironmentChange> changes);

    void displayChangeSets(List<EnvironmentChangeSet> changeSets);

    void setNextAiracDate(DateTime nextAiracDate);

    class Factory {
        /**
         * Passes this interface's class together with impl, so the object returned is typed as
         * EnvChangeControllerStub.
         */
        public static EnvChangeControllerStub newInstance(EnvChangeControllerStub impl) {
            return ControllerStubFactory.newInstance(EnvChangeControllerStub.class, impl);
        }
    }
}
