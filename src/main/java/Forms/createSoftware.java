/*
 * Form for software: its name, manufacturers (legal bodies), generic software, software types and
 * a note. InitCombos opens it from a Software combo, blank for new software or filled from the
 * repository for a selected one, one form per context when it is stored in several. Saving calls
 * SimpleIngestionHandler.createSoftware; on success the software becomes the selection of the
 * calling combo and the form closes, otherwise the handler's reason is shown.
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

public class createSoftware extends JFrame {
    private JTextField NameField;
    private JComboBox ManufacturerCombo;
    private JButton NewManufacturer;
    private JButton EditManufacturer;
    private JComboBox GenericSoftwareCombo;
    private JComboBox TypesCombo;
    private JTextField NoteField;
    private JCheckBox OverlappingCheckBox;
    private JButton SaveButton;

    /**
     * The shared ingestion handler, taken from selectEvent when the form is built; both loading
     * and saving go through it.
     */
    SimpleIngestionHandler ehand = null;
    private InitCombos incom = new InitCombos();
    private retrieveRIEntities rie = null;
    private String id;
    private boolean edit;
    /**
     * The Software combo that opened this form; its selection is replaced only after a successful
     * save.
     */
    private JComboBox combo;
    private String context_uuid;

    public createSoftware(String id, boolean edit, JComboBox combo, String context_uuid, boolean dupForm) {
        this.ehand = selectEvent.ehand;
        this.rie = new retrieveRIEntities();
        this.id = id;
        this.edit = edit;
        this.combo = combo;
        this.context_uuid = context_uuid;
        // initComponents has to run before loadSoftware, because loadSoftware writes into the
        // fields and combos created there.
        initComponents();
        // For example, editing with dupForm set and context abc gives the title "Edit software
        // (context abc)".
        setTitle((edit ? "Edit" : "New") + " software" + (dupForm ? " (context " + context_uuid + ")" : ""));
        // The checkbox is shown only on a duplicate-context form; Save still passes it to
        // checkOverlapping either way.
        OverlappingCheckBox.setVisible(dupForm);
        if (edit) {
            loadSoftware();
        }
        setLocationRelativeTo(getRootPane());
    }

    private void initComponents() {
        NameField = new JTextField(30);
        NameField.setName("NameField"); // NOI18N
        ManufacturerCombo = new JComboBox();
        ManufacturerCombo.setName("ManufacturerCombo"); // NOI18N
        // The item types given to createCombo here ("LegalBody", "SoftwareVersionTypes",
        // "SoftwareTypes") are the same strings that Save reads back with getMultiComboValue, so a
        // change must be made in both places.
        incom.createCombo(ManufacturerCombo, "LegalBody");
        NewManufacturer = new JButton("New");
        NewManufacturer.setName("NewManufacturer"); // NOI18N
        NewManufacturer.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                NewManufacturerActionPerformed(evt);
            }
        });
        EditManufacturer = new JButton("Edit");
        EditManufacturer.setName("EditManufacturer"); // NOI18N
        EditManufacturer.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                EditManufacturerActionPerformed(evt);
            }
        });
        GenericSoftwareCombo = new JComboBox();
        GenericSoftwareCombo.setName("GenericSoftwareCombo"); // NOI18N
        incom.createCombo(GenericSoftwareCombo, "SoftwareVersionTypes");
        TypesCombo = new JComboBox();
        TypesCombo.setName("TypesCombo"); // NOI18N
        incom.createCombo(TypesCombo, "SoftwareTypes");
        NoteField = new JTextField(30);
        NoteField.setName("NoteField"); // NOI18N
        OverlappingCheckBox = new JCheckBox("Keep only this context (remove the other contexts of this software)");
        OverlappingCheckBox.setName("OverlappingCheckBox"); // NOI18N
        SaveButton = new JButton("Save");
        SaveButton.setName("SaveButton"); // NOI18N
        SaveButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                SaveButtonActionPerformed(evt);
            }
        });
        // Closing the window without saving only disposes the form and leaves the calling combo as
        // it was.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // Each inner array is one row with its label first; the last row's empty label puts Save
        // under the input column.
        JComponent[][] rows = {
            {new JLabel("Name:"), NameField},
            {new JLabel("Manufacturer:"), ManufacturerCombo, NewManufacturer, EditManufacturer},
            {new JLabel("Generic software:"), GenericSoftwareCombo},
            {new JLabel("Software types:"), TypesCombo},
            {new JLabel("Note:"), NoteField},
            {new JLabel(), SaveButton, OverlappingCheckBox}};
        FormRows.layout(this, rows);
    }

    private void loadSoftware() {
        // Only the first result row is read for the name and the note.
        SimpleIngestionResult ret = ehand.getSoftware(id, context_uuid);
        NameField.setText(ret.getValue(1, "name"));
        NoteField.setText(ret.getValue(1, "note"));
        incom.setMultiComboItems(ManufacturerCombo, rie.getMultiValItems(id, context_uuid, "crmdig:D14_Software", "crmdig:L33_has_maker"));
        // The generic software combo and the types combo both come from crm:P2_has_type, split by
        // vocabulary: SoftwareVersionTypes here and SoftwareTypes on the next line.
        incom.setMultiComboItems(GenericSoftwareCombo, rie.getMultiValTypeItems(id, context_uuid, "crmdig:D14_Software", "crm:P2_has_type", "SoftwareVersionTypes"));
        incom.setMultiComboItems(TypesCombo, rie.getMultiValTypeItems(id, context_uuid, "crmdig:D14_Software", "crm:P2_has_type", "SoftwareTypes"));
    }

    private void NewManufacturerActionPerformed(ActionEvent evt) {
        incom.newComboValue(ManufacturerCombo, "LegalBody");
    }

    private void EditManufacturerActionPerformed(ActionEvent evt) {
        incom.editComboValues(ManufacturerCombo, "LegalBody");
    }

    /**
     * Generic software is optional: the handler takes null for none.
     */
    private void SaveButtonActionPerformed(ActionEvent evt) {
        // Each call returns the selected ids as an array, or null; a null generic or types value
        // is replaced before the handler call.
        String[] manufacturer = incom.getMultiComboValue(ManufacturerCombo, "LegalBody");
        String[] generic = incom.getMultiComboValue(GenericSoftwareCombo, "SoftwareVersionTypes");
        String[] types = incom.getMultiComboValue(TypesCombo, "SoftwareTypes");
        // This check runs before the handler call, so it sees the stored contexts as they were
        // before this save.
        rie.checkOverlapping(id, context_uuid, "Software", OverlappingCheckBox, Frame.getFrames());
        // If generic is null, or its first id is empty, the handler gets null; if types is null,
        // it gets a one-element array holding an empty string.
        SimpleIngestionResult res = ehand.createSoftware(id, NameField.getText(), manufacturer, generic == null || generic[0].equals("") ? null : generic,
                types == null ? new String[]{""} : types, NoteField.getText(), context_uuid, edit);
        // On failure the form stays open with its values, so the user can correct them and save
        // again.
        if (res.Failed()) {
            JOptionPane.showMessageDialog(this, res.getFailureReason());
            return;
        }
        // The handler builds the label from the name, the manufacturer, the type and the version.
        String saved_id = res.getValue(1, "id");
        // The selection is a new ComboItem built from that id and label, and it replaces whatever
        // the calling combo showed before.
        combo.setSelectedItem(new ComboItem(saved_id, ehand.getPrefLabel(saved_id).getValue(1, "label")));
        this.dispose();
    }
}
