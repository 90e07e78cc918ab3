/*
 * Builds and stores an acquisition (digitization) event as an RDF/XML fragment, then ingests its
 * capture events, zip file, configuration file and calibration file. createAcquisitionEvent first
 * normalizes its arguments and checks every referenced id against its expected RDF type, so a
 * rejected call writes nothing. Validated values are wrapped into property elements and joined
 * into one crmdig:D2_Digitization_Process block. The block is then either ingested as new or used
 * to update an existing event's context. Each later step runs in its own transaction, whose id is
 * kept in a field so a failure rolls back the one most recently opened.
 */
package SolnoDor;
import forth.ri.messages.RIException;
import java.io.IOException;
import java.util.UUID;

/**
 * Holds per-call state in fields (the last transaction id and whether the main event was stored),
 * so one instance is meant to serve one createAcquisitionEvent call at a time.
 */
public class SimpleIngestionHandler {

    
    /**
     * Added as an extra rdf:type of every generated event, marking it as produced by this tool.
     */
    public static String tool_sign = "http://www.ontology-host.example/resource#created_by_RepositTool";
    /**
     * Datatype attached to the start, end and ongoing date elements.
     */
    private String date_value = "http://www.w3.org/2001/XMLSchema#dateTime";
    /**
     * Datatype of the person-days dimension value.
     */
    private String int_value = "http://www.w3.org/2001/XMLSchema#integer";
    /**
     * Type and unit URIs used together to build the crm:E54_Dimension that records person-days of
     * labour.
     */
    private String labour_type = "http://www.ontology-host.example/DimensionType/labour";
    private String persondays_unit = "http://www.ontology-host.example/UnitType/persondays";
    /**
     * Added as an extra crm:E55_Type of the event only when hasTexture is true.
     */
    public String texture_type = "http://www.ontology-host.example/UnitType/texture";
    /**
     * Always the first crm:E55_Type of the event, ahead of any caller-supplied types.
     */
    public String acq_type = "http://www.ontology-host.example/EventType/acquisition_event";
    /**
     * Type URIs passed to wipeOutFile so that only a configuration or calibration file of the
     * event is removed.
     */
    public String conf_type = "http://www.ontology-host.example/InformationObjectType/configuration_data";
    public String calib_type = "http://www.ontology-host.example/InformationObjectType/calibration_data";
           
    /**
     * Reset at the start of every call and set to "mainEventIngested" only after the main event's
     * transaction commits; every result, including failures, carries it, so a caller can tell
     * whether the event itself was stored before a later step failed.
     */
    private String mainEventIngestedMsg = "";
    /**
     * Overwritten by each startTransaction call; the catch blocks roll back whatever id it holds
     * at the moment of failure.
     */
    private String transaction_id = "";

    /**
     * Escapes text placed inside element content, such as notes, titles, labels, dates and the
     * person-days value; returns null for null input.
     */
    private static String escapeXml(String text) {
        if (text == null) {
            return null;
        }
        // The ampersand is replaced first, otherwise the "&" in the entities made by later
        // replacements would be escaped again; for example "a<b & c" becomes "a&lt;b &amp; c", not
        // "a&amp;lt;b ...".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                   .replace("\"", "&quot;").replace("'", "&apos;");
    }
    
    
    /**
     * Result of checkAndCreateArgFromArray; on success arg_result holds the XML fragment to embed,
     * and on failure it holds the value shown in the error message.
     */
    private class ArgResult {
        private boolean succeded = false;
        /**
         * Read directly, not through getResult, when the error messages are built.
         */
        private final String arg_result;
        
        public ArgResult(boolean succeded, String arg_result) {
            this.succeded = succeded;
            this.arg_result = arg_result;
        }
        
        public boolean isSucceded() { return succeded; }
        public String getResult() { return arg_result; }
        
    }
        
    /* ************************ PERFORM THE INGESTION ************************* */      
    public SimpleIngestionResult createAcquisitionEvent(String acq_id, String project_id, 
            EventDetails event_details, String event_description, String other_title, 
            String[] devices, String[] other_devices, String[] software, 
            String physical_obj_id, String persondays, DigitalObjectDetails[] obj_details, 
            String setup_characteristics, DigitalObjectDetails[] config_files, 
            DigitalObjectDetails[] calibration_files, boolean hasTexture,
            boolean zipGeneration, boolean within_transaction, boolean update) {    
                
        // Must be cleared here because the field outlives the call; otherwise a failure would
        // report the previous call's success.
        mainEventIngestedMsg = ""; //init variable 
        
        /* NORMALIZE INPUT ARGUMENTS TO BE ACCEPTED AS URIs */
        project_id = normalizeID(project_id);
        // The ids, device and software arrays, setup text and event details are normalized before
        // any check, so the existence and type checks below see the same values that end up in the
        // XML.
        physical_obj_id = normalizeID(physical_obj_id);
        devices = normalizeStringArgArray(devices);
        software = normalizeStringArgArray(software);
        setup_characteristics = normalizeArg(setup_characteristics);
        event_details = normalizeEventDetails(event_details);
        
        // A missing id is generated, e.g. "uuid:" followed by a random UUID string, giving a fresh
        // id for a new event.
        if (acq_id == null || acq_id.equals("")) {            
            acq_id = "uuid:" + UUID.randomUUID().toString();         
        }   
                 
        // Each *_str variable below starts empty, so a property that is left out adds only a blank
        // line to the final XML.
        String strContent="";
        
        acq_id = acq_id.trim();        
        String eventlabel = "";
        String types_str = "";
        String texture_as_type = "";
        String orgs_str = "";
        String operators_str = "";
        String where_str = "";
        String device_str = "";
        String other_device_str = "";
        String software_str = "";
        // Dates are normalized here, but the XML at 229 and 232 escapes the raw event_details
        // values; the normalized ones only decide which date elements are written.
        String startdate = normalizeArg(event_details.start_date);
        String enddate = normalizeArg(event_details.end_date);
        String other_title_str = "";
        String resultstring = "";
        String persondays_dimstring = "";
        
        
        //check if another object exists with this id
        if ((!update) && checkIfExistsID(acq_id)) {
            // The existence check applies only to new events; an update must refer to an id that
            // already exists.
            System.out.println("Id=" + acq_id + " Already Exists On RI");
            return new SimpleIngestionResult(mainEventIngestedMsg, false, "Id=" + acq_id + " Already Exists On RI");
        }
        //check component types
        if (!isURI(acq_id)) {
            // Checks run in a fixed order: id syntax, project, physical object, types,
            // organizations, operators, devices, other devices, software and locations. The first
            // failure returns with a message naming the offending value, before any transaction is
            // opened.
            return new SimpleIngestionResult(mainEventIngestedMsg, false, "Invalid URI:" + acq_id + " for acquisition event)");
        }
        // The project must already exist as a crm:E7_Activity and the digitized object as a
        // crm:E22_Man-Made_Object.
        if (!(checkRDFType(project_id,"crm:E7_Activity"))) {
            return new SimpleIngestionResult(mainEventIngestedMsg, false, "ProjectEvent Id:" + project_id + " is not an existing crm:E7_Activity" + " for AcquisitionEvent:" + acq_id);
        }
        if (!(checkRDFType(physical_obj_id,"crm:E22_Man-Made_Object"))) {
            return new SimpleIngestionResult(mainEventIngestedMsg, false, "Object Id:" + physical_obj_id + " is not an existing crm:E22_Man-Made_Object");
        }
        // For each array, checkAndCreateArgFromArray both validates every element against the
        // class and builds the XML that is embedded on success.
        ArgResult ares = checkAndCreateArgFromArray(event_details.type,"crm:E55_Type");
        if (!ares.isSucceded()) {
            return new SimpleIngestionResult(mainEventIngestedMsg, false, "type:" + ares.arg_result + "..is not an existing crm:E55_Type");
        } 
        // An empty array gives an empty string here, whatever fragment the helper returned.
        if (event_details.type.length==0) {
            types_str = "";
        } else
            types_str = ares.getResult();

        ares = checkAndCreateArgFromArray(event_details.org_id,"crm:E40_Legal_Body");
        if (!ares.isSucceded()) {
            return new SimpleIngestionResult(mainEventIngestedMsg, false, "org:" + ares.arg_result + "..is not an existing crm:E40_Legal_Body");
        }
        if (event_details.org_id.length==0) {
            orgs_str = "";
        } else
            orgs_str = ares.getResult();

        ares = checkAndCreateArgFromArray(event_details.operator_id,"crm:E21_Person");
        if (!ares.isSucceded()) {
            return new SimpleIngestionResult(mainEventIngestedMsg,false, "operator:" + ares.arg_result + "..is not an existing crm:E21_Person");
        } 
        if (event_details.operator_id.length==0) {
            operators_str = "";
        } else
            operators_str = ares.getResult();

        ares = checkAndCreateArgFromArray(devices,"crmdig:D8_Digital_Device");
        if (!ares.isSucceded()) {
            return new SimpleIngestionResult(mainEventIngestedMsg,false, "device:" + ares.arg_result + "..is not an existing crmdig:D8_Digital_Device");
        }       
        if (devices.length==0) {
            device_str = "";
        } else
            device_str = ares.getResult();

        // Unlike devices, a failed check of other devices (or of software at 151) is ignored when
        // arg_result is null or empty, and the property is then left out.
        ares = checkAndCreateArgFromArray(other_devices,"crmdig:D8_Digital_Device");
        if (!ares.isSucceded()) {
            // A non-empty arg_result names an element that failed the type check and aborts the
            // call.
            if (ares.arg_result!=null && !ares.arg_result.equals("")) {
                return new SimpleIngestionResult(mainEventIngestedMsg, false,"other device:" + ares.arg_result + "..is not an existing crmdig:D8_Digital_Device");
            }
        } else {
            if (other_devices.length==0) {
                other_device_str = "";
            } else
                other_device_str = ares.getResult();
        }

        ares = checkAndCreateArgFromArray(software,"crmdig:D14_Software");
        if (!ares.isSucceded()) {
            if (ares.arg_result!=null && !ares.arg_result.equals("")) {
                return new SimpleIngestionResult(mainEventIngestedMsg, false,"software:" + ares.arg_result + "..is not an existing crmdig:D14_Software");
            }
        } else {
            if (software.length==0) {
                software_str = "";
            } else 
                software_str = ares.getResult();
        }

        //check places
        for (int i = 0; i < event_details.location_id.length; i++) {
            // Each location is tried as a crm:E53_Place first, then as a crm:D23_Room; an id that
            // is neither aborts the call. Trimming before each append removes the previous "\r\n",
            // so entries are joined as "...</crm:E53_Place><crm:D23_Room ...> \r\n".
            if (checkRDFType(event_details.location_id[i], "crm:E53_Place")) {
                where_str = where_str.trim() + "<crm:E53_Place rdf:about=\"" + event_details.location_id[i] + "\">" + "</crm:E53_Place> " + "\r\n";
            } else if (checkRDFType(event_details.location_id[i], "crm:D23_Room")) {
                where_str = where_str.trim() + "<crm:D23_Room rdf:about=\"" + event_details.location_id[i] + "\">" + "</crm:D23_Room> " + "\r\n";
            } else {
                return new SimpleIngestionResult(mainEventIngestedMsg, false, "Location Id:" + event_details.location_id[i] + " is not neither an existing  E53_Place nor a  D23_Room");
            }                       
        }
        
        // P7_took_place_at is always written, even when location_id is empty.
        where_str = "<crm:P7_took_place_at>\r\n" + where_str + "</crm:P7_took_place_at>" + "\r\n";
        // The setup text, description and other title are escaped, because they are placed as
        // element text.
        if (!setup_characteristics.equals("")) {
            setup_characteristics = "<crm:P3_has_note>Setup Charasteristics:" + escapeXml(setup_characteristics) + "</crm:P3_has_note>"; 
        }
        if (!event_description.equals("")) {
            event_description = "<crm:P3_has_note>Description:" + escapeXml(event_description) + "</crm:P3_has_note>";
        }
        // The title "Untitled" counts as no title, so no L53 element is written for it.
        if (!other_title.equals("") && !other_title.equals("Untitled")) {
            other_title_str = "<crmdig:L53_is_not_uniquely_identified_by>\r\n" + escapeXml(other_title) +  "\r\n" + "</crmdig:L53_is_not_uniquely_identified_by>" + "\r\n";
        }        
        if (!orgs_str.equals("")) {
            orgs_str = "<crmdig:L29_has_responsible_organization>" + orgs_str + "\r\n" + "</crmdig:L29_has_responsible_organization>" + "\r\n";
        } 
        if (!operators_str.equals("")) {
            operators_str = "<crmdig:L30_has_operator>\r\n" + operators_str + "</crmdig:L30_has_operator>" + "\r\n";
        }      
        if (!device_str.equals("")) {
            device_str = "<crmdig:L12_happened_on_device>" + device_str + "\r\n" + "</crmdig:L12_happened_on_device>";
        }
        if (!other_device_str.equals("")) {
            other_device_str = "<crm:P16_used_specific_object>" + other_device_str + "\r\n" + "</crm:P16_used_specific_object>";
        }          
        if (!software_str.equals("")) {
            software_str = "<crmdig:L23_used_software_or_firmware>\r\n<!-- program -->" + software_str + "\r\n" + "</crmdig:L23_used_software_or_firmware>" + "\r\n";
        }
        // A non-empty persondays value becomes one dimension of type labour_type and unit
        // persondays_unit, e.g. "12" gives a P90_has_value of 12 typed as an integer.
        if (!persondays.equals("")) {
           persondays_dimstring = "<crm:P43_has_dimension>\r\n<crm:E54_Dimension>\r\n<crm:P2_has_type>\r\n<crm:E55_Type rdf:about=\"" +
                                     this.labour_type + "\"" + "/>" + "\r\n" + "</crm:P2_has_type>" + "\r\n " +
                                     "<crm:P91_has_unit>" + "<crm:E58_Measurement_Unit" + " rdf:about=\"" + this.persondays_unit + "\"" + "/>" + "</crm:P91_has_unit>" + "\r\n" +
                                     "<crm:P90_has_value" + " rdf:datatype=\"" + int_value + "\"" + ">" + escapeXml(persondays) + "</crm:P90_has_value>" + "\r\n" +
                                     "</crm:E54_Dimension> " + "\r\n" + "</crm:P43_has_dimension>";                                                            
        }
                
        // With hasTexture the texture type is appended after the caller's types inside the same
        // P2_has_type.
        if (hasTexture) {
            texture_as_type = "<crm:E55_Type rdf:about=\"" + texture_type + "\"" + "/>";
        }
        else {
            types_str.replaceAll(texture_as_type, "");
            texture_as_type = "";
            types_str.trim();
        }
        
        // Precondition: location_id and event_details.type need at least one element, because
        // index 0 of each is read to fetch the preferred labels (row 1, "label") used in the
        // event's label.
        SimpleIngestionResult retlabel2 = getPrefLabel(event_details.location_id[0]);
        String locationlabel = retlabel2.getValue(1,"label");
        SimpleIngestionResult retlabel = getPrefLabel(physical_obj_id);
        String phobjectlabel = retlabel.getValue(1,"label");  
        SimpleIngestionResult retlabel3 = getPrefLabelOfType(event_details.type[0]);
        String acqtypelabel = retlabel3.getValue(1, "label");
          
        // The label is built from the bare start date, so it must be made before startdate is
        // replaced with its XML element below.
        eventlabel = createAckEventLabel(startdate, acqtypelabel, other_title, phobjectlabel, locationlabel);        
                
        // A start date without an end date means an ongoing event (L61_was_ongoing_at). Otherwise
        // L31 and L32 are written for whichever dates are present; for example, with only an end
        // date, only L32 is written.
        if (!(startdate.equals("")) && enddate.equals("")) {
            startdate = "<crmdig:L61_was_ongoing_at rdf:datatype=\"" + date_value + "\">" + "\r\n" + escapeXml(startdate) + "</crmdig:L61_was_ongoing_at>" + "\r\n";
        } else {       
            if (!startdate.equals("")) {
                startdate = "<crmdig:L31_has_starting_date-time rdf:datatype=\"" + date_value + "\"" + ">" + "\r\n" + escapeXml(event_details.start_date) + "</crmdig:L31_has_starting_date-time>";
            }        
            if (!enddate.equals("")) {                       
                enddate = "<crmdig:L32_has_ending_date-time rdf:datatype=\"" + date_value + "\"" + ">" + "\r\n" + escapeXml(event_details.end_date) + "</crmdig:L32_has_ending_date-time>" + "\r\n";
            }
        }

        // Every fragment, empty or not, is joined in a fixed order: types, project link,
        // organizations, operators, dimension, dates, places, devices, software, the digitized
        // object, notes and other title.
        strContent="<!-- Acquisition Event -->\r\n" +
                  "<crmdig:D2_Digitization_Process rdf:about=\"" + acq_id + "\">" + "\r\n" +
                  "<rdf:type rdf:resource=\"" + tool_sign + "\"/>" + "\r\n" +
                  "<crmdig:L4_has_preferred_label>" + escapeXml(eventlabel) + "</crmdig:L4_has_preferred_label>" + "\r\n" +
                  "<crm:P2_has_type>" + "\r\n" + "<crm:E55_Type rdf:about=\"" + acq_type + "\"" + "/>" + "\r\n" +            
                   types_str + "\r\n" + texture_as_type + "\r\n" + "</crm:P2_has_type>" + "\r\n" +
                  "<!-- CORRELATION with the Project Event -->" + "\r\n" +
                  "<crm:P9i_forms_part_of>" + "\r\n" +
                  "<crm:E7_Activity rdf:about=\"" + project_id + "\"" + "/>" + "\r\n" +
                  "</crm:P9i_forms_part_of>" + "\r\n" +
                   orgs_str + "\r\n" +
                  "<!-- WHO -->" + "\r\n" +
                   operators_str + "\r\n" +
                   persondays_dimstring + "\r\n"+
                  "<!-- WHEN -->" + "\r\n" +
                  startdate + "\r\n" +
                  enddate + "\r\n" +
                  "<!-- WHERE -->" + "\r\n" +
                  where_str + "\r\n" +
                  device_str + "\r\n" + other_device_str + "\r\n" + software_str + "\r\n" +
                  "<crmdig:L1_digitized>" + "\r\n" + "<crm:E22_Man-Made_Object rdf:about=\"" + physical_obj_id + "\"" + "/>" + "\r\n" + "</crmdig:L1_digitized>" + "\r\n" +
                  setup_characteristics + "\r\n" +
                  event_description + "\r\n" + other_title_str + "\r\n" +
                  "</crmdig:D2_Digitization_Process>" + "\r\n";  
                        
                        
        try {
            
            // A new event is stored with processIngestion. An update replaces the content of the
            // event's existing context instead.
            if (!update){
            
                // The main event is committed on its own before any capture event, zip or file is
                // made, so a later failure still leaves the event stored and the returned result
                // says so through mainEventIngestedMsg.
                transaction_id = startTransaction(within_transaction);
                                
                // store acq event to the RI
                processIngestion(strContent);
                commitAndCloseTransaction(transaction_id);
                mainEventIngestedMsg = "mainEventIngested";
                
                System.out.println("****************************** " + "mainEventIngested" + " ********************************" );
                // The success result is a one-row result set whose 'id' binding is the acquisition
                // event's URI.
                resultstring = "<results>" +
                               "<result>" + "<binding name='id'>" + "<uri>" + acq_id + "</uri>" + "</binding>" + "</result>" +
                               "</results>";    
                
                
                // Without zip generation, every digital object gets its own capture event in its
                // own transaction. With it, all objects go into one zip file, and nothing is made
                // when obj_details is empty.
                if (!zipGeneration) { 
                    int startup = -1;
                    for (int j=0; j<obj_details.length; j++) {                            
                        // The object flagged as the start of a multi-part set is skipped here and
                        // handled after all the others; if several are flagged, the last index
                        // wins.
                        if (obj_details[j].isStartupOfMultiPart()) {
                            startup = j;
                            continue;                                
                        }                                                        
                        //generate capture event
                        System.out.println("#################### NOW I CREATE CAPTURE EVENT (s) #####################" + obj_details.length);
                        transaction_id = startTransaction(within_transaction);
                        generateCaptureEvent("",acq_id, physical_obj_id, obj_details[j], update); // we always create a capture event                           
                        commitAndCloseTransaction(transaction_id);  
                    }
                    if (startup!=-1) {
                        transaction_id = startTransaction(within_transaction);
                        generateCaptureEvent("",acq_id, physical_obj_id, obj_details[startup], update); // we always create a capture event
                        commitAndCloseTransaction(transaction_id);    
                    }
                } else if (obj_details.length != 0) { 
                        // The third argument of generateZipFile is false on both the create and
                        // update paths.
                        transaction_id = startTransaction(within_transaction);                         
                        generateZipFile(obj_details, acq_id, false); // generate zip file
                        commitAndCloseTransaction(transaction_id);                             
                }
                                               
                // On creation only the first configuration file and the first calibration file are
                // ingested; any further entries are not read.
                if (config_files !=null && config_files.length>0 ) {
                    transaction_id = startTransaction(within_transaction);                         
                    generateSetUpConfigFile("",config_files[0].datafile,acq_id); // generate Config file                                                                
                    commitAndCloseTransaction(transaction_id);
                }                    
            
                if (calibration_files !=null && calibration_files.length>0 ) {
                    transaction_id = startTransaction(within_transaction);                         
                    generateCalibrationFile("", calibration_files[0].datafile,acq_id);  // generate Calibration file                                                                
                    commitAndCloseTransaction(transaction_id);
                }    
           
               // Returned only after every transaction of the create path has committed.
               return new SimpleIngestionResult(resultstring,true,"OK");
               
            }
            else {
                
                // An update needs the context that holds the event for this project; an empty
                // context id ends the call before anything is written.
                String context_uuid = getAcquisitionEventContext(acq_id, project_id);
                if (context_uuid.equals("")) {
                    return new SimpleIngestionResult(resultstring, false, "Update Acquisition Event failed: cannot find context for " + acq_id
                                                                              + "\nPossible reason: not created by Reposit.");
                }
                
                transaction_id = startTransaction(within_transaction);                         
                // The rebuilt XML replaces the event's content within that context, so properties
                // left out of this call are not kept.
                processUpdateIngestion(context_uuid, strContent, false);
                commitAndCloseTransaction(transaction_id);
                    
                // From here on, a failure still reports that the main event's update was stored.
                mainEventIngestedMsg = "mainEventIngested";
                System.out.println("****************************** " + "mainEventIngested" + " ********************************" );
                                                
                //check if new Zip collection file should be created or existing should be used
                if (getActiveDigitalObjectsCardinality(obj_details) > 1 ) {
                    // When getActiveDigitalObjectsCardinality returns more than one, any existing
                    // zip file is removed first, whether or not a new one is made below.
                    wipeOutZipFile(acq_id, within_transaction); // delete zip file if existing 
                }
                
                if (zipGeneration && checkIFNewSelectedDigitalObjects(obj_details) ) {// a new zip file is desired
                                                                                
                    //Generate new zip file for all marked digital objects of the acquisition event
                    transaction_id = startTransaction(within_transaction);                         
                    // A new zip is made only when zipGeneration is set and
                    // checkIFNewSelectedDigitalObjects reports newly selected objects. The objects
                    // are then marked for deletion, so the wipe at 389 can remove them.
                    generateZipFile(obj_details,acq_id, false);
                    commitAndCloseTransaction(transaction_id);                
               
                    //mark the digital objects as to be deleted
                    setToBeDeletedDigObjects(obj_details);  
                    
               } 
               else { //normal case
                   //generate capture event FOR EACH selected digital object
                    int startup = -1;
                    // Objects not yet in the repository get a new capture event, while existing
                    // ones have their capture event rewritten. In both cases the multi-part
                    // startup object goes last, as on creation.
                    for (int j=0; j< obj_details.length; j++) {                            
                        if (obj_details[j].isStartupOfMultiPart()) {
                            startup = j;
                            continue;                                
                        }    
                        if (!obj_details[j].isRILocated()) { // not an existing file                          
                            System.out.println("#################### NOW I CREATE (again) CAPTURE EVENT (s) #####################" + obj_details[j].datafile);
                            transaction_id = startTransaction(within_transaction);
                            generateCaptureEvent("",acq_id, physical_obj_id, obj_details[j], false);                          
                            commitAndCloseTransaction(transaction_id); 
                        } else { //update the existing capture event
                         
                            // The existing capture event's id is read as the "capture_id" of row 1
                            // of the lookup for this digital object and passed with update=true.
                            SimpleIngestionResult ret = getOutputDigitalObjectofAcqEvent(obj_details[j].obj_id);                            
                            String existing_capture_id = ret.getValue(1,"capture_id");                            
                            transaction_id = startTransaction(within_transaction);
                            generateCaptureEvent(existing_capture_id, acq_id, physical_obj_id, obj_details[j], true);                             
                            commitAndCloseTransaction(transaction_id);                              
                         }
                    }
                    if (startup!=-1) {
                        if (!obj_details[startup].isRILocated()) { // not an existing file                          
                            System.out.println("#################### NOW I CREATE (again) CAPTURE EVENT (s) #####################" + obj_details[startup].datafile);
                            transaction_id = startTransaction(within_transaction);
                            generateCaptureEvent("",acq_id, physical_obj_id, obj_details[startup], false);                          
                            commitAndCloseTransaction(transaction_id); 
                        } else { //update the existing capture event
                            SimpleIngestionResult ret = getOutputDigitalObjectofAcqEvent(obj_details[startup].obj_id);                            
                            String existing_capture_id = ret.getValue(1,"capture_id");                            
                            transaction_id = startTransaction(within_transaction);
                            generateCaptureEvent(existing_capture_id, acq_id, physical_obj_id, obj_details[startup], true);                             
                            commitAndCloseTransaction(transaction_id);                              
                        }    
                    }
               }
                
                //perform deletion of acq digital objects
                transaction_id = startTransaction(within_transaction);                
                // Runs on every update, after the zip and capture steps, so objects marked for
                // deletion in either branch are removed together.
                wipeOutAcqDigObjects(acq_id, obj_details);  
                commitAndCloseTransaction(transaction_id);                     
                                
                //generate new config file or delete existed config file
                if (config_files !=null && config_files.length>0 ) {
                               
                    for (int i=0; i<config_files.length; i++) {
                        // Each configuration file is handled by its two flags: new and kept means
                        // create it, stored and marked for deletion means remove it. Stored and
                        // kept files, and new ones marked for deletion, are left alone.
                        if (!config_files[i].isRILocated() && !config_files[i].isToBeDeleted()) {                              
                            transaction_id = startTransaction(within_transaction);                         
                            generateSetUpConfigFile("",config_files[i].datafile,acq_id); // generate Config file                                                                
                            // The update path commits through the overload that also takes
                            // within_transaction, while the create path uses the one-argument
                            // form.
                            commitAndCloseTransaction(transaction_id,within_transaction);
                        }
                        else if (config_files[i].isRILocated() && config_files[i].isToBeDeleted()) {
                            transaction_id = startTransaction(within_transaction);                         
                            // conf_type limits the removal to a configuration file of this event.
                            wipeOutFile(config_files[i].getID(), conf_type, acq_id); // delete Config file                                                              
                            commitAndCloseTransaction(transaction_id,within_transaction);  
                        }
                    }
                }     
                
                //generate new calibration file or delete existed calibration file
                if (calibration_files !=null && calibration_files.length>0 ) {
                               
                    for (int i=0; i<calibration_files.length; i++) {
                        // Calibration files follow the same flag rules as configuration files,
                        // with calib_type given to wipeOutFile.
                        if (!calibration_files[i].isRILocated() && !calibration_files[i].isToBeDeleted()) {                              
                            transaction_id = startTransaction(within_transaction);                         
                            generateCalibrationFile("",calibration_files[i].datafile,acq_id); // generate Calibration file            
                            commitAndCloseTransaction(transaction_id,within_transaction); 
                        }                        
                        else if (calibration_files[i].isRILocated() && calibration_files[i].isToBeDeleted()) {
                            transaction_id = startTransaction(within_transaction);                         
                            wipeOutFile(calibration_files[i].getID(), calib_type, acq_id); // delete Calibration file                                                                
                            commitAndCloseTransaction(transaction_id,within_transaction);  
                        }
                    }
                }     
                                          
               // The update path ends with "UpdateOK" and an empty resultstring, since it is only
               // filled on the create path.
               return new SimpleIngestionResult(resultstring,true,"UpdateOK");                                       
            }// else update
                                 
           
            } catch (RIException e) {
                // Both the repository and I/O failures are logged, roll back the transaction whose
                // id is stored last, and return a failed result that still carries
                // mainEventIngestedMsg.
                System.out.println("\n RI transaction failed. Code :  "+e.getRIError()+"  Message: "+e.getMessage()+"\n"+"Method:" + "createAcquisitionEvent");
                // Only the transaction opened most recently is rolled back; steps already
                // committed, such as the main event, stay stored.
                rollbackTransaction(transaction_id, within_transaction);
                return new SimpleIngestionResult(mainEventIngestedMsg, false, "\n RI transaction failed. Code :  "+e.getRIError()+"  Message: "+e.getMessage()+"\n"+"Method:" + "createAcquisitionEvent");                 
            }
            catch(IOException ex2){
                // An IOException is handled like an RIException, except that no error code is
                // available to report.
                System.out.println("\n RI transaction failed. Message: "+ex2.getMessage()+"\n"+"Method:" + "createAcquisitionEvent");
                rollbackTransaction(transaction_id, within_transaction);
                return new SimpleIngestionResult(mainEventIngestedMsg, false, "\n RI transaction failed. Message :"+ex2.getMessage() + "\n"+"Method:" + "createAcquisitionEvent");                                                                                                
            }                                            
    }
    
}
