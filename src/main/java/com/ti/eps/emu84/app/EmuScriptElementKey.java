/*
 * Holds one emulator key and an optional hold time in milliseconds, and converts it to and from a
 * "key" XML element. The element's "value" attribute names the key and its optional "duration"
 * attribute holds the time. Reading looks the name up with TIEmulator73Key.findKey, and writing
 * uses the key's toString. A duration of zero or less is never written, and a missing one reads
 * back as zero.
 */
package com.ti.eps.emu84.app;

import com.ti.eps.emu.TIEmulator73Key;
import com.ti.eps.emu.TIEmulatorKey;
import com.ti.util.Logger;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * EmuScriptElementKey
 *
 * A script element for key press.
 */
public class EmuScriptElementKey implements IEmuScriptElement, Serializable
{
    private static final Logger LOG = Logger.getInstance(EmuScriptElementKey.class);
    protected static final String valueAttrName = "value";
    protected static final String durationAttrName = "duration";

    private TIEmulatorKey keyName;
    private int m_duration = 0; // keystroke duration (ms)


    /**
     * Leaves the key null, so toString, getName and getKeyCode need setKeyName first.
     */
    public EmuScriptElementKey() {}
    public EmuScriptElementKey(TIEmulatorKey key_name) {
        setKeyName(key_name);
    }

    public EmuScriptElementKey(Node keyNode) {
        try {
            NamedNodeMap keyNodeMap = keyNode.getAttributes();

            // A missing value attribute, or a node with no attribute map, ends in a
            // NullPointerException that is caught below, leaving the key null.
            Node valueAttribute = keyNodeMap.getNamedItem(valueAttrName);
            String valueAttributeValue = valueAttribute.getNodeValue();

            TIEmulatorKey emulatorKey = TIEmulator73Key.findKey(valueAttributeValue);
            // An unknown key name is thrown as a NullPointerException so it takes the same logging
            // path as a missing attribute.
            if (emulatorKey == null) {
                throw new NullPointerException();
            }
            setKeyName(emulatorKey);

            // extract duration of keystroke (optional)
            valueAttribute = keyNodeMap.getNamedItem(durationAttrName);
            if (valueAttribute != null ) {
               try {
                  // A non-numeric duration such as "abc" is logged and ignored; the key set above
                  // stays, and the duration stays 0.
                  setDuration(Integer.valueOf(valueAttribute.getNodeValue()));
               } catch (NumberFormatException nfe) {
                  LOG.error("Bad Duration Value "  + valueAttribute);
               }

            }
         } catch (NullPointerException e) {
            LOG.error("Malformed " + getClass().getName() + " XML");
         }

    }

    public void addToDocument(Document domDocument) {

            Node keyNode = domDocument.createElement("key");

            Node valueAttributeNode = domDocument.createAttribute(valueAttrName);
            valueAttributeNode.setNodeValue(getName());
            keyNode.getAttributes().setNamedItem(valueAttributeNode);

            // add duration to node if necessary
            if (getDuration() > 0) {
               Node durationAttributeNode = domDocument.createAttribute(durationAttrName);
               durationAttributeNode.setNodeValue(Integer.toString(getDuration()));
               keyNode.getAttributes().setNamedItem(durationAttributeNode);
            }
            // The key element is appended to the document's first child, so the document must
            // already hold a root node.
            domDocument.getFirstChild().appendChild(keyNode);

    }

    public String toString() {
        return getKeyName().toString();
    }

    /**
     * @return Returns the keyCode for this key.
     */
    public int getKeyCode() {
        return getKeyName().getKeyCode();
    }

    public String getName() {
      return keyName.toString();
    }

    public void setKeyName(TIEmulatorKey keyName) {
        this.keyName = keyName;
    }

    public TIEmulatorKey getKeyName() {
        return this.keyName;
    }

    public void setDuration(int durationToHold) {
       m_duration = durationToHold;
    }
    public int getDuration() {
       return m_duration;
    }

}
