package UserSelections;

import Combos.ComboItem;

import SolnoDor.DigitalObjectDetails;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ListModel;

/**
 * Everything an acquisition view needs to restore one acquisition event; each constructor
 * argument is kept as given in the public field of the same name.
 */
public class AcquisitionEvent {

    /** Event header: keys "ID", "Title", "projectID", "projectTitle". */
    public Hashtable activeEventHash;
    public String currentEventTitle;
    public String other_title;
    public boolean hasTexture;
    /** true when the event has a zip file. */
    public boolean generateAcqZip;
    /** ComboItems (id, label) of the output data objects. */
    public ListModel output_objects_listmodel;
    public DigitalObjectDetails[] dig_obj_details;
    /** Packed (multiple) ComboItems, ids joined with "@" and labels with ";". */
    public ComboItem final_type;
    public ComboItem org;
    public ComboItem operator;
    public String startdate;
    public String enddate;
    public String description;
    public ComboItem location;
    /** The digitized physical object. */
    public ComboItem manmadeobject;
    public String persondays;
    public ComboItem device;
    public ComboItem software;
    public String setup_chars;
    public ComboItem other_device;
    /** DigitalObjectDetails of the outputs (and the zip, if any). */
    public Vector SelectedOutputDigitalObjectsVector;
    /** DigitalObjectDetails of the setup configuration files. */
    public Vector SelectedSetupConfFilesVector;
    /** DigitalObjectDetails of the calibration files. */
    public Vector SelectedCalibrationFilesVector;
    /** DocumentationEvents of this event. */
    public Vector DocumentationEventsVector;
    /** Startup object of a multipart output, or null. */
    public ComboItem startup_object;

    public AcquisitionEvent(Hashtable activeEventHash, String currentEventTitle, String other_title, boolean hasTexture,
            boolean generateAcqZip, ListModel output_objects_listmodel, DigitalObjectDetails[] dig_obj_details,
            ComboItem final_type, ComboItem org, ComboItem operator, String startdate, String enddate, String description,
            ComboItem location, ComboItem manmadeobject, String persondays, ComboItem device, ComboItem software,
            String setup_chars, ComboItem other_device, Vector SelectedOutputDigitalObjectsVector,
            Vector SelectedSetupConfFilesVector, Vector SelectedCalibrationFilesVector, Vector DocumentationEventsVector,
            ComboItem startup_object) {
        this.activeEventHash = activeEventHash;
        this.currentEventTitle = currentEventTitle;
        this.other_title = other_title;
        this.hasTexture = hasTexture;
        this.generateAcqZip = generateAcqZip;
        this.output_objects_listmodel = output_objects_listmodel;
        this.dig_obj_details = dig_obj_details;
        this.final_type = final_type;
        this.org = org;
        this.operator = operator;
        this.startdate = startdate;
        this.enddate = enddate;
        this.description = description;
        this.location = location;
        this.manmadeobject = manmadeobject;
        this.persondays = persondays;
        this.device = device;
        this.software = software;
        this.setup_chars = setup_chars;
        this.other_device = other_device;
        this.SelectedOutputDigitalObjectsVector = SelectedOutputDigitalObjectsVector;
        this.SelectedSetupConfFilesVector = SelectedSetupConfFilesVector;
        this.SelectedCalibrationFilesVector = SelectedCalibrationFilesVector;
        this.DocumentationEventsVector = DocumentationEventsVector;
        this.startup_object = startup_object;
    }
}
