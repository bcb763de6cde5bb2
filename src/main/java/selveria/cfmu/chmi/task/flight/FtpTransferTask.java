package selveria.cfmu.chmi.task.flight;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import selveria.cfmu.chmi.controller.flight.FtpTransferControllerStub;
import selveria.cfmu.chmi.model.UsageContext;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.cua.domain.flight.shared.FtpParameter;

/**
 * Fetches files by FTP (the JDK's ftp: URLs) into a local directory and reports each file to the
 * controller. A file that can't be fetched is reported and the others go on; the task then ends
 * with warnings.
 */
public class FtpTransferTask extends AbstractTask<FtpTransferControllerStub> {

    private final FtpParameter ftpParams;
    private final List<String> files;
    private final String outputDir;
    private final String remoteSubDirectory;
    private final boolean transferAll;

    /**
     * @param files the names of the files, in the FTP directory
     * @param outputDir the local directory the files go to
     * @param remoteSubDirectory a directory under the FTP directory holding the files ("" for none)
     * @param transferAll whether the files are all those offered (or a selection of them)
     */
    public FtpTransferTask(UsageContext context, FtpParameter ftpParams, List<String> files, String outputDir,
            String remoteSubDirectory, boolean transferAll) {
        super(context);
        this.ftpParams = ftpParams.copy();
        this.files = new ArrayList<String>(files);
        this.outputDir = outputDir;
        this.remoteSubDirectory = remoteSubDirectory;
        this.transferAll = transferAll;
    }

    @Override
    protected void execute() throws Exception {
        int failures = 0;
        for (String file : files) {
            if (isCancelled()) {
                return;
            }
            try {
                File local = fetch(ftpParams, remoteSubDirectory, file, outputDir);
                getControllerStub().displayFtpTransferMessage("Transferred " + file + " to " + local.getPath() + "\n");
            } catch (IOException e) {
                failures++;
                getControllerStub().displayFtpTransferMessage("Failed to transfer " + file + ": " + e.getMessage() + "\n");
            }
        }
        if (failures > 0) {
            setWarnings(failures + " of " + files.size() + " files not transferred");
        } else {
            setEndMessage(transferAll ? "All " + files.size() + " files transferred"
                    : files.size() + " selected files transferred");
        }
    }

    /**
     * Fetches one file into the directory (made when missing), replacing a file of that name.
     *
     * @return the local file
     * @throws IOException with a plain message when the file can't be fetched or stored
     */
    static File fetch(FtpParameter ftp, String remoteSubDirectory, String file, String outputDir) throws IOException {
        if (outputDir == null || outputDir.trim().length() == 0) {
            throw new IOException("no destination directory selected");
        }
        File dir = new File(outputDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create the directory " + dir);
        }
        File local = new File(dir, new File(file).getName());
        InputStream in;
        try {
            in = new URL(url(ftp, remoteSubDirectory, file)).openStream();
        } catch (FileNotFoundException e) {
            throw new IOException("not found on the server");
        } catch (IOException e) {
            throw new IOException("server " + ftp.getHost() + ":" + ftp.getPort() + " - " + e.getMessage());
        }
        try {
            Files.copy(in, local.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            in.close();
        }
        return local;
    }

    public static String url(FtpParameter ftp, String remoteSubDirectory, String file)
            throws UnsupportedEncodingException {
        StringBuilder path = new StringBuilder();
        for (String part : new String[] {ftp.getDirectory(), remoteSubDirectory, file}) {
            if (part != null) {
                for (String segment : part.split("/")) {
                    if (segment.length() > 0) {
                        path.append('/').append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
                    }
                }
            }
        }
        return "ftp://" + URLEncoder.encode(ftp.getUser(), "UTF-8") + ":" + URLEncoder.encode(ftp.getPassword(), "UTF-8")
                + "@" + ftp.getHost() + ":" + ftp.getPort() + path + ";type=i";
    }
}
