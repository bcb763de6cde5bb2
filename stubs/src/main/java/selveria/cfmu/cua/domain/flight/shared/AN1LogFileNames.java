// Stand-in for the flight-plan server interface's data type AN1LogFileNames: the names of the
// current AN1 input and output log files.
package selveria.cfmu.cua.domain.flight.shared;

import java.io.Serializable;

public class AN1LogFileNames implements Serializable {

    private static final long serialVersionUID = 1L;

    private String inFileName;

    private String outFileName;

    public AN1LogFileNames() {
    }

    public AN1LogFileNames(String inFileName, String outFileName) {
        this.inFileName = inFileName;
        this.outFileName = outFileName;
    }

    public String getInFileName() {
        return inFileName;
    }

    public String getOutFileName() {
        return outFileName;
    }
}
