// Stand-in for the flight-plan server interface's data type FplQueryByFplId: a flight
// plan found by its IFPL id.
package selveria.cfmu.cua.domain.flight.ifps;

public class FplQueryByFplId extends FplQueryCriteria {

    private static final long serialVersionUID = 1L;

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
