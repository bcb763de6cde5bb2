/*
 * Stands in for the RPL server interface's data type BulkGenerationParameters: what a bulk output
 * generation writes.
 */
package selveria.cfmu.cua.domain.flight.rpl;

import selveria.cfmu.cua.domain.Period;

public class BulkGenerationParameters {

    private BulkOutputFormat bulkOutputFormat;
    private String outputFileName;
    private int sequenceNumber;
    private boolean withDelimiter;
    private boolean withUnchangedFlights;
    private Period periodOfGeneration;

    public BulkOutputFormat getBulkOutputFormat() {
        return bulkOutputFormat;
    }

    public void setBulkOutputFormat(final BulkOutputFormat bulkOutputFormat) {
        this.bulkOutputFormat = bulkOutputFormat;
    }

    public String getOutputFileName() {
        return outputFileName;
    }

    public void setOutputFileName(final String outputFileName) {
        this.outputFileName = outputFileName;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(final int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public boolean getWithDelimiter() {
        return withDelimiter;
    }

    public void setWithDelimiter(final boolean withDelimiter) {
        this.withDelimiter = withDelimiter;
    }

    public boolean getWithUnchangedFlights() {
        return withUnchangedFlights;
    }

    public void setWithUnchangedFlights(final boolean withUnchangedFlights) {
        this.withUnchangedFlights = withUnchangedFlights;
    }

    public Period getPeriodOfGeneration() {
        return periodOfGeneration;
    }

    public void setPeriodOfGeneration(final Period periodOfGeneration) {
        this.periodOfGeneration = periodOfGeneration;
    }
}
