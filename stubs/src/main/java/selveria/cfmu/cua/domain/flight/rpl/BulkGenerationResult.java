/*
 * Stands in for the RPL server interface's data type BulkGenerationResult: the answer to a bulk output
 * generation.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public class BulkGenerationResult {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }
}
