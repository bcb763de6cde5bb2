/*
 * Collects every callback that the RPL list's tasks make: a finished profile plot, addressees,
 * system events, suspensions, the originating submission, a page of RPLs, closed RPLs and a new
 * submission to edit. Factory wraps an implementation through ControllerStubFactory.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.chmi.model.map.IProfileListProxy;
import selveria.cfmu.cua.domain.flight.rpl.RfpAddressees;
import selveria.cfmu.cua.domain.flight.rpl.RfpSystemEvent;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionDetail;
import selveria.cfmu.cua.domain.flight.rpl.SuspensionMeasure;

import java.util.List;

/**
 * What the tasks of the RPL list call back.
 */
public interface RplListControllerStub {

    void plotCompleted(IProfileListProxy plot);

    void displayAddresses(List<RfpAddressees> addresses);

    void displayEvents(List<RfpSystemEvent> events);

    void displayOriginatingSubmission(SubmissionDetail submission);

    /**
     * count is passed apart from list, and nothing here ties it to list.size().
     */
    void displayRpls(int count, List<Rfpd> list);

    void displaySuspensions(List<SuspensionMeasure> suspensions);

    void editNewSubmission(SubmissionDetail submission);

    void rplsClosed(List<Rfpd> rpls);

    /**
     * This is the only member here that returns a value: given fileName, it hands a String back to
     * its caller.
     */
    String selectFile(String fileName);

    class Factory {
        public static RplListControllerStub newInstance(RplListControllerStub impl) {
            return ControllerStubFactory.newInstance(RplListControllerStub.class, impl);
        }
    }
}
