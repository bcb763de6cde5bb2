package selveria.cfmu.chmi.desktop;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JPopupMenu;

/**
 * A FrameAdapterListener that does nothing, to extend for the calls of interest.
 */
public class FrameAdapterAdapter implements FrameAdapterListener {

    public void frameClosingRequested(FrameAdapter frameAdapter) {
    }

    public void popupToBeShown(FrameAdapter frameAdapter, Component invoker, Point location, JPopupMenu popup) {
    }
}
