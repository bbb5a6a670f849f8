package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.ScriptEditorWnd;
import com.ti.util.Logger;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;

/**
 * Export of a script's playback as a movie. The main form builds it but places it in no menu, and the program has no
 * movie writer, so it only says that it can not export.
 */
public class ExportToMovieAction extends ACAction
{
	private static final Logger LOG = Logger.getInstance(ExportToMovieAction.class);
	protected static final String ACTIONID = "ExportToMovie";

	public ExportToMovieAction(JFrame parentFrame, ApplicationMainForm main, ScriptEditorWnd editor)
	{
		super(ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame);
	}

	/**
	 * Every call only logs a warning: nothing is exported or written, and the user sees no dialog,
	 * so the log is the only trace.
	 */
	public void action(ActionEvent e)
	{
		LOG.warning("Export to movie is not available: the program has no movie writer.");
	}
}
