// Stand-in for the flight-plan server interface's data type FplHistory: the history
// of a flight plan, a header line and one entry per event.
package selveria.cfmu.cua.domain.flight.ifps;

import java.io.Serializable;

public class FplHistory implements Serializable {

    private static final long serialVersionUID = 1L;

    private String header;

    private FplHistoryInfo[] infos;

    public FplHistory() {
    }

    public FplHistory(String header, FplHistoryInfo[] infos) {
        this.header = header;
        this.infos = infos;
    }

    public String getHeader() {
        return header;
    }

    public FplHistoryInfo[] getInfos() {
        return infos;
    }

    public void setInfos(FplHistoryInfo[] infos) {
        this.infos = infos;
    }
}
