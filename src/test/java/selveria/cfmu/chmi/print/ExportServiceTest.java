/*
 * Prints through ExportService into a temporary file and reads the lines back. Consecutive prints
 * must share one line, joined by the separator. A table must come out as its header and then its
 * rows, and a newline inside a printed text must become a line break in the file.
 */
package selveria.cfmu.chmi.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class ExportServiceTest {

    @Test
    public void writesTheRowsSplitByTheSeparator() throws Exception {
        File file = File.createTempFile("export", ".csv");
        file.deleteOnExit();
        ExportService export = new ExportService(";", file);
        assertTrue(export.canPrint());

        export.print("ORIGINATOR: ");
        export.print("ABCDEFGH");
        export.newLine();
        // a table comes column by column: content[column][row]
        export.print(new String[][] { { "a1", "a2" }, { "b1", null } }, new String[] { "A", "B" }, new double[] { 1, 2 });
        export.print("line 1\nline 2");
        export.close();

        // The null cell comes out empty after its separator, giving "a2;". The column widths 1 and
        // 2 leave no trace in the text.
        assertEquals(Arrays.asList("ORIGINATOR: ;ABCDEFGH", "A;B", "a1;b1", "a2;", "line 1", "line 2"),
            Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
    }
}
