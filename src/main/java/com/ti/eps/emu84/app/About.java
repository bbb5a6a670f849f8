/*
 * Shows one modal, undecorated About dialog over the application frame and closes it again.
 * showAbout builds the dialog only when none exists, and the dialog's constructor disables the
 * owner frame. closeAbout re-enables the frame, hides and disposes the dialog, and clears the
 * static reference so the next call builds a fresh one. The OK button, the window-close event and
 * the Escape key all route to closeAbout. Inside the dialog, initGui creates placeholder labels
 * and lays them out. setAppData then fills them from resource strings. The link label opens its
 * URL in the platform browser.
 */
package com.ti.eps.emu84.app;

import com.apple.eio.FileManager;
import com.ti.util.BufferedImageUtil;
import com.ti.util.Logger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * About class includes information from the about dialog.
 * and displays about information when the user or the application needs.
 */
public class About {
	/**
	 * Kept so closeAbout can re-enable the frame that the dialog's constructor disabled.
	 */
	private static JFrame m_mainFrame;
	/** The About dialog */
	private static AboutDialog m_aboutDialog = null;
	/** The logger */
	private static final Logger m_logger =
		Logger.getInstance(About.class);

	/**
	 * Private, so the only instance is the one showAbout makes to act as the enclosing object of
	 * the inner dialog.
	 */
	private About() {
	}

	/** Show the About dialog
	 * @param	mainFrame	The parent form
	 */
	public static void showAbout(final JFrame mainFrame) {
		// A non-null reference means a dialog is already up, so a second call does nothing;
		// closeAbout resets it to null.
		if (m_aboutDialog == null) {
			final About about = new About();
			m_mainFrame = mainFrame;
			// AboutDialog is an inner class, so it needs an enclosing About instance, created just
			// above.
			m_aboutDialog = about.new AboutDialog(m_mainFrame);
			// The dialog is modal, so this call does not return until closeAbout hides it.
			m_aboutDialog.show();
		}
	}

	/** Close the About dialog*/
	public static void closeAbout() {
		try {
			// Without this the owner stays disabled after the dialog goes away, because the
			// constructor disabled it.
			m_mainFrame.setEnabled(true);
			m_aboutDialog.setVisible(false);
			m_aboutDialog.dispose();
			// Clearing the reference lets the next showAbout build a new dialog instead of
			// silently returning.
			m_aboutDialog = null;
		}
		catch (final RuntimeException exp) {
			// Runtime failures are logged and rethrown to the caller; any other exception is only
			// logged.
			m_logger.error("closeAbout", exp);
			throw exp;
		}
		catch (final Exception exp) {
			m_logger.error("showAbout", exp);
		}
	}

        /**
         * AboutDialog class includes information from the about dialog.
         * and displays about information when the user or the application needs.
         */
        class AboutDialog extends JDialog {
            /**
             * Created in initGui and filled in setAppData; every setter casts its field to JLabel
             * or JPanel, so initGui must run first.
             */
            protected Component bgComponent;
            protected Component appNameComponent;
            protected Component buildComponent;
            protected Component linkComponent;
            protected Component copyrightComponent;
            protected Component tiCopyrightComponent;
            protected Component buttonsComponent;

            /**
             * Holds the target of the link label; setAppData fills it through setLink, and the
             * label's mouse listener reads it at click time.
             */
            private String              linkUrl;
            protected JButton okButton;

           /**
             * The constructor for AboutDialog
             */
            public AboutDialog(Frame owner) {
                super(owner);
                // Blocks input to the owner while the dialog is open; closeAbout undoes this.
                owner.setEnabled(false);
                setModal(true);
                setResizable(false);
                setTitle(ResourceManagement.getResources().getString("Dialog.About.Title"));
                //in case we are a child form and we are NOT resizable then JDialog.EXIT_ON_CLOSE
                //will close the parent as well.
                setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
                // Must come before pack(), because changing decoration on a dialog that is already
                // displayable throws.
                setUndecorated(true);
                // Order matters: setAppData casts component fields that initGui creates, so
                // swapping these two calls fails with a null field.
                initGui();
                setAppData();
                // okButton exists only after initGui, so Enter can trigger OK only when this runs
                // after it.
                getRootPane().setDefaultButton(okButton);
                // pack sizes the dialog from the preferred sizes set on the labels, then the
                // dialog is centred over the owner.
                pack();
                setLocationRelativeTo(owner);
            }

            private void setAppData() {
                ImageIcon bgIcon = null;
                try {
                    // If the image fails to load, the error is printed and bgIcon stays null,
                    // which leaves the background label without an icon.
                    bgIcon = Utils.createImageIcon(ResourceManagement.getResources().getString("Dialog.About.BGImage")); //$NON-NLS-1$
                } catch (final Exception  ex) {
                    ex.printStackTrace();
                }

                final String appName = ResourceManagement.getResources().getString("Dialog.About.Appname");
                // The version text is wrapped in HTML so the label centres it and shows it in bold
                // at font size 4.
                final String buildText =
                    "<html><center><font size=4><b>"
                    + getVersion()
                    + "</b></html>";
                final String copyright = ResourceManagement.getResources().getString("Dialog.About.Copyrights");
                final String tiCopyright = ResourceManagement.getResources().getString("Dialog.About.TICopyrights");
                final String linkText = ResourceManagement.getResources().getString("Dialog.About.LinkText");
                // This local has the same name as the field; the field is set only through setLink
                // below.
                final String linkUrl = ResourceManagement.getResources().getString("Dialog.About.LinkURL");
                
                setAppName(appName);
                setBuild(buildText);
                setCopyright(copyright);
                setTICopyright(tiCopyright);
                setBgIcon(bgIcon);
                // Also stores the URL in the field that the link's click handler reads.
                setLink(linkText, linkUrl);
                ((JLabel)buildComponent).setToolTipText(getVersion());
            }

            protected void setDefaults() {
                //nothing to do here
            }

            /**
             * Builds an optional "Trial " prefix, then BuildVersion, a space and BuildDate.
             */
            protected String getVersion() {
                String version;
                // Boolean.getBoolean reads the system property isTrial and is true only when it
                // equals "true", ignoring case.
                if (Boolean.getBoolean("isTrial"))
                	version = ResourceManagement.getResources().getString("Trial") + " ";
                else
                	version = "";
                version += ResourceManagement.getResources().getString("BuildVersion")
                    + " "
                    + ResourceManagement.getResources().getString("BuildDate");
                return version;
            }

            /** Initialize components */
            protected void initGui() {
                /*---  Create the OK Button and add the listener to the button */
                okButton = new JButton(ResourceManagement.getResources().getString("Dialog.About.OK.Name"));
                // The mnemonic is the first character of the resource, so that resource must not
                // be empty or charAt throws.
                okButton.setMnemonic(ResourceManagement.getResources().getString("Dialog.About.OK.Mnemonic").charAt(0));
                okButton.addActionListener (new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        About.closeAbout();
                    }
                });
                
                // DO_NOTHING_ON_CLOSE means the window's close button has no effect unless this
                // handler calls closeAbout.
                addWindowListener(new WindowAdapter() {
                    public void windowClosing(final WindowEvent evt) {
                        About.closeAbout();
                    }
                });

                getRootPane().getActionMap().put("cancelAction", new AbstractAction() {

                    public void actionPerformed(final ActionEvent e) {
                        About.closeAbout();
                    }
                });
                // Binds Escape to the same close action as OK.
                getRootPane().getInputMap().put(KeyStroke.getKeyStroke("ESCAPE"), "cancelAction");


                /* create components */
                bgComponent = createBgComponent();
                appNameComponent = createAppNameComponent();
                buildComponent = createBuildComponent();
                linkComponent = createLinkComponent();
                copyrightComponent = createCopyrightComponent();
                tiCopyrightComponent = createTICopyrightComponent();
                // The buttons panel adds okButton, so it must be built after the button is created
                // at the top of this method.
                buttonsComponent = createButtonsPanel();

                /* create content panel */
                final JPanel content = new JPanel(new GridBagLayout());
                final GridBagConstraints gbc = new GridBagConstraints();
                gbc.gridx = 0;
                gbc.gridy = 0;
                gbc.anchor = GridBagConstraints.NORTH;
                gbc.fill = GridBagConstraints.BOTH;
                // Row 0 is a 65-pixel empty strut that pushes the text rows down over the
                // background image.
                content.add(Box.createVerticalStrut(65), gbc);
                gbc.gridy = 1;
                content.add(appNameComponent, gbc);
                gbc.gridy = 2;
                content.add(buildComponent, gbc); 
                    gbc.gridy = 3;
                    // NONE keeps the link label at its preferred size, so the hand cursor and the
                    // click area cover only the text.
                    gbc.fill = GridBagConstraints.NONE;
                     content.add(linkComponent, gbc);
                gbc.gridy = 4;
                gbc.weighty = 1.0;
                gbc.fill = GridBagConstraints.BOTH;
                content.add(copyrightComponent, gbc);
                gbc.gridy = 5;
                gbc.weighty = 1.0;
                gbc.fill = GridBagConstraints.BOTH;
                content.add(tiCopyrightComponent, gbc);
                gbc.gridy = 6;
                // Weight 0 keeps the button row at its preferred height of 55.
                gbc.weighty = 0.0;
                content.add(buttonsComponent, gbc);
                gbc.gridy = 0;
                gbc.gridheight = 7;                //background spans all rows behind the other components
                // Added last, so it sits lowest in the Swing z-order and is painted behind the
                // labels in the seven rows it spans.
                content.add(bgComponent, gbc);

                content.setBorder(BorderFactory.createEtchedBorder());
                // White fills any area the background icon does not cover.
                content.setBackground(Color.white);
                getContentPane().add(content);
            } 

            public void setBgIcon(final Icon bgIcon) {
                ((JLabel) bgComponent).setIcon(bgIcon);
            }

            public void setAppName(final String htmlText) {
                ((JLabel) appNameComponent).setText(htmlText);
            }

            public void setBuild(final String htmlText) {
                ((JLabel) buildComponent).setText(htmlText);
            }

            public void setLink(final String linkText, final String linkUrl) {
                ((JLabel) linkComponent).setText(linkText);
                this.linkUrl = linkUrl;
            }
           public void setCopyright(final String htmlText) {
                 ((JLabel) copyrightComponent).setText(htmlText);
            }

            public void setTICopyright(final String htmlText) {
                ((JLabel) tiCopyrightComponent).setText(htmlText);
            }

           protected Component createBgComponent() {
                final JLabel c = new JLabel();
                return c;
            }

            protected Component createAppNameComponent() {
                final JLabel c = new JLabel("Name");  //$NON-NLS-1$
                // Only this label sets a real width; the others ask for 10, so the column width
                // comes from this label or the background icon.
                c.setPreferredSize(new Dimension(200, 135));
                c.setHorizontalAlignment(JLabel.CENTER);
                c.setVerticalAlignment(JLabel.CENTER);
                return c;
            }

            protected Component createBuildComponent() {
                final JLabel c = new JLabel("Build"); //$NON-NLS-1$
                c.setPreferredSize(new Dimension(10, 25));
                c.setHorizontalAlignment(JLabel.CENTER);
                c.setVerticalAlignment(JLabel.TOP);
                return c;
            }

            protected Component createLinkComponent() {
                final JLabel c = new JLabel("Link"); //$NON-NLS-1$
                c.setHorizontalAlignment(JLabel.CENTER);
                c.setVerticalAlignment(JLabel.CENTER);
                c.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                c.addMouseListener(new MouseAdapter() {
                    public void mouseReleased(final MouseEvent e) {
                        // Reads linkUrl when clicked, so the URL set later by setLink is used; a
                        // null URL is ignored.
                        launchDefaultBrowser(linkUrl);
                    }
                });
                return c;
            }

            protected Component createCopyrightComponent() {
                final JLabel c = new JLabel("Info"); //$NON-NLS-1$
                c.setPreferredSize(new Dimension(10, 50));
                c.setHorizontalAlignment(JLabel.CENTER);
                c.setVerticalAlignment(JLabel.CENTER);
                return c;
            }

            protected Component createTICopyrightComponent() {
                    final JLabel c = new JLabel("TIInfo"); //$NON-NLS-1$
                    c.setPreferredSize(new Dimension(10, 50));
                    c.setHorizontalAlignment(JLabel.CENTER);
                    c.setVerticalAlignment(JLabel.CENTER);
                    return c;
            }

            protected Component createButtonsPanel() {
                final JPanel c = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
                c.add(okButton);
                // Transparent so the background image shows through behind the button row.
                c.setOpaque(false);
                c.setPreferredSize(new Dimension(10, 55));
                return c;
            }

            protected void launchDefaultBrowser(final String url)  {
                if (url == null)
                    return;
                // On Mac the Apple file manager opens the URL; on other platforms the else branch
                // runs.
                if (BufferedImageUtil.isMac())
                {
                        try
                        {
                                FileManager.openURL(url);
                        }
                        catch (final IOException e)
                        {
                                e.printStackTrace();
                        }
                }
                else
                {
                        //Win32: let explorer.exe open the URL in the default browser
                        final String[] cmdArray = { "explorer.exe",url };
                        try{
                            // The array form passes the URL as a single argument without shell
                            // splitting; failures are only printed.
                            Runtime.getRuntime().exec(cmdArray);
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                }
            }
        }
}
