package UserSelections;

import Combos.ComboItem;

import SolnoDor.DigitalObjectDetails;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ListModel;

/**
 * Everything a process view needs to restore one process event; each constructor argument is
 * kept as given in the public field of the same name.
 */
public class ProcessEvent {

    /** Event header: keys "ID", "Title", "ProcessingTitle", "projectID", "projectTitle". */
    public Hashtable activeEventHash;
    public String mainEventTitle;
    public String other_title;
    public String persondays;
    /** true when the event has a zip file. */
    public boolean generateProcessZip;
    /** ComboItems (id, label) of the output data objects. */
    public ListModel output_objects_listmodel;
    /** Packed (multiple) ComboItems, ids joined with "@" and labels with ";". */
    public ComboItem final_type;
    public ComboItem software;
    public String software_params;
    public ComboItem org;
    public ComboItem operator;
    public String startdate;
    public String enddate;
    public String description;
    /** ComboItems (id, labelled with the source event) of the input data objects. */
    public ListModel input_objects;
    /** Details of the input data objects; updateEvent passes null. */
    public DigitalObjectDetails[] input_dig_obj_details;
    /** true when the event has no input data objects. */
    public boolean mainevent_hasNoInput;
    /** DigitalObjectDetails of the outputs (and the zip, if any). */
    public Vector SelectedOutputDigitalObjectsVector;
    /** DigitalObjectDetails of the software parameter files. */
    public Vector SelectedSoftwareParamFilesVector;
    /** ids of the input data objects. */
    public Vector SelectedProcessInputDigitalObjectsVector;
    public Vector IntermediateProcessEvents;
    /** Process events keyed by uuid (values are ProcessEvent). */
    public Hashtable AllProcessingEventsHashtable;
    public Hashtable IntermediateChildEventHashtable;
    /** DocumentationEvents of this event. */
    public Vector DocumentationEventsVector;
    /** Startup object of a multipart output, or null. */
    public ComboItem startup_object;

    public ProcessEvent(Hashtable activeEventHash, String mainEventTitle, String other_title, String persondays,
            boolean generateProcessZip, ListModel output_objects_listmodel, ComboItem final_type, ComboItem software,
            String software_params, ComboItem org, ComboItem operator, String startdate, String enddate,
            String description, ListModel input_objects, DigitalObjectDetails[] input_dig_obj_details,
            boolean mainevent_hasNoInput, Vector SelectedOutputDigitalObjectsVector,
            Vector SelectedSoftwareParamFilesVector, Vector SelectedProcessInputDigitalObjectsVector,
            Vector IntermediateProcessEvents, Hashtable AllProcessingEventsHashtable,
            Hashtable IntermediateChildEventHashtable, Vector DocumentationEventsVector, ComboItem startup_object) {
        this.activeEventHash = activeEventHash;
        this.mainEventTitle = mainEventTitle;
        this.other_title = other_title;
        this.persondays = persondays;
        this.generateProcessZip = generateProcessZip;
        this.output_objects_listmodel = output_objects_listmodel;
        this.final_type = final_type;
        this.software = software;
        this.software_params = software_params;
        this.org = org;
        this.operator = operator;
        this.startdate = startdate;
        this.enddate = enddate;
        this.description = description;
        this.input_objects = input_objects;
        this.input_dig_obj_details = input_dig_obj_details;
        this.mainevent_hasNoInput = mainevent_hasNoInput;
        this.SelectedOutputDigitalObjectsVector = SelectedOutputDigitalObjectsVector;
        this.SelectedSoftwareParamFilesVector = SelectedSoftwareParamFilesVector;
        this.SelectedProcessInputDigitalObjectsVector = SelectedProcessInputDigitalObjectsVector;
        this.IntermediateProcessEvents = IntermediateProcessEvents;
        this.AllProcessingEventsHashtable = AllProcessingEventsHashtable;
        this.IntermediateChildEventHashtable = IntermediateChildEventHashtable;
        this.DocumentationEventsVector = DocumentationEventsVector;
        this.startup_object = startup_object;
    }

    public void setAllProcessingEventsHashtable(Hashtable AllProcessingEventsHashtable) {
        this.AllProcessingEventsHashtable = AllProcessingEventsHashtable;
    }
}
