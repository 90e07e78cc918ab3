/*
 * The acquisition event view. updateEvent opens it in "update" mode and restores into it an
 * AcquisitionEvent read back from the repository: the event's fields, its files and its
 * documentation event, each on a tab. Save stores the edited event under the same id through
 * selectEvent.ehand.createAcquisitionEvent. The package-private static helpers at the end build the
 * labelled rows of both event views (RepositProcessView uses them too).
 */
package GUI;

import Combos.ComboItem;
import Combos.InitCombos;

import SolnoDor.DigitalObjectDetails;
import SolnoDor.EventDetails;
import SolnoDor.SimpleIngestionResult;

import UserSelections.AcquisitionEvent;
import UserSelections.ActiveEvent;
import UserSelections.DocumentationEvent;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;

public class RepositAcqView extends FrameView {

    /**
     * DigitalObjectDetails of the outputs (and the zip, if any): restoreEvent and then updateEvent
     * set it to the restored event's vector, and Save passes them back to the handler.
     */
    public static Vector SelectedOutputDigitalObjectsVector = new Vector();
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
    private JComboBox DeviceCombo;
    private JComboBox OtherDeviceCombo;
    private JComboBox SoftwareCombo;
    private JComboBox LocationCombo;
    private JComboBox PhysicalObjectCombo;
    private JCheckBox TextureCheckBox;
    private JCheckBox ZipCheckBox;
    private JTextArea DescriptionArea;
    private JTextArea SetupCharsArea;
    private JTextArea DocDescriptionArea;
    private JTextField StartupObjectField;
    private JTextField DocTitleField;
    private JList OutputObjectsList;
    private JList ConfigFilesList;
    private JList CalibrationFilesList;
    private JList DocFilesList;
    private JButton SaveButton;

    /** Passed to the handler as its update flag: true when the view edits a stored event. */
    private boolean update;
    /** The restored event; Save takes its project and its configuration and calibration files. */
    private AcquisitionEvent event = null;
    static InitCombos incom = new InitCombos();

    public RepositAcqView(SingleFrameApplication app, boolean update, String mode) {
        super(app);
        this.update = update;
        initComponents();
        currentFrame = getFrame();
        // FrameView names every frame "mainFrame"; a name of its own keeps the main frame's saved
        // session bounds off this window.
        currentFrame.setName("RepositAcqView");
        currentFrame.setTitle("Acquisition event (" + mode + ")");
    }

    private void initComponents() {
        JPanel eventPanel = new JPanel(new GridBagLayout());
        TitleField = field(eventPanel, "Title", "TitleField", false);
        ProjectField = field(eventPanel, "Project", "ProjectField", false);
        OtherTitleField = field(eventPanel, "Other title", "OtherTitleField", true);
        TypeCombo = combo(eventPanel, "Types", "TypeCombo", "AcqEventTypes", false);
        TextureCheckBox = check(eventPanel, "Texture", "TextureCheckBox");
        OrgCombo = combo(eventPanel, "Organisations", "OrgCombo", "LegalBody", true);
        OperatorCombo = combo(eventPanel, "Operators", "OperatorCombo", "Person", true);
        DeviceCombo = combo(eventPanel, "Devices", "DeviceCombo", "DigitalDevice", true);
        OtherDeviceCombo = combo(eventPanel, "Other devices", "OtherDeviceCombo", "DigitalDevice", true);
        SoftwareCombo = combo(eventPanel, "Software", "SoftwareCombo", "Software", true);
        LocationCombo = combo(eventPanel, "Location", "LocationCombo", "Location", true);
        PhysicalObjectCombo = combo(eventPanel, "Physical object", "PhysicalObjectCombo", "PhysicalObject", true);
        StartDateField = field(eventPanel, "Start date", "StartDateField", true);
        EndDateField = field(eventPanel, "End date", "EndDateField", true);
        PersonDaysField = field(eventPanel, "Person-days", "PersonDaysField", true);
        DescriptionArea = area(eventPanel, "Description", "DescriptionArea", true);
        SetupCharsArea = area(eventPanel, "Setup characteristics", "SetupCharsArea", true);

        JPanel filesPanel = new JPanel(new GridBagLayout());
        OutputObjectsList = list(filesPanel, "Outputs", "OutputObjectsList");
        StartupObjectField = field(filesPanel, "Startup object", "StartupObjectField", false);
        ZipCheckBox = check(filesPanel, "Zip file", "ZipCheckBox");
        ConfigFilesList = list(filesPanel, "Configuration files", "ConfigFilesList");
        CalibrationFilesList = list(filesPanel, "Calibration files", "CalibrationFilesList");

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
     * Puts every value of the event into the view. inTemplate is false on updateEvent's path and
     * changes nothing here.
     */
    public void restoreEvent(AcquisitionEvent event, boolean inTemplate) {
        this.event = event;
        TitleField.setText(event.currentEventTitle);
        ProjectField.setText((String) event.activeEventHash.get("projectTitle"));
        OtherTitleField.setText(event.other_title.trim()); // stored between line breaks
        TypeCombo.setSelectedItem(event.final_type);
        TextureCheckBox.setSelected(event.hasTexture);
        OrgCombo.setSelectedItem(event.org);
        OperatorCombo.setSelectedItem(event.operator);
        DeviceCombo.setSelectedItem(event.device);
        OtherDeviceCombo.setSelectedItem(event.other_device);
        SoftwareCombo.setSelectedItem(event.software);
        LocationCombo.setSelectedItem(event.location);
        PhysicalObjectCombo.setSelectedItem(event.manmadeobject);
        StartDateField.setText(event.startdate);
        EndDateField.setText(event.enddate);
        PersonDaysField.setText(event.persondays);
        DescriptionArea.setText(event.description);
        SetupCharsArea.setText(event.setup_chars);
        SelectedOutputDigitalObjectsVector = event.SelectedOutputDigitalObjectsVector;
        restoreOutputs(event.output_objects_listmodel, event.SelectedOutputDigitalObjectsVector, event.startup_object,
                OutputObjectsList, StartupObjectField);
        ZipCheckBox.setSelected(event.generateAcqZip);
        ConfigFilesList.setListData(fileItems(event.SelectedSetupConfFilesVector));
        CalibrationFilesList.setListData(fileItems(event.SelectedCalibrationFilesVector));
        restoreDocumentation(event.DocumentationEventsVector, DocTitleField, DocDescriptionArea, DocFilesList);
    }

    /**
     * Stores the view's values under the active event's id, with the output, configuration and
     * calibration files the event was restored with, and shows the outcome.
     */
    private void SaveButtonActionPerformed(ActionEvent evt) {
        String[][] ids = {incom.getMultiComboValue(TypeCombo, "AcqEventTypes"), incom.getMultiComboValue(OrgCombo, "LegalBody"),
            incom.getMultiComboValue(OperatorCombo, "Person"), incom.getMultiComboValue(LocationCombo, "Location"),
            incom.getMultiComboValue(DeviceCombo, "DigitalDevice"), incom.getMultiComboValue(OtherDeviceCombo, "DigitalDevice"),
            incom.getMultiComboValue(SoftwareCombo, "Software"), incom.getMultiComboValue(PhysicalObjectCombo, "PhysicalObject")};
        for (String[] values : ids) {
            if (values == null) return; // typed text that is no item: getMultiComboValue has said so
        }
        EventDetails event_details = new EventDetails(ids[0], ids[1], ids[2], StartDateField.getText(), EndDateField.getText(), ids[3]);
        SimpleIngestionResult ret = selectEvent.ehand.createAcquisitionEvent(ActiveEvent.eventID,
                (String) event.activeEventHash.get("projectID"), event_details, DescriptionArea.getText(), OtherTitleField.getText(),
                ids[4], ids[5], ids[6], ids[7][0], PersonDaysField.getText(), details(SelectedOutputDigitalObjectsVector),
                SetupCharsArea.getText(), details(event.SelectedSetupConfFilesVector), details(event.SelectedCalibrationFilesVector),
                TextureCheckBox.isSelected(), ZipCheckBox.isSelected(), false, update);
        showSaveResult(currentFrame, ret);
    }

    /* ---------------- rows and restore steps shared by both event views ---------------- */

    /**
     * Adds a row to a GridBagLayout panel: the label, then comp over the rest of the row, or comp
     * followed by the buttons.
     */
    static <T extends JComponent> T addRow(JPanel panel, String label, T comp, JComponent... buttons) {
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(2, 4, 2, 4);
        c.anchor = GridBagConstraints.NORTHWEST;
        panel.add(new JLabel(label), c);
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = (comp instanceof JScrollPane) ? 1 : 0;
        c.gridwidth = (buttons.length == 0) ? GridBagConstraints.REMAINDER : 1;
        panel.add(comp, c);
        c.weightx = 0;
        for (int i = 0; i < buttons.length; i++) {
            c.gridwidth = (i == buttons.length - 1) ? GridBagConstraints.REMAINDER : 1;
            panel.add(buttons[i], c);
        }
        return comp;
    }

    static JTextField field(JPanel panel, String label, String name, boolean editable) {
        JTextField field = new JTextField(60);
        field.setName(name);
        field.setEditable(editable);
        return addRow(panel, label, field);
    }

    static JTextArea area(JPanel panel, String label, String name, boolean editable) {
        JTextArea area = new JTextArea(3, 40);
        area.setName(name);
        area.setEditable(editable);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        addRow(panel, label, new JScrollPane(area));
        return area;
    }

    static JCheckBox check(JPanel panel, String label, String name) {
        JCheckBox check = new JCheckBox();
        check.setName(name);
        return addRow(panel, label, check);
    }

    static JList list(JPanel panel, String label, String name) {
        JList list = new JList();
        list.setName(name);
        list.setVisibleRowCount(4);
        addRow(panel, label, new JScrollPane(list));
        return list;
    }

    /**
     * An editable combo wired by InitCombos.createCombo; an entity combo also gets New and Edit
     * buttons that open the entity's form for a new value or for the selected values.
     */
    static JComboBox combo(JPanel panel, String label, String name, String itemsType, boolean entity) {
        JComboBox combo = new JComboBox();
        combo.setName(name);
        incom.createCombo(combo, itemsType);
        if (!entity) {
            return addRow(panel, label, combo);
        }
        JButton newButton = new JButton("New");
        newButton.setName(name + "New");
        newButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                incom.newComboValue(combo, itemsType);
            }
        });
        JButton editButton = new JButton("Edit");
        editButton.setName(name + "Edit");
        editButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                incom.editComboValues(combo, itemsType);
            }
        });
        return addRow(panel, label, combo, newButton, editButton);
    }

    static JTabbedPane tabs(JPanel eventPanel, JPanel filesPanel, JPanel docPanel) {
        JTabbedPane tabs = new JTabbedPane();
        tabs.setName("EventTabs");
        tabs.addTab("Event", eventPanel);
        tabs.addTab("Files", filesPanel);
        tabs.addTab("Documentation", docPanel);
        return tabs;
    }

    static JPanel mainPanel(JTabbedPane tabs, JButton saveButton) {
        JPanel buttons = new JPanel();
        buttons.add(saveButton);
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setName("mainPanel");
        mainPanel.add(tabs, BorderLayout.CENTER);
        mainPanel.add(buttons, BorderLayout.SOUTH);
        return mainPanel;
    }

    /** The files' ids and labels, for a file list. */
    static Object[] fileItems(Vector files) {
        Object[] items = new Object[files.size()];
        for (int i = 0; i < items.length; i++) {
            DigitalObjectDetails file = (DigitalObjectDetails) files.get(i);
            items[i] = new ComboItem(file.getID(), file.getDatafile());
        }
        return items;
    }

    static DigitalObjectDetails[] details(Vector files) {
        return (DigitalObjectDetails[]) files.toArray(new DigitalObjectDetails[0]);
    }

    /**
     * Shows the outputs and the startup object of a multipart output. Each output that is the
     * startup object of a multipart object gets the ids of its parts (updateEvent checks only the
     * first output), so that saving rewrites the composition rather than dropping it.
     */
    static void restoreOutputs(javax.swing.ListModel outputs, Vector outputDetails, ComboItem startup_object,
            JList outputList, JTextField startupField) {
        outputList.setModel(outputs);
        startupField.setText(startup_object == null ? "" : startup_object.getLabel());
        for (int i = 0; i < outputDetails.size(); i++) {
            DigitalObjectDetails output = (DigitalObjectDetails) outputDetails.get(i);
            SimpleIngestionResult parts = selectEvent.ehand.getPartsOfMPOByStartup(output.getID());
            for (int j = 1; j <= parts.getResultsCard(); j++) {
                output.multipart_children_objects.add(parts.getValue(j, "part_of"));
            }
        }
    }

    /** Shows the first documentation event (updateEvent reads at most one). */
    static void restoreDocumentation(Vector docEvents, JTextField title, JTextArea description, JList files) {
        if (docEvents != null && !docEvents.isEmpty()) {
            DocumentationEvent doc = (DocumentationEvent) docEvents.get(0);
            title.setText(doc.title);
            description.setText(doc.description);
            files.setModel(doc.docfiles);
        }
    }

    static void showSaveResult(JFrame frame, SimpleIngestionResult ret) {
        String message = ret.Succeded() ? "Event " + ActiveEvent.eventID + " saved (" + ret.getFailureReason() + ")"
                : "The event was not saved:\n" + ret.getFailureReason();
        System.out.println(message);
        JOptionPane.showMessageDialog(frame, message);
    }
}
