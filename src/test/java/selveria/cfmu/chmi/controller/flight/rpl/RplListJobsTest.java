/*
 * Drives the RPL List window of the started program. Tests type into its editable fields and press
 * buttons to query RPLs, then act on a picked row and check the windows opened, the table, the
 * server or the files written. openList starts the program, snapshots the frames, opens the list
 * and waits for its eight editable fields, so the indexes ARCID, FROM, UNTIL and AORO point at
 * existing fields. closeFrames then closes every frame the test added. The query helper takes
 * pairs of index and text and types them through the button's click.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static selveria.cfmu.chmi.ProgramDriver.act;
import static selveria.cfmu.chmi.ProgramDriver.button;
import static selveria.cfmu.chmi.ProgramDriver.chooseFile;
import static selveria.cfmu.chmi.ProgramDriver.click;
import static selveria.cfmu.chmi.ProgramDriver.clickMenu;
import static selveria.cfmu.chmi.ProgramDriver.mapWindow;
import static selveria.cfmu.chmi.ProgramDriver.onEdt;
import static selveria.cfmu.chmi.ProgramDriver.selectRow;
import static selveria.cfmu.chmi.ProgramDriver.table;
import static selveria.cfmu.chmi.ProgramDriver.waitForFrame;
import static selveria.cfmu.chmi.ProgramDriver.waitRows;
import static selveria.cfmu.chmi.ProgramDriver.waitText;
import static selveria.cfmu.chmi.ProgramDriver.waitUntil;
import static selveria.cfmu.chmi.controller.flight.rpl.SubmissionJobs.processed;
import static selveria.cfmu.chmi.controller.flight.rpl.SubmissionJobs.server;

import selveria.cfmu.chmi.ProgramDriver;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.cua.domain.flight.rpl.Rfpd;
import selveria.cfmu.cua.domain.flight.rpl.RplRfpdStatus;
import selveria.cfmu.cua.server.FlightServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The RPL List of the started program: querying RPLs and what is done from a row.
 */
public class RplListJobsTest {

    /** Text fields of the list, in view order. */
    private static final int ARCID = 0, FROM = 3, UNTIL = 4, AORO = 6;

    private List<JInternalFrame> before;
    private JInternalFrame list;
    /**
     * Read once by waitFields in view order; the index constants point into this list.
     */
    private List<JTextComponent> fields;
    private JTable table;

    @Before
    public void openList() throws Exception {
        ProgramDriver.start();
        before = RplJobs.frames();
        clickMenu("Application", "RPL", "RPL List");
        list = waitForFrame("RPL - List");
        fields = RplJobs.waitFields(list, 8);
        table = table(list);
    }

    @After
    public void closeFrames() throws Exception {
        RplJobs.closeNewFrames(before);
    }

    /** Types the texts into the fields (index, text, index, text…), then presses the button. */
    private void query(final String buttonText, final Object... typed) throws Exception {
        // typed must alternate an Integer index and a String. An odd count or another type fails
        // with an index or cast exception. For example, (UNTIL, "240201") sets field 4.
        click(button(list, buttonText), new Runnable() {
            public void run() {
                for (int i = 0; i < typed.length; i += 2) {
                    fields.get((Integer) typed[i]).setText((String) typed[i + 1]);
                }
            }
        });
    }

    @Test
    public void queryKeepsTheRplsOfTheAoroOperatingOnTheChosenDaysInThePeriod() throws Exception {
        // AORO QRYRPLO: QRY001 flies Monday to Friday, QRY002 at the weekend, QRY003 from 240301
        processed(server(), "jobs.txt", "+ 240101 271031 1234500 QRY001  B738/M EGLL0900 N0450F350 DCT BPK DCT EHAM0100\n"
            + "+ 240101 271031 0000067 QRY002  B738/M EGLL0900 N0450F350 DCT BPK DCT EHAM0100\n"
            + "+ 240301 271031 1234500 QRY003  B738/M EGLL0900 N0450F350 DCT BPK DCT EHAM0100");
        // QRY is typed into the AORO field inside the RPLO click, and the field is expected to
        // read QRYRPLO afterwards.
        click(button(list, "RPLO"), new Runnable() {
            public void run() {
                fields.get(AORO).setText("QRY");
            }
        });
        // 1..5 chooses the days and UNTIL ends the period at 240201. That leaves QRY003, which
        // starts at 240301, and QRY002 out, so exactly one row remains.
        click(button(list, "1..5"));
        query("Query", UNTIL, "240201");
        waitRows(table, 1);
        // The first column holds the aircraft id.
        assertEquals("QRY001", table.getValueAt(0, 0));
        assertEquals("QRYRPLO", fields.get(AORO).getText());
    }

    @Test
    public void fromARowItsDataHistoryProfileAddressesEventsAndSubmissionAreShown() throws Exception {
        // ABC123 gets no processed line in this test. Its row comes from the data the program
        // starts with, whose submission the later title names seed.txt.
        query("Query", ARCID, "ABC123");
        waitRows(table, 1);
        selectRow(table, 0);
        act(list, "Consult Flight Plan Data");
        // Each action uses the picked row 0 and opens its own frame, which is found by title among
        // the frames added since the snapshot.
        waitText(RplJobs.waitForNewFrame("RPL - Plan Data Viewer", before), "ABC123  B738/M EGLL0900");
        act(list, "History");
        RplJobs.waitForNewFrame("RPL - History - ABC123 EGLL EHAM 0900", before);
        act(list, "List Profile");
        // The textual profile of ABC123 must list 3 rows.
        waitRows(table(RplJobs.waitForNewFrame("RPL - Textual Profile - ABC123", before)), 3);
        act(list, "Plot Route");
        // The map window is disposed here because closeNewFrames closes only the workspace's
        // internal frames.
        mapWindow("ABC123 EGLL-EHAM").dispose();
        act(list, "Addresses");
        RplJobs.waitForNewFrame("RPL - Addresses - ABC123", before);
        act(list, "Event");
        waitText(RplJobs.waitForNewFrame("RPL - Next Event - ABC123", before), "CREATED");
        act(list, "Originating Submission");
        waitText(RplJobs.waitForNewFrame("RPL - Submission Editor - seed.txt", before), "ABC123");
    }

    @Test
    public void closedRplLeavesTheProcessedAndItsLinesMakeANewSubmission() throws Exception {
        processed(server(), "jobs.txt", "+ 240101 271031 1234567 CLS001  B738/M EGLL0900 N0450F350 DCT BPK DCT EHAM0100");
        query("Query", ARCID, "CLS001");
        waitRows(table, 1);
        selectRow(table, 0);
        // Create Submission comes before Close, while the row is still listed.
        act(list, "Create Submission");
        waitText(RplJobs.waitForNewFrame("RPL - Submission Editor - No Name", before), "CLS001");

        act(list, "Close");
        // After Close, the query no longer lists CLS001.
        waitRows(table, 0);
        Rfpd query = new Rfpd();
        // The query key is taken from a fresh suspension measure, and the status is read from the
        // first RPL the server returns for CLS001.
        query.setKey(FlightServer.rpl(RPLServer.RPL).newSuspensionMeasure().getKey());
        query.getKey().setAircraftId("CLS001");
        assertEquals(RplRfpdStatus.CLOSED, FlightServer.rpl(RPLServer.RPL).queryRpls(query, 0).get(0).getStatus());
    }

    @Test
    public void savedAsFileOrAsSubmissionTheQueriedRplsReachTheChosenFile() throws Exception {
        // The aircraft id is typed but no Query is pressed. The saved text is still expected to
        // start with ABC123's line.
        onEdt(new Callable<Object>() {
            public Object call() {
                fields.get(ARCID).setText("ABC123");
                return null;
            }
        });
        File file = File.createTempFile("rpls", ".txt");
        // Both saves write this same temporary file.
        file.deleteOnExit();
        act(list, "Save As File");
        chooseFile(file);
        RplJobs.waitMessage(list, "RPLs saved to");
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.startsWith("+ 240101 271031 1234500 ABC123"));

        // The same file is chosen again. The wait passes once the file starts with the submission
        // header, so the second save has overwritten the plain RPL lines.
        act(list, "Save As Submission");
        chooseFile(file);
        waitUntil("the submission saved", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("// RPL submission, 1 RPLs");
            }
        });
    }
}
