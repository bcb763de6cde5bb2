/*
 * Has the RPL server write the RPLs matching a query to a file, asks the user where to store it
 * locally, then downloads the server file through a URL built from the FTP parameters. The order
 * is server write, destination choice, download, report. A cancel at the choice step ends the task
 * before any download, and both end paths set an end message.
 */
package selveria.cfmu.chmi.task.flight.rpl;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import selveria.cfmu.chmi.controller.flight.FtpTransferControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.flight.FtpTransferTask;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.domain.flight.shared.FtpParameter;
import selveria.cfmu.cua.server.FlightServer;

/**
 * Writes the RPLs of the query on the server, as RPL lines (asFile) or as a submission, and
 * fetches that file by FTP to where the user chooses.
 */
public class SaveRplsTask extends AbstractTask<FtpTransferControllerStub> {

    private final RPLServer server;
    private final FtpParameter ftpParams;
    /**
     * The local base folder for the suggested path, where null falls back to the current directory
     * ".".
     */
    private final String outputDir;
    /**
     * The folder under outputDir that appears in the suggested path.
     */
    private final String subDirectory;
    private final Rfpd query;
    private final int maxHits;
    private final boolean asFile;

    public SaveRplsTask(UsageContext context, RPLServer server, FtpParameter ftpParams, String outputDir,
        String subDirectory, Rfpd query, int maxHits, boolean asFile) {
        super(context);
        this.server = server;
        this.ftpParams = ftpParams;
        this.outputDir = outputDir;
        this.subDirectory = subDirectory;
        this.query = query;
        this.maxHits = maxHits;
        this.asFile = asFile;
    }

    @Override
    protected void execute() throws Exception {
        // The server returns the path of the file it wrote, and asFile chooses RPL lines over a
        // submission layout.
        String fileName = FlightServer.rpl(server).saveRpls(query, maxHits, asFile);
        // Keeps the part after the last '/', so "out/rpl/list.txt" gives "list.txt", and a name
        // with no '/' is kept whole because lastIndexOf returns -1.
        String baseName = fileName.substring(fileName.lastIndexOf('/') + 1);
        // The suggestion is outputDir, then subDirectory, then baseName, so a null outputDir,
        // subDirectory "rpl" and baseName "list.txt" give "./rpl/list.txt" where the separator is
        // '/'.
        String destination = getControllerStub().selectDestination(
            new File(new File(outputDir != null ? outputDir : ".", subDirectory), baseName).getPath());
        // A null destination is taken as the user cancelling, so the task stops with an end
        // message and no transfer.
        if (destination == null) {
            setEndMessage("Action Cancelled");
            return;
        }
        // FtpTransferTask.url builds the address from the FTP parameters, an empty second argument
        // and the server file name, and the URL's scheme decides which protocol openStream uses.
        InputStream in = new URL(FtpTransferTask.url(ftpParams, "", fileName)).openStream();
        try {
            // REPLACE_EXISTING overwrites a file already at the destination instead of failing
            // with FileAlreadyExistsException.
            Files.copy(in, new File(destination).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            // Closing in finally releases the stream even when the copy throws.
            in.close();
        }
        // This message reaches the controller only after the copy has finished without an
        // exception.
        getControllerStub().displayFtpTransferMessage(fileName + " saved to " + destination + "\n");
        setEndMessage("RPLs saved to " + destination);
    }
}
