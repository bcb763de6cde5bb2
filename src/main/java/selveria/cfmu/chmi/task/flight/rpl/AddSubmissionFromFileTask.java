/*
 * Asks the controller for a file and reads all of it as text. Depending on toExisting, it then
 * appends the text to an existing submission or creates a new submission from it. In both cases
 * the controller is told which summaries to replace with which, so its catalogue reflects the
 * server's answer.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import selveria.cfmu.chmi.controller.flight.rpl.SubmissionBookingCatalogControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionDetail;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSummary;
import selveria.cfmu.cua.server.FlightServer;
import selveria.cfmu.cua.server.RplServer;

/**
 * Reads a file the user picks into a new submission, or appends it to an existing one.
 */
public class AddSubmissionFromFileTask extends AbstractTask<SubmissionBookingCatalogControllerStub> {

    private final RPLServer server;
    private final boolean toExisting;
    private final SubmissionSummary existing;

    public AddSubmissionFromFileTask(UsageContext context, RPLServer server, boolean toExisting,
        SubmissionSummary existing) {
        super(context);
        this.server = server;
        this.toExisting = toExisting;
        this.existing = existing;
    }

    @Override
    protected void execute() throws Exception {
        String fileName = getControllerStub().selectFile();
        // A null file name means the selection was cancelled. Nothing is read or sent, and only
        // the end message is set.
        if (fileName == null) {
            setEndMessage("Action Cancelled");
            return;
        }
        // ISO-8859-1 maps each byte to exactly one character, so any file content decodes without
        // a charset error.
        String text = new String(Files.readAllBytes(new File(fileName).toPath()), StandardCharsets.ISO_8859_1);
        RplServer rpl = FlightServer.rpl(server);
        // The append branch dereferences existing, so it needs a non-null summary whenever
        // toExisting is true.
        if (toExisting) {
            SubmissionSummary appended = rpl.appendToSubmission(existing.getKey(), text);
            // The old summary of the submission is swapped for the updated summary that the server
            // returns.
            getControllerStub().replaceSubmissions(Collections.singletonList(existing),
                Collections.singletonList(appended));
        } else {
            // The new submission is named after the file's own name, without its directory path.
            SubmissionDetail added = rpl.addSubmission(new File(fileName).getName(), text);
            // A new submission replaces nothing, so the list of summaries to remove is empty.
            getControllerStub().replaceSubmissions(Collections.<SubmissionSummary>emptyList(),
                Collections.singletonList(added.getSummary()));
        }
    }
}
