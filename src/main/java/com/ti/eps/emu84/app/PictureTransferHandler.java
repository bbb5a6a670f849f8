/*
 * Moves and copies arrays of TIScriptIcon between ScriptEditorPanel components, by drag or through
 * the clipboard. createTransferable records the source selection and wraps it. On the target,
 * importData reads the array and either inserts it at once or holds it in imageArray. exportDone
 * then removes the moved selection from the source and inserts any held icons. Holding the
 * insertion until the source text is removed keeps the recorded offsets valid when source and
 * target share a document; KPHPanel targets accept a drop but receive nothing, and KPHPanel
 * sources are never trimmed.
 */
package com.ti.eps.emu84.app;

import com.ti.eps.emu84.app.dnd.ImageIconArraySelection;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.InputEvent;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

public class PictureTransferHandler extends TransferHandler {
    DataFlavor                  localTIScriptIconArrayFlavor,
            serialTIScriptIconArrayFlavor, imageFlavor;
    /**
     * A JVM-local object reference MIME type, so the array is passed by reference within one JVM
     * rather than serialized.
     */
    String                      localTIScriptIconArrayType =
                                       "application/x-java-jvm-local-objectref;class=\""
                                               + TIScriptIcon[].class.getName()
                                               + "\"";
    /**
     * Selection offsets captured in createTransferable and used by exportDone to remove the moved
     * text; for example, start 4 and end 9 give a length of 5 and remove(4, 5).
     */
    int                         selectionstart;
    int                         selectionend;
    int                         selectionlength;
    /**
     * Tells a drag from a clipboard export; exportAsDrag and exportToClipboard set it before
     * delegating.
     */
    boolean                     is_drag                    = true;
    /**
     * False from createTransferable until exportDone runs, telling importData whether the source
     * removal has already happened.
     */
    boolean                     f_selection_delete_complete;
    boolean                     f_mouse_outside_script_editor_panel = false;

    protected Clipboard         clipboard                  = null;

    ScriptEditorPanel           sourcePanel                = null;
    ScriptEditorPanel           dropPanel                  = null;
    /**
     * Icons read by importData and waiting for exportDone to insert them; null once they are
     * inserted or discarded.
     */
    TIScriptIcon[]              imageArray;
    ImageIcon                   dummy                      = new ImageIcon();

    public
    PictureTransferHandler() {
        // If the class can't be resolved, a message is printed and the local flavor stays null.
        try {
            localTIScriptIconArrayFlavor = new DataFlavor(
                    localTIScriptIconArrayType);
        } catch (ClassNotFoundException e) {
            System.out
                    .println("PictureTransferHandler: unable to create data flavor");
        }

        serialTIScriptIconArrayFlavor = new DataFlavor(TIScriptIcon[].class,
                "TIScriptIconArray");
        imageFlavor = DataFlavor.imageFlavor;
    }

    public
    void
    setSystemClipboard(Clipboard sys_clip) {
        clipboard = sys_clip;

    }

    public
    boolean
    importData(JComponent c, Transferable t) {
        // The target must be a ScriptEditorPanel, since the cast throws for any other component.
        dropPanel = (ScriptEditorPanel) c;

        // A drop on a KPHPanel is accepted but nothing is inserted, and clearing imageArray keeps
        // exportDone from inserting either.
        if (dropPanel instanceof KPHPanel) {
            imageArray = null;
            return true;
        }

        if (canImport(c, t.getTransferDataFlavors())) {
            try {

                imageArray =
                        (TIScriptIcon[]) t
                                .getTransferData(localTIScriptIconArrayFlavor);

                if (imageArray != null) {
                    // A paste after a completed cut inserts here; during a drag exportDone has not
                    // yet run, so insertion waits until it does.
                    if (f_selection_delete_complete) {
                        dropPanel.myinsertIcons(imageArray);
                        imageArray = null;
                    }
                }

                return true;
            } catch (UnsupportedFlavorException ufe) {
                System.out.println("importData: unsupported data flavor");
            } catch (IOException ieo) {
                System.out.println("importData: I/O exception");
            }
        }
        // Returns true on every path, including an unsupported flavor and an I/O failure.
        return true;
    }

    public
    int
    getSelectionLength() {
        return selectionlength;
    }

    protected
    Transferable
    createTransferable(JComponent c) {
        // A source that is not a panel exports an empty selection wrapper.
        if (!(c instanceof ScriptEditorPanel)) {
            return new ImageIconArraySelection(null);
        }

        sourcePanel = (ScriptEditorPanel) c;

        selectionstart = sourcePanel.getSelectionStart();
        selectionend = sourcePanel.getSelectionEnd();
        selectionlength = selectionend - selectionstart;

        TIScriptIcon[] iconArray = sourcePanel.getSelectionFromScriptPanel();
        f_selection_delete_complete = false;
        ImageIconArraySelection iias = new ImageIconArraySelection(iconArray);

        // Cleared so that exportDone can tell whether a panel accepted this transfer.
        dropPanel = null;

        return iias;
    }

    public
    int
    getSourceActions(JComponent c) {
        return COPY_OR_MOVE;
    }

    public
    void
    exportAsDrag(JComponent comp, InputEvent e, int action) {
        is_drag = true;
        super.exportAsDrag(comp, e, action);
    }

    public
    void
    exportToClipboard(JComponent comp, Clipboard clip, int action) {
        is_drag = false;
        super.exportToClipboard(comp, clip, action);
    }

    protected
    void
    exportDone(JComponent c, Transferable data, int action) {
        sourcePanel = (ScriptEditorPanel) c;

        // MOVE removes the source selection, except from a KPHPanel; a drag removes it only if
        // some panel received the drop, while a clipboard cut always removes it.
        if (action == MOVE && !(sourcePanel instanceof KPHPanel)) {
            if (!is_drag || dropPanel != null) {

                StyledDocument doc = sourcePanel.getStyledDocument();

                try {
                    doc.remove(selectionstart, (selectionend - selectionstart));
                } catch (BadLocationException ble) {
                    System.err.println("Couldn't remove initial text.");
                }
            }
        }
        // Set even for COPY or when nothing was removed, so later imports insert at once.
        f_selection_delete_complete = true;

        if (imageArray != null) {

            if (dropPanel instanceof KPHPanel) {
                imageArray = null;
                return;
            }

            dropPanel.myinsertIcons(imageArray);
            imageArray = null;
        }
    }

    private
    boolean
    hasTIScriptIconArrayFlavor(DataFlavor[] flavors) {
        for (int i = 0; i < flavors.length; i++) {
            if (localTIScriptIconArrayFlavor.equals(flavors[i])) { return true; }
        }
        return false;
    }

    private
    boolean
    hasImageFlavor(DataFlavor[] flavors) {
        for (int i = 0; i < flavors.length; i++) {
            if (imageFlavor.equals(flavors[i])) { return true; }
        }
        return false;
    }

    public
    boolean
    canImport(JComponent c, DataFlavor[] flavors) {
        // Only the JVM-local icon-array flavor is accepted.
        for (int i = 0; i < flavors.length; i++) {
            if (localTIScriptIconArrayFlavor.equals(flavors[i])) { return true; }
        }

        return false;
    }
}
