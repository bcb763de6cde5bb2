/*
 * Paints large translucent text centered over the viewport's normal content; each setter stores
 * its value and repaints so the overlay updates at once.
 */
package selveria.cfmu.chmi.view.flight.rpl;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JViewport;

public class TextViewport extends JViewport {
	private static final long serialVersionUID = 7736286333470348622L;
	
	private String text;
	private Color color;

	@Override
	public void paint(Graphics g) {
		// Painting the viewport first puts the text on top of the scrolled view.
		super.paint(g);
		if (text != null && text.length() > 0) {
			final Color prevColor = g.getColor();
			g.setColor(color);
			((Graphics2D)g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f));
			g.setFont(getFont().deriveFont(80.0f));
			final FontMetrics fm = g.getFontMetrics();
			final int h = fm.getMaxAscent();
			final int w = fm.stringWidth(text);
			// The baseline is (height + ascent) / 2; for a height of 300 and an ascent of 70 it
			// falls at 185, centering the glyphs vertically.
			g.drawString(text, (getWidth() - w) / 2, (getHeight() + h) / 2);
			g.setColor(prevColor);
		}
	}
	
	public void setText(String text) {
		this.text = text;
		repaint();
	}
	
	public void setColor(Color color) {
		this.color = color;
		repaint();
	}
}
