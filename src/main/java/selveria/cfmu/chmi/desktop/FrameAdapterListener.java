package selveria.cfmu.chmi.desktop;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JPopupMenu;

/**
 * Told of what the user asks of a frame: to close it, or a popup menu over one of its components.
 */
public interface FrameAdapterListener {

    /**
     * The user asked to close the frame. The frame stays open until someone calls dispose.
     */
    void frameClosingRequested(FrameAdapter frameAdapter);

    /**
     * The popup trigger was pressed over invoker. What is added to popup is shown at location
     * (in the invoker's coordinates); an empty popup is not shown.
     */
    void popupToBeShown(FrameAdapter frameAdapter, Component invoker, Point location, JPopupMenu popup);
}
