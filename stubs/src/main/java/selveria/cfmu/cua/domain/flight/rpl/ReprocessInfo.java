/*
 * Stands in for the RPL server interface's data type ReprocessInfo: the progress of a reprocessing.
 */
package selveria.cfmu.cua.domain.flight.rpl;

public class ReprocessInfo {

    private ReprocessingCounters counters;
    private ReprocessorFeedBack[] feedbacks;

    public ReprocessingCounters getCounters() {
        return counters;
    }

    public void setCounters(final ReprocessingCounters counters) {
        this.counters = counters;
    }

    public ReprocessorFeedBack[] getFeedbacks() {
        return feedbacks;
    }

    public void setFeedbacks(final ReprocessorFeedBack[] feedbacks) {
        this.feedbacks = feedbacks;
    }
}
