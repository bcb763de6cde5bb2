/*
 * Stands in for the RPL server interface's data type EnvironmentChange: the renaming of one
 * environment object.
 */
package selveria.cfmu.cua.domain.flight.rpl;

import selveria.cfmu.cua.domain.DateTime;

public class EnvironmentChange {

    private String currentId;
    private String newId;
    private EnvironmentObject subject;
    private String aerodrome;
    private DateTime fromDate;

    public String getCurrentId() {
        return currentId;
    }

    public void setCurrentId(final String currentId) {
        this.currentId = currentId;
    }

    public String getNewId() {
        return newId;
    }

    public void setNewId(final String newId) {
        this.newId = newId;
    }

    public EnvironmentObject getSubject() {
        return subject;
    }

    public void setSubject(final EnvironmentObject subject) {
        this.subject = subject;
    }

    public String getAerodrome() {
        return aerodrome;
    }

    public void setAerodrome(final String aerodrome) {
        this.aerodrome = aerodrome;
    }

    public DateTime getFromDate() {
        return fromDate;
    }

    public void setFromDate(final DateTime fromDate) {
        this.fromDate = fromDate;
    }
}
