/*
 * Asks the controller for a file name and writes the given text to that local file. It reports
 * where the text went, or that the user cancelled.
 */
package selveria.cfmu.chmi.task.flight.rpl.editor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import selveria.cfmu.chmi.controller.flight.rpl.SubmissionEditorControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Saves the submission text to a file the user chooses.
 */
public class SaveSubmissionTextTask extends AbstractTask<SubmissionEditorControllerStub> {

    private final String text;

    public SaveSubmissionTextTask(UsageContext context, String text) {
        super(context);
        this.text = text;
    }

    @Override
    protected void execute() throws Exception {
        String fileName = getControllerStub().selectSaveAsFile();
        if (fileName == null) {
            setEndMessage("Action Cancelled");
            return;
        }
        // Files.write creates the file, or truncates one that already exists. getBytes writes any
        // character outside ISO-8859-1 as '?'.
        Files.write(new File(fileName).toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
        setEndMessage("Saved to " + fileName);
    }
}
