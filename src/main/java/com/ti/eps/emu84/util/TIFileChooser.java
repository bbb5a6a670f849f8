package com.ti.eps.emu84.util;

import com.ti.eps.emu84.app.ImagePreview;
import com.ti.eps.emu84.app.Utils;
import com.ti.eps.fileUtilities.Filename;
import com.ti.util.Logger;
import com.ti.util.TIFileFilter;

import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * is the acceptFile is missing the extension, how do we tell what the default
 * extension should be? its not covered in FileDialog, so we have to catch it
 * somewhere
 */
public class TIFileChooser {
    /**
     * Wraps two backends: an AWT FileDialog when isMAC is true, and a TIJFileChooser otherwise.
     * Only one of m_fileDialogObj and m_chooser is created, so most methods branch on m_isMac and
     * leave the other backend untouched.
     */
    private boolean m_isMac;

    public static int OPEN_DIALOG = 0;

    public static int SAVE_DIALOG = 1;

    private JTextField m_fileNameField = null;

    public FileDialog m_fileDialogObj;

    private boolean m_acceptAllFilter;

    private String m_parentDir;

    private String m_title;

    private File m_selectedFile;

    private int m_dialogType;

    private String m_textButton = null;

    private String m_selectedDirectory;

    private TIJFileChooser m_chooser;

    public static int MAX_FILENAME_LENGTH = 50;

    public static int OK_DIRDIALOG = 2;

    private static final Logger LOG = Logger.getInstance(TIFileChooser.class);

    public static int APPROVE_OPTION = 0;

    public static int CANCEL_OPTION = 1;

    public static int ERROR_OPTION = -1;

    private int m_fileSelMode = JFileChooser.FILES_AND_DIRECTORIES;

    /**
     * Constructor.
     * 
     * @param parentDir
     *            for the dialog
     * @param dialogType
     *            , open or save
     * @param isMAC
     *            points if the os is mac or not
     * @param frame
     *            parent
     */
    public TIFileChooser(String parentDir, int dialogType, boolean isMAC,
            JFrame frame) {
        m_parentDir = parentDir;
        m_dialogType = dialogType;
        m_isMac = isMAC;
        if (m_isMac) {
            m_fileDialogObj = new FileDialog(frame); // open and save dialog is
            // instantiated in
            // showDialog
            if (null == m_fileDialogObj) {
                throw new IllegalArgumentException(
                        "Chooser dialog couldn't be created.");
            }
        } else {
            m_chooser = new TIJFileChooser();
            if (null == m_chooser) {
                throw new IllegalArgumentException(
                        "Chooser dialog couldn't be created.");
            }
            findFileNameField(m_chooser);
            // Runs after the text field search and drops the filters JFileChooser adds by default,
            // so the list holds only filters added through this class.
            m_chooser.resetChoosableFileFilters(); // clear out the filter list
                                                    // that
                                                    // is included by default
        }
    }

    /**
     * Walks every descendant of c and attaches both listeners to each JComboBox found; the
     * children of a combo box are not searched. Does nothing on the Mac.
     */
    public void recursiveAddComboBoxActionListener(ActionListener l,
            FocusListener lf, JComponent c) {
        int i = 0;
        int count = 0;

        if (!m_isMac) {
            count = c.getComponentCount();
            for (i = 0; i < count; i++) {
                Object obj = c.getComponent(i);
                if (obj instanceof JComboBox) {
                    JComboBox cb = (JComboBox) obj;
                    cb.addActionListener(l);
                    cb.addFocusListener(lf);
                }
                else if (obj instanceof JComponent) {
                    JComponent jc = (JComponent) obj;
                    recursiveAddComboBoxActionListener(l, lf, jc);
                }
            }
        }
    }

    /**
     * Multi-selection is never enabled: the show methods always turn it off on the Swing chooser.
     */
    public void setMultiSelectionEnabled(boolean enabled) {}

    public void setDialogTitle(String title) {
        m_title = title;
        if (m_isMac) {
            m_fileDialogObj.setTitle(title);
        }
        else {
            m_chooser.setDialogTitle(title);
        }
    }

    public void setFileSelectionMode(int mode) {
        m_fileSelMode = mode;
        if (m_isMac) {
            // only do these modes
            if (1 == mode || 0 == mode) {
                // FileDialog.setMode takes LOAD (0) or SAVE (1), so on the Mac the selection mode
                // value is handed over as a load or save mode. Any other value is stored in
                // m_fileSelMode but not applied.
                m_fileDialogObj.setMode(mode);
            }
        }
        else {
            // only do these modes
            if ((JFileChooser.FILES_ONLY == mode) || (JFileChooser.FILES_AND_DIRECTORIES == mode)
                    || (JFileChooser.DIRECTORIES_ONLY == mode)) {
                m_chooser.setFileSelectionMode(mode);
            }
        }
    }

    /**
     * Added a custom filter to the JFileChoosers JFileFIlter list
     * 
     * @param customFilter
     *            , filter to be set into the list of filters for the Jfile
     *            chooser
     */
    public Object setCustomFileFilter(CustomFileFilter customFilter) {
        if (m_isMac)
            return null;
        if (customFilter == null)
            return null;
        m_chooser.addChoosableFileFilter(customFilter);
        // A default filter becomes the current one at once. Adding another default filter later
        // moves the selection to it.
        if (customFilter.isDefault())
            m_chooser.setFileFilter(customFilter);

        return customFilter;
    }

    /**
     * Create and add custom file extension filter into the JFileFilter list of
     * filters.
     * 
     * @param extension
     * @param description
     * @param isDefault
     */
    public Object setCustomFileFilter(boolean seekStartsWith,
            String extension, String description, boolean isDefault) {
        // Swing only: the Mac dialog gets its filters through setCustomFileNameFilter.
        if (m_isMac)
            return null;
        CustomFileFilter filter = null;
        if ((extension == null) || (description == null))
            return null;
        filter = new CustomFileFilter(seekStartsWith, extension, description,
                isDefault);
        return setCustomFileFilter(filter);
    }

    public Object setCustomFileNameFilter(
            CustomFilenameFilterSV pcustomFileNameFilter) {
        // Filename filters apply only to the Mac dialog; elsewhere the argument is returned
        // unchanged.
        if (!m_isMac)
            return pcustomFileNameFilter;
        if (pcustomFileNameFilter == null)
            return pcustomFileNameFilter;
        m_fileDialogObj.setFilenameFilter(pcustomFileNameFilter);
        return pcustomFileNameFilter;
    }

    /**
     * Created a file name filter
     * 
     * @param seekStartsWith
     * @param extension
     * @param description
     * @param isDefault
     * @return
     */
    public Object setCustomFileNameFilter(boolean seekStartsWith,
            String extension, String description, boolean isDefault) {
        if (!m_isMac)
            return null;
        Object objFilter = null;

        if ((extension == null) || (description == null))
            return null;
        objFilter = getFilter();
        if (null == objFilter) {
            // A FileDialog holds a single FilenameFilter. The first call installs a new
            // CustomFilenameFilterSV, and later calls add their extension into that same object
            // instead of replacing it.
            CustomFilenameFilterSV filter = new CustomFilenameFilterSV(
                    seekStartsWith, extension, description, isDefault);
            objFilter = filter;
            setCustomFileNameFilter(filter);
        }
        else {
            CustomFilenameFilterSV filter = (CustomFilenameFilterSV) objFilter;
            filter.addFilter(seekStartsWith, extension, description, isDefault);
        }
        return objFilter;
    }

    /**
     * Create and add custom file extension filter into the JFileFilter list of
     * filters.
     * 
     * @param seekStartsWith
     * @param extension
     * @param description
     * @param isDefault
     */
    public Object addFilter(boolean seekStartsWith, String extension,
            String description, boolean isDefault) {
        // Routes to the filter type of the active backend, so the returned object is a
        // CustomFilenameFilterSV on the Mac and a CustomFileFilter elsewhere.
        if ((extension == null) || (description == null))
            return null;
        Object returnVal = null;
        if (m_isMac) {
            returnVal = setCustomFileNameFilter(seekStartsWith, extension,
                    description, isDefault);
        }
        else {
            returnVal = setCustomFileFilter(seekStartsWith, extension,
                    description, isDefault);
        }
        return returnVal;
    }

    /**
     * Add a filter
     * 
     * @param pcustomFilenameFilter
     * @param seekStartsWith
     * @param extension
     * @param description
     * @return
     */
    public Object addFilter(CustomFilenameFilterSV pcustomFilenameFilter,
            boolean seekStartsWith, String extension, String description) {
        // Mac only; on Swing, or with a null extension, description or filter, the filter is
        // returned unchanged.
        if (!m_isMac)
            return pcustomFilenameFilter;

        if ((extension == null) || (description == null))
            return pcustomFilenameFilter;
        if (null == pcustomFilenameFilter)
            return pcustomFilenameFilter;

        pcustomFilenameFilter.addFilter(seekStartsWith, extension, description);
        return pcustomFilenameFilter;
    }

    /**
     * Adds extension to a filter
     * 
     * @param pcustomFileFilter
     * @param extension
     * @param description
     * @return
     */
    public Object addFilter(CustomFileFilter pcustomFileFilter,
            String extension, String description) {
        // Swing only; on the Mac, or with a null extension, description or filter, the filter is
        // returned unchanged.
        if (m_isMac)
            return pcustomFileFilter;

        if ((extension == null) || (description == null))
            return pcustomFileFilter;
        if (null == pcustomFileFilter)
            return pcustomFileFilter;
        pcustomFileFilter.addExtension(extension);
        return pcustomFileFilter;
    }

    /**
     * Creates a filter for an image specified. seek start name has extension
     * 
     * @param extension
     *            , the extension.
     */
    public void addImageFileFilter(String extension, boolean isDefault) {

        if (m_isMac) {
            // Mac only, and extension must not be null. Both spellings of jpeg and tiff are added
            // with one shared description. An extension not listed here adds nothing.
            if (extension.equals("gif")) {
                addFilter(false, "gif", "*.gif", isDefault);
            }
            else if (extension.equals("jpeg") || extension.equals("jpg")) {
                addFilter(false, "jpeg", "*.jpg, *.jpeg", isDefault);
                addFilter(false, "jpg", "*.jpg, *.jpeg", isDefault);
            }
            else if (extension.equals("tif") || extension.equals("tiff")) {
                addFilter(false, "tif", "*.tiff, *.tif", isDefault);
                addFilter(false, "tiff", "*.tiff, *.tif", isDefault);
            }
            else if (extension.equals("png")) {
                addFilter(false, "png", "*.png", isDefault);
            }
        }
    }

    public void setPCImageFileFilter() {
        if (m_isMac) {}
        else {
            CustomFileFilter newFilter = null;

            // Swing only. The jpg filter is registered as the default and gets "jpeg" added, and
            // the tiff filter gets "tif", so each pair of spellings shares one filter entry.
            newFilter = (CustomFileFilter) setCustomFilter(false, "jpg",
                    "*.jpg, *.jpeg", true);
            newFilter.addExtension("jpeg");

            newFilter = (CustomFileFilter) setCustomFilter(false, "gif",
                    "*.gif", false);

            newFilter = (CustomFileFilter) setCustomFilter(false, "tiff",
                    "*.tiff, *.tif", false);

            newFilter.addExtension("tif");

            newFilter = (CustomFileFilter) setCustomFilter(false, "png",
                    "*.png", false);
        }
    }

    public void addEmulatorAllFilters() {
        // add all file filters for actual calculator files
        Object currFilter = null;

        // On Swing every setCustomFilter call adds a separate list entry. "73" and its extra
        // extensions form one filter, "73state" forms another, and "73state" is selected as the
        // default. On the Mac both calls feed the single shared filename filter. The empty
        // descriptions pass the null checks.
        currFilter = setCustomFilter(false, "73", TIFileFilter.TI73_ALL_DESC,
                false);
        // The casts hold because setCustomFilter returns the filter type of the active backend.
        if (m_isMac) {
            addFilter((CustomFilenameFilterSV) currFilter, false, "73p", "");
            addFilter((CustomFilenameFilterSV) currFilter, false, "73v", "");
            addFilter((CustomFilenameFilterSV) currFilter, false, "73u", "");
            addFilter((CustomFilenameFilterSV) currFilter, false, "73i", "");
            addFilter((CustomFilenameFilterSV) currFilter, false, "73c", "");
            addFilter((CustomFilenameFilterSV) currFilter, false, "73y", "");
            addFilter((CustomFilenameFilterSV) currFilter, false, "73l", "");
            addFilter((CustomFilenameFilterSV) currFilter, false, "73n", "");
            addFilter((CustomFilenameFilterSV) currFilter, false, "73w", "");
            addFilter((CustomFilenameFilterSV) currFilter, false, "73t", "");
            addFilter((CustomFilenameFilterSV) currFilter, false, "73k", "");
        }
        else {
            addFilter((CustomFileFilter) currFilter, "73p", "");
            addFilter((CustomFileFilter) currFilter, "73v", "");
            addFilter((CustomFileFilter) currFilter, "73u", "");
            addFilter((CustomFileFilter) currFilter, "73i", "");
            addFilter((CustomFileFilter) currFilter, "73c", "");
            addFilter((CustomFileFilter) currFilter, "73y", "");
            addFilter((CustomFileFilter) currFilter, "73l", "");
            addFilter((CustomFileFilter) currFilter, "73n", "");
            addFilter((CustomFileFilter) currFilter, "73w", "");
            addFilter((CustomFileFilter) currFilter, "73t", "");
            addFilter((CustomFileFilter) currFilter, "73k", "");
        }

        // add state filter
        setCustomFilter(false, "73state", TIFileFilter.TI73_STATE_DESC, true);
    }

    /**
     * Accessor method to obtain the JFileChooser object.
     * 
     * @return
     */
    public JFileChooser getJFileChooser() {
        return m_chooser;
    }

    public void setSelectedDirectory(String directoryPath) {
        m_selectedDirectory = directoryPath;
    }

    public String getSelectedDirectory() {
        return m_selectedDirectory;
    }

    /**
     * Displays or opens or save, and all filters when called in the base FIle
     * Chooser object
     * 
     * @param frame
     *            main frame that will the dialog belong
     */
    public int showManyFiltersDialog(Frame frame) {
        int returnVal = TIFileChooser.CANCEL_OPTION;
        String filename = null;
        String name, directory;
        int mode = FileDialog.LOAD;
        // A null frame is logged and treated as a cancel, without showing a dialog.
        if (frame == null) {
            LOG.warning("Frame object was null!");
            return TIFileChooser.CANCEL_OPTION;
        }
        if (m_isMac) {
            // Check whether we are creating an Open or Save dialog
            if (m_dialogType == TIFileChooser.SAVE_DIALOG) {
                mode = FileDialog.SAVE;
                name = "SaveDialog";
            }
            else {
                name = "Open Dialog";
            }

            // Set up and show the existing dialog
            m_fileDialogObj.setMode(mode);
            // This reuses m_fileDialogObj, so the filename filter and title set earlier through
            // this class apply to it.
            m_fileDialogObj.setName(name);
            m_fileDialogObj.setDirectory(m_parentDir);
            m_fileDialogObj.setVisible(true);
            // Process the filename input
            filename = m_fileDialogObj.getFile();
            if (filename != null) {
                directory = m_fileDialogObj.getDirectory();
                m_selectedFile = new File(directory + File.separator + filename);
                // The selected directory receives the absolute path of the chosen file itself, not
                // of its parent.
                setSelectedDirectory(m_selectedFile.getAbsolutePath());
                // The Mac dialog has no cancel code of its own: a null file name counts as cancel.
                returnVal = TIFileChooser.APPROVE_OPTION;
            }
        }
        else {
            // Parent the chooser to the last directory visited, if null, keep
            // same
            if (null != m_parentDir) {
                m_chooser.setCurrentDirectory(new File(m_parentDir));
            }

            // Set title
            m_chooser.setMultiSelectionEnabled(false);
            m_chooser.setDialogTitle(m_title);
            // Unlike showDialog, this always turns the accept-all filter off, whatever
            // setAcceptAllFileFilterUsed stored.
            m_chooser.setAcceptAllFileFilterUsed(false);

            // Check whether we are creating an Open or Save dialog
            if (m_dialogType == TIFileChooser.OPEN_DIALOG) {
                m_chooser.setName("OpenDialog");
                // The Swing chooser's return codes (0, 1, -1) equal APPROVE_OPTION, CANCEL_OPTION
                // and ERROR_OPTION of this class, so they are passed through as they are.
                returnVal = m_chooser.showOpenDialog(frame);

                // In this method only the open path records the selected directory; showDialog
                // records it only on save.
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    m_selectedFile = m_chooser.getSelectedFile();
                    setSelectedDirectory(m_selectedFile.getAbsolutePath());
                }
            }
            else {
                m_chooser.setName("SaveDialog");
                // Selects the default custom filter before the dialog shows, then preselects the
                // last chosen file, so the dialog opens with both in place.
                setDefaultFileFilter();
                m_chooser.setSelectedFile(getSelectedFile());
                returnVal = m_chooser.showSaveDialog(frame);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    m_selectedFile = m_chooser.getSelectedFile();
                }
            }
        }

        return returnVal;
    }

    /**
     * Displays or opens or save, and all filters when called in the base FIle
     * Chooser object
     * 
     * @param frame
     *            main frame that will the dialog belong
     */
    public int showDialog(Frame frame) {

        int returnVal = TIFileChooser.CANCEL_OPTION;
        String filename = null;
        String directory = null;

        if (frame == null) {
            LOG.warning("Frame object was null!");
            return TIFileChooser.CANCEL_OPTION;
        }

        // Are we on a Mac?
        if (m_isMac) {

            // Check whether we are creating an Open or Save dialog
            int mode = FileDialog.LOAD;
            String name;
            if (m_dialogType == TIFileChooser.SAVE_DIALOG) {
                mode = FileDialog.SAVE;
                name = "SaveDialog";
            }
            else {
                name = "Open Dialog";
            }

            // Create the dialog
            FileDialog fd = new FileDialog(frame, m_title, mode);

            // Show the dialog
            fd.setName(name);
            fd.setDirectory(m_parentDir);
            fd.setVisible(true);


            // Process the filename input
            filename = fd.getFile();
            if (filename != null) {
                directory = fd.getDirectory();
                m_selectedFile = new File(directory + File.separator + filename);
                setSelectedDirectory(m_selectedFile.getAbsolutePath());
                returnVal = TIFileChooser.APPROVE_OPTION;
            }
        }
        else {
            // Parent the chooser to the last directory visited, if null, keep
            // same
            if (null != m_parentDir) {
                m_chooser.setCurrentDirectory(new File(m_parentDir));
            }

            // Set title
            m_chooser.setMultiSelectionEnabled(false);
            m_chooser.setDialogTitle(m_title);
            m_chooser.setAcceptAllFileFilterUsed(m_acceptAllFilter);

            // Check whether we are creating an Open or Save dialog
            if (m_dialogType == TIFileChooser.OPEN_DIALOG) {
                m_chooser.setName("OpenDialog");
                returnVal = m_chooser.showOpenDialog(frame);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    m_selectedFile = m_chooser.getSelectedFile();
                }
            }
            else {
                m_chooser.setName("SaveDialog");
                setDefaultFileFilter();

                // preselect the current file
                m_chooser.setSelectedFile(getSelectedFile());
                returnVal = m_chooser.showSaveDialog(frame);
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    m_selectedFile = m_chooser.getSelectedFile();
                    setSelectedDirectory(m_selectedFile.getAbsolutePath());
                }
            }
        }
        return returnVal;
    }

    /**
     * Show ok cancel dialog always to save
     * 
     * @param frame
     * @return
     */
    public int showDirDialog(Frame frame) {
        int returnVal = TIFileChooser.CANCEL_OPTION;
        // Only a dialog built as SAVE_DIALOG gets past this check. Below it, the Mac mode is
        // therefore always SAVE and the Swing branch always shows a save dialog.
        if (null == frame || TIFileChooser.SAVE_DIALOG != m_dialogType) {
            LOG.warning("Missing some values to show Open/Save Dialog.");
            return TIFileChooser.CANCEL_OPTION;
        }

        String filename = null;
        String directory = null;

        // Are we on a Mac?
        if (m_isMac) {

            // Check whether we are creating an Open or Save dialog
            int mode = FileDialog.LOAD;
            String name;
            if (m_dialogType == TIFileChooser.SAVE_DIALOG) {
                mode = FileDialog.SAVE;
                name = "SaveDialog";
            }
            else {
                name = "Open Dialog";
            }

            // Create the dialog
            FileDialog fd = new FileDialog(frame, m_title, mode);

            // Show the dialog
            fd.setName(name);
            fd.setDirectory(m_parentDir);
            // Preselects a new folder name built from today's date by getNewFolderName.
            fd.setFile(getNewFolderName());

            // The next two lines of code enable directory selection.
            System.setProperty("apple.awt.fileDialogForDirectories", "true");
            // FileDialog is modal, so setVisible blocks until the user closes it. The
            // directory-selection property set just above is therefore true only while this dialog
            // is up. It is reset right after so that later FileDialogs in the same JVM pick files
            // again.
            fd.setVisible(true);
            // set back when done so as to not mess up other dialogs
            System.setProperty("apple.awt.fileDialogForDirectories", "false");

            // Process the filename input
            filename = fd.getFile();
            if (filename != null) {
                directory = fd.getDirectory();
                m_selectedFile = new File(directory + File.separator + filename);
                setSelectedDirectory(m_selectedFile.getAbsolutePath());
                returnVal = TIFileChooser.APPROVE_OPTION;
            }
        }
        else {
            // Parent the chooser to the last directory visited, if null, keep
            // same
            if (null != m_parentDir) {
                m_chooser.setCurrentDirectory(new File(m_parentDir));
            }

            // Set title
            m_chooser.setMultiSelectionEnabled(false);
            m_chooser.setDialogTitle(m_title);
            m_chooser.setAcceptAllFileFilterUsed(m_acceptAllFilter);


            m_chooser.setName("SaveDialog");
            setDefaultFileFilter();
            m_chooser.setSelectedFile(getSelectedFile());
            returnVal = m_chooser.showSaveDialog(frame);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                m_selectedFile = m_chooser.getSelectedFile();
                setSelectedDirectory(m_selectedFile.getAbsolutePath());
            }
        }

        return returnVal;
    }

    public void setAccessory() {
        if (m_isMac) {}
        else {
            m_chooser.setAccessory(new ImagePreview(m_chooser));
        }
    }

    public Object getFilter() {
        Object returnVal = null;
        if (m_isMac) {
            returnVal = m_fileDialogObj.getFilenameFilter();
            // Any other filter, or none at all, reads as null here, so callers of getFilter see
            // only the custom filter types.
            if (!(returnVal instanceof CustomFilenameFilterSV))
                returnVal = null;
        }
        else {
            returnVal = m_chooser.getFileFilter();
            // The accept-all filter and any filter not built by this class read as null.
            if (!(returnVal instanceof CustomFileFilter)) {
                returnVal = null;
            }
        }
        return returnVal;
    }

    public String getFilterString() {
        Object filter = getFilter();
        String returnVal = null;
        if (null == filter)
            return null;
        if (m_isMac) {
            CustomFilenameFilterSV tempFilter = (CustomFilenameFilterSV) filter;
            returnVal = tempFilter.getDescription();
        }
        else {
            CustomFileFilter tempFilter = (CustomFileFilter) filter;
            returnVal = tempFilter.getDescription();
        }
        return returnVal;
    }

    /**
     * Returns the selected file
     * 
     * @return
     */
    public File getSelectedFile() {
        return m_selectedFile;
    }

    /**
     * Changes the selected file name
     * 
     * @param selectedFile
     */
    public void setSelectedFile(File selectedFile) {
        m_selectedFile = selectedFile;
    }

    /**
     * Check if a directory exists, if not, create directories. Useful when
     * creating a new file (ie., screencapture).
     * 
     * @param toSave
     *            , pointer to a file that might have to be created later on in
     *            a directory
     */
    public void directoryExists(File toSave) {
        if (toSave == null) {
            LOG.warning("directoryExists File object is null!");
            return;
        }
        // check if the directory exists, if not, create directories
        File dir = toSave.getParentFile();
        // Creates only the missing parent directories, never the file itself. A file with no
        // parent path changes nothing.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Changes the JFileChooser's button text.
     * 
     * @param str
     *            , text of the new button
     */
    public void setApproveButtonText(String str) {
        m_textButton = str;
        if (m_isMac) {}
        else
            m_chooser.setApproveButtonText(str);
    }

    /**
     * Set's the file name displayed in the JTextField of the JFileChooser
     * 
     * @param str
     */
    public void setFileNameField(String str) {
        if (m_isMac)
            return;
        // The field stays null if no text field was found in the chooser, in which case nothing is
        // set.
        if (null != m_fileNameField)
            m_fileNameField.setText(str);
    }

    /**
     * returns the JTextField that houses the file name
     * 
     * @return
     */
    public JTextField getFileNameField() {
        return m_fileNameField;
    }

    /**
     * Recursly get the text field in the file chooser.
     * 
     * @param c
     *            base component, this is the parent to the tree that holds all
     *            of our views
     */
    private void findFileNameField(JComponent c) {
        if (m_isMac)
            return;

        Object obj; // holds the component to be analyzed
        int i = 0; // iterator
        int count = 0; // number of child components of c

        if (!m_isMac) {
            count = c.getComponentCount();
            for (i = 0; i < count; i++) {
                obj = c.getComponent(i);

                if (obj instanceof JTextField) {
                    // Every JTextField match overwrites the field, so the last one found in
                    // depth-first order is kept. The field stays null if there is none.
                    m_fileNameField = (JTextField) obj;
                }
                else if (obj instanceof JComponent) {
                    JComponent jc = (JComponent) obj;
                    findFileNameField(jc);
                }
            }
        }
    }

    public boolean acceptFile(File file) {
        boolean returnVal = false;
        Object objfilter = null;
        try {
            // Returns false when no custom filter is selected or when the check throws, for
            // example on a null file.
            objfilter = getFilter();
            if (null != objfilter) {
                if (m_isMac) {
                    CustomFilenameFilterSV filter = (CustomFilenameFilterSV) objfilter;
                    returnVal = filter.accept(file, file.getName());
                }
                else {
                    CustomFileFilter filter = (CustomFileFilter) objfilter;
                    returnVal = filter.accept(file);
                }
            }
        }
        catch (Exception e) {
            LOG.warning("Issue when accepting file throght filters.");
        }
        return returnVal;
    }

    /**
     * Create and add custom file extension filter into the JFileFilter list of
     * filters.
     * 
     * @param extension
     * @param description
     * @param isDefault
     */
    public Object setCustomFilter(boolean seekStartsWith, String extension,
            String description, boolean isDefault) {
        Object filter = null;
        if ((extension == null) || (description == null))
            return null;

        if (m_isMac)
            filter = setCustomFileNameFilter(seekStartsWith, extension,
                    description, isDefault);
        else
            filter = setCustomFileFilter(seekStartsWith, extension,
                    description, isDefault);
        return filter;
    }

    /**
     * Sets the options to the left of the file chooser window.
     * 
     * @param newAccessory
     */
    public void setAccessory(JComponent newAccessory) {
        if (m_isMac) {}
        else {
            if (null != m_chooser)
                m_chooser.setAccessory(newAccessory);
        }
    }

    public String getSelExtension() {
        Object objFilter = null;
        objFilter = getFilter();
        String returnVal = null;
        if (null == objFilter)
            return null;

        if (m_isMac) {
            // On the Mac the result comes from the shared filename filter, so it does not depend
            // on which extension the user picked in the dialog.
            CustomFilenameFilterSV filter = (CustomFilenameFilterSV) objFilter;
            // It seems that filtername filter's default extension is actually
            // the extension
            returnVal = filter.getDefaultExtension();
        }
        else {
            try {
                CustomFileFilter filter = (CustomFileFilter) objFilter;
                returnVal = filter.getSelExtension();
            }
            catch (Exception e) {
                LOG.error("Error getting file extension", e);
            }
        }
        return returnVal;
    }

    /**
     * This function adjusts the extension of the file name in case it does not
     * explicitly have one before it's saved to a disk. This is relative to what
     * filter has been selected by the user in the Save file dialog.
     */
    public File fixFileExtension(File pfile, String defaultExt) {
        // A null or empty defaultExt returns the file unchanged even when a filter is selected.
        if ((defaultExt == null) || (defaultExt.equals(""))
                || (pfile == null))
            return pfile;

        File file = pfile;
        String filepath = file.getPath();
        String ext = Utils.getExtension(file);
        String selExt = null;
        // An extension is added only when the name has none, and the selected filter's extension
        // wins over defaultExt. For "calc" with the "73state" filter selected the result is
        // "calc.73state". With no custom filter selected and defaultExt "73p" it is "calc.73p".
        if (ext == null) {
            selExt = getSelExtension();
            if (null == selExt) {
                filepath += "." + defaultExt;
                file = new File(filepath);
            }
            else {
                filepath += "." + selExt;
                file = new File(filepath);
            }
        }
        return file;
    }

    /**
     * Given a selected file, fix the name.
     * 
     * @param pfile
     * @return
     */
    public File fixFileNameSymbols(File pfile) {
        if (pfile == null)
            return pfile;
        File file = pfile;

        String fileName = file.getName();

        // The name is replaced only when Filename rejects it and offers a non-empty replacement;
        // otherwise the original file is returned.
        if (Filename.isValid(fileName) == false) {
            fileName = Filename.getValidNameAndExt(fileName);
            // if acceptable by windows re compose
            if (null != fileName && (!fileName.equals(""))) {
                // The parent path and the new name are joined with "/" rather than File.separator.
                file = new File(file.getParent() + "/" + fileName);
            }
        }
        return file;
    }

    /**
     * Marks the last default cushome filter as the one to be choosen for this
     * file Set's the selected filter that needs to be highlighted when the save
     * is done
     */
    public void setDefaultFileFilter() {
        if (null == m_chooser)
            return;
        FileFilter[] filters = m_chooser.getChoosableFileFilters();
        if (null == filters) {
            return;
        }
        // The loop does not stop at a match, so when several filters are marked default, the last
        // one in the list ends up selected.
        for (int currFilter = 0; currFilter < filters.length; currFilter++) {
            CustomFileFilter customFilter = filters[currFilter] instanceof CustomFileFilter
                    ? (CustomFileFilter) filters[currFilter] : null;
            if (null != customFilter) {
                if (customFilter.isDefault()) {
                    m_chooser.setFileFilter(filters[currFilter]);
                }
            }
        }
    }

    /**
     * Given the current set of filters, we retrieve the first extension of the
     * default extension selected. If we don't find anything, we keep the
     * default extension.
     * 
     * @param defaultExt
     * @return String, the file extension from the default filter
     */
    public String getSelectedExtension(String defaultExt) {
        if (null == m_chooser)
            return defaultExt;
        FileFilter[] filters = m_chooser.getChoosableFileFilters();
        if (null == filters) {
            return defaultExt;
        }
        for (int currFilter = 0; currFilter < filters.length; currFilter++) {
            CustomFileFilter customFilter = filters[currFilter] instanceof CustomFileFilter
                    ? (CustomFileFilter) filters[currFilter] : null;
            if (null != customFilter) {
                // Here the first default filter with an extension list wins, unlike
                // setDefaultFileFilter, where the last one does.
                if (customFilter.isDefault() && null != customFilter.getExtensions()) {
                    return (String) customFilter.getExtensions().get(0);
                }
            }
        }
        return defaultExt;
    }

    public void setAcceptAllFileFilterUsed(boolean accept) {
        // The flag is stored so showDialog and showDirDialog reapply it; showManyFiltersDialog
        // ignores it.
        m_acceptAllFilter = accept;
        if (m_isMac) {}
        else
            m_chooser.setAcceptAllFileFilterUsed(m_acceptAllFilter);
    }
    
    public String getNewFolderName() {
        // Gives month, day and two-digit year joined by dashes, in the default time zone.
        DateFormat dateFormat = new SimpleDateFormat("MM-dd-yy");
        Date date = new Date();
        return (dateFormat.format(date));
    }
}
