/*
 * Runs the message-sending panel for one flight plan server: it builds a MessageSenderPanel with
 * an address table and a message text area, binds buttons, menu and popup actions to this
 * controller, and shows a MessageModel in one of several formats. Format switches go through
 * setFormat and refreshMessage, which either show the model at once through updateMessage or
 * launch a RetrieveMessageTask when stored content is needed. Sending follows three steps:
 * transmit launches a CheckAddressTask, displayAddressChecks prompts on the validation replies and
 * launches a TransmitMessageTask, and transmissionCompleted either keeps the panel open or shuts
 * it down. The listeners and these methods share the model, backup and refreshing fields, and the
 * view must be built before the actions, which must exist before any state refresh.
 */
package selveria.cfmu.chmi.controller.flight.fpl;

import selveria.cfmu.chmi.ChmiAccess;
import selveria.cfmu.chmi.ChmiControllerAccess;
import selveria.cfmu.chmi.controller.AbstractUIController;
import selveria.cfmu.chmi.controller.FplContext;
import selveria.cfmu.chmi.controller.flight.FlightControllerUtil;
import selveria.cfmu.chmi.controller.flight.MessageSenderController;
import selveria.cfmu.chmi.controller.flight.MessageSenderControllerStub;
import selveria.cfmu.chmi.desktop.ActionPublicationDestination;
import selveria.cfmu.chmi.desktop.DesktopMenu;
import selveria.cfmu.chmi.desktop.action.ChmiCopyAction;
import selveria.cfmu.chmi.desktop.action.ChmiCutAction;
import selveria.cfmu.chmi.desktop.action.ChmiPasteAction;
import selveria.cfmu.chmi.domain.flight.shared.MessageFormat;
import selveria.cfmu.chmi.domain.flight.shared.MessageModel;
import selveria.cfmu.chmi.domain.flight.shared.MessageType;
import selveria.cfmu.chmi.domain.flight.shared.ValidatedAddress;
import selveria.cfmu.chmi.model.BoundsAndStates;
import selveria.cfmu.chmi.model.ControllerState;
import selveria.cfmu.chmi.model.IProcedureStatusListener;
import selveria.cfmu.chmi.model.MessageLevel;
import selveria.cfmu.chmi.model.ProcedureStatus;
import selveria.cfmu.chmi.model.PromptChoices;
import selveria.cfmu.chmi.model.PromptOptions;
import selveria.cfmu.chmi.model.TaskStatus;
import selveria.cfmu.chmi.model.UIControllerState;
import selveria.cfmu.chmi.model.flight.FPServer;
import selveria.cfmu.chmi.preference.FPLPreferences;
import selveria.cfmu.chmi.preference.PreferenceKey;
import selveria.cfmu.chmi.printing.IPrintService;
import selveria.cfmu.chmi.task.flight.fpl.CheckAddressTask;
import selveria.cfmu.chmi.task.flight.fpl.RetrieveMessageTask;
import selveria.cfmu.chmi.task.flight.fpl.TransmitMessageTask;
import selveria.cfmu.chmi.util.FlightUtil;
import selveria.cfmu.chmi.util.StringUtil;
import selveria.cfmu.chmi.util.ViewConfigurator;
import selveria.cfmu.chmi.view.ChmiSortableTableModel;
import selveria.cfmu.chmi.view.DocumentAdapter;
import selveria.cfmu.chmi.view.action.AddAction;
import selveria.cfmu.chmi.view.action.FlightPrintAction;
import selveria.cfmu.chmi.view.action.RemoveAction;
import selveria.cfmu.chmi.view.action.TActionSeparator;
import selveria.cfmu.chmi.view.action.TableActionListener;
import selveria.cfmu.chmi.view.flight.MessageSenderPanel;
import selveria.cfmu.cua.domain.flight.ifps.AddressType;
import selveria.cfmu.cua.domain.flight.ifps.Color;
import selveria.cfmu.cua.domain.flight.ifps.MessageError;
import selveria.cfmu.cua.domain.flight.ifps.MessageOriginator;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.text.BadLocationException;

/**
 * Controller responsible for the message sending panel.
 */
public class MessageSenderControllerImpl extends AbstractUIController<MessageSenderControllerStub> implements MessageSenderController
{
  /**
   * Server to which the panel is linked.
   */
  private final FPServer server;
  
  /**
   * Table for the editing of the addresses.
   */
  private AddressingTableModel tableModel;
  
  /**
   * The view.
   */
  private MessageSenderPanel view;
  
  /**
   * Displayed message.
   */
  private MessageModel model;
  
  /**
   * Backup of the message to be used when the reset button is pressed.
   */
  private MessageModel backup;
  
  /**
   * Add address action.
   */
  private Action addAction;
  
  /**
   * Remove address action.
   */
  private Action removeAction;
  
  /**
   * Transmit message action.
   */
  private Action transmitAction;
  
  /**
   * Reset message action.
   */
  private Action resetAction;
  
  /**
   * Switch to editor text format action.
   */
  private Action editorTextAction;
  
  /**
   * Switch to output message format action..
   */
  private Action outputMessageAction;
  
  /**
   * Switch to FPL format action..
   */
  private Action fplAction;
  
  /**
   * Switch to APL format action..
   */
  private Action aplAction;
  
  /**
   * Insert additionnal address unknown text action.
   */
  private Action insertAditionnalAddressUnknownAction;
  
  /**
   * Insert on behalf of text action.
   */
  private Action onBehalfOfAction;
  
  /**
   * Insert invalid flight text action.
   */
  private Action invalidFlightAction;
  
  /**
   * Insert SPL_ARCID CODE text action.
   */
  private Action splArcidCodeAction;
  
  /**
   * Insert FPL for ARCID text action.
   */
  private Action fplForArcidAction;
  
  /**
   * Insert NO FPL for ARCID text action.
   */
  private Action noFplArcidAction;
  
  /**
   * Insert incorrect ICAO requirement text action.
   */
  private Action incorrectIcao2012FormatAction;
  
  /**
   * Insert PLEASE DO NOT SEND MESSAGES FOR TACT FOR NMOC action.
   */
  private Action insertMsgForTactAction;
  
  /**
   * Insert BEST REGARDS NMOC text action.
   */
  private Action insertBestRegardsAction;

  /**
   * Cut the selection of the text area of the message sender.
   */
  private Action cutAction;

  /**
   * Copy the selection of the text area of the message sender.
   */
  private Action copyAction;

  /**
   * Paste the clipboard content into the text area of the message sender.
   */
  private Action pasteAction;

  /**
   * Print the content of the text area of the message sender. 
   */
  private Action printAction;
  
  /**
   * List of actions of the panel.
   */
  private final List<Action> actions;
  
  /**
   * True if currently updating the message, false otherwise.
   */
  private boolean refreshing;
  
  /**
   * Constructor.
   * @param server server for which to create the controller and view.
   * @param model the initial message model.
   */
  public MessageSenderControllerImpl(FPServer server, MessageModel model)
  {
    this.server = server;
    this.actions = new ArrayList<Action>();
    this.model = model;
    // backup holds model.copy() taken at construction, before any edit through the table or the
    // text area; only reset reads it.
    this.backup = model.copy();
    this.refreshing = false;
    
    // The view and table model must exist before initActions, which hands tableModel to the add
    // and remove actions and binds actions to buttons of the view. Whether the message is FPD_TYPE
    // is passed on as the table model's showFormat flag.
    initViewProperties(model.getType() == MessageType.FPD_TYPE);
    initActions();
    updateCaretStatus(0,0);
    // This must come after initActions because updateMessage ends in refreshActionState, which
    // calls setEnabled on every action field.
    updateMessage(this.model);
  }
  
  /**
   * {@inheritDoc}
   */
  protected final PreferenceKey<BoundsAndStates> getBoundsAndStatePreferenceKey()
  {
    // Key under which the panel's bounds and states are kept in the FPL preferences.
    return FPLPreferences.MESSAGE_SENDER_BOUNDS_STATES;
  }

  /**
   * Creates various actions available in the contextual menu.
   */
  @SuppressWarnings("serial")
  private void initActions()
  {
    // One listener serves both the add and remove actions. Any table change they report goes
    // through addressTableChanged, the same path the table model listener uses, and copy
    // notifications are ignored.
    TableActionListener<ValidatedAddress> listener = new TableActionListener<ValidatedAddress>()
    {      
      @Override
      public void elementsCopied()
      {
      }
      
      @Override
      public void tableChanged(ChmiSortableTableModel<ValidatedAddress> addressTableModel)
      {
        addressTableChanged();
      }
    };
    // tableModel is read here, so initViewProperties must already have run; otherwise the action
    // would be built with a null table model.
    addAction = new AddAction<ValidatedAddress>(tableModel, listener)
    {
      /**
       * @see java.io.Serializable
       */
      private static final long serialVersionUID = 7638697349537014279L;

      /**
       * @see selveria.cfmu.chmi.view.action.AddAction#createNewElement()
       */
      @Override
      protected ValidatedAddress createNewElement()
      {
        // New rows start as editable AFTN addresses. If the new originator address is null or
        // blank, checkAddresses returns false and Transmit stays disabled until it is filled in.
        ValidatedAddress address = new ValidatedAddress();
        address.getAddress().getMessageOriginator().setAddressType(AddressType.AFTN);
        address.setEditable(true);
        return address;
      }
    };
    addAction.putValue(Action.SHORT_DESCRIPTION, "Add Addressee" + "(" + "Ctrl+N" + ")");
    addAction.putValue(Action.NAME, "Add Addressee");
    addAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('N', ActionEvent.CTRL_MASK));
    // These two custom keys tell the desktop which menu the action belongs to and where to publish
    // it once the action list is handed to the frame adapter in stateChanged.
    addAction.putValue("Desktop Menu", DesktopMenu.ACTION);
    addAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);
    actions.add(addAction);
    
    removeAction = new RemoveAction(tableModel, listener, true);
    removeAction.putValue(Action.SHORT_DESCRIPTION, "Remove Addressee" + "(" + "Ctrl+R" + ")");
    removeAction.putValue(Action.NAME, "Remove Addressee");
    removeAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke('R', ActionEvent.CTRL_MASK));
    removeAction.putValue("Desktop Menu", DesktopMenu.ACTION);
    removeAction.putValue("Action Publication Destination", ActionPublicationDestination.MENU_AND_TOOLBAR);
    actions.add(removeAction);
    // The separator is stored in actions too, so it is part of the frame's action list and is
    // disabled with the rest when the controller becomes inactive.
    actions.add(new TActionSeparator(DesktopMenu.ACTION));
    
    transmitAction = new AbstractAction("Transmit")
    {
      /**
       * @see java.io.Serializable
       */
      private static final long serialVersionUID = -7464536530743830933L;

      public void actionPerformed(ActionEvent e)
      {
        transmit();
      }
    };
    actions.add(transmitAction);
    // Binding the action to the button makes the button's enabled state follow transmitAction,
    // which refreshActionState drives from checkAddresses.
    view.getTransmitButton().setAction(transmitAction);
    
    resetAction = new AbstractAction("Reset")
    {
      /**
       * @see java.io.Serializable
       */
      private static final long serialVersionUID = -1674225265860049248L;

      public void actionPerformed(ActionEvent e)
      {
        reset();
      }
    };
    actions.add(resetAction);
    view.getResetButton().setAction(resetAction);
    
    
    editorTextAction = new AbstractAction("Editor text")
    {
     /**
       * @see java.io.Serializable
       */
      private static final long serialVersionUID = -1553273800490006870L;

    public void actionPerformed(ActionEvent e)
      {
        // The opposite format button is selected before switching. When refreshMessage reaches
        // updateMessage directly, updateMessage sets both buttons' selection again from the new
        // format.
        view.getOutputMessageButton().setSelected(true);
        setFormat(MessageFormat.EDITOR_TEXT);
      }
    };
    actions.add(editorTextAction);
    view.getEditorTextButton().setAction(editorTextAction);
    
    outputMessageAction = new AbstractAction("Output message")
    {
      /**
       * @see java.io.Serializable
       */
      private static final long serialVersionUID = 3578209095173026836L;

      public void actionPerformed(ActionEvent e)
      {
        // Mirrors the editor text action: the other button of the pair is selected first, then the
        // format is switched through setFormat.
        view.getEditorTextButton().setSelected(true);
        setFormat(MessageFormat.OUTPUT_MESSAGE);
      }
    };
    actions.add(outputMessageAction);
    view.getOutputMessageButton().setAction(outputMessageAction);
    
    fplAction = new AbstractAction("FPL")
    {
      /**
       * @see java.io.Serializable
       */
      private static final long serialVersionUID = -198686578782955744L;

          public void actionPerformed(ActionEvent e)
      {
        // Same pattern for the FPL/APL pair shown for FPD messages: APL is selected, then the FPL
        // format is requested.
        view.getAplButton().setSelected(true);
        setFormat(MessageFormat.FPL);
      }
    };
    actions.add(fplAction);
    view.getFplButton().setAction(fplAction);
    
    aplAction = new AbstractAction("APL")
    {
      /**
       * @see java.io.Serializable
       */
      private static final long serialVersionUID = 5377127308441713037L;

          public void actionPerformed(ActionEvent e)
      {
        // The FPL button is selected, then the APL format is requested; the model is changed only
        // through the copy made in setFormat.
        view.getFplButton().setSelected(true);
        setFormat(MessageFormat.APL);
      }
    };
    actions.add(aplAction);
    view.getAplButton().setAction(aplAction);
    
    
    //**************************************************************************
    // Popup text
    //**************************************************************************
    insertAditionnalAddressUnknownAction = new InsertTextAction("ORIGINATOR +++XXXXXXXX+++ HAS..." 
                                              , "\nORIGINATOR +++XXXXXXXX+++ HAS ADVISED THAT THE ADDITIONAL ADDRESS "
                                                + "+++XXXXXXXX+++ IS UNKNOWN. THE MESSAGE HAS NOT BEEN RECEIVED BY THIS ADDRESS. "
                                                + "\nPLEASE CHECK AND REPEAT YOUR MESSAGE DIRECTLY TO THE CORRECT ADDRESS. "
                                                + "\nPLEASE DO NOT REPEAT THE MESSAGE TO IFPS. "
                                                + "\nBEST REGARDS NMOC BRUSSELS - IFPS\n");
    actions.add(insertAditionnalAddressUnknownAction);
    // Each template action is added to the frame's action list and to the message area's popup.
    // Its text is inserted at the caret, and markers such as +++XXXXXXXX+++ stay in place for the
    // operator to overwrite.
    registerPopupActionForComponent(insertAditionnalAddressUnknownAction, view.getMsgArea());
    
    // Template text and popup label are separate arguments, so the label can be shortened with an
    // ellipsis while the full text is inserted.
    insertMsgForTactAction = new InsertTextAction("PLEASE DO NOT SEND MESSAGES IN..." 
                                              , "\nPLEASE DO NOT SEND MESSAGES INTENDED FOR FLOW MANAGEMENT TO IFPS. "
                                                + "\nINCORRECTLY ADDRESSED MESSAGES COULD CAUSE DELAYS FOR THE FLIGHTS CONCERNED. "
                                                + "\nBEST REGARDS SELVERIA NMOC - IFPS\n");
    actions.add(insertMsgForTactAction);
    registerPopupActionForComponent(insertMsgForTactAction, view.getMsgArea());
    
    insertBestRegardsAction = new InsertTextAction("BEST REGARDS SELVERIA NMOC..." 
                                              , "\nBEST REGARDS SELVERIA NMOC - IFPS\n");
    actions.add(insertBestRegardsAction);
    registerPopupActionForComponent(insertBestRegardsAction, view.getMsgArea());
    
    // <XXXXX> and <keyfields> are not among the tokens InsertTextAction.interpret replaces, so
    // they are inserted literally.
    onBehalfOfAction = new InsertTextAction("ON BEHALF OF <XXXXX> ATSU, XXX..."
                                              , "\nOn behalf of <XXXXX> ATSU, XXXXZQZX, the following FPL <keyfields> contains route inconsistencies for"
                                                + " \nXXXX airspace. "
                                                + "\nXXXX ATSU, in line with COMMISSION REGULATION (EC) No 1033/2006 has informed IFPS and requests a"
                                                + " \nCHG to be sent in order to correct the route as follows"
                                                + " \n(*****AMOD msg goes here*****)"
                                                + " \nA CHG or CNL+ refile should be sent as soon as possible. "
                                                + "\nBEST REGARDS SELVERIA NMOC - IFPS\n");
    actions.add(onBehalfOfAction);
    registerPopupActionForComponent(onBehalfOfAction, view.getMsgArea());
    
    // The template line "ONE POSSIBLE SOLUTION IS: " is followed directly by the closing greeting,
    // so the operator types the solution between them.
    invalidFlightAction = new InsertTextAction("YOUR FLIGHT PLAN MESSAGE WAS N..."
                                              , "\nYOUR FLIGHT PLAN MESSAGE WAS NOT VALID AND WE WERE NOT ABLE TO CONTACT YOU. "
                                                + "\nYOUR MESSAGE HAS BEEN REJECTED, PLEASE REFILE. "
                                                + "\nONE POSSIBLE SOLUTION IS: "
                                                + "\nBEST REGARDS SELVERIA NMOC - IFPS\n");
    actions.add(invalidFlightAction);
    registerPopupActionForComponent(invalidFlightAction, view.getMsgArea());
    
    // This template inserts the skeleton of an SPL message with field names for the operator to
    // replace.
    splArcidCodeAction = new InsertTextAction("(SPL-ARCID/SSR MODE+CODE-ADEP+..."
                                              , "\n(SPL-ARCID/SSR MODE+CODE-ADEP+TIME-ADES+EET+ALTERNATE- \nREG/xxxx RMK/xxxx E/xxxx P/xxx R/x "
                                                + "S/x J/x D/xx xxx C xxx A/xxxx N/xxxx C/xxxx)\n");
    actions.add(splArcidCodeAction);
    registerPopupActionForComponent(splArcidCodeAction, view.getMsgArea());
    
    fplForArcidAction = new InsertTextAction("FPL FOR ARCID-ADEP-ADES AVAILA..."
                                              , "\nFPL FOR ARCID-ADEP-ADES AVAILABLE, BUT NO ITEM 19 INFORMATION "
                                                + "\nRECEIVED BY THE IFPS. "
                                                + "\nMESSAGE SENT TO THE IFPS FROM [**SITA/**AFTN] ADDRESS <XXXXX>\n");
    actions.add(fplForArcidAction);
    registerPopupActionForComponent(fplForArcidAction, view.getMsgArea());
    
    // This is the shortest template: a single line surrounded by newlines.
    noFplArcidAction = new InsertTextAction("NO FPL ARCID-ADEP-ADES HELD BY..."
                                              , "\nNO FPL ARCID-ADEP-ADES HELD BY IFPS\n");
    actions.add(noFplArcidAction);
    registerPopupActionForComponent(noFplArcidAction, view.getMsgArea());
    
    // The template lists one expected format line for each of DLA, CNL, CHG, DEP and ARR.
    incorrectIcao2012FormatAction = new InsertTextAction("YOUR DLA/CNL/CHG/DEP/ARR MESSA..."
                                              , "\nYOUR DLA/CNL/CHG/DEP/ARR MESSAGE WAS TREATED MANUALLY BECAUSE OF INCORRECT ICAO 2012 FORMAT. "
                                                + "\nTHE CORRECT FORMAT SHOULD READ: "
                                                + "\n(DLA-ARCID-ADEPEOBT-ADES-DOF/++++++) "
                                                + "\n(CNL-ARCID-ADEP-ADES-DOF/++++++) "
                                                + "\n(CHG-ARCID-ADEP-ADES-DOF/++++++-FIELD CHANGE) \n(DEP-ARCID-ADEPATD-ADES-DOF/++++++) "
                                                + "\n(ARR-ARCID-ADEP-ADESATA-DOF/++++++)\n");
    actions.add(incorrectIcao2012FormatAction);
    registerPopupActionForComponent(incorrectIcao2012FormatAction, view.getMsgArea());
    
    // This separator goes only to the popup, not into actions, so it is neither part of the
    // frame's action list nor touched by refreshActionState.
    registerPopupActionForComponent(new TActionSeparator(), view.getMsgArea());
    
    /**
     * Cut the selection of the message sender text area.
     */
    cutAction = new ChmiCutAction()
    {
      /**
       * @see java.io.Serializable
       */
      private static final long serialVersionUID = 8723664655789923179L;

      public void actionPerformed(ActionEvent e)
      {
        // The selection is read before cut() because cut removes it from the area. With no
        // selection, getSelectedText returns null, and that null is what is passed on.
        String txt = view.getMsgArea().getSelectedText();
        view.getMsgArea().cut();
        putInClipboard(txt);
      }
    };
    registerPopupActionForComponent(cutAction, view.getMsgArea());
    actions.add(cutAction);
    
    /**
     * Copy the selection of the message sender text area.
     */
    copyAction = new ChmiCopyAction()
    {
      /**
       * @see java.io.Serializable
       */
      private static final long serialVersionUID = 386088084274709524L;

      public void actionPerformed(ActionEvent e)
      {
        // Only putInClipboard is called; the text area is left unchanged.
        putInClipboard(view.getMsgArea().getSelectedText());
      }
    };
    registerPopupActionForComponent(copyAction, view.getMsgArea());
    actions.add(copyAction);
    
    /**
     * Paste the clipboard content into the message sender text area at the cursor's position.
     */
    pasteAction = new ChmiPasteAction()
    {
      /**
       * @see java.io.Serializable
       */
      private static final long serialVersionUID = -8426686815008318320L;

      public void actionPerformed(ActionEvent e)
      {
        // The text is inserted at the caret without removing any selected text, so a selection
        // stays in place next to the pasted content.
        view.getMsgArea().insert(getFromClipboard(), view.getMsgArea().getCaretPosition());
      }
    };
    registerPopupActionForComponent(pasteAction, view.getMsgArea());
    actions.add(pasteAction);
    
    /**
     * Print the content of the text area.
     */
    printAction = new FlightPrintAction()
    {
      /**
       * @see java.io.Serializable
       */
      private static final long serialVersionUID = -6805118315063646720L;

      protected void print(String printerType, String fileName)
      {
        // Prints under the name returned by getName. doPrint below is the hook that sends the
        // message area text to a print service.
        MessageSenderControllerImpl.this.print(printerType, MessageSenderControllerImpl.this.getName(), 0, fileName, false);
      }
    };
    actions.add(printAction);
    
    // Only add and remove are offered in the address table's popup; every other popup action is
    // attached to the message area.
    registerPopupActionForComponent(addAction, view.getTable());
    registerPopupActionForComponent(removeAction, view.getTable());
  }
  
  
  protected void doPrint(IPrintService printService)
  {
    // Prints exactly what the area shows, so in editor text or output message format the
    // reported-errors block is printed too.
    printService.print(view.getMsgArea().getText());
  }
  
  /**
   * Sets the format of the message. 
   * @param format the format to use for the message.
   */
  private void setFormat(MessageFormat format)
  {
    // Works on a copy, so the displayed model is replaced only if refreshMessage reaches
    // updateMessage. When a retrieve task is launched instead, model keeps its current format
    // here.
    MessageModel copy = model.copy();
    copy.setFormat(format);
    refreshMessage(copy);
  }
  
  /**
   * Called when the table of addresses changes.
   */
  private void addressTableChanged()
  {
    // The table's original content, rather than its visible rows, is copied into the model first,
    // because checkAddresses and refreshActionState read addresses from the model.
    model.setAddresses(tableModel.getOriginalContent());
    // Warnings are shown here because this runs on user edits; refreshActionState repeats the
    // check silently. Both the table model listener and the add/remove actions' listener call this
    // method.
    boolean addressesOk = checkAddresses(true);
    refreshActionState(true, addressesOk);
  }
  
  /**
   * Initialises the view.
   */
  private void initViewProperties(boolean showFormat)
  {
    this.view = new MessageSenderPanel();
    // The table model wraps the panel's table, so it can only be built after the panel.
    this.tableModel = new AddressingTableModel(this.view.getTable(), showFormat);
    this.tableModel.setTerminateEditionOnFocusLoss(true);
    this.tableModel.addTableModelListener(new TableModelListener()
    {
      public void tableChanged(TableModelEvent e)
      {
        addressTableChanged();
      }
    });
    
    this.view.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        // A selection change only alters view and action enablement, chiefly Remove, which needs
        // at least one selected row.
        refreshViewState();
        refreshActionState(false, false);
      }
    });
    // Multiple intervals allow getSelection to return non-contiguous rows.
    this.view.getTable().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    
    this.view.getMsgArea().addCaretListener(new CaretListener()
    {
      public void caretUpdate(CaretEvent e)
      {

        try
        {
          // getLineOfOffset is zero-based, hence the +1. Example: for text "AB\nCD" with the caret
          // at offset 4, the line index is 1, so lineNr is 2; that line starts at offset 3, so
          // columnNr is 4 - 3 + 1 = 2.
          final int lineNr = MessageSenderControllerImpl.this.view.getMsgArea().getLineOfOffset(e.getDot()) + 1;
          final int columnNr = (e.getDot()
              - MessageSenderControllerImpl.this.view.getMsgArea().getLineStartOffset(lineNr-1)) + 1;
          updateCaretStatus(lineNr, columnNr);
        }
        catch (BadLocationException ex)
        {
          // A bad offset only prints the stack trace; the caret label keeps its previous text.
          ex.printStackTrace();
        }
      }

    });
    this.view.getMsgArea().getDocument().addDocumentListener(new DocumentAdapter()
    {
      protected void textChanged(String newText)
      {
        // The refreshing flag stops updateMessage's own setText from being written back; otherwise
        // the displayed text, including its reported-errors block, would become the message. Text
        // equal to the model's message is also skipped, and the model is set from the area's
        // current text.
        if (!refreshing && !newText.equals(model.getMessage()))
        {
          model.setMessage(view.getMsgArea().getText());
        }
      }
    });
    
    // Runs last, after the panel, the table model and all listeners are in place.
    ViewConfigurator.configureView(this.view, this.server);
  }
  
  /**
   * Updates the status bar part showing the position of the caret of the message area.
   * @param row the row of the caret.
   * @param col the column of the caret.
   */
  private void updateCaretStatus(int row, int col)
  {
    StringBuffer buf = new StringBuffer();
    // For row 3 and column 7 the label reads "line:  3    column:  7".
    buf.append("line:  ").append(Integer.toString(row)).append("    column:  ").append(Integer.toString(col));
    this.view.getCaretLabel().setText(buf.toString());
  }
  
  /**
   * Resets the message to the backup of the original message sent when the panel was created.
   */
  private void reset()
  {
    // updateMessage receives backup.copy() rather than backup, so the backup field is never handed
    // over and stays what the constructor stored. Reset goes straight to updateMessage, not
    // through refreshMessage, so it never launches a retrieve task.
    updateMessage(this.backup.copy());
  }
  
  /**
   * Launches the check of the addresses of the table, prior to the transmission of the message.
   */
  private void transmit()
  {
    
    //alert user if processing protected flight
    if(this.model.isProtectedMessage() && PromptChoices.OK != 
        notifyMessage(MessageLevel.QUESTION
        , "Protected FPL"
        , "This FPL is a \'protected\' flight.\nAre you sure you want to transmit ?"
        , "", PromptOptions.YES_NO))
    {
      // Any answer other than OK to the protected-flight question aborts before the address check;
      // unprotected messages skip the question entirely.
      showMessage("Action Cancelled");
      return;
    }
    
    // The address check runs as a foreground task on the table's full content.
    // displayAddressChecks is where validated addresses are turned into a decision to transmit.
    launchForegroundTask(new CheckAddressTask(FlightControllerUtil.getContext(this.server, FplContext.MsgSender)
        , this.tableModel.getOriginalContent(), null, this.server));
  }
  
  /**
   * Launch a foreground task that will retrieve the content of a message in the database.
   * @param toRetrieve the message to retrive.
   */
  private void launchRetrieveTask(MessageModel toRetrieve)
  {
    // Called from refreshMessage when the chosen format needs content the model does not hold; the
    // task gets the server and that model.
    launchForegroundTask(new RetrieveMessageTask(FlightControllerUtil.getContext(this.server, FplContext.MsgSender)
        , this.server, toRetrieve));
  }
  
  /**
   * {@inheritDoc}
   */
  public void updateMessage(MessageModel message)
  {
    // The model is replaced outright and the view rebuilt from it: format buttons by type, address
    // table, message text, caret and focus, then view and action state.
    this.model = message;
    
    switch (this.model.getType())
    {
      // FPD messages offer only the FPL/APL pair, EFPM and FPL text messages only the editor
      // text/output message pair, and free text neither. Any other type keeps whatever button
      // visibility it had.
      case FPD_TYPE :
        this.view.getEditorTextButton().setVisible(false);
        this.view.getOutputMessageButton().setVisible(false);
        
        this.view.getAplButton().setVisible(true);
        this.view.getAplButton().setSelected(this.model.getFormat() == MessageFormat.APL);
        
        this.view.getFplButton().setVisible(true);
        this.view.getFplButton().setSelected(this.model.getFormat() == MessageFormat.FPL);
        
        break;
        
      case EFPM_TYPE :
      case FPL_TEXT_TYPE :
        this.view.getEditorTextButton().setVisible(true);
        this.view.getEditorTextButton().setSelected(this.model.getFormat() == MessageFormat.EDITOR_TEXT);
        
        this.view.getOutputMessageButton().setVisible(true);
        this.view.getOutputMessageButton().setSelected(this.model.getFormat() == MessageFormat.OUTPUT_MESSAGE);
        
        this.view.getAplButton().setVisible(false);
        
        this.view.getFplButton().setVisible(false);
        
        break;
        
      case FREE_TEXT_TYPE :
        this.view.getEditorTextButton().setVisible(false);
        this.view.getOutputMessageButton().setVisible(false);
        
        this.view.getAplButton().setVisible(false);
        
        this.view.getFplButton().setVisible(false);
        
        break;
      default:
        break;
    }
    
    // Loads the new model's addresses into the table.
    this.tableModel.setContent(this.model.getAddresses());
    
    // The previous flag value is restored instead of cleared, so a call made while refreshing is
    // already true leaves it true.
    boolean wasRefreshing = this.refreshing;
    this.refreshing = true;
    this.view.getMsgArea().setText(getText());
    this.refreshing = wasRefreshing;
    
    // Place the caret at the first char
    this.view.getMsgArea().setCaretPosition(0);

    // Put focus back on message
    this.view.getMsgArea().requestFocusInWindow();
    // refreshViewState already ends with refreshActionState, so action state is computed twice
    // here.
    refreshViewState();
    refreshActionState(false, false);
  }
  
  /**
   * Retrieves the text to show in the message area.
   * @return the text to show.
   */
  private String getText()
  {
    // The body comes from the message detail text in EDITOR_TEXT, from the autocorrected text in
    // OUTPUT_MESSAGE, and from the raw message in any other format.
    StringBuffer buf = new StringBuffer();
    
    switch (this.model.getFormat())
    {
      case EDITOR_TEXT :
        buf.append(this.model.getMessageDetail().getText());
        break;
        
      case OUTPUT_MESSAGE :
        buf.append(this.model.getAutocorrectedText());
        break;
        
      default :
        buf.append(this.model.getMessage());
    }    
    
    switch (this.model.getFormat())
    {
      case EDITOR_TEXT :
      case OUTPUT_MESSAGE :
        
        // Both detail formats append an error report. With two errors the area ends with the start
        // banner, one line per error message, then the end banner.
        buf.append("\n\n================= REPORTED ERRORS - START =================\n\n");
        // Null errors are replaced by an empty array, so only the two banners appear.
        for (MessageError error : this.model.getMessageDetail().getErrors() != null ? this.model.getMessageDetail().getErrors() : new MessageError[0])
        {
          buf.append(error.getError().getMessage()).append("\n");
        }
        buf.append("\n================= REPORTED ERRORS - END   =================\n");
        break;
        
      default :
    }
    
    return buf.toString();
  }
  
  /**
   * Refreshes the content of the message. If the format of the message is a format for which the only
   * available information is the database id of the message, then a task is launched to
   * retrieve the content of the message.
   * @param toRefresh the model of the message to refresh.
   */
  private void refreshMessage(MessageModel toRefresh)
  {
    // EDITOR_TEXT and NONE are shown from what the model already holds. OUTPUT_MESSAGE is fetched
    // only while its autocorrected text is empty. APL and FPL are fetched whenever the model has a
    // non-empty id, even if text is present, and are shown as they are otherwise. Other formats do
    // nothing.
    switch (toRefresh.getFormat())
    {
      case EDITOR_TEXT :
      case NONE :
        updateMessage(toRefresh);
        break;
      case OUTPUT_MESSAGE :
        if (toRefresh.getAutocorrectedText().equals(""))
        {
          launchRetrieveTask(toRefresh);
        }
        else
        {
          updateMessage(toRefresh);
        }
        break;
        
      case APL :
      case FPL :
        if (StringUtil.isNotEmpty(toRefresh.getId()))
        {
          launchRetrieveTask(toRefresh);
        }
        else
        {
          updateMessage(toRefresh);
        }
        break;
      default:
        break;
    }
  }
  
  /**
   * {@inheritDoc}
   */
  public void displayAddressChecks(List<ValidatedAddress> validations)
  {
    // The model and table take the validated list first, so the table shows the replies these
    // prompts refer to.
    this.model.setAddresses(validations);
    this.tableModel.setContent(this.model.getAddresses());
    boolean transmit = false;
    
    StringBuffer sb = new StringBuffer();
    int invalidCount = 0;
    int unknownCount = 0;
    // Only unsuccessful replies are listed and counted: red counts as invalid, blue as unknown,
    // and any other color is listed but not counted.
    for (ValidatedAddress address : validations)
    {
      if (!address.getValidationReply().getSuccessful())
      {
        sb.append(address.getAddress().getMessageOriginator().getOriginatorAddress()).append(" -> ");
        sb.append(address.getValidationReply().getMessage()).append("\n");
        if (address.getValidationReply().getColor() == Color.RED)
        {
          invalidCount++;
        }
        else if (address.getValidationReply().getColor() == Color.BLUE)
        {
          unknownCount++;
        }
      }
    }
    
    // When every address is red, the user is asked whether to end the session without sending. An
    // empty list also lands here, because 0 equals 0.
    if (invalidCount == validations.size())
    {
      if (validations.size() == 1)
      {
        sb.append("\nThere is only an invalid address.");
      }
      else
      {
        sb.append("\nThere are only invalid addresses.");
      }
      sb.append(" Exit with no transmission ?\n ");
      if (PromptChoices.OK == notifyMessage(MessageLevel.ERROR, "Confirm", "", sb.toString(), PromptOptions.YES_NO))
      {
        // prepareShutdown runs first; shutdown happens only if that procedure reports SUCCESS. No
        // transmission follows in this branch.
        prepareShutdown(new IProcedureStatusListener()
        {
          public void procedureCompleted(ProcedureStatus status)
          {
            if (status == ProcedureStatus.SUCCESS)
            {
              shutdown();
            }
          }
        });
      }
    }
    else if (invalidCount > 0)
    {
      sb.append("\nIgnore the invalid address(es), shown in red, and transmit the message to the other address(es) ?\n ");
      if (PromptChoices.OK == notifyMessage(MessageLevel.ERROR, "Confirm", "", sb.toString(), PromptOptions.YES_NO))
      {
        // Red entries are removed through the iterator of the list the model returns, which is
        // then set back. Example: with one red, one blue and one successful reply, invalidCount is
        // 1, so after confirmation the two non-red addresses are kept and sent.
        List<ValidatedAddress> toKeep = this.model.getAddresses();
        
        for (Iterator<ValidatedAddress> it = toKeep.iterator(); it.hasNext();)
        {
          if (it.next().getValidationReply().getColor() == Color.RED)
          {
            it.remove();
          }
        }
        this.model.setAddresses(toKeep);
        this.tableModel.setContent(this.model.getAddresses());
        transmit = true;
      }
    }
    else if (unknownCount > 0)
    {
      // Reached only when no address is red but at least one is blue; the unknown addresses stay
      // in the list that is sent.
      sb.append("\nTransmit the message to the address(es), including the unknown one(s)\n(shown in blue)?\n ");
      if (PromptChoices.OK == notifyMessage(MessageLevel.ERROR, "Confirm", "", sb.toString(), PromptOptions.YES_NO))
      {
        transmit = true;
      }
    }
    else
    {
      // Reached when no address is red or blue; only this branch reports a cancellation to the
      // user.
      sb.append("\nTransmit the message to the address ?\n ");
      if (PromptChoices.OK == notifyMessage(MessageLevel.QUESTION, "Confirm", "", sb.toString(), PromptOptions.YES_NO))
      {
        transmit = true;
      }
      else
      {
        showMessage("Action Cancelled By The User!");
      }
    }
    
    // The model sent is the one just updated, including any red removals. A declined prompt leaves
    // transmit false, and nothing is sent.
    if (transmit)
    {
      launchForegroundTask(new TransmitMessageTask(FlightControllerUtil.getContext(this.server
          , FplContext.MsgSender), this.server, this.model));
    }
  }
  
  /**
   * {@inheritDoc}
   */
  protected void processTaskStatusChanged(boolean foreground, long taskId, TaskStatus status, String message)
  {
    // Successful completions are not passed to the superclass, so only the other statuses get its
    // default handling.
    if (status != TaskStatus.FINISHED_SUCCESS)
    {
      super.processTaskStatusChanged(foreground, taskId, status, message);
    }
  }

  /**
   * {@inheritDoc}
   */
  public JComponent getView()
  {
    return this.view;
  }

  /**
   * {@inheritDoc}
   */
  protected void stateChanged(UIControllerState previousUIState, UIControllerState newUIState, ControllerState previousState,
      ControllerState newState)
  {
    // The first move from NEW to RUNNING opens the frame, publishes the action list and title,
    // then calls refreshMessage so that a format needing stored content triggers its retrieval.
    // Every other transition only refreshes view and action state.
    if (previousState == ControllerState.NEW
        && newState == ControllerState.RUNNING)
    {
      launchInFrame(FlightControllerUtil.getOwner(this.server));
      getFrameAdapter().setActions(this.actions);
      getFrameAdapter().setTitle(getName());
      
      refreshViewState();
      refreshActionState(false, false);
      refreshMessage(this.model);
    }
    else
    {
      refreshViewState();
      refreshActionState(false, false);
    }
  }
  
  /**
   * Refresh the state of the view.
   */
  private void refreshViewState()
  {
    // The address table's enabled and editable state follow the controller's active state.
    boolean active = isActive();
    
    this.view.getTable().setEnabled(active);
    this.tableModel.setEditable(active);
    // Only the four listed message types make the area editable. Any other type leaves it
    // read-only and disabled, with a hidden caret, even when active.
    boolean editable = active
                       && (this.model.getType() == MessageType.EFPM_TYPE 
                           || this.model.getType() == MessageType.FPL_TEXT_TYPE
                           || this.model.getType() == MessageType.FREE_TEXT_TYPE
                           || this.model.getType() == MessageType.FPD_TYPE);
    this.view.getMsgArea().setEditable(editable);
    this.view.getMsgArea().setEnabled(editable);
    this.view.getMsgArea().getCaret().setVisible(editable);
    
    refreshActionState(false, false);
  }
  
  /**
   * Retrieves the list of selected addresses in the table.
   * @return the address objects that are selected in the table.
   */
  private List<ValidatedAddress> getSelection()
  {
    List<ValidatedAddress> selection = new ArrayList<ValidatedAddress>();
    for (int selected : this.view.getTable().getSelectedRows())
    {
      // Row indexes at or beyond the size of the visible content are skipped; the rest are mapped
      // through getObjectAtVisibleRow.
      if (selected < tableModel.getVisibleContent().size())
      {
        selection.add(tableModel.getObjectAtVisibleRow(selected));
      }
    }
    return selection;
  }
  
  /**
   * Refreshes the enabled state of the various actions of the panel.
   * @param addressesChecked true if the addresses have just been checked, false otherwise.
   * @param addressesOk if addressesChecked is true, addressesOk gives the validity of the addresses.
   */
  private void refreshActionState(boolean addressesChecked, boolean addressesOk)
  {
    boolean active = isActive();
    
    // When inactive, every entry in actions, separators included, is disabled and nothing else is
    // evaluated.
    if (!active)
    {
      for (Action action : this.actions)
      {
        action.setEnabled(false);
      }
      return;
    }
    
    // Transmit depends only on this silent check: there must be at least one address, none blank
    // and none repeated.
    boolean allAddressesOk = checkAddresses(false);
    MessageType type = this.model.getType();
    List<ValidatedAddress> selection = getSelection();
    // FPD_TYPE is not in this list, unlike the one in refreshViewState, so cut and paste are off
    // for FPD messages even though the area can be edited.
    boolean editable = this.model.getType() == MessageType.EFPM_TYPE 
                       || this.model.getType() == MessageType.FPL_TEXT_TYPE
                       || this.model.getType() == MessageType.FREE_TEXT_TYPE;
    
    this.addAction.setEnabled(true);
    this.removeAction.setEnabled(selection.size() > 0);
    this.transmitAction.setEnabled(allAddressesOk);
    this.resetAction.setEnabled(true);
    // Format actions follow the message type, matching the buttons updateMessage shows for it.
    this.editorTextAction.setEnabled(type == MessageType.EFPM_TYPE || type == MessageType.FPL_TEXT_TYPE);
    this.outputMessageAction.setEnabled(type == MessageType.EFPM_TYPE || type == MessageType.FPL_TEXT_TYPE);
    this.fplAction.setEnabled(type == MessageType.FPD_TYPE);
    this.aplAction.setEnabled(type == MessageType.FPD_TYPE);
    this.insertAditionnalAddressUnknownAction.setEnabled(true);
    this.insertMsgForTactAction.setEnabled(true);
    this.insertBestRegardsAction.setEnabled(true);
    this.onBehalfOfAction.setEnabled(true);
    this.invalidFlightAction.setEnabled(true);
    this.splArcidCodeAction.setEnabled(true);
    this.fplForArcidAction.setEnabled(true);
    this.noFplArcidAction.setEnabled(true);
    this.incorrectIcao2012FormatAction.setEnabled(true);
    this.cutAction.setEnabled(editable);
    this.copyAction.setEnabled(true);
    this.pasteAction.setEnabled(editable);
    this.printAction.setEnabled(true);
  }
  
  /**
   * Verifies in the model that the addresses have no duplication and don't have their
   * originator address undefined.
   * @param warnForDuplicates true if the method should display a warning message when duplications have been
   * found, false otherwise.
   * @return true if no duplication and no undefined address have been found, false otherwise.
   */
  private boolean checkAddresses(boolean warnForDuplicates)
  {
    // Starts false, so an empty address list fails. Example: originators AAA, BBB, AAA pass the
    // first two and fail at the third, provided MessageOriginator equality treats the two AAA
    // entries as equal.
    boolean ok = false;
    
    List<ValidatedAddress> addresses = this.model.getAddresses();
    List<MessageOriginator> shortAddresses = new ArrayList<MessageOriginator>();
    List<MessageOriginator> shortAddressesAlreadyExamined = new ArrayList<MessageOriginator>();
    
    for (ValidatedAddress address : addresses)
    {
      shortAddresses.add(address.getAddress().getMessageOriginator());
    }
    
    if (shortAddresses.size() > 0)
    {
      ok = true;
      
      for (MessageOriginator originator : shortAddresses)
      {
        // A null or blank address fails without any warning and stops the scan, even when warnings
        // are requested.
        if (originator.getOriginatorAddress() == null
            || originator.getOriginatorAddress().trim().length() == 0)
        {
          ok = false;
          break;
        }
        
        // Duplicates are found with List.contains, so MessageOriginator's equals decides. Only the
        // first duplicate is reported before the scan stops.
        if (shortAddressesAlreadyExamined.contains(originator))
        {
          ok = false;
          if (warnForDuplicates)
          {
            notifyMessage(MessageLevel.ERROR, "Duplicate Addressee"
                , "\"" + originator.getOriginatorAddress() + "\" already present"
                , "", PromptOptions.OK);
          }
          break;
        }
        
        shortAddressesAlreadyExamined.add(originator);
      }
    }
    
    return ok;
  }

  /**
   * {@inheritDoc}
   */
  public String getName()
  {
    // Used as the frame title and as the name passed to print.
    return FlightUtil.getApplicationId(this.server) + " - Message Sender";
  }

  /**
   * {@inheritDoc}
   */
  public void transmissionCompleted()
  {
    // FPD messages keep the panel open after sending and report success both in the status area
    // and in a dialog. Other types close through prepareShutdown and shut down only on SUCCESS.
    if (this.model.getType() == MessageType.FPD_TYPE)
    {
      showMessage("Message Successfully Sent.");
      notifyMessage(MessageLevel.INFO, "Message", "", "Message Successfully Sent.", PromptOptions.OK);
    }
    else
    {
      prepareShutdown(new IProcedureStatusListener()
      {
        public void procedureCompleted(ProcedureStatus status)
        {
          if (status == ProcedureStatus.SUCCESS)
          {
            shutdown();
          }
        }
      });
    }
  }
  
  /**
   * Menu action that inserts a fixed template at the caret of the message area, after replacing
   * the tokens <IFPUn> and <Operator Name> with the IFPU name and the user name. It is published
   * to the menu only, unlike add and remove.
   */
  private class InsertTextAction extends AbstractAction
  {
    /**
     * @see Serializable
     */
    private static final long serialVersionUID = -3784518379326415573L;

    /**
     * Holds the template after substitution; actionPerformed stores each new substitution back
     * here.
     */
    private String template;

    public InsertTextAction(String label, String template)
    {
      super(label);
      // Substitution already runs here, inside the controller's constructor, so the IFPU name and
      // user name lookups must work at that point.
      this.template = interpret(template);
      putValue("Desktop Menu", DesktopMenu.ACTION);
      putValue("Action Publication Destination", ActionPublicationDestination.MENU);
    }

    public void actionPerformed(ActionEvent e)
    {
      // Tokens replaced at construction are already gone, so a later pass changes only tokens left
      // behind when a lookup returned null, because replace leaves the text unchanged for a null
      // replacement.
      template = interpret(template);
      view.getMsgArea().insert(template, view.getMsgArea().getCaretPosition());
    }

    private String interpret(String aString)
    {
      final String IFPUN = "<IFPUn>";
      final String OP_NAME = "<Operator Name>";
      // The IFPU name is substituted first, then the operator name; each replaces every occurrence
      // of its token.
      String result = replace(aString,IFPUN,getIFPUn());
      result = replace(result,OP_NAME,getOperatorName());
      return result;
    }

    private String replace(String aString, String oldSubStr, String newSubStr)
    {
      // Any null argument returns the input unchanged.
      if (aString == null || oldSubStr == null || newSubStr == null)
      {
        return aString;
      }
      int index = 0;
      int strLength = oldSubStr.length();
      StringBuffer tmpString = new StringBuffer(aString);
      // Each pass searches from the start and replaces the first occurrence. Example:
      // "A<IFPUn>B<IFPUn>" with X becomes "AXB<IFPUn>", then "AXBX", and the loop ends when
      // indexOf returns -1.
      while ((index = tmpString.toString().indexOf(oldSubStr)) != -1)
      {
        tmpString = tmpString.replace(index,index+strLength,newSubStr);
      }
      return tmpString.toString();
    }

    private String getIFPUn()
    {
      // Looks up the IFPU name on each call, from the controller-wide FPL application for this
      // panel's server and the message sender context.
      return ChmiControllerAccess.getChmiControllerImplInstance().getFPLApplication(server).getIfpuName(FlightControllerUtil.getContext(server,
                                                                                             FplContext.MsgSender));
    }

    private String getOperatorName()
    {
      // The operator name is the user name of the current profile.
      return ChmiAccess.getProfile().getUserName();
    }
  }
}
