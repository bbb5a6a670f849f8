/*
 * Displays captured screen images in a frame that switches between a single-image view and a
 * thumbnail grid, and lets the user save, export, copy, delete, zoom and border them. The list
 * model of ScreenShot entries is the master record, and in thumbnail mode the children of
 * screenShotPane mirror it in the same order, so code that removes or walks one must keep the
 * other matching. Menu and toolbar actions call the public methods here, while clicks on shots
 * arrive through the TIActionSource fields into actionPerformed, which moves the 1-based current
 * position. Save, Save As and export all end in saveImage, which picks the encoder from the file
 * extension. The window must be built with the image constructor and then
 * createAndShowSingleScreenCaptureWindow, because layout, zoom and label code rely on the pane,
 * scroll pane and label created there.
 */
package com.ti.eps.emu84.app;

import com.ti.eps.actioncomponent.ACButton;
import com.ti.eps.actioncomponent.ACMenuItem;
import com.ti.eps.emu84.app.action.AddBorderToScreenAction;
import com.ti.eps.emu84.app.action.CopyScreenShotAction;
import com.ti.eps.emu84.app.action.DeleteScreenAction;
import com.ti.eps.emu84.app.action.ExitScreenCaptureWndAction;
import com.ti.eps.emu84.app.action.ExportAllScreensAction;
import com.ti.eps.emu84.app.action.NextScreenAction;
import com.ti.eps.emu84.app.action.PreviousScreenAction;
import com.ti.eps.emu84.app.action.RemoveBorderFromScreenAction;
import com.ti.eps.emu84.app.action.SaveScreenAction;
import com.ti.eps.emu84.app.action.SaveScreenAsAction;
import com.ti.eps.emu84.app.action.SelectAllScreenAction;
import com.ti.eps.emu84.app.action.SingleScreenViewAction;
import com.ti.eps.emu84.app.action.ThumbnailsViewAction;
import com.ti.eps.emu84.app.action.ZoomInAction;
import com.ti.eps.emu84.app.action.ZoomOutAction;
import com.ti.eps.emu84.util.PlatformManagement;
import com.ti.eps.emu84.util.TIFileChooser;
import com.ti.eps.fileUtilities.Filename;

import ij.ImagePlus;
import ij.io.FileSaver;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.WritableRaster;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListModel;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

/**
 * A frame holding captured screens; it also listens to its own click sources so a click on a shot
 * can update the current position and enabled actions.
 */
public class ScreenShotWindow extends javax.swing.JFrame implements ActionListener
{
    /**
     * Compared case-insensitively with defaultFilter in setDefaultFilter to choose the jpg filter.
     */
    private final String PCDEFAULT = "jpg";
    private final String MACDEFAULT = "png";
    /**
     * Extension name read from resources; saveAs and exportAllScreens pass it to the chooser when
     * the typed name has no usable extension.
     */
    private String defaultFilter = ResourceManagement.getResources().getString("FileFilter.Default");
    /**
     * Only holds the model; the visible shots live in screenShotPane, and each index here matches
     * the same child index there in thumbnail mode.
     */
    private JList screenShotsList;
    /**
     * The screen passed to the image constructor; createContentPane adds it as the pane's first
     * child, and the zoom methods rescale it along with the list.
     */
    private ScreenShot screenshot;
    /**
     * Shot shown in single view and used as the zoom base; the zoom, single-view and history
     * methods read it without a null check, so it must be set before they run.
     */
    private ScreenShot selectedScreenShot;
    private JLabel indexLabel;
    /**
     * 1-based position of the current shot in the list, with 0 meaning no shot; subtract 1 before
     * any model lookup.
     */
    private int indexToScreenShotHistory;
    /**
     * Count shown in the index label; ShowScreenCaptureHistory resets it from the model size, and
     * delete lowers it on each removal.
     */
    private int numberOfScreenShotsInHistory;
    /**
     * Zero-based end of a shift-click range, while the range start comes from
     * indexToScreenShotHistory - 1.
     */
    private int selection_end = 0;
    private JPanel screenShotPane;
    javax.swing.JScrollPane scrollPane;
    TIScreenShotListModel listOfScreenShotsModel;
    String newline = "\n";
    String DefaultName;
    /**
     * Last chooser built by saveAs or exportAllScreens; saveImage reads its active filter string,
     * so it must have been created before saveImage runs.
     */
    TIFileChooser fc = null;
    JPanel contentPane;
    JButton copy_btn;
    JButton save_btn;
    JButton border_btn;
    JButton no_border_btn;
    JButton multi_screen_btn;
    JButton single_screen_btn;
    ImageFilter jpgFilter;
    ImageFilter gifFilter;
    ImageFilter tifFilter;
    ImageFilter pngFilter;
    /**
     * Set by selectAll and cleared by clicks and single view; while set, delete empties the whole
     * list instead of removing shots one by one.
     */
    boolean f_selectall = false;
    /**
     * Shared counter across all windows for default titles: the first no-argument window gets the
     * title followed by 1, the next by 2, and so on.
     */
    static int index = 1;
    /**
     * Holds the full path of the last file saved by saveImage, not only its folder, and is shared
     * by every window as the chooser's starting point.
     */
    protected static String lastBrowsedDir = "";
    /**
     * These actions are static, so each call of the image constructor replaces them and the most
     * recently built window is the one they act on.
     */
    protected static ExitScreenCaptureWndAction exitAction = null;
    protected static SaveScreenAction saveScreenAction = null;
    protected static SaveScreenAsAction saveScreenAsAction = null;
    protected static ExportAllScreensAction exportAllScreensAction = null;
    protected static CopyScreenShotAction copyScreenShotAction = null;
    protected static DeleteScreenAction deleteAction = null;
    protected static SelectAllScreenAction selectAllAction = null;
    protected static AddBorderToScreenAction addBorderAction = null;
    protected static RemoveBorderFromScreenAction removeBorderAction = null;
    protected static SingleScreenViewAction singleScreenAction = null;
    protected static ThumbnailsViewAction thumbnailsAction = null;
    protected static PreviousScreenAction prevAction = null;
    protected static NextScreenAction nextAction = null;
    protected static ZoomInAction zoomInAction = null;
    protected static ZoomOutAction zoomOutAction = null;
    ACMenuItem it_exit = null;
    ACMenuItem it_save = null;
    ACMenuItem it_saveAs = null;
    ACMenuItem it_exportAll = null;
    ACMenuItem it_copy = null;
    ACMenuItem it_delete = null;
    ACMenuItem it_selectAll = null;
    ACMenuItem it_addBorder = null;
    ACMenuItem it_removeBorder = null;
    ACMenuItem it_thumbnails = null;
    ACMenuItem it_singleScreen = null;
    ACMenuItem it_prev = null;
    ACMenuItem it_next = null;
    ACMenuItem it_zoomIn = null;
    ACMenuItem it_zoomOut = null;
    boolean f_single_view;
    /**
     * Click sources: the constructors register this window only on the first three, and the two
     * ...ForScreenShot sources are fired for other listeners, as in the shift-click branch of
     * actionPerformed.
     */
    public TIActionSource selectedScreenShotSource = new TIActionSource();
    public TIActionSource ctrlSelectedScreenShotSourceForCaptureWnd = new TIActionSource();
    public TIActionSource shiftSelectedScreenShotSourceForCaptureWnd = new TIActionSource();
    public TIActionSource ctrlSelectedScreenShotSourceForScreenShot = new TIActionSource();
    public TIActionSource shiftSelectedScreenShotSourceForScreenShot = new TIActionSource();

    /**
     * Lightweight constructor that sets a numbered default title and subscribes to the click
     * sources. It builds no list, pane, filters or actions, so updateGUIState here relies on the
     * static actions already made by an earlier call of the image constructor.
     */
    public ScreenShotWindow(){
        // Uses the current counter value and then increments it, so two windows never share a
        // number within one run.
        DefaultName = ResourceManagement.getResources().getString("ScreenCapture.Title")+index++;
        selectedScreenShotSource.addActionListener(this);
        ctrlSelectedScreenShotSourceForCaptureWnd.addActionListener(this);
        shiftSelectedScreenShotSourceForCaptureWnd.addActionListener(this);
        // Every action starts disabled until a shot is selected.
        updateGUIState(Utils.NO_SCREENSHOT_STATE);
    }
    
    /**
     * constructor to create ScreenShotWindow
     */
    public ScreenShotWindow(BufferedImage scr)
    {
        // The actions must exist before updateGUIState below enables or disables them, which is
        // why they are created first.
        super(ResourceManagement.getResources().getString("ScreenCapture.Title"));
        // Each action receives this window and calls back into its public methods, such as exit,
        // save or zoomIn.
        exitAction = new ExitScreenCaptureWndAction(this);
        saveScreenAction = new SaveScreenAction(this);
        saveScreenAsAction = new SaveScreenAsAction(this);
        exportAllScreensAction = new ExportAllScreensAction(this);
        deleteAction = new DeleteScreenAction(this);
        selectAllAction = new SelectAllScreenAction(this);
        addBorderAction = new AddBorderToScreenAction(this);
        removeBorderAction = new RemoveBorderFromScreenAction(this);
        singleScreenAction = new SingleScreenViewAction(this);
        thumbnailsAction = new ThumbnailsViewAction(this);
        prevAction = new PreviousScreenAction(this);
        nextAction = new NextScreenAction(this);
        zoomInAction = new ZoomInAction(this);
        zoomOutAction = new ZoomOutAction(this);
        copyScreenShotAction = new CopyScreenShotAction(this);
        // The icon is optional; if the resource fails to load, the frame keeps its default icon.
        ImageIcon image = Utils.createImageIcon("SmartView-32.png");
        if( image != null )
        {
            setIconImage(image.getImage());
        }
        indexToScreenShotHistory = 0;
        numberOfScreenShotsInHistory = 0;
        f_single_view = true;
        // Wraps the captured image so createContentPane can place it in the pane.
        screenshot = new ScreenShot(scr);
        // Left-aligned flow with 5-pixel gaps; adjustPanelSize reads these gaps back from the
        // layout to size the pane.
        screenShotPane = new JPanel(new FlowLayout(FlowLayout.LEFT,5,5));
        screenShotsList = new JList();
        listOfScreenShotsModel = new TIScreenShotListModel();
        screenShotsList.setModel(listOfScreenShotsModel);
        selectedScreenShotSource.addActionListener(this);
        ctrlSelectedScreenShotSourceForCaptureWnd.addActionListener(this);
        shiftSelectedScreenShotSourceForCaptureWnd.addActionListener(this);
        jpgFilter = new ImageFilter("jpg");
        gifFilter = new ImageFilter("gif");
        tifFilter = new ImageFilter("tif");
        pngFilter = new ImageFilter("png");
        // Starts with every action disabled; a click later moves the window to the
        // single-selection state.
        updateGUIState(Utils.NO_SCREENSHOT_STATE);
        // Recomputes the grid size on every resize so the flow layout wraps the thumbnails to the
        // new scroll-pane width.
        addComponentListener (new ComponentAdapter()
        {
            public void componentResized (ComponentEvent e)
            {
                super.componentResized(e);
                adjustPanelSize();
            }
        });
    }

    /**
     * Intercepts the close button: WINDOW_CLOSING is not passed to the superclass, so the frame's
     * default close operation does not run and the window is only hidden by exit.
     */
    protected void processWindowEvent(WindowEvent e)
    {
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
        {
            exit();
        } // end if
        else
        {
            super.processWindowEvent(e);
        } // end else
    } // end processWindowEvent()

    /**
     * Same flag that getSingleViewMode returns.
     */
    public boolean IsSingleView()
    {
        return f_single_view;
    }

    /**
     * Sets the pane's size so the scroll pane can scroll over the whole grid. Every shot is
     * assumed to be the size of the first. Example: scroll width 500, image width 192, gap 5 gives
     * 500 / 197 = 2 columns; 5 images then need ceil(5 / 2) = 3 rows and a width of 2 × 197 = 394.
     */
    private void adjustPanelSize()
    {
        // With no shots the pane collapses to 0×0, so no empty scroll area is left behind.
        int numImages = screenShotsList.getModel().getSize();
        if( numImages == 0)
        {
            screenShotPane.setPreferredSize(new Dimension(0,0));
            screenShotPane.setSize(new Dimension(0,0));
            return;
        }

        // Single view shows only one shot, so exactly one cell is needed whatever the list size.
        if( f_single_view )
        {
            numImages = 1;
        }

        Object tempObj = screenShotsList.getModel().getElementAt(0);

        if( tempObj instanceof ScreenShot)
        {
            ScreenShot tempshot = (ScreenShot) tempObj;
            int imageHeight = tempshot.getHeight();
            int imageWidth = tempshot.getWidth();
            FlowLayout layout = (FlowLayout) screenShotPane.getLayout();
            int scrollPaneWidth = scrollPane.getWidth();
            // Integer division drops a partial column, so only whole image cells are counted.
            int numCols = scrollPaneWidth / ( imageWidth + layout.getHgap());
            // A scroll pane narrower than one image would give 0 columns and then a division by
            // zero in the row count, so at least one column is kept.
            if( numCols == 0 )
            {
                numCols = 1;
            }
            // Rounds up so a last row that is only partly filled still gets its height.
            int numRows = (int )Math.ceil( (double) numImages / numCols );
            Dimension prefSize = new Dimension( numCols * (imageWidth + layout.getHgap()), numRows * (imageHeight + layout.getVgap()) );
            // Both preferred and current size are set, so the scroll pane sees the new extent at
            // once, even before the next layout pass.
            screenShotPane.setPreferredSize(prefSize);
            screenShotPane.setSize(prefSize);
        }    
    }
    

    /**
     * Returns a copy of a 1-bit-per-pixel packed image with one extra byte column on each side and
     * one extra row at top and bottom. The source raster is read as width / 8 bytes per row, so
     * its width must be a multiple of 8. Example: a 96×64 image is 12 bytes per row, and the
     * result is 14 bytes, or 112 pixels, wide and 66 rows tall.
     */
    public BufferedImage addBorderToScreenCapture(BufferedImage scr){

        // Number of bytes per source row, since a packed binary row holds 8 pixels per byte.
        int srcWidth = scr.getWidth()/8;
        int srcHeight = scr.getHeight();
        // Border adds one byte on each side and one row above and below.
        int width = srcWidth+2;
        int height = srcHeight+2;

        WritableRaster srcRaster = scr.getRaster();
        DataBuffer srcData = srcRaster.getDataBuffer();

        // Width is given in pixels, so the byte count is multiplied by 8, and each output row is
        // then exactly width bytes in the data buffer.
        BufferedImage bi = new BufferedImage(width*8, height, BufferedImage.TYPE_BYTE_BINARY);
        WritableRaster r = bi.getRaster();
        DataBuffer db = r.getDataBuffer();

        // Element index for row i and byte j is j + i * width in the output, and (j - 1) + (i - 1)
        // * srcWidth in the source because of the one-row, one-byte offset.
        for(int i=0; i<height; i++){
            // Top row: fixed edge bytes at both ends with zero bytes between them.
            if (i==0){
                db.setElem(0, 254);
                db.setElem(width-1, 127);
                for(int j=1; j<width-1; j++)
                    db.setElem(j+i*width, 0);
            } else {
                if (i==height-1){
                    db.setElem(i*width, 254);
                    db.setElem(width-1+i*width, 127);
                    for(int j=1; j<width-1; j++)
                        db.setElem(j+i*width, 0);
                } else {
                    // Inner rows keep the same edge bytes as the top and bottom rows, and the
                    // middle bytes come from the source.
                    db.setElem(i*width, 254);
                    db.setElem(width-1+i*width, 127);
                    for(int j=1; j<width-1; j++){
                        // Output byte j of row i maps to source byte j - 1 of row i - 1; for
                        // example output (1, 1) copies source (0, 0).
                        db.setElem(j+i*width, srcData.getElem((j-1)+(i-1)*srcWidth));
                    }
                }
            }
        }

        return bi;

    }


    /**
     * create menu bar for capture-wnd
     * @return JMenuBar
     */
    public JMenuBar createMenuBar()
    {
        // Menu items wrap the shared static actions, so enabling or disabling an action updates
        // both its menu item and its toolbar button.
        it_exit = new ACMenuItem(exitAction,true);
        it_save = new ACMenuItem(saveScreenAction,true);
        it_saveAs = new ACMenuItem(saveScreenAsAction,true);
        it_exportAll = new ACMenuItem(exportAllScreensAction,true);
        it_copy = new ACMenuItem(copyScreenShotAction,true);
        it_delete = new ACMenuItem(deleteAction,true);
        it_selectAll = new ACMenuItem(selectAllAction,true);
        it_addBorder = new ACMenuItem(addBorderAction,true);
        it_removeBorder = new ACMenuItem(removeBorderAction,true);
        it_thumbnails = new ACMenuItem(thumbnailsAction,true);
        it_singleScreen = new ACMenuItem(singleScreenAction,true);
        // The window starts in single view, so switching to single view is offered only after the
        // thumbnail view has been chosen.
        singleScreenAction.setEnabled(false);
        it_prev = new ACMenuItem(prevAction,true);
        it_next = new ACMenuItem(nextAction,true);
        it_zoomIn = new ACMenuItem(zoomInAction,true);
        it_zoomOut = new ACMenuItem(zoomOutAction,true);

        javax.swing.JMenuBar menuBar = new javax.swing.JMenuBar();
        javax.swing.JMenu menu = new javax.swing.JMenu(
                ResourceManagement.getResources().getString("ScreenShotMenuBar.File.Name"));
        menu.setMnemonic(KeyEvent.VK_F);
        menu.getAccessibleContext().setAccessibleDescription(
                ResourceManagement.getResources().getString("ScreenShotMenuBar.File.Description"));
        menuBar.add(menu);
        menu.add(it_save);
        menu.add(it_saveAs);
        menu.add(it_exportAll);
        menu.addSeparator();
        menu.add(it_exit);

        menu = new javax.swing.JMenu(
                ResourceManagement.getResources().getString("ScreenShotMenuBar.Edit.Name"));
        menu.setMnemonic(KeyEvent.VK_E);
        menu.getAccessibleContext().setAccessibleDescription(
                ResourceManagement.getResources().getString("ScreenShotMenuBar.Edit.Description"));
        menuBar.add(menu);
        menu.add(it_copy);
        menu.add(it_delete);
        menu.addSeparator();
        menu.add(it_selectAll);
        menu.addSeparator();
        menu.add(it_addBorder);
        // Only remove-border starts visible, matching the toolbar, and
        // toggleDisplayAddOrRemoveBorderBtnMenu later swaps the pair.
        it_addBorder.setVisible(false);
        menu.add(it_removeBorder);

        menu = new javax.swing.JMenu(
                ResourceManagement.getResources().getString("ScreenShotMenuBar.View.Name"));
        menu.setMnemonic(KeyEvent.VK_V);
        menu.getAccessibleContext().setAccessibleDescription(
                ResourceManagement.getResources().getString("ScreenShotMenuBar.View.Description"));
        menuBar.add(menu);
        menu.add(it_singleScreen);
        menu.add(it_thumbnails);
        menu.addSeparator();
        menu.add(it_prev);
        menu.add(it_next);
        menu.add(it_zoomIn);
        menu.add(it_zoomOut);

        menu = new javax.swing.JMenu(ResourceManagement.getResources().getString("ScreenShotMenuBar.Help.Name"));
        menu.setMnemonic(KeyEvent.VK_H);
        menu.getAccessibleContext().setAccessibleDescription(
                ResourceManagement.getResources().getString("ScreenShotMenuBar.Help.Description"));
        menuBar.add(menu);
        // Help and About reuse static actions owned by ApplicationMainForm rather than actions
        // built for this window.
        menu.add(new ACMenuItem(ApplicationMainForm.HelpAction,true));
        menu.add(new ACMenuItem(ApplicationMainForm.AboutAction,true));

        return menuBar;
    }

    /**
     * create content-pane for capture-wnd
     * @return Container
     */
    public Container createContentPane()
    {
        JButton button = null;
        javax.swing.JToolBar toolBar = null;
        // Must run after the image constructor, which creates screenShotPane and the actions used
        // here; it also creates scrollPane and indexLabel, which later layout and label updates
        // rely on.
        contentPane = new JPanel(new BorderLayout());
        contentPane.setOpaque(true);
        contentPane.setBackground(Color.white);

        // Add the toolbar.
        JPanel toolbarpane = new JPanel();
        toolbarpane.setLayout(new BoxLayout(toolbarpane,BoxLayout.LINE_AXIS));
        toolBar = new javax.swing.JToolBar("File");
        toolBar.setFloatable(false);
        // The save button is kept in a field while the other buttons are only added, so the kept
        // fields stay reachable after the toolbar is built.
        save_btn = new ACButton(saveScreenAction);
        toolBar.add(save_btn);
        toolbarpane.add(toolBar);

        toolBar = new javax.swing.JToolBar("Edit");
        toolBar.setFloatable(false);
        copy_btn = new ACButton(copyScreenShotAction);
        toolBar.add(copy_btn);
        toolBar.add(new ACButton(deleteAction));
        toolBar.addSeparator();
        toolbarpane.add(toolBar);

        toolBar = new javax.swing.JToolBar("zoom");
        toolBar.setFloatable(false);
        toolBar.add(new ACButton(zoomInAction));
        toolBar.add(new ACButton(zoomOutAction));
        toolbarpane.add(toolBar);

        toolBar = new javax.swing.JToolBar("screen capture view");
        toolBar.setFloatable(false);
        single_screen_btn = new ACButton(singleScreenAction);
        toolBar.add(single_screen_btn);
        multi_screen_btn = new ACButton(thumbnailsAction);
        toolBar.add(multi_screen_btn);
        toolbarpane.add(toolBar);

        toolBar = new javax.swing.JToolBar("Navigate toolbar");
        toolBar.setFloatable(false);
        // Both border buttons share one toolbar slot, and only one of them is visible at a time.
        border_btn = new ACButton(addBorderAction);
        toolBar.add(border_btn);
        border_btn.setVisible(false);
        no_border_btn = new ACButton(removeBorderAction);
        toolBar.add(no_border_btn);
        toolBar.addSeparator();
        toolBar.add(new ACButton(prevAction));
        // The label must exist before updateIndexLabel, which sets its text without a null check.
        indexLabel = new JLabel();
        updateIndexLabel();
        indexLabel.setBorder(BorderFactory.createLineBorder(Color.blue));
        toolBar.add(indexLabel);
        toolBar.add(new ACButton(nextAction));
        toolbarpane.add(toolBar);

        contentPane.add(toolbarpane, BorderLayout.PAGE_START);

        //Add the scroll pane right-hand side component.
        screenShotPane.setBackground(Color.white);
        // The initial capture becomes the pane's first child.
        screenShotPane.add(getScreenshot());
        // adjustPanelSize reads this scroll pane's width, so it only gives a result after this
        // line has run.
        scrollPane = new javax.swing.JScrollPane(screenShotPane);
        contentPane.add(scrollPane, BorderLayout.CENTER);

        return contentPane;
    }

    /**
     * Defining the action listener for clicking on the thumbnails list
     */
    public void actionPerformed(ActionEvent e)
    {
        // Three click kinds arrive here, each carrying the clicked ScreenShot as the event source;
        // each branch finds it in the list by identity (==), not by equals.
        String cmd = e.getActionCommand();

        // Plain click: the clicked shot becomes the current one and the single-selection state
        // enables every action.
        if (Utils.SELECTED_SCREEN_SHOT.equals(cmd)) //click event
        {
            Object tempObj = e.getSource();
            int i = 0;
            if( tempObj instanceof ScreenShot)
            {
                ScreenShot tempScr = (ScreenShot) tempObj;
                for(i=0; i < screenShotsList.getModel().getSize(); i++)
                {
                    tempObj = screenShotsList.getModel().getElementAt(i);
                    if( tempObj instanceof ScreenShot)
                    {
                        ScreenShot tempshot = (ScreenShot) tempObj;
                        if(tempshot == tempScr)
                        {
                            // Stored as a 1-based position, so list index 0 becomes position 1.
                            indexToScreenShotHistory = i+1;
                            f_selectall = false;
                            // Only a shot found in the list changes the state; an unknown source
                            // leaves the index unchanged, though the label is still refreshed.
                            updateGUIState(Utils.SINGLE_SCREENSHOT_SELECTED_STATE);
                            break;
                        }

                    }
                }
              updateIndexLabel();
            }
        }
        else if (Utils.CTRL_SELECTED_SCREEN_SHOT_FOR_CAPTURE_WND.equals(cmd)) //click event
        {
            // Ctrl-click: moves the current position but leaves the enabled actions as they are.
            Object tempObj = e.getSource();
            int i = 0;
            if( tempObj instanceof ScreenShot)
            {
                ScreenShot tempScr = (ScreenShot) tempObj;
                for(i=0; i < screenShotsList.getModel().getSize(); i++)
                {
                    tempObj = screenShotsList.getModel().getElementAt(i);
                    if( tempObj instanceof ScreenShot)
                    {
                        ScreenShot tempshot = (ScreenShot) tempObj;
                        if(tempshot == tempScr)
                        {
                            indexToScreenShotHistory = i+1;
                            f_selectall = false;
                            break;
                        }

                    }
                }
              updateIndexLabel();
            }
        }
        else if (Utils.SHIFT_SELECTED_SCREEN_SHOT_FOR_CAPTURE_WND.equals(cmd)) //click event
        {
            // Shift-click: records the far end of the range without moving the current position,
            // which stays as the range start.
            Object tempObj = e.getSource();
            int i = 0;
            if( tempObj instanceof ScreenShot)
            {
                ScreenShot tempScr = (ScreenShot) tempObj;
                for(i=0; i < screenShotsList.getModel().getSize(); i++)
                {
                    tempObj = screenShotsList.getModel().getElementAt(i);
                    if( tempObj instanceof ScreenShot)
                    {
                        ScreenShot tempshot = (ScreenShot) tempObj;
                        if(tempshot == tempScr)
                        {
                            // Kept zero-based, unlike indexToScreenShotHistory.
                            selection_end = i;
                            f_selectall = false;
                            break;
                        }

                    }
                }
                // Forwards the shift-click to the source meant for the shots, with this window as
                // the event source, so those listeners can ask isScreenShotInSelectedRange.
                shiftSelectedScreenShotSourceForScreenShot.fireActionPerformed(new ActionEvent(
                        this,0,Utils.SHIFT_SELECTED_SCREEN_SHOT_FOR_SCREENSHOT));
            }
        }

        // Runs for every command, including unknown ones, so the window always repaints after a
        // click event.
        repaint();
    }

    /**
     * True when the shot's list index falls between the range start (indexToScreenShotHistory - 1)
     * and selection_end, both inclusive, in either order. Example: position 5 with selection_end 1
     * gives the range 1..4, so the shot at index 3 is inside it.
     */
    public boolean isScreenShotInSelectedRange(ScreenShot ss)
    {
        int i;
        // Leaves i at the shot's index, or at the list size if the shot is not in the list.
        for(i=0; i < screenShotsList.getModel().getSize(); i++)
        {
            Object tempObj = screenShotsList.getModel().getElementAt(i);
            if( tempObj instanceof ScreenShot)
            {
                ScreenShot tempshot = (ScreenShot) tempObj;
                if(tempshot == ss)
                {
                    break;
                }
            }
        }

        int start,end;
        // Orders the two ends so a shift-click above the anchor gives the same range as one below
        // it.
        if( (indexToScreenShotHistory-1) <= selection_end){
            start = indexToScreenShotHistory-1;end = selection_end;
        }else{
            end = indexToScreenShotHistory-1; start = selection_end;
        }
        if( i>= start && i<= end)
        {
            return true;
        }

        return false;
    } // end isScreenShotInSelectedRange

    /**
     * exit function to end screen-capture
     */
    public void exit()
    {
        // Only hides the frame, so its list and settings remain for the next time it is shown.
        setVisible(false);
    }

    /**
     * save the selected screen, asking for a file name if it has none yet
     */
    public void save()
    {
        // With more than one shot selected, saving asks for a folder and exports the selected
        // shots instead.
        if(numSelectedScreens() > 1)
        {
            exportAllScreens(true);
            return;
        }
        String defaultname = getSelectedScreenShot().getDefaultName();
        String filename = getSelectedScreenShot().getFilePath();
        // A shot whose path still equals its default name has never been saved, so the user is
        // asked for a name.
        if( defaultname.equals(filename))
        {
            saveAs();
        }
        else
        {
            // Overwrites the shot's existing file without asking, because f_saveas is false.
            File f = new File(filename);
            saveImage(f,getSelectedScreenShot(),false);
        }

    } //end save()

    /**
     * save the selected screen under a file name chosen by the user
     */
    public void saveAs()
    {
        // Applies the current look and feel again before the chooser is built; a failure is only
        // printed and the dialog still opens.
        LookAndFeel laf = UIManager.getLookAndFeel();
        try
        {
            UIManager.setLookAndFeel(laf);
        } // end try
        catch (Exception e)
        {
            e.printStackTrace();
        } // end catch

        // Several selected shots are exported to a chosen folder in place of a single Save As.
        if( numSelectedScreens() > 1)
        {
            //get the directory to export to:
            exportAllScreens(true);
            return;
        }

        String chooserTitle = ResourceManagement.getResources().getString("SaveAs.Title");

        //Create a file chooser
        if (getSelectedScreenShot().getFilePath().equals(getSelectedScreenShot().getDefaultName()))
        {
            // An unsaved shot starts the chooser in the last browsed location, with its default
            // name preselected.
            File f = new File(getSelectedScreenShot().getFilePath());
            fc = new TIFileChooser(lastBrowsedDir,TIFileChooser.SAVE_DIALOG, PlatformManagement.isMac(), this);
            setSelectedFile(fc,f,PlatformManagement.isMac());
        }
        else
        {
            // A shot that was saved before starts the chooser in its own file's folder.
            File f = new File(getSelectedScreenShot().getFilePath());
            fc = new TIFileChooser(f.getParent(),TIFileChooser.SAVE_DIALOG, PlatformManagement.isMac(), this);
            setSelectedFile(fc,f,PlatformManagement.isMac());
        }
        // On Mac four filters are added with png preselected, while other platforms use the
        // chooser's own PC filter set.
        if( PlatformManagement.isMac() )
        {
            fc.addImageFileFilter("jpeg",false);
            fc.addImageFileFilter("gif",false);
            fc.addImageFileFilter("tif",false);
            fc.addImageFileFilter("png",true);
        }
        else
        {
            fc.setPCImageFileFilter();
        }
        // Without an all-files filter, saveImage can always derive an extension from the active
        // filter.
        fc.setAcceptAllFileFilterUsed(false);
        fc.setAccessory();
        fc.setDialogTitle(chooserTitle);

        // Blocks until the dialog closes; only the approve result leads to a save.
        int returnVal = fc.showDialog(ScreenShotWindow.this);

        if (returnVal == JFileChooser.APPROVE_OPTION)
        {
            File file = fc.getSelectedFile();
            // Adds or corrects the extension, falling back to defaultFilter, before the overwrite
            // check in saveImage.
            file = fc.fixFileExtension(file, defaultFilter);
            saveImage(file,getSelectedScreenShot(),true);
        }
        repaint();
    } // end saveAs()

    /**
     * Counts shots whose f_selected flag is set, and returns 0 when the model is not a
     * TIScreenShotListModel.
     */
    protected int numSelectedScreens()
    {
        int numSelected = 0;
        ListModel tempMod = screenShotsList.getModel();
        if( tempMod instanceof TIScreenShotListModel)
        {
            TIScreenShotListModel ti_list_model = (TIScreenShotListModel) tempMod;
            for( int i=0; i < ti_list_model.getSize(); i++)
            {
                Object tempObj = ti_list_model.getElementAt(i);
                if( tempObj instanceof ScreenShot )
                {
                    ScreenShot tempShot = (ScreenShot) tempObj;
                    if( tempShot.f_selected )
                    {
                        numSelected++;
                    }
                }
            }
        }
        return numSelected;

    }

    /**
     * Writes one shot to a file and, on success, records the path on the shot; returns false after
     * showing an error or when the user declines an overwrite. f_saveas turns on the existing-file
     * prompt. It reads the chooser in fc, so that chooser must already have been built.
     */
    public boolean saveImage(File file, ScreenShot scr, boolean f_saveas)
    {
        String filename = file.getPath();
        // Extension of the chosen name; null here means the user typed a name without one.
        String formatName = Utils.getExtension(file);

        // Missing folders are created first so the encoders below can open the file.
        File parentDir = new File(file.getParent());

        if( !parentDir.exists() )
        {
            parentDir.mkdirs();
        }

        // Without an extension, one is appended to match the chooser's active filter; if the
        // chooser has no filter yet, jpg is added as the default first. Example: "shot" with the
        // png filter becomes "shot.png".
        if( formatName == null)
        {
            if( fc.getFilterString() == null )
            {
                fc.addImageFileFilter("jpg",true);
            }
            if (fc.getFilterString().equals("*.gif"))
            {
                filename = filename + ".gif";
                formatName = "gif";
            } // end if
            else if (fc.getFilterString().equals("*.tiff, *.tif"))
            {
                filename = filename + ".tif";
                formatName = "tif";
            }
            else if (fc.getFilterString().equals("*.jpg, *.jpeg"))
            {
                filename = filename + ".jpg";
                formatName = "jpg";
            }
            else if (fc.getFilterString().equals("*.png"))
            {
                filename = filename + ".png";
                formatName = "png";
            } // end else if
            file = new File(filename);
        }
        // The name must match one of the four image filters; otherwise the user sees the file
        // name, shortened to the maximum length, in an error and nothing is written.
        if(!jpgFilter.accept(file) && !gifFilter.accept(file) && !tifFilter.accept(file) && ! pngFilter.accept(file))
        {
            String truncateFileName = Filename.truncate(file.getName(), ApplicationMainForm.MAX_FILENAME_LENGTH);
            Object[] msgArgs = new Object[]{truncateFileName};
            String msg = MessageFormat.format(ResourceManagement.getResources().getString(
                    "Error.CantSaveScreenShotAsType"), msgArgs);
            javax.swing.JOptionPane.showConfirmDialog(ScreenShotWindow.this,msg,ResourceManagement.getResources().
                    getString("ShortAppName"),javax.swing.JOptionPane.DEFAULT_OPTION,javax.swing.JOptionPane.
                    ERROR_MESSAGE);
            return false;
        }

        // Only Save As asks before overwriting, while save and export call this with false.
        if(f_saveas)
        {
            if(file.exists())
            {
                String truncateFileName = Filename.truncate(file.getName(), ApplicationMainForm.MAX_FILENAME_LENGTH);
                Object[] msgArgs = new Object[]{truncateFileName};
                String msg = MessageFormat.format(ResourceManagement.getResources().getString(
                        "Error.FileAlreadyExists"), msgArgs);
                int n = javax.swing.JOptionPane.
                    showConfirmDialog(ScreenShotWindow.this,msg,ResourceManagement.getResources().getString(
                        "ShortAppName"),javax.swing.JOptionPane.YES_NO_OPTION);
                if( n != JOptionPane.YES_OPTION)
                {
                    return false;
                }
            }
        }
        // The image is taken from the shot itself, so a border shown only as a component border is
        // not part of what is written.
        BufferedImage image = scr.getScreenShot();
        // The format is chosen by extension: gif uses GIFEncoder, jpg, jpeg and png use ImageIO,
        // and any other accepted type is written as TIFF.
        if( formatName.equals("gif"))
        {
            try
            {//Create a GIF encoder to export this image
                GIFEncoder encode = new GIFEncoder(image);
                // try-with-resources closes the stream even if encoding throws.
                try (OutputStream output = new BufferedOutputStream(new FileOutputStream(filename)))
                {
                    encode.Write(output);
                }
            } // end try
            catch(AWTException e)
            {
                e.printStackTrace();
                // Chooses between a location error and a name-too-long error from the full path's
                // length; the same choice is repeated for every write failure below.
                if (Filename.isValidFilenameLength(filename))
                {
                    javax.swing.JOptionPane.showConfirmDialog(
                    ScreenShotWindow.this,
                    ResourceManagement.getResources().getString("Error.CantSaveToLocation"),
                    ResourceManagement.getResources().getString("ShortAppName"),
                    javax.swing.JOptionPane.DEFAULT_OPTION,
                    javax.swing.JOptionPane.ERROR_MESSAGE);
                } // end if
                else
                {
                    javax.swing.JOptionPane.showConfirmDialog(
                    ScreenShotWindow.this,
                    ResourceManagement.getResources().getString("Error.FileNameTooLong"),
                    ResourceManagement.getResources().getString("ShortAppName"),
                    javax.swing.JOptionPane.DEFAULT_OPTION,
                    javax.swing.JOptionPane.ERROR_MESSAGE);
                } // end else
                return false;
            } // end catch
            catch(IOException e)
            {
                e.printStackTrace();
                if (Filename.isValidFilenameLength(filename))
                {
                    javax.swing.JOptionPane.showConfirmDialog(
                    ScreenShotWindow.this,
                    ResourceManagement.getResources().getString("Error.CantSaveToLocation"),
                    ResourceManagement.getResources().getString("ShortAppName"),
                    javax.swing.JOptionPane.DEFAULT_OPTION,
                    javax.swing.JOptionPane.ERROR_MESSAGE);
                } // end if
                else
                {
                    javax.swing.JOptionPane.showConfirmDialog(
                    ScreenShotWindow.this,
                    ResourceManagement.getResources().getString("Error.FileNameTooLong"),
                    ResourceManagement.getResources().getString("ShortAppName"),
                    javax.swing.JOptionPane.DEFAULT_OPTION,
                    javax.swing.JOptionPane.ERROR_MESSAGE);
                } // end else
                return false;
            } // end catch
        } // end if
        else if (formatName.equals("jpg") || formatName.equals("jpeg") || formatName.equals("png"))
        {
            {
                try
                {
                    // ImageIO takes the format name straight from the extension, so "jpeg" and
                    // "jpg" go through the same writer.
                    ImageIO.write(image,formatName,file);
                } // end try
                catch (java.lang.IllegalArgumentException e)
                {
                    e.printStackTrace();
                    if (Filename.isValidFilenameLength(filename))
                    {
                        javax.swing.JOptionPane.showConfirmDialog(
                        ScreenShotWindow.this,
                        ResourceManagement.getResources().getString("Error.CantSaveToLocation"),
                        ResourceManagement.getResources().getString("ShortAppName"),
                        javax.swing.JOptionPane.DEFAULT_OPTION,
                        javax.swing.JOptionPane.ERROR_MESSAGE);
                    } // end if
                    else
                    {
                        javax.swing.JOptionPane.showConfirmDialog(
                        ScreenShotWindow.this,
                        ResourceManagement.getResources().getString("Error.FileNameTooLong"),
                        ResourceManagement.getResources().getString("ShortAppName"),
                        javax.swing.JOptionPane.DEFAULT_OPTION,
                        javax.swing.JOptionPane.ERROR_MESSAGE);
                    } // end else
                    return false;
                } // end catch
                catch (IOException e)
                {
                    e.printStackTrace();
                    if (Filename.isValidFilenameLength(filename))
                    {
                        javax.swing.JOptionPane.showConfirmDialog(
                        ScreenShotWindow.this,
                        ResourceManagement.getResources().getString("Error.CantSaveToLocation"),
                        ResourceManagement.getResources().getString("ShortAppName"),
                        javax.swing.JOptionPane.DEFAULT_OPTION,
                        javax.swing.JOptionPane.ERROR_MESSAGE);
                    } // end if
                    else
                    {
                        javax.swing.JOptionPane.showConfirmDialog(
                        ScreenShotWindow.this,
                        ResourceManagement.getResources().getString("Error.FileNameTooLong"),
                        ResourceManagement.getResources().getString("ShortAppName"),
                        javax.swing.JOptionPane.DEFAULT_OPTION,
                        javax.swing.JOptionPane.ERROR_MESSAGE);
                    } // end else
                    return false;
                } // end catch
            }
        } // end else if
        else
        {
            // TIFF is written through ImageJ, wrapping the image in an untitled ImagePlus;
            // saveAsTiff reports failure by returning false instead of throwing.
            ImagePlus imp=new ImagePlus("",image);
            FileSaver fs=new FileSaver(imp);
            if (!fs.saveAsTiff(filename))
            {
                if (Filename.isValidFilenameLength(filename))
                {
                    javax.swing.JOptionPane.showConfirmDialog(
                    ScreenShotWindow.this,
                    ResourceManagement.getResources().getString("Error.CantSaveToLocation"),
                    ResourceManagement.getResources().getString("ShortAppName"),
                    javax.swing.JOptionPane.DEFAULT_OPTION,
                    javax.swing.JOptionPane.ERROR_MESSAGE);
                } // end if
                else
                {
                    javax.swing.JOptionPane.showConfirmDialog(
                    ScreenShotWindow.this,
                    ResourceManagement.getResources().getString("Error.FileNameTooLong"),
                    ResourceManagement.getResources().getString("ShortAppName"),
                    javax.swing.JOptionPane.DEFAULT_OPTION,
                    javax.swing.JOptionPane.ERROR_MESSAGE);
                } // end else
                return false;
            }
        }
        // Reached only after a successful write; the shot then takes the new name, so a later save
        // goes straight to this path.
        lastBrowsedDir = filename;
        scr.setGivenName(file.getName());
        scr.setFilePath(filename);
        scr.setText(scr.getGivenName());
        return true;
    } // end saveImage

    /**
     * Returns the selected shots in list order, collected in two passes: the first counts them to
     * size the array and the second fills it. Returns null, not an empty array, when nothing is
     * selected or the model is not a TIScreenShotListModel.
     */
    public ScreenShot[] getSelectedScreenShots()
    {
        ScreenShot[] selectedShots = null;
        int i=0;
        int j=0;
        int k=0;
        ListModel tempMod = screenShotsList.getModel();
        if ( tempMod instanceof TIScreenShotListModel)
        {
            for(i=0; i < screenShotsList.getModel().getSize(); i++)
            {
                Object tempObj = screenShotsList.getModel().getElementAt(i);
                if( tempObj instanceof ScreenShot)
                {
                    ScreenShot tempshot = (ScreenShot) tempObj;
                    if( tempshot.f_selected )
                    {
                        j++;
                    }

                }
            }
            // The array is created only when at least one shot is selected, which is why callers
            // receive null rather than an empty array.
            if( j>0 )
            {
                selectedShots = new ScreenShot[j];
                for(i=0; i < screenShotsList.getModel().getSize(); i++)
                {
                    Object tempObj = screenShotsList.getModel().getElementAt(i);
                    if( tempObj instanceof ScreenShot)
                    {
                        ScreenShot tempshot = (ScreenShot) tempObj;
                        if( tempshot.f_selected )
                        {
                            selectedShots[k] = tempshot;
                            k++;
                        }

                    }
                }
            }
            return selectedShots;
        }
        return null;

    }

    /**
     * delete the selected screens
     */
    public void delete()
    {
        // Position 0 means no current shot, so there is nothing to delete.
        if( indexToScreenShotHistory == 0 )
        {
            return;
        }
        ListModel tempMod = screenShotsList.getModel();
        if( tempMod instanceof TIScreenShotListModel)
        {
            TIScreenShotListModel ti_list_model = (TIScreenShotListModel) tempMod;
            // Select-all removes everything at once and resets both counters to 0.
            if(f_selectall)
            {
                ti_list_model.removeAll();
                screenShotPane.removeAll();
                numberOfScreenShotsInHistory = 0;
                indexToScreenShotHistory = 0;
            }
            else
            {
                // In thumbnail mode every selected shot is removed from both the model and the
                // pane at the same index, which keeps the two in step.
                if( !f_single_view)
                {
                    for(int i=0; i < screenShotsList.getModel().getSize(); i++)
                    {
                        Object tempObj = screenShotsList.getModel().getElementAt(i);
                        if( tempObj instanceof ScreenShot)
                        {
                            ScreenShot tempshot = (ScreenShot) tempObj;
                            if( tempshot.f_selected)
                            {
                                // Removing shifts the next entry into index i, and the i-- below
                                // makes the loop look at it again instead of skipping it.
                                ti_list_model.removeElementAt(i);
                                screenShotPane.remove(i);
                                numberOfScreenShotsInHistory--;
                                // Sets the 1-based position to the shot just before the removed
                                // one; for example, removing index 2 sets position 2, which is the
                                // shot at index 1.
                                indexToScreenShotHistory = i;
                                i--;
                            }
                        }
                    }
                }
                else
                {
                    // Single view removes only the current shot and then empties the pane; a
                    // neighbouring shot is put back below.
                    ti_list_model.removeElementAt(indexToScreenShotHistory-1);
                    screenShotPane.removeAll();
                    numberOfScreenShotsInHistory--;
                    indexToScreenShotHistory--;
                }
                // If shots remain, the position is moved to a valid shot that is then shown and
                // marked as selected.
                if( numberOfScreenShotsInHistory != 0 )
                {
                    // Removing the first shot leaves position 0, so it is raised to 1; for
                    // example, deleting position 1 of 3 shows what was the second shot.
                    if( indexToScreenShotHistory == 0 )
                    {
                        indexToScreenShotHistory = 1;
                    }
                    Object tempObj = screenShotsList.getModel().getElementAt(indexToScreenShotHistory-1);
                    if( tempObj instanceof ScreenShot)
                    {
                        ScreenShot tempshot = (ScreenShot) tempObj;
                        tempshot.selected();
                        tempshot.displayScreen();
                        // Single view shows only the new current shot, so the pane is rebuilt
                        // around it.
                        if( f_single_view)
                        {
                            screenShotPane.removeAll();
                            screenShotPane.add(tempshot);
                            tempshot.selected();
                        }
                    }
                }
            }
            // The label, layout and pane size are refreshed on every path, including select-all.
            updateIndexLabel();
            screenShotPane.validate();
            adjustPanelSize();
            // With no shots left every action is disabled, and select-all as well, since
            // updateGUIState does not handle it.
            if( numberOfScreenShotsInHistory == 0 )
            {
                updateGUIState(Utils.NO_SCREENSHOT_STATE);
                selectAllAction.setEnabled(false);
            }
            repaint();
            
        }

    } // end delete()

    /**
     * Enables or disables the shared actions for one of three states; select-all and the view
     * actions are not touched here.
     */
    public void updateGUIState(int state)
    {
        switch(state)
        {
            case Utils.NO_SCREENSHOT_STATE:
                saveScreenAction.setEnabled(false);
                saveScreenAsAction.setEnabled(false);
                exportAllScreensAction.setEnabled(false);
                copyScreenShotAction.setEnabled(false);
                deleteAction.setEnabled(false);
                addBorderAction.setEnabled(false);
                removeBorderAction.setEnabled(false);
                prevAction.setEnabled(false);
                nextAction.setEnabled(false);
                zoomInAction.setEnabled(false);
                zoomOutAction.setEnabled(false);
                break;
            // One shot: everything is enabled.
            case Utils.SINGLE_SCREENSHOT_SELECTED_STATE:
                saveScreenAction.setEnabled(true);
                saveScreenAsAction.setEnabled(true);
                exportAllScreensAction.setEnabled(true);
                copyScreenShotAction.setEnabled(true);
                deleteAction.setEnabled(true);
                addBorderAction.setEnabled(true);
                removeBorderAction.setEnabled(true);
                prevAction.setEnabled(true);
                nextAction.setEnabled(true);
                zoomInAction.setEnabled(true);
                zoomOutAction.setEnabled(true);
                break;
            // Several shots: the same as one shot except that Save and Save As are disabled,
            // leaving export as the way to write them.
            case Utils.MULTIPLE_SCREENSHOT_SELECTED_STATE:
                saveScreenAction.setEnabled(false);
                saveScreenAsAction.setEnabled(false);
                exportAllScreensAction.setEnabled(true);
                copyScreenShotAction.setEnabled(true);
                deleteAction.setEnabled(true);
                addBorderAction.setEnabled(true);
                removeBorderAction.setEnabled(true);
                prevAction.setEnabled(true);
                nextAction.setEnabled(true);
                zoomInAction.setEnabled(true);
                zoomOutAction.setEnabled(true);
            default:
                break;
        }
    }

    /**
     * increase the zoom factor of all screens, up to 8
     */
    public void zoomIn()
    {
        // The next factor comes from the selected shot's zoom, truncated to an int, plus 1 and
        // capped at 8; for example 2.5 gives 3. The selected shot must not be null.
        int zoomfactor = (int) getSelectedScreenShot().getZoomfactor() + 1;
        if(zoomfactor > 8)
        {
            zoomfactor = 8;
        }
        // Both the window's own screenshot and every list entry get the same factor, so all shots
        // stay the same size and the grid math in adjustPanelSize holds.
        getScreenshot().setZoomfactor(zoomfactor);
        getScreenshot().repaint();
        // Every entry is rescaled, not only the selected ones.
        for(int i=0; i < screenShotsList.getModel().getSize(); i++)
        {
            Object tempObj = screenShotsList.getModel().getElementAt(i);
            if( tempObj instanceof ScreenShot)
            {
                ScreenShot tempshot = (ScreenShot) tempObj;
                tempshot.setZoomfactor(zoomfactor);
                tempshot.repaint();
            }
        }
        screenShotPane.validate();
        adjustPanelSize();
        repaint();
    } // end zoomIn()

    /**
     * decrease the zoom factor of all screens, down to 1
     */
    public void zoomOut()
    {
        // Mirrors zoomIn, stepping down by 1 with a floor of 1.
        int zoomfactor = (int) getSelectedScreenShot().getZoomfactor() - 1;
        if(zoomfactor < 1)
        {
            zoomfactor = 1;
        }
        getScreenshot().setZoomfactor(zoomfactor);
        getScreenshot().repaint();
        for(int i=0; i < screenShotsList.getModel().getSize(); i++)
        {
            Object tempObj = screenShotsList.getModel().getElementAt(i);
            if( tempObj instanceof ScreenShot)
            {
                ScreenShot tempshot = (ScreenShot) tempObj;
                tempshot.setZoomfactor(zoomfactor);
                tempshot.repaint();
            }
        screenShotPane.validate();
        adjustPanelSize();
        }
        repaint();
    } // end zoomOut()

    /**
     * export the screens into a directory chosen by the user
     * @param onlySelectedItems whether to export only the selected screens
     * @return whether the export was successful or not
     */
    public boolean exportAllScreens(boolean onlySelectedItems)
    {
        // An empty list counts as a successful export and no dialog is shown.
        if( getscreenShotsList() != null)
        {
            if( getscreenShotsList().getModel() != null)
            {
                int size = getscreenShotsList().getModel().getSize();
                if( size == 0 )
                {
                    return true;
                }
            }
        }
        {
            String chooserTitle = ResourceManagement.getResources().getString("SaveAll.Title");
            //Create a file chooser
            if( isShowing())
            {
                // The chooser is parented to this window while it is on screen, and otherwise to
                // the main frame, so the dialog never attaches to a hidden window.
                fc = new TIFileChooser(lastBrowsedDir, TIFileChooser.SAVE_DIALOG, PlatformManagement.isMac(), this);
            }
            else
            {
                fc = new TIFileChooser(lastBrowsedDir, TIFileChooser.SAVE_DIALOG,
                    PlatformManagement.isMac(), ApplicationMainForm.m_mainFrame);
            }
            if( PlatformManagement.isMac() )
            {
                fc.addImageFileFilter("jpeg",false);
                fc.addImageFileFilter("gif",false);
                fc.addImageFileFilter("tif",false);
                fc.addImageFileFilter("png",true);
            }
            else
            {
                fc.setPCImageFileFilter();
            }
            fc.setAcceptAllFileFilterUsed(false);
            fc.setAccessory();
            // Only a folder is chosen; the file names come from each shot's own path.
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            fc.setDialogTitle(chooserTitle);
            int returnVal;
            if( isShowing())
            {
                returnVal = fc.showDialog(ScreenShotWindow.this);
            }
            else
            {
                returnVal = fc.showDialog(ApplicationMainForm.m_mainFrame);
            }

            // Cancelling the folder dialog skips to the final return false.
            if (returnVal == JFileChooser.APPROVE_OPTION)
            {
                File file = fc.getSelectedFile();
                // A folder typed in but not yet present is created before files are written into
                // it.
                if(!file.exists())
                {
                    file.mkdir();
                }
                if( file.isDirectory())
                {
                    String filename = file.getAbsolutePath();
                    // Appends a separator so each shot's file name can be added by plain string
                    // concatenation.
                    filename += "/";
                    // Once the user picks Replace All, the remaining files are overwritten without
                    // any more prompts.
                    boolean f_replaceall = false;
                    ListModel tempMod = screenShotsList.getModel();
                    if( tempMod instanceof TIScreenShotListModel)
                    {
                        TIScreenShotListModel ti_list_model = (TIScreenShotListModel) tempMod;
                        for( int i=0; i < ti_list_model.getSize(); i++)
                        {
                            Object tempObj = ti_list_model.getElementAt(i);
                            if( tempObj instanceof ScreenShot )
                            {
                                ScreenShot tempShot = (ScreenShot) tempObj;
                                // Exports either the selected shots only, or every shot when
                                // onlySelectedItems is false.
                                if( tempShot.f_selected || !onlySelectedItems)
                                {
                                    File f = new File(tempShot.getFilePath());
                                    // The shot's file name takes the extension of the filter
                                    // chosen in the dialog; only the name is kept, and the folder
                                    // comes from the chosen directory.
                                    f = fc.fixFileExtension(f,fc.getSelectedExtension(defaultFilter));
                                    String fn = filename + f.getName();
                                    f = new File(fn);
                                    String formatName = Utils.getExtension(f);
                                    // Same fallback as in saveImage: with no extension, one is
                                    // appended to match the active filter.
                                    if( formatName == null)
                                    {
                                        if( fc.getFilterString() == null )
                                        {
                                            fc.addImageFileFilter("jpg",true);
                                        }
                                        if (fc.getFilterString().equals("*.gif"))
                                        {
                                            fn = fn + ".gif";
                                            formatName = "gif";
                                        } // end if
                                        else if (fc.getFilterString().equals("*.tiff, *.tif"))
                                        {
                                            fn = fn + ".tif";
                                            formatName = "tif";
                                        }
                                        else if (fc.getFilterString().equals("*.jpg, *.jpeg"))
                                        {
                                            fn = fn + ".jpg";
                                            formatName = "jpg";
                                        }
                                        else if (fc.getFilterString().equals("*.png"))
                                        {
                                            fn = fn + ".png";
                                            formatName = "png";
                                        } // end else if
                                        f = new File(fn);
                                    }
                                    // A name outside the four image types stops the whole export,
                                    // and no later shots are written.
                                    if(!jpgFilter.accept(f) && !gifFilter.accept(f) && !tifFilter.accept(f) && !pngFilter.accept(f))
                                    {
                                        Object[] msgArgs = new Object[]{f.getName()};
                                        String msg = MessageFormat.format(ResourceManagement.getResources().getString(
                                                "Error.CantSaveScreenShotAsType"), msgArgs);
                                        javax.swing.JOptionPane.showConfirmDialog(ScreenShotWindow.this,msg,ResourceManagement.
                                                getResources().getString("ShortAppName"),javax.swing.JOptionPane.DEFAULT_OPTION,javax.swing.JOptionPane.ERROR_MESSAGE);
                                        return false;
                                    }
                                    if(!f_replaceall){
                                        if(f.exists())
                                        {
                                            // Option indices matter below: 0 Replace, 1 Replace
                                            // All, 2 Skip and 3 Cancel, with Skip as the default
                                            // button.
                                            Object[] options = {ResourceManagement.getResources().getString("ScreenCapture.Replace"),ResourceManagement.getResources().getString("ScreenCapture.ReplaceAll"),ResourceManagement.getResources().getString("ScreenCapture.Skip"),ResourceManagement.getResources().getString("ScreenCapture.Cancel")};
                                            Object[] msgArgs = new Object[]{f.getName()};
                                            String msg = MessageFormat.format(ResourceManagement.getResources().getString(
                                                    "Error.FileAlreadyExists"), msgArgs);
                                            int n = javax.swing.JOptionPane.
                                                showOptionDialog(ScreenShotWindow.this,msg,ResourceManagement.getResources().getString(
                                                "ShortAppName"),JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
                                                null, options, options[2]);
                                            // Replace overwrites this one file and stops the
                                            // export if that write fails.
                                            if(n == 0 )
                                            {
                                                if( !saveImage(f,tempShot,false))
                                                {
                                                    return false;
                                                }
                                            }else if( n == 1 )
                                            {
                                                // Replace All writes this file and then sets the
                                                // flag so later existing files are replaced without
                                                // asking.
                                                if( !saveImage(f,tempShot,false))
                                                {
                                                    return false;
                                                }
                                                f_replaceall = true;
                                            }else if(n != 2 )
                                            {
                                                // Cancel, or closing the dialog, which returns -1,
                                                // aborts the remaining export; only Skip (2) carries
                                                // on to the next shot.
                                                return false;
                                            }
                                        }
                                        else
                                        {
                                            if( !saveImage(f,tempShot,false))
                                            {
                                                return false;
                                            }
                                        }
                                    }else if( !saveImage(f,tempShot,false))
                                    {
                                         return false;
                                    }
                                }
                            }
                        }
                    }
                }
                // After the loop succeeds, reports whether the chosen path is a directory.
                return file.isDirectory();
            } // end if file chooser returned approval
        }
        // Reached only when the folder dialog was not approved.
        return false;
    }

    // set default filter for new File Chooser
    private void setDefaultFilter( JFileChooser jf)
    {
        // Any value other than jpg or png leaves the chooser's current filter in place.
        if( defaultFilter.equalsIgnoreCase(PCDEFAULT) )
        {
            jf.setFileFilter(jpgFilter);
        }else if( defaultFilter.equalsIgnoreCase(MACDEFAULT) )
        {
            jf.setFileFilter(pngFilter);
        }
    }
    /**
     * select all screens
     */
    public void selectAll()
    {
        // Marks the state first so a delete that follows removes every shot.
        f_selectall = true;
        updateGUIState(Utils.MULTIPLE_SCREENSHOT_SELECTED_STATE);
        // Every shot is flagged as selected and redrawn to show it.
        for(int i=0; i < screenShotsList.getModel().getSize(); i++)
        {
            Object tempObj = screenShotsList.getModel().getElementAt(i);
            if( tempObj instanceof ScreenShot)
            {
                ScreenShot tempshot = (ScreenShot) tempObj;
                tempshot.f_selected = true;
                tempshot.displayScreen();
            }
        screenShotPane.validate();
        adjustPanelSize();
        }
        repaint();
    } // end selectAll()

    /**
     * switch to the single screen view showing the selected screen
     */
    public void showSingleScreenCapture()
    {
        // Clears select-all so a later delete in single view removes only the current shot.
        f_single_view = true;
        f_selectall = false;
        if(numberOfScreenShotsInHistory != 0 )
        {
            // Each shot is unselected and reset to zoom 2; the pane is emptied just after, so only
            // the selected shot remains in it.
            for(int i=0; i< numberOfScreenShotsInHistory; i++)
            {
                Object tempObj = screenShotsList.getModel().getElementAt(i);
                if( tempObj instanceof ScreenShot)
                {
                    ScreenShot tempshot = (ScreenShot) tempObj;
                    tempshot.f_selected = false;
                    tempshot.setZoomfactor(2);
                    screenShotPane.add(tempshot);
                    tempshot.repaint();
                }
            }
            // selectedScreenShot must be set whenever shots exist, since it is used next without a
            // null check.
            screenShotPane.removeAll();
            selectedScreenShot.setZoomfactor(2);
            selectedScreenShot.displayScreen();
            selectedScreenShot.f_selected = true;
            screenShotPane.add(selectedScreenShot);
            setSelectedScreenShot(selectedScreenShot);
        }
        // In single view only the thumbnail view can be switched to, and select-all is turned off
        // below.
        singleScreenAction.setEnabled(false);
        thumbnailsAction.setEnabled(true); 
        if( numberOfScreenShotsInHistory > 0 )
        {
            updateGUIState(Utils.SINGLE_SCREENSHOT_SELECTED_STATE);
        }else{
            updateGUIState(Utils.NO_SCREENSHOT_STATE);
        }
        selectAllAction.setEnabled(false);
        screenShotPane.repaint();
        screenShotPane.validate();
        adjustPanelSize();
        repaint();
    } // end showSingleScreenCapture

    /**
     * show either the add-border or the remove-border button and menu item
     * @param f_showAddBorderBtn whether to show addBorder or not
     */
    public void toggleDisplayAddOrRemoveBorderBtnMenu(boolean f_showAddBorderBtn)
    {
        // Shows exactly one of each pair, button and menu item, so add-border and remove-border
        // are never visible at the same time.
        if (f_showAddBorderBtn)
        {
            border_btn.setVisible(true);
            no_border_btn.setVisible(false);
            it_addBorder.setVisible(true);
            it_removeBorder.setVisible(false);
        } // end if
        else
        {
            border_btn.setVisible(false);
            no_border_btn.setVisible(true);
            it_addBorder.setVisible(false);
            it_removeBorder.setVisible(true);
        } // end else
    } // end toggleDisplayAddOrRemoveBorderBtnMenu

    /**
     * add border to screen capture
     */
    public void addBorder()
    {
        // After adding a border, only the remove option is offered.
        toggleDisplayAddOrRemoveBorderBtnMenu(false);
        for(int i=0; i < screenShotsList.getModel().getSize(); i++)
        {
            Object tempObj = screenShotsList.getModel().getElementAt(i);
            if( tempObj instanceof ScreenShot)
            {
                ScreenShot tempshot = (ScreenShot) tempObj;
                if( tempshot.f_selected)
                {
                    // Changes only the on-screen border of the selected shots; the image data
                    // itself is left as it is.
                    tempshot.setBorderWidth(1);
                    tempshot.setBorderColor(Color.black);
                    tempshot.repaint();
                }
            }
        }
    } // end addBorder

    /**
     * remove border from screen capture
     */
    public void noBorder()
    {
        toggleDisplayAddOrRemoveBorderBtnMenu(true);
        for(int i=0; i < screenShotsList.getModel().getSize(); i++)
        {
            Object tempObj = screenShotsList.getModel().getElementAt(i);
            if( tempObj instanceof ScreenShot)
            {
                ScreenShot tempshot = (ScreenShot) tempObj;
                if( tempshot.f_selected)
                {
                    // Keeps the same width as addBorder and only changes the color, so the shot's
                    // size stays the same when toggling.
                    tempshot.setBorderWidth(1);
                    tempshot.setBorderColor(Color.white);
                    tempshot.repaint();
                }
            }
        }
    } // end noBorder

    /**
     * show the previous screen
     */
    public void prev()
    {
        // Position 0 means nothing is shown, so there is nothing to step back from.
        if( indexToScreenShotHistory == 0 )
        {
            return;
        }
        // Wraps from the first shot to the last; for example with 4 shots, position 1 goes to 4.
        if( indexToScreenShotHistory == 1 )
        {
            indexToScreenShotHistory = numberOfScreenShotsInHistory;
        }
        else
        {
            indexToScreenShotHistory--;
        }
        // Converts the 1-based position to a model index.
        Object tempObj = screenShotsList.getModel().getElementAt(indexToScreenShotHistory-1);
        if( tempObj instanceof ScreenShot)
        {
            ScreenShot tempshot = (ScreenShot) tempObj;
            tempshot.displayScreen();
            // Single view swaps the pane's only child, while thumbnail mode keeps the grid and
            // scrolls the shot into view.
            if(f_single_view)
            {
                screenShotPane.removeAll();
                screenShotPane.add(tempshot);
                tempshot.selected();
            }
            else
            {
                tempshot.selected();
                scrollToScreenShot(tempshot);
            }
        }
        updateIndexLabel();
        repaint();
    } // end prev

    /**
     * show the next screen
     */
    public void next()
    {
        // Checks the count, unlike prev, which checks the position.
        if( numberOfScreenShotsInHistory == 0 )
        {
            return;
        }
        // Wraps from the last shot to the first; for example with 4 shots, position 4 goes to 1.
        if( indexToScreenShotHistory == numberOfScreenShotsInHistory )
        {
            indexToScreenShotHistory = 1;
        }
        else
        {
            indexToScreenShotHistory++;
        }
        // Keeps the position within the count in case it was larger than the current number of
        // shots.
        if( indexToScreenShotHistory > numberOfScreenShotsInHistory )
        {
            indexToScreenShotHistory = numberOfScreenShotsInHistory;
        }
        // Converts the 1-based position to a model index.
        Object tempObj = screenShotsList.getModel().getElementAt(indexToScreenShotHistory-1);
        if( tempObj instanceof ScreenShot)
        {
            ScreenShot tempshot = (ScreenShot) tempObj;
            tempshot.displayScreen();
            if(f_single_view)
            {
                screenShotPane.removeAll();
                screenShotPane.add(tempshot);
                tempshot.selected();
            }
            else
            {
                tempshot.selected();
                scrollToScreenShot(tempshot);
            }
        }
        updateIndexLabel();
        repaint();
    } // end next

    /**
     * scroll to view the screen
     * @param shot screen to show
     */
    protected void scrollToScreenShot( ScreenShot shot)
    {
        // The rectangle is the shot's bounds inside the pane, and scrollRectToVisible passes the
        // request up to the scroll pane's viewport.
        screenShotPane.scrollRectToVisible(new Rectangle(shot.location(),shot.size()));
    } // end scrollToScreenShot

    /**
     * Returns the class name without its package; a class with no package has no dot, so
     * lastIndexOf gives -1 and the whole name is kept, and a nested class keeps its "Outer$Inner"
     * form.
     */
    protected String getClassName(Object o)
    {
        String classString = o.getClass().getName();
        int dotIndex = classString.lastIndexOf(".");
        return classString.substring(dotIndex+1);
    } // end getClassName()

    public void createAndShowSingleScreenCaptureWindow()
    {
        // The menu bar is built before the content pane, and both need the actions made by the
        // image constructor.
        setJMenuBar(createMenuBar());
        setContentPane(createContentPane());
        //Display the window.
        setSize(450,260);
        // The window is shown only after its menu and content exist.
        setVisible(true);
    } // end createAndShowSingleScreenCaptureWindow

    public void setScreenshot(ScreenShot screenshot)
    {
        this.screenshot = screenshot;
    }

    public ScreenShot getScreenshot()
    {
        return screenshot;
    }

    private void setIndexToScreenShotHistory(int indexToScreenShotHistory)
    {
        this.indexToScreenShotHistory = indexToScreenShotHistory;
    }

    private int getIndexToScreenShotHistory()
    {
        return indexToScreenShotHistory;
    }

    private void setNumberOfScreenShotsInHistory(int numberOfScreenShotsInHistory)
    {
        this.numberOfScreenShotsInHistory = numberOfScreenShotsInHistory;
    }

    private int getNumberOfScreenShotsInHistory()
    {
        return numberOfScreenShotsInHistory;
    }
    
    public JPanel getscreenShotPane()
    {
        return screenShotPane;
    }

    public JList getscreenShotsList()
    {
        return screenShotsList;
    }

    public void setSelectedScreenShot(ScreenShot ss)
    {
        selectedScreenShot = ss;
    }

    public ScreenShot getSelectedScreenShot()
    {
        return selectedScreenShot;
    }

    /**
     * Shows the text as " position of count ", for example " 3 of 7 " with the localized word for
     * "of".
     */
    public void updateIndexLabel()
    {
        String of = ResourceManagement.getResources().getString( "ScreenShot.Toolbar.Of");
        indexLabel.setText(" "+indexToScreenShotHistory+" "+of+" "+numberOfScreenShotsInHistory+" ");
    }

    /**
     * Takes a 1-based position, with 0 meaning none, and does not refresh the label.
     */
    public void setindexToScreenShotHistory( int i)
    {
        indexToScreenShotHistory = i;
    }
    public int getindexToScreenShotHistory()
    {
        return indexToScreenShotHistory;
    }

    public void setnumberOfScreenShotsInHistory( int i)
    {
        numberOfScreenShotsInHistory = i;
    }
    public int getnumberOfScreenShotsInHistory()
    {
        return numberOfScreenShotsInHistory;
    }

    /**
     * Select-all is offered only in thumbnail mode.
     */
    public void setSingleViewMode(boolean f)
    {
        f_single_view = f;
        selectAllAction.setEnabled(!f);
    }

    public boolean getSingleViewMode()
    {
        return f_single_view;
    }
    
    public JButton getBorderBtn()
    {
        return border_btn;
    }
    
    public JButton getNoBorderBtn()
    {
        return no_border_btn;
    }

    public JMenuItem getBorderMenu()
    {
        return it_addBorder;
    }

    public JMenuItem getNoBorderMenu()
    {
        return it_removeBorder;
    }

    /**
     * Switches to thumbnail mode: the pane is rebuilt from the list in order at the given zoom,
     * the count is recomputed, and the view is scrolled to the selected shot, which must not be
     * null.
     */
    public void ShowScreenCaptureHistory(double zoomfactor)
    {
        screenShotPane.removeAll();
        // The count is taken from the model, so it also corrects any drift from earlier changes.
        numberOfScreenShotsInHistory = screenShotsList.getModel().getSize();
        int i = 0;
        for(i=0; i < numberOfScreenShotsInHistory; i++)
        {
            Object tempObj = screenShotsList.getModel().getElementAt(i);
            if( tempObj instanceof ScreenShot)
            {
                ScreenShot tempshot = (ScreenShot) tempObj;
                // All shots share one zoom factor, which adjustPanelSize relies on when it sizes
                // the grid from the first shot.
                tempshot.setZoomfactor(zoomfactor);
                screenShotPane.add(tempshot);
                tempshot.repaint();
            }
        }
        for(i=numberOfScreenShotsInHistory; i < numberOfScreenShotsInHistory; i++)
        {
            javax.swing.JLabel lb = new javax.swing.JLabel();
            screenShotPane.add(lb);
        }
        screenShotPane.invalidate();
        screenShotPane.repaint();
        screenShotPane.validate();
        indexLabel.setText(" "+indexToScreenShotHistory+" of "+numberOfScreenShotsInHistory+" ");
        // In thumbnail mode only the single view can be switched to.
        singleScreenAction.setEnabled(true);
        thumbnailsAction.setEnabled(false);
        if( numberOfScreenShotsInHistory > 0 )
        {
            updateGUIState(Utils.SINGLE_SCREENSHOT_SELECTED_STATE);
            selectAllAction.setEnabled(true);
        }else{
            updateGUIState(Utils.NO_SCREENSHOT_STATE);
            selectAllAction.setEnabled(false);            
        }
        // Cleared before adjustPanelSize so the pane is sized for every shot, not for one.
        f_single_view = false;
        // Marks the selected shot so it stays highlighted in the grid.
        selectedScreenShot.selected();
        adjustPanelSize();
        scrollToScreenShot(selectedScreenShot);
    }

    /**
     * Preselects the file in the chooser; a null file leaves the chooser as it is.
     */
    private void setSelectedFile(TIFileChooser fc, File f, boolean ismac) {
        if( f == null)
        {
            return;
        }
        // On Mac only the file name is passed, with no folder, and ".tif" is added when it has no
        // extension; for example "Capture1" becomes "Capture1.tif".
        if( ismac ){
            String fn = f.getName();
            String ext = Utils.getExtension(f);
            if( ext == null ){
                fn += ".tif";
            }
            f = new File(fn);
        }
        // Other platforms receive the full path unchanged.
        fc.setSelectedFile(f);
    }
} // ScreenShotWindow
