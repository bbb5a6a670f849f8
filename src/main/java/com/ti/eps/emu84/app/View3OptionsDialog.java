package com.ti.eps.emu84.app;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The dialog in which the user chooses what each of the three screens of the
 * tri-mode view shows (equation editor, table, graph, stat plot, list or
 * window settings). OK applies the choices to the view, Cancel drops them.
 */
public class View3OptionsDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private final MultiScreenView m_view;
	/**
	 * One combo box per screen of the tri-mode view, Utils.MultiViewNum in all.
	 */
	private final JComboBox[] m_choices = new JComboBox[Utils.MultiViewNum];

	public View3OptionsDialog(JFrame frame, MultiScreenView view) {
		// Modal: setVisible(true) blocks the caller until the dialog is disposed.
		super(frame, ResourceManagement.getResources().getString("View3Options.Title"), true);
		m_view = view;

		String[] names = new String[view.m_actionslist.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = view.m_actionslist[i].m_displayname;
		}

		JPanel choices = new JPanel(new GridLayout(Utils.MultiViewNum, 2, 5, 5));
		choices.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		String label = ResourceManagement.getResources().getString("View3Options.Label");
		for (int idx = 0; idx < Utils.MultiViewNum; idx++) {
			m_choices[idx] = new JComboBox(names);
			// An id not in the list selects the first action, through indexOf's 0.
			m_choices[idx].setSelectedIndex(indexOf(view.getViewIdentity(idx)));
			// The label is a MessageFormat pattern; argument 0 is the screen number counted from
			// 1.
			choices.add(new JLabel(MessageFormat.format(label, new Object[] { Integer.toString(idx + 1) })));
			choices.add(m_choices[idx]);
		}

		JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				apply();
				dispose();
			}
		});
		JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);

		getContentPane().add(choices, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.PAGE_END);
		// Enter presses OK.
		getRootPane().setDefaultButton(ok);
		// Closing the window drops the choices, as Cancel does.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setResizable(false);
		pack();
		setLocationRelativeTo(frame);
	}

	/**
	 * @return the position of the action in the view's list of actions, 0 if
	 *         it is not there
	 */
	private int indexOf(String actionID) {
		for (int i = 0; i < m_view.m_actionslist.length; i++) {
			if (m_view.m_actionslist[i].m_id.equals(actionID)) {
				return i;
			}
		}
		// 0 rather than -1 keeps a selection in every box, so apply never reads index -1.
		return 0;
	}

	/**
	 * Gives each screen whose choice changed its new action, which shows it
	 * afresh.
	 */
	private void apply() {
		for (int idx = 0; idx < Utils.MultiViewNum; idx++) {
			// The boxes list the names in m_actionslist order, so the selected index is an index
			// into it.
			String id = m_view.m_actionslist[m_choices[idx].getSelectedIndex()].m_id;
			// Screens whose action did not change are left alone and not shown afresh.
			if (!id.equals(m_view.getViewIdentity(idx))) {
				m_view.setViewIdentity(id, idx, true);
			}
		}
	}
}
