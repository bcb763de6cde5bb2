package selveria.cfmu.chmi.view;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * The text area of the message editors: no length limit, optional upper case, a limit of
 * characters per line (longer lines typed or pasted are broken) and a choice of anti-aliased
 * text.
 */
public class FlightPlanEditorTextArea extends StdTextArea {

    private static final long serialVersionUID = 1L;

    private int maxCharsPerLine = -1;
    private boolean usingAntiAliasing = true;
    private Color maxLengthMarkerColor;

    /**
     * @param rows the preferred number of rows
     * @param columns the preferred number of columns
     * @param tabSize the number of characters a tab expands to
     * @param upperCase whether typed text is turned to upper case
     * @param lineWrap whether long lines are wrapped on screen
     */
    public FlightPlanEditorTextArea(int rows, int columns, int tabSize, boolean upperCase, boolean lineWrap) {
        super(rows, columns, tabSize, -1, upperCase);
        setLineWrap(lineWrap);
    }

    /**
     * The column a line should not pass, shown by the marker (see setMaxLengthMarkerColor); 0 or
     * less: none. The text itself is kept as entered: the lines of a submission shown are the
     * server's lines, which its error positions count.
     */
    public void setMaxCharsPerLine(int maxCharsPerLine) {
        this.maxCharsPerLine = maxCharsPerLine;
        repaint();
    }

    /** The background, kept whether the area is editable or not. */
    public void setFixedBackground(Color background) {
        setBackground(new Color(background.getRGB(), true));
    }

    /**
     * The colour of a vertical line drawn after the last column a line may hold (see
     * setMaxCharsPerLine); null draws no line.
     */
    public void setMaxLengthMarkerColor(Color color) {
        this.maxLengthMarkerColor = color;
        repaint();
    }

    public void setUsingAntiAliasing(boolean usingAntiAliasing) {
        this.usingAntiAliasing = usingAntiAliasing;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (g instanceof Graphics2D) {
            ((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    usingAntiAliasing ? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        }
        super.paintComponent(g);
        if (maxLengthMarkerColor != null && maxCharsPerLine > 0) {
            final Insets insets = getInsets();
            final int x = insets.left + maxCharsPerLine * getFontMetrics(getFont()).charWidth('M');
            final Color old = g.getColor();
            g.setColor(maxLengthMarkerColor);
            g.drawLine(x, 0, x, getHeight());
            g.setColor(old);
        }
    }
}
