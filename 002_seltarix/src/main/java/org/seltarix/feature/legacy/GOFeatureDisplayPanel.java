/*
 * Shows a GO feature's ontology name and its terms: a text field that cannot be edited for the
 * ontology, a combo box choosing a category, and a three-column table of description, id and
 * evidence code. Choosing a category writes the combo's index into the feature's goCategory and
 * calls update, which reloads the terms from feature.getGOTerms() and rebuilds the table from
 * scratch. The combo order (0 Cellular Component, 1 Molecular Function, 2 Biological Process)
 * lines up with GOObject's category numbers, and 3 stands for All.
 */
package org.seltarix.feature.legacy;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.seltarix.feature.FeatureDisplayPanel;

public class GOFeatureDisplayPanel extends FeatureDisplayPanel implements ItemListener {
    public JComboBox category;
    public JTextField ontologyTextField;
    public JTable GOTable;
    /**
     * Typed reference that update and itemStateChanged use to read the ontology and terms and to
     * set goCategory.
     */
    GOFeature feature = null;

    public GOFeatureDisplayPanel(GOFeature feature) {
        super(feature);
        this.feature = feature;
        init();
    }

    /**
     * Lays out a two-column grid in which the two constraint objects are reused row by row; this
     * works because GridBagLayout copies the constraints on each add.
     */
    public void init() {
        setLayout(new GridBagLayout());
        GridBagConstraints labelColumn = new GridBagConstraints();
        labelColumn.gridx = 0;
        labelColumn.anchor = GridBagConstraints.FIRST_LINE_START;
        GridBagConstraints entryColumn = new GridBagConstraints();
        entryColumn.fill = GridBagConstraints.BOTH;
        entryColumn.gridx = 1;
        entryColumn.weightx = 1;

        labelColumn.gridy = 0;
        entryColumn.gridy = 0;
        add(new JLabel("Ontology:"), labelColumn);
        ontologyTextField = new JTextField();
        ontologyTextField.setEditable(false);
        add(ontologyTextField, entryColumn);

        labelColumn.gridy = 1;
        entryColumn.gridy = 1;
        add(new JLabel("Category:"), labelColumn);
        // The index of each entry is what itemStateChanged stores in goCategory, so entries 0 to 2
        // must stay in the same order as GOObject's CELLULAR_COMPONENT, MOLECULAR_FUNCTION and
        // BIOLOGICAL_PROCESS.
        String[] cats = new String[4];
        cats[0] = "Cellular Component";
        cats[1] = "Molecular Function";
        cats[2] = "Biological Process";
        cats[3] = "All";
        category = new JComboBox<>(cats);
        // The listener is added after the combo already holds its items, so selecting the first
        // item at construction raises no event and init never calls update.
        category.addItemListener(this);
        add(category, entryColumn);

        labelColumn.gridwidth = 2;
        labelColumn.gridy = 2;
        entryColumn.gridy = 2;
        add(new JLabel("GO Terms:"), labelColumn);

        labelColumn.gridy = 3;
        entryColumn.gridy = 3;
        // Row 3 reuses the label constraints, which are now two columns wide with all the vertical
        // weight and full fill, so the table spans the panel and takes any extra height.
        labelColumn.weighty = 1;
        labelColumn.fill = GridBagConstraints.BOTH;

        Vector<String> columnNames = new Vector<String>();
        columnNames.add("GO Term");
        columnNames.add("GO ID");
        columnNames.add("Evidence Code");
        // The Vector-based JTable constructor creates a DefaultTableModel, and update relies on
        // this when it casts the model.
        GOTable = new JTable(new Vector(), columnNames);

        JScrollPane scrollPane = new JScrollPane(GOTable);
        add(scrollPane, labelColumn);
    }

    public void update() {
        // update text
        String ontology = feature.ontology;
        // A null or empty ontology leaves whatever text the field already shows.
        if (ontology != null && ontology.length() > 0) {
            ontologyTextField.setText(ontology);
        }

        ArrayList<GOObject> terms = feature.getGOTerms();

        // update table
        DefaultTableModel tableModel = (DefaultTableModel) GOTable.getModel();
        // Repeatedly removes row 0 until the model is empty, so the refill never adds to stale
        // rows.
        while (tableModel.getRowCount() > 0)
            tableModel.removeRow(0);

        // A null or empty list leaves the table with no rows.
        if (terms != null && terms.size() > 0) {
            for (int i = 0; i < terms.size(); i++) {
                GOObject GOdata = terms.get(i);
                Vector<String> tempVector = new Vector<String>();

                // find GO description
                String GOdesc = GOdata.getGodesc();
                // A null field shows as an empty cell; each row is filled as description, id,
                // evidence, which must match the order of columnNames.
                if (GOdesc == null) {
                    GOdesc = "";
                }
                tempVector.add(GOdesc);

                // find GO ID
                String GOid = GOdata.getGoid();
                if (GOid == null) {
                    GOid = "";
                }
                tempVector.add(GOid);

                // find GO evidence
                String GOevidence = GOdata.getGoevidence();
                if (GOevidence == null) {
                    GOevidence = "";
                }
                tempVector.add(GOevidence);

                tableModel.addRow(tempVector);
            }
        }
        // Sets the viewport's preferred size to the table's full preferred size, so the scroll
        // pane asks for enough room to show every row.
        GOTable.setPreferredScrollableViewportSize(GOTable.getPreferredSize());
    }

    /**
     * A JComboBox fires one event for the item deselected and one for the item selected, so update
     * runs twice per change; because it rebuilds the table from scratch, both runs give the same
     * rows.
     */
    public void itemStateChanged(ItemEvent e) {
        if (e.getSource() == category) {
            int cat = category.getSelectedIndex();
            feature.goCategory = cat;
            update();
        }
    }

    public boolean getOpenOnInitialize() {
        return true;
    }
}
