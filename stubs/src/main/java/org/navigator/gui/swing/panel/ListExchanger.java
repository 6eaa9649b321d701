/*
 * Stand-in for the host platform, which is absent: two lists side by side; the buttons between
 * them move the marked elements of the available list into the chosen list (which is edited in
 * place) and back out.
 */
package org.navigator.gui.swing.panel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

public class ListExchanger<T> extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;
	private final List<T> available;
	private final List<T> chosen;
	private final JList<T> availableList = new JList<T>();
	private final JList<T> chosenList = new JList<T>();
	private final JButton addButton = new JButton(">");
	private final JButton removeButton = new JButton("<");

	public ListExchanger(List<T> available, List<T> chosen, String availableTitle, String chosenTitle,
			ListCellRenderer<Object> renderer) {
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		this.available = available;
		this.chosen = chosen;
		availableList.setCellRenderer(renderer);
		chosenList.setCellRenderer(renderer);
		JPanel buttons = new JPanel(new GridLayout(2, 1));
		buttons.add(addButton);
		buttons.add(removeButton);
		buttons.setMaximumSize(buttons.getPreferredSize());
		addButton.addActionListener(this);
		removeButton.addActionListener(this);
		add(titled(availableList, availableTitle));
		add(buttons);
		add(titled(chosenList, chosenTitle));
		refresh();
	}

	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == addButton)
			chosen.addAll(availableList.getSelectedValuesList());
		else
			chosen.removeAll(chosenList.getSelectedValuesList());
		refresh();
	}

	private void refresh() {
		Vector<T> rest = new Vector<T>(available);
		rest.removeAll(chosen);
		availableList.setListData(rest);
		chosenList.setListData(new Vector<T>(chosen));
	}

	private static JPanel titled(JList<?> list, String title) {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(title));
		panel.add(new JScrollPane(list), BorderLayout.CENTER);
		return panel;
	}
}
