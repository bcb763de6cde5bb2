// Stand-in for the flight-plan server interface's data type ProcessingAnswer: an answer
// the operator gives to a question the server asks while checking a message.
package selveria.cfmu.cua.domain.flight.ifps;

import java.io.Serializable;

public abstract class ProcessingAnswer implements Serializable {

    private static final long serialVersionUID = 1L;
}
