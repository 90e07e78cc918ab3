/*
 * Form for a physical object: its titles, other ids, inventory number, types, relative size, note
 * and keeper (a legal body). Several titles or other ids are written in one field separated by
 * ";". InitCombos opens it from a PhysicalObject combo, blank for a new object or filled from the
 * repository for a selected one, one form per context when it is stored in several. Saving calls
 * SimpleIngestionHandler.createPhysicalObject; on success the object becomes the selection of the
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
import java.util.StringJoiner;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Each instance holds one physical object in one context. On Save, titles and other ids are sent
 * as arrays split from one line of text each, and types and the keeper are taken from combos. The
 * saved object is then passed back to the calling combo.
 */
public class createPhysicalObject extends JFrame {
    private JTextField TitlesField;
    private JTextField OtherIdsField;
    private JTextField InventoryField;
    private JComboBox TypesCombo;
    private JTextField SizeField;
    private JTextField NoteField;
    private JComboBox KeeperCombo;
    private JButton NewKeeper;
    private JButton EditKeeper;
    private JCheckBox OverlappingCheckBox;
    private JButton SaveButton;

    /**
     * The shared handler from selectEvent, set in the constructor; the record, titles, other ids,
     * the write and the saved label all go through it.
     */
    SimpleIngestionHandler ehand = null;
    private InitCombos incom = new InitCombos();
    private retrieveRIEntities rie = null;
    private String id;
    private boolean edit;
    private JComboBox combo;
    private String context_uuid;

    public createPhysicalObject(String id, boolean edit, JComboBox combo, String context_uuid, boolean dupForm) {
        this.ehand = selectEvent.ehand;
        this.rie = new retrieveRIEntities();
        this.id = id;
        this.edit = edit;
        this.combo = combo;
        this.context_uuid = context_uuid;
        // The widgets are built first, because the title, the checkbox and the loaded values are
        // set on them.
        initComponents();
        setTitle((edit ? "Edit" : "New") + " physical object" + (dupForm ? " (context " + context_uuid + ")" : ""));
        // The keep-only-this-context checkbox is shown only when the form was opened for one of
        // several contexts.
        OverlappingCheckBox.setVisible(dupForm);
        if (edit) {
            loadPhysicalObject();
        }
        setLocationRelativeTo(getRootPane());
    }

    private void initComponents() {
        TitlesField = new JTextField(30);
        TitlesField.setName("TitlesField"); // NOI18N
        OtherIdsField = new JTextField(30);
        OtherIdsField.setName("OtherIdsField"); // NOI18N
        InventoryField = new JTextField(30);
        InventoryField.setName("InventoryField"); // NOI18N
        TypesCombo = new JComboBox();
        TypesCombo.setName("TypesCombo"); // NOI18N
        // Filled from the PhysicalObjectTypes list; the same list name is used when reading the
        // stored types and when collecting the selection on save.
        incom.createCombo(TypesCombo, "PhysicalObjectTypes");
        SizeField = new JTextField(30);
        SizeField.setName("SizeField"); // NOI18N
        NoteField = new JTextField(30);
        NoteField.setName("NoteField"); // NOI18N
        KeeperCombo = new JComboBox();
        KeeperCombo.setName("KeeperCombo"); // NOI18N
        // The keeper choices are legal bodies; the New and Edit buttons below act on this combo
        // with the LegalBody kind.
        incom.createCombo(KeeperCombo, "LegalBody");
        NewKeeper = new JButton("New");
        NewKeeper.setName("NewKeeper"); // NOI18N
        NewKeeper.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                NewKeeperActionPerformed(evt);
            }
        });
        EditKeeper = new JButton("Edit");
        EditKeeper.setName("EditKeeper"); // NOI18N
        EditKeeper.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                EditKeeperActionPerformed(evt);
            }
        });
        OverlappingCheckBox = new JCheckBox("Keep only this context (remove the other contexts of this object)");
        OverlappingCheckBox.setName("OverlappingCheckBox"); // NOI18N
        SaveButton = new JButton("Save");
        SaveButton.setName("SaveButton"); // NOI18N
        SaveButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                SaveButtonActionPerformed(evt);
            }
        });
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JComponent[][] rows = {
            {new JLabel("Titles (;):"), TitlesField},
            {new JLabel("Other ids (;):"), OtherIdsField},
            {new JLabel("Inventory number:"), InventoryField},
            {new JLabel("Types:"), TypesCombo},
            {new JLabel("Relative size:"), SizeField},
            {new JLabel("Note:"), NoteField},
            {new JLabel("Keeper:"), KeeperCombo, NewKeeper, EditKeeper},
            {new JLabel(), SaveButton, OverlappingCheckBox}};
        FormRows.layout(this, rows);
    }

    private void loadPhysicalObject() {
        // Row 1 carries the single-valued fields; titles, other ids, types and keeper are
        // multi-valued, and each comes from its own query on the object's property in this
        // context.
        SimpleIngestionResult ret = ehand.getPhysicalObject(id, context_uuid);
        InventoryField.setText(ret.getValue(1, "inv_num"));
        SizeField.setText(ret.getValue(1, "size"));
        NoteField.setText(ret.getValue(1, "note"));
        // Titles and other ids are each shown as one editable line, and splitValues turns that
        // line back into an array on save.
        TitlesField.setText(joinValues(ehand.getMultiValuesProperty(id, context_uuid, "crm:E22_Man-Made_Object", "crmdig:L53_is_not_uniquely_identified_by")));
        OtherIdsField.setText(joinValues(ehand.getMultiValuesProperty(id, context_uuid, "crm:E22_Man-Made_Object", "crm:P1_is_identified_by")));
        incom.setMultiComboItems(TypesCombo, rie.getMultiValTypeItems(id, context_uuid, "crm:E22_Man-Made_Object", "crm:P2_has_type", "PhysicalObjectTypes"));
        incom.setMultiComboItems(KeeperCombo, rie.getMultiValItems(id, context_uuid, "crm:E22_Man-Made_Object", "crm:P50_has_current_keeper"));
    }

    /**
     * Joins the values, trimmed, with "; ".
     */
    private String joinValues(Object[] values) {
        StringJoiner texts = new StringJoiner("; ");
        for (Object value : values) {
            // Each value is trimmed, so stored values " A" and "B " show as "A; B"; an empty array
            // gives an empty string.
            texts.add(value.toString().trim());
        }
        return texts.toString();
    }

    private String[] splitValues(JTextField field) {
        // Trims the text, then splits on the delimiter, used as a regular expression, together
        // with any whitespace around it. With ";" as the delimiter, " A ; B" gives [A, B], and an
        // empty field gives one empty string, [""].
        return field.getText().trim().split("\\s*" + incom.multi_combo_values_delimeter + "\\s*");
    }

    private void NewKeeperActionPerformed(ActionEvent evt) {
        incom.newComboValue(KeeperCombo, "LegalBody");
    }

    private void EditKeeperActionPerformed(ActionEvent evt) {
        incom.editComboValues(KeeperCombo, "LegalBody");
    }

    private void SaveButtonActionPerformed(ActionEvent evt) {
        // Either selection may be null; the call below then passes [""] for the types and "" for
        // the keeper.
        String[] types = incom.getMultiComboValue(TypesCombo, "PhysicalObjectTypes");
        String[] keeper = incom.getMultiComboValue(KeeperCombo, "LegalBody");
        // The overlap check runs before the write and is given the checkbox and all open frames.
        rie.checkOverlapping(id, context_uuid, "PhysicalObject", OverlappingCheckBox, Frame.getFrames());
        // Every selected type is sent, but only the first selected keeper; the other ids come
        // before the titles in the argument order.
        SimpleIngestionResult res = ehand.createPhysicalObject(id, splitValues(OtherIdsField), splitValues(TitlesField), InventoryField.getText(),
                types == null ? new String[]{""} : types, SizeField.getText(), NoteField.getText(), keeper == null ? "" : keeper[0], context_uuid, edit);
        // A failure leaves the form open with its input, so the user can correct it and save
        // again.
        if (res.Failed()) {
            JOptionPane.showMessageDialog(this, res.getFailureReason());
            return;
        }
        // The handler builds the label from the title, the type and the inventory number.
        String saved_id = res.getValue(1, "id");
        // The combo item uses the returned id and the stored preferred label, not text from any
        // field.
        combo.setSelectedItem(new ComboItem(saved_id, ehand.getPrefLabel(saved_id).getValue(1, "label")));
        this.dispose();
    }
}
