/*
 * Turns script elements and XML script nodes into objects the script editor uses. createImageURL
 * resolves a path under /resources/images/ on the classpath and reports misses on standard error.
 * The icon makers build on it, choosing Image73/<name>.png for a named element and 1.png
 * otherwise. createScriptElement maps an XML node's name, ignoring case, to one of five element
 * classes.
 */
package com.ti.eps.emu84.app;

import com.ti.eps.emu.TIEmulator73Key;

import java.net.URL;

import org.w3c.dom.Node;

/**
 * EmuFactory
 * Miscellaneous factory methods for creating emu elements
 *
 */
public class EmuFactory
{
      /**
       * Creates a TIScriptIcon based on its TIEmulatorScriptElement
       * @param element - script element
       * 
       * @return the new icon
       */
      public static TIScriptIcon createTIScriptIcon(IEmuScriptElement element)
      {
         URL imageURL;
         boolean addDurationIndicator = false;
         // A null element gets the 1.png image and an empty name.
         if (element == null) 
            imageURL = createImageURL("1.png");
         else {
            imageURL = createImageURL("Image73/" + element.getName() + ".png");
         
            // add keystroke duration if specified
            if (element instanceof EmuScriptElementKey) {
               int duration = ((EmuScriptElementKey)element).getDuration(); 
               // Only a key element held for a positive number of milliseconds gets a duration
               // marker; zero or negative does not.
               if (duration > 0)
                  addDurationIndicator = true;
            }
         }
          
         // A missing image yields no icon at all, so callers receive null.
         if (imageURL == null) 
               return null;
         
         return new TIScriptIcon(imageURL, element == null ? "" : element.getName(), 
               element, addDurationIndicator);            
      }
      
      public static URL createImageURL(String path) {
         
         URL imageURL = EmuFactory.class.getResource("/resources/images/" + path); 
          
         if (imageURL == null)
            System.err.println("Unable to locate an image resource at: " + path);
         
         return imageURL;
      }
      
      public static TIScriptIcon createTIScriptIconForNonScriptElement(String name) { 

         URL imageURL = createImageURL("1.png");
        
         return new TIScriptIcon(imageURL,name,new EmuScriptElementKey(TIEmulator73Key.ONE));
      }

      public static IEmuScriptElement createScriptElement(Node scriptNode) {
           
            String nodeName = scriptNode.getNodeName();
            // Lowercasing lets "Key", "KEY" and "key" all match.
            nodeName = nodeName.toLowerCase();
            IEmuScriptElement scriptElement = null;
            
            if ("key".equals(nodeName)) {
               scriptElement = new EmuScriptElementKey(scriptNode);            
               // The Node constructor of EmuScriptElementKey logs and leaves the key unset when
               // the value attribute is missing or names no known key; this check turns that case
               // into null.
               if (((EmuScriptElementKey) scriptElement).getKeyName() == null)
                  scriptElement = null; // a key node that names no key is no element
            }
            else if ("pause".equals(nodeName)) {
               scriptElement = new EmulatorPause(scriptNode);            
            }            
            else if ("delay".equals(nodeName)) {
               scriptElement = new EmulatorDelay(scriptNode);            
            }
            else if ("textpoint".equals(nodeName)) {
               scriptElement = new EmulatorTextPoint(scriptNode);            
            }
            else if ("home".equals(nodeName)) {
               scriptElement = new EmulatorGoToHome(scriptNode);            
            }
            
            // Any other node name, such as the "#text" name of a DOM text node, gives null.
            return scriptElement;
         }

}
