package SolnoDor;
import forth.ri.messages.RIException;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.UUID;

/**
 * SimpleIngestionHandler handles the ingestion of incoming data into an RDF repository
 * and queries on it.
 */
public class SimpleIngestionHandler {

    static String fs = "\\";
    public static String tool_sign = "http://www.vocab-host.example/resource#created_by_RepositTool";
    private String date_value = "http://www.w3.org/2001/XMLSchema#dateTime";
    private String relative_measurement_type = "http://www.vocab-host.example/DimensionType/relative_measurement";
    private String relsize_unit = "http://www.vocab-host.example/UnitType/relative-size";
    private String literal_value = "http://www.w3.org/2001/XMLSchema#literal";
    public String media_type = "http://www.iana.org/assignments/media-types/text/plain";
    public String capture_type = "http://www.vocab-host.example/EventType/capture";
    public String conf_type = "http://www.vocab-host.example/InformationObjectType/configuration_data";
    public String param_type = "http://www.vocab-host.example/InformationObjectType/parameters";
    private String physical_obj_types = "http://www.vocab-host.example/PhysicalObjectTypes";
    private String transaction_id = "";

    private void generateSetUpConfigFile(String id, String filename, String acq_id) throws RIException, IOException {
        filename = normalizeArg(filename);
        acq_id = normalizeID(acq_id);

        String label = filename.substring(filename.lastIndexOf(fs) + 1);
        if (id == null || id.equals("")) {
            id = "uuid:" + UUID.randomUUID().toString();
        }
        String strContent = "";
        String filelabel = createFileLabel(" setup config file ", label);
        strContent = "<crmdig:D9_Data_Object rdf:about=\"" + id + "\">"
                + "\r\n"
                + "<rdf:type rdf:resource=\"" + tool_sign + "\"/>"
                + "\r\n"
                + "<crmdig:L4_has_preferred_label>" + filelabel + "</crmdig:L4_has_preferred_label>"
                + "\r\n"
                + "<crm:P2_has_type> <crm:E55_Type rdf:about=\"" + conf_type + "\"" + "/>"
                + "\r\n"
                + "<crm:E55_Type rdf:about=\"" + media_type + "\"" + "/>"
                + "\r\n"
                + "</crm:P2_has_type>"
                + "\r\n"
                + "<crmdig:L10i_was_input_of>"
                + "\r\n"
                + "<crmdig:D2_Digitization_Process rdf:about=\"" + acq_id + "\"/>" + "<!-- The Acquisition Event correlated with the Setup Config File -->"
                + "\r\n"
                + "</crmdig:L10i_was_input_of>"
                + "\r\n"
                + "</crmdig:D9_Data_Object>";



        processIngestion(strContent, filename, id, false);
        System.out.println("Setup Config file: " + filelabel + " Ingested!");
    }

    private void generateSoftwareParamFile(String id, String filename, String software_id, String process_id) throws RIException, IOException {
        filename = normalizeArg(filename);
        software_id = normalizeID(software_id);
        process_id = normalizeID(process_id);

        String label = filename.substring(filename.lastIndexOf(fs) + 1);
        if (id == null || id.equals("")) {
            id = "uuid:" + UUID.randomUUID().toString();
        }
        String strContent = "";
        String filelabel = createFileLabel(" software param file ", label);
        strContent = "<crmdig:D9_Data_Object rdf:about=\"" + id + "\">"
                + "\r\n"
                + "<rdf:type rdf:resource=\"" + tool_sign + "\"/>"
                + "\r\n"
                + "<!-- Software Param File -->"
                + "\r\n"
                + "<crmdig:L4_has_preferred_label>" + filelabel + "</crmdig:L4_has_preferred_label>"
                + "\r\n"
                + "<crm:P2_has_type> <crm:E55_Type rdf:about=\"" + param_type + "\"" + "/>"
                + "\r\n"
                + "<crm:E55_Type rdf:about=\"" + media_type + "\"" + "/>"
                + "\r\n"
                + "</crm:P2_has_type>"
                + "\r\n"
                + "<crmdig:L13i_parameters_for>"
                + "\r\n"
                + "<crmdig:D14_Software rdf:about=\"" + software_id + "\"" + "/>"
                + "\r\n"
                + "</crmdig:L13i_parameters_for>"
                + "\r\n"
                + "<crmdig:L10i_was_input_of>"
                + "\r\n"
                + "<crmdig:D3_Formal_Derivation rdf:about=\"" + process_id + "\"/>" + "<!-- The (Intermediate) Process Event correlated with the Software Param File -->"
                + "\r\n"
                + "</crmdig:L10i_was_input_of>"
                + "\r\n"
                + "</crmdig:D9_Data_Object>";
        processIngestion(strContent, filename, id, false);
    }

    private void generateDocFile(String id, String filename, String doc_id) throws RIException, IOException {
        filename = normalizeArg(filename);
        doc_id = normalizeID(doc_id);

        if (id == null || id.equals("")) {
            id = "uuid:" + UUID.randomUUID().toString();
        }
        String strContent = "";
        String dataobjlabel = filename.substring(filename.lastIndexOf(fs) + 1);
        String data_obj_id = "uuid:" + UUID.randomUUID().toString();
        String timestamp_str = "";

        //File get last modification date
        File createdFile = new File(filename);

        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        String timestamp = sdf.format(createdFile.lastModified());

        //replace seconds and zone offset with "00Z"
        timestamp = timestamp.substring(0, timestamp.lastIndexOf(":") + 1) + "00Z";
        if (!timestamp.equals("")) {
            timestamp_str = "<crmdig:L61_was_ongoing_at rdf:datatype=\"" + date_value + "\"" + ">"
                    + "\r\n"
                    + timestamp
                    + "</crmdig:L61_was_ongoing_at>";
        }

        String filelabel = createFileLabel(" documentation file ", dataobjlabel);
        strContent = "<!-- Documentation File --> "
                + "\r\n"
                + "<crmdig:D2_Digitization_Process rdf:about=\"" + id + "\">"
                + "\r\n"
                + "<rdf:type rdf:resource=\"" + tool_sign + "\"/>"
                + "\r\n"
                + "<crmdig:L4_has_preferred_label>" + filelabel + "</crmdig:L4_has_preferred_label>"
                + "\r\n"
                + "<crm:P2_has_type>"
                + "\r\n"
                + "<crm:E55_Type rdf:about=\"" + capture_type + "\"" + "/>"
                + "\r\n"
                + "</crm:P2_has_type>"
                + "\r\n"
                + "<!-- CORRELATION with the Documentation Super Event --> "
                + "\r\n"
                + "<crm:P9i_forms_part_of>"
                + "\r\n"
                + "<crmdig:D2_Digitization_Process rdf:about=\"" + doc_id + "\"" + "/>"
                + "\r\n"
                + "</crm:P9i_forms_part_of>"
                + "\r\n"
                + timestamp_str + "\r\n"
                + "<crmdig:L20_has_created>"
                + "\r\n"
                + "<crmdig:D9_Data_Object rdf:about=\"" + data_obj_id + "\"" + ">"
                + "\r\n"
                + "<crmdig:L4_has_preferred_label>" + dataobjlabel + "</crmdig:L4_has_preferred_label>"
                + "\r\n"
                + "</crmdig:D9_Data_Object>"
                + "</crmdig:L20_has_created>"
                + "\r\n"
                + "</crmdig:D2_Digitization_Process>"
                + "\r\n";

        processIngestion(strContent, filename, id, false);
    }

    /**
     * getPhysicalObjectBySubstr(String label) retrieves a list of registered
     * Man-Made Objects (uuid and label) with a label substring that
     * matches a search parameter and are not 3D digital devices.
     * @param String label user input
     * @returns SimpleIngestionResult object containing the result
     */
    public SimpleIngestionResult getPhysicalObjectBySubstr(String label) {
        String filter = "";
        label = normalizeArg(label);
        filter = createSubstrFilter(label, "label") + "\r\n";

        String SPARQLst = "SELECT DISTINCT  ?uuid ?label  WHERE { "
                + filter
                + "?uuid rdf:type  " + "crm:E22_Man-Made_Object."
                + "?uuid crmdig:L4_has_preferred_label ?label."
                + "OPTIONAL { ?uuid rdf:type  ?device_type."
                + " ?device_type rdfs:subClassOf  crmdig:" + "D8_Digital_Device }."
                + "filter (!bound( ?device_type)) "
                + "}"
                + "ORDER by ?label";
        SimpleIngestionResult result = queryResults(SPARQLst, "getPhysicalObjectBySubstr");
        return result;
    }

    /**
     * getPhysicalObject(String PhObj_id) retrieves a physical object.
     * 
     * @param PhObj_id physical object id
     * @returns SimpleIngestionResult object 
     */
    public SimpleIngestionResult getPhysicalObject(String PhObj_id) {
        if ((PhObj_id != null) && (!(PhObj_id.equals("")))) {
            String filter = createExactMatchFilter("uuid", PhObj_id);

            String SPARQLst = "SELECT DISTINCT "
                    + "?label ?uuid ?inv_num ?title ?keeper ?keeper_label ?otherID ?size ?note ?acq ?acq_label"
                    + " WHERE {"
                    + " ?uuid rdf:type crm:E22_Man-Made_Object."
                    + filter
                    + " OPTIONAL {?uuid crmdig:L4_has_preferred_label ?label. }"
                    + " OPTIONAL {?uuid crmdig:L55_has_inventory_no ?inv_num.} "
                    + " OPTIONAL { "
                    + " graph ?g {?uuid crmdig:L53_is_not_uniquely_identified_by ?title. }"
                    + " filter (?g != <http://www.ontotext.com/implicit>) "
                    + " } "
                    + "?uuid crm:P50_has_current_keeper ?keeper. "
                    + "?keeper crmdig:L4_has_preferred_label ?keeper_label."
                    + " OPTIONAL {?acq crmdig:L1_digitized ?uuid. "
                    + "?acq crmdig:L4_has_preferred_label ?acq_label."
                    + "}"
                    + " OPTIONAL { ?uuid crm:P43_has_dimension ?dimension. "
                    + "?dimension crm:P90_has_value ?size. }"
                    + " OPTIONAL {?uuid crm:P1_is_identified_by ?otherID. }"
                    + " OPTIONAL {?uuid crm:P3_has_note ?note.} "
                    + "}";

            SimpleIngestionResult result = queryResults(SPARQLst, "getPhysicalObject(id)");
            return result;
        } else {
            SimpleIngestionResult result = new SimpleIngestionResult(null, true, "Empty ResultSet");
            return result;
        }
    }

    /**
     * getPhysicalObject(String PhObj_id,String context_uuid)  retrieves a registered Physical 
     * Object with all related information
     * having the physical object URI (given as an argument) and are
     * not 3D digital devices.
     * @param String PhObj_id Physical object uuid
     * @param String context_uuid (expected Physical object's context uuid)
     * @return SimpleIngestionResult object containing the result 
     */
    public SimpleIngestionResult getPhysicalObject(String PhObj_id, String context_uuid) {
        if ((PhObj_id != null) && (!(PhObj_id.equals("")))) {
            String filter1 = createExactMatchFilter("uuid", PhObj_id);
            String filter2 = createExactMatchFilter("context_uuid", context_uuid);

            String SPARQLst = "SELECT DISTINCT "
                    + "?uuid ?label ?inv_num ?title ?keeper ?otherID ?note ?context_uuid ?typeID ?size"
                    + " WHERE {"
                    + " GRAPH  ?context_uuid {"
                    + "?uuid rdf:type crm:E22_Man-Made_Object."
                    + filter1
                    + filter2
                    + " OPTIONAL {?uuid crmdig:L4_has_preferred_label ?label. }"
                    + " OPTIONAL {?uuid crmdig:L55_has_inventory_no ?inv_num. }"
                    + " OPTIONAL {?uuid crm:P50_has_current_keeper ?keeper. }"
                    + " OPTIONAL {?uuid crm:P2_has_type ?typeID. }"
                    + " OPTIONAL {?uuid crmdig:L53_is_not_uniquely_identified_by ?title. }"
                    + " OPTIONAL {?uuid crm:P1_is_identified_by ?otherID. }"
                    + " OPTIONAL {?uuid crm:P3_has_note ?note.} "
                    + " OPTIONAL {?uuid rdf:type ?device_type."
                    + " ?device_type rdfs:subClassOf  crmdig:" + "D8_Digital_Device }."
                    + " OPTIONAL { ?uuid crm:P43_has_dimension ?dimension. "
                    + "?dimension crm:P90_has_value ?size. }"
                    + " filter (!bound( ?device_type)) }"
                    + "}";
            SimpleIngestionResult result = queryResults(SPARQLst, "getPhysicalObject(id,context_id)");
            return result;

        } else {
            SimpleIngestionResult result = new SimpleIngestionResult(null, true, "Empty ResultSet");
            return result;
        }
    }

    /**
     * getPhysicalObjectContext(String ph_id) retrieves a registered Physical
     * Object context uuid (created by Reposit Tool)
     * @param String ph_id physical object uuid
     * @returns String physical Object context uuid
     */
    public String getPhysicalObjectContext(String ph_id) {
        if ((ph_id != null) && (!(ph_id.equals("")))) {
            String filter = createExactMatchFilter("uuid", ph_id)
                    + createExactMatchFilter("sign_type", tool_sign);

            String SPARQLst = "SELECT DISTINCT "
                    + "?context_uuid ?uuid"
                    + " WHERE{"
                    + " GRAPH  ?context_uuid {"
                    + "?uuid rdf:type crm:E22_Man-Made_Object."
                    + filter
                    + "?uuid crmdig:L4_has_preferred_label ?label."
                    + "?uuid crm:P50_has_current_keeper ?keeperID. "
                    + "?uuid crm:P2_has_type ?typeID."
                    + "?uuid rdf:type ?sign_type."
                    + "} "
                    + "} ";

            System.out.println("getPhysicalObjectContext(id):" + SPARQLst);
            SimpleIngestionResult result = queryResults(SPARQLst, "getPhysicalObjectContext(id)");
            if (result.Succeded() && result.getResultsCard() > 0) {
                return result.getValue(1, "context_uuid"); //num starts at 1

            } else {
                return "";
            }

        } else {
            return "";
        }
    }

    /**
     * getAllPhysicalObjects() retrieves all physical objects (having rdf:type="crm:E22_Man-Made_Object" )
     * 
     * @return SimpleIngestionResult containing all physical objects
     */
    public SimpleIngestionResult getAllPhysicalObjects() {
        String SPARQLst = "SELECT DISTINCT ?uuid ?label WHERE { ?uuid "
                + " rdf:type "
                + " crm:E22_Man-Made_Object."
                + "?uuid crmdig:L4_has_preferred_label ?label."
                + "OPTIONAL { ?uuid rdf:type  ?device_type."
                + "?device_type rdfs:subClassOf  crmdig:" + "D8_Digital_Device }.filter (!bound( ?device_type)) "
                + "}"
                + "ORDER by ?label";
        SimpleIngestionResult result = queryResults(SPARQLst, "getPhysicalObject");
        return result;

    }

    /**
     * createPhysicalObject(String PhObj_id, String[] other_ids, String[] other_titles, String inv_num,
     *                      String[] types, String relativeSize,String note, String keeper,
     *                      String context_uuid, boolean update) 
     *           creates a triple store entry according to the CRMdig model for the physical object
     *           identified from PhObj_id.
     * @param PhObj_id physical object id
     * @param other_ids array of other ids for physical object
     * @param other_titles array of other titles for physical object
     * @param inv_num inventory number 
     * @param types physical object controled vocabulary types(array)
     * @param relativeSize size
     * @param note physical object note 
     * @param keeper physical object keeper
     * @param context_uuid physical object context uuid
     * @param update if <b>true</b> RI update ingestion processs will be performed,
     *        else a regular RI ingestion process will be performed.
     * @return SimpleIngestionResult object containing the result
     */
    public SimpleIngestionResult createPhysicalObject(String PhObj_id, String[] other_ids,
            String[] other_titles, String inv_num, String[] types,
            String relativeSize, String note, String keeper, String context_uuid, boolean update) {

        //validator check
        inv_num = normalizeArg(inv_num);
        note = normalizeArg(note);
        keeper = normalizeArg(keeper);
        other_ids = normalizeStringArgArray(other_ids);
        other_titles = normalizeStringArgArray(other_titles);
        types = normalizeStringArgArray(types);

        if (PhObj_id == null || PhObj_id.equals("")) {
            PhObj_id = "uuid:" + UUID.randomUUID().toString();
        }
        String strContent = "";
        String inv_num_str = "";
        String size_dimstring = "";
        PhObj_id = PhObj_id.trim();
        if (!update) {
            if (checkIfExistsID(PhObj_id)) {
                System.out.println("Id=" + PhObj_id + " Already Exists On RI");
                return new SimpleIngestionResult(null, false, "Id=" + PhObj_id + " Already Exists On RI");
            }
        }
        if (!isURI(PhObj_id)) {
            return new SimpleIngestionResult(null, false, "Invalid URI:" + PhObj_id + " for physical object");
        }
        String identifiers = "";
        String types_result = "";
        String titles = "";
        Boolean askvalue2 = checkRDFType(keeper, "crm:E40_Legal_Body");
        if (!askvalue2) { //keeper must be a legal body type
            return new SimpleIngestionResult(null, false, keeper + " is not a type of Legal Body (manufacturer) for PhysicalObject:" + PhObj_id);
        }
        if (!isURI(keeper)) {
            return new SimpleIngestionResult(null, false, "Invalid URI:" + keeper + " for legal body");
        }
        for (int i = 0; i < other_ids.length; i++) {
            if (!other_ids[i].equals("")) {//ignore empty strings
                if (!isURI(other_ids[i])) {
                    return new SimpleIngestionResult(null, false, "Invalid URI:" + other_ids[i] + " other id");
                }
                identifiers = identifiers.trim() + "\r\n" //each other id within separate E42_Identifier entry
                        + "<crm:E42_Identifier" + " rdf:about=\"" + other_ids[i] + "\"" + "/>"
                        + "\r\n";
            }
        }

        ArgResult ares = checkAndCreateArgFromVocabularyArray(types, physical_obj_types);
        if (!ares.isSucceded()) {
            return new SimpleIngestionResult(null, false, "Type:" + ares.getResult() + " is not a valid type");
        }
        types_result = ares.getResult();
        //create label maintaining order of (title) others titles includes object type label
        SimpleIngestionResult ret = getVocabularyValue(types[0], "PhysicalObjectTypes");
        String type_label = ret.getValue(1, "label");
        for (int j = 0; j < other_titles.length; j++) {
            titles = titles.trim() + "<crmdig:L53_is_not_uniquely_identified_by>"
                    + other_titles[j]
                    + "</crmdig:L53_is_not_uniquely_identified_by>"
                    + "\r\n";
        }
        if (!identifiers.equals("")) {
            identifiers = "<crm:P1_is_identified_by>" + identifiers.trim()
                    + "\r\n"
                    + "</crm:P1_is_identified_by>"
                    + "\r\n";
        }
        types_result = "<crm:P2_has_type>" + types_result.trim() + "</crm:P2_has_type>";

        keeper = "<crm:P50_has_current_keeper>"
                + "<crm:E40_Legal_Body rdf:about=\"" + keeper + "\"" + "/>"
                + "\r\n"
                + "</crm:P50_has_current_keeper>";



        if (!note.equals("")) {
            note = "<crm:P3_has_note>" + note
                    + "</crm:P3_has_note>";
        }
        if (!inv_num.equals("")) {
            inv_num_str = "<crmdig:L55_has_inventory_no>"
                    + inv_num + "</crmdig:L55_has_inventory_no>"
                    + "\r\n";
        }
        if (!relativeSize.equals("")) {
            size_dimstring = "<crm:P43_has_dimension>"
                    + "\r\n"
                    + "<crm:E54_Dimension>"
                    + "\r\n"
                    + "<crm:P2_has_type>"
                    + "\r\n"
                    + "<crm:E55_Type rdf:about=\"" + relative_measurement_type + "\"" + "/>"
                    + "\r\n"
                    + "</crm:P2_has_type>"
                    + "\r\n "
                    + "<crm:P91_has_unit>"
                    + "<crm:E58_Measurement_Unit" + " rdf:about=\"" + relsize_unit + "\"" + "/>"
                    + "</crm:P91_has_unit>"
                    + "\r\n"
                    + "<crm:P90_has_value" + " rdf:datatype=\"" + literal_value + "\"" + ">" + relativeSize + "</crm:P90_has_value>"
                    + "\r\n"
                    + "</crm:E54_Dimension> "
                    + "\r\n"
                    + "</crm:P43_has_dimension>";
        }
        //create Physical Object entry
        strContent = "<crm:E22_Man-Made_Object rdf:about=\"" + PhObj_id + "\">"
                + "\r\n"
                + "<rdf:type rdf:resource=\"" + tool_sign + "\"/>"
                + "\r\n"
                + identifiers.trim()
                + "<crmdig:L4_has_preferred_label>" + other_titles[0]
                + " " + type_label + " " + inv_num + "</crmdig:L4_has_preferred_label>"
                + "\r\n"
                + "<crmdig:L53_is_not_uniquely_identified_by>" + other_titles[0]
                + "\r\n"
                + "</crmdig:L53_is_not_uniquely_identified_by>"
                + inv_num_str.trim()
                + "\r\n"
                + types_result //type
                + "\r\n"
                + size_dimstring
                + "\r\n"
                + keeper //current keeper
                + "\r\n"
                + note.trim()
                + "\r\n"
                + "</crm:E22_Man-Made_Object>";


        //send RI update message:
        try {
            String resultstring = "<results><result><binding name='id'><uri>" + PhObj_id + "</uri></binding></result></results>";
            if (!update) {
                transaction_id = startTransaction(false);
                processIngestion(strContent);
                commitAndCloseTransaction(transaction_id);
                return new SimpleIngestionResult(resultstring, true, "OK");
            } else {
                if (context_uuid.equals("")) {//if not found on repository
                    return new SimpleIngestionResult(resultstring, false, "Update Physical Object failed: "
                            + "cannot find context for " + PhObj_id + "\n"
                            + "Possible reason: not created by Reposit.");
                } else {
                    transaction_id = startTransaction(false);
                    processUpdateIngestion(context_uuid, strContent, false);
                    commitAndCloseTransaction(transaction_id);
                    return new SimpleIngestionResult(resultstring, true, "UpdateOK");
                }
            }

        } catch (RIException e) {
            System.out.println("\n RI transaction failed. Code :  " + e.getRIError()
                    + " Message: " + e.getMessage()
                    + "\n" + "Method:createPhysicalObject");
            rollbackTransaction(transaction_id);
            return new SimpleIngestionResult(null, false, "\n RI transaction failed. Code :  " + e.getRIError()
                    + "  Message: " + e.getMessage()
                    + "\n" + "Method:createPhysicalObject");

        } catch (IOException ex2) {
            System.out.println("\n RI transaction failed. Message: " + ex2.getMessage()
                    + "\n" + "Method:createPhysicalObject");
            rollbackTransaction(transaction_id);
            return new SimpleIngestionResult(null, false, "\n RI transaction failed. Message :" + ex2.getMessage()
                    + "\n" + "Method:createPhysicalObject");
        }
    }

    private class ArgResult {

        private boolean succeded = false;
        private final String arg_result;

        public ArgResult(boolean succeded, String arg_result) {
            this.succeded = succeded;
            this.arg_result = arg_result;
        }

        public boolean isSucceded() {
            return succeded;
        }

        public String getResult() {
            return arg_result;
        }
    }
}
