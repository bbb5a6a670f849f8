/*
 * Shared constants and static helpers for the emulator app. The constants name image file
 * extensions and their filter descriptions, resource paths, screen shot action ids, and integer
 * codes for recorder states, selection modes and screen types. The helpers build icons and toolbar
 * buttons from classpath images, find a text component's action by name, resolve an icon from
 * resource keys, show a localized error dialog and test input strings. The only state they hold is
 * the logger.
 */
package com.ti.eps.emu84.app;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.util.Logger;
import com.ti.util.TIAppResources;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.MissingResourceException;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

//----------------------------------------------------------------------------

public class Utils
{
	// image
	public static final String jpg = "jpg";
	public static final String jpeg = "jpeg";
	public static final String gif = "gif";
	public static final String tif = "tif";
	public static final String tiff = "tiff";
	public static final String png = "png";
    
	/**
	 * Each description lists the wildcard patterns for one image type, and img_dsc joins all six
	 * extensions above into one pattern string.
	 */
	public static final String jpg_dsc = "*.jpg, *.jpeg";
    public static final String tif_dsc = "*.tiff, *.tif";
    public static final String gif_dsc = "*.gif";
    public static final String png_dsc = "*.png";   
    public static final String img_dsc = "*.gif, *.jpg, *.jpeg, *.tif, *.tiff, *.png";

	
	/** The relative path from the calling class to find the resources */
	public final static String RESOURCE_PATH = "/resources/";
	/**
	 * Both paths start with a slash, so Class.getResource resolves them from the classpath root,
	 * not relative to the calling class's package.
	 */
	public final static String IMAGE_PATH = RESOURCE_PATH + "images/";
	
	//default screen shot action id
	public static final String UPDATETRIMODEVIEW = "Update Tri-mode View";	
	public static final String SELECTED_SCREEN_SHOT = "Selected Screen Shot";
	public static final String CTRL_SELECTED_SCREEN_SHOT_FOR_CAPTURE_WND = "Ctrl Selected Screen Shot For Capture Wnd";
	public static final String SHIFT_SELECTED_SCREEN_SHOT_FOR_CAPTURE_WND = "Shift Selected Screen Shot For Capture Wnd";
	public static final String CTRL_SELECTED_SCREEN_SHOT_FOR_SCREENSHOT = 
		"Ctrl Selected Screen Shot For ScreenShot";
	public static final String SHIFT_SELECTED_SCREEN_SHOT_FOR_SCREENSHOT = 
		"Shift Selected Screen Shot For ScreenShot";
	
	private  static final Logger LOG = Logger.getInstance(Utils.class);
	
	// state index
	public static final int READY_STATE = 0;
	public static final int RECORDING_STATE = 1;
	public static final int PLAYING_STATE = 2;
	public static final int PAUSE_STATE = 3;
	public static final int GRAYOUTALL_STATE = 4;
	
	// mode index for state of {NO_SCREENSHOT_STATE, SINGLE_SCREENSHOT_SELECTED_STATE, MULTIPLE_SCREENSHOT_SELECTED_STATE}
	public static final int NO_SCREENSHOT_STATE = 0;
	public static final int SINGLE_SCREENSHOT_SELECTED_STATE = 1;
	public static final int MULTIPLE_SCREENSHOT_SELECTED_STATE = 2;
	
	// screen type index
	public static final int EQUATION = 0;
	/**
	 * Screen type codes run 0 to 5 and match, in order, the NM_ names below.
	 */
	public static final int TABLE = 1;
	public static final int GRAPH = 2;
	public static final int STATPLOT = 3;
	public static final int LIST = 4;
	public static final int WINDOW = 5;
	
	// screen type name
	public static final String NM_EQUATION = "Equation";
	public static final String NM_TABLE = "Table";
	public static final String NM_GRAPH = "Graph";
	public static final String NM_STATPLOT = "StatPlot";
	public static final String NM_LIST = "List";
	public static final String NM_WINDOW = "Window";
	
	//constant used to specify that 3 views should be present in the MultiView 
	public static final int MultiViewNum = 3;
	
	/**
	 * Gets the lower-case extension of the given file, or null if it has none.
	 * 
	 * @param f
	 * @return
	 */
	public static String getExtension(File f) 
	{
		// The dot must be neither the first nor the last character. "photo.PNG" gives "png" and
		// "archive.tar.gz" gives "gz". ".profile" (dot at 0), "notes." (dot last) and a name with
		// no dot (index -1) all return null.
		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf('.');

		if( i > 0 && i < s.length() - 1 ) 
		{
			ext = s.substring(i+1).toLowerCase();
		}

		return ext;
	}
	
	// create Image icon
	public static ImageIcon createImageIcon(	String path )
	{
		// With the absolute image path, "go.png" resolves to /resources/images/go.png on the
		// classpath. A miss is printed to stderr and returns null, which callers must handle.
		URL imgURL = EmuPane.class.getResource(IMAGE_PATH + path);
		if ( imgURL != null )
			return new ImageIcon(imgURL);
		else
		{
			System.err.println("Couldn't find file: " + path);
			return null;
		}
	}
	
	// create the navigation button
	public static JButton makeNavigationButton(	String imageName, 
	        									String actionCommand,
	        									String toolTipText,
	        									String altText )
	{
		JButton button = new JButton();
		button.setActionCommand(actionCommand);
		button.setToolTipText(toolTipText);

		String imgLocation = "";
		ImageIcon icon = null;
		// An empty name skips the lookup; otherwise ".png" is appended, so callers pass only the
		// base name.
		if ( !"".equals(imageName) )
		{
			imgLocation = imageName + ".png";
			icon = createImageIcon(imgLocation);
		}

		// Falls back to altText when no icon was loaded, whether the name was empty or the image
		// was not found.
		if ( icon != null )
		{
			button.setIcon(icon);
		}
		else
		{
			// use text instead of icon
			button.setText(altText);
		}

		return button;
	}
	
	/**
	 * Gets the action with the specified <code>name</code>, or null if
	 * the action can't be found.
	 * 
	 * @param name
	 * @param textComponent
	 * @return The action object.
	 */
	public static Action getActionByName(String name, JTextComponent textComponent) 
	{
		// The map is rebuilt on each call, keyed by each action's "Name" value. When two actions
		// share a name the later one in the array wins, and an unknown name yields null.
		HashMap actions = new HashMap();
		Action[] actionsArray = textComponent.getActions();
		
		for (int i = 0; i < actionsArray.length; i++) 
		{
		    Action action = actionsArray[i];
		    actions.put(action.getValue("Name"), action);
		}
		return (Action) actions.get(name);
	}
	
	public static Icon getResourceIcon ( final String key, final TIAppResources resources ) 
	{
		// retrieve first from a URL
		Icon icon = null;
		URL iconUrl = null;
		try 
		{
			// First choice is the string under key + "URL". A missing key throws
			// MissingResourceException, which is only traced, and a malformed URL is logged. Both
			// leave iconUrl null, so the next source is tried.
			final String iconUrlStr = resources.getString( key + "URL" );
			if ( iconUrlStr != null && ! "".equals(iconUrlStr) ) 
			{
				try 
				{
					iconUrl = new URL(iconUrlStr);
				}
				catch ( final Exception e ) 
				{
					LOG.warning ( "Error converting '" + iconUrlStr + "' to a URL object in resource '" + key + "URL'", e );
				}
			}
		}
		catch ( final MissingResourceException e ) 
		{
			if (LOG.isTraceEnabled()) {LOG.trace ( "tried and failed to get a URL", e );}
		}
		
		if ( iconUrl == null ) 
		{
			// Second choice is a classpath path under key + "Resource", read with a null default
			// and resolved through ACAction's class loader.
			final String iconResource = resources.getString( key + "Resource", null );
			if ( iconResource != null && ! "".equals(iconResource) ) 
			{
				try 
				{
					iconUrl = ACAction.class.getResource(iconResource);
				}
				catch ( final Exception e ) 
				{
					LOG.warning ( "Resource not found '" + iconResource, e );
				}
			}
		}
		
		if ( iconUrl != null ) 
		{
			try 
			{
				icon = new ImageIcon( iconUrl );
			}
			catch ( final Exception e ) 
			{
				LOG.warning ( "Could not find or load Icon resource at '" + iconUrl + "'", e);
			}
		}
		
		return icon;
	}
	
	// show error
	public static void showError(	Throwable t, JFrame frame )
	{
		String errname;
		// FileNotFoundException is tested first because it is itself an IOException and would
		// otherwise get the load-file message.
		if(t instanceof java.io.FileNotFoundException)
		{										
			errname="Error.FileNotFound";											
		}
		else if( (t instanceof org.xml.sax.SAXException) ||
				(t instanceof java.io.IOException) )
		{
			errname="Error.LoadFile";
		}
		else
		{
			// Any other Throwable, including the OutOfMemoryError passed in by the copy actions,
			// gets the generic text.
			errname="UnknownError.text";									
		}
	
		JOptionPane.showConfirmDialog( frame,
									   ResourceManagement.getResources().getString(errname),
					                   ResourceManagement.getResources().getString("ShortAppName"), 
					                   JOptionPane.DEFAULT_OPTION, 
					                   JOptionPane.ERROR_MESSAGE ); 
	}
	
    // returns true if the passed property is not empty or ###
    
    public static boolean isInputValid(String stringProp)
    {
        // "" and "###" contain no letters, so ignoring case changes nothing here. This rejects
        // only null, the empty string and "###"; a blank " " passes.
        if( stringProp != null && 
            !stringProp.equalsIgnoreCase(new String("")) &&
            !stringProp.equalsIgnoreCase(new String("###")))
        
            return true;
        else
            return false;
    }
}
