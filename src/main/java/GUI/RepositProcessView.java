/*
 * The process event view, built like RepositAcqView (whose row helpers it uses). updateEvent opens
 * it in "update" mode, restores a ProcessEvent into it and fills its static lists of process events
 * and input data objects; Save stores the edited event under the same id through
 * selectEvent.ehand.createProcessEvent.
 */
package GUI;

import static GUI.RepositAcqView.*;

import SolnoDor.EventDetails;
import SolnoDor.SimpleIngestionResult;

import UserSelections.ActiveEvent;
import UserSelections.ProcessEvent;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;

public class RepositProcessView extends FrameView {

    /**
     * DigitalObjectDetails of the outputs (and the zip, if any): restoreEvent and then updateEvent
     * set it to the restored event's vector, and Save passes them back to the handler.
     */
    public static Vector SelectedOutputDigitalObjectsVector = new Vector();
    /**
     * The process events of the open processing and the event's input data objects (ComboItems);
     * initComponents assigns new lists on every construction, which updateEvent then fills.
     */
    public static JList ProcessEventsScrollList;
    public static JList InputDigitalObjectsList;
    /** The view's frame; updateEvent sets its close operation. */
    public JFrame currentFrame;

    private JTabbedPane EventTabs;
    private JTextField TitleField;
    private JTextField ProjectField;
    private JTextField OtherTitleField;
    private JTextField StartDateField;
    private JTextField EndDateField;
    private JTextField PersonDaysField;
    private JComboBox TypeCombo;
    private JComboBox OrgCombo;
    private JComboBox OperatorCombo;
    private JComboBox SoftwareCombo;
    private JCheckBox ZipCheckBox;
    private JTextArea DescriptionArea;
    private JTextArea SoftwareParamsArea;
    private JTextArea DocDescriptionArea;
    private JTextField StartupObjectField;
    private JTextField DocTitleField;
    private JList OutputObjectsList;
    private JList ParamFilesList;
    private JList DocFilesList;
    private JButton SaveButton;

    /** Passed to the handler as its update flag: true when the view edits a stored event. */
    private boolean update;
    /** The restored event; Save takes its project, its inputs and its parameter files. */
    private ProcessEvent event = null;

    public RepositProcessView(SingleFrameApplication app, boolean update, String mode) {
        super(app);
        this.update = update;
        initComponents();
        currentFrame = getFrame();
        currentFrame.setName("RepositProcessView");
        currentFrame.setTitle("Process event (" + mode + ")");
    }

    private void initComponents() {
        JPanel eventPanel = new JPanel(new GridBagLayout());
        TitleField = field(eventPanel, "Title", "TitleField", false);
        ProjectField = field(eventPanel, "Project", "ProjectField", false);
        ProcessEventsScrollList = list(eventPanel, "Process events", "ProcessEventsScrollList");
        OtherTitleField = field(eventPanel, "Other title", "OtherTitleField", true);
        TypeCombo = combo(eventPanel, "Types", "TypeCombo", "ProcessEventTypes", false);
        OrgCombo = combo(eventPanel, "Organisations", "OrgCombo", "LegalBody", true);
        OperatorCombo = combo(eventPanel, "Operators", "OperatorCombo", "Person", true);
        SoftwareCombo = combo(eventPanel, "Software", "SoftwareCombo", "Software", true);
        StartDateField = field(eventPanel, "Start date", "StartDateField", true);
        EndDateField = field(eventPanel, "End date", "EndDateField", true);
        PersonDaysField = field(eventPanel, "Person-days", "PersonDaysField", true);
        DescriptionArea = area(eventPanel, "Description", "DescriptionArea", true);
        SoftwareParamsArea = area(eventPanel, "Software parameters", "SoftwareParamsArea", true);

        JPanel filesPanel = new JPanel(new GridBagLayout());
        InputDigitalObjectsList = list(filesPanel, "Inputs", "InputDigitalObjectsList");
        OutputObjectsList = list(filesPanel, "Outputs", "OutputObjectsList");
        StartupObjectField = field(filesPanel, "Startup object", "StartupObjectField", false);
        ZipCheckBox = check(filesPanel, "Zip file", "ZipCheckBox");
        ParamFilesList = list(filesPanel, "Parameter files", "ParamFilesList");

        JPanel docPanel = new JPanel(new GridBagLayout());
        DocTitleField = field(docPanel, "Title", "DocTitleField", false);
        DocDescriptionArea = area(docPanel, "Description", "DocDescriptionArea", false);
        DocFilesList = list(docPanel, "Files", "DocFilesList");

        EventTabs = tabs(eventPanel, filesPanel, docPanel);
        SaveButton = new JButton("Save");
        SaveButton.setName("SaveButton");
        SaveButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                SaveButtonActionPerformed(evt);
            }
        });
        setComponent(mainPanel(EventTabs, SaveButton));
    }

    public void setSelectedTab(int index) {
        EventTabs.setSelectedIndex(index);
    }

    /**
     * Puts every value of the event into the view. fromDisk, isIntermediateProcessEvent and
     * inTemplate change nothing here (updateEvent passes false, its own flag and false).
     */
    public void restoreEvent(ProcessEvent event, boolean fromDisk, boolean isIntermediateProcessEvent, boolean inTemplate) {
        this.event = event;
        TitleField.setText(event.mainEventTitle);
        ProjectField.setText((String) event.activeEventHash.get("projectTitle"));
        OtherTitleField.setText(event.other_title.trim()); // stored between line breaks
        TypeCombo.setSelectedItem(event.final_type);
        OrgCombo.setSelectedItem(event.org);
        OperatorCombo.setSelectedItem(event.operator);
        SoftwareCombo.setSelectedItem(event.software);
        StartDateField.setText(event.startdate);
        EndDateField.setText(event.enddate);
        PersonDaysField.setText(event.persondays);
        DescriptionArea.setText(event.description);
        SoftwareParamsArea.setText(event.software_params);
        InputDigitalObjectsList.setModel(event.input_objects);
        SelectedOutputDigitalObjectsVector = event.SelectedOutputDigitalObjectsVector;
        restoreOutputs(event.output_objects_listmodel, event.SelectedOutputDigitalObjectsVector, event.startup_object,
                OutputObjectsList, StartupObjectField);
        ZipCheckBox.setSelected(event.generateProcessZip);
        ParamFilesList.setListData(fileItems(event.SelectedSoftwareParamFilesVector));
        restoreDocumentation(event.DocumentationEventsVector, DocTitleField, DocDescriptionArea, DocFilesList);
    }

    /**
     * Stores the view's values under the active event's id, with the inputs, parameter files and
     * outputs the event was restored with, and shows the outcome.
     */
    private void SaveButtonActionPerformed(ActionEvent evt) {
        String[][] ids = {incom.getMultiComboValue(TypeCombo, "ProcessEventTypes"), incom.getMultiComboValue(OrgCombo, "LegalBody"),
            incom.getMultiComboValue(OperatorCombo, "Person"), incom.getMultiComboValue(SoftwareCombo, "Software")};
        for (String[] values : ids) {
            if (values == null) return; // typed text that is no item: getMultiComboValue has said so
        }
        EventDetails event_details = new EventDetails(ids[0], ids[1], ids[2], StartDateField.getText(), EndDateField.getText(), new String[0]);
        SimpleIngestionResult ret = selectEvent.ehand.createProcessEvent(ActiveEvent.eventID,
                (String) event.activeEventHash.get("projectID"), event_details, DescriptionArea.getText(), OtherTitleField.getText(),
                (String[]) event.SelectedProcessInputDigitalObjectsVector.toArray(new String[0]), ids[3],
                SoftwareParamsArea.getText(), details(event.SelectedSoftwareParamFilesVector),
                details(SelectedOutputDigitalObjectsVector), PersonDaysField.getText(), ZipCheckBox.isSelected(), false, update);
        showSaveResult(currentFrame, ret);
    }
}
