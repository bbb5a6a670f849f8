/*
 * Edits a script of emulator-key and text-point icons mixed with plain characters, and holds the
 * undo, dirty-state and playback cursor for it. Typed keys and recorded on-screen key clicks are
 * mapped to TIScriptIcon objects and inserted at the caret, while other typed characters are
 * consumed. Each document change marks the script dirty. While registered, the undo listener feeds
 * every edit to one UndoManager and refreshes the main form's undo and redo actions. exportToXML
 * writes the document one character element at a time into an XML file, importFromXML inserts a
 * parsed file's icons and text at the caret, and GetNextKeyToPlay walks forward from nextKeyIndex
 * to hand icons out for playback.
 */
package com.ti.eps.emu84.app;

import com.ti.eps.emu.TIEmulatorKey;
import com.ti.eps.emu84.app.dnd.ImageIconArraySelection;
import com.ti.eps.emu84.util.ScriptUtil;
import com.ti.eps.fileUtilities.Filename;
import com.ti.util.Logger;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.plaf.UIResource;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.undo.UndoManager;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The code for our extended update textpanel.
 * 
 *
 */
public class ScriptEditorPanel
   extends JTextPane
   implements KeyListener, ActionListener, MouseListener, DocumentListener,
   ClipboardOwner
{
   private static final Logger LOG =
      Logger.getInstance(ScriptEditorPanel.class);

   /**
    * Set by both exportToXML and importFromXML before any file work, so a failed save or load
    * still leaves the path changed.
    */
   private String filePath = null;

   protected ApplicationMainForm mainform = null;
   protected ScriptEditorWnd parent;
   /**
    * Receives edits only while myUndoableListener is registered on the document through
    * addUndoRedoStateListener.
    */
   protected UndoManager undo = new UndoManager();
   protected DragSource dragSource = new DragSource();
   protected DragGestureRecognizer recognizer;
   protected PictureTransferHandler scriptElementTransferHandler = 
                                          new PictureTransferHandler();
   protected MyUndoableEditListener myUndoableListener = null;
   
   /**
    * Playback cursor: the document offset where GetNextKeyToPlay starts its next scan; it only
    * moves forward unless reset through setNextKeyIndex.
    */
   private int nextKeyIndex = 0;

   /**
    * Set by every insert, remove or attribute change, including the insertions made by
    * importFromXML; only setDirty clears it.
    */
   private boolean f_dirty = false;

   public final static String ADDITION = "addition";
   
   private int m_paste_length;

   ScriptEditorPanel(ApplicationMainForm mf, ScriptEditorWnd wnd)
   {
      mainform = mf;
      parent = wnd;
      
      myUndoableListener = new MyUndoableEditListener();
      
      addMouseListener(this);
      // The tooltip follows the mouse: over a text-point icon it shows that point's HTML, and
      // anywhere else null removes the tooltip.
      addMouseMotionListener( new MouseMotionAdapter()
      {
         public void mouseMoved(MouseEvent e)
         {
            EmulatorTextPoint textPoint = getTextPointAtMouse( e.getPoint());
            if( textPoint != null)
            {
               setToolTipText( textPoint.getHTML());
            }
            else
               setToolTipText( null);
         }
      });
      // The dirty flag tracks only the document present at construction, because the listener is
      // attached to that document object.
      getDocument().addDocumentListener(this);
   }

   /**
    * A new UI (the main window renews it each time it is activated) adds its drag listener after our own caret, which
    * would then take a press on the selection first and collapse it; set that caret again, keeping its selection.
    */
   public void updateUI()
   {
      // Taken before super.updateUI so the custom caret and its selection can be restored once the
      // new UI is installed.
      Caret caret = getCaret();
      super.updateUI();
      // A caret that is a UIResource belongs to the UI and is replaced with it, so only a custom
      // caret is reinstalled.
      if (caret != null && !(caret instanceof UIResource))
      {
         int dot = caret.getDot();
         int mark = caret.getMark();
         setCaret(caret);
         // Setting the dot to the old mark and then moving it to the old dot rebuilds the
         // selection with its direction: mark 3 and dot 7 give the range 3..7 with the caret at 7.
         caret.setDot(mark);
         caret.moveDot(dot);
      }
   }

   public Dimension getPreferredSize()
   {
      return super.getPreferredSize();
   }

   
   
   public MyUndoableEditListener getMyUndoListener(){
      return myUndoableListener;
   }
   
   //Find index from mouse location, and return the script corresponding icon
   //This is for mouseOver event
   protected EmulatorTextPoint getTextPointAtMouse(Point mousePt)
   {
      
      // viewToModel returns the nearest character boundary, so a point on the right half of a
      // glyph maps to the offset after it.
      int index = this.viewToModel( mousePt);
      // get the x location for the start of this character so we can compare
      // it to the mouse location
      int indexX;
      int indexY;
      try
      {
         indexX = this.modelToView( index).x;
         indexY = this.modelToView( index).y;
      }
      catch( BadLocationException e1)
      {
         return null;
      }
      
      // If the mouse is left of the start of the character at index, it lies over the previous
      // character: a point on the right half of the icon at offset 4 maps to 5, and since x is
      // before offset 5's start, index goes back to 4.
      if( mousePt.x < indexX)
         --index;
      Element elem = getStyledDocument().getCharacterElement(index);
      if( elem == null) return null;
      Icon icon = StyleConstants.getIcon( elem.getAttributes());
      if( icon == null || !(icon instanceof TIScriptIcon))
        return null;
      // Only text points give a result; key icons and plain characters return null, which keeps
      // their tooltips empty and stops double clicks on them.
      if(!(((TIScriptIcon)icon).getScriptElement() instanceof EmulatorTextPoint))
         return null;
      //the mouse must be above the bottom of the icon
      if( icon.getIconHeight()+indexY <= mousePt.y)
         return null;
      return (EmulatorTextPoint)((TIScriptIcon)icon).getScriptElement();
   }
   
   /**
    * Registers the shared undo listener and at once refreshes the undo and redo actions from this
    * panel's UndoManager; edits made while unregistered never reach it.
    */
   public void addUndoRedoStateListener()
   {
      this.getDocument().addUndoableEditListener(myUndoableListener);
      mainform.getUndoAction().updateUndoState(undo);
      mainform.getRedoAction().updateRedoState(undo);
   }
   
   public void removeUndoRedoStateListener()
   {
      this.getDocument().removeUndoableEditListener(myUndoableListener);
   }
   
   /**
    * Every undoable document edit goes into the shared undo manager, after which both menu actions
    * reread its state.
    */
   protected class MyUndoableEditListener implements UndoableEditListener {
      public void undoableEditHappened(UndoableEditEvent e) {
          //Remember the edit and update the menus
          undo.addEdit(e.getEdit());
          mainform.getUndoAction().updateUndoState(undo);
          mainform.getRedoAction().updateRedoState(undo);
      }
  }

   /**
    * Consumes every typed character except backspace, so the text component never inserts typed
    * characters as plain text; keyPressed inserts emulator-key icons instead.
    */
   public void keyTyped(KeyEvent e)
   {
     char key = e.getKeyChar();
     if( key != '\b')
       e.consume();
   }

   public void keyPressed(KeyEvent e)
   {
     // Extended and old-style modifier bits are summed; the command key alone gives exactly
     // META_DOWN_MASK plus META_MASK, and such presses are left to other handlers instead of being
     // mapped to an emulator key.
     int modifiers = e.getModifiersEx() + e.getModifiers();
     if (modifiers == InputEvent.META_DOWN_MASK + InputEvent.META_MASK)
       return;// ignore keys pressed with only the meta (command) modifier
     
     //tranform numric pad to normal numeric.
     EmuPane.transNumericPadToNormalKey(e);
     
     modifiers = e.getModifiersEx() + e.getModifiers(); //we should update the modifier here because the KeyEvent may change due to numeric pad 
     
     //Find if there is KeyStroke and the associated emulator key
     TIEmulatorKey emuKey = (TIEmulatorKey)EmuPane.keyboardStrokeToEmulatorKey.
       get(new Character(e.getKeyChar()));
     // The character lookup comes first; only when it finds no key does the map get a KeyStroke
     // built from the key code and the summed modifiers.
     if(null == emuKey) {
       KeyStroke keystroke = KeyStroke.getKeyStroke(e.getKeyCode(), modifiers);
       emuKey = (TIEmulatorKey)EmuPane.keyboardStrokeToEmulatorKey.get(keystroke);
     }

     // Only key-pressed events that come from this panel insert icons; a mapped key is consumed
     // even when the panel is read-only, so it never falls through to default editing.
     if( emuKey != null && e.getSource() instanceof ScriptEditorPanel && e.getID() == KeyEvent.KEY_PRESSED)
     {
       if( isEditable())
       {
          IEmuScriptElement scriptElement = new EmuScriptElementKey(emuKey);
          insertIcon( EmuFactory.createTIScriptIcon(scriptElement),true);
       }
       e.consume();
     }
   }

   //Get the KeyStroke from current ScriptEditor,support MultipleSelections
   public TIScriptIcon[] getSelectionFromScriptPanel()
   {
      // Returns one entry per selected character offset, so an empty selection gives a zero-length
      // array and a selection of 3..7 gives four entries.
      int selectionstart = this.getSelectionStart();
      int selectionend = this.getSelectionEnd();
      int selectionlength = selectionend - selectionstart;
      StyledDocument doc = this.getStyledDocument();
      TIScriptIcon[] iconArray = new TIScriptIcon[selectionlength];
      Element element;
      for( int i = 0 ; i < selectionlength; i++)
      {
         //Get next end element, get the category for it
         element = doc.getCharacterElement(selectionstart + i);
         AttributeSet attr = element.getAttributes();
         // Any icon attribute is cast to TIScriptIcon, so an icon of another type would throw
         // ClassCastException here.
         iconArray[i] = (TIScriptIcon) attr.getAttribute(StyleConstants.IconAttribute); 
         if(iconArray[i] == null)
         {
            // Plain characters are wrapped through createTIScriptIconForNonScriptElement; if
            // reading the character fails, that entry stays null.
            String tempstr = " ";
            try
            {
               tempstr = doc.getText(selectionstart+i, 1);
                  iconArray[i] = EmuFactory.createTIScriptIconForNonScriptElement(tempstr);
            }
            catch (BadLocationException ble)
            {
               System.err.println("Couldn't get initial text.");
            }
         }
      }
      return iconArray;
   }

   
   /**
    * Puts the selection on the system clipboard as an ImageIconArraySelection flagged to copy as
    * font; the selection object is its own owner, and a SecurityException leaves the clipboard
    * unchanged.
    */
   public void CopyAsFont()
   {
      TIScriptIcon [] iconArray = this.getSelectionFromScriptPanel() ;
      ImageIconArraySelection iias = 
                         new ImageIconArraySelection(iconArray);
      iias.setCopyAsFont( true);
      try{
         Clipboard clipboard = this.getToolkit().getSystemClipboard();
         if (clipboard != null) //check if the clip board is ready to recieve information
            clipboard.setContents(iias,iias);
      }
      catch(SecurityException e){}      
   }
   
   public void keyReleased(KeyEvent e)
   {
   }

   public void changedUpdate(DocumentEvent e)
   {
      f_dirty = true;
   }

   public void removeUpdate(DocumentEvent e)
   {
      f_dirty = true;
   }
   public void insertUpdate(DocumentEvent e)
   {
      f_dirty = true; 
   }
   /**
    * Records on-screen key clicks: only events whose source is a TIEmulatorKey, while the parent
    * window's state is 1 and the event ID is EMUKEY_CLICK_WITH_DURATION, add an icon.
    */
   public void actionPerformed(ActionEvent event)
   {
     //We will get command events here for new on screen key presses
       Object actionSource = event.getSource();
       	   
       if((actionSource instanceof TIEmulatorKey))
	   {	     
	       TIEmulatorKey key = (TIEmulatorKey)actionSource;
	       final EmuScriptElementKey scriptElement = new EmuScriptElementKey( key);
	       
	       // state 1 is recording
	       if(parent.getCurrent_state() == 1)
	       {
	           if( event.getID() == EmuPane.EMUKEY_CLICK_WITH_DURATION)
	           {
	           		// The action command carries the click duration as a decimal integer; any
	           		// other text makes parseInt throw NumberFormatException.
	           		scriptElement
	           		         .setDuration(Integer.parseInt( 
	           		        		 event.getActionCommand()));
	           		
	           		  // The insertion is queued on the event thread to run after the current event
	           		  // has been handled.
	           		  SwingUtilities.invokeLater( new Runnable(){
	           		      public void run()
	           		      {
	           		          // 	and insert the icon with the added edit
	           		            insertIcon( EmuFactory.createTIScriptIcon(scriptElement),true);
	           		      }
	           			  });
	           	    }
	       }
	   }
   }

   /**
    * Replaces the selection with the icon and leaves the caret just after it: with a selection of
    * 7..3, the icon lands at 3 and the caret at 4.
    */
   public void insertIcon(Icon icon, boolean f_addEdit)
   {
      int oldDot = this.getCaret().getDot();
      int oldMark = this.getCaret().getMark();
      int leftMostDotOrMark = Math.min(oldDot, oldMark);
      super.insertIcon(icon);
      // set the caret position based on the length.
      this.getCaret().setDot(leftMostDotOrMark + 1);
   }


   /**
    * Scans from nextKeyIndex, post-incrementing, so after a hit nextKeyIndex points past the
    * returned icon: for text "a", key K, text "b" and index 0, offsets 0 and 1 are read, the index
    * becomes 2 and K is returned.
    */
   public TIScriptIcon GetNextKeyToPlay()
   {
     StyledDocument doc = getStyledDocument();
     AttributeSet attr = null;
     Object tempObj;
     Element element = null;
     TIScriptIcon icon = null;
     //Move to the first Character Element that is an Icon is found in the text
     while(nextKeyIndex < doc.getLength() && (element = doc.getCharacterElement(nextKeyIndex++)) != null)
     {
       //Get next end element, get the category for it
       attr = element.getAttributes();
       tempObj = attr.getAttribute(StyleConstants.IconAttribute);
       if(tempObj != null)
       {
         break;
       }
     }

     // Reaching the end without an icon leaves element on the last plain character, which gives
     // null below; starting at or past the end leaves element null, which also gives null.
     if(element != null)
     {
       attr = element.getAttributes();
       tempObj = attr.getAttribute(StyleConstants.IconAttribute);
       if(tempObj == null)
         return null;

       // An icon of another type also yields null, with nextKeyIndex already past it.
       if(tempObj instanceof TIScriptIcon)
       {
         icon = (TIScriptIcon) tempObj;
       }
       else
       {
         return null;
       }
     }
     else
     {
       return null;
     }

     return icon;
   }

   public UndoManager getUndoManager(){
      return undo;
   }
 
   public void lostOwnership(Clipboard clipboard,
                             Transferable contents)
   {
   }
   
   /**
    * Only double clicks over a text point open the edit dialog; single clicks and double clicks
    * elsewhere are left to the default handling.
    */
   public void mouseClicked(MouseEvent e)
   {
      if(e.getClickCount() < 2)
         return;
      EmulatorTextPoint tpt = getTextPointAtMouse( e.getPoint());
      if( tpt != null)
      {
         TextPointDialog textpointDialog = new TextPointDialog(mainform.m_mainFrame, parent);
         textpointDialog.pack();
         textpointDialog.setLocationRelativeTo(mainform.m_mainFrame);
         textpointDialog.setText( tpt.getText());
         textpointDialog.setVisible(true);
         // Read after setVisible returns; null keeps the text point's old text.
         String s = textpointDialog.getValidatedText();
         if( s != null)
            tpt.setText( s);
         e.consume();
      }
   }

   public void mouseEntered(MouseEvent e){}

   public void mouseExited(MouseEvent e){}

   public void mousePressed(MouseEvent e){}

   public void mouseReleased(MouseEvent e){}

   public boolean exportToXML(String filePath, boolean readOnly)
   {
      
      // An empty path returns false before the path field or any file is touched.
      if( filePath.equals(""))
         return false;
      
      File file = new File(filePath);
      // if the parent directory doesn't exist, create it
        File parentDir = new File(file.getParent());
      // mkdir creates only the last directory level, and its result is not checked; a write that
      // then fails is reported through the IOException handler below.
      if(!parentDir.exists()) parentDir.mkdir();
        
      // set our member variable
      setFilePath(filePath);
      
      try
      {
         DocumentBuilderFactory docBuilderFactory =
         DocumentBuilderFactory.newInstance();
         DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
         Document domDocument = docBuilder.newDocument();
         StyledDocument textDocument = this.getStyledDocument();
         Element textElement;
         Object tempObj;
         
         // create the XML document from the TextDocument one element at a time
         org.w3c.dom.Element rootElement =
         domDocument.createElement("emulatorScript");
         
         // append the root
         rootElement.setAttribute("version", "1.0");
         // The root is the document's only child, which is why getFirstChild below reaches it.
         domDocument.appendChild(rootElement);
         
         //Note: regular text is saved as CDATA sections, so whitespace in these
         //elements cannot be trimmed when loading.
         for( int i = 0 ; i < textDocument.getLength(); i++)
         {
            // Each character is handled on its own, so plain text "ab" becomes two separate CDATA
            // sections and an icon writes itself through its script element's addToDocument; icons
            // that are not TIScriptIcon are left out.
            textElement = textDocument.getCharacterElement(i);
            if( textElement == null)
               break;
            AttributeSet textAttributeSet = textElement.getAttributes();
            tempObj = textAttributeSet.getAttribute(StyleConstants.IconAttribute);
            if(tempObj == null)
            {
               try
               {
                  // We wrap the text in CDATA elements because otherwise the DOM resolver  replaces "<" and ">" with "&lt" and "&gt"
                  // We will only do this for non-script regular text that we save.

                  Node textNode = domDocument.createCDATASection(textDocument.getText(i, 1));
                  domDocument.getFirstChild().appendChild(textNode);
               }
               catch (BadLocationException e)
               {
                  LOG.error(e.getMessage());
               }
               continue;
            }
            if (tempObj instanceof TIScriptIcon)
            {
               TIScriptIcon scriptIcon = (TIScriptIcon) tempObj;
               
               scriptIcon.getScriptElement()
                  .addToDocument(domDocument);
            }
         }
         // Write the document to the file
         OutputFormat format = new OutputFormat(domDocument);		
         // try-with-resources closes the stream even when serialization throws; that IOException
         // is handled by the catch below.
         try (FileOutputStream out = new FileOutputStream(file))
         {
            XMLSerializer output = new XMLSerializer(out, format);
            
            output.serialize(domDocument);
         }
         
      }
      catch (ParserConfigurationException e)
      {
         LOG.error("Error creating XML Document Builder", e);
         // The message depends on the path: a valid name length means the location could not be
         // written, otherwise the name is reported as too long.
         if(Filename.isValidFilenameLength(file))
         {
            JOptionPane.showConfirmDialog(mainform.m_mainFrame,
              ResourceManagement.getResources().getString("Error.CantSaveToLocation"),
              ResourceManagement.getResources().getString("ShortAppName"),
              JOptionPane.DEFAULT_OPTION,
              JOptionPane.ERROR_MESSAGE);          
         }
         else
         {
            JOptionPane.showConfirmDialog(mainform.m_mainFrame,
              ResourceManagement.getResources().getString("Error.FileNameTooLong"),
              ResourceManagement.getResources().getString("ShortAppName"),
              JOptionPane.DEFAULT_OPTION,
              JOptionPane.ERROR_MESSAGE);                      
         }
         return false;
      }
      catch (IOException e)
      {
         LOG.error("Error writing out XML Document", e);
         if(Filename.isValidFilenameLength(file))
         {
            JOptionPane.showConfirmDialog(mainform.m_mainFrame,
              ResourceManagement.getResources().getString("Error.CantSaveToLocation"),
              ResourceManagement.getResources().getString("ShortAppName"),
              JOptionPane.DEFAULT_OPTION,
              JOptionPane.ERROR_MESSAGE);          
         }
         else
         {
            JOptionPane.showConfirmDialog(mainform.m_mainFrame,
              ResourceManagement.getResources().getString("Error.FileNameTooLong"),
              ResourceManagement.getResources().getString("ShortAppName"),
              JOptionPane.DEFAULT_OPTION,
              JOptionPane.ERROR_MESSAGE);                      
         }
         return false;
      }
      // If we should be set the file to be read only
        if(readOnly)
       file.setReadOnly();
      
      // Reached only after a full write, so the read-only flag is applied only to a saved file.
      return true;
   }

   public void importFromXML( String filePath) throws FileNotFoundException,
  SAXException,
  IOException
   {
      // Set before parsing, so a file that fails to parse still becomes the panel's path.
      setFilePath(filePath);

      //parse the file into a DOM document and convert it to script icons
      DOMParser parser = new DOMParser();
      // do not resolve external entities or load external DTDs
      parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

      parser.parse(new InputSource(new FileInputStream(filePath)));

      Document domDocument = parser.getDocument( );

      // The converted list may hold TIScriptIcon objects for script elements and Strings for plain
      // text; anything else is logged and skipped.
      Iterator scriptIconIterator = ScriptUtil.documentToScriptIcons( domDocument).iterator();
      
      while( scriptIconIterator.hasNext())
      {
         Object scriptIconObject = scriptIconIterator.next();
         if( scriptIconObject instanceof TIScriptIcon)
         {
            // The single-argument call resolves to the inherited JTextPane insertIcon, not this
            // class's two-argument version, so the caret handling there does not apply.
            insertIcon( (TIScriptIcon)scriptIconObject);
         }
         else if( scriptIconObject instanceof String)     
         {
            try
            {
               // Content is inserted at the caret without clearing the existing document, so
               // importing into a non-empty script merges both.
               getDocument().insertString(getCaretPosition(), (String) scriptIconObject, null);
            }
            catch( BadLocationException e1)
            {
               LOG.error( e1.getMessage());            
            }
         }
         else
         {
            LOG.error( "importFromXML failed - non-TIScriptIcon objects are expected");
         }
      }
   }

   /**
    * Setting 0 makes the next GetNextKeyToPlay call scan from the start of the document.
    */
   public void setNextKeyIndex(int nextKeyIndex)
   {
      this.nextKeyIndex = nextKeyIndex;
   }

   public int getNextKeyIndex()
   {
      return nextKeyIndex;
   }

   public boolean isDirty()
   {
      return f_dirty;
   }

   public void setDirty(boolean f)
   {
      f_dirty = f;
   }

   public void setFilePath(String filePath)
   {
      this.filePath = filePath;
   }

   public String getFilePath()
   {
      return filePath;
   }

   /**
    * Works in two passes: the first builds copies, and the second inserts them in order at the
    * caret. Every entry is cast to TIScriptIcon, so other Icon types throw ClassCastException.
    */
   public void myinsertIcons(Icon[] icons) {
      String str;
      int length = icons.length;
      TIScriptIcon[] new_icons = new TIScriptIcon[length];
      
      for(int i=0; i < length; i++)
      {
         if(((TIScriptIcon)icons[i]).isIcon())
         {
            IEmuScriptElement scriptElement = ((TIScriptIcon) icons[i]).getScriptElement();
            if( scriptElement instanceof EmulatorTextPoint )
            {
               // Text points get a fresh element that copies only the text, so editing a pasted
               // point does not change the one it came from.
               EmulatorTextPoint emuTextPoint = new EmulatorTextPoint();
               emuTextPoint.setText( ((EmulatorTextPoint)scriptElement).getText());
               new_icons[i] = EmuFactory.createTIScriptIcon( emuTextPoint);
            }
            else //shallow copy? - Can always be used if IEmuScriptElement is immutable.
               new_icons[i] = EmuFactory.createTIScriptIcon(scriptElement);
         }
         else{
            // Non-icon entries stand for plain characters and are reused as they are, since only
            // their description is inserted.
            new_icons[i] = (TIScriptIcon) icons[i];
         }
      }
      
      for(int i=0; i < length; i++)
      {
      if(new_icons[i].isIcon())
            insertIcon(new_icons[i]);
         else
         {
            str = new_icons[i].getDescription();
            // A plain character is inserted as its description text, replacing any current
            // selection.
            this.replaceSelection(str);
         }
      }
   }


}
