// Stand-in for the flight-plan server interface's data type ServerLogFileNames: the names of the
// log files a server offers for transfer.
package selveria.cfmu.cua.domain.flight.shared;

import java.io.Serializable;

public class ServerLogFileNames implements Serializable {

    private static final long serialVersionUID = 1L;

    private String[] fileNames;

    public ServerLogFileNames() {
        this(new String[0]);
    }

    public ServerLogFileNames(String[] fileNames) {
        this.fileNames = fileNames;
    }

    public String[] getFileNames() {
        return fileNames;
    }
}
