// Stand-in for com.ti.eps.link.StreamSelectionDialog, TI's calculator link library, which no registry serves.
package com.ti.eps.link;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

/**
 * A modal dialog listing the calculators found on USB; OK chooses the selected one, Cancel or closing chooses none.
 */
public class StreamSelectionDialog extends JDialog {
	private TIUsbStream chosen = null;

	public StreamSelectionDialog(JFrame owner) {
		super(owner, "Select a calculator", true);
		final JList<TIUsbStream> list = new JList<TIUsbStream>(TIUsbStream.enumerateStreams());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setSelectedIndex(0);
		JButton ok = new JButton(UIManager.getString("OptionPane.okButtonText"));
		ok.addActionListener(e -> {
			chosen = list.getSelectedValue();
			setVisible(false);
		});
		JButton cancel = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
		cancel.addActionListener(e -> setVisible(false));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(ok);
		buttons.add(cancel);
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(new JScrollPane(list), BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.PAGE_END);
		setContentPane(panel);
		getRootPane().setDefaultButton(ok);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * @return the stream chosen, null if none was
	 */
	public TIUsbStream getChosenStream() {
		return chosen;
	}
}
