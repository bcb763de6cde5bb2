/*
 * Sortable table model with one row per MessageError and four columns: an ignorable
 * acknowledgement status, the error text, the EM restriction text and a help cell. Each getValueAt
 * call builds fresh AcknowledgeStatusData or FlightErrorData objects that carry the row's
 * highlight reason. The renderers and the shared editor text field use that reason to choose
 * colours. The text columns have DefaultCellEditors whose stopCellEditing reports success without
 * delegating, and setValueAt ignores values. The help column's editor opens the IFPUV
 * documentation page for the row's error id in the system browser.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.preference.FPLPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.util.AboutUtils;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.TableColumnConfigurator;
import selveria.cfmu.chmi.view.flight.renderer.AcknowledgeStatus;
import selveria.cfmu.chmi.view.flight.renderer.AcknowledgeStatusData;
import selveria.cfmu.chmi.view.flight.renderer.AcknowledgeStatusDataComperator;
import selveria.cfmu.chmi.view.flight.renderer.AcknowledgeStatusDataRenderer;
import selveria.cfmu.chmi.view.flight.renderer.FlightErrorData;
import selveria.cfmu.chmi.view.flight.renderer.FlightErrorDataComperator;
import selveria.cfmu.chmi.view.flight.renderer.FlightErrorDataRenderer;
import selveria.cfmu.cua.domain.flight.ifps.ErrorHighlightReason;
import selveria.cfmu.cua.domain.flight.ifps.MessageError;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * <code>FlightPlanErrorTableModel</code> provides a data source for the error table.
 * Manages a column per error kind: single error, ignorable error and airac error
 * 
 */
public class FlightPlanErrorTableModel extends ChmiSortableTableModel<MessageError> {
	private static final long serialVersionUID = 1890684616001024912L;

	public FlightPlanErrorTableModel(final JTable table, final JTextField errorEditorTextField) {
        // The casts rely on the superclass having installed the configurator editors on the table
        // columns. A single click then starts editing for error text and EM restrictions. The help
        // column keeps the text field editor's default of two clicks.
        super(getConfigurators(errorEditorTextField), table);
        
        // set clicks count to start to 1
        ((DefaultCellEditor)table.getColumnModel().getColumn(1).getCellEditor()).setClickCountToStart(1);
        ((DefaultCellEditor) table.getColumnModel().getColumn(2).getCellEditor()).setClickCountToStart(1);
    }
    
	
	/**
	 * Fills the editor field with the error text and colours it like the cell. The AIRAC reasons
	 * (ELTAirac, EOBDTAirac) get the AIRAC preference colour, any other highlight reason gets the
	 * anomaly colour, and NoHighlight gets plain white. Using the table font and an empty border
	 * keeps the editor looking like the rendered cell.
	 */
	private static void prepareErrorMessageEditor(JTextField c, JTable table, Object value) {
		FlightErrorData data = (FlightErrorData)value;
		c.setText(((FlightErrorData)value).getErrorMessage());
        
    	if (data.getHighlightReason() == ErrorHighlightReason.ELTAirac || data.getHighlightReason() == ErrorHighlightReason.EOBDTAirac) {
            c.setBackground(PreferenceService.getValue(FPLPreferences.EDITOR_ERROR_AIRAC_COLOR));
    	} else if (data.getHighlightReason() != ErrorHighlightReason.NoHighlight){
    		c.setBackground(PreferenceService.getValue(FPLPreferences.EDITOR_ERROR_ANOMALY_COLOR));
    	} else {
    		c.setBackground(Color.WHITE);
    	}
        
        c.setFont(table.getFont());
        c.setBorder(BorderFactory.createEmptyBorder());
	}
	
    @SuppressWarnings("unchecked")
	private static TableColumnConfigurator<?>[] getConfigurators(final JTextField errorEditorTextField) {
        return new TableColumnConfigurator<?>[] {
                new TableColumnConfigurator<AcknowledgeStatusData>("Ignorable", AcknowledgeStatusData.class, new AcknowledgeStatusDataComperator(), new AcknowledgeStatusDataRenderer(), null, null),
                new TableColumnConfigurator<FlightErrorData>("Error Text", FlightErrorData.class, new FlightErrorDataComperator(), new FlightErrorDataRenderer(), new DefaultCellEditor(errorEditorTextField) {
    				private static final long serialVersionUID = -1838717924771506432L;

    				@Override
    				public Component getTableCellEditorComponent(JTable table,
							Object value, boolean isSelected, int row, int column) {
						// The superclass sets up the shared text field first; its text and colour
						// are then overwritten from the FlightErrorData value.
						JTextField c = (JTextField) super.getTableCellEditorComponent(table,
								value, isSelected, row, column);
						
						prepareErrorMessageEditor(c, table, value);
						return c;
					}
    				
    				@Override
    				public boolean stopCellEditing() {
						return true;
					}
                }, null),
                new TableColumnConfigurator<FlightErrorData>("EM Restrictions", FlightErrorData.class, new FlightErrorDataComperator(), new FlightErrorDataRenderer(), new DefaultCellEditor(errorEditorTextField) {
                	
					private static final long serialVersionUID = 7128399673065666528L;

					@Override
					public Component getTableCellEditorComponent(JTable table,
							Object value, boolean isSelected, int row, int column) {
						JTextField c = (JTextField) super.getTableCellEditorComponent(table,
								value, isSelected, row, column);
						
						prepareErrorMessageEditor(c, table, value);
						return c;
					}

    				@Override
    				public boolean stopCellEditing() {
						return true;
					}					
                }, null),
                new TableColumnConfigurator<FlightErrorData>("", FlightErrorData.class, null, new ShowFPErrorMessageHelpCellRenderer(), new DefaultCellEditor(errorEditorTextField) {
                	
					private static final long serialVersionUID = 8253601983916364386L;					
					JTextField c = null;
                				

					@Override
					public Component getTableCellEditorComponent(JTable table,
							Object value, boolean isSelected, int row, int column) {
						
						// The error id is the part before the first ":", with everything up to and
						// including the first ")" removed. For example, "x)E1: text" yields "E1",
						// which is appended to the root URL from AboutUtils.
						String errorId = ((FlightErrorData)value).getErrorMessage().split(":")[0];
						if (errorId != null) {
							int idx = errorId.indexOf(")");
							if (idx != -1) {
								errorId = errorId.substring(idx + 1);
							}
	                        try {
                                // Opening the browser happens when editing of the cell starts. A
                                // failure to build the URI or to launch the browser is only
                                // logged.
                                Desktop.getDesktop().browse(new URI(AboutUtils.getIfpuvErrorMsgRootUrlText() + errorId));
                            } catch (IOException e1) {
                                Logger.getLogger(DesktopManager.class).error(
                                        "Unable to open IFPUV error message documentation page: " + e1.getMessage());
                            } catch (URISyntaxException e1) {
                                Logger.getLogger(DesktopManager.class).error(
                                        "Unable to open IFPUV error message documentation page: " + e1.getMessage());
                            }							
						}
						
						return c;
					}

    				@Override
    				public boolean stopCellEditing() {
						return true;
					}					
                }, null)};
    }

	@Override
	protected <F> F getValueAt(final MessageError rowObject, final int column, final Class<F> columnClass) {
		switch (column) {
		case 0: {    			
			// For an ignorable error, IGNORED and IGNORED_AND_LOGGED map to ACKNOWLEDGED and
			// ACTIVE maps to ACKNOWLEDGEABLE. Other statuses, and every non-ignorable error, fall
			// through to NOT_ACKNOWLEDGED below.
			if (rowObject.getError().getIgnorable()) {
				switch (rowObject.getError().getStatus()) {
				case IGNORED_AND_LOGGED:
				case IGNORED: {
					AcknowledgeStatusData ackStatusLogged = new AcknowledgeStatusData();
					ackStatusLogged.setAckStatus(AcknowledgeStatus.ACKNOWLEDGED);
					ackStatusLogged.setHighlightReason(rowObject.getErrorHighlightReason());
				
					return (F)ackStatusLogged;
				}				
				case ACTIVE: {
					AcknowledgeStatusData ackStatusActive = new AcknowledgeStatusData();
					ackStatusActive.setAckStatus(AcknowledgeStatus.ACKNOWLEDGEABLE);
					ackStatusActive.setHighlightReason(rowObject.getErrorHighlightReason());
					
					return (F)ackStatusActive;
				}
				default: {
							break; 
						}
				}
			}			
			
			AcknowledgeStatusData ackStatusNone = new AcknowledgeStatusData();
			ackStatusNone.setAckStatus(AcknowledgeStatus.NOT_ACKNOWLEDGED);
			ackStatusNone.setHighlightReason(rowObject.getErrorHighlightReason());
			
			return (F)ackStatusNone;
		}
		case 1:
		// The help column gets the same error-text data as column 1, because its editor extracts
		// the error id from that message.
		case 3: 
		{
	    	FlightErrorData errorData = new FlightErrorData();
	    	errorData.setErrorMessage(rowObject.getError().getMessage());
	    	errorData.setHighlightReason(rowObject.getErrorHighlightReason());
	    	errorData.setTooltipText(rowObject.getComment());
        	return (F)errorData;
		}				
		case 2: {					
			FlightErrorData errorData = new FlightErrorData();
			// Same highlight reason and tooltip as the error text column, but the message shown is
			// the EM restriction.
			errorData.setErrorMessage(rowObject.getError().getEmRestriction());
			errorData.setHighlightReason(rowObject.getErrorHighlightReason());
			errorData.setTooltipText(rowObject.getComment());		    	    	
			return (F)errorData;
		}
		default:
			// Column indexes follow the configurator order, so any index past 3 is rejected.
			throw new IndexOutOfBoundsException(Integer.toString(column));
		}
	}

	@Override
	protected <F> void setValueAt(MessageError rowObject, F aValue, int column) {
		//nothing to do, its read-only
	}				
}
