/*
 * A non-modal Swing dialog that searches and replaces text inside a JTextArea supplied by the
 * caller. The constructor seeds the search field from the area's current selection and wires the
 * buttons to find and replace. find selects the next match forward or backward from the caret, and
 * a shared wrap flag makes the search after a miss scan the whole text. replace edits the area's
 * document directly with its document listeners detached. A single replacement runs on the calling
 * thread, while Replace All works from a background thread and reports back through
 * ReplaceListener and a count message.
 */
package selveria.cfmu.chmi.controller.flight;

import selveria.cfmu.chmi.view.CHMIOptionPane;
import selveria.cfmu.chmi.view.StdTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;

/**
 * This class is used to display the Search & Replace dialog window.
 */
public class SearchAndReplaceDialog extends JDialog {
	private static final long serialVersionUID = 6156250103386536921L;
	
	private final JTextArea textArea;
    private final JTextField searchTf;
    private final JTextField replaceTf;
    /**
     * Set true after a failed find so the next find scans from offset 0 (forward) or over the
     * whole text (backward); cleared by every find that gets past the empty checks.
     */
    private boolean wrap;
	private JButton findFwdBtn;
	private JButton findBwdBtn;
	private JButton replaceBtn;
	private JButton cancelBtn;
	private JButton replaceAllBtn;
	/**
	 * Told after each successful replacement; the local int rl inside replace shadows it, which is
	 * why the Replace All path calls it through SearchAndReplaceDialog.this.
	 */
	private ReplaceListener rl;

    public SearchAndReplaceDialog(final Frame owner, final JTextArea textArea, ReplaceListener rl) {
        super(owner);
        
        this.rl = rl;
        this.textArea = textArea;
        wrap = false;
        
        String selectedText = textArea.getSelectedText();
        
        // Search field
        searchTf = new StdTextField(Integer.MAX_VALUE, 2);
        // A selection already made in the text area becomes the default search string.
        searchTf.setText(selectedText != null ? selectedText : "");
        
        // Replace field
        replaceTf = new StdTextField(Integer.MAX_VALUE, 2);
        
        // Find forward button
        findFwdBtn = new JButton(new AbstractAction("Find"){
			private static final long serialVersionUID = -7202895579788261389L;

			public void actionPerformed(ActionEvent e) {
                find(true);
            }
        });

        // Find backwards button
        findBwdBtn = new JButton(new AbstractAction("Find Backwards"){
			private static final long serialVersionUID = 4702796864320862398L;

			public void actionPerformed(ActionEvent e) {
                find(false);
            }
        });

        // Replace button
        replaceBtn = new JButton(new AbstractAction("Replace"){
			private static final long serialVersionUID = -366385416344776643L;

			public void actionPerformed(ActionEvent e) {
                replace(false);
            }
        });

        // Cancel button
        cancelBtn = new JButton(new AbstractAction("Cancel"){
			private static final long serialVersionUID = -300924086383549342L;

			public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        // Replace All button
        replaceAllBtn = new JButton(new AbstractAction("Replace All"){
			private static final long serialVersionUID = -819671546467743092L;

			public void actionPerformed(ActionEvent e) {
            	// Controls are disabled before the replacement starts, and every path through
            	// replace, including its early returns and the background thread's finally, turns
            	// them back on.
            	SearchAndReplaceDialog.this.setEnabled(false);
                replace(true);
            }
        });

        getContentPane().setLayout(new BorderLayout());

        JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        titlePanel.add(new  JLabel("Search & Replace"));
        getContentPane().add(titlePanel,BorderLayout.NORTH);

        // Buttons panel
        JPanel btnPanel = new JPanel(new GridLayout(6,1,0,3));
        btnPanel.add(findFwdBtn);
        btnPanel.add(findBwdBtn);
        btnPanel.add(replaceBtn);
        btnPanel.add(replaceAllBtn);
        btnPanel.add(new JLabel());
        btnPanel.add(cancelBtn);
        btnPanel.setBorder(BorderFactory.createEmptyBorder(0,10,0,5));

        // Search panel
        JPanel searchPanel = new JPanel(new GridBagLayout());
        searchPanel.setBorder(BorderFactory.createRaisedBevelBorder());
        GridBagConstraints gc = new GridBagConstraints(
        		0,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,5,5,5),0,0);
        searchPanel.add(new JLabel("Text to find:"),gc);
        gc.gridy++;
        searchPanel.add(new JLabel("Replace with:"),gc);
        gc.gridy=0;
        gc.gridx++;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        searchPanel.add(searchTf,gc);
        gc.gridy++;
        searchPanel.add(replaceTf,gc);
        gc.gridy++;
        gc.gridx = 0;
        gc.gridwidth = 2;
        gc.weightx = 0;
        gc.weighty = 1;
        gc.fill = GridBagConstraints.VERTICAL;
        // This empty filler takes all the vertical weight, pushing the two label and field rows to
        // the top of the panel.
        searchPanel.add(new JPanel(),gc);

        // Add panels to master panel and then add it to the dialog
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(searchPanel,BorderLayout.CENTER);
        mainPanel.add(btnPanel,BorderLayout.EAST);
        getContentPane().add(mainPanel,BorderLayout.CENTER);

        setTitle("Search & Replace");
        setModal(false);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setSize(new Dimension(400,200));
        setResizable(false);
    }
    

    @Override
	public void setEnabled(boolean enable) {
		findFwdBtn.setEnabled(enable);
		findBwdBtn.setEnabled(enable);
		replaceBtn.setEnabled(enable);
		replaceAllBtn.setEnabled(enable);
		cancelBtn.setEnabled(enable);
		searchTf.setEnabled(enable);
		replaceTf.setEnabled(enable);
	}


	private boolean find(boolean fwd) {

        // First get the search string -- if blank, just return false.
        String search = searchTf.getText();
        if (search.length() == 0 || textArea.getText().length() == 0) return false;

        // Find it.
        int caretDot = textArea.getCaret().getDot();
        int nextMatch;
        if (fwd) {
            // Forward search starts at the caret dot, e.g. text "abcabc", search "bc", dot 2 gives
            // match 4; with wrap set it starts at 0.
            nextMatch = textArea.getText().indexOf(search,wrap?0:caretDot);
        } else {
        	// Backward search only looks at text before the caret, or at all of it when wrap is
        	// set.
        	String textBeforeCaret = textArea.getText().substring(0,wrap?textArea.getText().length():caretDot);
        	nextMatch = textBeforeCaret.lastIndexOf(search);
        }

        // If no match was found, notify user
        wrap = false;
        if (nextMatch < 0) {
        	// After this message wrap stays true, so pressing Find again restarts from the
        	// beginning or end.
        	CHMIOptionPane.showMessageDialog(this,"","String NOT FOUND, Starting all over",
        			"Search & Replace",JOptionPane.INFORMATION_MESSAGE);
            wrap = true;
            return false;
        }

        // Since a match was found, update dot in textArea (which has the
        // effect of highlighting the matching text).
        int len = search.length();
        // The selection direction depends on fwd: for a match at 4 of length 2, forward sets dot 4
        // then moves to 6, backward sets dot 6 then moves to 4, so the caret ends where the next
        // search in the same direction should start.
        textArea.getCaret().setDot(fwd?nextMatch:nextMatch+len);
        textArea.getCaret().moveDot(textArea.getCaret().getDot()+(fwd?1:-1)*len);
        return true;
    }  


	/**
	 * Swap found text with replace text.
	 * @param replaceAll true to replace every occurrence, false to replace the next one only
	 */
    private void replace(final boolean replaceAll) {
    	// Error path re-enables the controls that Replace All disabled.
    	if (!textArea.isEditable()) {
    		CHMIOptionPane.showMessageDialog(this,"Text is not editable!","",
    				"Search & Replace",JOptionPane.ERROR_MESSAGE);
    		setEnabled(true);
    		return;
    	}
    	String text = textArea.getText();
    	String search = searchTf.getText();
    	final String replace = replaceTf.getText();
        if (text.length() == 0 || search.length() == 0) {
        	setEnabled(true);
        	return;
        }
        
        final AbstractDocument doc = (AbstractDocument)textArea.getDocument();
        final Caret caret = textArea.getCaret();
        
        
        if (replaceAll){
        final int sl = search.length();
        final int rl = replace.length();
        final int[] replaceCount = new int[1];
        
        // p[0] is the next offset to scan and p[1] the end of the region; both track document
        // growth. Example: "ab ab", search "ab", replace "xyz": first pass gives p = {3, 6}, the
        // second finds offset 1 in " ab" and gives p = {7, 7}, ending the loop with two
        // replacements.
        final int p[] = {0, doc.getLength()};
		
		
        // Listeners are detached so they do not fire for every single edit; they are reattached on
        // the EDT once the loop finishes.
        final DocumentListener[] docListeners = doc.getListeners(DocumentListener.class);
        for (DocumentListener l : docListeners)
        	doc.removeDocumentListener(l);
        // Moves the caret to the current scan position so the view follows progress; scheduled
        // every 100 replacements.
        final Runnable shownode = new Runnable(){

			@Override
			public void run() {
				SearchAndReplaceDialog.this.textArea.setCaretPosition(p[0]);
			}
        	
        };
        
        // Replacements run in a background thread; each document change is done on the EDT
        Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try { 
					// Stops when the region is used up, no match remains, or the dialog has been
					// closed.
					while( p[0] != p[1] && SearchAndReplaceDialog.this.isShowing()){
						String txtToSearch = null;
						try {
							txtToSearch = doc.getText(p[0], p[1]-p[0]);
						} catch (BadLocationException ble) {
							ble.printStackTrace();
						}
						final int offSet = txtToSearch.indexOf(search);
						if (offSet == -1)
							break;

						try {
							// invokeAndWait keeps the document edit on the EDT and guarantees p is
							// updated before the next getText reads it.
							SwingUtilities.invokeAndWait(new Runnable() {

								@Override
								public void run() {
									try {
										doc.replace(p[0] + offSet, sl, replace, null);
									} catch (BadLocationException e) {
										// The document changed under the loop: stop without
										// counting this match.
										replaceCount[0]--;
										// Collapsing the region ends the loop; the decrement
										// cancels the increment that follows, so the failed match
										// is not counted.
										p[1] = p[0];
										return;
									}
									p[0] += offSet + rl;
									p[1] -= sl - rl;
								}
							});

						} catch (InterruptedException e) {
						} catch (InvocationTargetException e) {}
						
						if (++replaceCount[0] % 100 == 0)
							SwingUtilities.invokeLater(shownode);
					}
				} finally{			
				// Runs even if the loop throws, so listeners and enabled controls are always
				// restored on the EDT.
				SwingUtilities.invokeLater(new Runnable(){

					@Override
					public void run() {							
						for (DocumentListener l : docListeners)
		            		doc.addDocumentListener(l);
						// The caret moves just past the last replacement and the listener is told
						// only if something actually changed.
						if (replaceCount[0] > 0) {
							SearchAndReplaceDialog.this.textArea.setCaretPosition(p[0]);
							SearchAndReplaceDialog.this.rl.replacementMade();
						}
						// The count message is skipped when the dialog was closed during the run.
						if (SearchAndReplaceDialog.this.isShowing()) {
							CHMIOptionPane.showMessageDialog(SearchAndReplaceDialog.this, replaceCount[0] + " entries replaced",
							"", "Search & Replace", JOptionPane.INFORMATION_MESSAGE);
						}
						SearchAndReplaceDialog.this.setEnabled(true);
					}
					
				});
				}
			}        	
        });
        t.start();
    
        }else{
        
        // start is the lower end of the current selection, so text just selected by find is itself
        // the first candidate; end is the document length.
        final int start = Math.min(caret.getDot(), caret.getMark()), end = doc.getLength();
        
		final DocumentListener[] docListeners = doc.getListeners(DocumentListener.class);

		for (DocumentListener l : docListeners)
        	doc.removeDocumentListener(l);
		
		try{
        // start equals end when the caret sits at the end of the document, leaving nothing to
        // search.
        if(start != end){
        	String txtToSearch = doc.getText(start, end-start);			    
		    int offSet = txtToSearch.indexOf(search);
		    if(offSet != -1){
		    	doc.replace(start + offSet, search.length(), replace, null);
		        // The inserted text is selected so the user sees what changed.
		        caret.setDot(start + offSet);
		        caret.moveDot(start + offSet + replace.length());			            
		        rl.replacementMade();
		    }        			
	    }
		}catch(BadLocationException ble){
			ble.printStackTrace();
		}finally{
			// Listeners are reattached whether or not the replacement succeeded.
			for (DocumentListener l : docListeners)
        		doc.addDocumentListener(l);			
		}
        }
}
    
    /**
     * Callback for the dialog's owner, invoked after the document has been changed by a
     * replacement; for Replace All it runs once on the EDT after the whole run.
     */
    public interface ReplaceListener{
    	
    	public void replacementMade();
    }
}
