package UserSelections;

import SolnoDor.DigitalObjectDetails;
import SolnoDor.EventDetails;

import javax.swing.DefaultComboBoxModel;

/**
 * One documentation event attached to an acquisition or process event; each constructor
 * argument is kept as given in the public field of the same name.
 */
public class DocumentationEvent {

    public String doc_id;
    public EventDetails doc_event_details;
    /** Details of the documentation files. */
    public DigitalObjectDetails[] doc_files_details;
    public String title;
    public String project_id;
    /** id of the parent (acquisition or process) event. */
    public String acq_id;
    public String[] types;
    public String[] orgs;
    public String[] operators;
    /** null for a process parent. */
    public String[] devices;
    public String description;
    /** ComboItems (id, label) of the documentation files. */
    public DefaultComboBoxModel docfiles;
    /** true when the documentation event was read from (so already exists in) the repository. */
    public boolean exists;

    public DocumentationEvent(String doc_id, EventDetails doc_event_details, DigitalObjectDetails[] doc_files_details,
            String title, String project_id, String acq_id, String[] types, String[] orgs, String[] operators,
            String[] devices, String description, DefaultComboBoxModel docfiles, boolean exists) {
        this.doc_id = doc_id;
        this.doc_event_details = doc_event_details;
        this.doc_files_details = doc_files_details;
        this.title = title;
        this.project_id = project_id;
        this.acq_id = acq_id;
        this.types = types;
        this.orgs = orgs;
        this.operators = operators;
        this.devices = devices;
        this.description = description;
        this.docfiles = docfiles;
        this.exists = exists;
    }
}
