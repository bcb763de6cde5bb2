/*
 * Drives a Swing screen that queries submissions from an RPL server, lists them in a table and
 * launches server tasks on the selected rows. The constructor builds the query panel and table
 * model, sets the query fields to defaults, captures them as search criteria and creates the
 * actions. refreshQuery rebuilds the criteria from the fields and starts a query task, whose
 * results arrive through displayResults; the other public callbacks patch the table content in
 * place. refreshViewState recomputes which controls and actions are enabled from the active flag,
 * access rights, selection and merge mode. Merge mode limits the selection to one valid target,
 * greys the other rows and launches a merge task once a target is picked.
 */
package selveria.cfmu.chmi.controller.flight.rpl;

import selveria.cfmu.chmi.access.FlightAccessManager;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.RplContext;
import selveria.cfmu.chmi.controller.flight.ComboBoxEnumModel;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopManager;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.desktop.WorkspacePosition;
import selveria.cfmu.chmi.desktop.action.ChmiCopyAction;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.PromptChoices;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.RPLServer;
import selveria.cfmu.chmi.preference.CommonPreferences;
import selveria.cfmu.chmi.preference.PreferenceService;
import selveria.cfmu.chmi.preference.RPLPreferences;
import selveria.cfmu.chmi.print.ExportService;
import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.chmi.task.AbstractTask;
import selveria.cfmu.chmi.task.flight.rpl.AddSubmissionFromFileTask;
import selveria.cfmu.chmi.task.flight.rpl.DeleteSubmissionTask;
import selveria.cfmu.chmi.task.flight.rpl.EditAdditionalInfoTask;
import selveria.cfmu.chmi.task.flight.rpl.EditAndProcessSubmissionTask;
import selveria.cfmu.chmi.task.flight.rpl.GetRplListForSubmissionTask;
import selveria.cfmu.chmi.task.flight.rpl.MergeSubmissionsTask;
import selveria.cfmu.chmi.task.flight.rpl.SubmissionQueryTask;
import selveria.cfmu.chmi.task.flight.rpl.UnlockInactiveSubmissionsTask;
import selveria.cfmu.chmi.util.DisposalListener;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.StringUtil;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.chmi.view.ChmiFilterableSelectionModel;
import selveria.cfmu.chmi.view.ChmiIconManager;
import selveria.cfmu.chmi.view.EditableComboBoxModel;
import selveria.cfmu.chmi.view.IRowSelectionFilter;
import selveria.cfmu.chmi.view.action.FlightPrintAction;
import selveria.cfmu.chmi.view.action.TActionSeparator;
import selveria.cfmu.chmi.view.flight.EnumFormats;
import selveria.cfmu.chmi.view.flight.MaxHitFormat;
import selveria.cfmu.chmi.view.flight.editor.MaxHitEditor;
import selveria.cfmu.chmi.view.flight.renderer.ListCellFormatRenderer;
import selveria.cfmu.chmi.view.flight.renderer.RowColorProvider;
import selveria.cfmu.chmi.view.flight.rpl.SubmissionBookingCatalogQueryPanel;
import selveria.cfmu.cua.domain.flight.rpl.ReferStatus;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionDetail;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSearchCriteria;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSeason;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSource;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionStatus;
import selveria.cfmu.cua.domain.flight.rpl.SubmissionSummary;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Besides controlling the screen, the class colours table rows (configure) and filters which rows
 * may be selected (isSelectable). Both are passed to the table model and selection model at
 * construction and consult the merge state.
 */
public class SubmissionBookingCatalogControllerImpl extends AbstractUIController<SubmissionBookingCatalogControllerStub> implements
 SubmissionBookingCatalogController, RowColorProvider<SubmissionSummary>, IRowSelectionFilter<SubmissionSummary> {

    /**
     * Column widths passed to the print service together with the header names and cell content in
     * doPrint.
     */
    private static final double[] PRINT_WIDTHS = new double[] { 75d,25d,25d,25d,25d,25d,25d,25d,25d,70d };

    /**
     * Suffix appended to the AORO field by the RPLO button; its length also sets the limit checked
     * in appendRplo.
     */
    private static final String RPLO = "RPLO";

    /**
     * Criteria built by the last setQueryFromView call. The query task and the printed header both
     * read it, so the header shows the last query launched, not field edits made since then.
     */
    private SubmissionSearchCriteria currentQuery;

    private final RPLServer server;

    private final FlightAccessManager accessManager;

    private SubmissionBookingCatalogQueryPanel view;
    private SubmissionBookingCatalogTableModel model;

    private final List<Action> actions;
    /**
     * True while a merge source has been chosen and a target is awaited; the selection filter, the
     * row colouring and the action enabling all read it.
     */
    private boolean merging;
    /**
     * Source of the pending merge, taken from the first selected row when merge mode starts and
     * cleared to null when it ends.
     */
    private SubmissionSummary mergeFrom;

    private Action exportAction;
    private Action sortOnRelatedAction;
    private Action mergeAction;
    private Action editAndProcessAction;
    private Action deleteAction;
    private Action addAction;
    private Action additionalInfoAction;
    private Action historyAction;
    private Action rplListAction;
    private Action unlockInactiveAction;
    private Action queryAction;
    private Action rploAction;
    private Action resetAllAction;
    private Action printAction;
    private Action copyAction;

    private final RplManagerControllerStub rplManager;

    private JFileChooser fileChooser;

    /**
     * The call order matters: initViewProperties creates the view and model that the reset and the
     * query capture read, and initActions must create mergeAction before setMerging writes into
     * it.
     */
    public SubmissionBookingCatalogControllerImpl(RPLServer server, FlightAccessManager accessManager,
                                                  RplManagerControllerStub rplManager){
        this.server = server;
        this.accessManager=accessManager;
        this.rplManager = rplManager;
        this.actions =  new ArrayList<Action>();
        this.initViewProperties();
        this.resetAllQueryFields();
        this.setQueryFromView();
        this.initActions();
        // Forced because merging already starts false, so an unforced call would return at once
        // and leave the selection mode and the merge action's properties unset.
        this.setMerging(false,true);
    }

    /**
     * Switches merge mode on or off. When it is turned on, the first selected row becomes the
     * source, so a selection must exist; the merge action is only enabled with exactly one
     * selected row. Unless forced, a call that does not change the mode does nothing.
     */
    private void setMerging(boolean merging, boolean force){
        if (merging==this.merging && !force) {
            return;
        }
        this.merging = merging;
        this.mergeFrom = merging ? this.model.getSelection().get(0)
                                  : null;
        // Single selection while merging lets the user pick exactly one target; multiple-interval
        // selection is restored when merging ends.
        this.model.getTable().getSelectionModel().setSelectionMode(merging ? ListSelectionModel.SINGLE_SELECTION
                                                                          : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        mergeAction.putValue(Action.SHORT_DESCRIPTION, merging ? "Cancel": "Merge");
        mergeAction.putValue(Action.ACCELERATOR_KEY, merging ? KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0,false) : null);   
       
        this.refreshViewState();
        // Repaints so configure can grey or restore rows for the new mode.
        this.model.getTable().repaint();

    }

    /**
     * Builds a new criteria object from the current query fields. The maximum-hits combo is
     * editable, so its selected item is cast to Integer here.
     */
    private void setQueryFromView(){
        this.currentQuery = new SubmissionSearchCriteria();
        this.currentQuery.setAoro(this.view.getAoroField().getText());
        this.currentQuery.setMaxResultNumber((Integer)this.view.getMaxHitCbox().getSelectedItem());
        this.currentQuery.setReferStatus((ReferStatus)this.view.getRefStatusCbox().getSelectedItem());
        this.currentQuery.setSubmissionSeason((SubmissionSeason)this.view.getSeasonCbox().getSelectedItem());
        this.currentQuery.setSubmissionSource((SubmissionSource)this.view.getSourceCbox().getSelectedItem());
        this.currentQuery.setSubmissionStatus((SubmissionStatus)this.view.getStatusCbox().getSelectedItem());
    }

    /**
     * Restores the default query: LOADED status, ALL for source, season and refer status, an empty
     * AORO field and 100 maximum hits. Only the fields change; no query is started.
     */
    private void resetAllQueryFields(){
        this.view.getStatusCbox().setSelectedItem(SubmissionStatus.LOADED);
        this.view.getSourceCbox().setSelectedItem(SubmissionSource.ALL);
        this.view.getSeasonCbox().setSelectedItem(SubmissionSeason.ALL);
        this.view.getRefStatusCbox().setSelectedItem(ReferStatus.ALL);
        this.view.getAoroField().setText("");
        this.view.getMaxHitCbox().setSelectedItem(new Integer(100));
    }

    @SuppressWarnings("serial")
    private void initViewProperties() {

        this.view = new SubmissionBookingCatalogQueryPanel();
        ViewConfigurator.configureView(this.view,this.server);

        Color borderColor = PreferenceService.getValue(RPLPreferences.SUBMISSION_LINE_BORDER_COLOR);

        // Anonymous model subclass that refreshes the view state when the sort order changes,
        // because the enabling of the related-submissions sort depends on the model's sorting
        // mode.
        this.model = new SubmissionBookingCatalogTableModel(this.view.getTable(), borderColor, this){
            private static final long serialVersionUID = 3988249456237465902L;

            @Override
            protected void sortingOrderChanged(int toSort){
                super.sortingOrderChanged(toSort);
                SubmissionBookingCatalogControllerImpl.this.refreshViewState();
            };
        };

        // The filterable selection model consults isSelectable before accepting a row, which is
        // how merge mode keeps non-mergeable rows from being selected.
        this.model.getTable().setSelectionModel(new ChmiFilterableSelectionModel<SubmissionSummary>(model, this));

        // column widths
        this.view.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        this.view.getTable().getColumnModel().getColumn(0).setPreferredWidth(250);
        this.view.getTable().getColumnModel().getColumn(4).setPreferredWidth(100);

        // set selection colors
        this.view.getTable().setSelectionBackground(PreferenceService.getValue(CommonPreferences.FOCUS_BACKGROUND_COLOR));
        this.view.getTable().setSelectionForeground(Color.BLACK);
        // This listener is added after the selection model is replaced, so it lands on the
        // filterable model. Had it been added earlier, it would sit on the discarded model and
        // never fire.
        this.view.getTable().getSelectionModel().addListSelectionListener( new ListSelectionListener(){
            public void valueChanged(ListSelectionEvent e) {
               SubmissionBookingCatalogControllerImpl.this.handleSelectionEvent(e);
            }
        });

        this.view.getTable().addMouseListener( new MouseAdapter(){
            // A double click edits only while the Edit & Process action is enabled, so it follows
            // the same selection, lock and rights rules as the menu entry.
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount()==2 && SubmissionBookingCatalogControllerImpl.this.editAndProcessAction.isEnabled()){
                    SubmissionBookingCatalogControllerImpl.this.editSelected();
                    e.consume();
                }
            }
        });
        this.view.getTable().addKeyListener(new KeyAdapter(){
            // Enter without Ctrl edits the selection; Ctrl+Enter is left to the query accelerator
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode()==KeyEvent.VK_ENTER
                    && ((e.getModifiersEx()&InputEvent.CTRL_DOWN_MASK)==0)
                    && SubmissionBookingCatalogControllerImpl.this.editAndProcessAction.isEnabled() ){
                    e.consume();
                    SubmissionBookingCatalogControllerImpl.this.editSelected();
                }
            }
        });

        // properties for query panel
        this.view.getAddToNewButton().setSelected(true);
        // The four enum combos list every value of their enum and are read-only, so
        // setQueryFromView always gets a constant of the expected type.
        this.view.getStatusCbox().setModel(new ComboBoxEnumModel<SubmissionStatus>(SubmissionStatus.values()));
        this.view.getStatusCbox().setEditable(false);
        this.view.getSourceCbox().setModel(new ComboBoxEnumModel<SubmissionSource>(SubmissionSource.values()));
        this.view.getSourceCbox().setEditable(false);
        this.view.getSeasonCbox().setModel(new ComboBoxEnumModel<SubmissionSeason>(SubmissionSeason.values()));
        this.view.getSeasonCbox().setEditable(false);
        this.view.getRefStatusCbox().setModel(new ComboBoxEnumModel<ReferStatus>(ReferStatus.values()));
        this.view.getRefStatusCbox().setRenderer( new ListCellFormatRenderer(EnumFormats.ReferStatusFormat));
        this.view.getRefStatusCbox().setEditable(false);
        // Offers 5, 100 and -1 as preset maximum hits. The combo is editable, and its renderer and
        // editor format and parse the values.
        this.view.getMaxHitCbox().setModel(new EditableComboBoxModel(new Integer[]{new Integer(5),new Integer(100),new Integer(-1)}));
        this.view.getMaxHitCbox().setRenderer(new ListCellFormatRenderer(new MaxHitFormat()));
        this.view.getMaxHitCbox().setEditor(new MaxHitEditor());
        this.view.getMaxHitCbox().setEditable(true);
        this.view.getMaxHitCbox().setSelectedItem(new Integer(100));

        // view depends on right accesses
        boolean canAdd = this.accessManager.hasAccessTo_SubmissionsManagement(this.server);
        // Without submission-management rights the add button, both target radio buttons and their
        // label are hidden. The add action is also disabled for such users in refreshViewState.
        this.view.getAddButton().setVisible(canAdd);
        this.view.getAddToExistingButton().setVisible(canAdd);
        this.view.getAddToNewButton().setVisible(canAdd);
        this.view.getToLabel().setVisible(canAdd);

        // configure the view again after the field setup
        ViewConfigurator.configureView(this.view,this.server);

        // file chooser with filter on text extension
        javax.swing.filechooser.FileFilter filter = new javax.swing.filechooser.FileFilter() {
            // Directories are accepted so the user can navigate. The extension match is
            // case-sensitive, so "a.txt" is shown and "A.TXT" is not.
            public boolean accept (File f) {
                return f.isDirectory() || f.getName().endsWith(".txt");
            }
            public String getDescription() {
                return "txt (.txt)";
            }
        };
        this.fileChooser = new JFileChooser();
        this.fileChooser.addChoosableFileFilter(filter);

    }

    /**
     * Reacts once per completed selection change. While merging, the newly selected row is taken
     * as the target; an invalid pair only shows a message and keeps merge mode.
     */
    private void handleSelectionEvent(ListSelectionEvent e) {
        if (e.getValueIsAdjusting()){
            return;
        }

        // check if a merge is over
        if (this.merging && !this.model.getSelection().isEmpty()){

            SubmissionSummary to = this.model.getSelection().get(0);
            // The source is copied to a local because setMerging(false, false) resets mergeFrom to
            // null before the task is built.
            SubmissionSummary from = this.mergeFrom;
            if (canMergeFromTo(from,to)){
                // Merge mode ends before the task starts, so the selection mode returns to
                // multiple selection and the rows stop being greyed.
                this.setMerging(false,false);
                launchForegroundTask((AbstractTask)new MergeSubmissionsTask(FlightControllerUtil.getContext(this.server,RplContext.SubCat),this.server,from,to));

            }
            else{
                this.showMessage("Invalid Selection! Please Reselect.");
            }
        }

        this.refreshViewState();
    }

    /**
     * Appends "RPLO" only when the field holds at most 3 characters. For example, "AB" (length 2 ≤
     * 7 − 4) becomes "ABRPLO", and the caret is placed at 2, just before the suffix, so typing
     * continues in front of it. "ABCD" (length 4) is left unchanged.
     */
    private void appendRplo()
    {
        String txt = this.view.getAoroField().getText();

        // append only while the field stays within 7 characters
        if (txt.length() <= 7 - RPLO.length())
        {
            txt = txt + RPLO;
            this.view.getAoroField().setText(txt);
            this.view.getAoroField().setCaretPosition(txt.length() - RPLO.length());
        }

    }

    @SuppressWarnings("serial")
    private void initActions(){

        this.exportAction = new AbstractAction("Export"){
            private static final long serialVersionUID = 6462312410224018740L;

            public void actionPerformed(ActionEvent e) {
                SubmissionBookingCatalogControllerImpl.this.export();
            }
        };
        this.exportAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);
        this.exportAction.putValue("Desktop Menu", DesktopMenu.ACTION);
        this.exportAction.putValue(Action.SMALL_ICON, ChmiIconManager.getIcon("/selveria/cfmu/chmi/view/icon/export.gif"));
        this.exportAction.putValue( Action.MNEMONIC_KEY,new Integer(KeyEvent.VK_E));
        // Ctrl+Shift+E exports; Ctrl+E alone is taken by Edit & Process.
        this.exportAction.putValue ( Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E,InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK,false));
        this.actions.add(this.exportAction);


        this.sortOnRelatedAction = new AbstractAction("Sort on related submissions"){
            private static final long serialVersionUID = -8532621918853021508L;

            public void actionPerformed(ActionEvent e) {
                SubmissionBookingCatalogControllerImpl.this.sortOnRelatedSubmissions();
            }
        };
        this.sortOnRelatedAction.putValue ( "Action Publication Destination", ActionPublicationDestination.MENU);
        this.sortOnRelatedAction.putValue ( "Desktop Menu", DesktopMenu.ACTION);
        this.actions.add(this.sortOnRelatedAction);

        this.actions.add(new TActionSeparator(DesktopMenu.ACTION));

        this.mergeAction = new AbstractAction("Merge"){
            private static final long serialVersionUID = -4587963809186675568L;

            public void actionPerformed(ActionEvent e) {
                // Starts merge mode with the current selection as source. The unforced call does
                // nothing if merge mode is already on.
                SubmissionBookingCatalogControllerImpl.this.setMerging(true,false);
            }
        };
        this.mergeAction.putValue ("Action Publication Destination", ActionPublicationDestination.MENU);
        this.mergeAction.putValue ("Desktop Menu", DesktopMenu.ACTION);
        this.actions.add(this.mergeAction);


        this.editAndProcessAction = new AbstractAction("Edit & Process"){
            private static final long serialVersionUID = 1839504795025200292L;

            public void actionPerformed(ActionEvent e) {
                SubmissionBookingCatalogControllerImpl.this.editSelected();
            }
        };
        this.editAndProcessAction.putValue ("Action Publication Destination", ActionPublicationDestination.MENU);
        this.editAndProcessAction.putValue ("Desktop Menu", DesktopMenu.ACTION);
        this.editAndProcessAction.putValue (Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E,InputEvent.CTRL_MASK,false));
        this.actions.add(this.editAndProcessAction);


        this.deleteAction = new AbstractAction("Delete") {
            private static final long serialVersionUID = 334765359966347267L;

            public void actionPerformed(ActionEvent e) {
                SubmissionBookingCatalogControllerImpl.this.deleteSelected();
            }
        };
        this.deleteAction.putValue ("Action Publication Destination", ActionPublicationDestination.MENU);
        this.deleteAction.putValue ("Desktop Menu", DesktopMenu.ACTION);
        this.deleteAction.putValue (Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D,InputEvent.CTRL_MASK,false));
        this.actions.add(this.deleteAction);


        this.addAction = new AbstractAction("Add...") {
            private static final long serialVersionUID = 9114760625496905954L;

            public void actionPerformed(ActionEvent e) {
                SubmissionBookingCatalogControllerImpl.this.addFromFile();
            }
        };
        this.addAction.putValue ("Action Publication Destination", ActionPublicationDestination.MENU);
        this.addAction.putValue ("Desktop Menu", DesktopMenu.ACTION);
        this.addAction.putValue (Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_A,InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK,false));

        this.actions.add(this.addAction);


        this.additionalInfoAction = new AbstractAction("Additional Info..."){
            private static final long serialVersionUID = -8856781108630938816L;

            public void actionPerformed(ActionEvent e) {
                SubmissionBookingCatalogControllerImpl.this.editAdditionalInfo();
            }
        };
        this.additionalInfoAction.putValue ("Action Publication Destination", ActionPublicationDestination.MENU);
        this.additionalInfoAction.putValue ("Desktop Menu", DesktopMenu.ACTION);
        this.additionalInfoAction.putValue (Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_I,InputEvent.CTRL_MASK,false));
        this.actions.add(this.additionalInfoAction);

        this.actions.add(new TActionSeparator(DesktopMenu.ACTION));


        this.historyAction = new AbstractAction("History..."){
            private static final long serialVersionUID = -1804221706720544542L;

            public void actionPerformed(ActionEvent e) {
                // Reads the first selected row; the action is enabled only when exactly one row is
                // selected.
                SubmissionBookingCatalogControllerImpl.this.showHistory(model.getSelection().get(0));
            }
        };
        this.historyAction.putValue ("Action Publication Destination", ActionPublicationDestination.MENU);
        this.historyAction.putValue ("Desktop Menu", DesktopMenu.ACTION);
        this.actions.add(this.historyAction);

        // The label depends on the server: "RPL List" for the RPL server, "List" for any other.
        this.rplListAction = new AbstractAction(this.server==RPLServer.RPL ? "RPL List" : "List"){
            private static final long serialVersionUID = -8808235743183425602L;

            public void actionPerformed(ActionEvent e) {
                SubmissionBookingCatalogControllerImpl.this.showRplList();
            }
        };
        this.rplListAction.putValue ("Action Publication Destination", ActionPublicationDestination.MENU);
        this.rplListAction.putValue ("Desktop Menu", DesktopMenu.ACTION);
        this.actions.add(this.rplListAction);

        this.actions.add(new TActionSeparator(DesktopMenu.ACTION));

        this.unlockInactiveAction = new AbstractAction("Unlock Inactive Rpls"){
            private static final long serialVersionUID = -3399563107396395701L;

            public void actionPerformed(ActionEvent e) {
                SubmissionBookingCatalogControllerImpl.this.unlockInactiveRpls();
            }
        };
        this.unlockInactiveAction.putValue ("Action Publication Destination", ActionPublicationDestination.MENU);
        this.unlockInactiveAction.putValue ("Desktop Menu", DesktopMenu.ACTION);
        this.actions.add(this.unlockInactiveAction);


        this.queryAction = new AbstractAction("Query"){
            private static final long serialVersionUID = -8539271133945983379L;

            public void actionPerformed(ActionEvent e) {
                SubmissionBookingCatalogControllerImpl.this.refreshQuery();
            }
        };
        this.queryAction.putValue ("Action Publication Destination", ActionPublicationDestination.MENU);
        this.queryAction.putValue ("Desktop Menu", DesktopMenu.ACTION);
        // Ctrl+Enter runs the query; the table's key listener ignores Enter with Ctrl held so this
        // accelerator still fires.
        this.queryAction.putValue (Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,InputEvent.CTRL_MASK,false));
        this.actions.add(this.queryAction);

        this.view.getQueryButton().setAction(this.queryAction);

        this.rploAction = new AbstractAction(RPLO){
            private static final long serialVersionUID = -4205441853464506610L;

            public void actionPerformed(ActionEvent e) {
                SubmissionBookingCatalogControllerImpl.this.appendRplo();
            }
        };

        this.resetAllAction = new AbstractAction("Reset All"){
            private static final long serialVersionUID = -1512571419500197417L;

            public void actionPerformed(ActionEvent e) {
                SubmissionBookingCatalogControllerImpl.this.resetAllQueryFields();
            }
        };
        
        this.printAction =  new FlightPrintAction(){
        	private static final long serialVersionUID = -6543931899216805552L;

        	protected void print(String printerType, String fileName) {
        		// Prints under the screen name, with 1 and false passed as the remaining arguments
        		// of the inherited print method.
        		SubmissionBookingCatalogControllerImpl.this.print(printerType,SubmissionBookingCatalogControllerImpl.this.getName(),1,fileName,false);
        	}
        };
        this.actions.add(this.printAction);
        
        this.copyAction= new ChmiCopyAction(){
        	  private static final long serialVersionUID = -6207901550949180508L;

        	  public void actionPerformed(ActionEvent e) {
                  // Copies the selected rows as text, with fields separated by tabs.
                  this.putInClipboard(SubmissionBookingCatalogControllerImpl.this.copy());
              }
        };
        this.actions.add(this.copyAction);
        
        
        
        this.view.getAddButton().setAction(this.addAction);

        this.view.getRploButton().setAction(this.rploAction);

        this.view.getResetAllButton().setAction(this.resetAllAction);

        // Popup entries are registered in menu order: query and export on the query panel;
        // sorting, edit actions, lookups, unlock, copy and export on the table, with separators
        // between groups.
        this.registerPopupActionForComponent(this.queryAction, this.view.getQueryPanel(),true);
        this.registerPopupActionForComponent(exportAction, this.view.getQueryPanel(),true);

        this.registerPopupActionForComponent(this.sortOnRelatedAction, this.view.getTable(),true);
        this.registerPopupActionForComponent(new TActionSeparator(), this.view.getTable(),true);
        this.registerPopupActionForComponent(this.mergeAction, this.view.getTable(),true);
        this.registerPopupActionForComponent(this.editAndProcessAction, this.view.getTable(),true);
        this.registerPopupActionForComponent(this.deleteAction, this.view.getTable(),true);
        this.registerPopupActionForComponent(this.addAction, this.view.getTable(),true);
        this.registerPopupActionForComponent(this.additionalInfoAction, this.view.getTable(),true);
        this.registerPopupActionForComponent(new TActionSeparator(), this.view.getTable(),true);
        this.registerPopupActionForComponent(this.historyAction, this.view.getTable(),true);
        this.registerPopupActionForComponent(this.rplListAction, this.view.getTable(),true);

        this.registerPopupActionForComponent(new TActionSeparator(), this.view.getTable(),true);
        this.registerPopupActionForComponent(this.unlockInactiveAction, this.view.getTable(),true);
        this.registerPopupActionForComponent(this.copyAction, this.view.getTable(),true);
        this.registerPopupActionForComponent(this.exportAction, this.view.getTable(),true);


    }

    /**
     * Joins the selected rows' fields with tab characters, as produced by the model.
     */
    private String copy() {
        return this.model.selectionAsString("\t",false);
	}

	private void unlockInactiveRpls(){
        launchForegroundTask( (AbstractTask)new UnlockInactiveSubmissionsTask(FlightControllerUtil.getContext(this.server,RplContext.SubCat),this.server));
    }

    /**
     * Relies on exactly one selected row, which the enabling rule for the RPL list action
     * requires. The RPL manager is passed along to the task.
     */
    private void showRplList(){
        launchForegroundTask( (AbstractTask) new GetRplListForSubmissionTask(FlightControllerUtil.getContext(this.server,
                                                                                                      RplContext.SubCat),
                                                                      this.server,
                                                                      this.model.getSelection().get(0),
                                                                      this.rplManager));
    }

    /**
     * Delegates to the RPL manager, which shows the history of this submission.
     */
    private void showHistory(SubmissionSummary submission){
        this.rplManager.consultSubmissionHistory(submission);
    }


    private void editAdditionalInfo(){
        launchForegroundTask( (AbstractTask) new EditAdditionalInfoTask(FlightControllerUtil.getContext(this.server,
                                                                                           RplContext.SubCat),
                                                             this.server,
                                                             this.model.getSelection().get(0)));
    }

    /**
     * Adding to an existing submission requires a selected row and uses the first one; otherwise a
     * message is shown and nothing starts. Adding to a new submission passes null. Unlike the
     * other actions, this task runs in the background.
     */
    private void addFromFile(){
        boolean toExisting = this.view.getAddToExistingButton().isSelected();
        if (toExisting && this.model.getSelection().isEmpty()){
            this.showMessage("No Submission Selected! Please Select.");
            return;
        }
        SubmissionSummary existing = toExisting ? this.model.getSelection().get(0)
                                                 : null;
        launchBackgroundTask((AbstractTask)new AddSubmissionFromFileTask(FlightControllerUtil.getContext(this.server,
                                                                                RplContext.SubCat),
                                                              this.server,
                                                              toExisting,
                                                              existing));
    }


    /**
     * Opens the first selected row for editing by its key and identification. Callers reach it
     * only while Edit & Process is enabled, which means exactly one unlocked row.
     */
    private void editSelected(){
        SubmissionSummary toEdit = this.model.getSelection().get(0);
        launchForegroundTask( (AbstractTask) new EditAndProcessSubmissionTask(FlightControllerUtil.getContext(this.server,RplContext.SubCat),
                                                                       this.server,
                                                                       toEdit.getKey(),
                                                                       toEdit.getDoIdentification()));
    }

    private void deleteSelected(){
        // The delete task starts only when the yes/no prompt returns OK; any other answer leaves
        // the table untouched.
        if (PromptChoices.OK==this.notifyMessage(MessageLevel.QUESTION, "Question", "DELETE\nThe Selected Submission?", "",PromptOptions.YES_NO)){
            launchForegroundTask((AbstractTask)new DeleteSubmissionTask(FlightControllerUtil.getContext(this.server,
                                                                  RplContext.SubCat),
                                                         this.server,
                                                         this.model.getSelection().get(0)));
        }

    }

    /**
     * Switches the model to related-submission sorting. The refresh then disables this action
     * until stateChanged resets the mode on the next start.
     */
    private void sortOnRelatedSubmissions(){
        this.model.setSortingOnRelatedSubmissions(true);
        this.refreshViewState();
    }

    /**
     * Takes the separator preference and keeps its first character, so ";;" becomes ";". A null or
     * empty preference throws IllegalArgumentException. Nothing is written when the export service
     * reports it cannot print.
     */
    private void export()
    {
    	String separator = PreferenceService.getValue(CommonPreferences.SEPARATOR_CHAR);
        
        if (!StringUtil.isNotEmpty(separator))
        {
            throw new IllegalArgumentException("separator was NULL or empty");
        }
        
        // get first Char
        if( separator.length() > 1) separator = separator.substring( 0, 1);

        // then create service
        ExportService aExportService = new  ExportService(separator);
        
    	if( aExportService.canPrint())
    	{
    		// print into the export service
    		doPrint( aExportService);
    		
    		// Closed only after doPrint has written the whole report.
    		aExportService.close();
    	}

    }

    /**
     * Recomputes the enabled state of every control and action. While the controller is not active
     * the frame shows a wait state and all of them are disabled.
     */
    private void refreshViewState(){

        boolean active = this.isActive();
        if (this.getFrameAdapter()!=null){
            this.getFrameAdapter().setWaiting(!active);
        }



        List<SubmissionSummary> selection = this.model.getSelection();
        SubmissionSummary firstSelection = selection.size()>0 ? selection.get(0) : null;
        boolean firstSelectionIsUnlocked = firstSelection!=null && !firstSelection.getIsLocked();
        int selectionCount = selection.size();

        // submission management rights
        boolean canManage = this.accessManager.hasAccessTo_SubmissionsManagement(this.server);


        // UI components
        this.view.getAddToExistingButton().setEnabled(active);
        this.view.getAddToNewButton().setEnabled(active);
        this.view.getStatusCbox().setEnabled(active);
        this.view.getSeasonCbox().setEnabled(active);
        this.view.getSourceCbox().setEnabled(active);
        this.view.getRefStatusCbox().setEnabled(active);
        this.view.getMaxHitCbox().setEnabled(active);
        this.view.getAoroField().setEnabled(active);

        // shared actions
        this.exportAction.setEnabled(active);

        // this controller actions
        this.sortOnRelatedAction.setEnabled( active && !merging && !this.model.isSortingOnRelatedSubmissions() && this.model.getRowCount()>1);
        // By operator precedence this reads active && canManage && (startable || merging). Merge
        // mode can start only with more than one row and one unlocked selected row that has a
        // valid target among the visible rows. While merging the action stays enabled whatever the
        // selection.
        this.mergeAction.setEnabled( active && canManage && (!merging && this.model.getRowCount()>1 && selectionCount==1 && firstSelectionIsUnlocked && canMergeFrom(firstSelection) || merging));
        // Edit, delete and additional info share one rule: rights, no merge in progress, and
        // exactly one selected row that is unlocked.
        this.editAndProcessAction.setEnabled( active && canManage && !merging && selectionCount==1 && firstSelectionIsUnlocked);
        this.deleteAction.setEnabled( active && canManage && !merging && selectionCount==1 && firstSelectionIsUnlocked);
        this.addAction.setEnabled( active && canManage && !merging);
        this.additionalInfoAction.setEnabled( active && canManage && !merging && selectionCount==1 && firstSelectionIsUnlocked);
        this.historyAction.setEnabled( active&& !merging && selectionCount==1);

        // The list lookup needs RPL access rights rather than management rights. A locked row may
        // be used.
        this.rplListAction.setEnabled( active && this.accessManager.hasAccessTo_RplsAccess(this.server) &&!merging && selectionCount==1);
        this.unlockInactiveAction.setEnabled( active && canManage && !merging);
        this.queryAction.setEnabled(active);
        this.rploAction.setEnabled(active);        
        this.resetAllAction.setEnabled(active);            
        this.printAction.setEnabled(active);
        // Copy needs at least one selected row but, unlike most actions, is still allowed during a
        // merge.
        this.copyAction.setEnabled(active && selectionCount>0);
           
    }


    /**
     * True when at least one other visible row would accept a merge from this submission. The
     * source itself is skipped by identity.
     */
    private boolean canMergeFrom(SubmissionSummary submission){    	
        
    	for (SubmissionSummary to: this.model.getVisibleContent()){
            if (to==submission){
                continue;
            }
            if (canMergeFromTo(submission,to)){
                return true;   
            }
        }
        return false;
    	
    }

    /**
     * A merge is valid only between two distinct rows, compared by reference, that are both
     * unlocked and LOADED and that have the same RPL format, the same type and an equal AORO. For
     * example, two unlocked LOADED rows with AORO "ABC" and the same format and type match, but
     * the pair fails if either row is locked.
     */
    private static boolean canMergeFromTo(SubmissionSummary from, SubmissionSummary to){
        return from!=to
               && !from.getIsLocked()
               && !to.getIsLocked()
               && from.getStatus()==SubmissionStatus.LOADED
               && to.getStatus()==SubmissionStatus.LOADED
               && from.getRplFormat()==to.getRplFormat()
               && from.getType()==to.getType()
               && from.getAoro().equals(to.getAoro());
    }

    /**
     * Writes the criteria of the last query as a header, followed by three newlines (two blank
     * lines), then the table. Names come from rowAsStringArray(-1), and cell content is passed
     * column-major as content[column][row].
     */
    protected void doPrint( IPrintService printService)
    {
        printService.print( "Status: " + this.currentQuery.getSubmissionStatus().toString());
        printService.newLine();

        printService.print( "Season: " + this.currentQuery.getSubmissionSeason().toString());
        printService.newLine();

        printService.print( "Source: " + this.currentQuery.getSubmissionSource().toString());
        printService.newLine();

        printService.print( "Ref Status: " +  EnumFormats.ReferStatusFormat.format(this.currentQuery.getReferStatus()));
        printService.newLine();

        printService.print( "RPLO: " + this.currentQuery.getAoro());
        printService.newLine();

        printService.print( "MaxHits: " + Integer.toString( this.currentQuery.getMaxResultNumber()));
        printService.newLine();
        printService.newLine();
        printService.newLine();

        String[] name = this.model.rowAsStringArray(-1);

        String[][] content = new String[this.model.getColumnCount()-1][this.model.getTable().getRowCount()];
        for(int i=0;i<this.model.getRowCount();i++)
        {
            String[] fields = this.model.rowAsStringArray(i);
            int j = 0;
            // Fields are stored by column index j, transposing the model's row-major output into
            // the column-major layout the print call expects.
            for(String field:fields)
            {
                    content[j][i]=field;
                    j++;
            }
        }

        printService.print( content, name, PRINT_WIDTHS );

    }

    public JComponent getView() {
        return this.view;
    }


    /**
     * Only on the NEW to RUNNING transition does the controller open its frame, set its title and
     * actions, centre it and turn off related sorting. Every transition refreshes the view state.
     */
    protected void stateChanged( UIControllerState previousUIState,
                                 UIControllerState newUIState,
                                 ControllerState previousState,
                                 ControllerState newState) {

        if (previousState==ControllerState.NEW && newState==ControllerState.RUNNING){
            this.launchInFrame (FlightControllerUtil.getOwner(this.server));
            this.getFrameAdapter().setTitle(this.getName());
            this.getFrameAdapter().setActions(this.actions);
            DesktopManager.getInstance().setFrameAdapterPosition(this.getFrameAdapter(), WorkspacePosition.CENTER);
            this.model.setSortingOnRelatedSubmissions(false);
        }

        this.refreshViewState();


    }

    /**
     * Application id of the server followed by a fixed suffix; it is used as the frame title and
     * the print job name.
     */
    public String getName() {
        return FlightUtil.getApplicationId(this.server) + " - Submission Booking Catalog";
    }


    /**
     * Replaces the table content and restores the previous selection by matching identifications
     * against the new visible rows. For example, if rows with ids X and Y were selected and only X
     * comes back, only the new X row is selected. The old selection is read before setContent
     * replaces the rows.
     */
    public void displayResults(List<SubmissionSummary> submissions) {
        List<SubmissionSummary> selection = this.model.getSelection();
        this.model.setContent(submissions);

        List<SubmissionSummary> newSelection = new ArrayList<SubmissionSummary>();
        for(SubmissionSummary wasSelected:selection){
            for(SubmissionSummary inTable:this.model.getVisibleContent()){
                if(inTable.getDoIdentification().equals(wasSelected.getDoIdentification())){
                    newSelection.add(inTable);
                    break;
                }
            }
        }
        this.model.select(newSelection);
        this.refreshViewState();

    }

    /**
     * Opens the additional-info editor through the RPL manager. When it closes, the query is
     * rerun, but only if this controller is still RUNNING.
     */
    public void editAdditionalInfo(SubmissionSummary summary,String additionalInfo){
        this.rplManager.launchAdditionalInfoEdition(summary, additionalInfo, true, new DisposalListener(){
            public void disposed() {
                if (SubmissionBookingCatalogControllerImpl.this.getState()==ControllerState.RUNNING) {
                    SubmissionBookingCatalogControllerImpl.this.refreshQuery();
                }
            }
        });
    }

    public void launchEditor(SubmissionDetail detail){
        // The editor loads on startup only when the detail has a summary whose status is CREATED;
        // a null summary counts as false.
        boolean loadOnStartup = detail.getSummary()!=null && detail.getSummary().getStatus()==SubmissionStatus.CREATED;
        this.rplManager.launchSubmissionEdition(detail,
                                                false,
                                                false,
                                                loadOnStartup,
                                                new DisposalListener(){
                                                    public void disposed() {
                                                        if (SubmissionBookingCatalogControllerImpl.this.getState()==ControllerState.RUNNING) {
                                                            SubmissionBookingCatalogControllerImpl.this.refreshQuery();
                                                        }
                                                    }
                                                });
    }


    /**
     * Rebuilds the criteria from the current fields before each run, so edits made since the last
     * query take effect.
     */
    public void refreshQuery(){
        this.setQueryFromView();
        launchForegroundTask( (AbstractTask)new SubmissionQueryTask(FlightControllerUtil.getContext(this.server,RplContext.SubCat),
                                                             this.server,
                                                             this.currentQuery));


    }

    /**
     * Removes from the model's original content every entry contained in toReplace, appends the
     * replacements at the end and reinstalls the list. The list returned by getOriginalContent is
     * edited in place before setContent is called.
     */
    public void replaceSubmissions(List<SubmissionSummary> toReplace,
                                   List<SubmissionSummary> replacement){
        List<SubmissionSummary> content = this.model.getOriginalContent();
        for (Iterator<SubmissionSummary> it = content.iterator();it.hasNext();){
            if (toReplace.contains(it.next())){
                it.remove();
            }
        }
        content.addAll(replacement);
        this.model.setContent(content);
    }

    /**
     * Shows the open dialog over the panel and returns the chosen file's absolute path, or null
     * when the user cancels or no file is chosen.
     */
    public String selectFile() {
        String fileName = null;
        int choice =  this.fileChooser.showOpenDialog(this.view);
        if (choice ==JFileChooser.APPROVE_OPTION){
            File file = this.fileChooser.getSelectedFile();
            if (file!=null){
                fileName = file.getAbsolutePath();
            }
        }
        return fileName;
    }

    /**
     * Sets the flag on matching entries. With select false, every entry with this identification
     * is updated; with select true, the first match is updated and selected and the loop stops.
     * The repaint shows the new flag.
     */
    public void setHasAdditionalInfo(String fdoIdentification,
                                     boolean hasAdditionalInfo,
                                     boolean select) {
        for (SubmissionSummary sub:this.model.getOriginalContent()){
            if(sub.getDoIdentification().equals(fdoIdentification)){
                sub.setIsAdditionalInfo(hasAdditionalInfo);
                if (select){
                    this.model.select(Arrays.asList(sub));
                    break;
                }
            }
        }
        this.model.getTable().repaint();
    }

    /**
     * Uses the same matching and selection rule as setHasAdditionalInfo, applied to the lock flag
     * that the merge and edit rules check.
     */
    public void setLocked(String fdoIdentification,
                          boolean locked,
                          boolean select) {
        for (SubmissionSummary sub:this.model.getOriginalContent()){
            if(sub.getDoIdentification().equals(fdoIdentification)){
                sub.setIsLocked(locked);
                if (select){
                    this.model.select(Arrays.asList(sub));
                    break;
                }
            }
        }
        this.model.getTable().repaint();
    }

    /**
     * Removes the first entry with this identification and then selects the row that took its
     * visible position. The index is read before removal. If the last of five rows (index 4) is
     * deleted, min(4, 3) selects the new last row.
     */
    public void submissionDeleted(String fdoIdentification) {
        List<SubmissionSummary> content = this.model.getOriginalContent();
        int index = -1;
        for (Iterator<SubmissionSummary> it = content.iterator();it.hasNext();){
            SubmissionSummary sub = it.next();
            if (sub.getDoIdentification().equals(fdoIdentification)){
                index = model.getVisibleRowIndexOfObject(sub);
                it.remove();
                break;
            }
        }
        this.model.setContent(content);
        if(index>=0){
            index = Math.min(index,this.model.getRowCount()-1);
            this.model.getTable().getSelectionModel().setSelectionInterval(index,index);
        }
    }

    /**
     * Colours each row cell. Outside merge mode the table's normal or selection colours apply;
     * during a merge, rows that are not valid targets from mergeFrom are shown in grey, including
     * the source row itself, since a row cannot merge with itself.
     */
    public void configure( Component renderer,
                           SubmissionSummary value,
                           JTable table,
                           int row,
                           int column,
                           boolean isSelected,
                           boolean hasFocus) {

        Color cellFg;
        Color cellBg;
        
        Color tableFg;
        Color tableBg;
        
        if (isSelected){
        	tableFg = table.getSelectionForeground();
        	tableBg = table.getSelectionBackground();
        }
        else{
        	 tableFg = table.getForeground();
        	 tableBg = table.getBackground();        	
        }
        
        if (!this.merging){        	
        	cellFg = tableFg;
            cellBg = tableBg; 
        }else{        	
        	cellFg = canMergeFromTo(this.mergeFrom,value) ? tableFg : Color.GRAY;
        	cellBg = tableBg;
        }

        renderer.setForeground(cellFg);
        renderer.setBackground( cellBg);

    }


    /**
     * Outside merge mode every row may be selected. During a merge, a row is accepted only when
     * nothing else is selected and it is a valid target for mergeFrom.
     */
    public boolean isSelectable( SubmissionSummary toBeSelected, List<SubmissionSummary> alreadySelected) {
        if (!this.merging){
            return true;
        }
        return alreadySelected.size()==0 && canMergeFromTo( this.mergeFrom, toBeSelected);
    }


    /**
     * The frame adapter is checked for null because it exists only after stateChanged has launched
     * the frame.
     */
    public void toFront(){
        if (this.getFrameAdapter() !=null) {
            this.getFrameAdapter().toFront();
        }
    }
}
