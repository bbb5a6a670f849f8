/*
 * Shows a calculator screenshot as a Swing label. The raw image in m_screen is scaled with
 * nearest-neighbour interpolation and optionally framed by a border, and the result is stored in
 * m_screenRendered and set as the label's icon. Each setter that changes the image, zoom or border
 * goes through displayScreen, which calls renderScreen. Rendering to a target size recomputes the
 * zoom factors and rectBorder as a side effect, so later unsized renders reuse them. Dragging the
 * label copies a freshly rendered image to the system clipboard and starts a copy drag with it.
 */
package com.ti.eps.emu84.app;

import com.ti.eps.emu84.app.dnd.ImageSelection;
import com.ti.util.BufferedImageUtil;
import com.ti.util.Logger;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.datatransfer.Clipboard;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.DataBufferByte;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class CalcScreen extends JLabel implements MouseListener, FocusListener, ActionListener, DragGestureListener, DragSourceListener {

	private static final long serialVersionUID           = 1L;
	private static final Logger LOG                      = Logger.getInstance(CalcScreen.class);
	private          String     DefaultName  = "";
	private          String     GivenName    = "";
	private          String     FilePath     = "";

	/**
	 * Unscaled source image; each render starts from it, so zooming again never scales an already
	 * scaled image.
	 */
	protected BufferedImage m_screen;
	/**
	 * Output of the last displayScreen call, with zoom and frame applied; getScreenShot returns it
	 * and the icon shows it.
	 */
	protected BufferedImage m_screenRendered;
	/**
	 * Uniform zoom stored by setZoomfactor and setZoomFactor; renderScreen reads only zoomfactorW
	 * and zoomfactorH, so this value can differ from them after setZoomfactors.
	 */
	protected double zoomfactor  = 2;
	protected double zoomfactorW = 2;
	protected double zoomfactorH = 2;
	protected DragSource dragSource = new DragSource();
	protected DragGestureRecognizer recognizer;
	protected Clipboard clipboard = null;
	protected Color m_colorBorder = Color.black;
	protected Color m_selectedColor = Color.RED;
	/**
	 * When 0 or less, renderScreen skips the white canvas and frame and returns the bare scaled
	 * image.
	 */
	protected int m_widthBorder = 1;
	boolean f_selected = false;
	
	public CalcScreen(BufferedImage bi) {
		Init(bi);
	}

	/**
	 * Registers this label as both the drag gesture listener and the drag source listener for copy
	 * or move gestures, then renders scr, or the blank placeholder when scr is null.
	 */
	protected void Init(final BufferedImage scr) {
		this.setVerticalTextPosition(SwingConstants.BOTTOM);
		this.setHorizontalTextPosition(CENTER);
		this.setBackground(Color.blue);
		this.setFocusable(true);
		recognizer = dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
		setScreenShot(scr);
		this.setFocusable(true);				
	}

	/**
	 * With finalSize null, the current zoomfactorW and zoomfactorH set the output size. Otherwise
	 * the factors are first refitted to finalSize through biggestAllowableZoom, which also sets
	 * rectBorder to 10; these values stay in place for later renders.
	 */
	public BufferedImage renderScreen(BufferedImage scr, Dimension finalSize) {
		int width = 0;
		int height = 0;
		// In the bordered case the fit target grows by this value plus the border width, so a
		// 96x64 screen fitted to 200x140 with border 1 gets factors 208/96 ≈ 2.17 and 148/64 ≈
		// 2.31.
		int extra = 7;
		if (finalSize == null) {
			width = (int) (scr.getWidth() * zoomfactorW);
			height = (int) (scr.getHeight() * zoomfactorH);
		} else {
			width = (int) finalSize.getWidth();
			height = (int) finalSize.getHeight();
			if (m_widthBorder > 0) {
				biggestAllowableZoom(scr.getWidth(), scr.getHeight(), width
						+ m_widthBorder + extra, height + m_widthBorder + extra);
			} else {
				// Without a frame the target shrinks by one pixel on each side, giving 198/96 and
				// 138/64 for the same example.
				int offset_x = 1;
				int offset_y = 1;
				biggestAllowableZoom(scr.getWidth(), scr.getHeight(), width
						- offset_x * 2, height - offset_y * 2);
			}
		}
		AffineTransform at = new AffineTransform();
		at.scale(zoomfactorW, zoomfactorH);
		boolean isMacTenTwo = BufferedImageUtil.isMacTenTwo();

		// Nearest-neighbour keeps the screen's pixel edges sharp when the image is enlarged.
		BufferedImageOp biop = new AffineTransformOp(at,
				AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
		BufferedImage biNew = null;
		int offset_x = 0;
		int offset_y = 0;
		// The canvas is the target size plus both border widths plus rectBorder: in the example it
		// is 200+2+10 = 212 wide, and the 208-pixel image drawn at x = 3 ends at 211, inside it.
		if (m_widthBorder > 0) {
			biNew = new BufferedImage(width + m_widthBorder * 2 + rectBorder,
					height + m_widthBorder * 2 + rectBorder, scr.getType());
			Graphics2D grph = biNew.createGraphics();
			grph.setColor(Color.white);
			grph.fill(new Rectangle2D.Double(0, 0, biNew.getWidth(), biNew
					.getHeight()));
			// Integer division puts a 1-pixel frame at 0,0 and a 4-pixel frame at 2,2, half the
			// stroke width in, since the stroke is centred on the outline.
			Rectangle2D rect = new Rectangle2D.Double(m_widthBorder / 2,
					m_widthBorder / 2, width + m_widthBorder + rectBorder,
					height + m_widthBorder + rectBorder);
			grph.setStroke(new BasicStroke(m_widthBorder));
			grph.setColor(m_colorBorder);
			offset_x = 2;
			offset_y = 2;
			// The image is drawn before the frame, so the frame line paints over any scaled pixels
			// it overlaps.
			grph.drawImage(scr, biop, m_widthBorder + offset_x, m_widthBorder
					+ offset_y);
			grph.draw(rect);
			grph.dispose();
		} else {
			biNew = biop.filter(scr, null);
			// The cast requires a byte-backed raster; when isMacTenTwo reports true, every byte
			// goes through switchBitOrder.
			if(isMacTenTwo) {
				DataBufferByte databuf = (DataBufferByte) biNew.getRaster().getDataBuffer();
				byte[] dataBytes = databuf.getData();
				int len = dataBytes.length;
				for(int i = 0; i < len; i++) {
					dataBytes[i] = BufferedImageUtil.switchBitOrder(dataBytes[i]);
				}
			}
		}
		return biNew;
	}
	
	/**
	 * Raised for the duration of each setScreenShot variant; isBusy reads it under the same lock.
	 */
	private boolean m_busy = false;

    public synchronized void setBusy(boolean busy) {
		m_busy = busy;
	}

	public synchronized boolean isBusy() {
		return m_busy;
	}

    /**
     * A null scr is replaced by a 25x15 white one-bit image, which is then rendered at the current
     * zoom factors rather than fitted to a size.
     */
    public void setScreenShot(BufferedImage scr) {
		setBusy(true);
		if (scr == null) {
			scr = new BufferedImage(25, 15, BufferedImage.TYPE_BYTE_BINARY);
			Graphics2D grph = scr.createGraphics();
			grph.setColor(Color.white);
			grph.fill(new Rectangle2D.Double(0, 0, scr.getWidth(), scr
					.getHeight()));
			grph.dispose();
		}

		m_screen = scr;
		displayScreen(null);
		setBusy(false);
    }
    
	/**
	 * Renders the screenshot at the label's current size.
	 */
    public void setScreenShotSVG(BufferedImage scr) {
		setBusy(true);
		// Before layout the label is 0x0, which the BufferedImage constructor rejects with
		// IllegalArgumentException.
		if (scr == null) {
			scr = new BufferedImage(
				(int) this.getSize().getWidth(), 
				(int) this.getSize().getHeight(), 
				BufferedImage.TYPE_BYTE_BINARY);
			Graphics2D grph = scr.createGraphics();
			grph.setColor(Color.white);
			grph.fill(new Rectangle2D.Double(0, 0, scr.getWidth(), scr
					.getHeight()));
			grph.dispose();
		}
		m_screen = scr;
		displayScreen(new Dimension(getWidth(), getHeight()));
		setBusy(false);		
    }
    
	/**
	 * Both the placeholder and the fit target come from newSize instead of the label's own size,
	 * so newSize must be non-null.
	 */
	public void setScreenShotSVG(BufferedImage scr, Dimension newSize) {
		setBusy(true);
		if (scr == null) {
			scr = new BufferedImage(
				(int) newSize.getWidth(),
				(int) newSize.getHeight(),
				BufferedImage.TYPE_BYTE_BINARY);
			Graphics2D grph = scr.createGraphics();
			grph.setColor(Color.white);
			grph.fill(new Rectangle2D.Double(0, 0, scr.getWidth(), scr
					.getHeight()));
			grph.dispose();
		}
		m_screen = scr;
		displayScreen(new Dimension((int) newSize.getWidth(), (int) newSize.getHeight()));
		setBusy(false);		
    }
    
    
    public BufferedImage getScreenShot() {
        return m_screenRendered;
    }

    /**
     * Each render also replaces the label's border with a 1-pixel white line border.
     */
    public void displayScreen(Dimension finalSize) {
    	m_screenRendered = renderScreen(m_screen, finalSize);
		this.setIcon(new ImageIcon(m_screenRendered));
	    this.setBorder(BorderFactory.createLineBorder(Color.WHITE));
    }

    /**
     * When another CalcScreen fires "Selected Screen Shot", this one clears its own selection and
     * re-renders at its current zoom; events from itself or from other sources change nothing.
     */
    public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if ("Selected Screen Shot".equals(cmd)){
			Object tempObj = e.getSource();
			if (tempObj instanceof CalcScreen){
				CalcScreen tempScreen = (CalcScreen)tempObj;
				if (this != tempScreen){
					if (f_selected){
						f_selected = false;
						displayScreen(null);
					}
				}
			}
		}
    }

	public boolean isSelected(){
		return f_selected;
	}
    
	/**
	 * Renders a fresh copy at the current zoom without changing the factors, puts it on the system
	 * clipboard, and starts a copy drag with the same selection. A SecurityException is caught,
	 * and then no drag starts.
	 */
	public void dragGestureRecognized(DragGestureEvent dragGestureEvent) {
		try {
			clipboard = this.getToolkit().getSystemClipboard();
			if (clipboard != null) {
				BufferedImage bi = renderScreen(m_screen, null);
				ImageSelection imageSelection = new ImageSelection(bi);
				clipboard.setContents(imageSelection, imageSelection);
				dragGestureEvent.startDrag(DragSource.DefaultCopyDrop,
						imageSelection, this);
			}
		} catch (SecurityException e) {
		}
    }

	public void dragEnter(DragSourceDragEvent dragSourceDragEvent) {
    }

	public void dragOver(DragSourceDragEvent dragSourceDragEvent) {
    }

	public void dropActionChanged(DragSourceDragEvent dragSourceDragEvent) {
        if (dragSourceDragEvent.getDropAction() == DnDConstants.ACTION_NONE) {    
        }
    }

	public void dragDropEnd(DragSourceDropEvent dragSourceDropEvent) {
    }

	public void dragExit(DragSourceEvent dragSourceEvent) {
    }

    /**
     * Sets one factor for both axes, resets rectBorder to 4 and re-renders without a target size.
     */
    public void setZoomfactor(double zoomfactor) {
        this.zoomfactor = zoomfactor;
        
        this.zoomfactorW = zoomfactor;
        this.zoomfactorH = zoomfactor;

        rectBorder = 4;
        displayScreen(null);
	
    }
    
	/**
	 * Doesn't re-render: renderScreen reaches this method through biggestAllowableZoom in the
	 * middle of a render and then scales with the factors it stores here.
	 */
	public void setZoomFactor(double zoomfactor, double zoomPerHeight){
		this.zoomfactor = zoomfactor;
		this.zoomfactorW = zoomfactor;
		this.zoomfactorH = zoomPerHeight;
		this.rectBorder = 10;		
	}
    
    /**
     * Leaves zoomfactor as it was, so getZoomfactor can differ from the per-axis values
     * afterwards.
     */
    public void setZoomfactors(double zoomfactorW, double zoomfactorH) {
		this.zoomfactorW = zoomfactorW;
		this.zoomfactorH = zoomfactorH;
		rectBorder = 4;
		displayScreen(null);
	}

    /**
     * A non-null finalSize makes renderScreen refit the factors to that size, overwriting the two
     * just set and setting rectBorder to 10.
     */
    public void setZoomfactors(double zoomfactorW, double zoomfactorH, Dimension finalSize){
        this.zoomfactorW = zoomfactorW;
        this.zoomfactorH = zoomfactorH;
        rectBorder = 4;
        displayScreen(finalSize);
    }
    
	public double getZoomfactor() {
		return zoomfactor;
	}

    public double getZoomfactorW() {
		return zoomfactorW;
	}

    public double getZoomfactorH() {
		return zoomfactorH;
	}

	/**
	 * Extra pixels added to the canvas and frame in bordered renders: 4 after the explicit zoom
	 * setters, 10 after a size-fitted render.
	 */
	private int rectBorder = 4;

	public void setBorderWidth(int widthBorder) {
		m_widthBorder = widthBorder;
		displayScreen(null);
	}

	public void setBorderColor(Color colorBorder) {
		m_colorBorder = colorBorder;
		displayScreen(null);
	}

	public Color getBorderColor() {
		return m_colorBorder;
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

    public void mouseClicked(MouseEvent e) {
    }

	public void focusGained(FocusEvent e) {
	}

	public void focusLost(FocusEvent e) {
	}

	public void addListeners(){
		this.addMouseListener(this);
		this.addFocusListener(this);
	}

	public void removeListeners(){
		this.removeMouseListener(this);
		this.removeFocusListener(this);
	}
	
	/**
	 * Shared by all instances: the first call with "Screen" gives "Screen1", and the next call on
	 * any instance gives "Screen2".
	 */
	static int index = 1;
	public void setDefaultName(String defaultName) {
		DefaultName = defaultName + index;
		index++;
	}

	public String getDefaultName() {
		return DefaultName;
	}
	
	/**
	 * Removes the extension only when the last dot is neither the first nor the last character, so
	 * "graph.8xp" becomes "graph" while ".8xp" and "name." stay whole. Results over 15 characters
	 * are cut to 12 plus "...", 15 in all. givenName must be non-null.
	 */
	public void setGivenName(String givenName){
        String           title          = givenName;
        String           title_no_ext = null;
        int              i            = title.lastIndexOf('.');

        if(i > 0 && i < title.length()-1) {
            title_no_ext = title.substring(0, i);
        } else {
            title_no_ext = title;
        }

        if(title_no_ext.length() > 15) {
            title_no_ext = title_no_ext.substring(0, 12);
            title_no_ext += "...";
        }

		GivenName = title_no_ext;
	}
	
	public String getGivenName(){
		return GivenName;
	}
	
	public String getFilePath() {
		return FilePath;
	}

	public void setFilePath(String filepath) {
		FilePath = filepath;
	}	

	double m_borderWidth = 10;

	/**
	 * Label size minus 10 pixels on each side, so 300x200 gives 280x180; a label under 20 pixels
	 * in either direction gives a negative value.
	 */
	public Dimension getContentSize(){
		Dimension newSize = null;
		try{				
			newSize = new Dimension(
				(int)(this.getSize().getWidth()- m_borderWidth*2),
				(int)(this.getSize().getHeight()- m_borderWidth*2)
			);
		} catch (Exception e) {
			LOG.error("Content size for Large Screen has an issue. ", e);
		}		
		return newSize;
	}

	public double calcZoomFactorsBySize() {
		return 0;
	}
	
	public void biggestAllowableZoom(Dimension baseSize, Dimension finalSize) {
		biggestAllowableZoom(baseSize.getWidth(), baseSize.getHeight(), finalSize.getWidth(), finalSize.getHeight());
	}

	/**
	 * Each axis is fitted on its own, so the aspect ratio isn't kept. A zero base size yields
	 * Infinity or NaN in double arithmetic rather than an exception, so the catch does not handle
	 * that case.
	 */
	public void biggestAllowableZoom(double baseWidth, double baseHeight, double finalWidth, double finalHeight) {
		try {
			
			double zoomPerWidth = finalWidth / baseWidth;
			double zoomPerHeight = finalHeight / baseHeight;
			setZoomFactor(zoomPerWidth, zoomPerHeight);						
		} catch(Exception e) {
			LOG.warning("Issue when calculating zoomfactors.", e);
		}
	}
}
