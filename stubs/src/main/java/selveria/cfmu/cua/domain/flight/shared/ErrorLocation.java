// Stand-in for the flight-plan server interface's data type ErrorLocation: a line and column in
// a message's text, both counted from 1.
package selveria.cfmu.cua.domain.flight.shared;

import java.io.Serializable;

public class ErrorLocation implements Serializable {

    private static final long serialVersionUID = 1L;

    private int line;

    private int column;

    public ErrorLocation(int line, int column) {
        this.line = line;
        this.column = column;
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }
}
