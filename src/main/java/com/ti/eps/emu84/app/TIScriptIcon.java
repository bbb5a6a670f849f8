/*
 * Wraps an image as an icon tied to a script element, optionally with a clock badge stamped on its
 * top-right corner to mark a duration. Badged copies are kept in a static cache keyed by source
 * image, and the badge image is loaded once and shared by all icons.
 */
package com.ti.eps.emu84.app;

import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;

import javax.swing.ImageIcon;

public class TIScriptIcon extends ImageIcon {
  private static final long serialVersionUID= 1L;
  IEmuScriptElement scriptElement;
  boolean isIconFlag =true;
  public static final String ENTER="\n";
  public static final String TAB="\t";
  
  TIScriptIcon(URL imageURL, String description,IEmuScriptElement element) {
    super(imageURL, description);
    scriptElement = element;
    // Icons whose description is a newline or tab stand for layout characters, and isIcon reports
    // false for them.
    if (description.equals(ENTER) ||
        description.equals(TAB) )
      isIconFlag=false;
  }
  TIScriptIcon(URL imageURL, String description,IEmuScriptElement element, boolean addDurationIndicator) {
      this(imageURL,description,element);
      if (addDurationIndicator) {
          Image modifiedImage = makeModifiedImage(super.getImage());
          super.setImage(modifiedImage);
      }
      durationIndicator = addDurationIndicator;
  }
  public IEmuScriptElement getScriptElement() {
    return scriptElement;
  }
  
  public boolean isIcon(){
    return isIconFlag;
  }
  
  boolean durationIndicator = false;

  static protected HashMap modImageCache = new HashMap();
  static protected BufferedImage makeModifiedImage(Image image) {
      // The cache is keyed by the source Image object, so only that same instance reuses a badged
      // copy.
      BufferedImage bimage = (BufferedImage) modImageCache.get(image);
      if (bimage != null) {
          return bimage;
      }
      GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
      // Without a screen, creating the compatible image throws HeadlessException and null is
      // returned with nothing cached.
      try {
          int transparency = Transparency.BITMASK;
          GraphicsDevice gs = ge.getDefaultScreenDevice();
          GraphicsConfiguration gc = gs.getDefaultConfiguration();
          bimage = gc.createCompatibleImage(
              image.getWidth(null), image.getHeight(null), transparency);
      } catch (HeadlessException e) {
          // The system does not have a screen
          return null;
      }
      // Falls back to a plain ARGB image if the configuration gives none.
      if (bimage == null) {
          // Create a buffered image using the default color model
          int type = BufferedImage.TYPE_INT_ARGB;
          bimage = new BufferedImage(image.getWidth(null), image.getHeight(null), type);
      }

      // Copy image to buffered image
      Graphics g = bimage.createGraphics();

      // Paint the image onto the buffered image
      g.drawImage(image, 0, 0, null);
      
      Image badge = getBadgeImage();
      // The badge is right-aligned at the top: a 32-pixel-wide image with a 10-pixel badge draws
      // it at x 22, y 0.
      g.drawImage(badge, image.getWidth(null)-badge.getWidth(null), 0, null);
      
      g.dispose();
      
      modImageCache.put(image, bimage);
      
      return bimage;
  }
  
  public static Image s_badgeImage = null;
  static protected Image getBadgeImage() {
      if (null == s_badgeImage) {
          s_badgeImage = Toolkit.getDefaultToolkit().getImage(EmuFactory.createImageURL("clockBadge.png"));
          // Setting the image on a throwaway ImageIcon waits until the badge has loaded, so its
          // width is known when it is first drawn.
          ImageIcon tmp = new ImageIcon();
          tmp.setImage(s_badgeImage);
      }
      return s_badgeImage;
  }
  
  public boolean getDurationIndicator() {
      return durationIndicator;
  }
  /**
   * Badged icons get an underscore suffix; plain icons get an empty string.
   */
  public String getDurationSuffix() {
      if (getDurationIndicator()) {
          return "_";
      } else {
          return "";
      }
  }

}
