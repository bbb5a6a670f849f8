/*
 * Toggle action that connects the emulator to a chosen USB stream or disconnects it. Each run
 * flips between the "ConnectToStream" and "DisconnectStream" ids and tracks the state in
 * m_bConnected. It adds or strips a localized suffix on the frame title on the event thread. A
 * background thread hands the stream to the emulator, or null to disconnect.
 */
package com.ti.eps.emu84.app.action;

import com.ti.eps.actioncomponent.ACAction;
import com.ti.eps.emu84.app.IApplicationMain;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.link.StreamSelectionDialog;
import com.ti.eps.link.TIUsbStream;
import com.ti.util.TIAppResources;

import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

//----------------------------------------------------------------------------
public class ConnectToStreamAction extends ACAction 
{
	private static final long serialVersionUID = -9028885970992373579L;
	
	protected static final TIAppResources RES = ResourceManagement.getResources();
	
	protected static final String CONNECT_ACTIONID = "ConnectToStream";
	protected static final String DISCONNECT_ACTIONID = "DisconnectStream";

	/**
	 * The leading space keeps the suffix apart from the original title, so removing it restores
	 * the title.
	 */
	protected static final String connectedSuffix = " " + RES.getString("StreamSelectionDialog.ConnectedSuffix");
	protected IApplicationMain m_app = null;
	/**
	 * Volatile because the connect thread writes it while the event thread reads it in action and
	 * isConnected.
	 */
	volatile boolean m_bConnected = false;
	
	public ConnectToStreamAction (JFrame parentFrame, IApplicationMain app) 
	{
		super ( CONNECT_ACTIONID, ResourceManagement.getAPP_NAME(), parentFrame );
		m_app = app;
	}
	
	public boolean isConnected()
	{
		return m_bConnected;
	}
	
	public void action (ActionEvent e) 
	{
		if ( m_bConnected )
		{
			// DISCONNECT STREAM for real here
			setActionId ( CONNECT_ACTIONID );
			m_bConnected = false;
			
			new Thread()
			{
				public void run()
				{
					// Both worker threads lock the action itself, so connect and disconnect calls
					// reach the emulator one at a time.
					synchronized(ConnectToStreamAction.this)
					{
						SwingUtilities.invokeLater( new Runnable () {
							public void run () { parentFrame.setTitle(parentFrame.getTitle().replaceFirst(connectedSuffix, ""));}
							});
						
						m_app.getEmuPane().getEmulator().ConnectToStream(null);
					}
				}
				
			}.start();
		}
		else
		{
			// CONNECT STREAM for real here
			
			// connect stream dialog here
			final StreamSelectionDialog dlg = new StreamSelectionDialog(parentFrame);
			dlg.setVisible(true);

			new Thread()
			{
				public void run()
				{
					synchronized ( ConnectToStreamAction.this )
					{
						TIUsbStream selectedStream = dlg.getChosenStream();

						// A cancelled dialog leaves state, id and title unchanged, and the dialog
						// is disposed either way.
						if(selectedStream!=null)
						{
							SwingUtilities.invokeLater(new Runnable()
								{
										public void run() 
										{
											parentFrame.setTitle(parentFrame.getTitle()+connectedSuffix);
										}
									});

							setActionId ( DISCONNECT_ACTIONID );
							m_bConnected = true;
								
							m_app.getEmuPane().getEmulator().ConnectToStream(selectedStream);
						}
						dlg.dispose();					
					}
				}
				
			}.start();
		}
	}
}
