package com.ti.eps.emu84.app;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.AbstractDocument;

/**
 * Modal dialog for entering the text of a text point. getValidatedText returns the confirmed text,
 * or null after Cancel or a window close.
 */
class TextPointDialog extends JDialog implements ActionListener, PropertyChangeListener {
  private String typedText = null;
  private JTextArea textArea;
  private ScriptEditorWnd parentWnd;
  AbstractDocument doc;
  public String getValidatedText() {
    return typedText;
  }
  private JOptionPane optionPane;
  private String enterBtnString = ResourceManagement.getResources().getString("TextpointDialog.Enter");
  private String cancelBtnString = ResourceManagement.getResources().getString("TextpointDialog.Cancel");

  /** Creates the reusable dialog. */
  public TextPointDialog(Frame aFrame, ScriptEditorWnd parent) {
    // Because the dialog is modal, setVisible(true) blocks the caller until clearAndHide hides the
    // dialog.
    super(aFrame, true);
    parentWnd = parent;
    
    setTitle(ResourceManagement.getResources().getString("TextPointDialog.Title"));

    textArea = new JTextArea();
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    JScrollPane areaScrollPane = new JScrollPane(textArea);
    areaScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    areaScrollPane.setPreferredSize(new Dimension(250, 250));
    areaScrollPane.setBorder(BorderFactory.createCompoundBorder(
                                    BorderFactory.createCompoundBorder(
                    				BorderFactory.createTitledBorder(ResourceManagement.getResources().getString("TextpointDialog.TextII")),
                                    BorderFactory.createEmptyBorder(5,5,5,5)),
                                    areaScrollPane.getBorder()));
                                    
    //Create an array of the text and components to be displayed.
    String msgString = ResourceManagement.getResources().getString("TextpointDialog.Text");
    Object[] array = {msgString, areaScrollPane};

    //Create an array specifying the number of dialog buttons
    //and their text.
    Object[] options = {enterBtnString, cancelBtnString};

    //Create the JOptionPane.
    optionPane = new JOptionPane(array,
                                    JOptionPane.PLAIN_MESSAGE, JOptionPane.YES_NO_OPTION,
                                    null, options, options[0]);

    //Make this dialog display it.
    setContentPane(optionPane);

    //Handle window closing correctly.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    // Closing the window is routed through the option pane value, so it follows the same path as
    // Cancel and clears typedText.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent we) {
        /*
         * Instead of directly closing the window,
         * we're going to change the JOptionPane's
         * value property.
         */
        optionPane.setValue(new Integer(
                                        JOptionPane.CLOSED_OPTION));
      }
    });

    //Ensure the text area gets the focus whenever the dialog is shown.
    addComponentListener(new ComponentAdapter() {
      public void componentShown(ComponentEvent ce) {
        textArea.requestFocusInWindow();
      }
    });

    //Register an event handler that reacts to option pane state changes.
    optionPane.addPropertyChangeListener(this);
  }

  /** This method reacts to dialog button presses. */
  public void actionPerformed(ActionEvent e) {
    // Any action event counts as pressing Enter.
    optionPane.setValue(enterBtnString);
  }

  /** This method reacts to state changes in the option pane. */
  public void propertyChange(PropertyChangeEvent e) {
    String prop = e.getPropertyName();

    // Events arriving while the dialog is hidden are ignored, as is the UNINITIALIZED_VALUE reset
    // that this method itself triggers.
    if (isVisible()
        && (e.getSource() == optionPane)
        && (JOptionPane.VALUE_PROPERTY.equals(prop) ||
            JOptionPane.INPUT_VALUE_PROPERTY.equals(prop))) {
      Object value = optionPane.getValue();

      if (value == JOptionPane.UNINITIALIZED_VALUE) {
        // ignore reset
        return;
      }

      //Reset the JOptionPane's value.
      //If you don't do this, then if the user
      //presses the same button next time, no
      //property change event will be fired.
      optionPane.setValue(
                          JOptionPane.UNINITIALIZED_VALUE);

      if (enterBtnString.equals(value)) {
          String text = textArea.getText();
          // With no earlier text, any confirmation marks the editor dirty, even if the text is
          // empty.
          if (this.typedText==null){
        	  parentWnd.getScriptEditor().setDirty(true);
              this.typedText=text;
          }
          else if (this.typedText.compareTo(text)!=0){
        	  parentWnd.getScriptEditor().setDirty(true);
              this.typedText=text;
          }
          clearAndHide();

      } else { //user closed dialog or clicked cancel
        // Cancel discards any text seeded by setText, so the caller sees null.
        this.typedText=null;
        clearAndHide();
      }
    }
  }

  /**
   * Seeds both the text area and the baseline used for change detection.
   */
  public void setText(String s){
    this.textArea.setText(s);
    this.typedText=s;
  }
  /** This method clears the dialog and hides it. */
  public void clearAndHide() {
    // The area is cleared before hiding, so callers must read the result through getValidatedText.
    textArea.setText(null);
    setVisible(false);
  }
}
