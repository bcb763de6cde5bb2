// Stand-in for the ATFCM application's flight query data type FlightSelection: what picks the flights
// of a DbqFlightGeneral query (an AcFlightQuery or an SpFlightQuery).
package selveria.cfmu.cua.domain.atfcm;

import java.io.Serializable;

public abstract class FlightSelection implements Serializable {

    private static final long serialVersionUID = 1L;
}
