/*
 * Lists what the RPL windows and their tasks ask of the RPL manager. They ask it to open further
 * windows (the RPL list, histories, editors for submissions, additional info and suspension
 * periods, FP data, associations, the reprocessor log and report, environment changes), to show
 * messages, addresses, events and textual profiles, and to transfer files. Every method returns
 * void, so callers get no result back; the launchers whose callers need to learn of a window's end
 * take a DisposalListener instead.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.chmi.domain.flight.shared.SimpleMessageTypeEnum;
import selveria.cfmu.chmi.model.flight.profile.TrajectoryAdapter;
import selveria.cfmu.chmi.util.DisposalListener;
import selveria.cfmu.cua.domain.flight.rpl.RfpAddressees;
import selveria.cfmu.cua.domain.flight.rpl.RfpSystemEvent;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.domain.flight.rpl.RplFormat;
import selveria.cfmu.cua.domain.flight.rpl.RplMessage;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionDetail;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSummary;
import selveria.cfmu.cua.domain.flight.rpl.SuspensionMeasure;

import java.util.List;

/**
 * What the RPL windows and their tasks ask of the RPL manager, which opens the windows they chain
 * to.
 */
public interface RplManagerControllerStub {

    void launchRplList(List<Rfpd> sublist);

    void consultSubmissionHistory(SubmissionSummary sub);

    void launchAdditionalInfoEdition(SubmissionSummary submission, String info, boolean unlockOnClose, DisposalListener disposalListner);

    void consultIgnoredErrors();

    /**
     * The three booleans come in the order edited, isNew, loadOnStartup; because they share one
     * type, swapping them at a call site compiles without warning.
     */
    void launchSubmissionEdition(SubmissionDetail submission, boolean edited, boolean isNew, boolean loadOnStartup, DisposalListener disposalListener);

    /**
     * As with launchSubmissionEdition, edit and isNew are both booleans, so their order at each
     * call site must be kept.
     */
    void launchSuspensionPeriodEditor(SuspensionMeasure suspension, boolean edit, boolean isNew, DisposalListener listener);

    void consultFpData(List<Rfpd> rpls, RplFormat format);

    void consultRplHistory(List<Rfpd> rpls);

    void displayMessage(String title, String text, SimpleMessageTypeEnum type);

    void displayAddresses(List<RfpAddressees> addresses);

    void displayEvents(List<RfpSystemEvent> events);

    void displayTextualProfile(long taskId, TrajectoryAdapter trajectory);

    void transferFiles(List<String> files);

    void consultRplAssociations(SubmissionDetail submissionDetail, RplMessage rpl);

    void makeReprocessorReport();

    void consultReprocessorLog();

    void editEnvChanges();

    class Factory {
        public static RplManagerControllerStub newInstance(RplManagerControllerStub impl) {
            return ControllerStubFactory.newInstance(RplManagerControllerStub.class, impl);
        }
    }
}
