/*
 * Form for a building: its label, the place it falls within and its address. InitCombos opens it
 * for a selected location stored as a building, one form per context when it is stored in several.
 * Saving calls SimpleIngestionHandler.createBuilding; on success the building becomes the selection
 * of the calling combo and the form closes, otherwise the handler's reason is shown.
 */
package Forms;

import Combos.ComboItem;
import Combos.InitCombos;

import GUI.retrieveRIEntities;
import GUI.selectEvent;

import SolnoDor.SimpleIngestionHandler;
import SolnoDor.SimpleIngestionResult;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class createBuilding extends JFrame {
    private JTextField LabelField;
    private JComboBox PlaceCombo;
    private JButton NewPlace;
    private JButton EditPlace;
    private JTextField AddressField;
    private JCheckBox OverlappingCheckBox;
    private JButton SaveButton;

    /**
     * Taken from selectEvent.ehand in the constructor, so the form uses the handler held there.
     */
    SimpleIngestionHandler ehand = null;
    private InitCombos incom = new InitCombos();
    private retrieveRIEntities rie = null;
    /**
     * Id of the building; loaded from when edit is true and passed to the handler on save.
     */
    private String id;
    private boolean edit;
    /**
     * Combo that opened the form; it receives the saved building as its selection.
     */
    private JComboBox combo;
    /**
     * Context the building is loaded and saved in; the title names it when dupForm is set.
     */
    private String context_uuid;

    /**
     * dupForm marks one of several forms for the same building, one per context; only then does
     * the title name the context and the checkbox show.
     */
    public createBuilding(String id, boolean edit, JComboBox combo, String context_uuid, boolean dupForm) {
        this.ehand = selectEvent.ehand;
        this.rie = new retrieveRIEntities();
        this.id = id;
        this.edit = edit;
        this.combo = combo;
        this.context_uuid = context_uuid;
        // The components must exist before the title, the checkbox visibility and the load touch
        // them.
        initComponents();
        setTitle((edit ? "Edit" : "New") + " building" + (dupForm ? " (context " + context_uuid + ")" : ""));
        OverlappingCheckBox.setVisible(dupForm);
        if (edit) {
            loadBuilding();
        }
        setLocationRelativeTo(getRootPane());
    }

    private void initComponents() {
        LabelField = new JTextField(30);
        LabelField.setName("LabelField"); // NOI18N
        PlaceCombo = new JComboBox();
        PlaceCombo.setName("PlaceCombo"); // NOI18N
        // PlaceCombo holds "Location" items; the New and Edit buttons below work on the same item
        // type.
        incom.createCombo(PlaceCombo, "Location");
        NewPlace = new JButton("New");
        NewPlace.setName("NewPlace"); // NOI18N
        NewPlace.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                NewPlaceActionPerformed(evt);
            }
        });
        EditPlace = new JButton("Edit");
        EditPlace.setName("EditPlace"); // NOI18N
        EditPlace.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                EditPlaceActionPerformed(evt);
            }
        });
        AddressField = new JTextField(30);
        AddressField.setName("AddressField"); // NOI18N
        OverlappingCheckBox = new JCheckBox("Keep only this context (remove the other contexts of this building)");
        OverlappingCheckBox.setName("OverlappingCheckBox"); // NOI18N
        SaveButton = new JButton("Save");
        SaveButton.setName("SaveButton"); // NOI18N
        SaveButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                SaveButtonActionPerformed(evt);
            }
        });
        // Closing disposes only this form.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // The last row has an empty label so Save lines up with the fields; the checkbox beside it
        // stays hidden unless dupForm.
        JComponent[][] rows = {
            {new JLabel("Label:"), LabelField},
            {new JLabel("Place:"), PlaceCombo, NewPlace, EditPlace},
            {new JLabel("Address:"), AddressField},
            {new JLabel(), SaveButton, OverlappingCheckBox}};
        FormRows.layout(this, rows);
    }

    /**
     * The stored address ends with the line break the handler writes after it, so it is trimmed.
     */
    private void loadBuilding() {
        // All single values are taken from the first result row.
        SimpleIngestionResult ret = ehand.getBuilding(id, context_uuid);
        LabelField.setText(ret.getValue(1, "label"));
        AddressField.setText(ret.getValue(1, "address").trim());
        // The place is read as the crm:P89_falls_within values of a crmdig:D23_Room in this
        // context and loaded into the combo.
        incom.setMultiComboItems(PlaceCombo, rie.getMultiValItems(id, context_uuid, "crmdig:D23_Room", "crm:P89_falls_within"));
    }

    private void NewPlaceActionPerformed(ActionEvent evt) {
        incom.newComboValue(PlaceCombo, "Location");
    }

    private void EditPlaceActionPerformed(ActionEvent evt) {
        incom.editComboValues(PlaceCombo, "Location");
    }

    private void SaveButtonActionPerformed(ActionEvent evt) {
        // Null when no place is chosen; only the first id is saved, and "" stands for no place.
        String[] place = incom.getMultiComboValue(PlaceCombo, "Location");
        // Runs before the save, with the entity type, the checkbox and every open frame.
        rie.checkOverlapping(id, context_uuid, "Location", OverlappingCheckBox, Frame.getFrames());
        SimpleIngestionResult res = ehand.createBuilding(id, LabelField.getText(), place == null ? "" : place[0], AddressField.getText(), context_uuid, edit);
        // On failure the form stays open with the user's input, so it can be corrected and saved
        // again.
        if (res.Failed()) {
            JOptionPane.showMessageDialog(this, res.getFailureReason());
            return;
        }
        // A ComboItem built from the returned id and the typed label becomes the selection, so the
        // combo shows the label and callers read the id.
        combo.setSelectedItem(new ComboItem(res.getValue(1, "id"), LabelField.getText()));
        this.dispose();
    }
}
