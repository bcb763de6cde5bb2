// Part of the stand-in for the RPL and RCAT servers: bulk output, the runs that gather the RPLs for
// each receiving office (RO) and write them to files in the chosen format.
package selveria.cfmu.cua.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import selveria.cfmu.cua.domain.DateHelper;
import selveria.cfmu.cua.domain.DateTime;
import selveria.cfmu.cua.domain.Period;
import selveria.cfmu.cua.domain.flight.rpl.BulkExecutedRun;
import selveria.cfmu.cua.domain.flight.rpl.BulkGenerationParameters;
import selveria.cfmu.cua.domain.flight.rpl.BulkGenerationResult;
import selveria.cfmu.cua.domain.flight.rpl.BulkOutputFormat;
import selveria.cfmu.cua.domain.flight.rpl.BulkProcessorState;
import selveria.cfmu.cua.domain.flight.rpl.BulkRO;
import selveria.cfmu.cua.domain.flight.rpl.BulkRunType;
import selveria.cfmu.cua.domain.flight.rpl.BulkScheduledRun;
import selveria.cfmu.cua.domain.flight.rpl.IfpsAddresseeDelivery;
import selveria.cfmu.cua.domain.flight.rpl.RfpdHistoryInfo;
import selveria.cfmu.cua.domain.flight.rpl.RplRfpdStatus;
import selveria.cfmu.cua.server.RplLineReader.RplLine;
import selveria.cfmu.cua.server.RplServer.Rpl;

/**
 * Bulk output of one RPL server. A run, COMPLETE or INCREMENTAL (the RPLs changed since its base
 * run started), takes a copy of the RPLs in force for each RO they are delivered to; generating
 * writes the copies of the chosen ROs within a period to files served through FTP. Scheduled runs
 * are executed when the processor state is asked for and their activation time has come (the
 * earliest time, {@link DateHelper#EPOCH}, meaning at once). Every method locks the server.
 */
public class RplBulkOutput {

    private static final class Run {
        final BulkExecutedRun info = new BulkExecutedRun();
        final Map<String, List<RplLine>> linesByRo = new LinkedHashMap<String, List<RplLine>>();
        /** For an INCREMENTAL run, the RPLs in force not changed since its base run, by RO. */
        final Map<String, List<RplLine>> unchangedByRo = new LinkedHashMap<String, List<RplLine>>();
    }

    private final RplServer server;
    private final List<BulkScheduledRun> scheduled = new ArrayList<BulkScheduledRun>();
    private final List<Run> executed = new ArrayList<Run>();
    private final Map<String, List<String>> roHistory = new LinkedHashMap<String, List<String>>();
    private int lastRunId;

    RplBulkOutput(RplServer server) {
        this.server = server;
    }

    public List<BulkScheduledRun> getScheduledRuns() {
        synchronized (server) {
            return new ArrayList<BulkScheduledRun>(scheduled);
        }
    }

    /** Schedules a run; an INCREMENTAL one needs an executed base run. */
    public void addScheduledRun(BulkScheduledRun run) {
        synchronized (server) {
            if (run.getBulkRunType() == BulkRunType.INCREMENTAL && findRun(run.getBaseRunId()) == null) {
                throw new IllegalArgumentException("No executed base run " + run.getBaseRunId());
            }
            run.setOperator(server.operator());
            scheduled.add(run);
            server.log("Bulk " + run.getBulkRunType() + " run scheduled");
        }
    }

    public void deleteScheduledRuns(List<BulkScheduledRun> runs) {
        synchronized (server) {
            scheduled.removeAll(runs);
            server.log(runs.size() + " scheduled bulk runs deleted");
        }
    }

    public List<BulkExecutedRun> getExecutedRuns() {
        synchronized (server) {
            List<BulkExecutedRun> runs = new ArrayList<BulkExecutedRun>();
            for (Run run : executed) {
                runs.add(run.info);
            }
            return runs;
        }
    }

    public void deleteExecutedRuns(List<BulkExecutedRun> runs) {
        synchronized (server) {
            for (BulkExecutedRun info : runs) {
                Run run = findRun(info.getRunId());
                if (run != null) {
                    executed.remove(run);
                    server.log("Bulk run " + info.getRunId() + " deleted");
                }
            }
        }
    }

    /** Executes the scheduled runs whose time has come; @return the processor's state */
    public BulkProcessorState getProcessorState() {
        synchronized (server) {
            long now = System.currentTimeMillis();
            for (Iterator<BulkScheduledRun> it = scheduled.iterator(); it.hasNext();) {
                BulkScheduledRun run = it.next();
                if (run.getActivationTime() == null || run.getActivationTime().getTime() <= now) {
                    it.remove();
                    execute(run.getBulkRunType(), run.getBaseRunId());
                }
            }
            BulkProcessorState state = new BulkProcessorState();
            state.setBulkProcessorStatus(scheduled.isEmpty() ? "IDLE" : "WAITING");
            state.setLastRunId(lastRunId);
            return state;
        }
    }

    /**
     * Executes a run now: for each RO, the RPLs in force delivered to it (for an INCREMENTAL run,
     * those changed since the base run started, the others kept apart as unchanged).
     */
    public BulkExecutedRun execute(BulkRunType type, int baseRunId) {
        synchronized (server) {
            long since = 0;
            if (type == BulkRunType.INCREMENTAL) {
                Run base = findRun(baseRunId);
                if (base == null) {
                    throw new IllegalArgumentException("No executed base run " + baseRunId);
                }
                since = base.info.getExecutionPeriod().getStart().getTime();
            }
            Run run = new Run();
            DateTime start = DateHelper.createDateTime();
            run.info.setRunId(++lastRunId);
            run.info.setBaseRunId(type == BulkRunType.INCREMENTAL ? baseRunId : 0);
            run.info.setBulkRunType(type);
            for (Rpl r : server.rpls()) {
                if (r.rfpd.getStatus() != RplRfpdStatus.PROCESSED) {
                    continue;
                }
                RfpdHistoryInfo last = r.history.get(r.history.size() - 1);
                boolean unchanged = last.getCreationTime().getTime() < since;
                for (IfpsAddresseeDelivery delivery : r.deliveries) {
                    List<RplLine> lines = linesOf(run.linesByRo, delivery.getAddressee());
                    (unchanged ? linesOf(run.unchangedByRo, delivery.getAddressee()) : lines).add(r.line);
                }
            }
            run.info.setExecutionPeriod(new Period(start, DateHelper.createDateTime()));
            run.info.setInProgress(false);
            executed.add(run);
            server.log("Bulk " + type + " run " + run.info.getRunId() + " executed");
            return run.info;
        }
    }

    /** @return the ROs of the run: with RPLs (valid) and without (invalid), in this order */
    public List<List<BulkRO>> getROs(BulkExecutedRun info) {
        synchronized (server) {
            Run run = findRun(info.getRunId());
            if (run == null) {
                throw new IllegalArgumentException("No executed run " + info.getRunId());
            }
            List<BulkRO> valid = new ArrayList<BulkRO>();
            List<BulkRO> invalid = new ArrayList<BulkRO>();
            for (Map.Entry<String, List<RplLine>> entry : run.linesByRo.entrySet()) {
                BulkRO ro = new BulkRO();
                ro.setROName(entry.getKey());
                ro.setBulkOutputFormat(BulkOutputFormat.IFPS_RPL_FILE);
                ro.setNbRpls(entry.getValue().size());
                (entry.getValue().isEmpty() ? invalid : valid).add(ro);
            }
            List<List<BulkRO>> both = new ArrayList<List<BulkRO>>();
            both.add(valid);
            both.add(invalid);
            return both;
        }
    }

    /**
     * Writes, for each RO, the run's RPLs (with the unchanged ones when asked) that operate within
     * the period of generation, one RPL line each, between BEGIN/END lines when with delimiter. The file is named after the output
     * file name (the RO when blank), the RO and the sequence number. @return one result per file,
     * its message the file's name on the FTP server
     */
    public List<BulkGenerationResult> generate(BulkExecutedRun info, BulkGenerationParameters params,
        List<BulkRO> ros) {
        synchronized (server) {
            Run run = findRun(info.getRunId());
            if (run == null) {
                throw new IllegalArgumentException("No executed run " + info.getRunId());
            }
            List<BulkGenerationResult> results = new ArrayList<BulkGenerationResult>();
            Period period = params.getPeriodOfGeneration();
            for (BulkRO ro : ros) {
                List<RplLine> lines = run.linesByRo.get(ro.getROName());
                if (lines == null) {
                    throw new IllegalArgumentException("RO " + ro.getROName() + " is not in run " + info.getRunId());
                }
                if (params.getWithUnchangedFlights()) {
                    lines = new ArrayList<RplLine>(lines);
                    lines.addAll(linesOf(run.unchangedByRo, ro.getROName()));
                }
                StringBuilder text = new StringBuilder();
                if (params.getWithDelimiter()) {
                    text.append("BEGIN RPL ").append(ro.getROName()).append(" RUN ").append(info.getRunId())
                        .append(" SEQ ").append(params.getSequenceNumber()).append('\n');
                }
                int count = 0;
                for (RplLine line : lines) {
                    if (within(line, period)) {
                        text.append(RplLineReader.write(line)).append('\n');
                        count++;
                    }
                }
                if (params.getWithDelimiter()) {
                    text.append("END RPL ").append(count).append('\n');
                }
                String base = params.getOutputFileName() == null || params.getOutputFileName().trim().length() == 0
                    ? "bulk" : params.getOutputFileName().trim();
                String name = server.writeFile("bulk", base + "_" + ro.getROName() + "_" + info.getRunId() + "_"
                    + params.getSequenceNumber() + ".rpl", text.toString());
                BulkGenerationResult result = new BulkGenerationResult();
                result.setMessage(name);
                results.add(result);
                linesOf(roHistory, ro.getROName()).add(DateHelper.createDateTime() + "  run " + info.getRunId() + " ("
                    + info.getBulkRunType() + ")  " + count + " RPLs  " + params.getBulkOutputFormat() + "  " + name);
                server.log("Bulk output of run " + info.getRunId() + " for " + ro.getROName() + " written to " + name);
            }
            return results;
        }
    }

    /** @return the files generated for the RO, one line each */
    public String getRoHistory(BulkRO ro) {
        synchronized (server) {
            StringBuilder b = new StringBuilder("Bulk output history of ").append(ro.getROName()).append("\n\n");
            List<String> history = roHistory.get(ro.getROName());
            if (history == null) {
                b.append("No output generated\n");
            } else {
                for (String line : history) {
                    b.append(line).append('\n');
                }
            }
            return b.toString();
        }
    }

    private static boolean within(RplLine line, Period period) {
        if (period == null) {
            return true;
        }
        long from = RplLineReader.parseDate(line.from).getTime();
        long until = RplLineReader.parseDate(line.until).getTime() + 24L * 3600 * 1000;
        return (period.getEnd() == null || from < period.getEnd().getTime())
            && (period.getStart() == null || until > period.getStart().getTime());
    }

    /** @return the lines of the RO in the map, put there empty when none */
    private static <T> List<T> linesOf(Map<String, List<T>> byRo, String ro) {
        List<T> lines = byRo.get(ro);
        if (lines == null) {
            lines = new ArrayList<T>();
            byRo.put(ro, lines);
        }
        return lines;
    }

    private Run findRun(int runId) {
        for (Run run : executed) {
            if (run.info.getRunId() == runId) {
                return run;
            }
        }
        return null;
    }
}
