// Stand-in for the flight-plan server interface's data type AddressValidationReply:
// the server's answer on an address (valid or not, why, and the colour to show it in).
package selveria.cfmu.cua.domain.flight.ifps;

import java.io.Serializable;

public class AddressValidationReply implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean successful;

    private String message;

    private Color color;

    public AddressValidationReply() {
    }

    public AddressValidationReply(boolean successful, String message, Color color) {
        this.successful = successful;
        this.message = message;
        this.color = color;
    }

    public boolean getSuccessful() {
        return successful;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }
}
