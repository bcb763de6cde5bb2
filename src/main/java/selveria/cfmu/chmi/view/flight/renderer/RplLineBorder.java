package selveria.cfmu.chmi.view.flight.renderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A line border drawing only some sides, chosen by a bit mask type: 1 top, 2 bottom, 4 left,
 * 8 right (0 draws nothing). Its insets are the thickness on every side, so a cell's content does
 * not move when the type changes.
 */
public class RplLineBorder extends AbstractBorder {

    private static final long serialVersionUID = 1L;

    public static final int TOP = 1;
    public static final int BOTTOM = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;

    private final Color color;
    private final int thickness;
    private int type;

    public RplLineBorder(Color color, int thickness) {
        this.color = color;
        this.thickness = thickness;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        final Color old = g.getColor();
        g.setColor(color);
        if ((type & TOP) != 0) {
            g.fillRect(x, y, width, thickness);
        }
        if ((type & BOTTOM) != 0) {
            g.fillRect(x, y + height - thickness, width, thickness);
        }
        if ((type & LEFT) != 0) {
            g.fillRect(x, y, thickness, height);
        }
        if ((type & RIGHT) != 0) {
            g.fillRect(x + width - thickness, y, thickness, height);
        }
        g.setColor(old);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return new Insets(thickness, thickness, thickness, thickness);
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets) {
        insets.set(thickness, thickness, thickness, thickness);
        return insets;
    }
}
