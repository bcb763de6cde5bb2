// Stand-in for the flight-plan server interface's data type ErrorMatch: the criterion
// that decides which messages an error applies to.
package selveria.cfmu.cua.domain.flight.ifps;

import java.io.Serializable;

public class ErrorMatch implements Serializable {

    private static final long serialVersionUID = 1L;

    private MatchKind kind;

    private String[] matches;

    private String comment;

    public MatchKind getKind() {
        return kind;
    }

    public void setKind(MatchKind kind) {
        this.kind = kind;
    }

    public String[] getMatches() {
        return matches;
    }

    public void setMatches(String[] matches) {
        this.matches = matches;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
