package selveria.cfmu.chmi.task.flight;

import java.io.File;

import selveria.cfmu.chmi.controller.flight.FtpTransferControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.shared.FtpParameter;

/**
 * Fetches one file by FTP into a local directory and opens it in the given viewer program.
 */
public class ViewFileTask extends AbstractTask<FtpTransferControllerStub> {

    private final FtpParameter ftpParams;
    private final String file;
    private final String outputDir;
    private final String remoteSubDirectory;
    private final String viewer;

    /**
     * @param file the name of the file, in the FTP directory
     * @param outputDir the local directory the file goes to
     * @param remoteSubDirectory a directory under the FTP directory holding the file ("" for none)
     * @param viewer the path of the viewer program, given the local file as its argument
     */
    public ViewFileTask(UsageContext context, FtpParameter ftpParams, String file, String outputDir,
            String remoteSubDirectory, String viewer) {
        super(context);
        this.ftpParams = ftpParams.copy();
        this.file = file;
        this.outputDir = outputDir;
        this.remoteSubDirectory = remoteSubDirectory;
        this.viewer = viewer;
    }

    @Override
    protected void execute() throws Exception {
        File local = FtpTransferTask.fetch(ftpParams, remoteSubDirectory, file, outputDir);
        getControllerStub().displayFtpTransferMessage("Transferred " + file + " to " + local.getPath() + "\n");
        new ProcessBuilder(viewer, local.getAbsolutePath()).start();
        setEndMessage(file + " opened in " + viewer);
    }
}
