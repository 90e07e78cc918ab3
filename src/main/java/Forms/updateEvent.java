/*
 * Lets the user pick an event kind, optionally a project, then a specific event, and opens that
 * event for editing. Pressing the edit button reads an acquisition or process event back through
 * the ingestion handler taken from selectEvent.ehand and through retrieveRIEntities queries. It
 * assembles the results into an AcquisitionEvent or ProcessEvent and restores it into a new
 * RepositAcqView or RepositProcessView in update mode, while a project event opens
 * createProjectEvent instead. Combo contents are loaded only when their popups open, and changing
 * the event kind rewires the type-ahead listeners on the event combo. Loading disposes the
 * application's main frame and this window, and records the result in static fields of ActiveEvent
 * and the view classes.
 */
package Forms;

import Combos.ArrayUtils;
import Combos.ComboItem;
import Combos.ComboListener;
import Combos.DateUtils;
import Combos.InitCombos;

import GUI.FrameHandling;
import GUI.Reposit;
import GUI.RepositAcqView;
import GUI.RepositProcessView;
import GUI.retrieveRIEntities;
import GUI.selectEvent;

import SolnoDor.DigitalObjectDetails;
import SolnoDor.Dimension;
import SolnoDor.EventDetails;
import SolnoDor.SimpleIngestionHandler;
import SolnoDor.SimpleIngestionResult;

import UserSelections.AcquisitionEvent;
import UserSelections.ActiveEvent;
import UserSelections.DocumentationEvent;
import UserSelections.ProcessEvent;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;

/**
 * Search-and-open window; each instance replaces the static combos below with its own, so other
 * classes reach only the combos of the most recently built window.
 */
public class updateEvent extends JFrame {
    private JButton EditEvent;
    /**
     * Public and static, so it is visible outside this class; initComponents assigns a new combo
     * on every construction.
     */
    public static JComboBox ProjectCombo;
    /**
     * Static like ProjectCombo; its listeners are removed and re-added whenever the event kind
     * changes.
     */
    public static JComboBox chooseEventCombo;
    private JComboBox chooseEventTypeCombo;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel progress_icon;

    /**
     * Query handler copied from selectEvent.ehand in the constructor; every database read in this
     * class goes through it, so it must be set before the edit button is used.
     */
    SimpleIngestionHandler ehand = null;
    /**
     * Never changed in this class, so zip, documentation, calibration, configuration and parameter
     * files are always built with a false export flag; only output objects query their own flag.
     */
    private boolean europeanaExported = false;

    private InitCombos incom = new InitCombos();
    private retrieveRIEntities rie = null;
    /**
     * Written by ProjectComboActionPerformed; holds the selected project's id when the handler
     * accepts it as a URI, otherwise the empty string.
     */
    public static String seletedProjectID = "";
    FrameHandling frhandler = new FrameHandling();
    /**
     * Reset to false at the start of every acquisition load and set to true only when a zip record
     * is found for the event.
     */
    public static boolean generateAcqZip = false;
    /**
     * Same rule as generateAcqZip, applied by the process-event load.
     */
    public static boolean generateProcessZip = false;

    ArrayUtils arutils = new ArrayUtils();
    DateUtils datutils = new DateUtils();

    /**
     * Empty dimension array shared by every DigitalObjectDetails built in this class; no
     * dimensions are loaded on this path.
     */
    Dimension[] dim_array = new Dimension[]{};
    /**
     * Set to true by loadOutputDigObjects when a process event's output is a ghost object, and
     * passed to the process view on restore; nothing here resets it, so it stays true for the rest
     * of this instance's life.
     */
    boolean isIntermediateProcessEvent = false;


    /**
     * Copies the shared handler, builds the widgets, then adds a closing hook that re-enables the
     * initial frame when the user closes this window.
     */
    public updateEvent() {
        this.ehand = selectEvent.ehand;
        if (rie == null) {
            rie = new retrieveRIEntities();
        }
        initComponents();
        setLocationRelativeTo(getRootPane());
        // windowClosing fires only on a user close request, not on dispose(), so the load paths
        // close frames through closeDefaultFrame instead of relying on this hook.
        this.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                frhandler.enableInitialFrame();
            }

        });
    }

    /**
     * Creates the widgets, wires each combo and the button to the handler methods below, and lays
     * everything out with GroupLayout before packing the window.
     */
    private void initComponents() {

        jLabel1 = new JLabel();
        chooseEventTypeCombo = new JComboBox();
        EditEvent = new JButton();
        jLabel2 = new JLabel();
        chooseEventCombo = new JComboBox();
        jLabel4 = new JLabel();
        progress_icon = new JLabel();
        ProjectCombo = new JComboBox();
        jLabel3 = new JLabel();
        // Titles, button text, label text and the progress icon all come from the Reposit
        // application's resource map for this class.
        ResourceMap resourceMap = Application.getInstance(Reposit.class).getContext().getResourceMap(updateEvent.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        setName("Form"); // NOI18N
        addWindowListener(new java.awt.event.WindowAdapter() {

            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });
        jLabel1.setName("jLabel1"); // NOI18N
        // The editable flag is set twice; the later setEditable(false) wins, so the user can
        // choose only one of the four fixed entries.
        chooseEventTypeCombo.setEditable(true);
        // The first entry is empty so no kind is chosen at start; the other strings are compared
        // literally in three handlers, so any rename must be repeated in all of them.
        String[] evalues = new String[4];
        evalues[0] = "";
        evalues[1] = "Acquisition Event";
        evalues[2] = "Process Event";
        evalues[3] = "Project Event";
        chooseEventTypeCombo.setEditable(false);
        chooseEventTypeCombo.setName("chooseEventTypeCombo"); // NOI18N
        chooseEventTypeCombo.setModel(new javax.swing.DefaultComboBoxModel(evalues));
        // The model is set before this listener is attached, so filling the combo does not trigger
        // the rewiring handler.
        chooseEventTypeCombo.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                chooseEventTypeComboActionPerformed(evt);
            }
        });
        EditEvent.setText(resourceMap.getString("EditEvent.text")); // NOI18N
        EditEvent.setName("EditEvent"); // NOI18N
        EditEvent.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                EditEventActionPerformed(evt);
            }
        });
        jLabel2.setText(resourceMap.getString("jLabel2.text")); // NOI18N
        jLabel2.setName("jLabel2"); // NOI18N
        // Refills the event list every time the popup opens, so newly stored events appear without
        // reopening the window.
        chooseEventCombo.addPopupMenuListener(new PopupMenuListener() {

            public void popupMenuCanceled(javax.swing.event.PopupMenuEvent evt) {
            }

            public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt) {
            }

            public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {
                chooseEventComboPopupMenuWillBecomeVisible(evt);
            }
        });
        jLabel4.setText(resourceMap.getString("jLabel4.text")); // NOI18N
        jLabel4.setName("jLabel4"); // NOI18N
        progress_icon.setIcon(resourceMap.getIcon("progress_icon.icon")); // NOI18N
        progress_icon.setText(resourceMap.getString("progress_icon.text")); // NOI18N
        // Starts hidden.
        progress_icon.setVisible(false);
        progress_icon.setName("progress_icon"); // NOI18N
        ProjectCombo.setEditable(true);
        ProjectCombo.setName("ProjectCombo"); // NOI18N
        // ComboListener supplies type-ahead: its action listener goes on the combo and its key
        // listener on the editor component, where the keystrokes actually arrive.
        ComboListener clis1 = new ComboListener(ProjectCombo, "ProjectEvent");
        ProjectCombo.addActionListener(clis1.Type_ahead_ActionListener);
        ProjectCombo.getEditor().getEditorComponent().addKeyListener(clis1.Type_ahead_keylistener);
        // Refills the project list every time its popup opens.
        ProjectCombo.addPopupMenuListener(new PopupMenuListener() {

            public void popupMenuCanceled(javax.swing.event.PopupMenuEvent evt) {
            }

            public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent evt) {
            }

            public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent evt) {
                ProjectComboPopupMenuWillBecomeVisible(evt);
            }
        });
        // Added after the type-ahead listener, so both react to the same selection; this one
        // records the chosen project id.
        ProjectCombo.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                ProjectComboActionPerformed(evt);
            }
        });
        jLabel3.setText(resourceMap.getString("jLabel3.text")); // NOI18N
        jLabel3.setName("jLabel3"); // NOI18N
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(-1, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(progress_icon)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(EditEvent, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel2, GroupLayout.Alignment.TRAILING)
                            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addComponent(jLabel1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel3))
                            .addComponent(jLabel4, GroupLayout.Alignment.TRAILING))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(chooseEventCombo, GroupLayout.PREFERRED_SIZE, 610, GroupLayout.PREFERRED_SIZE)
                            .addComponent(chooseEventTypeCombo, GroupLayout.PREFERRED_SIZE, 610, GroupLayout.PREFERRED_SIZE)
                            .addComponent(ProjectCombo, GroupLayout.PREFERRED_SIZE, 608, GroupLayout.PREFERRED_SIZE))))
                .addGap(21, 21, 21))
        );
        // Forces the three combos to one shared width so they line up in the column.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[]{ProjectCombo, chooseEventCombo, chooseEventTypeCombo});

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(jLabel1)
                .addContainerGap(-1, Short.MAX_VALUE))
            .addGroup(layout.createSequentialGroup()
                .addGap(7, 7, 7)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(chooseEventTypeCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(ProjectCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(chooseEventCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addGap(27, 27, 27)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(EditEvent, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                    .addComponent(progress_icon))
                .addContainerGap(28, Short.MAX_VALUE))
        );
        // Sizes the window to the layout's preferred sizes; the constructor centres it afterwards.
        pack();
    }

    /**
     * Dispatches on the chosen event kind. A selection is required and must be a ComboItem; free
     * text typed into the editable combo fails the cast and the outer catch asks for a choice from
     * the list. The acquisition and process paths dispose this window themselves; the project
     * path disposes it here.
     */
    private void EditEventActionPerformed(ActionEvent evt) {
        try {
            if (this.chooseEventCombo.getSelectedItem() != null
                    && !this.chooseEventCombo.getSelectedItem().toString().equals("")) {

                ComboItem selectedEvent = (ComboItem) this.chooseEventCombo.getSelectedItem();
                String uuid = selectedEvent.getValue();
                // If the kind is still the empty first entry, none of the branches match and the
                // click does nothing.
                String selectedtype = chooseEventTypeCombo.getSelectedItem().toString();
                if (selectedtype.equals("Acquisition Event")) {
                    prepareForLoadAcquisisitionEvent(uuid);
                } else if (selectedtype.equals("Process Event")) {
                    prepareForLoadProcessEvent(uuid);
                } else if (selectedtype.equals("Project Event")) {
                    try {
                        // In project mode the event combo is filled with projects, so the selected
                        // event item's value is used as the project id.
                        ComboItem comboproject = (ComboItem) this.chooseEventCombo.getSelectedItem();
                        String project_id = (comboproject == null) ? "" : comboproject.getValue();
                        new createProjectEvent(project_id, true, chooseEventCombo).setVisible(true);
                    } catch (ClassCastException cce) {
                        JOptionPane.showMessageDialog(this, "The selected value for Project is not correct.\n" + "Please (re)select a value from the drop-down list.");
                        return;
                    }
                    // Reached only after the project form has opened; the early return above keeps
                    // this window open when the cast fails.
                    this.dispose();
                }
            }
        } catch (ClassCastException cce) {
            JOptionPane.showMessageDialog(this, "The selected value for Event is not correct.\n" + "Please (re)select a value from the drop-down list.");
        }
    }

    /**
     * Rebuilds an acquisition event for editing. General fields come from row 1 of
     * getAcquisitionEvent, multi-valued properties from rie queries on the digitization-process
     * class, and notes, files, outputs and the documentation event from helper methods. The
     * assembled AcquisitionEvent is restored into a new acquisition view, ActiveEvent is pointed
     * at the event, and this window and the default frame are closed.
     */
    public void prepareForLoadAcquisisitionEvent(String uuid) {
        generateAcqZip = false;
        boolean hasTexture = false;


        SimpleIngestionResult ret = this.ehand.getAcquisitionEvent(uuid);
        String currentEventTitle = ret.getValue(1, "label");
        String projectId = ret.getValue(1, "project");
        String projectlabel = ret.getValue(1, "project_label");
        String other_title = ret.getValue(1, "other_title");
        String persondays = ret.getValue(1, "persondays");
        // Keys ID, Title, projectID and projectTitle form the active-event header passed to the
        // AcquisitionEvent.
        Hashtable activeEventHash = new Hashtable();
        activeEventHash.put("ID", uuid);
        activeEventHash.put("Title", currentEventTitle);
        activeEventHash.put("projectID", projectId);
        activeEventHash.put("projectTitle", projectlabel);

        //Load from database the multi - values of orgs and operators.
        ComboItem[] org_items = this.rie.getMultiValItems(uuid, "", "crmdig:D2_Digitization_Process ", "crmdig:L29_has_responsible_organization");
        // createMultipleComboItem folds each array of values into the single ComboItem the form
        // shows for that property.
        ComboItem org = this.incom.createMultipleComboItem(org_items);
        //persons
        ComboItem[] operator_items = this.rie.getMultiPersonValItems(uuid, "", "crmdig:D2_Digitization_Process", "crmdig:L30_has_operator");
        ComboItem operator = this.incom.createMultipleComboItem(operator_items);
        //Load from database the device      
        ComboItem[] device_items = this.rie.getMultiValItems(uuid, "", "crmdig:D2_Digitization_Process ", "crmdig:L12_happened_on_device");
        ComboItem device = this.incom.createMultipleComboItem(device_items);

        //Load from database the other device      
        ComboItem[] other_device_items = this.rie.getMultiValItems(uuid, "", "crmdig:D2_Digitization_Process ", "crm:P16_used_specific_object");
        ComboItem other_device = this.incom.createMultipleComboItem(other_device_items);

        //Load location
        ComboItem[] location_items = this.rie.getMultiValItems(uuid, "", "crmdig:D2_Digitization_Process ", "crm:P7_took_place_at");
        ComboItem location = this.incom.createMultipleComboItem(location_items);

        //Load from database the software/firmware      
        ComboItem[] software_items = this.rie.getMultiValItems(uuid, "", "crmdig:D2_Digitization_Process ", "crmdig:L23_used_software_or_firmware");
        ComboItem software = this.incom.createMultipleComboItem(software_items);

        //Load Digit_Process activity type from database
        ComboItem[] type_items = this.rie.getMultiValTypeItems(uuid, "", "crmdig:D2_Digitization_Process ", "crm:P2_has_type", "");
        // The generic acquisition type and the texture type are stripped only when several types
        // exist; e.g. [acq, texture, X] becomes [X], while a lone [acq] is kept as it is.
        if (type_items.length > 1) {
            type_items = clearFromType(type_items, this.ehand.acq_type);
            type_items = clearFromType(type_items, this.ehand.texture_type);
        }
        ComboItem final_type = this.incom.createMultipleComboItem(type_items);
        //Check A. Texture Acq Type
        if (ehand.checkHasType(uuid, "<" + ehand.texture_type + ">")) {
            hasTexture = true;
        }

        String manmadeobject_label = ret.getValue(1, "manmadeobject_label");
        String manmadeobject_id = ret.getValue(1, "manmadeobject");
        ComboItem manmadeobject = new ComboItem(manmadeobject_id, manmadeobject_label);

        // Both stay empty when the event has no notes.
        String description = "";
        String setup_chars = "";

        ListModel output_objects_listmodel = null;
        Vector SelectedOutputDigitalObjectsVector = new Vector();
        DigitalObjectDetails[] dig_obj_details = null;
        ComboItem startup_object = null;

        //Load dates
        String startdate = loadDates(ret)[0];
        String enddate = loadDates(ret)[1];


        //check if is an acq event with zip	
        DigitalObjectDetails zip_dig_obj = loadZipInfo(uuid);
        if (zip_dig_obj != null) {
            generateAcqZip = true;
        }
        //Load Output Data Objects	
        SelectedOutputDigitalObjectsVector = this.loadOutputDigObjects(uuid, false);
        if (zip_dig_obj != null) {
            SelectedOutputDigitalObjectsVector.add(zip_dig_obj);
        }
        // Parts are checked only with two or more objects; e.g. one output plus a zip gives size 2
        // and queries the first output, while a single output leaves startup_object null.
        if (SelectedOutputDigitalObjectsVector.size() > 1) {
            //take the first and check if it has parts
            DigitalObjectDetails dig_obj = (DigitalObjectDetails) SelectedOutputDigitalObjectsVector.get(0);
            String one_output_datafileID = dig_obj.getID();
            startup_object = loadMultiparts(one_output_datafileID);
        }

        output_objects_listmodel = buildOutputListModel(SelectedOutputDigitalObjectsVector);


        // At most the first two notes are read. A note containing the stored marker "Setup
        // Charasteristics:" becomes setup_chars and the other becomes description;
        // clearLabeledField then drops the stored label up to the first colon.
        Object[] notes = this.ehand.getMultiValuesProperty(uuid, "", "crmdig:D2_Digitization_Process", "crm:P3_has_note");
        if (notes.length == 1) {
            if (notes[0].toString().indexOf("Setup Charasteristics:") != -1) {
                setup_chars = (String) notes[0];
                //Clear the label
                setup_chars = this.clearLabeledField(setup_chars);
            } else {
                description = (String) notes[0];
                description = this.clearLabeledField(description);
            }

        } else if (notes.length > 1) {
            if (notes[0].toString().indexOf("Setup Charasteristics:") != -1) {
                setup_chars = (String) notes[0];
                //Clear the label
                setup_chars = this.clearLabeledField(setup_chars);
                description = (String) notes[1];
                description = this.clearLabeledField(description);
            } else {
                // When the first note lacks the marker, the second note is taken as setup
                // characteristics without being tested for it.
                description = (String) notes[0];
                description = this.clearLabeledField(description);
                setup_chars = (String) notes[1];
                //Clear the label
                setup_chars = this.clearLabeledField(setup_chars);
            }
        }



        Vector SelectedCalibrationFilesVector = new Vector();
        // loadFiles builds and returns a fresh Vector, so only the returned value matters.
        SelectedCalibrationFilesVector = this.loadFiles(SelectedCalibrationFilesVector, uuid, this.ehand.calib_type);

        Vector SelectedSetupConfFilesVector = new Vector();

        SelectedSetupConfFilesVector = this.loadFiles(SelectedSetupConfFilesVector, uuid, this.ehand.conf_type);

        //DocumentationEvent
        Vector DocumentationEventsVector = this.retrieveDocumentationEventLimited(uuid, projectId, type_items, org_items, operator_items, device_items, startdate, enddate);


        //Create AcquisitionEvent to be loaded
        AcquisitionEvent acqevent = new AcquisitionEvent(activeEventHash, currentEventTitle, other_title, hasTexture, generateAcqZip, output_objects_listmodel, dig_obj_details, final_type, org, operator,
                startdate, enddate, description, location, manmadeobject, persondays, device, software, setup_chars, other_device, SelectedOutputDigitalObjectsVector, SelectedSetupConfFilesVector,
                SelectedCalibrationFilesVector, DocumentationEventsVector, startup_object);
        // The main frame is disposed before the update view is created and shown.
        Reposit.getApplication().getMainFrame().dispose();
        this.loadAcqEvent(acqevent);
        //Set active event uuid
        ActiveEvent.eventID = uuid;
        ActiveEvent.setActiveProjectID(projectId);
        ActiveEvent.exists = true;
        // The same Vector object passed to the AcquisitionEvent constructor is published to the
        // view class.
        RepositAcqView.SelectedOutputDigitalObjectsVector = SelectedOutputDigitalObjectsVector;
        this.dispose();
        frhandler.closeDefaultFrame();
    }

    /**
     * Returns copies of the items whose value differs from defaultTypeID, in their original order;
     * the result can be empty, e.g. [acq, texture] filtered by both calls gives [].
     */
    private ComboItem[] clearFromType(ComboItem[] type_items, String defaultTypeID) {

        //Keep every type except the given default type
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < type_items.length; i++) {
            if (!type_items[i].getValue().equals(defaultTypeID)) {
                arrayList.add(new ComboItem(type_items[i].getValue(), type_items[i].getLabel()));
            }
        }
        return rie.fromArrayListToComboArray(arrayList);

    }

    /**
     * Builds at most one DocumentationEvent for the given event, reading only row 1 of
     * getDocumentationEvent. Its details reuse the parent's types, organisations, operators,
     * devices and dates rather than querying its own, and its location is a single empty string. A
     * null device_items gives null devices, as on the process path.
     */
    private Vector retrieveDocumentationEventLimited(String acq_id, String project_id, ComboItem[] type_items, ComboItem[] org_items,
            ComboItem[] operator_items, ComboItem[] device_items, String startdate, String enddate) {

        Vector DocEventsVector = new Vector();
        ArrayUtils arutils = new ArrayUtils();

        SimpleIngestionResult ret5 = ehand.getDocumentationEvent(acq_id);
        String doc_id = ret5.getValue(1, "uuid");
        // An empty uuid means the event has no documentation event, so an empty vector is
        // returned.
        if (doc_id.equals("")) {
            return DocEventsVector;
        }
        System.out.println("Retrieving Documentation Event with id:" + doc_id);
        // Labels get a "#" prefix, like every other data-object label in this class.
        String title = "#" + ret5.getValue(1, "doc_label");
        String description = ret5.getValue(1, "setup_description");

        String[] orgs = arutils.fromComboArraytoStringIDArray(org_items);
        String[] operators = arutils.fromComboArraytoStringIDArray(operator_items);

        String[] devices = null;
        if (device_items != null) {
            devices = arutils.fromComboArraytoStringIDArray(device_items);
        }
        String[] types = arutils.fromComboArraytoStringIDArray(type_items);
        String[] location = new String[]{""};
        EventDetails doc_event_details = new EventDetails(types, orgs, operators, startdate, enddate, location);

        //datafiles
        ArrayList docfilelist = new ArrayList();
        // The documentation event's files are fetched with the same query used for acquisition
        // outputs, keyed by the documentation id.
        SimpleIngestionResult ret8 = this.ehand.getAllOutputDigitalObjectsofAcqEvent(doc_id);
        String datafilename = "";
        String datafileID = "";
        String[] dataobj_types = new String[]{""};
        // Result rows are 1-based while the array is 0-based, hence i - 1 below; no rows gives an
        // empty array and an empty combo model.
        DigitalObjectDetails[] doc_files_details = new DigitalObjectDetails[ret8.getResultsCard()];
        int ret8limit = ret8.getResultsCard();
        for (int i = 1; i <= ret8limit; i++) {
            datafilename = "#" + ret8.getValue(i, "data_object_label");
            datafileID = ret8.getValue(i, "data_object");
            docfilelist.add(new ComboItem(datafileID, datafilename));
            DigitalObjectDetails docfile = new DigitalObjectDetails(datafileID, datafilename, dataobj_types, "", dim_array, "", "",
                    "", europeanaExported, true, false);
            doc_files_details[i - 1] = docfile;
        }
        DefaultComboBoxModel docfiles = new DefaultComboBoxModel(arutils.fromArrayListToComboArray(docfilelist));

        // The trailing true and the event's project and parent acquisition ids are passed as given
        // to the DocumentationEvent.
        DocumentationEvent docEvent = new DocumentationEvent(doc_id, doc_event_details, doc_files_details, title, project_id, acq_id, types, orgs, operators, devices, description, docfiles, true);
        DocEventsVector.add(docEvent);

        return DocEventsVector;
    }

    /**
     * Rebuilds a process event for editing, following the acquisition path but querying the
     * formal-derivation class. It also loads software parameter files and input objects, labelling
     * each input with its source event. It registers the event in a processing-events table and
     * publishes that table and the ids to ActiveEvent before restoring it into a new process view.
     */
    public void prepareForLoadProcessEvent(String uuid) {
        //Initializations
        generateProcessZip = false;
        ComboItem startup_object = null;


        //Load general info
        SimpleIngestionResult ret = this.ehand.getProcessEvent(uuid);
        String mainEventTitle = ret.getValue(1, "label");
        String projectId = ret.getValue(1, "project");
        String projectlabel = ret.getValue(1, "project_label");
        String persondays = ret.getValue(1, "persondays");

        Hashtable activeEventHash = new Hashtable();
        activeEventHash.put("ID", uuid);
        activeEventHash.put("Title", mainEventTitle);
        // Title and ProcessingTitle both carry the main event title.
        activeEventHash.put("ProcessingTitle", mainEventTitle);
        activeEventHash.put("projectID", projectId);
        activeEventHash.put("projectTitle", projectlabel);
        String other_title = ret.getValue(1, "other_title");


        //Load from database the multi-values			      		
        ComboItem[] org_items = this.rie.getMultiValItems(uuid, "", "crmdig:D3_Formal_Derivation", "crmdig:L29_has_responsible_organization");
        ComboItem org = this.incom.createMultipleComboItem(org_items);

        //persons
        ComboItem[] operator_items = this.rie.getMultiPersonValItems(uuid, "", "crmdig:D3_Formal_Derivation", "crmdig:L30_has_operator");
        ComboItem operator = this.incom.createMultipleComboItem(operator_items);

        //Load from database the software (crmdig:L2_used_as_source).		         		
        ComboItem[] software_items = this.rie.getMultiValItems(uuid, "", "crmdig:D3_Formal_Derivation", "crmdig:L2_used_as_source");
        ComboItem software = this.incom.createMultipleComboItem(software_items);

        //Load Process activity type from database  crmdig:D3_Formal_Derivation"	
        ComboItem[] type_items = this.rie.getMultiValTypeItems(uuid, "", "crmdig:D3_Formal_Derivation", "crm:P2_has_type", "");
        // Same rule as the acquisition path, except that the generic process type is removed
        // instead of the acquisition type.
        if (type_items.length > 1) {
            type_items = clearFromType(type_items, this.ehand.process_type);
            type_items = clearFromType(type_items, this.ehand.texture_type);
        }
        ComboItem final_type = this.incom.createMultipleComboItem(type_items);


        Vector SelectedSoftwareParamFilesVector = new Vector();
        SelectedSoftwareParamFilesVector = this.loadFiles(SelectedSoftwareParamFilesVector, uuid, this.ehand.param_type);

        ListModel output_objects_listmodel = null;
        Vector SelectedOutputDigitalObjectsVector = new Vector();
        ArrayList inpobjfilelist = new ArrayList();



        String startdate = loadDates(ret)[0];
        String enddate = loadDates(ret)[1];


        //check if is a process event with zip	
        DigitalObjectDetails zip_dig_obj = loadZipInfo(uuid);
        if (zip_dig_obj != null) {
            generateProcessZip = true;
        }
        //Load Output Data Objects		
        SelectedOutputDigitalObjectsVector = this.loadOutputDigObjects(uuid, true);
        if (zip_dig_obj != null) {
            SelectedOutputDigitalObjectsVector.add(zip_dig_obj);
        }
        if (SelectedOutputDigitalObjectsVector.size() > 1) {
            //take the first and check if it has parts
            DigitalObjectDetails dig_obj = (DigitalObjectDetails) SelectedOutputDigitalObjectsVector.get(0);
            String one_output_datafileID = dig_obj.getID();
            startup_object = this.loadMultiparts(one_output_datafileID);
        }

        output_objects_listmodel = this.buildOutputListModel(SelectedOutputDigitalObjectsVector);

        String software_params = "";
        String description = "";
        // Up to two notes are split as on the acquisition path, with the marker "Software
        // Parameters:" selecting the parameter note.
        Object[] notes = this.ehand.getMultiValuesProperty(uuid, "", "crmdig:D3_Formal_Derivation", "crm:P3_has_note");
        if (notes.length == 1) {
            if (notes[0].toString().indexOf("Software Parameters:") != -1) {
                software_params = (String) notes[0];
                software_params = this.clearLabeledField(software_params);
            } else {
                description = (String) notes[0];
                description = this.clearLabeledField(description);
            }

        } else if (notes.length > 1) {
            if (notes[0].toString().indexOf("Software Parameters:") != -1) {
                software_params = (String) notes[0];
                software_params = this.clearLabeledField(software_params);
                description = (String) notes[1];
                description = this.clearLabeledField(description);
            } else {
                description = (String) notes[0];
                description = this.clearLabeledField(description);
                software_params = (String) notes[1];
                software_params = this.clearLabeledField(software_params);
            }
        }

        // The intermediate-event vector and child table are passed empty; the all-events table
        // receives the main event after construction.
        Vector SelectedProcessInputDigitalObjectsVector = new Vector();
        Vector IntermediateProcessEvents = new Vector();
        Hashtable AllProcessingEventsHashtable = new Hashtable();
        Hashtable IntermediateChildEventHashtable = new Hashtable();
        //Give the inputs		
        SimpleIngestionResult ret5 = this.ehand.getInputDataObjectsOfProcessEvent(uuid);
        boolean mainevent_hasNoInput = true;
        int ret5limit = ret5.getResultsCard();
        // Each input is labelled with its source, e.g. name "scan.ply" and event label "Acq 1"
        // give "#scan.ply (of Acq 1)"; when the event label is empty, the ghost parent's label is
        // used instead.
        for (int i = 1; i <= ret5limit; i++) {
            String datafilename = "#" + ret5.getValue(i, "data_object_label");
            String datafileID = ret5.getValue(i, "data_object");
            String parentEventLabel = ret5.getValue(i, "event_label");
            String parentGhostLabel = ret5.getValue(i, "parent_of_interm_label");
            String datafile_full_label = "";
            if (!parentEventLabel.equals("")) {
                datafile_full_label = datafilename + " (of " + parentEventLabel + ")";
            } else {
                datafile_full_label = datafilename + " (of " + parentGhostLabel + ")";
            }
            SelectedProcessInputDigitalObjectsVector.add(datafileID);
            inpobjfilelist.add(new ComboItem(datafileID, datafile_full_label));
            // Becomes false as soon as one input row exists, so the flag stays true only when the
            // query returns no rows.
            if (!SelectedProcessInputDigitalObjectsVector.isEmpty()) {
                mainevent_hasNoInput = false;
            }
        }

        ListModel input_objects = new DefaultComboBoxModel(arutils.fromArrayListToComboArray(inpobjfilelist));
        //DocumentationEvent
        Vector DocumentationEventsVector = this.retrieveDocumentationEventLimited(uuid, projectId, type_items, org_items, operator_items, null, startdate, enddate);


        ProcessEvent process_event = new ProcessEvent(activeEventHash, mainEventTitle, other_title, persondays, generateProcessZip,
                output_objects_listmodel, final_type, software, software_params, org, operator, startdate, enddate, description,
                input_objects, null, mainevent_hasNoInput, SelectedOutputDigitalObjectsVector, SelectedSoftwareParamFilesVector,
                SelectedProcessInputDigitalObjectsVector, IntermediateProcessEvents, AllProcessingEventsHashtable, IntermediateChildEventHashtable,
                DocumentationEventsVector, startup_object);
        // The event is registered under its own uuid after construction and the table is then set
        // on it again, so the event can find itself in the table.
        AllProcessingEventsHashtable.put(uuid, process_event);
        process_event.setAllProcessingEventsHashtable(AllProcessingEventsHashtable);
        // Unlike the acquisition path, these statics are assigned before the view is created and
        // restored.
        ActiveEvent.AllProcessingEventsHashtable = AllProcessingEventsHashtable;
        ActiveEvent.processingID = uuid;
        ActiveEvent.eventID = uuid;
        ActiveEvent.exists = true;
        Reposit.getApplication().getMainFrame().dispose();
        this.loadProcessEvent(process_event, this.isIntermediateProcessEvent);
        ComboItem main_process_event = new ComboItem(uuid, mainEventTitle);
        Object[] only_pr_event = new Object[1];
        only_pr_event[0] = main_process_event;
        // The view's event list is replaced by just the main event.
        RepositProcessView.ProcessEventsScrollList.setListData(only_pr_event);

        RepositProcessView.SelectedOutputDigitalObjectsVector = SelectedOutputDigitalObjectsVector;
        // The view's input list is overwritten only when there are inputs; otherwise it is left as
        // the view created it.
        if (!inpobjfilelist.isEmpty()) {
            RepositProcessView.InputDigitalObjectsList.setListData(inpobjfilelist.toArray());
        }
        this.dispose();
        frhandler.closeDefaultFrame();
    }

    /**
     * Opens an acquisition view in update mode on its first tab; EXIT_ON_CLOSE makes closing that
     * view end the application. Restore errors are reported in a dialog and the view stays open.
     */
    private void loadAcqEvent(AcquisitionEvent acqevent) {
        boolean NotInTemplateMode = false;
        RepositAcqView frv = new RepositAcqView(Reposit.getApplication(), true, "update");
        Reposit.getApplication().show(frv);
        frv.setSelectedTab(0);
        frv.currentFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        try {
            frv.restoreEvent(acqevent, NotInTemplateMode);
        } catch (Exception general) {
            JOptionPane.showMessageDialog(frv.currentFrame, "Error during loading event for update!" + general.getMessage());
        }

    }

    /**
     * Same as loadAcqEvent for process views: restore errors are reported in a dialog and the
     * view stays open.
     */
    private void loadProcessEvent(ProcessEvent pr_event, boolean isIntermediateProcessEvent) {
        boolean fromDisk = false;
        boolean inTemplate = false;
        RepositProcessView frv = new RepositProcessView(Reposit.getApplication(), true,
                "update");
        Reposit.getApplication().show(frv);
        frv.setSelectedTab(0);
        frv.currentFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        try {
            frv.restoreEvent(pr_event, fromDisk, isIntermediateProcessEvent, inTemplate);

        } catch (Exception general) {
            JOptionPane.showMessageDialog(frv.currentFrame, "Error during loading event for update!" + general.getMessage());
        }
    }

    /**
     * Removes every listener from the event combo first, so switching kinds repeatedly does not
     * stack type-ahead listeners. It then resets the event combo to an empty item and attaches a
     * ComboListener for the chosen kind. If the empty kind is chosen, the combo is left with no
     * listeners at all.
     */
    private void chooseEventTypeComboActionPerformed(ActionEvent evt) {
        clearListeners(chooseEventCombo);
        String selectedtype = chooseEventTypeCombo.getSelectedItem().toString();
        ComboListener clis1 = null;
        if (selectedtype.equals("Acquisition Event")) {
            this.ProjectCombo.setEnabled(true);
            chooseEventCombo.setEditable(true);
            // Selecting an item with empty id and label clears the editor text left over from the
            // previous kind.
            ComboItem initvalue = new ComboItem("", "");
            chooseEventCombo.setSelectedItem(initvalue);
            chooseEventCombo.setName("chooseEventCombo");
            clis1 = new ComboListener(chooseEventCombo, "AcqEvent");
            chooseEventCombo.addActionListener(clis1.Type_ahead_ActionListener);
            chooseEventCombo.getEditor().getEditorComponent().addKeyListener(clis1.Type_ahead_keylistener);
        } else if (selectedtype.equals("Process Event")) {
            this.ProjectCombo.setEnabled(true);
            chooseEventCombo.setEditable(true);
            ComboItem initvalue = new ComboItem("", "");
            chooseEventCombo.setSelectedItem(initvalue);
            chooseEventCombo.setName("chooseEventCombo");
            clis1 = new ComboListener(chooseEventCombo, "ProcessEvent");
            chooseEventCombo.addActionListener(clis1.Type_ahead_ActionListener);
            chooseEventCombo.getEditor().getEditorComponent().addKeyListener(clis1.Type_ahead_keylistener);
        } else if (selectedtype.equals("Project Event")) {
            // In project mode the event combo itself lists projects, so the project filter is
            // disabled and emptied.
            this.ProjectCombo.setEnabled(false);
            ComboItem initvalue = new ComboItem("", "");
            this.ProjectCombo.setSelectedItem(initvalue);
            chooseEventCombo.setEditable(true);
            initvalue = new ComboItem("", "");
            chooseEventCombo.setSelectedItem(initvalue);
            chooseEventCombo.setName("chooseEventCombo");
            clis1 = new ComboListener(chooseEventCombo, "ProjectEvent");
            chooseEventCombo.addActionListener(clis1.Type_ahead_ActionListener);
            chooseEventCombo.getEditor().getEditorComponent().addKeyListener(clis1.Type_ahead_keylistener);
        }

    }

    /**
     * Removes all action listeners from the combo, including any not added by this class, and all
     * key listeners from its editor component, where the type-ahead key listeners were attached.
     */
    private void clearListeners(JComboBox combo) {
        ActionListener[] actionlisteners = combo.getActionListeners();
        KeyListener[] keylisteners = combo.getEditor().getEditorComponent().getKeyListeners();
        for (int i = 0; i < actionlisteners.length; i++) {
            combo.removeActionListener(actionlisteners[i]);
        }
        for (int i = 0; i < keylisteners.length; i++) {
            // Removing from the combo itself as well is harmless for listeners it never held,
            // since AWT ignores removal of an unregistered listener.
            combo.removeKeyListener(keylisteners[i]);
            combo.getEditor().getEditorComponent().removeKeyListener(keylisteners[i]);
        }
    }

    /**
     * Keeps the text after the first colon, e.g. "Software Parameters: -q 5" gives " -q 5" with the
     * leading space kept, and "Description:a: b" gives "a: b"; text without a colon is returned
     * whole, since indexOf gives -1 and substring(0) follows; null gives "".
     */
    private String clearLabeledField(String field) {
        String newfield = "";
        if (field != null) {
            newfield = field.substring(field.indexOf(":") + 1);
        }
        return newfield;
    }

    /**
     * Bound to windowClosed in initComponents but does nothing.
     */
    private void formWindowClosed(WindowEvent evt) {
    }

    /**
     * Returns the startup object, id and label from row 1, of the multipart object containing the
     * given data file, or null when the handler returns null or no rows.
     */
    private ComboItem loadMultiparts(String output_datafileID) {
        ComboItem startup_object = null;
        SimpleIngestionResult ssir2 = null;
        ssir2 = this.ehand.getPartsOfMPOByAny(output_datafileID);

        if (ssir2 != null && ssir2.getResultsCard() > 0) {
            startup_object = new ComboItem(ssir2.getValue(1, "startup_obj"), ssir2.getValue(1, "startup_obj_label"));
        }
        return startup_object;
    }

    /**
     * Returns the event's zip as a DigitalObjectDetails with a "#"-prefixed label, the zip media
     * type and the stored note, or null unless the query succeeded with at least one row; only row
     * 1 is used.
     */
    private DigitalObjectDetails loadZipInfo(String parent_id) {
        String zipFileID = "", zipFileName = "", zipNote = "";
        String[] zip_type_array = new String[1];
        zip_type_array[0] = "http://www.iana.org/assignments/media-types/application/zip";


        SimpleIngestionResult ret2 = this.ehand.getZipFileInformation(parent_id);
        DigitalObjectDetails digobj = null;
        if (ret2.Succeded() && ret2.getResultsCard() > 0) {
            zipFileID = ret2.getValue(1, "zipfile_id");
            zipFileName = "#" + ret2.getValue(1, "zip_label");
            zipNote = ret2.getValue(1, "zip_note");
            digobj = new DigitalObjectDetails(zipFileID, zipFileName, zip_type_array, "", this.dim_array, zipNote, "", "",
                    this.europeanaExported, true, false);

        }
        return digobj;
    }

    /**
     * Turns each result row into a DigitalObjectDetails with its "#"-prefixed label, types,
     * ongoing timestamp, note, licence and export flag. Process events use the process-output
     * query and acquisitions the acquisition-output query. The order of the returned Vector
     * matches the query rows.
     */
    private Vector loadOutputDigObjects(String uuid, boolean IsProcessEvent) {
        Vector SelectedOutputDigitalObjectsVector = new Vector();

        SimpleIngestionResult ret3 = null;
        String[] dataobj_types = null;
        if (IsProcessEvent) {
            ret3 = this.ehand.getOutputDigitalObjectsofProcessEvent(uuid);
        } else {
            ret3 = this.ehand.getAllOutputDigitalObjectsofAcqEvent(uuid);
        }
        String timestamp = "";
        String datafilename = null;
        String licenseID = "";
        int ret3limit = ret3.getResultsCard();
        String output_datafileID = "";
        for (int i = 1; i <= ret3limit; i++) {
            datafilename = "#" + ret3.getValue(i, "data_object_label");
            output_datafileID = ret3.getValue(i, "data_object");
            licenseID = ret3.getValue(i, "license");
            // Ghost outputs only mark the event as intermediate; their types are not queried, so
            // dataobj_types keeps the previous row's value, or null on the first row.
            if (IsProcessEvent && ehand.checkIFGhost(output_datafileID)) {
                this.isIntermediateProcessEvent = true;
            } else {
                dataobj_types = this.rie.getMultiValTypes(output_datafileID, "", "crmdig:D9_Data_Object", "crm:P2_has_type", "");
            }
            timestamp = ret3.getValue(i, "ongoing");
            // Unlike the other files in this class, each output asks the handler whether it can be
            // exported.
            boolean europeanaCanBeExported = ehand.DigObjectCanBeExportedToEuropeana(output_datafileID);
            DigitalObjectDetails digobj = new DigitalObjectDetails(output_datafileID, datafilename, dataobj_types, timestamp, this.dim_array,
                    ret3.getValue(i, "data_object_note"), "", licenseID, europeanaCanBeExported, true, false);
            SelectedOutputDigitalObjectsVector.add(digobj);
        }
        return SelectedOutputDigitalObjectsVector;
    }

    /**
     * Maps each DigitalObjectDetails to a ComboItem of its id and label, keeping vector order, for
     * the view's output list.
     */
    private ListModel buildOutputListModel(Vector SelectedOutputDigitalObjectsVector) {


        ArrayList outobjfilelist = new ArrayList();

        String datafileID = "";
        String datafilename = "";
        DigitalObjectDetails cur_obj = null;
        for (int i = 0; i < SelectedOutputDigitalObjectsVector.size(); i++) {
            cur_obj = (DigitalObjectDetails) SelectedOutputDigitalObjectsVector.get(i);
            datafileID = cur_obj.getID();
            //get datafilename
            datafilename = cur_obj.getDatafile();
            outobjfilelist.add(new ComboItem(datafileID, datafilename));
        }
        return new DefaultComboBoxModel(arutils.fromArrayListToComboArray(outobjfilelist));
    }

    /**
     * Returns {start, end} from row 1. An empty end date means an ongoing event: the start comes
     * from the ongoing column and the end stays "" without conversion. Otherwise the start comes
     * from startdate and the end is converted too. The start is always run through
     * fromXMLtoStringDate.
     */
    private String[] loadDates(SimpleIngestionResult ret) {
        String[] dates = new String[2];
        String enddate = ret.getValue(1, "enddate");
        String startdate = "";

        if (enddate.equals("")) {
            startdate = ret.getValue(1, "ongoing");
        } else {

            startdate = ret.getValue(1, "startdate");
            enddate = this.datutils.fromXMLtoStringDate(enddate);

        }

        startdate = this.datutils.fromXMLtoStringDate(startdate);
        dates[0] = startdate;
        dates[1] = enddate;
        return dates;
    }

    private Vector loadFiles(Vector vectorFiles, String parent_event_id, String datafiletypearg) {
        // The vector argument is discarded and replaced, so callers must use the return value.
        vectorFiles = new Vector();

        SimpleIngestionResult ret4 = this.ehand.getFiles(parent_event_id, datafiletypearg);
        String[] datafiletypes = new String[1];
        int ret4limit = ret4.getResultsCard();

        String setup_config_type = this.ehand.conf_type;
        String calib_type = this.ehand.calib_type;
        String param_type = this.ehand.param_type;
        String[] filetype_array = new String[1];
        filetype_array[0] = this.ehand.media_type;

        // Configuration and calibration rows are kept only when their type matches both its
        // constant and the requested type, while parameter rows are kept whenever their type is
        // the parameter type.
        for (int i = 1; i <= ret4limit; i++) {

            String datafilename = ret4.getValue(i, "label");
            String datafilelabel = "";
            String datafileID = ret4.getValue(i, "uuid");
            String datafileType = ret4.getValue(i, "type");

            datafiletypes[0] = datafileType;
            if (datafileType.equals(setup_config_type) && datafileType.equals(datafiletypearg)) {
                //extract from the full string the datafileName, it is the part after the string "setup config file"
                datafilelabel = "#" + datafilename.substring((datafilename.lastIndexOf("setup config file") + 17));
                vectorFiles.addElement(new DigitalObjectDetails(datafileID,
                        datafilelabel, filetype_array, "", this.dim_array, "", "", "",
                        this.europeanaExported, true, false));

            } else if (datafileType.equals(calib_type) && datafileType.equals(datafiletypearg)) {
                //extract from the full string the datafileName, it is the part after the string "calibration file"
                datafilelabel = "# " + datafilename.substring((datafilename.lastIndexOf("calibration file") + 17));
                vectorFiles.addElement(new DigitalObjectDetails(datafileID,
                        datafilelabel, filetype_array, "", this.dim_array, "", "", "",
                        this.europeanaExported, true, false));

            } else if (datafileType.equals(param_type)) {
                //extract from the full string the datafileName, it is the part after the string "software param file"
                datafilelabel = "#" + datafilename.substring((datafilename.lastIndexOf("software param file") + 19));
                vectorFiles.addElement(new DigitalObjectDetails(datafileID,
                        datafilelabel, filetype_array, "", this.dim_array, "", "", "",
                        this.europeanaExported, true, false));

            }
        }

        return vectorFiles;
    }

    /**
     * Reloads the event list for the chosen kind each time the popup opens; with the empty kind
     * the list is left unchanged.
     */
    private void chooseEventComboPopupMenuWillBecomeVisible(PopupMenuEvent evt) {
        String selectedtype = chooseEventTypeCombo.getSelectedItem().toString();
        if (selectedtype.equals("Acquisition Event")) {
            this.incom.loadCombo(this.chooseEventCombo, "AcqEvent");
        } else if (selectedtype.equals("Process Event")) {
            this.incom.loadCombo(this.chooseEventCombo, "ProcessEvent");

        } else if (selectedtype.equals("Project Event")) {
            this.incom.loadCombo(this.chooseEventCombo, "ProjectEvent");
        }
    }

    private void ProjectComboPopupMenuWillBecomeVisible(PopupMenuEvent evt) {
        this.incom.loadCombo(this.ProjectCombo, "ProjectEvent");
    }

    /**
     * Records the selected project's value only when it is non-null and the handler accepts it as
     * a URI; any other value, such as typed text, stores "". A null selection leaves the previous
     * id in place.
     */
    private void ProjectComboActionPerformed(ActionEvent evt) {
        Object projItem = this.ProjectCombo.getSelectedItem();
        if (projItem != null) {
            this.seletedProjectID = (projItem instanceof ComboItem) ? ((ComboItem) projItem).getValue() : "";
            if (this.seletedProjectID == null || !this.ehand.isURI(this.seletedProjectID)) {
                this.seletedProjectID = "";
            }
        }
    }
}
