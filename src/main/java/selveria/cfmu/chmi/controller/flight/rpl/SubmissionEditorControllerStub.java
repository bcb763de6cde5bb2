/*
 * Gathers what the submission editor receives from its tasks, its refer dialog and its route
 * proposals: referred details, processing reports, progress, status, duplicate RPLs, ignored
 * errors and warnings, replacement message text, plots and RPL properties. Factory wraps an
 * implementation through ControllerStubFactory under this interface's type.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.controller.ControllerStubFactory;
import selveria.cfmu.chmi.model.map.IProfileListProxy;
import selveria.cfmu.cua.domain.flight.rpl.ProcessInfo;
import selveria.cfmu.cua.domain.flight.rpl.RplMessage;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionDetail;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionError;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionStatus;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSummary;
import selveria.cfmu.cua.domain.flight.shared.ProposedRoute;

import java.util.List;

/**
 * What the tasks of the submission editor call back, and what its refer dialog and route proposals
 * call on it.
 */
public interface SubmissionEditorControllerStub {

    void submissionReferred(SubmissionDetail newDetail);

    void displayProcessingReport(String report, boolean asText);

    void editAdditionalInfo(SubmissionSummary summary, String info);

    void markErrorIgnored(SubmissionError error);

    void replaceMessageText(ProposedRoute proposedRoute, double originalLength, String newSubmissionText);

    void reportProgress(ProcessInfo progress);

    void setAoroWarningsIgnored(boolean ignored);

    /**
     * setDetail has two overloads; this one adds the modified and keepPreviousText flags, and each
     * call site picks an overload by its argument count.
     */
    void setDetail(SubmissionDetail detail, boolean modified, boolean keepPreviousText);

    void setDetail(SubmissionDetail detail);

    void setDuplicateRpls(List<RplMessage> rpls);

    void setStatus(SubmissionStatus status);

    void plotCompleted(IProfileListProxy plot);

    void displayRplProperties(String properties);

    /**
     * This is the only member that returns a value: a String handed back to its caller.
     */
    String selectSaveAsFile();

    class Factory {
        public static SubmissionEditorControllerStub newInstance(SubmissionEditorControllerStub impl) {
            return ControllerStubFactory.newInstance(SubmissionEditorControllerStub.class, impl);
        }
    }
}
