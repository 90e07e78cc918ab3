/*
 * Form for a legal body (organisation): its name and the places where it resides. InitCombos opens
 * it from a LegalBody combo, blank for a new legal body or filled from the repository for a
 * selected one, one form per context when it is stored in several. Saving calls
 * SimpleIngestionHandler.createLegalBody; on success the legal body becomes the selection of the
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

/**
 * Each instance holds one legal body in one context: the constructor records which one, builds the
 * widgets and fills them only for an edit. Save writes through the shared handler and passes the
 * result back to the calling combo.
 */
public class createLegalBody extends JFrame {
    private JTextField NameField;
    private JComboBox LocationsCombo;
    private JButton NewLocation;
    private JButton EditLocation;
    private JCheckBox OverlappingCheckBox;
    private JButton SaveButton;

    /**
     * Set from selectEvent's static handler in the constructor, so each of these forms reads and
     * writes through the same handler instance.
     */
    SimpleIngestionHandler ehand = null;
    private InitCombos incom = new InitCombos();
    private retrieveRIEntities rie = null;
    private String id;
    private boolean edit;
    private JComboBox combo;
    /**
     * The repository context the record is read from and written to; when dupForm is set it also
     * appears in the window title.
     */
    private String context_uuid;

    public createLegalBody(String id, boolean edit, JComboBox combo, String context_uuid, boolean dupForm) {
        this.ehand = selectEvent.ehand;
        this.rie = new retrieveRIEntities();
        this.id = id;
        this.edit = edit;
        this.combo = combo;
        this.context_uuid = context_uuid;
        // The widgets must exist first, because the title, the checkbox visibility and the loaded
        // values are all set on them.
        initComponents();
        // For example, edit true, dupForm true and context c1 give the title "Edit legal body
        // (context c1)".
        setTitle((edit ? "Edit" : "New") + " legal body" + (dupForm ? " (context " + context_uuid + ")" : ""));
        OverlappingCheckBox.setVisible(dupForm);
        // A new legal body starts blank; only an edit reads back the stored name and residences.
        if (edit) {
            loadLegalBody();
        }
        setLocationRelativeTo(getRootPane());
    }

    private void initComponents() {
        NameField = new JTextField(30);
        NameField.setName("NameField"); // NOI18N
        LocationsCombo = new JComboBox();
        LocationsCombo.setName("LocationsCombo"); // NOI18N
        // Fills the combo with the known Location entries before any stored selection is applied
        // to it.
        incom.createCombo(LocationsCombo, "Location");
        NewLocation = new JButton("New");
        NewLocation.setName("NewLocation"); // NOI18N
        NewLocation.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                NewLocationActionPerformed(evt);
            }
        });
        EditLocation = new JButton("Edit");
        EditLocation.setName("EditLocation"); // NOI18N
        EditLocation.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                EditLocationActionPerformed(evt);
            }
        });
        OverlappingCheckBox = new JCheckBox("Keep only this context (remove the other contexts of this legal body)");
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
            {new JLabel("Name:"), NameField},
            {new JLabel("Locations:"), LocationsCombo, NewLocation, EditLocation},
            {new JLabel(), SaveButton, OverlappingCheckBox}};
        FormRows.layout(this, rows);
    }

    private void loadLegalBody() {
        // Row 1 of the result carries the label, and the locations come from a separate query on
        // the residence property; both queries are scoped to this context.
        SimpleIngestionResult ret = ehand.getLegalBody(id, context_uuid);
        NameField.setText(ret.getValue(1, "label"));
        incom.setMultiComboItems(LocationsCombo, rie.getMultiValItems(id, context_uuid, "crm:E40_Legal_Body", "crm:P74_has_current_or_former_residence"));
    }

    private void NewLocationActionPerformed(ActionEvent evt) {
        incom.newComboValue(LocationsCombo, "Location");
    }

    private void EditLocationActionPerformed(ActionEvent evt) {
        incom.editComboValues(LocationsCombo, "Location");
    }

    private void SaveButtonActionPerformed(ActionEvent evt) {
        // Collects every selected location, not just the first, and the whole array goes to the
        // handler.
        String[] locations = incom.getMultiComboValue(LocationsCombo, "Location");
        // Runs before the write and is given the checkbox and every open frame, so the
        // keep-only-this-context choice is dealt with before this context is saved.
        rie.checkOverlapping(id, context_uuid, "LegalBody", OverlappingCheckBox, Frame.getFrames());
        SimpleIngestionResult res = ehand.createLegalBody(id, NameField.getText(), locations, context_uuid, edit);
        // On failure the form stays open with the user's input, so it can be corrected and saved
        // again.
        if (res.Failed()) {
            JOptionPane.showMessageDialog(this, res.getFailureReason());
            return;
        }
        // The calling combo gets an item built from the returned id and the typed name.
        combo.setSelectedItem(new ComboItem(res.getValue(1, "id"), NameField.getText()));
        this.dispose();
    }
}
