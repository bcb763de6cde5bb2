/*
 * Collects the calls made to it as a list of rows: text rows split into equal tab columns, table
 * rows with relative column widths, and horizontal rules. The fields cells and nextTab hold the
 * line still being built until a newLine moves it into rows. close() flushes that line and builds
 * a PrinterJob around Pages, which the print system calls once per page index to lay the rows out
 * under a header. Output happens only in close, which runs once, so anything printed after it is
 * never output.
 */
package selveria.cfmu.chmi.print;

import selveria.cfmu.chmi.printing.IPrintService;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.swing.JFileChooser;

import org.apache.log4j.Logger;

/**
 * Prints through java.awt.print. What is printed is kept until close(), then laid out on pages
 * headed by the title. The printer "-screen" lets the user choose in the print dialogue; another
 * name selects that printer. When no printer exists at all, the pages go to a PostScript file
 * that the user picks.
 */
public class PrintService implements IPrintService {

    private static final Logger LOG = Logger.getLogger(PrintService.class);

    /** The printer name that asks the user on screen. */
    public static final String SCREEN = "-screen";

    /**
     * Every text and table row uses this small monospaced font; headers and table captions use its
     * bold form.
     */
    private static final Font FONT = new Font("Monospaced", Font.PLAIN, 9);
    private static final Font BOLD_FONT = FONT.deriveFont(Font.BOLD);

    private final String printerName;
    private final String title;
    private final int orientation;
    /** The file to print into, or null. */
    private final File file;

    private final List<Row> rows = new ArrayList<Row>();
    private int tabs = 1;
    /**
     * The line being built, one slot per tab column; null means nothing was printed there.
     */
    private String[] cells = new String[1];
    /**
     * The column that print(text) fills next; print(text, tab) sets it to one past the column it
     * used.
     */
    private int nextTab = 0;
    private boolean closed = false;

    /**
     * @param printerName the printer, or "-screen" to ask the user
     * @param title the title heading each page
     * @param orientation the page orientation, as PageFormat gives it (LANDSCAPE is 0)
     */
    public PrintService(String printerName, String title, int orientation) {
        this(printerName, title, orientation, null);
    }

    /**
     * @param file the file to print into (PostScript) instead of a printer, or null
     */
    public PrintService(String printerName, String title, int orientation, File file) {
        this.printerName = printerName;
        this.title = title;
        this.orientation = orientation;
        this.file = file;
    }

    public String getTitle() {
        return title;
    }

    public void setTabs(int tabs) {
        this.tabs = Math.max(1, tabs);
        // Shrinking the columns folds the extra cells into the new last one, so cells
        // {"a","b","c"} become {"a","bc"} after setTabs(2); growing keeps every cell in place.
        String[] resized = new String[this.tabs];
        for (int i = 0; i < cells.length; i++) {
            int to = Math.min(i, this.tabs - 1);
            resized[to] = join(resized[to], cells[i]);
        }
        cells = resized;
        nextTab = Math.min(nextTab, this.tabs);
    }

    public void print(String text) {
        print(text, nextTab);
    }

    public void print(String text, int tab) {
        // Out-of-range tabs are clamped rather than rejected, so once nextTab passes the last
        // column, further print(text) calls append to that last column.
        int column = Math.max(0, Math.min(tab, tabs - 1));
        String[] lines = String.valueOf(text).split("\r?\n", -1);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                // Each line break ends the current row and carries on in the same column: "x\ny"
                // at tab 1 of 3 gives {null,"x",null}, then {null,"y",null}.
                newLine();
            }
            cells[column] = join(cells[column], lines[i]);
        }
        nextTab = column + 1;
    }

    public void print(String text, int tab, int newLines) {
        for (int i = 0; i < newLines; i++) {
            newLine();
        }
        print(text, tab);
    }

    public void print(String[][] content, String[] names) {
        print(content, names, null);
    }

    public void print(String[][] content, String[] names, double[] widths) {
        endLine();
        // Only positive widths count toward the total: widths {2, 0, 6} give fractions 0.25, 0,
        // 0.75; when none is positive, or widths is null, each of n columns gets 1/n.
        double[] fractions = new double[names.length];
        double total = 0;
        for (int j = 0; j < names.length; j++) {
            total += (widths != null && j < widths.length && widths[j] > 0) ? widths[j] : 0;
        }
        for (int j = 0; j < names.length; j++) {
            double w = (widths != null && j < widths.length && widths[j] > 0) ? widths[j] : 0;
            fractions[j] = total > 0 ? w / total : 1.0 / names.length;
        }
        rows.add(new TableRow(names.clone(), fractions, true));
        // Content is indexed column first, so the row count comes from the first column; columns
        // past names.length are ignored, and missing ones leave null cells that draw as blanks.
        int count = content.length == 0 ? 0 : content[0].length;
        for (int i = 0; i < count; i++) {
            String[] line = new String[names.length];
            for (int j = 0; j < names.length && j < content.length; j++) {
                line[j] = content[j][i];
            }
            rows.add(new TableRow(line, fractions, false));
        }
    }

    public void newLine() {
        // The current cells array goes to the row itself and a fresh one replaces it, so later
        // prints cannot change a row already added.
        rows.add(new TextRow(cells));
        cells = new String[tabs];
        nextTab = 0;
    }

    public void newLineSeparator(int height, int tab, double widthPercent) {
        endLine();
        // The rule starts at the clamped tab's share of the width and spans widthPercent of it:
        // with 4 tabs, tab 1 and 50 percent, it runs from 0.25 to 0.75 of the width.
        rows.add(new RuleRow(height, Math.max(0, Math.min(tab, tabs - 1)) / (double) tabs, widthPercent / 100.0));
    }

    /**
     * Prints the pages, once.
     */
    public void close() {
        if (closed) {
            return;
        }
        // Set before anything is printed, so a second close, even one following a printer error,
        // does nothing.
        closed = true;
        // A pending line with any text is kept; if no row exists at all, no job is created and
        // nothing is shown.
        endLine();
        if (rows.isEmpty()) {
            return;
        }
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setJobName(title);
        PageFormat format = job.defaultPage();
        format.setOrientation(orientation);
        job.setPrintable(new Pages(), format);
        try {
            if (file != null) {
                printToFile(job, file);
                return;
            }
            // The printer lookup runs only when no file was given; an explicit file always wins.
            javax.print.PrintService[] printers = PrintServiceLookup.lookupPrintServices(null, null);
            if (printers.length == 0) {
                printToFile(job);
                return;
            }
            for (javax.print.PrintService printer : printers) {
                // A name that matches no printer, like "-screen" itself, falls through to the
                // print dialog, where cancelling prints nothing.
                if (!SCREEN.equals(printerName) && printer.getName().equalsIgnoreCase(printerName)) {
                    job.setPrintService(printer);
                    job.print();
                    return;
                }
            }
            if (job.printDialog()) {
                job.print();
            }
        } catch (PrinterException e) {
            // Printer failures, including those from the file paths, are only logged; the service
            // stays closed.
            LOG.error("Cannot print " + title, e);
        }
    }

    private void printToFile(PrinterJob job) throws PrinterException {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Print " + title + " to file");
        // The suggested file name replaces each run of characters outside letters, digits, "_" and
        // "-" with one underscore, so "Flight List" becomes "Flight_List.ps"; a cancelled dialog
        // prints nothing.
        chooser.setSelectedFile(new File(title.replaceAll("[^A-Za-z0-9_-]+", "_") + ".ps"));
        if (chooser.showSaveDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        printToFile(job, chooser.getSelectedFile());
    }

    private void printToFile(PrinterJob job, File to) throws PrinterException {
        StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
            DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript");
        // Without a PostScript stream service there is nowhere to print to, so the pages are
        // dropped with a logged error.
        if (factories.length == 0) {
            LOG.error("No PostScript output to print " + title + " into " + to);
            return;
        }
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                StreamPrintService service = factories[0].getPrintService(out);
                job.setPrintService(service);
                job.print();
                service.dispose();
            } finally {
                // The stream is closed even when printing throws; the PrinterException still
                // reaches close(), which logs it.
                out.close();
            }
        } catch (IOException e) {
            LOG.error("Cannot write " + to, e);
        }
    }

    private void endLine() {
        // Adds the current line only when at least one cell holds text, so tables and rules do not
        // leave an empty row before them.
        for (String cell : cells) {
            if (cell != null) {
                newLine();
                return;
            }
        }
    }

    private static String join(String first, String second) {
        if (first == null) {
            return second;
        }
        return second == null ? first : first + second;
    }

    private static String fit(String text, FontMetrics metrics, double width) {
        if (text == null) {
            return "";
        }
        String fitted = text;
        // Drops trailing characters one at a time until the text fits, so clipping is by
        // characters, not words; a null text draws as an empty string.
        while (fitted.length() > 0 && metrics.stringWidth(fitted) > width) {
            fitted = fitted.substring(0, fitted.length() - 1);
        }
        return fitted;
    }

    /** A row of a page. */
    private interface Row {
        int height(FontMetrics metrics);

        void draw(Graphics2D g, double x, double y, double width);
    }

    private final class TextRow implements Row {
        private final String[] texts;

        TextRow(String[] texts) {
            this.texts = texts;
        }

        public int height(FontMetrics metrics) {
            return metrics.getHeight();
        }

        public void draw(Graphics2D g, double x, double y, double width) {
            FontMetrics metrics = g.getFontMetrics();
            double column = width / texts.length;
            for (int i = 0; i < texts.length; i++) {
                // the last column may run to the right margin
                double room = i == texts.length - 1 ? width - i * column : column;
                g.drawString(fit(texts[i], metrics, room), (float) (x + i * column), (float) (y + metrics.getAscent()));
            }
        }
    }

    private final class RuleRow implements Row {
        private final int lineHeight;
        private final double start;
        private final double length;

        RuleRow(int lineHeight, double start, double length) {
            this.lineHeight = lineHeight;
            this.start = start;
            this.length = length;
        }

        public int height(FontMetrics metrics) {
            // A rule's row is its requested height, at least one point, so a zero height still
            // takes space.
            return Math.max(lineHeight, 1);
        }

        public void draw(Graphics2D g, double x, double y, double width) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setStroke(new BasicStroke(1f));
            // The line is drawn through the vertical middle of its row, its end capped at the
            // right margin.
            int middle = (int) (y + height(g.getFontMetrics()) / 2.0);
            g2.drawLine((int) (x + start * width), middle, (int) (x + Math.min(1.0, start + length) * width), middle);
            g2.dispose();
        }
    }

    private final class TableRow implements Row {
        private final String[] texts;
        private final double[] fractions;
        private final boolean header;

        TableRow(String[] texts, double[] fractions, boolean header) {
            this.texts = texts;
            this.fractions = fractions;
            this.header = header;
        }

        public int height(FontMetrics metrics) {
            // Two extra points give one point of padding above the text and one below, which the
            // header's underline uses.
            return metrics.getHeight() + 2;
        }

        public void draw(Graphics2D g, double x, double y, double width) {
            Graphics2D g2 = (Graphics2D) g.create();
            if (header) {
                g2.setFont(BOLD_FONT);
            }
            FontMetrics metrics = g2.getFontMetrics();
            double left = x;
            for (int j = 0; j < texts.length; j++) {
                double column = fractions[j] * width;
                // Each cell starts two points inside its column and is clipped to its width less
                // four points, keeping neighbouring cells apart.
                g2.drawString(fit(texts[j], metrics, column - 4), (float) (left + 2), (float) (y + 1 + metrics.getAscent()));
                left += column;
            }
            if (header) {
                int bottom = (int) (y + height(metrics) - 1);
                g2.drawLine((int) x, bottom, (int) (x + width), bottom);
            }
            g2.dispose();
        }
    }

    /** Lays the rows out on pages, each headed by the title and the page number. */
    private final class Pages implements Printable {

        public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
            Graphics2D g = (Graphics2D) graphics.create();
            try {
                g.setFont(FONT);
                FontMetrics metrics = g.getFontMetrics();
                double x = pageFormat.getImageableX();
                double width = pageFormat.getImageableWidth();
                // The header takes two text lines: the title line and a blank one before the rows.
                double headerHeight = 2 * metrics.getHeight();
                double room = pageFormat.getImageableHeight() - headerHeight;

                int first = 0;
                int page = 0;
                // Page breaks are recomputed from the first row on every call, walking pageIndex
                // pages forward, so the result does not depend on which pages were asked for
                // before.
                while (page < pageIndex && first < rows.size()) {
                    first = lastOnPage(first, metrics, room);
                    page++;
                }
                // Past the last row, NO_SUCH_PAGE tells the print system the document has ended.
                if (first >= rows.size()) {
                    return NO_SUCH_PAGE;
                }
                int last = lastOnPage(first, metrics, room);

                double y = pageFormat.getImageableY();
                g.setFont(BOLD_FONT);
                // The title is clipped to 80 percent of the width so it does not overlap the
                // right-aligned page number.
                g.drawString(fit(title, g.getFontMetrics(), width * 0.8), (float) x, (float) (y + metrics.getAscent()));
                String number = "Page " + (pageIndex + 1);
                g.drawString(number, (float) (x + width - g.getFontMetrics().stringWidth(number)), (float) (y + metrics.getAscent()));
                g.setFont(FONT);
                y += headerHeight;
                for (int i = first; i < last; i++) {
                    rows.get(i).draw(g, x, y, width);
                    y += rows.get(i).height(metrics);
                }
                return PAGE_EXISTS;
            } finally {
                g.dispose();
            }
        }

        /** @return the index after the last row that fits on a page starting at first (at least one row) */
        private int lastOnPage(int first, FontMetrics metrics, double room) {
            int i = first;
            double used = 0;
            // The first row is always taken even if it is taller than the page, so every page
            // advances and the page walk always ends.
            while (i < rows.size() && (i == first || used + rows.get(i).height(metrics) <= room)) {
                used += rows.get(i).height(metrics);
                i++;
            }
            return i;
        }
    }
}
