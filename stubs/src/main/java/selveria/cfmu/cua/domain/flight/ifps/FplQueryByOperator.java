// Stand-in for the flight-plan server interface's data type FplQueryByOperator: flight
// plans handled by an operator.
package selveria.cfmu.cua.domain.flight.ifps;

public class FplQueryByOperator extends FplQueryCriteria {

    private static final long serialVersionUID = 1L;

    private String operator;

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
