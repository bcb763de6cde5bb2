package selveria.cfmu.chmi.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A small arrow telling the sorting order: up for increasing, down for decreasing, nothing for
 * any other direction. A priority of 1 or more is written beside the arrow (the rank of the
 * column among several sorted ones); -1 writes nothing.
 */
public class SortArrowIcon implements Icon {

    public static final int NONE = 0;
    public static final int ASCENDING = 1;
    public static final int DESCENDING = 2;

    private static final int ARROW = 8;

    private final int direction;
    private final int priority;

    public SortArrowIcon(int direction, int priority) {
        this.direction = direction;
        this.priority = priority;
    }

    public int getIconWidth() {
        return priority > 0 ? ARROW + 8 : ARROW;
    }

    public int getIconHeight() {
        return ARROW;
    }

    public void paintIcon(Component c, Graphics g, int x, int y) {
        final Color old = g.getColor();
        g.setColor(c != null ? c.getForeground() : Color.BLACK);
        if (direction == ASCENDING) {
            g.fillPolygon(new int[] { x, x + ARROW / 2, x + ARROW }, new int[] { y + ARROW - 1, y, y + ARROW - 1 }, 3);
        } else if (direction == DESCENDING) {
            g.fillPolygon(new int[] { x, x + ARROW / 2, x + ARROW }, new int[] { y, y + ARROW - 1, y }, 3);
        }
        if (priority > 0) {
            final Font oldFont = g.getFont();
            g.setFont(oldFont.deriveFont(9f));
            g.drawString(Integer.toString(priority), x + ARROW + 1, y + ARROW);
            g.setFont(oldFont);
        }
        g.setColor(old);
    }
}
