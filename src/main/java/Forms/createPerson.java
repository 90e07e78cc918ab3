/*
 * Form for a person: first and last name, the organisation (legal body) the person belongs to, the
 * role held there and a note. InitCombos opens it from a Person combo, blank for a new person or
 * filled from the repository for a selected one, one form per context when the person is stored
 * in several. Saving calls SimpleIngestionHandler.createPerson; on success the person becomes the
 * selection of the calling combo and the form closes, otherwise the handler's reason is shown and
 * the form stays open.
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

public class createPerson extends JFrame {
    private JTextField FirstNameField;
    private JTextField LastNameField;
    private JComboBox OrganizationCombo;
    private JButton NewOrganization;
    private JButton EditOrganization;
    private JComboBox RoleCombo;
    private JTextField NoteField;
    private JCheckBox OverlappingCheckBox;
    private JButton SaveButton;

    SimpleIngestionHandler ehand = null;
    private InitCombos incom = new InitCombos();
    private retrieveRIEntities rie = null;
    /**
     * The person's id, "" for a new person (the handler then makes one).
     */
    private String id;
    private boolean edit;
    /**
     * The combo that opened the form; it receives the saved person.
     */
    private JComboBox combo;
    private String context_uuid;

    public createPerson(String id, boolean edit, JComboBox combo, String context_uuid, boolean dupForm) {
        this.ehand = selectEvent.ehand;
        this.rie = new retrieveRIEntities();
        this.id = id;
        this.edit = edit;
        this.combo = combo;
        this.context_uuid = context_uuid;
        initComponents();
        setTitle((edit ? "Edit" : "New") + " person" + (dupForm ? " (context " + context_uuid + ")" : ""));
        // Only a form opened for one of several contexts offers the overlapping choice.
        OverlappingCheckBox.setVisible(dupForm);
        if (edit) {
            loadPerson();
        }
        setLocationRelativeTo(getRootPane());
    }

    private void initComponents() {
        FirstNameField = new JTextField(30);
        FirstNameField.setName("FirstNameField"); // NOI18N
        LastNameField = new JTextField(30);
        LastNameField.setName("LastNameField"); // NOI18N
        OrganizationCombo = new JComboBox();
        OrganizationCombo.setName("OrganizationCombo"); // NOI18N
        incom.createCombo(OrganizationCombo, "LegalBody");
        NewOrganization = new JButton("New");
        NewOrganization.setName("NewOrganization"); // NOI18N
        NewOrganization.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                NewOrganizationActionPerformed(evt);
            }
        });
        EditOrganization = new JButton("Edit");
        EditOrganization.setName("EditOrganization"); // NOI18N
        EditOrganization.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                EditOrganizationActionPerformed(evt);
            }
        });
        RoleCombo = new JComboBox();
        RoleCombo.setName("RoleCombo"); // NOI18N
        incom.createCombo(RoleCombo, "RoleTypes");
        NoteField = new JTextField(30);
        NoteField.setName("NoteField"); // NOI18N
        OverlappingCheckBox = new JCheckBox("Keep only this context (remove the other contexts of this person)");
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
            {new JLabel("First name:"), FirstNameField},
            {new JLabel("Last name:"), LastNameField},
            {new JLabel("Organization:"), OrganizationCombo, NewOrganization, EditOrganization},
            {new JLabel("Role:"), RoleCombo},
            {new JLabel("Note:"), NoteField},
            {new JLabel(), SaveButton, OverlappingCheckBox}};
        FormRows.layout(this, rows);
    }

    /**
     * Fills the fields from the person's record in this context. The role is the person's
     * membership property; the plain P107i one counts only when no narrower role is stored.
     */
    private void loadPerson() {
        SimpleIngestionResult ret = ehand.getPerson(id, context_uuid);
        FirstNameField.setText(ret.getValue(1, "first_name"));
        LastNameField.setText(ret.getValue(1, "last_name"));
        NoteField.setText(ret.getValue(1, "note"));
        incom.setMultiComboItems(OrganizationCombo, rie.getMultiValItems(id, context_uuid, "crm:E21_Person", "crm:P107i_is_current_or_former_member_of"));
        SimpleIngestionResult roles = ehand.getPersonPropertyLinkedtoLegalBody(id, true);
        for (int i = 1; i <= roles.getResultsCard(); i++) {
            if (i == 1 || !roles.getValue(i, "property").equals(ehand.default_role_property)) {
                RoleCombo.setSelectedItem(new ComboItem(roles.getValue(i, "property"), roles.getValue(i, "property_label")));
            }
        }
    }

    private void NewOrganizationActionPerformed(ActionEvent evt) {
        incom.newComboValue(OrganizationCombo, "LegalBody");
    }

    private void EditOrganizationActionPerformed(ActionEvent evt) {
        incom.editComboValues(OrganizationCombo, "LegalBody");
    }

    /**
     * A ticked overlapping choice removes the person's other contexts before this one is saved,
     * while this form's context still exists.
     */
    private void SaveButtonActionPerformed(ActionEvent evt) {
        String[] org = incom.getMultiComboValue(OrganizationCombo, "LegalBody");
        String[] role = incom.getMultiComboValue(RoleCombo, "RoleTypes");
        rie.checkOverlapping(id, context_uuid, "Person", OverlappingCheckBox, Frame.getFrames());
        SimpleIngestionResult res = ehand.createPerson(id, FirstNameField.getText(), LastNameField.getText(), org == null ? "" : org[0],
                NoteField.getText(), role == null ? "" : role[0], context_uuid, edit);
        if (res.Failed()) {
            JOptionPane.showMessageDialog(this, res.getFailureReason());
            return;
        }
        // An update returns no id, so an edited person keeps the one it was opened with.
        combo.setSelectedItem(new ComboItem(edit ? id : res.getValue(1, "id"), FirstNameField.getText() + " " + LastNameField.getText()));
        this.dispose();
    }
}
