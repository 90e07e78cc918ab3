/*
 * Form for a project event: its title, contractors and customers (legal bodies), start and end
 * date and a note. updateEvent opens it for the selected project, filled from the repository.
 * Dates are xsd:dateTime values such as 2012-03-05T10:30:00Z; without an end date the handler
 * stores the project as ongoing at the start date. Saving calls
 * SimpleIngestionHandler.createProjectEvent; on success the project becomes the selection of the
 * calling combo and the form closes, otherwise the handler's reason is shown.
 */
package Forms;

import Combos.ComboItem;
import Combos.DateUtils;
import Combos.InitCombos;

import GUI.FrameHandling;
import GUI.retrieveRIEntities;
import GUI.selectEvent;

import SolnoDor.SimpleIngestionHandler;
import SolnoDor.SimpleIngestionResult;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class createProjectEvent extends JFrame {
    private JTextField TitleField;
    private JComboBox ContractorsCombo;
    private JButton NewContractor;
    private JButton EditContractor;
    private JComboBox CustomersCombo;
    private JButton NewCustomer;
    private JButton EditCustomer;
    private JTextField StartDateField;
    private JTextField EndDateField;
    private JTextField NoteField;
    private JButton SaveButton;

    SimpleIngestionHandler ehand = null;
    private InitCombos incom = new InitCombos();
    private retrieveRIEntities rie = null;
    DateUtils datutils = new DateUtils();
    FrameHandling frhandler = new FrameHandling();
    private String project_id;
    private boolean edit;
    private JComboBox combo;

    public createProjectEvent(String project_id, boolean edit, JComboBox combo) {
        this.ehand = selectEvent.ehand;
        this.rie = new retrieveRIEntities();
        this.project_id = project_id;
        this.edit = edit;
        this.combo = combo;
        initComponents();
        setTitle((edit ? "Edit" : "New") + " project");
        if (edit) {
            loadProjectEvent();
        }
        setLocationRelativeTo(getRootPane());
        // updateEvent closes itself when it opens this form, so closing this form (or saving,
        // which disposes it) gives the initial window back.
        this.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosed(WindowEvent e) {
                frhandler.enableInitialFrame();
            }
        });
    }

    private void initComponents() {
        TitleField = new JTextField(30);
        TitleField.setName("TitleField"); // NOI18N
        ContractorsCombo = new JComboBox();
        ContractorsCombo.setName("ContractorsCombo"); // NOI18N
        incom.createCombo(ContractorsCombo, "LegalBody");
        NewContractor = new JButton("New");
        NewContractor.setName("NewContractor"); // NOI18N
        NewContractor.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                NewContractorActionPerformed(evt);
            }
        });
        EditContractor = new JButton("Edit");
        EditContractor.setName("EditContractor"); // NOI18N
        EditContractor.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                EditContractorActionPerformed(evt);
            }
        });
        CustomersCombo = new JComboBox();
        CustomersCombo.setName("CustomersCombo"); // NOI18N
        incom.createCombo(CustomersCombo, "LegalBody");
        NewCustomer = new JButton("New");
        NewCustomer.setName("NewCustomer"); // NOI18N
        NewCustomer.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                NewCustomerActionPerformed(evt);
            }
        });
        EditCustomer = new JButton("Edit");
        EditCustomer.setName("EditCustomer"); // NOI18N
        EditCustomer.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                EditCustomerActionPerformed(evt);
            }
        });
        StartDateField = new JTextField(30);
        StartDateField.setName("StartDateField"); // NOI18N
        EndDateField = new JTextField(30);
        EndDateField.setName("EndDateField"); // NOI18N
        NoteField = new JTextField(30);
        NoteField.setName("NoteField"); // NOI18N
        SaveButton = new JButton("Save");
        SaveButton.setName("SaveButton"); // NOI18N
        SaveButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                SaveButtonActionPerformed(evt);
            }
        });
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JComponent[][] rows = {
            {new JLabel("Title:"), TitleField},
            {new JLabel("Contractors:"), ContractorsCombo, NewContractor, EditContractor},
            {new JLabel("Customers:"), CustomersCombo, NewCustomer, EditCustomer},
            {new JLabel("Start date:"), StartDateField},
            {new JLabel("End date:"), EndDateField},
            {new JLabel("Note:"), NoteField},
            {new JLabel(), SaveButton}};
        FormRows.layout(this, rows);
    }

    /**
     * The title is stored between line breaks, so it is trimmed. A project without an end date
     * keeps its start date as the date it was ongoing at.
     */
    private void loadProjectEvent() {
        SimpleIngestionResult ret = ehand.getProjectEvent(project_id);
        String enddate = ret.getValue(1, "enddate");
        TitleField.setText(ret.getValue(1, "title").trim());
        StartDateField.setText(datutils.fromXMLtoStringDate(ret.getValue(1, enddate.equals("") ? "ongoing" : "startdate")));
        EndDateField.setText(datutils.fromXMLtoStringDate(enddate));
        NoteField.setText(ret.getValue(1, "note"));
        incom.setMultiComboItems(ContractorsCombo, rie.getMultiValItems(project_id, "", "crm:E7_Activity", "crmdig:L34_has_contractor"));
        incom.setMultiComboItems(CustomersCombo, rie.getMultiValItems(project_id, "", "crm:E7_Activity", "crmdig:L35_has_commissioner"));
    }

    private void NewContractorActionPerformed(ActionEvent evt) {
        incom.newComboValue(ContractorsCombo, "LegalBody");
    }

    private void EditContractorActionPerformed(ActionEvent evt) {
        incom.editComboValues(ContractorsCombo, "LegalBody");
    }

    private void NewCustomerActionPerformed(ActionEvent evt) {
        incom.newComboValue(CustomersCombo, "LegalBody");
    }

    private void EditCustomerActionPerformed(ActionEvent evt) {
        incom.editComboValues(CustomersCombo, "LegalBody");
    }

    private void SaveButtonActionPerformed(ActionEvent evt) {
        SimpleIngestionResult res = ehand.createProjectEvent(project_id, TitleField.getText(), incom.getMultiComboValue(ContractorsCombo, "LegalBody"),
                incom.getMultiComboValue(CustomersCombo, "LegalBody"), StartDateField.getText().trim(), EndDateField.getText().trim(), NoteField.getText(), edit);
        if (res.Failed()) {
            JOptionPane.showMessageDialog(this, res.getFailureReason());
            return;
        }
        // The handler builds the label from the start date and the title.
        String saved_id = res.getValue(1, "id");
        combo.setSelectedItem(new ComboItem(saved_id, ehand.getPrefLabel(saved_id).getValue(1, "label")));
        this.dispose();
    }
}
