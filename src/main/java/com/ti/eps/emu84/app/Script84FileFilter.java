/*
 * Restricts a Swing file chooser to directories and to files whose extension is 84script, and
 * takes the chooser's label from the resource bundle.
 */
package com.ti.eps.emu84.app;

import com.ti.util.TIFileFilter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class Script84FileFilter extends FileFilter {
	final ScriptEditorWnd wnd;
	Script84FileFilter(ScriptEditorWnd pWnd){
		wnd=pWnd;
	}
    public boolean accept(final File f) {
        // Directories are always accepted so the user can still move through folders.
        if (f.isDirectory()) {
            return true;
        }

        String extension = TIFileFilter.getExtension(f);
        // A file with no extension (null) falls through to rejection.
        if (extension != null) {
            if (extension.equals("84script")) {
                return true;
            }
        }

        if (ScriptEditorWnd.LOG.isTraceEnabled())
            ScriptEditorWnd.LOG.trace("Filename '"+f.getName()+"' does not end with '."+"84script"+"' so is not be offered.");
        return false;
    }
    
    public String getDescription() {
        return ResourceManagement.getResources().getString("ScriptType.Description");
    }
}
