package selveria.cfmu.chmi.view.flight.fpl;

import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.cua.domain.flight.ifps.MessageSummary;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A wrapper for a standard {@link TableCellRenderer}, that used to specify colours for Table's cells.
 * This is introduced mainly for specifying the colours for Flight Plan states.
 * Additionally font weight and style adjustments for RE-rerouting are made.
 */
public class FlightListColoredRenderer implements TableCellRenderer {

    /** Wrapped renderer. */
    private final TableCellRenderer delegate;
    
    /** Backup (normal priority) EFPM colour. */
    private Color backupFpdColor;
    
    /** EFPM invalid material colour. */
    private Color invalidEfpmColor;
    
    /** FPD Non-compliant with FPL colour. */
    private Color nonCompliantFpdColor;
    
    /** Colour for all flights that are not FPL-forwarded (1st/2nd priority). */
    private Color otherFplColor;
    
    /** Referred EFPM colour. */
    private Color referredEfpmColor;
    
    /** FPD valid for reference colour. */
    private Color validFpdColor;
    
    /** FPD  suspended colour. */
    private Color suspendedFpdColor;
    
    /**
     * Constructor.
     * @param aDelegate {@link TableCellRenderer}. Cannot be {@code null}.
     */
    public FlightListColoredRenderer(final TableCellRenderer aDelegate) {
        delegate = aDelegate;
    }
    
    /**
     * Configures the colours.
     * @param aBackupFpdColor Backup ({@code normal FP}).
     * @param aInvalidEfpmColor Invalid.
     * @param aNonCompliantFpdColor Non-compliant with FPL.
     * @param aSuspendedFpdColor Suspended.
     * @param aOtherFpdColor Neither 1st or 2nd priority.
     * @param aReferredColor EFPM Referred) 
     * @param aValidFpdColor Valid (could be used as reference)
     */
    public void setColors(final Color aBackupFpdColor, 
                          final Color aInvalidEfpmColor, 
                          final Color aNonCompliantFpdColor,
                          final Color aSuspendedFpdColor,
                          final Color aOtherFpdColor, 
                          final Color aReferredColor,
                          final Color aValidFpdColor) {
        backupFpdColor = aBackupFpdColor;
        invalidEfpmColor = aInvalidEfpmColor;
        nonCompliantFpdColor = aNonCompliantFpdColor;
        otherFplColor = aOtherFpdColor;
        referredEfpmColor = aReferredColor;
        validFpdColor = aValidFpdColor;
        suspendedFpdColor = aSuspendedFpdColor;
    }
    
    /**
     * 
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(final JTable table, 
                                                   final Object value,
                                                   final boolean isSelected, 
                                                   final boolean hasFocus,
                                                   final int row, 
                                                   final int column) {
        // The delegate prepares the component first. Only the foreground and font are replaced
        // afterwards, so background and selection colours stay as the delegate set them.
        final Component c = delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        
        // Default colour.
        Color foreground = otherFplColor;
        
        // Default font: plain + current table font.
        final Font plainFont = table.getFont();
        Font font = plainFont;
        

        // Based on flight data colour.
        final MessageSummary summary = (MessageSummary) ((ChmiSortableTableModel) table.getModel()).getObjectAtVisibleRow(row);

        // Changing font weight to BOLD and colour, if suspended or advisory is present.
        switch (summary.getRevalidationStatus()) {
        
            // Should be in BOLD.
            case ADVISORY :
                foreground = nonCompliantFpdColor;
                font = plainFont.deriveFont(Font.BOLD);
                break;
                
            // Should be in BOLD.
            case SUSPENDED :
                foreground = nonCompliantFpdColor;
                font = plainFont.deriveFont(Font.BOLD);
                break;
                
            default :
                // Ignore.
                break;
        }
        
        // For the listed statuses - we DO override the color.
        switch (summary.getStatus()) {
        
            case EFPMINVALID :
                foreground = invalidEfpmColor;
                break;
                
            case FPDFILED :
                foreground = validFpdColor;
                font = plainFont.deriveFont(Font.BOLD);
                break;
                
            case FPDSUSPENDED :
                foreground = suspendedFpdColor;
                font = plainFont.deriveFont(Font.BOLD);
                break;
                
            case EFPMREFERRED :
                foreground = referredEfpmColor;
                break;
                
            case FPDBACKUP :
                foreground = backupFpdColor;
                break;
                
            case FPDAIRBORNE :
                foreground = validFpdColor;
                font = plainFont.deriveFont(Font.BOLD);
                break;
                
            case FPDOFFBLOCKS :
                foreground = validFpdColor;
                font = plainFont.deriveFont(Font.BOLD);
                break;
                
            case FPDTACTDELETED :
                foreground = validFpdColor;
                font = plainFont.deriveFont(Font.BOLD);
                break;
                
            case FPDTERMINATED :
                foreground = validFpdColor;
                font = plainFont.deriveFont(Font.BOLD);
                break;

            case EFPMDUPLICATED:
            	foreground = backupFpdColor;
                break;
                
            default :
                // Do nothing.
            	break;
        }
        
        // OK... One more criteria, for rerouting. If not NULL and TRUE then it is RE-re-routed and should be BOLD ITALIC.
        if (!summary.isWhatIfReroutingNull() && summary.getWhatIfRerouting()) {
            font = plainFont.deriveFont(Font.BOLD | Font.ITALIC);
        }
        
        // Setting the values.
        c.setForeground(foreground);
        c.setFont(font);
        
        // Returning the component.
        return c;
    }
    
}// end of class
