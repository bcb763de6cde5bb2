package selveria.cfmu.chmi.print;

import selveria.cfmu.chmi.printing.IPrintService;

import java.awt.KeyboardFocusManager;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

/**
 * Writes what is printed to a text file that the user picks: one line per row, the fields of a
 * row split by the separator. Each text printed on a line is a field; a table is written as its
 * header row followed by its rows.
 */
public class ExportService implements IPrintService {

    private static final Logger LOG = Logger.getLogger(ExportService.class);

    private final String separator;
    private File file;
    private Writer writer;
    private final List<String> row = new ArrayList<String>();

    public ExportService(String separator) {
        this.separator = separator;
    }

    /**
     * Writes to the given file instead of asking the user.
     */
    ExportService(String separator, File file) {
        this.separator = separator;
        this.file = file;
    }

    /**
     * Asks the user for the file to write (unless one was given) and opens it.
     *
     * @return true if the file is open for writing, false if the user cancelled or it can't be
     *         written
     */
    public boolean canPrint() {
        if (writer != null) {
            return true;
        }
        if (file == null) {
            JFileChooser chooser = new JFileChooser();
            chooser.setDialogTitle("Export");
            if (chooser.showSaveDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow()) != JFileChooser.APPROVE_OPTION) {
                return false;
            }
            file = chooser.getSelectedFile();
        }
        try {
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
            return true;
        } catch (IOException e) {
            LOG.error("Cannot write the export file " + file, e);
            return false;
        }
    }

    public String getTitle() {
        return "Export";
    }

    public void setTabs(int tabs) {
        // a row holds as many fields as are printed on it
    }

    /**
     * The text is the next field of the current row; each line break in it starts a new row.
     */
    public void print(String text) {
        String[] lines = String.valueOf(text).split("\r?\n", -1);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                newLine();
            }
            row.add(lines[i]);
        }
    }

    public void print(String text, int tab) {
        print(text);
    }

    public void print(String text, int tab, int newLines) {
        for (int i = 0; i < newLines; i++) {
            newLine();
        }
        print(text);
    }

    public void print(String[][] content, String[] names) {
        print(content, names, null);
    }

    public void print(String[][] content, String[] names, double[] widths) {
        endRow();
        for (String name : names) {
            row.add(name);
        }
        newLine();
        int rows = content.length == 0 ? 0 : content[0].length;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < content.length; j++) {
                row.add(content[j][i]);
            }
            newLine();
        }
    }

    public void newLine() {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < row.size(); i++) {
            if (i > 0) {
                line.append(separator);
            }
            if (row.get(i) != null) {
                line.append(row.get(i));
            }
        }
        row.clear();
        write(line.append(System.getProperty("line.separator")).toString());
    }

    public void newLineSeparator(int height, int tab, double widthPercent) {
        endRow();
    }

    public void close() {
        endRow();
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException e) {
                LOG.error("Cannot close the export file " + file, e);
            }
            writer = null;
        }
    }

    private void endRow() {
        if (!row.isEmpty()) {
            newLine();
        }
    }

    private void write(String text) {
        if (writer == null) {
            return;
        }
        try {
            writer.write(text);
        } catch (IOException e) {
            LOG.error("Cannot write the export file " + file, e);
        }
    }
}
