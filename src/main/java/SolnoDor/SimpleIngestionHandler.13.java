package SolnoDor;

import forth.ri.client.RI;
import forth.ri.datatypes.URL;
import forth.ri.messages.RIException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

public class SimpleIngestionHandler {

    private RI ri;
    public static String tool_sign = "http://www.repository.example/resource#created_by_RepositTool";
    private String repository_prefix = "http://www.repository.example/";
    private String transaction_id = "";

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

    /**
     * returns the uuid + label of type when filtering by label related to
     * substr A vocabulary id must be given
     */
    public SimpleIngestionResult getVocabularyValueBySubstr(String vocabulary, String substr, boolean langfilter) {
        vocabulary = "<" + escapeIRI(repository_prefix + vocabulary) + ">.";
        String filter = createSubstrFilter(substr, "label");
        String filter_en = "";
        if (langfilter) {
            filter_en = "FILTER (lang(?label) = \"en\")";
        }
        String SPARQLst = "SELECT DISTINCT ?uuid ?label WHERE{ "
                + filter + "?uuid "
                + "skos:inScheme " + vocabulary + "?uuid skos:prefLabel ?label."
                + filter_en
                + "}"
                + "ORDER by ?label";
        SimpleIngestionResult result = queryResults(SPARQLst, "getVocabularyValueBySubstr");
        return result;
    }

    private String getVocabularyValueContext(String value_id, String vocabulary) {
        if (value_id == null || value_id.equals("")) {
            return "";
        }
        String filter = createExactMatchFilter("uuid", value_id) + createExactMatchFilter("sign_type", tool_sign);
        vocabulary = "<" + escapeIRI(repository_prefix + vocabulary) + ">.";
        String SPARQLst = "SELECT DISTINCT ?context_uuid ?uuid "
                + "WHERE{ GRAPH  ?context_uuid {"
                + "?uuid skos:inScheme"
                + vocabulary
                + "?uuid skos:prefLabel ?label."
                + "?uuid rdf:type ?sign_type."
                + filter
                + "} } ";
        SimpleIngestionResult result = queryResults(SPARQLst, "getVocabularyValueContext(id)");
        if (result.Succeded()) {
            if (result.getResultsCard() > 0) {
                return result.getValue(1, "context_uuid");
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    private SimpleIngestionResult createVocabularyValue(String value_id, String label, String vocabulary, boolean update) {
        if (value_id == null || value_id.equals("")) {
            value_id = "uuid:" + UUID.randomUUID().toString();
        }
        if (!update) {
            if (checkIfExistsID(value_id)) {
                System.out.println("Id=" + value_id + " Already Exists On RI");
                return new SimpleIngestionResult(null, false, "Id=" + value_id + " Already Exists On RI");
            }
        } //else the specific id will be updated
        if (!isURI(value_id)) {
            return new SimpleIngestionResult(null, false, "Invalid URI:" + value_id + " value for vocabulary: " + vocabulary);
        }
        String strContent = "";
        String resultstring = "";
        String inscheme = "";
        label = normalizeArg(label);
        vocabulary = normalizeArg(vocabulary);
        value_id = value_id.trim();
        inscheme = "<skos:inScheme rdf:resource=\"" + repository_prefix + vocabulary + "\"" + "/>" + "\r\n";
        strContent = "<crm:E55_Type rdf:about=\"" + value_id + "\">" + "\r\n"
                + "<rdf:type rdf:resource=\"" + tool_sign + "\"/>" + "\r\n"
                + "<skos:prefLabel>" + label + "</skos:prefLabel>" + "\r\n"
                + inscheme.trim()
                + "</crm:E55_Type>";
        try {
            if (!update) {
                transaction_id = this.startTransaction(false);
                this.processIngestion(strContent);
                resultstring = "<results><result><binding name='id'><uri>" + value_id + "</uri></binding></result></results>";
                this.commitAndCloseTransaction(transaction_id);
                return new SimpleIngestionResult(resultstring, true, "OK");
            } else {
                String context_uuid = getVocabularyValueContext(value_id, vocabulary);
                if (context_uuid.equals("")) {
                    return new SimpleIngestionResult(resultstring, false, "Update Vocabulary Value failed: cannot find context for " + value_id + "\nPossible reason: not created by Reposit.");
                }
                transaction_id = this.startTransaction(false);
                this.processUpdateIngestion(context_uuid, strContent, false);
                this.commitAndCloseTransaction(transaction_id);
                return new SimpleIngestionResult(resultstring, true, "UpdateOK");
            }
        } catch (RIException ex) {
            System.out.println("\n RI transaction failed. Code :  " + ex.getRIError() + " Message: " + ex.getMessage() + "\n" + "Method:createVocabularyValues");
            this.rollbackTransaction(transaction_id);
            return new SimpleIngestionResult(null, false, "\n RI transaction failed. Code :  " + ex.getRIError() + "  Message: " + ex.getMessage() + "\n" + "Method:createVocabularyValues");
        } catch (IOException ex2) {
            System.out.println("\n RI transaction failed. Message: " + ex2.getMessage() + "\n" + "Method:createVocabularyValues");
            this.rollbackTransaction(transaction_id);
            return new SimpleIngestionResult(null, false, "\n RI transaction failed. Message :" + ex2.getMessage() + "\n" + "Method:createVocabularyValues");
        }
    }

    /**
     * returns all subproperties of given parent property (e.g. all institution
     * roles, all person roles etc)
     */
    public SimpleIngestionResult getAllSubProperties(String property, boolean langfilter) {
        property = toQueryTerm(property);
        if (property.equals("")) {
            SimpleIngestionResult result = new SimpleIngestionResult(null, true, "Empty ResultSet");
            return result;
        }
        String filter_en = "";
        if (langfilter) {
            filter_en = "FILTER (lang(?label) = \"en\")";
        }
        String SPARQLst = "SELECT DISTINCT ?sub_property ?label  WHERE{ "
                + "?sub_property rdfs:subPropertyOf " + property + "."
                + "?sub_property owl:inverseOf ?p2. "
                + "OPTIONAL { ?p2 rdfs:label ?label. }"
                + filter_en
                + "}";
        SimpleIngestionResult result = queryResults(SPARQLst, "getAllSubProperties");
        return result;
    }

    /**
     * Returns
     * <sub_property><label> for property matching substr...
     */
    public SimpleIngestionResult getAllSubPropertiesBySubstr(String sub_str, String property, boolean langfilter) {
        String filter = "";
        sub_str = normalizeArg(sub_str);
        property = toQueryTerm(property);
        filter = createSubstrFilter(sub_str, "label");
        String filter_en = "";
        if (langfilter) {
            filter_en = "FILTER (lang(?label) = \"en\")";
        }
        String SPARQLst = "SELECT DISTINCT ?sub_property ?label  WHERE{ "
                + filter
                + "?sub_property rdfs:subPropertyOf " + property + "."
                + "?sub_property owl:inverseOf ?p2. "
                + "?p2 rdfs:label ?label."
                + filter_en
                + "}";
        SimpleIngestionResult result = queryResults(SPARQLst, "getAllSubPropertiesBySubstr");
        return result;
    }

    public SimpleIngestionResult getPrefLabel(String uri) {
        uri = normalizeArg(uri);
        if (uri.equals("")) {
            return new SimpleIngestionResult(null, false, "No Valid URI for getPrefLabel");
        }
        String SPARQLst = "SELECT DISTINCT ?label WHERE{ "
                + "<" + escapeIRI(uri) + ">" + "crmdig:L4_has_preferred_label ?label."
                + "}";
        SimpleIngestionResult result = queryResults(SPARQLst, "getPrefLabel");
        return result;
    }

    public SimpleIngestionResult getPrefLabelOfType(String uri) {
        uri = normalizeArg(uri);
        if (uri.equals("")) {
            return new SimpleIngestionResult(null, false, "No Valid URI for getPrefLabel");
        }
        String SPARQLst = "SELECT DISTINCT ?label WHERE{ "
                + "<" + escapeIRI(uri) + ">" + "skos:prefLabel ?label."
                + "}";
        SimpleIngestionResult result = queryResults(SPARQLst, "getPrefLabelOfType");
        return result;
    }

    public SimpleIngestionResult getResultsByCRMType(String crm_type) {
        String label_triplet = "?uuid crmdig:L4_has_preferred_label ?label.";
        crm_type = toQueryTerm(crm_type);
        if (crm_type.equals("crm:E55_Type")) {
            label_triplet = "?uuid skos:prefLabel ?label.";
        }
        String SPARQLst = "SELECT DISTINCT  ?uuid ?label  WHERE { ?uuid  rdf:type " + crm_type + "."
                + label_triplet + "}\t";
        SimpleIngestionResult result = queryResults(SPARQLst, "getResultsByCRMType");
        return result;
    }

    public String getCrmType(String type) {
        String crm_type = "";
        if (type.equalsIgnoreCase("Type")) {
            crm_type = "crm:E55_Type";
        } else if (type.equalsIgnoreCase("Event")) {
            crm_type = "crm:E5_Event ";
        } else if (type.equalsIgnoreCase("Time")) {
            crm_type = "crm:E52_Time-Span";
        } else if (type.equalsIgnoreCase("Place")) {
            crm_type = "crm:E53_Place";
        } else if (type.equalsIgnoreCase("Actor")) {
            crm_type = "crm:E39_Actor";
        } else if (type.equalsIgnoreCase("Thing")) {
            crm_type = "crm:E70_Thing";
        } else {
            crm_type = "";
        }
        return crm_type;
    }

    public String createDocEventLabel(String startdate, String acqPhysicalObject, String acqLocation) {
        String newEventLabel = "";
        if (startdate.indexOf("T") != -1) {
            newEventLabel = startdate.substring(0, startdate.indexOf("T")) + " documentation" + " " + acqPhysicalObject.trim() + " " + acqLocation.trim();
        } else {
            newEventLabel = startdate + " documentation" + " " + acqPhysicalObject.trim() + " " + acqLocation.trim();
        }
        return newEventLabel;
    }

    public String createAckEventLabel(String startdate, String type, String user_title, String acqPhysicalObject, String acqLocation) {
        String newEventLabel = "";
        boolean hasMnemonicTitle = false;
        if (!user_title.equals("Untitled")) {
            hasMnemonicTitle = true;
        }
        type = this.clearComboValueFromHTML(type);
        acqPhysicalObject = this.clearComboValueFromHTML(acqPhysicalObject);
        acqLocation = this.clearComboValueFromHTML(acqLocation);
        if (startdate.indexOf("T") != -1) {
            if (hasMnemonicTitle) {
                newEventLabel = (startdate.substring(0, startdate.indexOf("T"))).trim() + " " + type.trim() + " " + user_title.trim() + " " + acqPhysicalObject.trim() + " " + acqLocation.trim();
            } else {
                newEventLabel = (startdate.substring(0, startdate.indexOf("T"))).trim() + " " + type.trim() + " " + acqPhysicalObject.trim() + " " + acqLocation.trim();
            }
        } else {
            if (hasMnemonicTitle) {
                newEventLabel = startdate.trim() + " " + type.trim() + " " + user_title.trim() + " " + acqPhysicalObject.trim() + " " + acqLocation.trim();
            } else {
                newEventLabel = startdate.trim() + " " + type.trim() + " " + acqPhysicalObject.trim() + " " + acqLocation.trim();
            }
        }

        return newEventLabel.trim();
    }

    private String createCaptureEventLabel(String startdate, String acqPhysicalObject, String objfilename) {
        String newEventLabel = "";
        acqPhysicalObject = this.clearComboValueFromHTML(acqPhysicalObject);
        if (startdate.indexOf("T") != -1) {
            newEventLabel = startdate.substring(0, startdate.indexOf("T")) + " capture" + " " + acqPhysicalObject.trim() + " " + objfilename;
        } else {
            newEventLabel = startdate + " capture" + " " + acqPhysicalObject.trim() + " " + objfilename;
        }
        return newEventLabel.trim();
    }

    public String createProcessEventLabel(String startdate, String type, String user_title) {
        String newEventLabel = "";
        boolean hasMnemonicTitle = false;
        type = this.clearComboValueFromHTML(type);
        if (!user_title.equals("Untitled")) {
            hasMnemonicTitle = true;
        }
        if (startdate.indexOf("T") != -1) {
            if (hasMnemonicTitle) {
                newEventLabel = (startdate.substring(0, startdate.indexOf("T"))).trim() + " " + type.trim() + " " + user_title.trim();
            } else {
                newEventLabel = (startdate.substring(0, startdate.indexOf("T"))).trim() + " " + type.trim();
            }
        } else {
            if (hasMnemonicTitle) {
                newEventLabel = startdate.trim() + " " + type.trim() + " " + user_title.trim();
            } else {
                newEventLabel = startdate.trim() + " " + type.trim() + " ";
            }
        }
        return newEventLabel.trim();
    }

    public String createProjectEventLabel(String startdate, String user_title) {
        String newEventLabel = "";
        boolean hasMnemonicTitle = false;
        if (!user_title.equals("") && !user_title.equals("Untitled")) {
            hasMnemonicTitle = true;
        }
        if (startdate.indexOf("T") != -1) {
            if (hasMnemonicTitle) {
                newEventLabel = (startdate.substring(0, startdate.indexOf("T"))).trim() + " project " + user_title.trim();
            } else {
                newEventLabel = (startdate.substring(0, startdate.indexOf("T"))).trim() + " project ";
            }
        } else {
            if (hasMnemonicTitle) {
                newEventLabel = startdate.trim() + " project " + user_title.trim();
            } else {
                newEventLabel = startdate.trim() + " project ";
            }
        }
        return newEventLabel.trim();
    }

    public String createFileLabel(String filetype, String filename) {
        filetype = normalizeArg(filetype);
        filename = normalizeArg(filename);
        String newEventLabel = "";
        newEventLabel = filetype + "" + filename;
        return newEventLabel.trim();
    }

    public boolean isURI(String id) {
        id = normalizeArg(id);
        id = id.trim();
        String tmp_id = id.toLowerCase();
        if (tmp_id.startsWith("uuid:")) {
            return true;
        }
        if (tmp_id.startsWith("http://")) {
            return true;
        }
        return false;
    }

    /**
     * checks for both:prefix and full URI
     */
    private boolean isURI_extented(String id) {
        id = normalizeArg(id);
        id = id.trim();
        String tmp_id = id.toLowerCase();
        if (tmp_id.startsWith("uuid:")) {
            return true;
        }
        if (tmp_id.startsWith("http://")) {
            return true;
        }
        if (tmp_id.contains(":")) {
            return true;
        }
        return false;
    }

    private String normalizeID(String id) {
        id = normalizeArg(id);
        id = id.trim();
        String tmp_id = id.toLowerCase();
        if (tmp_id.startsWith("uuid:")) {
            return tmp_id;
        }
        if (tmp_id.startsWith("http://")) {
            return id;
        }
        return id;
    }

    /**
     * Returns a date normalized to standard xsdDate. Valid form of an input date
     * is MM/DD/YYYY HH:MM
     *
     * @param initial_str
     * @return the normalized date, or an empty string if it cannot be parsed
     */
    private String normalizeDate(String initial_str) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
            String result = "";
            result = "initial";
            String year_str = initial_str.substring(initial_str.lastIndexOf("/") + 1, initial_str.lastIndexOf("/") + 5);
            String month_str = initial_str.substring(0, 2);
            String date_str = initial_str.substring(initial_str.indexOf("/") + 1, initial_str.indexOf("/") + 3);
            int hour = 0;//00
            int min = 0;//00
            if (initial_str.contains(":")) {
                String hr_str = initial_str.substring(initial_str.lastIndexOf(":") - 2, initial_str.lastIndexOf(":"));
                String min_str = initial_str.substring(initial_str.lastIndexOf(":") + 1, initial_str.lastIndexOf(":") + 3);
                hour = Integer.parseInt(hr_str);
                min = Integer.parseInt(min_str);
            }
            int year = Integer.parseInt(year_str) - 1900; //based from 1900
            int month = Integer.parseInt(month_str);
            int date = Integer.parseInt(date_str);
            Date mydate = new Date(year, month - 1, date, hour, min, 0);
            result = sdf.format(mydate);
            result = result.substring(0, result.lastIndexOf(":") + 1) + "00Z";
            return result;
        } catch (NumberFormatException ex1) {
            return "";
        } catch (StringIndexOutOfBoundsException ex2) {
            return "";
        }
    }

    private String normalizeLucenePrefix(String prefix) {
        prefix = prefix.trim().replaceFirst("\\s", ":").replaceAll("\\s", ""); //first whitespace becomes ":", the rest is removed
        return prefix;
    }

    /**
     * Method for normalization of method arguments, to avoid null inputs.
     *
     * all null arguments are defined as empty strings.
     *
     */
    private String normalizeArg(String arg) {
        if (arg == null) {
            arg = "";
        }
        return arg;
    }

    /**
     * Percent-encodes the characters that may not appear inside a SPARQL IRI
     * reference.
     */
    private String escapeIRI(String value) {
        StringBuilder sb = new StringBuilder();
        for (char c : normalizeArg(value).toCharArray()) {
            if (c <= 0x20 || "<>\"{}|^`\\".indexOf(c) != -1) {
                sb.append(String.format("%%%02X", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Escapes a value for use inside a double-quoted SPARQL string literal.
     */
    private String escapeLiteral(String value) {
        return normalizeArg(value).replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Returns a prefixed name or an IRI reference usable as a single SPARQL
     * term, or an empty string if the argument is neither.
     */
    private String toQueryTerm(String term) {
        term = normalizeArg(term).trim();
        if (term.length() > 1 && term.startsWith("<") && term.endsWith(">")) {
            return "<" + escapeIRI(term.substring(1, term.length() - 1)) + ">";
        }
        return term.matches("[\\p{L}\\p{N}_.:%-]*") ? term : "";
    }

    /**
     * some array arguments must be sorted and containing empty strings. e.g.
     * event type etc. If an array contains a null values it is replaced with an
     * empty string
     *
     * @param arg
     * @return
     */
    private String[] normalizeStringArgArray(String[] arg) {
        if (arg != null) {
            for (int cnt = 0; cnt < arg.length; cnt++) {
                if (arg[cnt] == null) {
                    arg[cnt] = "";
                }
            }
            Arrays.sort(arg);
        }
        return arg;
    }

    private EventDetails normalizeEventDetails(EventDetails event_details) {
        event_details.type = normalizeStringArgArray(event_details.type);
        event_details.org_id = normalizeStringArgArray(event_details.org_id);
        event_details.operator_id = normalizeStringArgArray(event_details.operator_id);
        event_details.location_id = normalizeStringArgArray(event_details.location_id);
        return event_details;
    }

    /**
     * get an array of RDF elements (e.g. url resources) and converts it to a
     * block of ingestion xml (a simple block) with element "property"
     * e.g.
     * <property rdf:about="element1"/>
     * <property rdf:about="element2"/>
     *
     * @param arg_array
     * @param property
     * @return
     */
    private ArgResult checkAndCreateArgFromArray(String[] arg_array, String property) {
        String rdf_string = "";
        if (arg_array == null || arg_array.length <= 0) {
            return new ArgResult(false, "");
        }
        for (int i = 0; i < arg_array.length; i++) {
            if (!checkRDFType(arg_array[i], property)) {
                return new ArgResult(false, arg_array[i]);
            }
            rdf_string = rdf_string.trim() + "\r\n"
                    + "<" + property + " rdf:about=\"" + arg_array[i] + "\"" + "/>" + "\r\n";
        }
        return new ArgResult(true, rdf_string);
    }

    private ArgResult checkAndCreateArgFromVocabularyArray(String[] arg_array, String inScheme) {
        String rdf_string = "";
        for (int i = 0; i < arg_array.length; i++) {
            if (arg_array[i].toLowerCase().startsWith("uuid:") && isURI(arg_array[i])) {
                //continue
            } else {
                if (!checkVocabularyType(arg_array[i], inScheme)) {
                    return new ArgResult(false, arg_array[i]);
                }
            }
            rdf_string = rdf_string.trim() + "\r\n"
                    + "<crm:E55_Type rdf:about=\"" + arg_array[i] + "\"" + "/>" + "\r\n";
        }
        return new ArgResult(true, rdf_string);
    }

    public String createSubstrFilter(String methodArg, String RIparam) {
        String filter = "";
        if (methodArg.startsWith("=")) {
            methodArg = methodArg.substring(1);
            filter = "<" + escapeIRI(methodArg) + ":>  <http://www.ontotext.com/exactMatch>" + " ?" + RIparam + ".";
        } else if (methodArg.equals("") || methodArg.equals("*")) { //catch "*" as it refers to empty string to avoid "*" exceptions
            filter = "";
        } else if (methodArg.startsWith("^")) {
            filter = " filter ( regex(str(?" + RIparam + "), " + "\"" + escapeLiteral(methodArg) + "\"" + ", \"i\") ) ";
        } else {
            methodArg = normalizeLucenePrefix(methodArg);
            filter = "<" + escapeIRI(methodArg) + ":>  <http://www.ontotext.com/prefixMatchIgnoreCase>" + " ?" + RIparam + ".";
        }
        return filter;
    }

    public String createExactMatchFilter(String query_param, String value) {
        String filter = "";
        if (!query_param.equals("") && !value.equals("")) {
            filter = " filter (?" + query_param + " = <" + escapeIRI(value) + "> )  \n";
        }
        return filter;
    }

    //--------------------------Checked by  SPARQL Queries (argument is uuid!)------------------------//
    public String getThumbnailURL(String dataobject_uuid, int size) throws RIException {
        try {
            URL thumb_url = null;
            thumb_url = ri.getThumbnailURL(new URI(dataobject_uuid), size);
            java.net.URL url = null;
            InputStream input = null;
            try {
                url = new java.net.URL(thumb_url.geturl());
                input = url.openStream();
            } catch (Exception ex) {
            }
            if (thumb_url == null) {
                return "";
            } else {
                return thumb_url.toString();
            }
        } catch (URISyntaxException ex) {
            System.out.println("Cannot retrieve thumbnail URL: " + ex.getMessage());
            return "";
        }
    }

    public boolean checkIfExistsID(String uuid) {
        uuid = normalizeArg(uuid);
        if (uuid.startsWith("http://") || uuid.startsWith("uuid:")) {
        } else {
            return false;
        }
        String sparql_ask = "ask {<" + escapeIRI(uuid.trim()) + "> rdf:type ?y" + "}";
        boolean result = false;
        try {
            result = this.ri.queryAsk(sparql_ask);
        } catch (RIException ex) {
            System.out.println("------------------------ Error in method:queryAsk --------------------------------");
        }
        return result;
    }

    /**
     * Checks if a property is an rdf:SubPropertyOf a parent_property The
     * "property" and "parent_property" arguments can be prefixed values
     *
     * @param property
     * @param parent_property - the parent type e.g.
     * (crmarchaeo:AP5_carried_out_by) can be null
     * @return
     */
    private boolean checkSubPropertyOf(String property, String parent_property) {
        property = toQueryTerm(property);
        parent_property = toQueryTerm(parent_property);
        if (property.equals("") || parent_property.equals("")) {
            return false;
        }
        String sparql_ask = "ask {"
                + " " + property + " rdfs:subPropertyOf " + parent_property + " " + "}";
        boolean result = false;
        try {
            result = this.ri.queryAsk(sparql_ask);
        } catch (RIException rex) {
            System.out.println("------------------------ Error in method:checkSubPropertyOf --------------------------------" + rex.getMessage());
        }
        return result;
    }
}
