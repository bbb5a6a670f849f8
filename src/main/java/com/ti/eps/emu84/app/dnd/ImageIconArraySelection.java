/*
 * Carries a selection of script icons for the clipboard or drag and drop, in five flavors: plain
 * text, one combined image, HTML as a UTF-8 stream, and the icon array itself as both a JVM-local
 * and a serialized object. The combined image is built on the first request and cached in img.
 * HTML either uses img tags pointing at PNG files written to the system temp directory, or, after
 * setCopyAsFont(true), uses numeric character references meant for a key font. The constructor
 * finds the temp directory by creating and then deleting a temporary file.
 */
package com.ti.eps.emu84.app.dnd;

import com.ti.eps.emu84.app.EmuScriptElementKey;
import com.ti.eps.emu84.app.IEmuScriptElement;
import com.ti.eps.emu84.app.TIScriptIcon;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;

public class ImageIconArraySelection	implements Transferable, ClipboardOwner
{

	/**
	 * Requests for this flavor get the HTML as a stream of UTF-8 bytes.
	 */
	private final DataFlavor htmlFlavor = new DataFlavor("text/html; class=java.io.InputStream",
			"Html text");
	DataFlavor localTIScriptIconArrayFlavor;
	DataFlavor serialTIScriptIconArrayFlavor;
	DataFlavor imageFlavor;

	/**
	 * The JVM-local MIME type lets a receiver in the same JVM get the array reference itself.
	 */
	String localTIScriptIconArrayType = DataFlavor.javaJVMLocalObjectMimeType + ";class=\"" +
		TIScriptIcon[].class.getName() + "\"";

	protected TIScriptIcon[] imageIconArray;
	protected Image img; 
	protected Vector imageList;
	/**
	 * Switches the HTML output between image tags and font character references.
	 */
	boolean f_copyasfont;
	File systemTempDir = null;
	public ImageIconArraySelection(TIScriptIcon[] iconArray)
	{
		try 
		{
			// If this fails, the message is printed and the flavor stays null.
			localTIScriptIconArrayFlavor = new DataFlavor(localTIScriptIconArrayType);
		} catch (ClassNotFoundException e) {
			System.out.println("PictureTransferHandler: unable to create data flavor");
		}
		serialTIScriptIconArrayFlavor = new DataFlavor(TIScriptIcon[].class, "TIScriptIconArray");

		imageIconArray = iconArray;
		// HTML defaults to image tags.
		f_copyasfont = false;
		
		File tempFile = null;
		try 
		{
			// Temporary file is only used to locate the system temp directory
			tempFile = File.createTempFile("tempemulatorfile", "");

		} catch (IOException ioe) {}

		// Only the parent directory is kept; the file itself is deleted on the next line.
		systemTempDir = new File(tempFile.getParent());
		tempFile.delete();
	}
	public void setCopyAsFont(boolean copyAsFont)
	{
		this.f_copyasfont = copyAsFont;
	}

	// Transferable
	public Object getTransferData(DataFlavor dataFlavor)
		throws UnsupportedFlavorException, IOException
	{
		if (dataFlavor.equals(DataFlavor.imageFlavor)) 
		{
			// Built once and reused for later requests.
			if (img == null)
			{
				// The icons of the selection side by side, as the script shows them
				int w = 0, h = 1;
				for (int i = 0; i < imageIconArray.length; i++)
				{
					if (imageIconArray[i].isIcon())
					{
						w += imageIconArray[i].getIconWidth();
						h = Math.max(h, imageIconArray[i].getIconHeight());
					}
				}
				img = new BufferedImage(Math.max(w, 1), h, BufferedImage.TYPE_INT_ARGB);
				Graphics g = img.getGraphics();
				for (int i = 0, x = 0; i < imageIconArray.length; i++)
				{
					if (imageIconArray[i].isIcon())
					{
						// Icons are drawn left to right along the top edge, each starting where
						// the previous one ended.
						g.drawImage(imageIconArray[i].getImage(), x, 0, null);
						x += imageIconArray[i].getIconWidth();
					}
				}
				g.dispose();
			}
			return img;
		}
		else if(dataFlavor.equals(localTIScriptIconArrayFlavor) || dataFlavor.equals(serialTIScriptIconArrayFlavor))
		{
			// Both object flavors return the array this selection holds.
			return imageIconArray;
		}
		else if (dataFlavor.equals(DataFlavor.stringFlavor))
		{
			// Each key or point by its name in brackets; line breaks and tabs as they are
			String text = "";
			for (int i = 0; i < imageIconArray.length; i++)
			{
				String description = imageIconArray[i].getDescription();
				text += imageIconArray[i].isIcon() ? "[" + description + "]" : description;
			}
			return text;
		}
		else if (dataFlavor.equals(htmlFlavor)) //Html flavor 
		{
			String html;
			int len = imageIconArray.length;
			String htmlPart[] = new String[len];
			char buf[] = new char[len];
			String htmlBody = "";
			String fontBody = "";
			for (int i = 0; i < len; i++)
			{
				IEmuScriptElement element = imageIconArray[i].getScriptElement();
				if (element instanceof EmuScriptElementKey) 
				{
					if (imageIconArray[i].isIcon())
					{
						EmuScriptElementKey key = (EmuScriptElementKey) element;
						// The PNG is written for every key icon, in font mode as well, because
						// this call comes before the branch.
						saveIconImageToFile(imageIconArray[i]);
						if (f_copyasfont)
						{
							// Key code 65, for example, becomes "&#65;" inside the key-font block.
							fontBody += "&#" + Integer.toString(key.getKeyCode()) +";";
						}
						else
						{
							// The path must match the one saveIconImageToFile builds: temp dir,
							// "/", name, duration suffix, ".png".
							htmlPart[i] =	"<img "+ "src=\"" + systemTempDir.getPath() + "/"
							            + key.getName() + imageIconArray[i].getDurationSuffix() + ".png" + "\" " +
									 	"alt=\"Border\" align=\"bottom\"" + "/>";
							htmlBody = htmlBody + htmlPart[i];
						}
					} 
					else
					{
						if(f_copyasfont)
						{
							// In font mode, a non-icon key adds output only when it is a line
							// break or a tab.
							if (imageIconArray[i].getDescription().equals("\n"))
							{
								fontBody += "<p>\n</p>";
							}
							else if (imageIconArray[i].getDescription().equals("\t"))
							{
								fontBody += "&#09;";
							}
						}
						else
						{
							if (imageIconArray[i].getDescription().equals("\n"))
							{
								htmlPart[i] = "<p>\n</p>";
							}
							else if (imageIconArray[i].getDescription().equals("\t"))
							{
								htmlPart[i] = "&#09;";
							}
							htmlBody = htmlBody + htmlPart[i];
						}
					}

				}
				// Other script elements are copied as images
				else 
				{
					// Elements that are not keys appear only as images, and font mode leaves them
					// out.
					if(!f_copyasfont)
					{
						saveIconImageToFile(imageIconArray[i]);
						htmlPart[i] =	"<img " + "src=\"" + systemTempDir.getPath() + "/"
									+ element.getName() + imageIconArray[i].getDurationSuffix() + ".png" + "\" " +
										 	"alt=\"Border\" align=\"bottom\"" + "/>";
						htmlBody = htmlBody + htmlPart[i];
					}
					else
					{
						htmlPart[i] = "";
					}
				}
			}

			if(f_copyasfont)
			{
				htmlBody = new String(buf);
				
				// Font mode wraps everything collected in fontBody in a single font element.
				html = 	"<html>" +
					 	"<font face=\"TI73EmuKeys\" size = 3>" + fontBody + "</font>" +
						"</html>";
				
			}
			else
			{
				html = 	"<html>" + htmlBody + "</html>";
			}

			return new ByteArrayInputStream(html.getBytes("UTF-8"));
		}

		// Thrown for any flavor not matched above.
		throw new UnsupportedFlavorException(dataFlavor);
	}

	// -------------------------------------------------------------------------
	public boolean saveIconImageToFile(TIScriptIcon scriptIcon)
	{
		// Returns false only when writing the PNG fails; a failed or interrupted wait for loading
		// is ignored.
		IEmuScriptElement element = scriptIcon.getScriptElement();
		String filename =	systemTempDir.getPath() + "/"+
							element.getName() + scriptIcon.getDurationSuffix() + ".png";
		Image iconImage = scriptIcon.getImage();
		try
		{
			// Create an instance of MediaTracker
			MediaTracker tracker = new MediaTracker(null);

			// Add the image to the MediaTracker
			tracker.addImage(iconImage, 0);

			// The MediaTracker will monitor the images and we have to tell it to
			// wait
			// till it is finished up with the monitoring of the image
			tracker.waitForID(0);
		} catch (Exception e)
		{

		}

		// Get image dimensions
		int iw = iconImage.getWidth(null);
		// MediaTracker waits until the image has loaded, so these sizes are real; Image returns -1
		// while a size is still unknown.
		int ih = iconImage.getHeight(null);

		// Save image as a BufferedImage to a file
		// create the new blank image
		BufferedImage image = new BufferedImage(iw, ih, BufferedImage.TYPE_INT_ARGB);
		Graphics big = image.createGraphics();
		// Copies at full size into an ARGB image, so transparency is kept in the PNG.
		big.drawImage(iconImage, 0, 0, iw, ih, 0, 0, iw, ih, null);
		big.dispose();
		try
		{
			File file = new File(filename);
			// Elements with the same name and suffix share one file, so later writes overwrite
			// earlier ones.
			ImageIO.write(image, "png", file);
		} catch (IOException ex)
		{
			ex.printStackTrace();
			return false;
		}
		return true;
	}
	
	public DataFlavor[] getTransferDataFlavors()
	{
		// Listed in order of preference, plain text first.
		DataFlavor[] dataFlavors = new DataFlavor[5];
		dataFlavors[0] = DataFlavor.stringFlavor;
		dataFlavors[1] = DataFlavor.imageFlavor;
		dataFlavors[2] = htmlFlavor;
		dataFlavors[3] = localTIScriptIconArrayFlavor;
		dataFlavors[4] = serialTIScriptIconArrayFlavor;
		return dataFlavors;
	}

	public boolean isDataFlavorSupported(DataFlavor dataFlavor)
	{
		// Accepts exactly the five flavors listed in getTransferDataFlavors.
		return DataFlavor.imageFlavor.equals(dataFlavor) ||
			   DataFlavor.stringFlavor.equals(dataFlavor) ||
			   serialTIScriptIconArrayFlavor.equals(dataFlavor) ||
			   localTIScriptIconArrayFlavor.equals(dataFlavor) ||
			   htmlFlavor.equals(dataFlavor);
	}

	// ClipboardOwner
	public void lostOwnership(Clipboard clipboard, Transferable contents)
	{

	}

}
