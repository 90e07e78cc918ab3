package SolnoDor;

import forth.ri.client.RI;
import forth.ri.messages.RIException;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Properties;
import java.util.UUID;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import forth.ri.datatypes.URL;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.Arrays;
import forth.ri.datatypes.Filestruct;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.URLConnection;


/**
 * Handles ingestion and SPARQL queries against the RI repository.
 */
public class SimpleIngestionHandler {
// Settings for reading RI properties file

	private boolean deleteRDFfiles;
	private boolean logQueries;

	private RI ri;
	private String user_name; // the username giving permissions!
	private String pass_word; // the password
	static String fs=java.io.File.separator; // the platform's separator, so tool.properties, RDFS and temp resolve inside the working folder on every system
	static String rootpath =System.getProperty("user.dir");
	public static String propertiesfile = rootpath + fs + "tool.properties";
	private static String RDFS_dir = rootpath + fs + "RDFS";
	private static String temp_dir = rootpath + fs + "temp" + fs;
	private static String log_file = RDFS_dir + fs+ "out_uuids.txt";
	private static String query_log_file = RDFS_dir + fs+ "queries.txt";
	private String connectionfailure = ""; // Is equal to message if connection failed
	// CONSTANTS
	public static String tool_sign="http://www.3dsystek.gr/resource#created_by_RepositTool";
	private String date_value="http://www.w3.org/2001/XMLSchema#dateTime";
	private String int_value="http://www.w3.org/2001/XMLSchema#integer";
	private String dimensiontypeX="http://www.3dsystek.gr/DimensionType/longitute";
	private String dimensiontypeY="http://www.3dsystek.gr/DimensionType/latitude";
	private String unitype_degree="http://www.3dsystek.gr/UnitType/degrees";
	private String calibration_type="http://www.3dsystek.gr/InformationObjectType/calibration_data";
	private String annotate_type="http://www.3dsystek.gr/EventType/annotation_event";
	private String labour_type="http://www.3dsystek.gr/DimensionType/labour";
	private String persondays_unit="http://www.3dsystek.gr/UnitType/persondays";
	private String relative_measurement_type="http://www.3dsystek.gr/DimensionType/relative_measurement";
	private String relsize_unit="http://www.3dsystek.gr/UnitType/relative-size";
	private String literal_value="http://www.w3.org/2001/XMLSchema#literal";
	public String texture_type="http://www.3dsystek.gr/UnitType/texture";
	public String uknown_mimetype="http://www.3dsystek.gr/MimeType/unknown";
	public String default_role_property = "http://www.cidoc-crm.org/cidoc-crm/P107i_is_current_or_former_member_of";
	public String media_type = "http://www.iana.org/assignments/media-types/text/plain";
	public String capture_type = "http://www.3dsystek.gr/EventType/capture";
	public String project_type = "http://www.3dsystek.gr/EventType/project";
	public String process_type ="http://www.3dsystek.gr/EventType/process_event";
	public String acq_type ="http://www.3dsystek.gr/EventType/acquisition_event";
	public String acq_obj_type ="http://www.3dsystek.gr/EventType/object_acquisition";
	public String acq_data_type = "http://www.3dsystek.gr/EventType/data_acquisition";
	public String conf_type = "http://www.3dsystek.gr/InformationObjectType/configuration_data";
	public String calib_type = "http://www.3dsystek.gr/InformationObjectType/calibration_data";
	public String param_type = "http://www.3dsystek.gr/InformationObjectType/parameters";
	private String compressSoftwareType = "http://www.3dsystek.gr/SoftwareType/compression_software";
	public String doc_type = "http://www.3dsystek.gr/EventType/documentation";
	private String europeana_type = "http://www.3dsystek.gr/InformationObjectType/europeana";
	private String ghost_type = "http://www.3dsystek.gr/InformationObjectType/ghost_data";
	private String repository_prefix = "http://www.3dsystek.gr/";
	private String physical_obj_types = repository_prefix + "PhysicalObjectTypes";
	private String device_types = repository_prefix + "DeviceTypes";
	private String software_vtypes = repository_prefix + "SoftwareVersionTypes";
	private String software_types = repository_prefix + "SoftwareTypes";


private int timeout=1500;// timeout passed to the RI client
private String user_dir;
	private String mainEventIngestedMsg = "";
	public TransactionHandler trh = null;
	private String transaction_id = "";
	private boolean sync_upload = false;
	private boolean sync_download = true;

public SimpleIngestionHandler() {
		user_dir=System.getProperty("user.dir");
		System.out.println("SimpleIngestionHandler Constructor: Should NOT BE CALLED by REPOSIT because it has login form itself!");
		Properties properties = new Properties();
		String username = "";
		String password = "";
		String url = "";
		String deletefiles="";
		String querylog="";
		String sync_upload = "";
		try {
			try {
				FileInputStream in = new FileInputStream(propertiesfile);
				properties.load(in);
				in.close();
				username = properties.getProperty("username");
				this.user_name=username;
				password = properties.getProperty("password");
				deletefiles = properties.getProperty("deletefiles");
				querylog = properties.getProperty("querylog");
				url= properties.getProperty("url");
				sync_upload = properties.getProperty("sync");
			} catch (IOException ex) {
				connectionfailure = ex.getMessage();
				return;
			}
			connect_to_RI(username, password, url, deletefiles, querylog, sync_upload );
		trh = new TransactionHandler(this);	
		} catch (RIException ex) {
			connectionfailure = ex.getMessage();
			System.out.println("\n RI login failed. Code :  " + ex.getRIError() + "   Message: " + ex.getMessage() + "\n");
		} catch (Exception socketexception) {
			// network is unreachable
			connectionfailure = "network is unreachable! Please save your data and retry";
		}

	}

	public SimpleIngestionHandler(String username, String password, String url, String deletefiles, String logqueries, String sync_upload) {
		user_dir=System.getProperty("user.dir");
		System.out.println("current dir = " + rootpath);
		try {
			this.user_name=username;
			connect_to_RI(username, password, url, deletefiles, logqueries, sync_upload);
			trh = new TransactionHandler(this);	
		} catch (RIException ex) {
			connectionfailure = ex.getMessage();
			System.out.println("\n RI login failed. Code :  " + ex.getRIError() + "   Message: " + ex.getMessage() + "\n");
		} catch (Exception socketexception) {
			// network is unreachable
			connectionfailure = "network is unreachable! Please save your data and retry";
		}
	}


	private void connect_to_RI(String username, String password, String url, String deletefiles,String querylog, String sync_upload) throws RIException, Exception{
			ri = new RI(url, new URI(username), password, timeout);
			if (deletefiles != null && deletefiles.equals("no")) {
				this.deleteRDFfiles = false;
			} else {
				this.deleteRDFfiles = true;
			}
			if (querylog != null && querylog.equals("yes")) {
				this.logQueries = true;
			} else {
				this.logQueries = false;
			}
			if (sync_upload != null && sync_upload.equals("yes")) {
				this.sync_upload = true;
			} else {
				this.sync_upload = false;
			}
			System.out.println("CONNECTION ESTABLISHED!!!!!!");
	}
	

	public boolean inSyncUpload() {
		return sync_upload;
	}

	public SimpleIngestionResult getPersonBySubstr(String sub_str) {
		String filter="";
		sub_str=normalizeArg(sub_str);
			if (!sub_str.equals("")){
					String sub_literal = escapeSparqlLiteral(sub_str);
					filter= "filter ( regex (str(?first_name), \"" + sub_literal + "\", \"i\")"+
				            "|| regex (str(?last_name), \"" +sub_literal+ "\", \"i\") )";
			}

		String SPARQLst = "SELECT DISTINCT ?uuid ?first_name ?last_name "
                        + "WHERE{   "
                        + "?uuid rdf:type crm:E21_Person."
                        + " ?uuid crm:P131_is_identified_by ?y."
                        + " ?y crmdig:L51_has_first_name ?first_name."
                        + " ?y crmdig:L52_has_last_name ?last_name. "
                        + filter
                        + "} "
                        + "ORDER by ?first_name ?last_name";

              	SimpleIngestionResult result=queryResults(SPARQLst, "getPersonBySubstr");
                return result;

	}

	private static String escapeSparqlLiteral(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '"': sb.append("\\\""); break;
				case '\'': sb.append("\\'"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public SimpleIngestionResult getPerson(String person_id) {
		if (person_id == null || person_id.equals("")) {
			SimpleIngestionResult result= new SimpleIngestionResult(null, true, "Empty ResultSet");
			return result;
		}
		String filter = createExactMatchFilter("uuid", person_id);
		String SPARQLst =   "SELECT DISTINCT ?first_name ?last_name ?uuid ?org ?org_label ?note ?event ?event_label  "
                        + "WHERE{ ?uuid rdf:type crm:E21_Person. "
                        + filter
                        + "?uuid crm:P131_is_identified_by ?y. "
                        + "?y crmdig:L51_has_first_name ?first_name. "
                        + "?y crmdig:L52_has_last_name ?last_name. "
                        + "OPTIONAL {?uuid crm:P3_has_note ?note. }"
                        + "OPTIONAL { ?event crmdig:L30_has_operator ?uuid. "
                        + "?event crmdig:L4_has_preferred_label ?event_label" + "}"
                        + "OPTIONAL {?uuid crm:P107i_is_current_or_former_member_of ?org. "
                        + " ?org crmdig:L4_has_preferred_label ?org_label. }"
                        + "}";

              	SimpleIngestionResult result=queryResults(SPARQLst, "getPerson(id)");
                return result;

	}


	public SimpleIngestionResult getPerson(String person_id, String context_uuid) {
		if (person_id == null || person_id.equals("")) {
			SimpleIngestionResult result= new SimpleIngestionResult(null, true, "Empty ResultSet");
			return result;
		}
		String filter1 = createExactMatchFilter("uuid", person_id);
		String filter2 = createExactMatchFilter("context_uuid", context_uuid);
		String SPARQLst =   "SELECT DISTINCT ?uuid ?first_name ?last_name ?note ?context_uuid "
                        + "WHERE{ GRAPH  ?context_uuid {?uuid rdf:type crm:E21_Person. "
                        + filter1
                        + filter2
                        + "?uuid crm:P131_is_identified_by ?y. "
                        + "?y crmdig:L51_has_first_name ?first_name. "
                        + "?y crmdig:L52_has_last_name ?last_name. "
                        + "OPTIONAL {?uuid crm:P3_has_note ?note. }"
                        + "} }";

              	SimpleIngestionResult result=queryResults(SPARQLst, "getPerson(id,context_id)");
                return result;

	}

	public String getPersonContext(String person_id) {
		if (person_id == null || person_id.equals("")) {
			return "";
		}
		String filter = createExactMatchFilter("uuid", person_id) + createExactMatchFilter("sign_type", tool_sign);
		String SPARQLst =   "SELECT DISTINCT ?context_uuid ?uuid "
                        + "WHERE{ GRAPH  ?context_uuid {?uuid rdf:type crm:E21_Person. "
                        + filter
                        + "?uuid crm:P131_is_identified_by ?y. "
                        + "?y crmdig:L51_has_first_name ?first_name. "
                        + "?y crmdig:L52_has_last_name ?last_name. "
                        + "?uuid rdf:type ?sign_type."
                        + "} } ";

              	SimpleIngestionResult result=queryResults(SPARQLst, "getPersonContext(id)");
                if (result.Succeded()) {
                    if (result.getResultsCard() > 0 ){
                        return result.getValue(1, "context_uuid");
                    }
                }
                return "";

	}


	public SimpleIngestionResult getPersonPropertyLinkedtoLegalBody(String person_id, boolean langfilter) {
		if (person_id == null || person_id.equals("")) {
			SimpleIngestionResult result= new SimpleIngestionResult(null, true, "Empty ResultSet");
			return result;
		}
		String filter = createExactMatchFilter("person_id", person_id);
		String filter_en = "";
		if (langfilter) {
			filter_en = "FILTER (lang(?property_label) = \"en\")";
		}
		String SPARQLst =   "SELECT DISTINCT ?person_id ?property ?property_label ?legalbody_id ?legalbody_label  "
                        + "WHERE{ ?person_id rdf:type crm:E21_Person. "
                        + " graph ?g { ?person_id ?property ?legalbody_id. } "
                        + filter
                        + "?property owl:inverseOf ?p2. "
                        + "?p2 rdfs:subPropertyOf crm:P107_has_current_or_former_member. "
                        + "OPTIONAL { ?p2 rdfs:label ?property_label. }"
                        + filter_en
                        + "?legalbody_id crmdig:L4_has_preferred_label ?legalbody_label"
                        + "}";

              	SimpleIngestionResult result=queryResults(SPARQLst, "getPersonPropertyLinkedtoLegalBody(id)");
                return result;

	}

	public SimpleIngestionResult getAllPersons() {
			String SPARQLst =    "SELECT DISTINCT ?uuid ?first_name ?last_name WHERE{"
			                        + " ?uuid rdf:type crm:E21_Person. "
                        + "?uuid crm:P131_is_identified_by ?y."
                        + " ?y crmdig:L51_has_first_name ?first_name."
                        + " ?y crmdig:L52_has_last_name ?last_name. }"
                        		        + "ORDER by ?first_name";

              	SimpleIngestionResult result=queryResults(SPARQLst, "getAllPersons");
                return result;

	}


	public SimpleIngestionResult createPerson(String  person_id, String first_name, String last_name, String org_id, String note, String role_property, String context_uuid, boolean update) {
			first_name = normalizeArg(first_name);
			last_name = normalizeArg(last_name);
			org_id = normalizeID(org_id);
			note = normalizeArg(note);
                        role_property = normalizeArg(role_property);
			// check if submitted Person Id exists or generate new
			String role_str = "";
			if (person_id == null || person_id.equals("")) {
				person_id="uuid:" + UUID.randomUUID().toString();
			}
			if (!update) {
					if (checkIfExistsID(person_id)) {
						System.out.println("Id="+person_id+" Already Exists On RI");
						return new SimpleIngestionResult(null, false, "Id="+person_id+" Already Exists On RI");
					}
			}

			if (!isURI_extented(person_id)) {
				return new SimpleIngestionResult(null, false, "Invalid URI:" + person_id + " for person");
			}
			if (!isURI(org_id)) {
				return new SimpleIngestionResult(null, false, "Invalid URI:" + org_id + " for organization");
			}
			if (!checkRDFType(org_id, "crm:E40_Legal_Body")) {
				return new SimpleIngestionResult(null, false, "URI:" + org_id + " is not a valid Legal Body (organization) for person");
			}
                        role_property = "crm:" + role_property.substring(role_property.lastIndexOf("/") + 1);
			boolean valid_property =checkSubPropertyOf(role_property, "crm:P107i_is_current_or_former_member_of");
			if (role_property.equals("") || !valid_property) {
				role_str = "<crm:P107i_is_current_or_former_member_of><crm:E40_Legal_Body rdf:about=\"" + org_id +"\"/>" + "\r\n" +
						   "</crm:P107i_is_current_or_former_member_of> ";
			} else {
                            if (valid_property) {
			 	role_str = "<" + role_property + ">" + "\r\n" +"<crm:E40_Legal_Body rdf:about=\"" + org_id +"\"/>" + "\r\n" +
						   "</" + role_property + ">";
                            }
			}
			if (!note.equals("")){
				note = "<crm:P3_has_note>" + escapeXml(note) + "</crm:P3_has_note>";
			}


			String strContent ="";
			String resultstring = "";
			person_id=person_id.trim();
			org_id = org_id.trim();
			boolean askvalue_org = checkRDFType(org_id, "crm:E40_Legal_Body");
			if (!askvalue_org) {
				System.out.println("Org_ID="+org_id+" Not Exists On RI");
				return new SimpleIngestionResult(null, false, "Org_ID="+org_id+" Not Exists On RI");
			}
			String label = last_name + ", " + first_name;
			strContent=  "<crm:E21_Person rdf:about=\"" + person_id + "\">" + "\r\n" +
                                     "<rdf:type rdf:resource=\"" + tool_sign + "\"/>"+"\r\n" +
					 "<crmdig:L4_has_preferred_label>"+ escapeXml(label) +"</crmdig:L4_has_preferred_label>" + "\r\n" +
                                     "<crm:P131_is_identified_by> " + "\r\n" +
                                     "<crmdig:D21_Person_Name>" + "\r\n" +
                                     "<crmdig:L51_has_first_name>"+ escapeXml(first_name) +"</crmdig:L51_has_first_name>" + "\r\n" +
                                     "<crmdig:L52_has_last_name>"+ escapeXml(last_name) +"</crmdig:L52_has_last_name>" + "\r\n" +
                                     "</crmdig:D21_Person_Name> </crm:P131_is_identified_by>" + "\r\n" +
                                      role_str + "\r\n" +
                                     note + "\r\n" +
                                     "</crm:E21_Person>" + "\r\n" ;
		try {
			if (!update) {
				transaction_id=startTransaction(false);
                                this.processIngestion(strContent);
				resultstring = "<results><result><binding name='id'><uri>"+person_id+"</uri></binding></result></results>";
				commitAndCloseTransaction(transaction_id);
			} else {
                                if (context_uuid.equals("")) {
                                    return new SimpleIngestionResult(resultstring, false, "Update Person failed: cannot find context for "+ person_id+"\nPossible reason: not created by Reposit.");
                                }
				transaction_id=startTransaction(false);
				this.processUpdateIngestion(context_uuid, strContent, false);
				commitAndCloseTransaction(transaction_id);
				return new SimpleIngestionResult(resultstring, true, "UpdateOK");
			}
		} catch (RIException ex) {
				System.out.println("\n RI transaction failed. Code :  " + ex.getRIError() + " Message: " + ex.getMessage() + "\n" + "Method:createPerson");
				rollbackTransaction(transaction_id);
				return new SimpleIngestionResult(null, false, "\n RI transaction failed. Code :  " + ex.getRIError() + "  Message: " + ex.getMessage() + "\n" + "Method:createPerson");
		} catch (IOException ex) {
				System.out.println("\n RI transaction failed. Message: "+ ex.getMessage() + "\n" + "Method:createPerson");
				rollbackTransaction(transaction_id);
				return new SimpleIngestionResult(null, false, "\n RI transaction failed. Message :" +   ex.getMessage() + "\n" + "Method:createPerson");
		}

                return new SimpleIngestionResult(resultstring, true, "OK");
	}



	public SimpleIngestionResult getPlaceBySubstr(String place_label) {

		String filter="";
		place_label=normalizeArg(place_label);
			filter=createSubstrFilter(place_label, "place_label");
		String SPARQLst =  "SELECT DISTINCT ?uuid ?place_label "
                       + "WHERE{ "
                        +filter
                        + "?uuid  rdf:type crm:E53_Place."
                        + "?uuid crmdig:L4_has_preferred_label ?place_label."
                        + "}\t" +
                              "ORDER by ?place_label";

              	SimpleIngestionResult result=queryResults(SPARQLst, "getPlaceBySubstr");
                return result;
	}



	public SimpleIngestionResult getPlace(String place_id) {
		if (place_id == null || place_id.equals("")) {
			SimpleIngestionResult result= new SimpleIngestionResult(null, true, "Empty ResultSet");
			return result;
		}
		String filter=createExactMatchFilter("uuid", place_id);
		String SPARQLst= "SELECT DISTINCT ?label ?uuid ?comment ?legalbody ?legalbody_label ?acq ?acq_label "
                        + "WHERE{ "
                        + "?uuid rdf:type crm:E53_Place."
                        + filter
                        + " OPTIONAL {?uuid crmdig:L4_has_preferred_label ?label. }"
                        + " OPTIONAL {?uuid crm:P3_has_note ?comment. }"
                        + "OPTIONAL { ?legalbody crm:P74_has_current_or_former_residence ?uuid. "
                        + "{ ?legalbody  crmdig:L4_has_preferred_label ?legalbody_label. }"
                        + "}"
                        + "OPTIONAL { ?acq crm:P7_took_place_at ?uuid. "
                        + "{ ?acq crmdig:L4_has_preferred_label ?acq_label. }"
                        + "}"
                        + "}\t";

              	SimpleIngestionResult result=queryResults(SPARQLst, "getPlace(id)");
                return result;

	}

	public SimpleIngestionResult getPlace(String place_id, String context_uuid) {
		if (place_id == null || place_id.equals("")) {
			SimpleIngestionResult result= new SimpleIngestionResult(null, true, "Empty ResultSet");
			return result;
		}
		String filter1=createExactMatchFilter("uuid", place_id);
		String filter2=createExactMatchFilter("context_uuid", context_uuid);
		String SPARQLst= 	"SELECT DISTINCT ?uuid ?context_uuid ?place_label ?comment "
                        +   "WHERE{ GRAPH ?context_uuid {?uuid rdf:type  crm:E53_Place."
                        + filter1
                        + filter2
                        + "?uuid crmdig:L4_has_preferred_label ?place_label."
                        + " OPTIONAL {?uuid crm:P3_has_note ?comment. }"
                        + "} }";

              	SimpleIngestionResult result=queryResults(SPARQLst, "getPlace(id,context_id)");
                return result;
	}

	public SimpleIngestionResult getAllPlaces() {

		String SPARQLst= 	"SELECT DISTINCT ?uuid ?place_label  "
                        +   "WHERE{ ?uuid rdf:type  crm:E53_Place."
                        + "?uuid crmdig:L4_has_preferred_label ?place_label."
                        + "}\t"
                        + "ORDER by ?place_label ";

              	SimpleIngestionResult result=queryResults(SPARQLst, "getAllPlaces");
                return result;
	}

/*
 * Builds RDF/XML fragments for places, buildings, coordinates and calibration files, and writes
 * them to the RI inside transactions; it also finds and reads those resources back with SPARQL
 * queries. Each create method normalizes its inputs, makes an id when none is given, checks the id
 * and any linked place, builds the fragment, and then either ingests it as new or re-ingests it
 * into a known context graph. The get methods build SELECT queries from exact-match filters and
 * return the raw query result. The context lookups supply the context_uuid that the update
 * branches of the create methods need. All write paths share the single transaction_id field, so
 * one instance runs one transaction at a time.
 */

// Ingestion functionalities on the RI
   
    //Given a Place ID of a Place (or of a Building), finds its Context_uuid in RI
    public String getPlaceContext(String place_id,boolean isBuilding){
        // A null or empty id gives the same empty string as a place that is not found, so callers
        // see one "no context" value for both cases.
        if ((place_id==null)||(place_id.equals(""))) return "";
        else {
                 // Both filters go into the same graph pattern: the resource must have this exact
                 // uuid and must also carry the tool marker type.
                 String filter=createExactMatchFilter("uuid", place_id)+
                                      createExactMatchFilter("sign_type", tool_sign);    
                 String placetype="";
                 // The class pattern picks the kind of resource: a place is typed crm:E53_Place
                 // and a building is typed crmdig:D23_Room, as createPlace and createBuilding
                 // write them.
                 if(!isBuilding){placetype="?uuid rdf:type crm:E53_Place.";}
                 else if(isBuilding){placetype="?uuid rdf:type crmdig:D23_Room.";}
                 // GRAPH ?context_uuid binds the named graph that holds the matching triples; that
                 // graph's name is the context later passed to processUpdateIngestion. A label and
                 // a note are required and the parent place is optional, so a place made by
                 // createPlace, which has no P89 link, still matches.
                 String SPARQLst="SELECT DISTINCT ?context_uuid ?uuid WHERE{ "+
                                 "GRAPH  ?context_uuid {"+
                                 placetype+
                                 "?uuid rdf:type ?sign_type."+      
                                 filter+
                                 "?uuid crmdig:L4_has_preferred_label ?place_label."+
                                 " OPTIONAL {?uuid crm:P89_falls_within ?y.}"+      
                                 "?uuid crm:P3_has_note ?comment."+
                                 "} } ";
                SimpleIngestionResult result=queryResults(SPARQLst,"getPlaceContext(id)");
                // Both checks are needed: the query may succeed and still return no rows. When
                // several graphs match, only the value at index 1 is returned.
                if (result.Succeded()&&(result.getResultsCard()>0))
                                    return result.getValue(1,"context_uuid");
                else return "";
                                                 
            }
    }
    
    // Creates a new Place within RI with URI "id", label and comment. Label and comment are normalized first.
    // If the id already exists and update mode is off, nothing is ingested.
    // If update mode is on, the place is ingested again into its existing context "context_uuid".
    public SimpleIngestionResult createPlace(String id,String label,String comment,String context_uuid,boolean update){
        // Normalizing happens before anything else, so both the stored text and any later
        // comparison see the normalized label and comment.
        label=normalizeArg(label);comment=normalizeArg(comment);
                    // With no id given, a fresh one such as "uuid:" followed by a random
                    // 36-character UUID is made, so it will not clash with an existing id.
                    if((id==null)||(id.equals(""))) id="uuid:"+UUID.randomUUID().toString();
                        // The id is trimmed before the existence and URI checks, so they test the
                        // same string that is written.
                        id=id.trim();
                            // The existence check runs only in create mode; in update mode an
                            // existing id is expected and is overwritten in its context.
                            if((!update)&&(checkIfExistsID(id))){
                                 System.out.println("Id="+id+" Already Exists On RI"); 
                                  return new SimpleIngestionResult(null,false,"Id="+id+" Already Exists On RI");
                            }
                            else if ((!isURI(id))){
                                      return new SimpleIngestionResult(null,false,"Invalid URI:"+id+" for place"); 
                                                 }
                                  else{
                                       // The fragment is an RDF/XML element for a crm:E53_Place
                                       // with the tool marker type, a preferred label and a note
                                       // holding the comment. The label and comment go in escaped
                                       // for XML.
                                       String strContent="";
                                       strContent ="<crm:E53_Place rdf:about=\""+id+"\">\r\n"+
                                                   "<rdf:type rdf:resource=\""+tool_sign+"\"/>\r\n";
                                       strContent +="<crmdig:L4_has_preferred_label>"+escapeXml(label)+"</crmdig:L4_has_preferred_label>\r\n";                  
                                       strContent +="<crm:P3_has_note>"+escapeXml(comment)+"</crm:P3_has_note>\r\n";
                                       strContent +="</crm:E53_Place>";
                                                                                
                                                              // The success result wraps the id in a one-row
                                                              // SPARQL-style results document; for id "uuid:a1"
                                                              // the uri binding is "uuid:a1". Callers can read the
                                                              // new or updated id from it.
                                                              String resultstring="<results><result><binding name='id'><uri>"+id+"</uri></binding></result></results>";
                                                                try{   
                                                                    // New ingestion follows the fixed order start,
                                                                    // ingest, commit. The id assigned by
                                                                    // startTransaction is stored in the field so that
                                                                    // the catch blocks can roll back the same
                                                                    // transaction.
                                                                    if(!update){                                                              
                                                                       transaction_id = startTransaction(false);
                                                                       processIngestion(strContent); 
                                                                       commitAndCloseTransaction(transaction_id);
                                                                       return new SimpleIngestionResult(resultstring,true,"OK");
                                                                    }
                                                                    else{
                                                                        // An empty context, which getPlaceContext returns
                                                                        // when it finds nothing, stops the update before any
                                                                        // transaction opens; this failure still carries
                                                                        // resultstring, not null.
                                                                        if (context_uuid.equals("")) return new SimpleIngestionResult(resultstring,false,"Update Place failed: cannot find context for "+id+
                                                                        		                                          "\nPossible reason: not created by Reposit.");
                                                                           transaction_id = startTransaction(false);
                                                                           // In update mode the fragment goes into the named
                                                                           // graph given by context_uuid rather than through
                                                                           // plain processIngestion.
                                                                           processUpdateIngestion(context_uuid,strContent,false);     
                                                                           commitAndCloseTransaction(transaction_id);
                                                                           return new SimpleIngestionResult(resultstring,true,"UpdateOK");
                                                                          }    
                                                                }
                                                                catch(forth.ri.messages.RIException e) {
                                                                                System.out.println("\n RI transaction failed. Code :  "+e.getRIError()+" Message: "+e.getMessage()+"\n"+"Method:createPlace");
                                                                                rollbackTransaction(transaction_id);
                                                                                return new SimpleIngestionResult(null,false,"\n RI transaction failed. Code :  "+e.getRIError()+"  Message: "+e.getMessage()+"\n"+"Method:createPlace");      
                                                                                                             }
                                                                catch(java.io.IOException ex2){		
                                                                                System.out.println("\n RI transaction failed. Message: "+ ex2.getMessage() +"\n"+"Method:createPlace"); 
                                                                                rollbackTransaction(transaction_id);  
                                                                                return new SimpleIngestionResult(null,false,"\n RI transaction failed. Message :"+ ex2.getMessage() +"\n"+"Method:createPlace");
                                                                                           }                           
                                  }
    }
    
    //Gets info about Building (label,address,place,legal bodies,acquisitions) based on building id
    public SimpleIngestionResult getBuilding(String id){
                // An exact-match filter on ?uuid picks out the one building; this query reads the
                // default graph and has no GRAPH clause, so it does not return a context.
                String filter=createExactMatchFilter("uuid", id);     
                
                // Every property sits in its own OPTIONAL block, so a building with only its type
                // still gives a row. A building with two legal bodies and three acquisitions gives
                // 2 × 3 = 6 rows, one for each combination.
                String SPARQLst="SELECT DISTINCT "+ 
                                " ?label ?uuid ?place ?place_label ?address ?legalbody ?legalbody_label ?acq ?acq_label  WHERE{ "+
                                "?uuid rdf:type crmdig:D23_Room."+
                                filter+ 
                                " OPTIONAL { ?uuid crmdig:L4_has_preferred_label ?label. }"+
                                " OPTIONAL { ?uuid crm:P89_falls_within ?place."+
                                "?place crmdig:L4_has_preferred_label ?place_label. }"+    
                                " OPTIONAL { ?uuid crm:P3_has_note ?address. }"+
                                "OPTIONAL { ?legalbody crm:P74_has_current_or_former_residence ?uuid. "+
                                "{ ?legalbody  crmdig:L4_has_preferred_label ?legalbody_label. }"+  
                                "}"+
                                "OPTIONAL { ?acq crm:P7_took_place_at ?uuid. "+
                                "{ ?acq crmdig:L4_has_preferred_label ?acq_label. }"+	
                                        "}"+
                                "}";
                SimpleIngestionResult result=queryResults(SPARQLst,"getBuilding");
    return result;
    }
    
    //Gets info about Building (label,address,place) based on building id and building context
    public SimpleIngestionResult getBuilding(String id,String context_uuid){
               
                // Both the building id and its context graph are pinned, so the rows come from one
                // graph only.
                String filter1=createExactMatchFilter("uuid", id);
                String filter2=createExactMatchFilter("context_uuid", context_uuid);
                // Here the label, parent place and note are all required, so a building lacking
                // any of them returns no rows; this matches the shape that createBuilding writes.
                String SPARQLst= "SELECT DISTINCT "+ 
                                 " ?uuid ?context_uuid ?label ?place_id  ?address"+ 
                                 " WHERE{ GRAPH  ?context_uuid {"+ 
                                 "?uuid rdf:type crmdig:D23_Room."+filter1+filter2+
                                 "?uuid crmdig:L4_has_preferred_label ?label."+
                                 "?uuid crm:P89_falls_within ?place_id."+		
                                 "?uuid crm:P3_has_note ?address. "+
                                 "} }";	        
                SimpleIngestionResult result=queryResults(SPARQLst,"getBuilding(id,context_id)");
    return result;
    }
    
    // Creates a new Building within RI with URI "id", label and address, falling within the place "place_id".
    // Label, address and place id are normalized first. If the id already exists and update mode is off, nothing is ingested.
    // If update mode is on, the building is ingested again into its existing context "context_uuid".
    public SimpleIngestionResult createBuilding(String id,String label,String place_id,String address,String context_uuid,boolean update ){
                // The place id goes through normalizeID and the text values through normalizeArg,
                // so the URI and type checks below test the normalized place id.
                label=normalizeArg(label);address=normalizeArg(address); place_id=normalizeID(place_id);
                if((id==null)||(id.equals(""))) id="uuid:"+UUID.randomUUID().toString();
                // Checks run in order: existing id in create mode, then the building URI, then the
                // place URI, then the place's RDF type. The first failure returns without opening
                // a transaction.
                if((!update)&&(checkIfExistsID(id))){
                        System.out.println("Id="+id+" Already Exists On RI"); 
                        return new SimpleIngestionResult(null,false,"Id="+id+" Already Exists On RI");
                }
                else if (!isURI(id))   return new SimpleIngestionResult(null,false,"Invalid URI:"+id+" for building");
                     else if(!isURI(place_id)) return new SimpleIngestionResult(null,false,"Invalid URI:"+place_id+" for place");      
                          else if (!checkRDFType(place_id,"crm:E53_Place")) return new SimpleIngestionResult(null,false,"place_id="+place_id+" is not a valid crm:E53_Place"); 
                                       else{
                                        id=id.trim();
                                        String strContent="";
                                   
                                        // The building is a crmdig:D23_Room that falls within the
                                        // place through crm:P89_falls_within; the address goes in
                                        // the P3 note with a trailing line break inside the
                                        // element.
                                        strContent ="<crmdig:D23_Room rdf:about=\""+id+"\">"+"\r\n";
                                        strContent +="<rdf:type rdf:resource=\""+tool_sign+"\"/>"+"\r\n";
                                        strContent +="<crmdig:L4_has_preferred_label>"+escapeXml(label)+"</crmdig:L4_has_preferred_label>"+"\r\n";
                                        strContent +="<crm:P89_falls_within>"+"\r\n";
                                        strContent +="<crm:E53_Place rdf:about=\""+place_id+"\">"+"\r\n";
                                        strContent +="</crm:E53_Place>"+"\r\n";
                                        strContent +="</crm:P89_falls_within>"+"\r\n";
                                        strContent +="<crm:P3_has_note>"+escapeXml(address)+"\r\n"+"</crm:P3_has_note>"+"\r\n";
                                        strContent +="</crmdig:D23_Room>";
                                                    
                                        String resultstring="<results><result><binding name='id'><uri>"+id+"</uri></binding></result></results>";
                                           try{      
                                            // Same flow as createPlace: new ingestion in create
                                            // mode, or re-ingestion into the given context in
                                            // update mode, with the same transaction handling.
                                            if (!update) {         
                                                        transaction_id = startTransaction(false);
                                                        processIngestion(strContent); 
                                                        commitAndCloseTransaction(transaction_id);
                                                        return new SimpleIngestionResult(resultstring,true,"OK");
                                        }
                                        else {
                                            // context_uuid must come from getPlaceContext with
                                            // isBuilding true; an empty value means no building
                                            // with the tool marker was found.
                                            if (context_uuid.equals("")) return new SimpleIngestionResult(resultstring,false,"Update Building failed: cannot find context for "+id+
                                            		                                          "\nPossible reason: not created by Reposit.");
                                            transaction_id = startTransaction(false);
                                            processUpdateIngestion(context_uuid,strContent,false);     
                                            commitAndCloseTransaction(transaction_id);
                                            return new SimpleIngestionResult(resultstring,true,"UpdateOK");                                      
                                            }   
                                        }
                            catch(forth.ri.messages.RIException e) {
                                            System.out.println("\n RI transaction failed. Code :  "+e.getRIError()+"  Message: "+e.getMessage()+"\n"+"Method:createBuilding");
                                            rollbackTransaction(transaction_id);
                                            return new SimpleIngestionResult(null,false,"\n RI transaction failed. Code :  "+e.getRIError()+"  Message: "+e.getMessage()+"\n"+"Method:createBuilding");  
                                                                             }
                                catch(java.io.IOException ex2){		
                                            System.out.println("\n RI transaction failed. Message: "+ ex2.getMessage() +"\n"+"Method:createBuilding"); 
                                            rollbackTransaction(transaction_id);
                                            return new SimpleIngestionResult(null,false,"\n RI transaction failed. Message :"+ ex2.getMessage() +"\n"+"Method:createBuilding");
                                                              }
                                       }
                }
    
    //Get info (longitude,latitude,label,id,place_label,place,address,legal bodies,acquisitions) about coordinates of a place and its dimensions(X:longitude,Y:latitude) based on place id
    public SimpleIngestionResult getCoordinates(String id){
                String filter=createExactMatchFilter("uuid", id);
                // Keeps only the dimensions whose type is the longitude or the latitude URI, so
                // each match appears on up to two rows, and ?type tells whether
                // ?longituteORlongitude on that row is the X or the Y value.
                String filterXY=" filter( ?type=<"+dimensiontypeX+"> "+"|| ?type=<"+dimensiontypeY+"> ) ";          
                // Label, parent place, note, legal bodies and acquisitions are all optional; as in
                // getBuilding(id), several legal bodies or acquisitions multiply the number of
                // rows.
                String SPARQLst="SELECT DISTINCT "+ 
                                " ?label ?uuid ?longituteORlongitude ?type ?place_label ?place ?address ?legal_body_id ?legalbody ?legalbody_label ?acq ?acq_label "+ 
                                " WHERE "+
                                " { "+
                                " ?uuid rdf:type crm:E53_Place."+
                                filter+
                                "?uuid crm:P87_is_identified_by ?coords. ?coords crm:P39i_was_measured_by ?measurement. ?measurement crm:P40_observed_dimension ?dimension."+
                                "?dimension crm:P2_has_type ?type."+
                                filterXY+
                                " OPTIONAL {?dimension crm:P90_has_value ?longituteORlongitude. }"+
                                " OPTIONAL {?uuid crmdig:L4_has_preferred_label ?label. }"+
                                " OPTIONAL {?uuid crm:P89_falls_within ?place."+
                                "?place crmdig:L4_has_preferred_label ?place_label. }"+
                                " OPTIONAL {?uuid crm:P3_has_note ?address. } "+
                                "OPTIONAL { ?legalbody crm:P74_has_current_or_former_residence ?uuid. "+
                                "{ ?legalbody  crmdig:L4_has_preferred_label ?legalbody_label. }"+  
                                "}"+
                                "OPTIONAL { ?acq crm:P7_took_place_at ?uuid. "+
                                "{ ?acq crmdig:L4_has_preferred_label ?acq_label. }"+	
                                "}"+
                                "}";
                SimpleIngestionResult result=queryResults(SPARQLst,"getCoordinates");
                return result;
    }
    
   
    // Get info(id,context_id,label,dimension_type,longitute,latitude,place,address) for coordinates type id and place context_uuid
    public SimpleIngestionResult getCoordinates(String id,String context_uuid){ 
            // Pins both the place id and its context graph, as getBuilding(id,context_uuid) does
            // for buildings.
            String filter1=createExactMatchFilter("uuid", id);
            String filter2=createExactMatchFilter("context_uuid", context_uuid); 
            String filterXY=" filter( ?type=<"+dimensiontypeX+"> "+"|| ?type=<"+dimensiontypeY+"> ) ";                  
            // The value, label, parent place and note are all required inside the graph, so a
            // place made by createPlace, which has no parent or dimensions, returns no rows.
            String SPARQLst="SELECT DISTINCT "+ 
                             " ?uuid  ?context_uuid ?label ?longituteORlongitude ?type ?place_id ?address "+
                             "WHERE "+
                             " {  GRAPH  ?context_uuid {"+
                             "?uuid rdf:type crm:E53_Place."+
                             filter1+ 
                             filter2+
                             "?dimension crm:P2_has_type ?type."+		
                             filterXY+
                             "?dimension crm:P90_has_value ?longituteORlongitude."+                         
                             "?uuid crmdig:L4_has_preferred_label ?label."+
                             "?uuid crm:P89_falls_within ?place_id."+		
                             "?uuid crm:P3_has_note ?address. "+
                             "} }";	             
             SimpleIngestionResult result=queryResults(SPARQLst,"getCoordinates(id,context_id)");
             return result;
    }
    
    
    
    // Creates a new Coordinates Type within RI with URI "id", label and coordinates Values "longitudeX","latitudeY", given the place_id.
    // Label, address and place id are normalized first. If the id already exists and update mode is off, nothing is ingested.
    // If update mode is on, the coordinates are ingested again into their existing context "context_uuid".
    public SimpleIngestionResult createCoordinates(String id,String label,
                                                   double longitudeX,double latitudeY,String place_id,
                                                   String address,String context_uuid,boolean update ){
                   // Same input handling as createBuilding: text values through normalizeArg and
                   // the parent through normalizeID before validation.
                   label=normalizeArg(label);address=normalizeArg(address);place_id=normalizeID(place_id);
                   if((id==null)||(id.equals(""))) id="uuid:"+UUID.randomUUID().toString();
                   // The same four checks as createBuilding, in the same order; the parent must be
                   // a crm:E53_Place.
                   if((!update)&&(checkIfExistsID(id))){
                                System.out.println("Id="+id+" Already Exists On RI"); 
                                return new SimpleIngestionResult(null,false,"Id="+id+" Already Exists On RI");
                    }
                    else if (!isURI(id))   return new SimpleIngestionResult(null,false,"Invalid URI:"+id+" for coordinates");
                         else if(!isURI(place_id)) return new SimpleIngestionResult(null,false,"Invalid URI:"+place_id+" for place");      
                              else if (!checkRDFType(place_id,"crm:E53_Place")) return new SimpleIngestionResult(null,false,"place_id="+place_id+" is not a valid crm:E53_Place");
                                           else{
                                                id=id.trim();
                                                String strContent="";
                                                String decimaltype="http://www.w3.org/2001/XMLSchema#decimal";
                                                // A readable label built from the two doubles by
                                                // Java string concatenation; longitude 23.5 and
                                                // latitude 35.1 give "long 23.5 lat 35.1".
                                                String coordlabel="long "+longitudeX+" lat "+latitudeY;
                                                // The coordinates are themselves a crm:E53_Place
                                                // identified by E47 spatial coordinates. These were
                                                // measured by one E16 measurement that observed two
                                                // E54 dimensions, one with each dimension type, both
                                                // in degrees and both typed as XML Schema decimal.
                                                // The place also falls within place_id and holds the
                                                // address as its note.
                                                strContent ="<crm:E53_Place rdf:about=\""+id+"\">"+"\r\n";
                                                strContent +="<rdf:type rdf:resource=\""+tool_sign+"\"/>"+"\r\n";
                                                strContent +="<crmdig:L4_has_preferred_label>"+escapeXml(label)+"</crmdig:L4_has_preferred_label>"+"\r\n";                    
                                                strContent +="<crm:P87_is_identified_by>"+"\r\n";
                                                strContent +="<crm:E47_Spatial_Coordinates>"+"\r\n";
                                                strContent +="<crmdig:L4_has_preferred_label>"+coordlabel+"</crmdig:L4_has_preferred_label>"+"\r\n";
                                                strContent +="<crm:P39i_was_measured_by>"+"\r\n";
                                                strContent +="<crm:E16_Measurement>"+"\r\n";
                                                strContent +="<crm:P40_observed_dimension>"+"\r\n";
                                                strContent +="<!-- Longitude X Dimension -->"+"\r\n";
                                                strContent +="<crm:E54_Dimension>"+"\r\n";
                                                strContent +="<crm:P2_has_type> <crm:E55_Type rdf:about=\""+dimensiontypeX+"\""+"/>"+"\r\n";
                                                strContent +="</crm:P2_has_type>"+"\r\n";
                                                strContent +="<crm:P91_has_unit>"+"\r\n";
                                                strContent +="<crm:E58_Measurement_Unit rdf:about=\""+unitype_degree+"\""+"/>"+"\r\n";
                                                strContent +="</crm:P91_has_unit>"+"\r\n";
                                                // The double is written in plain decimal form, so
                                                // 1.0E-5 becomes 0.00001, as xsd:decimal requires.
                                                strContent +="<crm:P90_has_value rdf:datatype=\""+decimaltype+"\""+">"+java.math.BigDecimal.valueOf(longitudeX).toPlainString()+"</crm:P90_has_value>"+"\r\n";
                                                strContent +="</crm:E54_Dimension>"+"\r\n";
                                                strContent +="<!-- Latitude Y Dimension -->"+"\r\n";
                                                strContent +="<crm:E54_Dimension>"+"\r\n";
                                                strContent +="<crm:P2_has_type> <crm:E55_Type rdf:about=\""+dimensiontypeY+"\""+"/>"+"\r\n";
                                                strContent +="</crm:P2_has_type>"+"\r\n";
                                                strContent +="<crm:P91_has_unit>"+"\r\n";
                                                strContent +="<crm:E58_Measurement_Unit rdf:about=\""+unitype_degree+"\""+"/>"+"\r\n";
                                                strContent +="</crm:P91_has_unit>"+"\r\n";
                                                strContent +="<crm:P90_has_value rdf:datatype=\""+decimaltype+"\""+">"+java.math.BigDecimal.valueOf(latitudeY).toPlainString()+"</crm:P90_has_value>"+"\r\n";
                                                strContent +="</crm:E54_Dimension>"+"\r\n";
                                                strContent +="</crm:P40_observed_dimension>"+"\r\n";
                                                strContent +="</crm:E16_Measurement> "+"\r\n";
                                                strContent +="</crm:P39i_was_measured_by>"+"\r\n";
                                                strContent +="</crm:E47_Spatial_Coordinates>"+"\r\n";
                                                strContent +="</crm:P87_is_identified_by>"+"\r\n";
                                                strContent +="<crm:P89_falls_within>"+"\r\n";
                                                strContent +="<crm:E53_Place rdf:about=\""+place_id+"\">"+"\r\n";
                                                strContent +="</crm:E53_Place>"+"\r\n";
                                                strContent +="</crm:P89_falls_within>"+"\r\n";
                                                strContent +="<crm:P3_has_note>"+escapeXml(address)+"\r\n"+"</crm:P3_has_note>"+"\r\n";
                                                strContent +="</crm:E53_Place>";
                                                    
                                                String resultstring="<results><result><binding name='id'><uri>"+id+"</uri></binding></result></results>";
                                                    try{   
                                                        // Transaction and update handling is the same as in
                                                        // createPlace and createBuilding; only the method
                                                        // name in the messages differs.
                                                        if(!update){
                                                                    transaction_id = startTransaction(false);
                                                                    processIngestion(strContent);
                                                                    commitAndCloseTransaction(transaction_id);
                                                                    return new SimpleIngestionResult(resultstring,true,"OK");     
                                                                    }
                                                        else{
                                                                    // The context for a coordinates place comes from
                                                                    // getPlaceContext with isBuilding false, because it
                                                                    // is typed crm:E53_Place.
                                                                    if (context_uuid.equals("")) return new SimpleIngestionResult(resultstring,false,"Update Coordinates failed: cannot find context for "+id+
                                                                    		                                                            "\nPossible reason: not created by Reposit.");
                                                                    transaction_id = startTransaction(false);
                                                                    processUpdateIngestion(context_uuid,strContent,false);     
                                                                    commitAndCloseTransaction(transaction_id);
                                                                    return new SimpleIngestionResult(resultstring,true,"UpdateOK");
                                                             }
                                                                              }
                                                    catch(forth.ri.messages.RIException e) {
                                                                          System.out.println("\n RI transaction failed. Code :  "+e.getRIError()+"  Message: "+e.getMessage()+"\n"+"Method:createCoordinates");
                                                                          rollbackTransaction(transaction_id);
                                                                          return new SimpleIngestionResult(null,false,"\n RI transaction failed. Code :  "+e.getRIError()+"  Message: "+e.getMessage()+"\n"+"Method:createCoordinates");
                                                                                             }
                                                    catch(java.io.IOException ex2){		
                                                                           System.out.println("\n RI transaction failed. Message: "+ ex2.getMessage() +"\n"+"Method:createCoordinates"); 
                                                                           rollbackTransaction(transaction_id); 
                                                                           return new SimpleIngestionResult(null,false,"\n RI transaction failed. Message :"+ ex2.getMessage() +"\n"+"Method:createCoordinates");
                                                                 }
                                  }
       }
   
    
    //Returns the Context_uuid in RI of a Data file with a specific type,
    // related to the parent event id (acquisition or model creation).
    private String getDataFileContext(String datafile_id,String type,String parent_event_id){
                // Returns an empty string if any of the three arguments is null or empty, before
                // any query runs.
                if ((datafile_id==null)||(datafile_id.equals(""))||(parent_event_id==null)||(parent_event_id.equals(""))||(type==null)||(type.equals(""))) return "";
                else {
                            // Four exact-match filters: the data object id, one of its types, the
                            // event it was input to, and the tool marker type.
                            String filter=createExactMatchFilter("uuid", datafile_id)+
                                          createExactMatchFilter("type", type)+
   	                                 createExactMatchFilter("parent_event_id", parent_event_id)+
   	                                 createExactMatchFilter("sign_type", tool_sign);
                            // Matches crmdig:D9_Data_Object resources in a named graph that were
                            // input of the given event, which is the shape generateCalibrationFile
                            // writes; the graph name is returned as the context.
                            String SPARQLst="SELECT DISTINCT ?context_uuid ?uuid WHERE{ "+
                                            "GRAPH  ?context_uuid {"+
                                            "?uuid rdf:type crmdig:D9_Data_Object. "+   
                                            filter+
                                            "?uuid crmdig:L4_has_preferred_label ?label. "+  
                                            "?uuid crm:P2_has_type ?type."+             
                                            "?uuid crmdig:L10i_was_input_of ?parent_event_id."+   
                                            "?uuid rdf:type ?sign_type."+                
                                            "} } ";    
                           SimpleIngestionResult result=queryResults(SPARQLst,"getDataFileContext(id)");
                           if (result.Succeded()&&(result.getResultsCard()>0)) return result.getValue(1,"context_uuid");
                           else return "";
                                  }
    }
    
   
    //Generates a Calibration File with "id" for the file "filename", bound to a specific Acquisition ID within RI, and ingests it together with the file.
    private void generateCalibrationFile(String id,String filename,String acq_id) throws forth.ri.messages.RIException,java.io.IOException { 
                 // After normalization, filename must not be null, or the substring call below
                 // will throw.
                 filename=normalizeArg(filename);acq_id=normalizeID(acq_id);
                 //get the label of filename
                 String label=filename.substring(filename.lastIndexOf(fs)+1);
                 if((id==null)||(id.equals(""))) id="uuid:"+UUID.randomUUID().toString();	
                 String strContent="";
                 // The label combines the fixed text " calibration file " with the short file name
                 // through createFileLabel.
                 String filelabel=createFileLabel(" calibration file ",label);
                 // The data object has two types, calibration data and the media type, and it is
                 // linked by crmdig:L10i_was_input_of to the acquisition, written as a
                 // crmdig:D2_Digitization_Process.
                 strContent ="<crmdig:D9_Data_Object rdf:about=\""+id+"\">"+"\r\n";
                 strContent +="<rdf:type rdf:resource=\""+tool_sign+"\"/>";         
                 strContent +="<crmdig:L4_has_preferred_label>"+escapeXml(filelabel)+"</crmdig:L4_has_preferred_label>"+"\r\n";
                 strContent +="<crm:P2_has_type> <crm:E55_Type rdf:about=\""+calibration_type+"\""+"/>"+"\r\n";
                 strContent +="<crm:E55_Type rdf:about=\""+media_type+"\""+"/>"+"\r\n";
                 strContent +="</crm:P2_has_type>"+"\r\n";
                 strContent +="<crmdig:L10i_was_input_of>"+"\r\n";
                 strContent +="<crmdig:D2_Digitization_Process rdf:about=\""+acq_id+"\"/>";
                 strContent +="<!-- The Acquisition Event correlated with the Calibration File -->"+"\r\n";
                 strContent +="</crmdig:L10i_was_input_of>"+"\r\n";
                 strContent +="</crmdig:D9_Data_Object>";
                 // This four-argument form of processIngestion also receives the file path and the
                 // id, so the file content is ingested along with the metadata.
                 processIngestion(strContent,filename,id,false);
                 System.out.println("Calibration file: "+filelabel+" Ingested!"); 
    } 

/*
 * SimpleIngestionHandler handles the ingestion of incoming data into an RDF repository
 * and queries on it.
 */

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
                + "<crmdig:L4_has_preferred_label>" + escapeXml(filelabel) + "</crmdig:L4_has_preferred_label>"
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
                + "<crmdig:L4_has_preferred_label>" + escapeXml(filelabel) + "</crmdig:L4_has_preferred_label>"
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
        sdf.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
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
                + "<crmdig:L4_has_preferred_label>" + escapeXml(filelabel) + "</crmdig:L4_has_preferred_label>"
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
                + "<crmdig:L4_has_preferred_label>" + escapeXml(dataobjlabel) + "</crmdig:L4_has_preferred_label>"
                + "\r\n"
                + "</crmdig:D9_Data_Object>"
                + "</crmdig:L20_has_created>"
                + "\r\n"
                + "</crmdig:D2_Digitization_Process>"
                + "\r\n";

        processIngestion(strContent, filename, data_obj_id, false);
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
        relativeSize = normalizeArg(relativeSize);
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
                    + escapeXml(other_titles[j])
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
            note = "<crm:P3_has_note>" + escapeXml(note)
                    + "</crm:P3_has_note>";
        }
        if (!inv_num.equals("")) {
            inv_num_str = "<crmdig:L55_has_inventory_no>"
                    + escapeXml(inv_num) + "</crmdig:L55_has_inventory_no>"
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
                    + "<crm:P90_has_value" + " rdf:datatype=\"" + literal_value + "\"" + ">" + escapeXml(relativeSize) + "</crm:P90_has_value>"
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
                + "<crmdig:L4_has_preferred_label>" + escapeXml(other_titles[0]
                + " " + type_label + " " + inv_num) + "</crmdig:L4_has_preferred_label>"
                + "\r\n"
                + titles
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

/*
 ************************************************************************
 *      Simple Ingestion Handler  
 ************************************************************************
 * The Simple Ingestion Handler builds SPARQL queries and RDF/XML
 * content based on the CRM/CRMdig patterns and submits them to the RI.
 * 
 */
   
  
   //*************************************************
  //	          CRM Patterns Queries
  //=================================================
  	    
  //-----------------------------------
    //     Digital Object Queries  
  //===================================	  
  /**
   * 
   * @param label digital object label
   * @param type digital object type
   * @return result from SPARQL query execution with search criteria the given parameters (if not empty)
   */    
  public SimpleIngestionResult getDigitalObject( String label, String type  ){    
      String  SPARQLst="";
      String  filter="";

          label=normalizeArg( label );
          type=normalizeArg( type );
          String filter1= this.createSubstrFilter(label, "label");
          String filter2= this.createSubstrFilter(type, "type");
          filter= filter1+filter2;
    	  
          
          SPARQLst=  "SELECT DISTINCT  ?uuid ?label ?type WHERE { "+ filter+
                            "?uuid  rdf:type  crmdig:D9_Data_Object."+
                            "?uuid crmdig:L4_has_preferred_label ?label."+
                            "?uuid crm:P2_has_type ?type."+              	  
                     "}\t";
   
          SimpleIngestionResult result= queryResults( SPARQLst, "getDigitalObject" );
     
  return result;	
  }//end method 
    
  /**
   * Retrieves the data of the digital object with uuid=DigObj_id
   * @param DigObj_id the uuid of digital object 
   * @return A list of node data (digital object data of node with uuid=DigObj_id). 
   */ 
  public SimpleIngestionResult getDigitalObject( String DigObj_id  ){    
  if( DigObj_id==null  || DigObj_id.equals("") ) { 
      SimpleIngestionResult result= new SimpleIngestionResult( null, true, "Empty ResultSet" );
  return result; 
  }
  
      String  SPARQLst="";
      String  filter="";
      filter=  this.createExactMatchFilter( "uuid", DigObj_id );
    
    	  
          
          SPARQLst=  "SELECT DISTINCT  ?uuid ?label ?type WHERE { "+
                      "?uuid  rdf:type  crmdig:D9_Data_Object."+ filter +
                      "?uuid crmdig:L4_has_preferred_label ?label."+
                      "?uuid crm:P2_has_type ?type."+              	  
                     "}\t";
           
          
      SimpleIngestionResult result= queryResults( SPARQLst, "getDigitalObject" );
     
  return result;	
  }//end method    
  
  public SimpleIngestionResult getDigitalObjectEvents( String DigObj_id  ){    
  if( DigObj_id==null  || DigObj_id.equals("") ) { 
      SimpleIngestionResult result= new SimpleIngestionResult( null, true, "Empty ResultSet" );
  return result; 
  }
  
      String  SPARQLst="";
      String  filter="";
      filter=  this.createExactMatchFilter( "uuid", DigObj_id );
    
    	  
          
          SPARQLst=  "SELECT DISTINCT ?acq_id ?acq_label ?process_id ?process_label "
                  	+ "WHERE { ?uuid rdf:type crmdig:D9_Data_Object."+ filter 
                    + " OPTIONAL {?cap_id crmdig:L20_has_created ?uuid."+
                                "?cap_id crm:P9i_forms_part_of ?acq_id."+
                  			"?acq_id crmdig:L4_has_preferred_label ?acq_label." +
                                "?acq_id crm:P2_has_type ?type."+
                                   " filter(?type != <"+project_type+">)" +
                                 "}" +
                    " OPTIONAL { ?process_id  crmdig:L22_created_derivative ?uuid."+
                                 "?process_id crmdig:L4_has_preferred_label ?process_label."+
                               "}"+ 
                    "} ";
           
          
      SimpleIngestionResult result= queryResults( SPARQLst, "getDigitalObjectEvents" );
     
  return result;	
  }//end method  
  
  
  
  public SimpleIngestionResult getAllDigitalObjects( ){    
      String  SPARQLst="";
          
          SPARQLst=  "SELECT DISTINCT  ?uuid ?label ?type WHERE { ?uuid  rdf:type  crmdig:D9_Data_Object."+
                      "?uuid crmdig:L4_has_preferred_label ?label."+    	  
                     "}\t";
                  
          SimpleIngestionResult result= queryResults( SPARQLst, "getAllDigitalObjects" );
      
  return result;	
  }//end method  
  
   //-----------------------------------
    //     Digital Device Queries  
  //===================================	 
    
    public SimpleIngestionResult getDigitalDeviceBySubstr( String label ){
   String  SPARQLst="";
   String  filter="";

          label=normalizeArg( label );
          filter= this.createSubstrFilter(label, "label")+"\r\n";
                 	  
          SPARQLst=  "SELECT DISTINCT ?uuid ?label  WHERE{ "+ filter +
          		  "?uuid  rdf:type crmdig:D8_Digital_Device."+
                  "?uuid crmdig:L4_has_preferred_label ?label."+
                "}\t"+
          		"ORDER by ?label";
          
          SimpleIngestionResult result= queryResults( SPARQLst, "getDigitalDeviceBySubstr" );
          
   return result;     
    }//end method         
    
    /**
     * @param DigDev_id the id of digital device 
     * @return A list of node data (digital device data of node with uuid=DigDev_id) along with nodes and data related with the digital device. 
     */
    public SimpleIngestionResult getDigitalDevice( String DigDev_id ){
    	if( DigDev_id==null  || DigDev_id.equals("") ) { 
        SimpleIngestionResult result= new SimpleIngestionResult( null, true, "Empty ResultSet" );
            return result; 
    	}
   
   String  SPARQLst="";
   String  filter="";

          filter= this.createExactMatchFilter("uuid", DigDev_id);
          
          SPARQLst=  "SELECT DISTINCT ?uuid ?label ?serialNo ?maker_label ?maker ?chars ?firmware ?firmwareID ?event ?event_label ?acq ?acq_label  WHERE{ "+
          		  "?uuid  rdf:type crmdig:D8_Digital_Device."+ filter +
          		  "?uuid crmdig:L4_has_preferred_label ?label."+
          		  "?uuid crmdig:L59_has_serial_number ?serialNo."+
          		  "?uuid crmdig:L33_has_maker ?maker."+
                  "?maker crmdig:L4_has_preferred_label ?maker_label."+
          		 "OPTIONAL {?uuid crmdig:L23_used_software_or_firmware ?firmwareID. "+
          		 			" ?firmwareID crmdig:L4_has_preferred_label ?firmware. }"+
          		 		" OPTIONAL {?event crmdig:L12_happened_on_device ?uuid. "+
                                 		" ?event crmdig:L4_has_preferred_label ?event_label."+
                         			"}"+
          		" OPTIONAL {?acq crm:P16_used_specific_object ?uuid.  "+ 
                                 "?acq crmdig:L4_has_preferred_label ?acq_label."+  
                            "}"+
          		 "OPTIONAL {?uuid crm:P3_has_note ?chars. }"+   		
                "}\t";
           
          SimpleIngestionResult result= queryResults( SPARQLst, "getDigitalDevice" );
          
   return result;     
    }//end method   
    
    
    /**
     * Retrieves data of the digital device with uuid=DigDev_id that is stored in the given context.
     * @param DigDev_id digital device id
     * @param context_uuid the uuid of context the digital device is stored into
     * @return A list of data related with the digital device
     */
    public SimpleIngestionResult getDigitalDevice( String DigDev_id, String context_uuid ){
    	if( DigDev_id==null  || DigDev_id.equals("") ) { 
        SimpleIngestionResult result= new SimpleIngestionResult( null, true, "Empty ResultSet" );
            return result; 
    	}
   
   String  SPARQLst="";
   String  filter1="";

          filter1= this.createExactMatchFilter("uuid", DigDev_id);
       String filter2= this.createExactMatchFilter("context_uuid", context_uuid);
   	  
          SPARQLst=  "SELECT DISTINCT ?uuid ?context_uuid  ?label ?serialNo ?maker ?makerID ?chars ?firmware ?firmwareID  WHERE{ "+
           "GRAPH  ?context_uuid {"+
                      "?uuid  rdf:type crmdig:D8_Digital_Device."+
                       filter1+ filter2+ 
                      "?uuid crmdig:L4_has_preferred_label ?label."+
                      "?uuid crmdig:L59_has_serial_number ?serialNo."+
                      "?uuid crmdig:L33_has_maker ?makerID."+
                      "OPTIONAL {?uuid crmdig:L23_used_software_or_firmware ?firmwareID. }"+
                      "OPTIONAL {?uuid crm:P3_has_note ?chars. }"+                  
                     "}\t}";
           
          SimpleIngestionResult result= queryResults( SPARQLst, "getDigitalDevice(id,context_id)" );
          
   return result;     
    }//end method   
    
    
    public SimpleIngestionResult getAllDigitalDevices(  ){
   String  SPARQLst="";
   
          SPARQLst=  "SELECT DISTINCT ?uuid ?label ?serialNo ?manufacturer ?deviceType "
          		+ "WHERE{"
          		+ " ?uuid  rdf:type  crmdig:D8_Digital_Device."
                        + "?uuid crmdig:L4_has_preferred_label ?label."
                        + "OPTIONAL {?uuid crmdig:L59_has_serial_number ?serialNo. }"
                        + "OPTIONAL {?uuid crmdig:L33_has_maker ?manufacturer. }"
          		+ "}\tORDER by ?label";
          
          
          SimpleIngestionResult result= queryResults( SPARQLst, "getDigitalDevice" );
          
   return result;     
    }//end method    
    
    /*  	*******************************************************************************************
     	*************                         getDigitalDeviceContext                         *****
     	*******************************************************************************************   */
    public String getDigitalDeviceContext( String device_id  ){
    if( device_id==null  || device_id.equals("") ) { 
         return "";
    }      
   String  SPARQLst="";
   String  filter="";

          
          filter= this.createExactMatchFilter("uuid", device_id)+
                  this.createExactMatchFilter("sign_type", tool_sign);
          
          
          SPARQLst=  "SELECT DISTINCT ?context_uuid ?uuid WHERE{ "+ 
                       "GRAPH  ?context_uuid {"+
                      "?uuid  rdf:type  crmdig:D8_Digital_Device."+ filter +
                      "?uuid crmdig:L4_has_preferred_label ?label."+
                      "?uuid crmdig:L59_has_serial_number ?serialNo."+
                      "?uuid crmdig:L33_has_maker ?makerID."+
                      "?uuid rdf:type ?sign_type."+                  
                     "} } ";
           
          SimpleIngestionResult result= queryResults( SPARQLst, "getDigitalDeviceContext(id)" );
          
   if( result.Succeded() && result.getResultsCard()>0 ) return result.getValue( 1,"context_uuid" );
   
   return "";   
    }//end method  
    
    ////////////////////////////////////////////
    //              createDigitalDevice       //
    ///////////////////////////////////////////
    
    /**
     * Generates the semantic content defining a digital device, based on CRMdig pattern. The semantic content is given 
     * in RDF/XML format.
     * @param DigDev_id The id of digital device as it defined to the RI repository
     * @param label The digital device label
     * @param serialNo The digital device serial number
     * @param manufacturer The manufacturer
     * @param deviceTypes The digital device types
     * @param note Physical characteristics of digital device
     * @param firmware The firmware of digital device
     * @param context_uuid The context of the digital device, used when updating
     * @param update true to update an existing digital device, false to create a new one
     * @return the operation result. If operation is successful, result message contains the digital device id
     */
    public SimpleIngestionResult createDigitalDevice( String DigDev_id, String label, String serialNo,
                                String manufacturer, String[] deviceTypes, String note, String firmware,String context_uuid ,boolean update ){
        
        String resultstring;
        String  SPARQLst= "";
       
       ///// Normalize arguments /////
       label= normalizeArg(label); 
       serialNo= normalizeArg(serialNo); 
       manufacturer= normalizeArg(manufacturer);
       note= normalizeArg(note); 
       firmware=normalizeID( firmware );
       deviceTypes= normalizeStringArgArray( deviceTypes );   
      
      if ( DigDev_id == null || DigDev_id.equals("") )  {
         DigDev_id= "uuid:" + UUID.randomUUID().toString();
      }
      
      if ( !update  && checkIfExistsID(DigDev_id )==true ) {
               System.out.println("Id=" + DigDev_id + " Already Exists On RI");
     return new SimpleIngestionResult( null, false, "Id=" + DigDev_id + " Already Exists On RI" );        
      }
      
      // Check if  DigDev_id is a valid Nodes uri  
      if( this.isURI(DigDev_id)==false ) {
          return new SimpleIngestionResult( null, false, "Invalid URI:" + DigDev_id+" for digital device" );
      }
      
      // Check if manufacturer is a valid Nodes uri
       if( this.isURI(manufacturer)==false ) {
          return new SimpleIngestionResult( null, false, "Invalid URI:" + manufacturer+" for manufacturer" );
      }
       
       DigDev_id= DigDev_id.trim();
       
       // Check the device types against the device types vocabulary
        String types= "";
        ArgResult ares= checkAndCreateArgFromVocabularyArray(deviceTypes, device_types);
        if( !ares.isSucceded() ) {
          return new SimpleIngestionResult( null, false, ares.arg_result+" is not a type of device for digital device:"+DigDev_id );
        }
	      types= ares.getResult();
      
      // Check RDF-Type of manufacturer Legal Body
       boolean askvalue3 = checkRDFType(manufacturer,"crm:E40_Legal_Body");
        if( askvalue3==false ) {
          return new SimpleIngestionResult( null, false, manufacturer+" is not a type of legal body (manufacturer) for digital device:"+DigDev_id );
        }
	   
	if( !firmware.trim().equals("")) {
          if( this.isURI(firmware)==false ) {
               return new SimpleIngestionResult( null, false, "Invalid URI:" + firmware+" for firmware" );
          }
          // Check RDF-Type of device software
           askvalue3 = checkRDFType(firmware,"crmdig:D14_Software");
           if( askvalue3==false ) {
               return new SimpleIngestionResult( null, false, firmware+" is not a type of Software for digital device:"+DigDev_id );
           }
           firmware= "<crmdig:L23_used_software_or_firmware>\r\n"+
                      "<crmdig:D14_Software rdf:about=\""+firmware+"\">"+ "\r\n"+
                      "</crmdig:D14_Software>"+"\r\n"+
                       "</crmdig:L23_used_software_or_firmware>";
        }
   		  
	  if( note.equals("") ) {
	  	note= "";
	  }else{
	  	note= "<crm:P3_has_note>"+escapeXml(note)+"</crm:P3_has_note>";
	  }

     ///////////////////// Create RDF/XML ///////////////////////////////////////////
	  SPARQLst= "<crmdig:D8_Digital_Device rdf:about=\"" + DigDev_id +"\">"+"\r\n"+
                    "<rdf:type rdf:resource=\"" + tool_sign + "\"/>" + "\r\n" +
                    "<crmdig:L59_has_serial_number>" + escapeXml(serialNo) + "</crmdig:L59_has_serial_number>" + "\r\n" +
                    "<crmdig:L4_has_preferred_label>" + escapeXml(label) + "</crmdig:L4_has_preferred_label>" + "\r\n" +
                    "<crm:P2_has_type>" + "\r\n" + types + "</crm:P2_has_type>" + "\r\n" +
                    "<crmdig:L33_has_maker>" + "\r\n" +
                       "<crm:E40_Legal_Body rdf:about=\"" + manufacturer + "\"" + "/>" + "\r\n" +
                    "</crmdig:L33_has_maker>" + "\r\n" + 
                    note  + "\r\n"+ firmware +"\r\n"+ "</crmdig:D8_Digital_Device>";   
	  
          resultstring= "<results><result><binding name='id'><uri>" + DigDev_id + "</uri></binding></result></results>";
		
     /////////////// Commit RDF/XML /////////////////////////////////////////////////////////      
      try{
          if ( update==false ) {
              transaction_id= startTransaction(false);  // Start transaction
              processIngestion(SPARQLst); // Start the simple ingestion
              commitAndCloseTransaction(transaction_id); // Close transaction
              
          return new SimpleIngestionResult( resultstring, true, "OK" );        
          
          }else { // update
              if ( context_uuid.equals("") ) {
                   // Update fails: likely reason: Digital Device not created from Reposit, thus no context available
               return new SimpleIngestionResult( resultstring, false, "Update Digital Device failed: cannot find context for "+DigDev_id+"\nPossible reason: not created by Reposit." );
              }
                  
               transaction_id= startTransaction(false);  // Start transaction
               processUpdateIngestion(context_uuid,SPARQLst ,false ); // Start update ingestion           
               commitAndCloseTransaction(transaction_id); // Close transaction 
          return new SimpleIngestionResult( resultstring, true, "UpdateOK" );         
          }
      }catch(RIException e)
        {
          System.out.println("\n RI transaction failed. Code :  "+ e.getRIError()+" Message: "+e.getMessage()+"\n"+"Method:createDigitalDevice");
          rollbackTransaction(transaction_id);
          return new SimpleIngestionResult( null, false, "\n RI transaction failed. Code :  "+ e.getRIError()+"  Message: "+e.getMessage()+"\n"+"Method:createDigitalDevice" );
        } catch (IOException ex) {
          System.out.println("\n RI transaction failed. Message: "+ex.getMessage()+"\n"+"Method:createDigitalDevice");
          rollbackTransaction(transaction_id);
          return new SimpleIngestionResult( null, false, "\n RI transaction failed. Message :" + ex.getMessage()+"\n"+"Method:createDigitalDevice" );
        }
      
    }//end method
    
    
      
    
  /*****************************************************************************************      
    ***                             Legal Body Queries                                  *****
    *****************************************************************************************   */
    public SimpleIngestionResult getLegalBodyBySubstr(String label){ // substring search
   String  SPARQLst="";
   String  filter="";

          label= this.normalizeArg(label); // Normalize argument
          filter= this.createSubstrFilter(label, "label");
   	  
          SPARQLst=  "SELECT DISTINCT ?uuid ?label  WHERE{ "+ filter +
                      "?uuid rdf:type  crm:E40_Legal_Body."+
                      "?uuid crmdig:L4_has_preferred_label ?label."+
                     "}\t"+
          			 "ORDER by ?label";
          
          SimpleIngestionResult result= queryResults( SPARQLst, "getLegalBodyBySubstr" );
          
   return result;     
    }//end method     
    
    public SimpleIngestionResult getLegalBody( String org_id  ){ 
    if( org_id==null  || org_id.equals("") ) { 
      SimpleIngestionResult result= new SimpleIngestionResult( null, true, "Empty ResultSet" );
  return result; 
  }
   
   String  SPARQLst="";
   String  filter="";

          filter= this.createExactMatchFilter("uuid", org_id);
   	  
          SPARQLst=  "SELECT DISTINCT ?label ?uuid ?location ?location_label ?context_uuid ?acq ?makerof ?makerof_label ?manmadeobjectof ?manmadeobjectof_label ?contractorof "
                  + "?contractorof_label ?customerof ?customerof_label ?acq_label ?event_id ?event_label WHERE{ "+
                      "?uuid  rdf:type crm:E40_Legal_Body."+
                       filter +
                      "?uuid crmdig:L4_has_preferred_label ?label."+
                      "?uuid crm:P74_has_current_or_former_residence ?location. "+
                      "?location crmdig:L4_has_preferred_label ?location_label."+
                      " OPTIONAL {?acq crmdig:L29_has_responsible_organization ?uuid. "+
                                "?acq crmdig:L4_has_preferred_label ?acq_label."                              
                      + "}"+
                      " OPTIONAL {?manmadeobjectof crm:P50_has_current_keeper ?uuid. "+
                                "?manmadeobjectof crmdig:L4_has_preferred_label ?manmadeobjectof_label."                               
                      + "}"+ 
                      " OPTIONAL {?event_id crmdig:L30_has_operator ?uuid. "+
                                "?event_id crmdig:L4_has_preferred_label ?event_label."                               
                      + "}"+ 
                      " OPTIONAL {?makerof crmdig:L33_has_maker ?uuid. "+
                                "?makerof crmdig:L4_has_preferred_label ?makerof_label."
                     + "}"+ 
                      " OPTIONAL {?contractorof crmdig:L34_has_contractor ?uuid. "+
                                "?contractorof crmdig:L4_has_preferred_label ?contractorof_label."
                     + "}"+     
                      " OPTIONAL {?customerof crmdig:L35_has_commissioner ?uuid. "+
                                "?customerof crmdig:L4_has_preferred_label ?customerof_label."
                     + "}"+                         
                    "}";
           
          System.out.println( "getLegalBody query: "+SPARQLst);
          
          SimpleIngestionResult result= queryResults( SPARQLst, "getLegalBody(id)" );
          
   return result;     
    }//end method  
    
  
    public SimpleIngestionResult getLegalBody( String org_id,String context_uuid ){ 
      if( org_id==null  || org_id.equals("") ) { 
         SimpleIngestionResult result= new SimpleIngestionResult( null, true, "Empty ResultSet" );
         return result; 
      }
   
       String  SPARQLst="";
       String  filter1="";

          filter1= this.createExactMatchFilter("uuid", org_id);
          String filter2= this.createExactMatchFilter("context_uuid", context_uuid);

          SPARQLst=  "SELECT DISTINCT ?uuid ?label ?context_uuid ?locationID ?location  WHERE{ GRAPH ?context_uuid {"+
                    "?uuid rdf:type crm:E40_Legal_Body."+
                    filter1 +filter2+
                    "?uuid crmdig:L4_has_preferred_label ?label."+
                    "?uuid crm:P74_has_current_or_former_residence ?locationID. "+
                     "} }";

          SimpleIngestionResult result= queryResults( SPARQLst, "getLegalBody(id,context_id)" );

       return result;     
    }//end method 
    
/*************************************************************************************
 * ***************        getLegalBodyContext                 ***********************    
 ***************************************************************************************/
    public String getLegalBodyContext( String org_id  ){    
      if( org_id==null  || org_id.equals("") ) {
         return "";
      }
      
       String  SPARQLst="";
       String  filter="";

                filter= this.createExactMatchFilter("uuid", org_id)+this.createExactMatchFilter("sign_type", tool_sign) ;
                
          SPARQLst=  "SELECT DISTINCT ?context_uuid ?uuid WHERE{ GRAPH ?context_uuid {"+
                    "?uuid rdf:type crm:E40_Legal_Body."+
                    filter +
                    "?uuid crmdig:L4_has_preferred_label ?label."+
                    "?uuid crm:P74_has_current_or_former_residence ?locationID. "+
                    "?uuid rdf:type ?sign_type."+
                     "} } ";
           
          SimpleIngestionResult result= queryResults( SPARQLst, "getLegalBodyContext(id)" );
          
        if( result.Succeded() && result.getResultsCard()>0 ) return result.getValue( 1,"context_uuid" );
        
       return "";     
    }//end method 
    
    public SimpleIngestionResult getAllLegalBodies(  ){  
      
   String  SPARQLst="";

          
          SPARQLst=  "SELECT DISTINCT ?uuid ?label ?location WHERE{ ?uuid rdf:type  crm:E40_Legal_Body."+
                      "?uuid crmdig:L4_has_preferred_label ?label."+ 	  
                     "}\tORDER by ?label";
           
          SimpleIngestionResult result= queryResults( SPARQLst, "getAllLegalBodies" );
          
   return result;     
    }//end method      
	
	public SimpleIngestionResult createLegalBody(String org_id,String org_label,String[] location_id,String context_uuid,boolean update) {
		
		org_label=normalizeArg(org_label);
		location_id=normalizeStringArgArray(location_id);
		String locations="";
		
		if(org_id==null || org_id.equals("")) {
			org_id="uuid:"+UUID.randomUUID().toString();
		}
		org_id=org_id.trim();
		String strContent="";
		if(!update && checkIfExistsID(org_id)) {
			System.out.println("Id="+org_id+" Already Exists On RI");
			return new SimpleIngestionResult(null,false,"Id="+org_id+" Already Exists On RI");
		}
		
		if(!isURI(org_id)) {
			return new SimpleIngestionResult(null,false,"Invalid URI:"+org_id+" for legal body");
		}
		
		ArgResult ares=checkAndCreateArgFromArray(location_id,"crm:E53_Place ");	
		if(!ares.isSucceded()){
			  return new SimpleIngestionResult(null,false,
						  "location_id:"+ares.arg_result+"is not a type of Place for:"+org_id);
		}
		locations=ares.getResult();
		
		strContent= "<crm:E40_Legal_Body rdf:about=\""+org_id+"\">"+"\r\n" +
						"<rdf:type rdf:resource=\""+tool_sign+"\"/>"+"\r\n" +
				    "<crmdig:L4_has_preferred_label>"+escapeXml(org_label)+"</crmdig:L4_has_preferred_label>"+"\r\n"+
			        "<crm:P74_has_current_or_former_residence>"+"\r\n" +
			         locations+
			        "</crm:P74_has_current_or_former_residence>"+"\r\n" +
			 "</crm:E40_Legal_Body>";
		
		String resultstring="<results><result><binding name='id'><uri>"+org_id+"</uri></binding></result></results>";
		try {
		 if(update==false) {
			 transaction_id=startTransaction(false);
			 processIngestion(strContent);
			 commitAndCloseTransaction(transaction_id);
			 return new SimpleIngestionResult(resultstring,true,"OK");
		 }
		 else {
			if(context_uuid.equals("")) {
				return new SimpleIngestionResult(resultstring,false,"Update Legal Body failed: cannot find context for "+org_id
						+"\nPossible reason: not created by Reposit.");
			}
			 transaction_id=startTransaction(false);
			 processUpdateIngestion(context_uuid,strContent,false);
			 commitAndCloseTransaction(transaction_id);
			 return new SimpleIngestionResult(resultstring,true,"UpdateOK");
		  }	
		 }
		
		catch(RIException e) {
			 System.out.println("\n RI transaction failed. Code :  "+e.getRIError()+" Message: "+e.getMessage()+"\n"+"Method:createLegalBody");
			 rollbackTransaction(transaction_id);
			 return new SimpleIngestionResult(null,false,"\n RI transaction failed. Code :  "+e.getRIError()+"  Message: "+e.getMessage()+"\n"+"Method:createLegalBody");
		   }
		catch(IOException ioe) {
			 System.out.println("\n RI transaction failed. Message: "+ioe.getMessage()+"\n"+"Method:createLegalBody");
			 rollbackTransaction(transaction_id);
			 return new SimpleIngestionResult(null,false,"\n RI transaction failed. Message :"+ioe.getMessage()+"\n"+"Method:createLegalBody");
		   }

  }
	
	
	
	public SimpleIngestionResult getSoftwareBySubstr(String label) {
		String filter="";
		label=normalizeArg(label);
		filter= createSubstrFilter(label,"label")+"\r\n";
		String SPARQLst= "SELECT DISTINCT  ?uuid ?label  WHERE{ "+
							filter+						
							"?uuid rdf:type crmdig:D14_Software."+
					"?uuid crmdig:L4_has_preferred_label ?label."+
				"}\t"+
				"ORDER by ?label";
		SimpleIngestionResult result=queryResults(SPARQLst," getSoftwareBySubstr");
		return result;
	}
	
	public SimpleIngestionResult getSoftware(String uuid) {
		if(uuid==null || uuid.equals("")) {
			SimpleIngestionResult result=new SimpleIngestionResult(null,true,"Empty ResultSet");
			return result;
		}
		String filter=createExactMatchFilter("uuid",uuid);
		String SPARQLst="SELECT DISTINCT ?label ?uuid ?type ?type_label ?maker_label ?maker ?version_label ?version ?note ?name ?acq ?acq_label WHERE{ ?uuid rdf:type crmdig:D14_Software."+
						   filter+
						   "?uuid crmdig:L4_has_preferred_label ?label."+
						   "?uuid crmdig:L33_has_maker ?maker."+
						   "?maker crmdig:L4_has_preferred_label ?maker_label."+
						   "?uuid crm:P2_has_type ?type."+
						   "?type skos:inScheme <"+repository_prefix+"SoftwareTypes>."+
						   "?type skos:prefLabel ?type_label."+
						   
						   "OPTIONAL {?uuid crm:P2_has_type ?version."+
						   "?version skos:inScheme <"+repository_prefix+"SoftwareVersionTypes>."+
						   "?version skos:prefLabel ?version_label ."+ 
						    " }"+
						   "OPTIONAL {?uuid crm:P3_has_note ?note. }"+
						   "OPTIONAL {?uuid crmdig:L53_is_not_uniquely_identified_by ?name. }"+
						   " OPTIONAL { ?acq crmdig:L23_used_software_or_firmware ?uuid. "+
						   " ?acq crmdig:L4_has_preferred_label ?acq_label. } "+
						   "}";
		
		SimpleIngestionResult result=queryResults(SPARQLst,"getSoftware(id)");
		return result;
	}

	public SimpleIngestionResult getSoftware(String uuid,String context_uuid) {
		if(uuid==null || uuid.equals("")) {
			SimpleIngestionResult result=new SimpleIngestionResult(null,true,"Empty ResultSet");
			return result;
		}
		String filter1=createExactMatchFilter("uuid",uuid);
		String filter2=createExactMatchFilter("context_uuid",context_uuid);
		String SPARQLst="SELECT DISTINCT  ?uuid ?note ?name ?context_uuid WHERE{ "+
							"GRAPH  ?context_uuid {?uuid rdf:type crmdig:D14_Software."+
						   filter1+filter2+
						   "?uuid crmdig:L4_has_preferred_label ?label."+
						   "OPTIONAL {?uuid crm:P3_has_note ?note. }"+
						   "OPTIONAL {?uuid crmdig:L53_is_not_uniquely_identified_by ?name. }"+
						   "} }";
		
		SimpleIngestionResult result=queryResults(SPARQLst,"getSoftware(id,context_id)");
		return result;
	}
	
	public String getSoftwareContext(String software_id) {
		if(software_id==null || software_id.equals("")) {	
			return "";		
		}
		String filter=createExactMatchFilter("uuid",software_id)+createExactMatchFilter("sign_type",tool_sign);
		String SPARQLst=	  "SELECT DISTINCT ?context_uuid ?uuid ?device_id ?acq_id ?event_id  WHERE{ GRAPH  ?context_uuid {?uuid rdf:type crmdig:D14_Software."+
				   				filter+					  
			                   "?uuid crmdig:L4_has_preferred_label ?label."+
							   "?uuid crmdig:L33_has_maker ?makerID."+
							   "?uuid crm:P2_has_type ?typeID."+
							   "?uuid rdf:type ?sign_type."+
							   " OPTIONAL {?device_id crmdig:L23_used_software_or_firmware ?uuid. }"+
							   " OPTIONAL {?acq_id crmdig:L23_used_software_or_firmware ?uuid. }"+
							   " OPTIONAL {?event_id crmdig:L2_used_as_source ?uuid . }"+
						   "} } ";
		
		SimpleIngestionResult result=queryResults(SPARQLst,"getSoftwareContext(id)");
		if(result.Succeded() && result.getResultsCard()>0) {
			return result.getValue(1,"context_uuid");
		}else {
			return "" ;
		}
	}
	
	public SimpleIngestionResult getAllSoftware() {
				
		String SPARQLst="SELECT DISTINCT  ?uuid ?label WHERE{ ?uuid rdf:type crmdig:D14_Software."+
					"?uuid crmdig:L4_has_preferred_label ?label."+
		"}\t"+
		"ORDER by ?label";
		
		SimpleIngestionResult result=queryResults(SPARQLst,"getAllSoftware");
		return result;
		}
		
	


public SimpleIngestionResult createSoftware(String uri,String name, String[] manufacturer,String[] generic_software,
		             String[] software_type,String note,String context_uuid, boolean update)
		  {
	manufacturer=normalizeStringArgArray(manufacturer);
	generic_software=normalizeStringArgArray(generic_software);
	software_type=normalizeStringArgArray(software_type);
	
	String manufacturer_str="";
	String generic_sw_str="";
	String type_str="";
	String ver_label_str="";
	note=normalizeArg(note);
	
	if(uri==null || uri.equals("")) {
		uri="uuid:"+UUID.randomUUID().toString();
	}
	if(!update && checkIfExistsID(uri)) {
		System.out.println("Id="+uri+" Already Exists On RI");
		return new SimpleIngestionResult(null,false,"Id="+uri+" Already Exists On RI");
	}
	
	if(!isURI(uri)) {
		return new SimpleIngestionResult(null,false,"Invalid URI:"+uri+" for software");
	}
	
	ArgResult manufacturerRes=checkAndCreateArgFromArray(manufacturer,"crm:E40_Legal_Body");	
	if(!manufacturerRes.isSucceded()){
		  return new SimpleIngestionResult(null,false,
				  "manufacturer:"+manufacturerRes.arg_result+"..is not an existing crm:E40_Legal_Body");
	}
	manufacturer_str=manufacturerRes.getResult();
	
	//if generic software is not set, create an empty string and proceed
	if(generic_software!=null) {
		ArgResult genericRes=checkAndCreateArgFromVocabularyArray(generic_software,this.software_vtypes);	
		if(!genericRes.isSucceded()){
			  return new SimpleIngestionResult(null,false,
					  "generic_software:"+genericRes.arg_result+"..is not a valid generic software");
		}
		generic_sw_str="<crm:P2_has_type>\r\n" +
					     genericRes.getResult()+"\r\n"+
					"</crm:P2_has_type>"+"\r\n";
		
		SimpleIngestionResult versionLabel=getPrefLabelOfType(generic_software[0]);
		ver_label_str=versionLabel.getValue(1,"label"); 
		
	}
	else {
		generic_sw_str="";
		ver_label_str="";
	}
	
	ArgResult typeRes=checkAndCreateArgFromVocabularyArray(software_type,this.software_types);	
	if(!typeRes.isSucceded()){
		  return new SimpleIngestionResult(null,false,
				  "softwareType:"+typeRes.arg_result+"..is not a valid type of software");
	}
	type_str=typeRes.getResult();
	
	if(!note.equals("")) {note="<crm:P3_has_note>"+escapeXml(note)+"</crm:P3_has_note>";}
	//Semantic label := name MANUFACTURER TYPE VERSION
	SimpleIngestionResult manufacturerLabel=getPrefLabel(manufacturer[0]);
	SimpleIngestionResult softwareTypeLabel=getPrefLabelOfType(software_type[0]);
	String label=escapeXml(name.trim()+" "+manufacturerLabel.getValue(1,"label")+" "+softwareTypeLabel.getValue(1,"label")+" "+ver_label_str.trim());
	if(!name.equals("")) {
		name="<crmdig:L53_is_not_uniquely_identified_by>"+escapeXml(name)+"</crmdig:L53_is_not_uniquely_identified_by>";
	}
	uri=uri.trim();
	String strContent="";
	strContent= "<crmdig:D14_Software rdf:about=\""+uri+ "\">"+"\r\n" +
			"<rdf:type rdf:resource=\""+tool_sign+"\"/>"+"\r\n" +
		    "<crmdig:L4_has_preferred_label>"+label+"</crmdig:L4_has_preferred_label>"+"\r\n"+
		    name+"\r\n"+
	        "<crm:P2_has_type>"+type_str+"\r\n"+
	        "</crm:P2_has_type>"+generic_sw_str+"\r\n"+
	         "<crmdig:L33_has_maker>"+manufacturer_str+"\r\n"+
	        "</crmdig:L33_has_maker>"+"\r\n"+
	        note+"\r\n"+
		 "</crmdig:D14_Software>";

	String resultstring="<results><result><binding name='id'><uri>"+uri+"</uri></binding></result></results>";
	try {
		if(update==false) {
			transaction_id=startTransaction(false);
			processIngestion(strContent);
			commitAndCloseTransaction(transaction_id);
			return new SimpleIngestionResult(resultstring,true,"OK");
		}
		else {
		  if(context_uuid.equals("")) {
			return new SimpleIngestionResult(resultstring,false,"Update Software failed: cannot find context for "+uri
					+"\nPossible reason: not created by Reposit.");
		  }
		  transaction_id=startTransaction(false);
		  processUpdateIngestion(context_uuid,strContent,false);
		  commitAndCloseTransaction(transaction_id);
		  return new SimpleIngestionResult(resultstring,true,"UpdateOK");
		}	
	 }
	
	catch(RIException e) {
		 System.out.println("\n RI transaction failed. Code :  "+e.getRIError()+" Message: "+e.getMessage()+"\n"+"Method:createSoftware");
		 rollbackTransaction(transaction_id);
		 return new SimpleIngestionResult(null,false,"\n RI transaction failed. Code :  "+e.getRIError()+"  Message: "+e.getMessage()+"\n"+"Method:createSoftware");
	   }
	catch(IOException ioe) {
		 System.out.println("\n RI transaction failed. Message: "+ioe.getMessage()+"\n"+"Method:createSoftware");
		 rollbackTransaction(transaction_id);
		 return new SimpleIngestionResult(null,false,"\n RI transaction failed. Message :"+ioe.getMessage()+"\n"+"Method:createSoftware");
	   }
	
	
	
	
	}//end function
	public SimpleIngestionResult getSoftwareVersion(String uri)
	{
		
		String filter=createExactMatchFilter("uuid",uri); 
		
		String vocabulary="<"+repository_prefix+"SoftwareVersionTypes"+">.";
		
		String SPARQLst="SELECT DISTINCT  ?uuid ?label WHERE{ ?uuid rdf:type crm:E55_Type."+
						filter+
						"?uuid skos:prefLabel ?label."+
						"?uuid skos:inScheme"+vocabulary+
						"}";
		SimpleIngestionResult result=queryResults(SPARQLst,"getAllSoftwareVersion");
		return result;
	}
	
	public SimpleIngestionResult createGenericSoftware(String uri,String label,boolean update) {
		label=normalizeArg(label);
		return createVocabularyValue(uri,label,"SoftwareVersionTypes",update);
	}
	
	public SimpleIngestionResult getInfoAboutEvent(String uuid) {
		if(uuid==null || uuid.equals("")) {
			SimpleIngestionResult result=new SimpleIngestionResult(null,true,"Empty ResultSet");
			return result;
		}
		String filter=createExactMatchFilter("parent_event",uuid);
		String SPARQLst="SELECT DISTINCT ?event ?event_label ?dig_obj ?dig_obj_label WHERE {?parent_event rdf:type crm:E7_Activity."+
							filter+
							"OPTIONAL {?sub_event crm:P9i_forms_part_of ?parent_event.}" +
							"filter(?event = ?sub_event || ?event = ?parent_event)" +
							"?event crmdig:L4_has_preferred_label ?event_label."+
							"?event crmdig:L11_had_output ?dig_obj."+
							"?dig_obj crmdig:L4_has_preferred_label ?dig_obj_label."+
							"}";
		SimpleIngestionResult result=queryResults(SPARQLst,"getInfoAboutEvent");
		return result;			
	}
	
	public SimpleIngestionResult getAllEvents() {
		String SPARQLst="SELECT DISTINCT ?uuid  ?label WHERE  { ?uuid rdf:type crmdig:D7_Digital_Machine_Event."+
				" ?uuid crmdig:L4_has_preferred_label ?label."+
				"}";
		SimpleIngestionResult result=queryResults(SPARQLst,"getAllEvents");
		return result;
	}
	
	/*Get all project, process, acquisition
	and documentation events*/
	public SimpleIngestionResult getAllEventsLimited() {
		String SPARQLst="SELECT DISTINCT ?uuid  ?label WHERE  "
				+ "{ ?uuid rdf:type crmdig:D7_Digital_Machine_Event."+
				 	" ?uuid crm:P2_has_type ?type. filter(?type = <"+project_type+"> || "
				  	+ "?type = <"+process_type+"> || "
				  	+ "?type = <"+acq_type+"> || "
				  	+ "?type = <"+acq_obj_type+"> || "
				  	+ "?type = <"+acq_data_type+"> || "
				  	+ "?type = <"+doc_type+"> )"+
					"?uuid crmdig:L4_has_preferred_label ?label."+
							"}"+
				"ORDER by DESC(?label)";
		SimpleIngestionResult result=queryResults(SPARQLst,"getAllEventsLimited");
		return result;
	}
	
	public SimpleIngestionResult getAllEventsLimitedBySubstr(String label) {
		String filter= createSubstrFilter(label,"label")+"\r\n";
		String SPARQLst="SELECT DISTINCT ?uuid  ?label WHERE { ?uuid rdf:type crmdig:D7_Digital_Machine_Event. "+
						filter+
				 	"?uuid crm:P2_has_type ?type."
				 	+" filter(?type = <"+project_type+"> || "
				  	+ "?type = <"+process_type+"> || "
				  	+ "?type = <"+acq_type+"> || "
				  	+ "?type = <"+acq_obj_type+"> || "
				  	+ "?type = <"+acq_data_type+"> || "
				  	+ "?type = <"+doc_type+"> ) "				  
					+"?uuid crmdig:L4_has_preferred_label ?label."+
							"}"+
				"ORDER by DESC(?label)";
		SimpleIngestionResult result=queryResults(SPARQLst,"getAllEventsLimitedBySubstr");
		return result;
	}
	
	public SimpleIngestionResult getEvents(String eventType) {
		String filter="";
		if(eventType!=null && !eventType.equals("")) {
			filter=createExactMatchFilter("type",eventType);
		}
		String SPARQLst="SELECT DISTINCT ?uuid ?type ?label WHERE  "
							+ "{ ?uuid rdf:type crmdig:D7_Digital_Machine_Event. "
							+ "?uuid crm:P2_has_type ?type. "
							+filter +
							"?uuid crmdig:L4_has_preferred_label ?label."+
							"}"+
				"ORDER by DESC(?label) ";		
		SimpleIngestionResult result=queryResults(SPARQLst,"getEvents");
		return result;
	}
	
	public SimpleIngestionResult getEventsBySubstr(String eventType,String label) {
		String filter1="";
		String filter2="";
		filter1= createSubstrFilter(label,"label")+"\r\n";
		if(eventType!=null && !eventType.equals("")) {
			filter2=createExactMatchFilter("type",eventType);
		}
		String SPARQLst="SELECT DISTINCT ?uuid ?label WHERE  "
							+ "{"+filter1+
								" ?uuid rdf:type crmdig:D7_Digital_Machine_Event. "
							+ "?uuid crm:P2_has_type ?type. "
							+filter2 +
							"?uuid crmdig:L4_has_preferred_label ?label."+
							"}"+
				"ORDER by DESC(?label)";		
		SimpleIngestionResult result=queryResults(SPARQLst,"getEvents");
		return result;
	}

/*
 * Builds SPARQL queries regarding Projects/Events/Files and runs them through queryResults.
 */



    //member functions below are used for querying project events
    public SimpleIngestionResult getProjectEvent(String uuid)
    {
        String filter="";
        if(uuid!=null && !uuid.equals("")) {
            filter = createExactMatchFilter("uuid",uuid);
        }
        String SPARQLst = "SELECT DISTINCT ?uuid ?label ?title ?contractor_label ?contractor ?customer_label ?customer ?startdate ?ongoing ?enddate ?note ?event ?event_label " +
                " WHERE { " +
                "?uuid rdf:type  crm:E7_Activity. " +
                "?uuid crm:P2_has_type ?type."+
                filter+
                "filter(?type = <"+project_type+"> ) " +
                "?uuid crmdig:L4_has_preferred_label ?label."+
                " OPTIONAL {?uuid crmdig:L53_is_not_uniquely_identified_by ?title. }"+
                " OPTIONAL {?event crm:P9i_forms_part_of ?uuid . "+
                "?event crmdig:L4_has_preferred_label ?event_label."+
                "}"+
                "?uuid crmdig:L34_has_contractor ?contractor."+
                "?contractor crmdig:L4_has_preferred_label ?contractor_label."+
                "?uuid crmdig:L35_has_commissioner ?customer."+
                "?customer crmdig:L4_has_preferred_label ?customer_label."+

                " OPTIONAL { ?uuid crmdig:L61_was_ongoing_at ?ongoing. }" +
                " OPTIONAL { ?uuid crmdig:L31_has_starting_date-time ?startdate. }" +
                " OPTIONAL { ?uuid crmdig:L32_has_ending_date-time ?enddate. } "+
                " OPTIONAL { ?uuid crm:P3_has_note ?note. } "+
                "}";
        SimpleIngestionResult result=queryResults(SPARQLst,"getProjectEvent");
        return result;
    }

    public SimpleIngestionResult getProjectEvents()
    {
        String SPARQLst = "SELECT DISTINCT ?uuid ?label" +" WHERE "+
                " { ?uuid rdf:type crm:E7_Activity. "+
                "?uuid crm:P2_has_type ?type."+
                "filter(?type = <"+project_type+"> ) "+
               "?uuid crmdig:L4_has_preferred_label ?label."+
                "}"+
                "ORDER by DESC(?label)";
        SimpleIngestionResult result=queryResults(SPARQLst,"getProjectEvents");
        return result;
    }

    public SimpleIngestionResult getProjectEventsBySubstr(String label)
    {
        String filter="";
        filter= createSubstrFilter(label,"label") + "\r\n";



        String SPARQLst = "SELECT DISTINCT ?uuid "+" ?label"+" WHERE "+
                " {" + filter + "?uuid rdf:type crm:E7_Activity. "+
                "?uuid crm:P2_has_type ?type."+
                "filter(?type = <"+project_type+">)"+
                "?uuid crmdig:L4_has_preferred_label ?label."+
                "}"+
                "ORDER by DESC(?label)";


        SimpleIngestionResult result=queryResults(SPARQLst," getProjectEvents");
        return result;
    }
    //end of query project section



    //member functions below are used for querying acquisition events
    public SimpleIngestionResult getAcquisitionEvents()
    {


        String SPARQLst = "SELECT DISTINCT ?uuid ?label WHERE "+
                " { ?uuid rdf:type crmdig:D7_Digital_Machine_Event. "+
                "?uuid crm:P2_has_type ?type."+
                "filter(?type = <"+acq_data_type+"> "+
                "|| ?type = <"+acq_obj_type+"> "+
                "|| ?type =<"+acq_type+"> "+ ")" +
                "?uuid crmdig:L4_has_preferred_label ?label."+
                "}"+
                "ORDER by DESC(?label)";
        SimpleIngestionResult result=queryResults(SPARQLst,"getAcquisitionEvents");
        return result;
    }


    public SimpleIngestionResult getAcquisitionEventsBySubstr(String label,String projectID)
    {
        String filter= createSubstrFilter(label,"label") + "\r\n";
        String filter_pr="";
        projectID=normalizeID(projectID);
         if(!projectID.equals(""))
         { filter_pr=createExactMatchFilter("project_id",projectID);
         }

        String SPARQLst = "SELECT DISTINCT ?uuid ?label WHERE "+
                " { " + filter+
                "?uuid rdf:type crmdig:D7_Digital_Machine_Event. "+
                "?uuid crm:P9i_forms_part_of ?project_id."+filter_pr+
                "?uuid crm:P2_has_type ?type."+

                " filter(?type = <"+acq_data_type+"> "+
                "|| ?type = <"+acq_obj_type+"> "+
                "|| ?type =<"+acq_type+"> "+ ")" +

                "?uuid crmdig:L4_has_preferred_label ?label."+
                "}"+
                "ORDER by DESC(?label)";
        SimpleIngestionResult result=queryResults(SPARQLst,"getAcquisitionEventsBySubstr");
        return result;

    }

    public SimpleIngestionResult getAcquisitionEvent(String acq_id)
    {
        if(acq_id!=null && !acq_id.equals("")) {
            String filter= createExactMatchFilter("uuid",acq_id);
            String SPARQLst = "SELECT DISTINCT ?label ?uuid ?other_title ?project ?project_label " +
                    "?manmadeobject_label ?manmadeobject ?startdate ?enddate ?ongoing ?persondays " +
                    "WHERE " +
                    " { ?uuid rdf:type crmdig:D7_Digital_Machine_Event. " +
                            filter+
                    "?uuid crm:P2_has_type ?type." +

                    " filter(?type = <" + acq_data_type + "> " +
                    "|| ?type = <" + acq_obj_type + "> " +
                    "|| ?type =<" + acq_type + "> " + ") " +
                    "OPTIONAL { ?uuid crmdig:L4_has_preferred_label ?label. } " +
                    "OPTIONAL { ?uuid crm:P9i_forms_part_of ?project. " +
                    "?project crmdig:L4_has_preferred_label ?project_label. } " +
                    " OPTIONAL { ?uuid crmdig:L53_is_not_uniquely_identified_by ?other_title. }" +
                    "OPTIONAL { ?uuid crmdig:L1_digitized ?manmadeobject." +
                    "?manmadeobject crmdig:L4_has_preferred_label ?manmadeobject_label. } " +
                    " OPTIONAL { ?uuid  crmdig:L61_was_ongoing_at ?ongoing. }" +
                    " OPTIONAL { ?uuid crmdig:L31_has_starting_date-time ?startdate. }" +
                    " OPTIONAL { ?uuid crmdig:L32_has_ending_date-time ?enddate. } " +
                    " OPTIONAL { ?uuid crm:P43_has_dimension ?dimension. " +
                    "?dimension crm:P90_has_value ?persondays. }" +
                    "}";
            SimpleIngestionResult result = queryResults(SPARQLst, "getAcquisitionEvent(id)");
            return result;
        }
        else {
            SimpleIngestionResult result=new SimpleIngestionResult(null,true,"Empty ResultSet");
            return result;
        }
    }


    public SimpleIngestionResult getZipFileInformation(String acq_id)
    {

        if(acq_id!=null && !acq_id.equals("")) {
            String filter1= createExactMatchFilter("uuid",acq_id);
            String filter2= createExactMatchFilter("ziptype",compressSoftwareType);




         String SPARQLst="SELECT DISTINCT ?zipfile_id ?zip_label ?zip_note WHERE "+
                " { ?uuid rdf:type crmdig:D7_Digital_Machine_Event. "
                  +filter1+"?uuid crmdig:L2_used_as_source ?software."
                + "?software crm:P2_has_type ?ziptype."+ filter2

                 +"?zipfile_id crmdig:L20i_was_created_by ?uuid."
                + "?zipfile_id crmdig:L4_has_preferred_label ?zip_label."+


                   "OPTIONAL {?zipfile_id crm:P3_has_note ?zip_note. } "+
                    " } ";
           SimpleIngestionResult result=queryResults(SPARQLst,"getZipFileInformation");
           return result;
        }



            else {
            SimpleIngestionResult result=new SimpleIngestionResult(null,true,"Empty ResultSet");
            return result;
        }







    }




    public SimpleIngestionResult getAllOutputDigitalObjectsofAcqEvent(String parent_id) {
        if (parent_id != null &&(!parent_id.equals(""))) {
            String filter= createExactMatchFilter("parent_id",parent_id);
            String SPARQLst = "SELECT DISTINCT ?data_object ?data_object_label ?data_object_note ?ongoing ?license " +
                    " WHERE " +
                    " { ?capture_id rdf:type crmdig:D2_Digitization_Process. " +
                    filter+
                    "?capture_id crm:P9i_forms_part_of ?parent_id. " +


                    "?capture_id crmdig:L20_has_created ?data_object. " +


                    "?data_object crmdig:L4_has_preferred_label ?data_object_label. " +

                      " OPTIONAL {?data_object crm:P3_has_note ?data_object_note. } " +
                      " OPTIONAL {?data_object crm:P104_is_subject_to ?license. } " +
                      " OPTIONAL {?capture_id crmdig:L61_was_ongoing_at ?ongoing. } " +


                    " } ";
            SimpleIngestionResult result = queryResults(SPARQLst, "getOutputDigitalObjects");
            return result;
        } else {
            SimpleIngestionResult result = new SimpleIngestionResult(null, true, "Empty ResultSet");
            return result;
        }

    }


    public boolean DigObjectCanBeExportedToEuropeana(String dataobject_id)
    {

        return checkHasType(dataobject_id,"<"+europeana_type+">");
    }

    public SimpleIngestionResult getOutputDigitalObjectofAcqEvent(String obj_id) {
        if (obj_id != null && !obj_id.equals("")) {
            String filter= createExactMatchFilter("data_object",obj_id);

            String SPARQLst = "SELECT DISTINCT  ?data_object ?data_object_label ?data_object_note ?capture_id " +
                    " WHERE " +
                    " { ?capture_id rdf:type crmdig:D2_Digitization_Process. " +

                    "?capture_id crmdig:L20_has_created ?data_object. " +
                    filter +
                    "?data_object crmdig:L4_has_preferred_label ?data_object_label. " +
                    "OPTIONAL {?data_object crm:P3_has_note ?data_object_note. }" +
                    " } ";
            SimpleIngestionResult result = queryResults(SPARQLst, "getOutputDigitalObjectofAcqEvent");
            return result;
        } else
        {
            SimpleIngestionResult result=new SimpleIngestionResult(null,true,"Empty ResultSet");
            return result;
        }

    }

    public SimpleIngestionResult getOutputDigitalObjectsofProcessEvent(String process_id)
    {
        if(process_id!=null&&(!process_id.equals(""))) {
            String filter= createExactMatchFilter("process_id",process_id);
            String SPARQLst = "SELECT DISTINCT ?data_object ?data_object_label ?data_object_note ?license WHERE " +
                    " { ?process_id rdf:type crmdig:D3_Formal_Derivation. " +
                    filter +
                    "?process_id crmdig:L22_created_derivative ?data_object. " +
                    "?data_object crmdig:L4_has_preferred_label ?data_object_label. " +
                    "OPTIONAL {?data_object crm:P3_has_note ?data_object_note. }" +
                    "OPTIONAL {?data_object crm:P104_is_subject_to ?license. }" +

                    " } ";
            SimpleIngestionResult result = queryResults(SPARQLst, "getDigitalObjectsofProcessEvent");
            return result;
        }
        else
        {
            SimpleIngestionResult result=new SimpleIngestionResult(null,true,"Empty ResultSet");
            return result;
        }

    }

    public SimpleIngestionResult getInputDataObjectsOfProcessEvent(String process_id) {

        if (process_id != null&&(!process_id.equals(""))) {
            String filter= createExactMatchFilter("uuid",process_id);
            String SPARQLst = "SELECT DISTINCT ?uuid ?data_object ?data_object_label " +
                    "?event_label ?parent_of_interm_label " +
                    "WHERE " +
                    " { ?uuid rdf:type crmdig:D3_Formal_Derivation. " +
                        filter+
                    "?uuid crmdig:L21_used_as_derivation_source  ?data_object. " +
                    "?data_object crmdig:L4_has_preferred_label ?data_object_label. " +
                    "OPTIONAL {?event crmdig:L11_had_output ?data_object. " +
                    "?event crmdig:L4_has_preferred_label ?event_label. } "+

        "OPTIONAL {?data_object crmdig:L22i_was_derivative_created_by ?parent_of_interm_event. "+
    "?parent_of_interm_event crmdig:L4_has_preferred_label ?parent_of_interm_label. } "+

      " } ";
            SimpleIngestionResult result = queryResults(SPARQLst, "getInputDataObjectsOfProcessEvent");
            return result;
        }
        else
        {
            SimpleIngestionResult result=new SimpleIngestionResult(null,true,"Empty ResultSet");
            return result;
        }

    }

    private String getAcqDigitalObjectContext(String parent_id, String obj_id)
    {
        if(obj_id==null || obj_id.equals("")) {
            return "";
        }

        String filter= createExactMatchFilter("parent_id",parent_id)+createExactMatchFilter("obj_id",obj_id)+
                createExactMatchFilter("sign_type",tool_sign);
        String SPARQLst="SELECT DISTINCT ?context_uuid "+ "  WHERE"+
                "{ GRAPH  ?context_uuid {?capture_id rdf:type crmdig:D2_Digitization_Process."+filter+
                   "?capture_id crm:P9i_forms_part_of ?parent_id. " +
                  "?capture_id crmdig:L20_has_created ?obj_id. " +
                  "?obj_id crmdig:L4_has_preferred_label ?data_object_label. " +
                    "?capture_id rdf:type ?sign_type."+
         "} } ";


        SimpleIngestionResult result=queryResults(SPARQLst,"getDigitalObjectContext");
        if(result.Succeded() && result.getResultsCard()>0)
        {
            return result.getValue(1,"context_uuid");
        }
        else
            return "";



    }

    private String getZipFileContext(String parent_id, String zipfile_id)
    {
        if(zipfile_id==null || zipfile_id.equals("")) {
            return "";
        }

        String filter= createExactMatchFilter("parent_id",parent_id)+createExactMatchFilter("uuid",zipfile_id)+
                createExactMatchFilter("sign_type",tool_sign);
        String SPARQLst="SELECT DISTINCT ?context_uuid "+ " WHERE"+
                "{ GRAPH  ?context_uuid {?uuid rdf:type crmdig:D9_Data_Object."+filter+
                "?uuid crmdig:L20i_was_created_by ?parent_id. " +
                "?uuid crmdig:L4_has_preferred_label ?zipfile_label. "+
                "?uuid rdf:type ?sign_type."+
                "} } ";


        SimpleIngestionResult result=queryResults(SPARQLst,"getDigitalObjectContext");
        if(result.Succeded() && result.getResultsCard()>0)
        {
            return result.getValue(1,"context_uuid");
        }
        else
            return "";



    }

    private String getProcessDigitalObjectContext(String parent_id, String obj_id)
    {
        if(obj_id==null || obj_id.equals("")) {
            return "";
        }

        String filter= createExactMatchFilter("parent_id",parent_id)+createExactMatchFilter("obj_id",obj_id)+
                createExactMatchFilter("sign_type",tool_sign);
        String SPARQLst="SELECT DISTINCT ?parent_id "+ "?context_uuid "+ " WHERE"+
                "{ GRAPH  ?context_uuid {?parent_id rdf:type crmdig:D3_Formal_Derivation."+filter+
                "?parent_id crmdig:L22_created_derivative ?obj_id. " +
                "?obj_id crmdig:L4_has_preferred_label ?data_object_label. " +
                "?parent_id rdf:type ?sign_type."+
                "} } ";


        SimpleIngestionResult result=queryResults(SPARQLst,"getDigitalObjectContext");
        if(result.Succeded() && result.getResultsCard()>0)
        {
            return result.getValue(1,"context_uuid");
        }
        else
            return "";



    }

    //get documentation events below
    public SimpleIngestionResult getDocumentationEvent(String parent_event_id)
    {
        if(parent_event_id!=null && !parent_event_id.equals("")) {
            String filter= createExactMatchFilter("parent_event",parent_event_id);
            String SPARQLst = "SELECT DISTINCT ?uuid ?doc_label ?setup_description ?parent_event ?parent_event_label " +
                    " WHERE " +
                    " { ?uuid rdf:type crmdig:D2_Digitization_Process. " +

                      filter +
                    " ?uuid crmdig:L4_has_preferred_label ?doc_label. "+

                    "OPTIONAL {?uuid crmdig:L60_documents ?parent_event. "+
                    "?parent_event crmdig:L4_has_preferred_label ?parent_event_label. }"+
                    "?uuid crm:P2_has_type ?type."+
                    " filter(?type = <"+doc_type+">)" +
                    " OPTIONAL {?uuid crm:P3_has_note ?setup_description. }" +

                    " }";


        SimpleIngestionResult result=queryResults(SPARQLst,"getDocumentationEvent(id)");
        return result;
        }
        else
        {
            SimpleIngestionResult result=new SimpleIngestionResult(null,true,"Empty ResultSet");
            return result;
        }

    }

    private String getDocumentationEventContext(String doc_id,String event_id)
    {
        if(doc_id==null || doc_id.equals("") ) {
            return "";
        }
        if(event_id==null || event_id.equals("") ) {
            return "";
        }

        String filter= createExactMatchFilter("uuid",doc_id)+createExactMatchFilter("event_id",event_id)+
                createExactMatchFilter("sign_type",tool_sign);
        String SPARQLst="SELECT DISTINCT ?context_uuid "+"?uuid"+ "  WHERE"+
                "{ GRAPH  ?context_uuid {?uuid rdf:type crmdig:D2_Digitization_Process."+filter+
                   "?uuid crmdig:L4_has_preferred_label ?label."+

                 "?uuid crmdig:L60_documents ?event_id."+
                "?uuid rdf:type ?sign_type."+
                "} } ";



        SimpleIngestionResult result=queryResults(SPARQLst,"getDocumentationEventContext");
        if(result.Succeded() && result.getResultsCard()>0)
        {
            return result.getValue(1,"context_uuid");

        }
        else
            return "";



    }



    //get Files below
    public SimpleIngestionResult getFiles(String parent_event_id,String datafiletype)
    {

        datafiletype=normalizeArg(datafiletype);

        if(parent_event_id!=null && !parent_event_id.equals("")) {

            String filter1 = createExactMatchFilter("parent_id", parent_event_id);
            String filter2 = "";
            if(!datafiletype.equals(""))
            {
                filter2 = createExactMatchFilter("type", datafiletype);
            }

            String SPARQLst = "SELECT DISTINCT  ?context_uuid ?uuid ?label ?type " +
                    " WHERE " +
                    " { GRAPH ?context_uuid { ?uuid rdf:type crmdig:D9_Data_Object." +

                    filter1 + "?uuid crm:P2_has_type ?type." + filter2 +
                    "?uuid crmdig:L4_has_preferred_label ?label." +
                    "?uuid  crmdig:L10i_was_input_of ?parent_id." +


                    "} }";

            SimpleIngestionResult result = queryResults(SPARQLst, " getFiles");
            return result;
        }
        else
        {
            SimpleIngestionResult result=new SimpleIngestionResult(null,true,"Empty ResultSet");
            return result;
        }

    }

    public SimpleIngestionResult getProcessEvents()
    {
        String SPARQLst = "SELECT DISTINCT ?uuid "+" ?label WHERE "+
                " { ?uuid rdf:type crmdig:D7_Digital_Machine_Event. "+
                "?uuid crm:P2_has_type ?type."+
                "filter(?type = <"+process_type+">)" +
                "?uuid crmdig:L4_has_preferred_label ?label."+
                "}"+
                "ORDER by DESC(?label)";
        SimpleIngestionResult result=queryResults(SPARQLst," getProcessEvents");
        return result;
    }
    public SimpleIngestionResult getProcessEvent(String uuid){
     
      String filter = this.createExactMatchFilter("uuid",uuid);
      String SPARQLst=
              "SELECT DISTINCT ?label ?uuid ?other_title ?project ?project_label ?startdate ?enddate ?ongoing ?persondays"
              + " WHERE  { ?uuid rdf:type crmdig:D7_Digital_Machine_Event. "
              +  filter
              + "?uuid crm:P2_has_type ?type."
              +"filter(?type = <"+this.process_type+">)"
              +"OPTIONAL { graph ?g { ?uuid crmdig:L4_has_preferred_label ?label. } }"
              +"OPTIONAL { ?uuid crm:P9i_forms_part_of ?project."
              +"?project crmdig:L4_has_preferred_label ?project_label. }"
              +"OPTIONAL { ?uuid crmdig:L53_is_not_uniquely_identified_by ?other_title. }"
              +"OPTIONAL { graph ?g { ?uuid crmdig:L2_used_as_source ?software. } "
              +"?software crmdig:L4_has_preferred_label ?software_label. } "
              +" OPTIONAL { ?uuid  crmdig:L61_was_ongoing_at ?ongoing. }"
              +" OPTIONAL { ?uuid crmdig:L31_has_starting_date-time ?startdate. }"
              +" OPTIONAL { ?uuid crmdig:L32_has_ending_date-time ?enddate. } "
              +" OPTIONAL { ?uuid crm:P43_has_dimension ?dimension. "
              +"?dimension crm:P90_has_value ?persondays. }"
              + "}";

      SimpleIngestionResult  result =  queryResults(SPARQLst,"getProcessEvent(id)");
      return result;
  }
  public SimpleIngestionResult getProcessEventsBySubstr(String label,String projectID){
      
          String filter = this.createSubstrFilter(label,"label")+"\r\n";
          String filter_pr="";
          projectID=normalizeID(projectID);
          if(!projectID.equals(""))
           filter_pr = this.createExactMatchFilter("project_id",projectID) ;
          String SPARQLst=
                  "SELECT DISTINCT ?uuid  ?label WHERE  { "
                  + filter
                  +"?uuid rdf:type crmdig:D7_Digital_Machine_Event. "
                  +"?uuid crm:P9i_forms_part_of ?project_id."
                  + filter_pr
                  + "?uuid crm:P2_has_type ?type."
                  +"filter(?type = <"+this.process_type+">)"
                  +"?uuid crmdig:L4_has_preferred_label ?label."
                  + "}"
                  + "ORDER by DESC(?label)";

          SimpleIngestionResult  result =  queryResults(SPARQLst," getProcessEventsBySubstr");
          return result;
      }
  private String getProcessEventContext(String process_id,String project_id){  
     if(process_id==null || process_id.equals("") || project_id==null || project_id.equals(""))
     return  "";
      String filter = this.createExactMatchFilter("uuid",process_id)+
                      this.createExactMatchFilter("project_id",project_id)+
                      this.createExactMatchFilter("sign_type",this.tool_sign);
      String SPARQLst=
               "SELECT DISTINCT ?context_uuid ?uuid ?project_id WHERE{ GRAPH  ?context_uuid {?uuid rdf:type crmdig:D3_Formal_Derivation."
             + filter
             +"?uuid crmdig:L4_has_preferred_label ?label."
             +"?uuid crm:P9i_forms_part_of ?project_id. "
             +"?uuid rdf:type ?sign_type."
             +"} } ";

      SimpleIngestionResult  result =  queryResults(SPARQLst,"getProcessEventContext");
       if(result.Succeded()&&result.getResultsCard()>0)
             return  result.getValue(1,"context_uuid");
         else 
             return  "";
      
  }   
  private String getProcessEventOutputObjectContext(String process_id,String obj_id){  
       
            if(process_id==null||process_id.equals("")||obj_id==null||obj_id.equals(""))
              return  "";
           String filter = this.createExactMatchFilter("uuid",process_id)+
                           this.createExactMatchFilter("obj_id",obj_id)+
                           this.createExactMatchFilter("sign_type",this.tool_sign);
           String SPARQLst=
                    "SELECT DISTINCT ?context_uuid  WHERE{ GRAPH  ?context_uuid {?uuid rdf:type crmdig:D3_Formal_Derivation."
                  + filter
                  +"?uuid crmdig:L22_created_derivative ?obj_id. "
                  +"?uuid rdf:type ?sign_type."
                  +"} } ";

           SimpleIngestionResult  result =  queryResults(SPARQLst,"getProcessEventOutputObjectContext");
            if(result.Succeded()&&result.getResultsCard()>0)
                  return  result.getValue(1,"context_uuid");
              else return  "";
           
       }  
   private String getProjectEventContext(String project_id){  
       
            if(project_id==null||project_id.equals(""))
              return  "";
            
           String filter = this.createExactMatchFilter("uuid",project_id)+
                           this.createExactMatchFilter("sign_type",this.tool_sign);
           String SPARQLst=
                    "SELECT DISTINCT ?context_uuid  WHERE{ GRAPH  ?context_uuid {?uuid rdf:type crm:E7_Activity."
                  + filter
                  +" ?uuid crm:P2_has_type ?type."
                  +" filter(?type = <"+this.project_type+">) "
                  +"?uuid crmdig:L4_has_preferred_label ?label."
                  +"?uuid rdf:type ?sign_type."
                  +"} } ";

           SimpleIngestionResult  result =  queryResults(SPARQLst,"getProjectEventContext");
            if(result.Succeded()&&result.getResultsCard()>0)
                  return  result.getValue(1,"context_uuid");
              else return  "";
           
       }  
   public SimpleIngestionResult getEventDates(String uuid){
           
       if(uuid!=null&&!uuid.equals("")){
           
            String filter = this.createExactMatchFilter("uuid",uuid);
            String SPARQLst=
                    "SELECT DISTINCT ?startdate ?endate WHERE  {"
                   +"?uuid rdf:type crm:E7_Activity. "
                    + filter
                    +"OPTIONAL {"
                    +"?uuid crmdig:L31_has_starting_date-time ?startdate."
                    +"?uuid crmdig:L32_has_ending_date-time ?endate."
                    +"} "
                    +"OPTIONAL {"
                    +"?uuid crmdig:L61_was_ongoing_at ?startdate} "
                    + "}";

               SimpleIngestionResult  result =  queryResults(SPARQLst,"getEventDates");
               return result;
       }else
       {
           SimpleIngestionResult  result =  new SimpleIngestionResult(null,true,"Not valid uuid (empty)") ;   
           return result;
       
       }  
 }
   public SimpleIngestionResult getEventTypes(String eventType){
       
            String filter="";     
         if(eventType!=null &&!eventType.equals("")){
            filter=" filter ( ?type = ?type1 || ?type = <"+eventType+"> ) ";
         }
            String SPARQLst=
                    "SELECT DISTINCT ?type ?label WHERE  {?type1 skos:broader <"+eventType+">. "
                    +"?type skos:prefLabel ?label. "
                    + filter+"}"
                    +"ORDER by ?label"; 
            SimpleIngestionResult  result =  queryResults(SPARQLst,"getEventTypes");
                   return result;
       }
   public SimpleIngestionResult getEventTypesBySubstr(String eventType,String label){
       
              String filter="";   
              String filter2="";   
              label = normalizeArg(label);
              String filter1 = this.createSubstrFilter(label,"label")+"\r\n";
           if(eventType!=null &&!eventType.equals("")){
               filter2=" filter ( ?type = ?type1 || ?type = <"+eventType+"> ) ";
           }
             filter = filter2 + filter1;
                  String SPARQLst=
                          "SELECT DISTINCT ?type ?label WHERE  {"+filter
                          +"?type1 skos:broader <"+eventType+">. "
                          +"?type skos:prefLabel ?label. "
                                           + "}"
                          +"ORDER by ?label"; 
              SimpleIngestionResult  result =  queryResults(SPARQLst,"getEventTypesBySubstr");
                     return result;
         }
    public Object[] getMultiValuesProperty(String uuid,String context_uuid,String rdftype,String property){
        
           ArrayList result_contexts = new ArrayList();  
           if(rdftype!=null &&property!=null){
               
                String filter1 = this.createExactMatchFilter("uuid",uuid);
                String filter2= this.createExactMatchFilter("context_uuid",context_uuid);
                String SPARQLst=    
                        "SELECT DISTINCT ?context_uuid ?uuid ?value WHERE{ GRAPH  ?context_uuid {?uuid rdf:type "+rdftype+"."
                        + filter1
                        + filter2
                        + "?uuid "+property+" ?value."
                        +"} } ";
                SimpleIngestionResult  result =  queryResults(SPARQLst,"getMultiValuesProperty");    
                if(result.Succeded()&&result.getResultsCard()>0){    
                    for(int i=1;i<=result.getResultsCard();i++) {
                        result_contexts.add(result.getValue(i,"value"));  
                     }        
               }
           }  
       return result_contexts.toArray();   
    } 
   public SimpleIngestionResult getMultiValuesPropertyRes(String uuid,String uuid_varname, String context_uuid,String rdftype,String property,boolean langfilter){
               SimpleIngestionResult  result=null;  
               String filter_en="";   
               if(langfilter){
                   filter_en = "FILTER (lang(?"+uuid_varname+"_label) = \"en\")";
               }
               if(rdftype!=null &&property!=null){

                    String filter1 = this.createExactMatchFilter("uuid",uuid);
                    String filter2= this.createExactMatchFilter("context_uuid",context_uuid);
                    String SPARQLst=    
                                    "SELECT DISTINCT  "
                                    + "?"+uuid_varname
                                   + " ?"+uuid_varname+"_label"
                                    + " WHERE{ "
                                    + "?uuid rdf:type "+rdftype+"."
                                    + filter1
                                    + filter2
                                    + "?uuid "+property+" ?"+uuid_varname+"."
                                    + "?"+uuid_varname+" crmdig:L4_has_preferred_label "+"?"+uuid_varname+"_label"+"."
                                    + filter_en
                                    +" } ";
                   result =   queryResults(SPARQLst,"getMultiValuesPropertyRes");     
               }    
           return result ;   
            }
    public Object[] getMultiVocabValuesProperty(String uuid,String context_uuid,String rdftype,String property,String vocabulary){
        
         ArrayList result_contexts = new ArrayList();  
         String inscheme="";
         if(rdftype!=null &&property!=null){

             String filter1 = this.createExactMatchFilter("uuid",uuid);
             String filter2= this.createExactMatchFilter("context_uuid",context_uuid);
             if(vocabulary!=null &&!vocabulary.equals("")){
                vocabulary="<"+this.repository_prefix+vocabulary+">.";
                inscheme="?value skos:inScheme "+vocabulary;
             }
             String SPARQLst="";
             if(!context_uuid.equals("")){
                SPARQLst =
                        "SELECT DISTINCT ?context_uuid ?uuid ?value WHERE{ GRAPH  ?context_uuid {?uuid rdf:type "+rdftype+". }"
                         + filter1
                         + filter2
                         + "?uuid "+property+" ?value."
                         + inscheme
                         +"} ";
            }
            else
                 SPARQLst = "SELECT DISTINCT ?context_uuid ?uuid ?value WHERE{ ?uuid rdf:type "+rdftype+"."
                         + filter1
                         + "?uuid "+property+" ?value."
                         + inscheme
                         +"}";

             SimpleIngestionResult  result =  queryResults(SPARQLst,"getMultiVocabValuesProperty");    
             if(result.Succeded()&&result.getResultsCard()>0){    
                 for(int i=1;i<=result.getResultsCard();i++) {
                     result_contexts.add(result.getValue(i,"value"));  
                  }
             }
         }  
         return result_contexts.toArray();   
     } 
    public SimpleIngestionResult createProjectEvent(String proj_id,String title,String[] contractor_ids,String[] customer_ids,
                                                        String start_date,String end_date,String note,boolean update){
           
           title=normalizeArg(title);
           start_date=normalizeArg(start_date);
           end_date=normalizeArg(end_date);
           note=normalizeArg(note);
           contractor_ids=normalizeStringArgArray(contractor_ids);
           customer_ids=normalizeStringArgArray(customer_ids);
            if(proj_id==null || proj_id.equals(""))
                proj_id="uuid:"+UUID.randomUUID().toString();
            String strContent="";
            String contractors_str="";
             String customer_str="";
            proj_id=proj_id.trim();   
            if((update==false)&&checkIfExistsID(proj_id)){
                System.out.println("Id="+proj_id+" Already Exists On RI");
                return new SimpleIngestionResult(null,false,"Id="+proj_id+" Already Exists On RI");
            }
            if(!this.isURI(proj_id)){
             return new SimpleIngestionResult(null,false,"Invalid URI:"+proj_id+" for project event");    
            }
            if(!note.equals(""))
            note="<crm:P3_has_note>"+escapeXml(note)+"</crm:P3_has_note>";
           ArgResult ares=checkAndCreateArgFromArray( contractor_ids, "crm:E40_Legal_Body");
           if(!ares.isSucceded())
                return new SimpleIngestionResult(null,false,"contractor_id:"+ares.arg_result+" is not an existing crm:E40_Legal_Body");
             contractors_str=ares.getResult();
           ares=checkAndCreateArgFromArray( customer_ids, "crm:E40_Legal_Body");
            if(!ares.isSucceded())
                return new SimpleIngestionResult(null,false,"customer_id:"+ares.arg_result+" is not an existing crm:E40_Legal_Body");
             customer_str=ares.getResult();            
            String datestring = "";
    
           // Without an end date the project is stored as ongoing at the start date
           if(end_date.equals(""))
            datestring=
              "<crmdig:L61_was_ongoing_at rdf:datatype=\""+this.date_value+"\">"+"\r\n"+
                start_date+"</crmdig:L61_was_ongoing_at>"+"\r\n";
           else
              datestring=
                "<crmdig:L31_has_starting_date-time rdf:datatype=\""+this.date_value+"\">"+"\r\n"+
                 start_date+"</crmdig:L31_has_starting_date-time>"+"\r\n"+
                 "<crmdig:L32_has_ending_date-time rdf:datatype=\""+this.date_value+"\">"+"\r\n"+
                            end_date+"</crmdig:L32_has_ending_date-time>"+"\r\n";
            String other_title_str="<crmdig:L53_is_not_uniquely_identified_by>"+"\r\n"+
                    escapeXml(title)+"\r\n"+
                    "</crmdig:L53_is_not_uniquely_identified_by>"+"\r\n";
            String eventlabel=this.createProjectEventLabel(start_date,title);
            strContent=
                    "<crm:E7_Activity rdf:about=\""+proj_id+"\">"+"\r\n"+
                    "<rdf:type rdf:resource=\""+this.tool_sign+"\"/>"+"\r\n"+ 
                    "<crmdig:L4_has_preferred_label>"+escapeXml(eventlabel)+"</crmdig:L4_has_preferred_label>"+"\r\n"+
                    other_title_str+"\r\n"+
                    "<crm:P2_has_type>"+"\r\n"+
                              "<crm:E55_Type rdf:about=\""+this.project_type+"\""+"/>"+"\r\n"+
                    "</crm:P2_has_type>"+"\r\n"+
                    "<crmdig:L34_has_contractor>"+contractors_str+"</crmdig:L34_has_contractor>"+"\r\n"+
                    "<crmdig:L35_has_commissioner>"+customer_str+"</crmdig:L35_has_commissioner>"+"\r\n"+
                    datestring+note+"\r\n" +
                    "</crm:E7_Activity>";
             String resultstring = 
                      "<results><result><binding name='id'><uri>"
                                +proj_id+"</uri></binding></result></results>";
             try {
                 if(!update){
                     transaction_id=startTransaction(false);
                     processIngestion(strContent);
                     commitAndCloseTransaction(transaction_id);
                     return new SimpleIngestionResult(resultstring,true,"OK");
                 }else{
                     String context_uuid=getProjectEventContext(proj_id);
                     if(context_uuid.equals(""))
                           return new SimpleIngestionResult(resultstring,false,"Update Project Event failed: cannot find context for "+ proj_id+"\nPossible reason: not created by Reposit.");
                   
                     transaction_id=startTransaction(false);
                     processUpdateIngestion(context_uuid,strContent,false);
                     commitAndCloseTransaction(transaction_id);
                     return new SimpleIngestionResult(resultstring,true,"UpdateOK");
                 } 
                 } catch (RIException e) {
                            System.out.println("\n RI transaction failed. Code :  "+ e.getRIError()+
                                    "  Message: "+ e.getMessage()+"\n"+"Method:createProjectEvent");
                              rollbackTransaction(transaction_id) ;
                             return new SimpleIngestionResult(null,false,"\n RI transaction failed. Code :  "+ e.getRIError()+
                                        "  Message: "+ e.getMessage()+"\n"+"Method:createProjectEvent");
                     } catch (IOException ex2) {
                            System.out.println("\n RI transaction failed. Message: "+ex2.getMessage()+"\n"+"Method:createProjectEvent");
                              rollbackTransaction(transaction_id) ;
                            return new SimpleIngestionResult(null,false,"\n RI transaction failed. Message :"+ex2.getMessage()+"\n"
                                                            +"Method:createProjectEvent");
     }  
 }

/*
 * Builds and stores an acquisition (digitization) event as an RDF/XML fragment, then ingests its
 * capture events, zip file, configuration file and calibration file. createAcquisitionEvent first
 * normalizes its arguments and checks every referenced id against its expected RDF type, so a
 * rejected call writes nothing. Validated values are wrapped into property elements and joined
 * into one crmdig:D2_Digitization_Process block. The block is then either ingested as new or used
 * to update an existing event's context. Each later step runs in its own transaction, whose id is
 * kept in a field so a failure rolls back the one most recently opened.
 */

/*
 * Holds per-call state in fields (the last transaction id and whether the main event was stored),
 * so one instance is meant to serve one createAcquisitionEvent call at a time.
 */
    
    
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
        // Dates are normalized here, but the L31 and L32 elements built below escape the raw event_details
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

        // Unlike devices, a failed check of other devices (or of software, checked next) is ignored when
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
        
        // Precondition: event_details.type needs at least one element, because index 0 is read
        // to fetch the preferred label (row 1, "label") used in the event's label; without a
        // location the location label is empty.
        SimpleIngestionResult retlabel2 = getPrefLabel(event_details.location_id.length == 0 ? "" : event_details.location_id[0]);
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
                commitAndCloseTransaction(transaction_id, within_transaction);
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
                        commitAndCloseTransaction(transaction_id, within_transaction);  
                    }
                    if (startup!=-1) {
                        transaction_id = startTransaction(within_transaction);
                        generateCaptureEvent("",acq_id, physical_obj_id, obj_details[startup], update); // we always create a capture event
                        commitAndCloseTransaction(transaction_id, within_transaction);    
                    }
                } else if (obj_details.length != 0) { 
                        // The third argument of generateZipFile is false on both the create and
                        // update paths.
                        transaction_id = startTransaction(within_transaction);                         
                        generateZipFile(obj_details, acq_id, false); // generate zip file
                        commitAndCloseTransaction(transaction_id, within_transaction);                             
                }
                                               
                // On creation only the first configuration file and the first calibration file are
                // ingested; any further entries are not read.
                if (config_files !=null && config_files.length>0 ) {
                    transaction_id = startTransaction(within_transaction);                         
                    generateSetUpConfigFile("",config_files[0].datafile,acq_id); // generate Config file                                                                
                    commitAndCloseTransaction(transaction_id, within_transaction);
                }                    
            
                if (calibration_files !=null && calibration_files.length>0 ) {
                    transaction_id = startTransaction(within_transaction);                         
                    generateCalibrationFile("", calibration_files[0].datafile,acq_id);  // generate Calibration file                                                                
                    commitAndCloseTransaction(transaction_id, within_transaction);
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
                commitAndCloseTransaction(transaction_id, within_transaction);
                    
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
                    // are then marked for deletion, so wipeOutAcqDigObjects can remove them.
                    generateZipFile(obj_details,acq_id, false);
                    commitAndCloseTransaction(transaction_id, within_transaction);                
               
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
                            commitAndCloseTransaction(transaction_id, within_transaction); 
                        } else { //update the existing capture event
                         
                            // The existing capture event's id is read as the "capture_id" of row 1
                            // of the lookup for this digital object and passed with update=true.
                            SimpleIngestionResult ret = getOutputDigitalObjectofAcqEvent(obj_details[j].obj_id);                            
                            String existing_capture_id = ret.getValue(1,"capture_id");                            
                            transaction_id = startTransaction(within_transaction);
                            generateCaptureEvent(existing_capture_id, acq_id, physical_obj_id, obj_details[j], true);                             
                            commitAndCloseTransaction(transaction_id, within_transaction);                              
                         }
                    }
                    if (startup!=-1) {
                        if (!obj_details[startup].isRILocated()) { // not an existing file                          
                            System.out.println("#################### NOW I CREATE (again) CAPTURE EVENT (s) #####################" + obj_details[startup].datafile);
                            transaction_id = startTransaction(within_transaction);
                            generateCaptureEvent("",acq_id, physical_obj_id, obj_details[startup], false);                          
                            commitAndCloseTransaction(transaction_id, within_transaction); 
                        } else { //update the existing capture event
                            SimpleIngestionResult ret = getOutputDigitalObjectofAcqEvent(obj_details[startup].obj_id);                            
                            String existing_capture_id = ret.getValue(1,"capture_id");                            
                            transaction_id = startTransaction(within_transaction);
                            generateCaptureEvent(existing_capture_id, acq_id, physical_obj_id, obj_details[startup], true);                             
                            commitAndCloseTransaction(transaction_id, within_transaction);                              
                        }    
                    }
               }
                
                //perform deletion of acq digital objects
                transaction_id = startTransaction(within_transaction);                
                // Runs on every update, after the zip and capture steps, so objects marked for
                // deletion in either branch are removed together.
                wipeOutAcqDigObjects(acq_id, obj_details);  
                commitAndCloseTransaction(transaction_id, within_transaction);                     
                                
                //generate new config file or delete existed config file
                if (config_files !=null && config_files.length>0 ) {
                               
                    for (int i=0; i<config_files.length; i++) {
                        // Each configuration file is handled by its two flags: new and kept means
                        // create it, stored and marked for deletion means remove it. Stored and
                        // kept files, and new ones marked for deletion, are left alone.
                        if (!config_files[i].isRILocated() && !config_files[i].isToBeDeleted()) {                              
                            transaction_id = startTransaction(within_transaction);                         
                            generateSetUpConfigFile("",config_files[i].datafile,acq_id); // generate Config file                                                                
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
 
    
  
  private String getAcquisitionEventContext(String acq_id, String project_id)    {
      
    if( ((acq_id==null) || (acq_id.equals("")))
            || ((project_id==null) || (project_id.equals("")))    ){
        return "";
    }
         
    String filter = createExactMatchFilter("uuid", acq_id);  
    filter = filter + createExactMatchFilter("project_id", project_id); 
    filter = filter + createExactMatchFilter("sign_type", this.tool_sign);                       
    String SPARQLst="SELECT DISTINCT ?context_uuid ?uuid ?project_id WHERE{ GRAPH  ?context_uuid {"        
        +"?uuid rdf:type crmdig:D2_Digitization_Process."       
        + filter   
        +"?uuid crmdig:L4_has_preferred_label ?label."       
        + "?uuid crm:P9i_forms_part_of ?project_id. "
        +"?uuid rdf:type ?sign_type."
        +"} } ";        
    
    SimpleIngestionResult result = queryResults(SPARQLst,"getAcquisitionEventContext");
    if ((!result.Succeded()) || (result.getResultsCard()<=0) ){                
           return "";
    }
    else
       return result.getValue(1,"context_uuid");  
      
  }  
  
  private String getCaptureEventContext(String capture_id, String parent_id)    {
      
    if(((capture_id==null) || (capture_id.equals("")))) {
        return "";
    }
    
    String filter = createExactMatchFilter("uuid", capture_id); 
    filter = filter + createExactMatchFilter("parent_id", parent_id); 
    filter = filter + createExactMatchFilter("sign_type", this.tool_sign);   
    
    String SPARQLst="SELECT DISTINCT ?context_uuid  WHERE{ GRAPH  ?context_uuid {"        
        
        +"?uuid rdf:type crmdig:D2_Digitization_Process."       
        + filter
        + "?uuid crm:P9i_forms_part_of ?parent_id. "
        +"?uuid crmdig:L20_has_created ?data_object.  "
        +"?uuid rdf:type ?sign_type."
        +"} } ";
    
    
    SimpleIngestionResult result = queryResults(SPARQLst,"getCaptureEventContext");
    if ((!result.Succeded()) || (result.getResultsCard()<=0) ){               
           return "";
    }
    else{
       return result.getValue(1,"context_uuid");  
    }
      
  } 
  
  
  private void generateCaptureEvent(String capture_id, String parent_event_id, String physical_obj_id, DigitalObjectDetails digital_obj,boolean update) throws RIException,IOException {
      
       parent_event_id = normalizeArg(parent_event_id);      
       String timestamp = normalizeArg(digital_obj.timestamp);
        
       
       //***create new uuid for capture event if needed***
       if ((capture_id==null) || (capture_id.equals("")) ) {
            capture_id = "uuid:"+UUID.randomUUID().toString();
       }  
       
       capture_id = capture_id.trim();
       /***The uuid of the digital object must be unique***/
          
       if ((digital_obj.obj_id!=null) && (!digital_obj.obj_id.equals("")))  {              
           if(!update) {
            if (this.checkIfExistsID(digital_obj.obj_id)==true) {        
                    System.out.println("obj_id: " + digital_obj.obj_id + "  Already Exists On RI");
                    throw new RIException("Method: generateCaptureEvent, obj_id: " + digital_obj.obj_id + "  Already Exists On RI");
            }          
          }
       }   
       else {
           digital_obj.obj_id = "uuid:"+UUID.randomUUID().toString();
       }
           
     
       //*****Creation of the CRM RDF xml string for capture_event*****
       String strContent = "";
           
       String timestamp_str = "";
       String dimstring = "";
       String alldimensions = "";
       String data_obj_note = normalizeArg(digital_obj.note);
       String  type_string= "";
       String europeana_str = "";
       String license_str = "";
       
       String multipart_str ="";
       for (int i=0;i<digital_obj.types.length;i++) {
          if (!digital_obj.types[i].equals("")) {
            type_string += "<crm:P2_has_type>"  + "\r\n" + "<crm:E55_Type rdf:about=\"" + escapeXml(digital_obj.types[i]) + "\"" + "/>" + "\r\n" + "</crm:P2_has_type>" + "\r\n";
          }
       }
       
       if (!timestamp.equals("")) {
        timestamp_str = "<crmdig:L61_was_ongoing_at rdf:datatype=\"" + date_value + "\"" + ">" + "\r\n" + escapeXml(timestamp) +"</crmdig:L61_was_ongoing_at>";
       }
       
       if (digital_obj.europeanaExported==true) {
               europeana_str ="<crm:P2_has_type> " + "\r\n"
                           +"<crm:E55_Type rdf:about=\""+ this.europeana_type + "\"" +"/>" + "\r\n" 
                           +" </crm:P2_has_type> ";                
       }
       
       if (!digital_obj.europeana_license_id.equals("")) {
               license_str = "<crm:P104_is_subject_to> " + "\r\n"
                           +"<crm:E30_Right rdf:about=\""+ escapeXml(digital_obj.europeana_license_id) + "\"" +"/>" + "\r\n" 
                           +" </crm:P104_is_subject_to> ";                
       }
       
       if (digital_obj.dimension.length!=0) {
            for (int cnt=0;cnt<digital_obj.dimension.length;cnt++) {
                if (cnt==digital_obj.dimension.length-1) {
                    dimstring= dimstring.trim() + "\r\n"; 
                }                
                dimstring= dimstring.trim()
                   + "<crm:E54_Dimension>" + "\r\n"
                  +"<crm:P2_has_type>" + "\r\n"
                  +"<crm:E55_Type" + " rdf:about=\"" 
                  +escapeXml(digital_obj.dimension[cnt].dim_type)
                  + "\"" + "/>" +  "\r\n"
                  + "</crm:P2_has_type>" + "\r\n"
                  + "<crm:P90_has_value" + " rdf:datatype=\"" + escapeXml(digital_obj.dimension[cnt].value_type) +  "\"" +  ">" 
                  + escapeXml(digital_obj.dimension[cnt].value)
                  + "</crm:P90_has_value>" + "\r\n"              
                  + "<crm:P91_has_unit>"
                  + "<crm:E58_Measurement_Unit" + " rdf:about=\"" + escapeXml(digital_obj.dimension[cnt].unit_type) + "\"" + "/>" 
                  + "</crm:P91_has_unit>"
                  + "</crm:E54_Dimension>";
                  
            }
            alldimensions = "<crm:P43_has_dimension>" +"\r\n" + dimstring +"\r\n" +
                "</crm:P43_has_dimension>" + "\r\n";
          }  else   {
                alldimensions =  "";
          }
       
       
       if (digital_obj.isStartupOfMultiPart()) {            
               for (int i=0; i<digital_obj.multipart_children_objects.size(); i++) {
                multipart_str = multipart_str.trim()
                           + "<crm:P106_is_composed_of>"
                           + "<crmdig:D9_Data_Object"  + " rdf:about=\""+ escapeXml(digital_obj.multipart_children_objects.elementAt(i)) + "\"" + "/>" 
                           + "</crm:P106_is_composed_of>" + "\r\n"  ;                              
                                
               }
       }           
       
       if (!multipart_str.equals(""))    {            
               multipart_str = "<!-- MULTIPART START OF DEFINITION -->"  + multipart_str +"\r\n"
                  + "<!-- MULTIPART END OF DEFINITION -->" ;                  
       }
       
       if ((data_obj_note!=null) && (!data_obj_note.equals(""))) {
                    data_obj_note = "<crm:P3_has_note>" + escapeXml(data_obj_note) + "</crm:P3_has_note>" ;
       }
       
       String dataobjlabel = digital_obj.datafile.substring(digital_obj.datafile.lastIndexOf(this.fs)+1);         
       SimpleIngestionResult retlabel = this.getPrefLabel(physical_obj_id);
       String phobjectlabel = retlabel.getValue(1,"label");    
       
              
       
       if (update==true) {
            dataobjlabel =  dataobjlabel.substring(dataobjlabel.lastIndexOf("#")+1);
       }
       
       //default value for datobject lablel is the filename
       String eventlabel = createCaptureEventLabel(timestamp,phobjectlabel,dataobjlabel);
       

       
       strContent = "<crmdig:D2_Digitization_Process rdf:about=\"" + escapeXml(capture_id) + "\">" + "\r\n"
            + "<rdf:type rdf:resource=\"" + this.tool_sign +  "\"/>"
            + "<crmdig:L4_has_preferred_label>" + escapeXml(eventlabel) + "</crmdig:L4_has_preferred_label>" + "\r\n"
            + "<crm:P2_has_type>" + "\r\n"
            + "<crm:E55_Type rdf:about=\"" + this.capture_type + "\"" + "/>" + "\r\n"
            + "</crm:P2_has_type>" + "\r\n"
            + "<crm:P9i_forms_part_of>" + "\r\n"
            + "<crmdig:D2_Digitization_Process rdf:about=\""+ escapeXml(parent_event_id)  +"\"" + "/>" + "\r\n"
            + "</crm:P9i_forms_part_of>" + "\r\n"
            + timestamp_str + "\r\n"
            + "<crmdig:L20_has_created>" + "\r\n"
            + "<crmdig:D9_Data_Object rdf:about=\""+ escapeXml(digital_obj.obj_id)  +"\"" + ">" + "\r\n"
            + "<crmdig:L4_has_preferred_label>"+ escapeXml(dataobjlabel) + "</crmdig:L4_has_preferred_label>" + "\r\n"
            + data_obj_note.trim() + "\r\n"
            + type_string.trim() + "\r\n"
            + europeana_str.trim() +"\r\n"
            + license_str.trim() +"\r\n"
            + multipart_str.trim() + "\r\n"
            + alldimensions + "\r\n"               
            + "</crmdig:D9_Data_Object>" + "</crmdig:L20_has_created>" + "\r\n"
            + "</crmdig:D2_Digitization_Process>"+ "\r\n" ;        
      
       
          
      if (update==false) {
              processIngestion(strContent,digital_obj.datafile,digital_obj.obj_id, false); 
              processUpdateThumbnail(digital_obj.obj_id,digital_obj.thumbnail);   
                                  
       }
       else if (update==true) {
           
            String context_uuid = getCaptureEventContext(capture_id, parent_event_id);
            if (!context_uuid.equals("")) {
                processUpdateIngestion(context_uuid,strContent,false);
            }
            processUpdateThumbnail(digital_obj.obj_id,digital_obj.thumbnail);
           
       }
        
  }


   private void generateZipFile(DigitalObjectDetails[] obj_details,String event_id, boolean isProcessEvent) throws RIException,IOException {
        
       //***create a list with the data files not yet located in RI***
        ArrayList valid_single_filenames_list = new ArrayList();       
        String zip_note = "";
        for (int i=0;i<obj_details.length;i++) {
               if ((obj_details[i] !=null) && (obj_details[i].RI_located==false))  {
                    valid_single_filenames_list.add(obj_details[i].datafile);
               }
        }
        

        String[] filenames_array = new String[valid_single_filenames_list.size() ];        
        Object[] datafileelements = valid_single_filenames_list.toArray();
        for(int i=0;i<datafileelements.length;i++) {
            filenames_array[i] = (String)datafileelements[i];
            zip_note = zip_note.trim() + "," +  filenames_array[i];
        }
        zip_note = zip_note.substring(1);
        
        //Compress the files and return the compress file
                  
        String zipfilename = compressFiles(filenames_array);
      
       String zipfileID =   "uuid:"+zipfilename.substring(zipfilename.lastIndexOf(this.fs)+1, zipfilename.lastIndexOf("."));
       String zipfilename_label = escapeXml(zipfilename.substring(zipfilename.lastIndexOf(this.fs)+1));
       
       String acq_event_tag = "crmdig:D2_Digitization_Process";
       String process_event_tag = "crmdig:D3_Formal_Derivation";
       
       String parent_event_tag = acq_event_tag;
       if (isProcessEvent) {
          parent_event_tag = process_event_tag; 
       }

       String compressSoftwareLabel = "WinZip 8.1";
       String compressSoftwareID = "http://www.winzip.com/#WinZip8.1.exe";   
       zip_note = "<crm:P3_has_note>" + escapeXml(zip_note) + "</crm:P3_has_note>" ;
       event_id = escapeXml(event_id);
      
       //This is the string of the zip digital object
       String strContent_zipDataObjects ="";
       strContent_zipDataObjects = "<crmdig:D9_Data_Object rdf:about=\""+zipfileID+"\">" + "\r\n" +    
  		 "<!-- The Zip File UUID which contains the digital objects -->" + "\r\n" + 
  		 "<rdf:type rdf:resource=\"" + this.tool_sign+  "\"/>" + "\r\n" +
  		 "<crmdig:L4_has_preferred_label>"+zipfilename_label +"</crmdig:L4_has_preferred_label>" + "\r\n" + 
                  zip_note + "\r\n" + 
                 "<crmdig:L20i_was_created_by>" + "\r\n" + 
  		 "<"+parent_event_tag+" rdf:about=\"" + event_id + "\">" + "\r\n" + 
  		 "<!-- The Acquisition Event from which the included digital objects of zip file were produced  -->" + "\r\n" + 
                 "<crmdig:L2_used_as_source>" + "\r\n" + 
  		 "<!-- describe zip  program -->" + "\r\n" + 
   		 "<crmdig:D14_Software rdf:about=\"" + compressSoftwareID + "\">" + "\r\n" + 
                 "<crmdig:L4_has_preferred_label>" + compressSoftwareLabel + "</crmdig:L4_has_preferred_label>" + "\r\n" + 
  		 "<crm:P2_has_type>" + "\r\n" + 
  		 "<crm:E55_Type rdf:about=\""  + compressSoftwareType + "\">" + "</crm:E55_Type>" + "\r\n" + 
                 "</crm:P2_has_type>" + "\r\n" + 
  		"</crmdig:D14_Software>" + "\r\n" +
                "</crmdig:L2_used_as_source>" + "\r\n" +
  		"</"+parent_event_tag+">" + "\r\n" +
  		"</crmdig:L20i_was_created_by>" + "\r\n" +
                "</crmdig:D9_Data_Object>" ;

       processIngestion(strContent_zipDataObjects,zipfilename,zipfileID,false);       
    
   }   
 
   private static String escapeXml(Object value) {
       String text = String.valueOf(value);
       StringBuilder sb = new StringBuilder(text.length());
       for (int i = 0; i < text.length(); i++) {
           char c = text.charAt(i);
           switch (c) {
               case '&': sb.append("&amp;"); break;
               case '<': sb.append("&lt;"); break;
               case '>': sb.append("&gt;"); break;
               case '"': sb.append("&quot;"); break;
               case '\'': sb.append("&apos;"); break;
               default: sb.append(c);
           }
       }
       return sb.toString();
   }

      //annotation methods based on the new ontology
   public SimpleIngestionResult createAnnotateEvent(String annotate_event_id, String source_obj_id, String source_obj_label, String source_obj_date,
            String relation, String condition_type, String[] target_objects, String comments, boolean update) {
        
      
        source_obj_id = this.normalizeID(source_obj_id);       
        annotate_event_id = this.normalizeID(annotate_event_id);
        
        annotate_event_id= this.normalizeID(annotate_event_id);

        source_obj_label = this.normalizeArg(source_obj_label);
        relation = this.normalizeArg(relation);
        condition_type = this.normalizeArg(condition_type); 
        comments = this.normalizeArg(comments);
        target_objects = this.normalizeStringArgArray(target_objects);         
       
                
        String strContent = "";        
        String resultstring="";
        String target_objects_str="";
        SimpleIngestionResult annores = null;
        
        String annotate_graph_id="";
        String knowledge_obj_id="";
           
        
       //***create new uuid if needed***
        if ((annotate_event_id.equals("")) || (annotate_event_id==null) ) {
            annotate_event_id = "uuid:"+UUID.randomUUID().toString();
        }
     
        //check that the  annotate_event_id is unique
        if (update==false) {
            if (this.checkIfExistsID(annotate_event_id)==true) {        
                System.out.println("Id=" + annotate_event_id +" Already Exists On RI");
                    return new SimpleIngestionResult(null,false,"Id=" + annotate_event_id +" Already Exists On RI");
            }
        }
        
        if (!((this.isURI(annotate_event_id)))) {
                    return new SimpleIngestionResult(null,false,"Invalid URI:" + annotate_event_id +  " for annotate_event_id"); 
        }  
        
        if (!((this.isURI(source_obj_id)))) {
                    return new SimpleIngestionResult(null,false,"Invalid URI:" + source_obj_id +  " for source_obj_id"); 
        }  
        
         boolean askvalue_obj = this.checkRDFType(source_obj_id,"crmdig:D9_Data_Object");       
         if (askvalue_obj==false) {        
                    System.out.println("Obj_ID=" + source_obj_id +" is not a valid crmdig:D9_Data_Object");
                    return new SimpleIngestionResult(null,false,"Obj_ID=" + source_obj_id +" is not a valid crmdig:D9_Data_Object"); 
         }
        
        
        //Keep only the target objects that are valid URIs
         if ((target_objects == null) || (target_objects.length<=0)) {                            
                    return new SimpleIngestionResult(null,false,"\n Cannot create an annotate event. Message :No existing target object(s)" + "\n" +"Method:createAnnotateEvent");        
         }
         else {               
             for (int i=0; i<target_objects.length;i++) {                   
                    if ((this.isURI(target_objects[i]))) {                         
                         target_objects_str = target_objects_str
                               + "<"   + source_obj_id  + "> <" + relation + "> <" + target_objects[i] + "> ." + "\r\n"; 
                    }                        
             }
         }        
                
                        
                
                //result string holding the annotate event id
                resultstring = "<results>" +
                        "<result>"  +
                        "<binding name='id'>" +
                        "<uri>" + annotate_event_id   +
                        "</uri></binding>" +
                        "</result>"  +
                        "</results>";           
                
                try {
                    if (update==false) {
                        //create the annotation content
                       strContent = generateAnnotateFile(annotate_event_id,"","",source_obj_id,source_obj_label,source_obj_date,
                               relation,target_objects_str,condition_type,comments);
                     
                        //make ingestion and return annotate
                       transaction_id= this.startTransaction(false); 
                       this.processIngestion(strContent,true);   
                       commitAndCloseTransaction(transaction_id);
                       
                      
                       return new SimpleIngestionResult(resultstring,true,"OK");
                    }
                    else {                       
                               annores = this.getAnnotateObjectInfo(source_obj_id);           
                               if((annores!=null) &&  (annores.getResultsCard()>0))  {                                   
                                    annotate_graph_id = annores.getValue(1,"trigfileuuid");                                                              
                                    annotate_event_id = annores.getValue(1,"annotation_event");                                                              
                                    knowledge_obj_id = annores.getValue(1,"annotation_object");                      
                               }                               
                            
                               strContent = this.generateAnnotateFile(annotate_event_id,annotate_graph_id,knowledge_obj_id,source_obj_id,source_obj_label,
                                          source_obj_date,relation,target_objects_str,condition_type,comments);     
                                
                                System.out.println("UPDATING ANNOTATION %%%%%%%%%%%%%");
                                
                                System.out.println("annotate_graph_id%%%"+annotate_graph_id);
                                System.out.println("annotate_event_id%%%"+annotate_event_id);
                                System.out.println("knowledge_obj_id%%%"+knowledge_obj_id);
                                                            
                               if (annotate_graph_id.equals("")) {
                                     return new SimpleIngestionResult(resultstring,false,"Update Annotation failed: cannot find context for " + annotate_event_id + "\n");                                    
                               }
                                                           
                                //START TRANSACTION
                               transaction_id= this.startTransaction(false);
                              
                               this.processUpdateIngestion(annotate_graph_id,strContent,true);
                               
                                
                               commitAndCloseTransaction(transaction_id); 
                              
                               
                               //return updated Annotation
                               return new SimpleIngestionResult(resultstring,true,"UpdateAnnotationOK");
                    }
                                    
                    
                } catch (RIException e) {
                         System.out.println("\n RI transaction failed. Code :  " + e.getRIError() + " Message: " + e.getMessage() + "\n" + "Method:createAnnotateEvent");
                         rollbackTransaction(transaction_id);
                         return new SimpleIngestionResult(null,false,"\n RI transaction failed. Code :  " + e.getRIError() + "  Message: " + e.getMessage() + "\n" + "Method:createAnnotateEvent");
                }
                catch ( IOException ex ) {
                         System.out.println("\n RI transaction failed. Message: " + ex.getMessage() + "\n" + "Method:createAnnotateEvent");
                         rollbackTransaction(transaction_id); 
                         return new SimpleIngestionResult(null,false,"\n RI transaction failed. Message :" + ex.getMessage() + "\n" + "Method:createAnnotateEvent");
                }
   }
   
    
   public SimpleIngestionResult getAnnotateObjectInfo(String object_id) {
        
      
        if ((object_id == null) || (object_id.equals(""))) {
            SimpleIngestionResult result = new SimpleIngestionResult(null,true,"Empty ResultSet");
            return result;
        }
        
        object_id = this.normalizeID(object_id);
        
         String filter = this.createExactMatchFilter("uuid", object_id); 
        
        //Find the annotation objects whose graph links the data object through one of the listed properties
        String SPARQLst = "SELECT DISTINCT ?annotation_object ?annotation_event_label ?annotation_event ?trigfileuuid WHERE{"
                + " ?uuid a crmdig:D9_Data_Object."
                + filter
                + " ?annotation_object a crmdig:D31_Knowledge_Object."
                
                +" graph ?annotation_object { "
                + " ?uuid ?crmlink []. filter(?crmlink = crm:P67_refers_to || ?crmlink = crm:P3_has_note || ?crmlink  = crm:P2_has_type)"                
                + " }"
                + " ?annotation_event crmdig:L48_created_annotation ?annotation_object."
                + " OPTIONAL { ?annotation_event crmdig:L4_has_preferred_label ?annotation_event_label }."
                + " ?annotation_object rdfg:subGraphOf ?trigfileuuid."
                + "}";
                
         
     
        SimpleIngestionResult result = this.queryResults(SPARQLst, "getAnnotateObjectInfo");
      
        return result;
    }
   
    public SimpleIngestionResult getAnnotateFullInfo(String object_id) {       
        
        if ((object_id == null) || (object_id.equals(""))) {
            SimpleIngestionResult result = new SimpleIngestionResult(null,true,"Empty ResultSet");
            return result;
        }
        
        object_id = this.normalizeID(object_id);
        
         String filter = this.createExactMatchFilter("uuid", object_id); 
        
        //Find the annotation objects of the data object together with their references, comments and types
        String SPARQLst = "SELECT DISTINCT ?ref_obj ?comment ?type ?annotation_object ?annotation_event_label ?annotation_event ?trigfileuuid WHERE{"
                 + " ?uuid a crmdig:D9_Data_Object."
                + filter
                + " ?annotation_object a crmdig:D31_Knowledge_Object."
              
                +" graph ?annotation_object { "     
                + " OPTIONAL { ?uuid crm:P67_refers_to ?ref_obj }."
                + " OPTIONAL { ?uuid crm:P3_has_note ?comment }."
                + " OPTIONAL { ?uuid crm:P2_has_type ?type }." 
                + " ?uuid ?crmlink []. filter(?crmlink = crm:P67_refers_to || ?crmlink = crm:P3_has_note || ?crmlink  = crm:P2_has_type)"                
                + " }"
                + " ?annotation_event crmdig:L48_created_annotation ?annotation_object."
                + " OPTIONAL { ?annotation_event crmdig:L4_has_preferred_label ?annotation_event_label }."
                + " ?annotation_object rdfg:subGraphOf ?trigfileuuid."
             
                + "}";
                
     
        System.out.println("getAnnotateFullInfo:"+SPARQLst);
        SimpleIngestionResult result = this.queryResults(SPARQLst, "getAnnotateFullInfo");    
        
        return result;
    }
	
	private String generateAnnotateFile(String annotate_event_id, String annotation_graph_id, 
			String knowledge_obj_id, String source_obj_id, String source_obj_label, String source_obj_date, 
			String relation, String target_objects_str, String condition_type, String comments) {

		String strContent = "";

		annotate_event_id = normalizeID(annotate_event_id);
		annotation_graph_id = normalizeID(annotation_graph_id);
		knowledge_obj_id = normalizeID(knowledge_obj_id);
		source_obj_id = normalizeID(source_obj_id);
		source_obj_label = normalizeArg(source_obj_label);
		target_objects_str = normalizeArg(target_objects_str); 
		condition_type = normalizeID(condition_type); 
		comments = normalizeArg(comments); 
		relation = normalizeArg(relation);

		String relation_str = "";
		String condition_str = "";
		String comment_str = "";
		String type_str = "";


		//Timestamp
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");	
		sdf.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		Date now = new Date();
		String timestamp = sdf.format(now);
		timestamp = timestamp.substring( 0, timestamp.lastIndexOf(":")+1 )+"00Z";	
		String timestamp_str =  "<http://www.ics.forth.gr/isl/CRMdig/L61_was_ongoing_at>"+"\"" + timestamp + "\"^^xsd:dateTime; ";

		String annotation_event_label = "";
		if(timestamp.indexOf("T") != -1) {
			annotation_event_label = timestamp.substring(0,timestamp.indexOf("T")) + "_annotation of_" + " " + source_obj_label;
		} else {
			annotation_event_label = timestamp + "_annotation of_" + " " + source_obj_label;
		}

		if(annotate_event_id == null || annotate_event_id.equals("") ) {
			annotate_event_id = "uuid:"+UUID.randomUUID().toString()  ;
		}
		if(annotation_graph_id == null || annotation_graph_id.equals("") ) {
			annotation_graph_id = "uuid:"+UUID.randomUUID().toString()  ;
		}
		if(knowledge_obj_id == null || knowledge_obj_id.equals("") ) {
			knowledge_obj_id = "uuid:"+UUID.randomUUID().toString()  ;
		}
		System.out.println("**SOURCE DIG OBJ ID:--" + source_obj_id);
		System.out.println("--ANNOTATE EVENT ID:--" + annotate_event_id);
		System.out.println("--KNOWLEDGE OBJECT ID:--" + knowledge_obj_id);
		System.out.println("--ANNOTATE GRAPH ID:--" + annotation_graph_id);
		if ( !relation.equals("") && !target_objects_str.equals("") ) {
			relation_str = "# relation"+"\r\n"+	target_objects_str;	
			type_str = type_str + "<"+ knowledge_obj_id + "> <http://www.cidoc-crm.org/cidoc-crm/P2_has_type> <http://www.vendor-systems.example/AnnotationType/relation>. " + "\r\n";
		}
		if ( !comments.equals("") ) {

			comment_str = "# comment"+"\r\n" + "<"+source_obj_id+"> <http://www.cidoc-crm.org/cidoc-crm/P3_has_note>"+"\""+escapeLiteral(comments)+"\". ";
			type_str = type_str + "<"+ knowledge_obj_id + "> <http://www.cidoc-crm.org/cidoc-crm/P2_has_type> <http://www.vendor-systems.example/AnnotationType/comment>. " + "\r\n";
		}
		if ( !condition_type.equals("") ) {

			condition_str = "# condition"+"\r\n" + "<"+source_obj_id+"> <http://www.cidoc-crm.org/cidoc-crm/P2_has_type> <" + condition_type+">.";
			type_str = type_str + "<"+ knowledge_obj_id + "> <http://www.cidoc-crm.org/cidoc-crm/P2_has_type> <http://www.vendor-systems.example/AnnotationType/classification>. " + "\r\n";
		}


		strContent = "#Annotation TriG File" +
				"\r\n" +
				"<" + annotation_graph_id + ">" + 
				" {" + "\r\n" +
				"<" + annotate_event_id + "> a <http://www.ics.forth.gr/isl/CRMdig/D30_Annotation_Event> ;" + "\r\n" +
				"#metadata of the annotation event" + "\r\n" +
				"<http://www.ics.forth.gr/isl/CRMdig/L4_has_preferred_label>" + "\"" + escapeLiteral(annotation_event_label) + "\"@en ;" + "\r\n" +
				timestamp_str +
				"\r\n" +
				"<http://www.ics.forth.gr/isl/CRMdig/P2_has_type>" + " <" + annotate_type + "> ;" + "\r\n" +
				"# link to the created annotation" + "\r\n" +
				"<http://www.ics.forth.gr/isl/CRMdig/L48_created_annotation> " + "<" + knowledge_obj_id + "> ." + "\r\n" +
				"# metadata for the knowledge-object (annotation object)" + "\r\n" +
				"<" + knowledge_obj_id + "> a <http://www.ics.forth.gr/isl/CRMdig/D31_Knowledge_Object> ." + "\r\n" +
				type_str.trim() + "\r\n" +
				"}" + "\r\n" +
				"#Knowledge Object Info" + "\r\n" +
				"<" + knowledge_obj_id + ">" + "{" + "\r\n" +
				"#Type(s): Classification | Comment| Relation" + "\r\n" +
				condition_str + "\r\n" +
				comment_str + "\r\n" +
				relation_str + "\r\n" + 
				"}"
				;

		return strContent;
	}
	public SimpleIngestionResult createDocumentationEvent(String documentation_id, String project_id,
			String parent_event_id, String physical_obj_id, 
			EventDetails event_details, DigitalObjectDetails[] doc_files_details,
			String[] device_id,	String description, 
			boolean within_transaction,boolean update)
	{

		// parent_event_id is the id of the event during which the documentation file was created.
		// It may be the id of an acquisition event or a Formal derivation.

		project_id = normalizeID(project_id);
		parent_event_id = normalizeID(parent_event_id);
		description = normalizeArg(description);
		event_details = normalizeEventDetails(event_details);
		device_id = normalizeStringArgArray(device_id);
		documentation_id = normalizeID(documentation_id);
		
		if (documentation_id == null || documentation_id.equals(""))
			documentation_id = "uuid:"+UUID.randomUUID().toString();
		
		System.out.println("DOCEVENT-documentation_id:"+documentation_id);
		documentation_id = documentation_id.trim();
		
		String strContent = "";

		String types = "";
		String orgs = "";
		String operators = "";
		String devices = "";
		String phobjectlabel;
		
		// if update==false, then Id must not exist in the repository
		if (update == false)
		{
			if (checkIfExistsID(documentation_id))
			{
				System.out.println("Id="+documentation_id+" Already Exists On RI");
				return new SimpleIngestionResult(null,Boolean.FALSE,"Id="+documentation_id+" Already Exists On RI");		
			}		
		}
		
		if (!isURI(documentation_id))
			return new SimpleIngestionResult(null,Boolean.FALSE,"Invalid URI:"+documentation_id+" for documentation event");
		
		// belongsToAcqEvent is true if parent_event_id belongs to crmdig:D2_Digitization_Process class
		boolean belongsToAcqEvent=checkRDFType(parent_event_id, "crmdig:D2_Digitization_Process");
		boolean belongsToProcessEvent=checkRDFType(parent_event_id, "crmdig:D3_Formal_Derivation");
		if (!belongsToAcqEvent && !belongsToProcessEvent)
		{
			System.out.println("event_id:"+parent_event_id+"is not a type of  D2_Digitization_Process");
			return new SimpleIngestionResult(null,Boolean.FALSE,"event_id:"+parent_event_id+"is neither not a type of D2_Digitization_Process nor a D3_Formal_Derivation");
		}

		System.out.println("........documentation_id.........."+documentation_id);
		// Check project event
		boolean askvalue2 = checkRDFType(project_id, "crm:E7_Activity");
		if (!askvalue2 )
		{
			System.out.println("project_id:"+project_id+" is not a type of crm:E7_Activity");
			return new SimpleIngestionResult(null,Boolean.FALSE,"project_id:"+project_id+"is not a type of crm:E7_Activity");
		}

		// Event Details	
		// Check type and create RDF code
		if (!isURI(documentation_id))
			return new SimpleIngestionResult(null,Boolean.FALSE,"Invalid URI:"+documentation_id+" for documentation event");
		ArgResult ares = checkAndCreateArgFromArray(event_details.type, "crm:E55_Type"); 
		if (!ares.isSucceded() && !ares.getResult().equals(""))
 			return new SimpleIngestionResult(null,Boolean.FALSE,"type:"+ares.arg_result+"..is not an existing crm:E55_Type");			
 		
		if (event_details.type.length == 0)  
			types = "";
		else types = ares.getResult();
		
		ares= checkAndCreateArgFromArray(event_details.org_id, "crm:E40_Legal_Body");
		if (!ares.isSucceded())
 			return new SimpleIngestionResult(null,Boolean.FALSE,	"org:"+ares.arg_result+"..is not an existing crm:E40_Legal_Body");	
		if (event_details.org_id.length == 0) 
			orgs = "";
		else orgs = ares.getResult();

		ares=checkAndCreateArgFromArray(event_details.operator_id, "crm:E21_Person");
		if (!ares.isSucceded()) 
 			return new SimpleIngestionResult(null,Boolean.FALSE,"operator:"+ares.arg_result+"..is not an existing crm:E21_Person");			
		if (event_details.operator_id.length == 0) 
			operators = "";
		else operators = ares.getResult();
		
		
		// Device
		if (device_id != null)
		{
			ares = checkAndCreateArgFromArray(device_id, "crmdig:D8_Digital_Device");
			if (!ares.isSucceded()) 
	 			return new SimpleIngestionResult(null,Boolean.FALSE,"device_id:"+ares.arg_result+"..is not an existing crmdig:D8_Digital_Device");
			else devices = ares.getResult(); 
		}
		else
			devices = ""; 

		if (!description.equals("") )
			description =  "<crm:P3_has_note>" + escapeXml(description) + "</crm:P3_has_note>";

		
		if (!orgs.equals(""))
		{
			orgs = "<crmdig:L29_has_responsible_organization>"+"\r\n"+
					orgs+"\r\n"+
					"</crmdig:L29_has_responsible_organization>";
		}

		if (!operators.equals("") )
		{
			operators =  "<crmdig:L30_has_operator>" +
					operators + "</crmdig:L30_has_operator>" + "\r\n";
		}

		
		if (!devices.equals(""))
		{
			devices = "<crmdig:L12_happened_on_device>"+"\r\n"+
					devices+"\r\n"+
					"</crmdig:L12_happened_on_device>";
		}
		
		SimpleIngestionResult retlabel = getPrefLabel(event_details.location_id.length == 0 ? "" : event_details.location_id[0]);
		String acqlocationlabel=retlabel.getValue(1, "label");
		if (!physical_obj_id.equals(""))
		{
			retlabel = getPrefLabel(physical_obj_id);
			phobjectlabel=retlabel.getValue(1, "label");
		}
		else phobjectlabel = "";
		
		// Create Documentation Event label
		String eventlabel = createDocEventLabel( event_details.start_date,phobjectlabel, acqlocationlabel);
		
		// for doc correlation with process or acquisition
		String event_tagname = "";
		if (belongsToAcqEvent)
			event_tagname = "crmdig:D2_Digitization_Process";
		else event_tagname = "crmdig:D3_Formal_Derivation";
			
		strContent = "<!-- Documentation Event -->" + "\r\n" +
				"<crmdig:D2_Digitization_Process rdf:about=" + "\"" + documentation_id + "\">" + "\r\n" +
				"<rdf:type rdf:resource=" + "\"" + tool_sign +"\"" + "/>" + "\r\n" +
				"<crmdig:L4_has_preferred_label>"+escapeXml(eventlabel)+"</crmdig:L4_has_preferred_label>" + "\r\n" +
				"<crm:P2_has_type>" + "\r\n" +   
				"<crm:E55_Type rdf:about=" + "\"" + doc_type + "\"" +  "/>" + "\r\n" +
				types + "\r\n" +
				"</crm:P2_has_type>" + "\r\n" +
				"<!-- CORRELATION with the Object Acquisition or Process Super Event--> " + "\r\n" +
				"<crmdig:L60_documents>" +
				"<" + event_tagname + " rdf:about=" + "\"" + 
				parent_event_id  + "\"" + "/>" + "\r\n" +
				"</crmdig:L60_documents>" + "\r\n" +
				"<!-- CORRELATION with the Project Event -->" + "\r\n" +
				"<crm:P9i_forms_part_of>" + "\r\n" +
				"<crm:E7_Activity rdf:about=" + "\"" + project_id + "\"" +  "/>" + "\r\n" +
				"</crm:P9i_forms_part_of>" + "\r\n" +
				"<!-- WHO (orgs) -->" + "\r\n" +
				orgs +  "\r\n" +
				"<!-- WHO (operators) -->" + "\r\n" +
				operators + "\r\n" +
				devices + "\r\n" +
				description + "\r\n" +	
				"</crmdig:D2_Digitization_Process>" + "\r\n";

		String resultstring	= "<results><result><binding name='id'>" + "<uri>" +
				documentation_id + "</uri></binding></result></results>";

		try 
		{	
			// Documentation Event
			
			if (update == false)
			{	
				transaction_id = startTransaction(within_transaction);
				processIngestion(strContent);
				commitAndCloseTransaction(transaction_id, within_transaction);
				
				if(doc_files_details !=null && doc_files_details.length != 0){
					// Documentation files not yet located in the RI
					for (int j = 0; j < doc_files_details.length; j++) {
						if (!doc_files_details[j].isRILocated()) {
						transaction_id = startTransaction(within_transaction);
						generateDocFile("",doc_files_details[j].datafile, documentation_id);
						commitAndCloseTransaction(transaction_id, within_transaction);
						}
					}
				}
				return new SimpleIngestionResult(resultstring,Boolean.TRUE,"OK");					
			}
			else // update==true
			{
				String context_uuid="";
				context_uuid = getDocumentationEventContext(documentation_id, parent_event_id);
				if (context_uuid.equals(""))
				{
					return new SimpleIngestionResult(resultstring,Boolean.FALSE,"Update Documentation Event failed: cannot find context for "+documentation_id
							+"\nPossible reason: not created by Reposit.");
				}
				transaction_id = startTransaction(within_transaction);
				processUpdateIngestion(context_uuid,strContent, false);
				commitAndCloseTransaction(transaction_id, within_transaction);
				
				// wipe out the old digital objects of the documentation event
				transaction_id = startTransaction(within_transaction);
				if(doc_files_details != null) wipeOutAcqDigObjects(documentation_id, doc_files_details);
				commitAndCloseTransaction(transaction_id, within_transaction);
				// create the documentation files
				if(doc_files_details != null && doc_files_details.length != 0) {
					for (int j = 0; j < doc_files_details.length; j++) {
						if (!doc_files_details[j].isRILocated()) {
							transaction_id = startTransaction(within_transaction);
							generateDocFile("",doc_files_details[j].datafile, documentation_id);
							commitAndCloseTransaction(transaction_id, within_transaction);
						}
					}
				}
				return new SimpleIngestionResult(resultstring,Boolean.TRUE,"UpdateOK");
				
			}			
		} // end try
		catch (RIException e)
		{

			System.out.println("\n RI transaction failed. Code :  "+e.getRIError()+"  Message: "+e.getMessage()
			+"\n"+"Method:createDocumentationEvent");
			rollbackTransaction(transaction_id, within_transaction);
			return new SimpleIngestionResult(null,Boolean.FALSE,"\n RI transaction failed. Code :  "+e.getRIError()+"  Message: "+e.getMessage()
					+"\n"+"Method:createDocumentationEvent");
		} 
		catch (IOException ex2)
		{

			System.out.println("\n RI transaction failed. Message: "+ex2.getMessage()+"\n"+"Method:createDocumentationEvent");
			rollbackTransaction(transaction_id, within_transaction);
			return new SimpleIngestionResult(null,Boolean.FALSE,"\n RI transaction failed. Message :"+ex2.getMessage()+"\n" +
					"Method:createDocumentationEvent");
		}		

	}
	
	public SimpleIngestionResult createProcessEvent(
			String process_id,
			String project_id,
			EventDetails event_details,
			String event_description,
			String other_title,
			String[] in_obj_id,
			String[] software,
			String softwareparameters,
			DigitalObjectDetails[] softparam_file_details,
			DigitalObjectDetails[] out_obj_details,
			String persondays,
			boolean zipGeneration,
			boolean within_transaction,
			boolean update
			) 
	{
		//clear cached
		mainEventIngestedMsg = "";
		//normalize all
		project_id = normalizeArg(project_id);
		String orgs_str = "";		
		String operators_str = "";
		String types_str ="";
		String software_str = "";
		String in_obj_str = "";
		String strContent_general = "";
		String startdate = normalizeArg(event_details.start_date);
		String enddate = normalizeArg(event_details.end_date);
		String eventlabel = "";
		String resultstring = "";
		String other_title_str = "";
		String label_comment = "<!-- Process Event -->\r\n";
		//normalize args
		project_id = normalizeID(project_id);
		String softwareparameters_str = "";
		String event_description_str = "";
		String persondays_dimstring = "";
		event_details = normalizeEventDetails(event_details);    
		in_obj_id = normalizeStringArgArray(in_obj_id);
		software=normalizeStringArgArray(software);
		
		//generate an id when none is given
		if(process_id==null || process_id.equals(""))
		{
			process_id="uuid:"+UUID.randomUUID().toString();
		}
		
		//check for duplicate IDs in RI
		if(!update && checkIfExistsID(process_id))
		{
			System.out.println("Id="+process_id+" Already Exists On RI*");
			return new SimpleIngestionResult(mainEventIngestedMsg, false, "Id="+process_id+" Already Exists On RI");
		}
		
		//check that the process and project event IDs are RI URIs
		if(!isURI(process_id))
		{
			return new SimpleIngestionResult(mainEventIngestedMsg, false, "Invalid URI:"+process_id+" for process event");
		}
		else if (!isURI(project_id))
		{
			return new SimpleIngestionResult(mainEventIngestedMsg, false, "Invalid URI:"+project_id+" for project event");
		}
		//check for projectEvent type failure
		else if(!checkRDFType(project_id,"crm:E7_Activity"))
		{
			return new SimpleIngestionResult(mainEventIngestedMsg, false, "ProjectEvent Id:"+project_id+" is not an existing crm:E7_Activity");
		}
		//check for process event type failures
		ArgResult ares=checkAndCreateArgFromArray(event_details.type, "crm:E55_Type");
		if(!ares.isSucceded())
		{
			return new SimpleIngestionResult(mainEventIngestedMsg, false, "type:"+ares.arg_result+"..is not an existing crm:E55_Type");
		}
		else if(event_details.type.length==0)
		{
			types_str="";
		}
		else
		{
			types_str=ares.getResult();
		}
		//check org_id failure
		ares=checkAndCreateArgFromArray(event_details.org_id, "crm:E40_Legal_Body");
		if(!ares.isSucceded())
		{
			return new SimpleIngestionResult(mainEventIngestedMsg, false, "org:"+ares.arg_result+"..is not an existing crm:E40_Legal_Body");
		}
		else if (event_details.org_id.length==0)
		{
			orgs_str = "";
		}
		else
		{
			orgs_str=ares.getResult();
		}
		//check operator_id failure
		ares=checkAndCreateArgFromArray(event_details.operator_id, "crm:E21_Person");
		if(!ares.isSucceded())
		{
			return new SimpleIngestionResult(mainEventIngestedMsg, false, "operator:"+ares.arg_result+"..is not an existing crm:E21_Person");
		}
		else if(event_details.operator_id.length==0)
		{
			operators_str="";
		}
		else
		{
			operators_str=ares.getResult();
		}		
		//check program id failures
		ares=checkAndCreateArgFromArray(software, "crmdig:D14_Software");
		if(!ares.isSucceded())
		{
			return new SimpleIngestionResult(mainEventIngestedMsg, false, "software:"+ares.arg_result+"..is not an existing crmdig:D14_Software");
		}
		else if(software.length==0)
		{
			software_str="";
		}
		else
		{
			software_str=ares.getResult();
		}
		//check syntax for input objects if any		
		for (int i=0;i<in_obj_id.length;i++)
		{
			//for client program check
			if(in_obj_id.length>=1 && in_obj_id[i].equals(""))
			{
				in_obj_str="";
			}
			else
			{
				if (!checkRDFType(in_obj_id[i],"crmdig:D9_Data_Object"))
				{
					System.out.println("in_obj_id:"+in_obj_id[i]+" is not a type of crmdig:D9_Data_Object");
					return new SimpleIngestionResult(mainEventIngestedMsg, false, "in_obj_id:"+in_obj_id[i]+" is not a type of crmdig:D9_Data_Object");
				}
				in_obj_str = in_obj_str+
				"<crmdig:D9_Data_Object rdf:about=\""+in_obj_id[i]+"\""+
				"/>"+"\r\n";
			}
		}
		//output objects get a new id or are checked for duplicates; without them the event is intermediate
		if(out_obj_details!=null && out_obj_details.length>0)	
		{
			for (int i = 0; i < out_obj_details.length; i++)
			{
				if (out_obj_details[i].obj_id==null || out_obj_details[i].obj_id.equals(""))
				{
					out_obj_details[i].obj_id = "uuid:"+ UUID.randomUUID().toString();
					continue;
				}
				if (!update && checkIfExistsID(out_obj_details[i].obj_id) )
				{
					System.out.println("out_obj_details.obj_id: "+out_obj_details[i].obj_id+"  Already Exists On RI");
					return new SimpleIngestionResult(mainEventIngestedMsg, false, "out_obj_details..obj_id: "+out_obj_details[i].obj_id+" Already Exists On RI");
				}
			}
		}
		else
		{
			label_comment = "<!-- Intermediate Process Event -->\r\n";
		}
		
		if(!other_title.equals("") && !other_title.equals("Untitled"))
		{
			other_title_str = "<crmdig:L53_is_not_uniquely_identified_by>"+"\r\n"+
			escapeXml(other_title) +"\r\n"+
			"</crmdig:L53_is_not_uniquely_identified_by>"+"\r\n";
		}
		
		//if attribute has values pack it with tags
		if(!orgs_str.equals(""))
		{
			orgs_str = "<crmdig:L29_has_responsible_organization>"+"\r\n"+
			orgs_str +"\r\n"+
			"</crmdig:L29_has_responsible_organization>"+
			"\r\n";
		}		
		if(!operators_str.equals(""))
		{	
			operators_str = "<crmdig:L30_has_operator>"+"\r\n"+
			operators_str +"\r\n"+
			"</crmdig:L30_has_operator>"+
			"\r\n";
		}
		if(!persondays.equals(""))
		{
			persondays_dimstring =  "<crm:P43_has_dimension>\r\n" +
			"<crm:E54_Dimension>\r\n" +
			"<crm:P2_has_type>\r\n" +
			"<crm:E55_Type rdf:about=\""+labour_type+"\""+"/>" +
			"\r\n"+"</crm:P2_has_type>" +
			"\r\n "+"<crm:P91_has_unit>"+
			"<crm:E58_Measurement_Unit"+
			" rdf:about=\""+persondays_unit+"\""+"/>"+
			"</crm:P91_has_unit>"+
			"\r\n"+
			"<crm:P90_has_value"+
			" rdf:datatype=\""+int_value+"\""+
			">"+ escapeXml(persondays)+
			"</crm:P90_has_value>"+
			"\r\n"+
			"</crm:E54_Dimension> " +"\r\n"+"</crm:P43_has_dimension>";
		}
		//LABEL
		SimpleIngestionResult retlabel = getPrefLabelOfType(event_details.type[0]);
		String procevent_type_label = retlabel.getValue(1,"label");
		eventlabel = createProcessEventLabel(event_details.start_date, procevent_type_label, other_title);
		//WHEN_TAGS_DOWN
		if(!startdate.equals("") && enddate.equals(""))
		{
			startdate ="<crmdig:L61_was_ongoing_at"+
			" rdf:datatype=\""+date_value+"\""+">"+"\r\n"+
			escapeXml(startdate)+
			"</crmdig:L61_was_ongoing_at>"+"\r\n";
		}
		else
		{
			if(!startdate.equals(""))
			{
				startdate ="<crmdig:L31_has_starting_date-time"+
				" rdf:datatype=\""+date_value+"\""+">"+"\r\n"+
				escapeXml(event_details.start_date)+
				"</crmdig:L31_has_starting_date-time>";
			}
			if(!enddate.equals(""))
			{
				enddate ="<crmdig:L32_has_ending_date-time"+
				" rdf:datatype=\""+date_value+"\""+">"+"\r\n"+
				escapeXml(event_details.end_date)+
				"</crmdig:L32_has_ending_date-time>"+"\r\n";
			}
		}
		
		/*XML content for event description*/
		if(!event_description.equals(""))
		{
			event_description_str = "<crm:P3_has_note>"+"Description:"+escapeXml(event_description)+"</crm:P3_has_note>";
		}
		
		/*XML content for input objects to be packed with XML comment*/
		String input_objects_string="";
		if(!in_obj_str.equals(""))
		{
			input_objects_string ="<!-- input -->\r\n"+"<crmdig:L21_used_as_derivation_source>"+
			"\r\n"+ in_obj_str +"</crmdig:L21_used_as_derivation_source>"+"\r\n";
		}
		
		/*XML content for software parameters to be packed with XML comment as well*/
		if(!softwareparameters.equals(""))
		{
			softwareparameters_str = "<!-- software parameters -->\r\n"+"<crm:P3_has_note>"+"Software Parameters:"+escapeXml(softwareparameters)+"</crm:P3_has_note>";
		}
		
		
		/*
		 * we want to ensure that the passed process_id contains no trailing/leading spaces*/
		process_id = process_id.trim();
		resultstring = "<results><result><binding name='id'><uri>" + process_id + "</uri></binding></result></results>";
		
		/*XML content for whole process event to be packed with XML comment as well*/	
		strContent_general =
			label_comment+
			"<crmdig:D3_Formal_Derivation rdf:about=\""+process_id+"\">"+"\r\n"+
			"<rdf:type rdf:resource=\""+tool_sign+"\"/>"+"\r\n"+
			"<crmdig:L4_has_preferred_label>"+escapeXml(eventlabel)+"</crmdig:L4_has_preferred_label>"+
			"\r\n"+
			"<crm:P2_has_type>"+"\r\n"+
			"<crm:E55_Type rdf:about=\""+process_type+"\""+"/>"+"\r\n"+
			types_str +"\r\n"+
			"</crm:P2_has_type>"+"\r\n"+
			event_description_str+"\r\n"+
			other_title_str+"\r\n"+
			"<!-- CORRELATION with the Project Event -->"+"\r\n"+
			"<crm:P9i_forms_part_of>"+"\r\n"+
			"<crm:E7_Activity rdf:about=\""+project_id+"\""+"/>"+"\r\n"+
			"</crm:P9i_forms_part_of>"+"\r\n"+
			"<!-- WHO -->"+"\r\n"+
			orgs_str+"\r\n"+
			"<!-- WHO -->"+"\r\n"+
			operators_str+"\r\n"+
			persondays_dimstring+"\r\n"+					
			"<!-- WHEN -->"+"\r\n"+
			startdate+"\r\n"+
			enddate+"\r\n"+
			"<crmdig:L2_used_as_source>"+"\r\n"+
			"<!-- program -->"+
			software_str+"\r\n"+
			"</crmdig:L2_used_as_source>"+"\r\n"+
			softwareparameters_str+"\r\n"+
			input_objects_string+"\r\n"+					
			"</crmdig:D3_Formal_Derivation>"+"\r\n";	
		try
		{				
			if(update)
			{
				String context_uuid = getProcessEventContext(process_id, project_id);
				if(context_uuid.equals(""))
				{
					return new SimpleIngestionResult(resultstring, false, "Update Process Event failed: cannot find context for "
						+process_id+"\nPossible reason: not created by Reposit.");
				}
				boolean trigfile;
				transaction_id = startTransaction(within_transaction);
				/* update process event (XML) in RI */
				processUpdateIngestion(context_uuid, strContent_general, false);
				commitAndCloseTransaction(transaction_id, within_transaction);
				
				mainEventIngestedMsg="mainEventIngested";
				System.out.println("****************************** mainEventIngested ********************************");
				/* for ZIP update, the zip file itself should be deleted first,
				 * and then we can create the ZIP file and the digobj for each file in the ZIP */
				if(getActiveDigitalObjectsCardinality(out_obj_details)>1) //multiparts, surely a zip file
				{
					wipeOutZipFile(process_id, within_transaction);
				}
				if( zipGeneration && checkIFNewSelectedDigitalObjects(out_obj_details))
				{
					/* generate zipfile and digObjects for updated project details */
					transaction_id = startTransaction(within_transaction);
					generateZipFile(out_obj_details, process_id, true);
					commitAndCloseTransaction(transaction_id, within_transaction);
					/* now mark the digital objects as "to be deleted"
					 * they will be wiped out in the final step below */
					setToBeDeletedDigObjects(out_obj_details);
				}
				else /* non-zip files */
				{
					if(out_obj_details != null)
					{
						int startup_index = -1;
						for (int j = 0; j < out_obj_details.length; j++)
						{	
							if(out_obj_details[j].isStartupOfMultiPart()) /* create it by the end of the loop */
							{
								startup_index = j;
							}
							else
							{
								/* retrieve RI status to see if we have a new digObj or an update */
								trigfile = out_obj_details[j].isRILocated();
								transaction_id = startTransaction(within_transaction);
								generateOutputDataObjectFromProcessEvent(process_id,out_obj_details[j], trigfile);
								commitAndCloseTransaction(transaction_id, within_transaction);
							}
						}
						if(startup_index != -1)
						{
							/* retrieve RI status to see if we have a new digObj or an update */
							trigfile = out_obj_details[startup_index].isRILocated();
							transaction_id = startTransaction(within_transaction);
							generateOutputDataObjectFromProcessEvent
								(process_id,out_obj_details[startup_index], trigfile);
							commitAndCloseTransaction(transaction_id, within_transaction);
						}
						
					}
				}
				
				/* wipe out the digital objects of the process event */
				transaction_id = startTransaction(within_transaction);
				wipeOutPrDigObjects(process_id, out_obj_details);
				commitAndCloseTransaction(transaction_id, within_transaction);
				
				/* software parameter files: add the ones not in RI, wipe out the ones marked for deletion */
				if(softparam_file_details != null && softparam_file_details.length>0)
				{
					for (int i = 0; i < softparam_file_details.length; i++) 
					{
						if(!softparam_file_details[i].isRILocated() && 
								!softparam_file_details[i].isToBeDeleted())
						{
							transaction_id = startTransaction(within_transaction);
							generateSoftwareParamFile("",softparam_file_details[i].datafile,software[0], 
									process_id);
							commitAndCloseTransaction(transaction_id, within_transaction);
						}
						else  if(softparam_file_details[i].isRILocated() &&
								softparam_file_details[i].isToBeDeleted())
						{
							transaction_id = startTransaction(within_transaction);
							wipeOutFile(softparam_file_details[i].getID(), param_type, process_id);
							commitAndCloseTransaction(transaction_id, within_transaction);
						}
					}
				}
				/* return ok when arriving here */
				return new SimpleIngestionResult(resultstring,true,"UpdateOK");
			}
			else /*ingestion*/
			{
				transaction_id = startTransaction(within_transaction);
				processIngestion(strContent_general);
				commitAndCloseTransaction(transaction_id, within_transaction);
				
				mainEventIngestedMsg="mainEventIngested";
				System.out.println("****************************** mainEventIngested ********************************");
				if (zipGeneration) 
				{
					if(out_obj_details != null && out_obj_details.length!=0)
					{
						transaction_id = startTransaction(within_transaction);
						generateZipFile(out_obj_details, process_id, true);
						commitAndCloseTransaction(transaction_id, within_transaction);
					}
				}
				else if(out_obj_details != null)
				{
					int startup_index = -1;
					for (int j = 0; j < out_obj_details.length; j++) 
					{
						
						if(out_obj_details[j].isStartupOfMultiPart()) /* create it by the end of the loop */
						{
							startup_index = j;
						}
						else
						{
							transaction_id = startTransaction(within_transaction);
							generateOutputDataObjectFromProcessEvent(process_id,out_obj_details[j],false);
							commitAndCloseTransaction(transaction_id, within_transaction);
						}
					}
					if(startup_index != -1)
					{
						transaction_id = startTransaction(within_transaction);
						generateOutputDataObjectFromProcessEvent
							(process_id,out_obj_details[startup_index], false);
						commitAndCloseTransaction(transaction_id, within_transaction);
					}
				}
				
				if(softparam_file_details != null && softparam_file_details.length>0)
				{
					transaction_id = startTransaction(within_transaction);
					generateSoftwareParamFile("",softparam_file_details[0].datafile,software[0], 
							process_id);
					commitAndCloseTransaction(transaction_id, within_transaction);
				}
			}
			
		} 
		catch(RIException e) {
			System.out.println("\n RI transaction failed. Code :  "+e.getRIError()+"  Message: "+e.getMessage()+"\n"+
					"Method:createProcessEvent");
			rollbackTransaction(transaction_id, within_transaction);
			return new SimpleIngestionResult(mainEventIngestedMsg, false, "\n RI transaction failed. Code :  "+e.getRIError()+"  Message: "+e.getMessage()+"\n"+
					"Method:createProcessEvent");
		 } 
		catch (IOException ex2) {
			System.out.println("\n RI transaction failed. Message: "+ex2.getMessage()+"\n"+
					"Method:createProcessEvent");
			rollbackTransaction(transaction_id, within_transaction);
			return new SimpleIngestionResult(mainEventIngestedMsg, false, "\n RI transaction failed. Message :"+ex2.getMessage()+"\n"+
					"Method:createProcessEvent");
		}
		return new SimpleIngestionResult(resultstring,true,"OK");
	}
  	
  	
	  public SimpleIngestionResult createIntermediateProcessEvent(String intermediate_id,String project_id,
                                                          EventDetails event_details,
                                                          String event_description,String other_title, 
                                                          String[] in_obj_id,
                                                          String[] software_id,String softwareparameters,
                                                          DigitalObjectDetails[] software_param_details,
						                                  boolean within_transaction){
	
  		project_id =normalizeArg(project_id);
		      String orgs = "";
		      String operators =""; 
		      String software = "";
		      String in_obj_str ="";
		      String types = "";
	  	  
		      String startdate=normalizeArg(event_details.start_date);
		      String enddate=normalizeArg(event_details.end_date);
		      project_id =normalizeID(project_id);
      
        String other_title_str="";
	  	String softwareparameters_str = "";
        String event_description_str="";   
			   
		
        event_details = normalizeEventDetails(event_details);
        
        // normalization
        in_obj_id = normalizeStringArgArray(in_obj_id);
        
        software_id = normalizeStringArgArray(software_id);
        
        
        if (intermediate_id == null || intermediate_id.equals("")){intermediate_id="uuid:"+UUID.randomUUID().toString();} 
        else
        {
        	if( (intermediate_id.indexOf("_")!=-1)){			
				intermediate_id= "uuid:" + intermediate_id.substring(intermediate_id.indexOf("_") + 1);    
			}
        	else
        		if( !(intermediate_id.indexOf("uuid:")!=-1)){	
					intermediate_id= "uuid:"+intermediate_id;    
				}
        	
        	
        }
         
      
        //check if id exists on RI
        if (checkIfExistsID(intermediate_id)){
        	System.out.println("Intermediate Id=" + intermediate_id+
        						" Already Exists On RI");
        	return new SimpleIngestionResult(null,false,"Id=" + intermediate_id+
        						" Already Exists On RI");
        }
        
        
        if (!isURI(intermediate_id)){
        	return new SimpleIngestionResult(null,false,"Invalid URI:"+
        								intermediate_id+ " for intermediate process event");	
        }
        
        
        // Check if exists RDF OBJECT of the desired TYPE
        
        if(!checkRDFType(project_id,"crm:E7_Activity")){
        	return new SimpleIngestionResult(null,false, 
        							"ProjectEvent Id:"+project_id+
        							" is not an existing crm:E7_Activity");
        }   
       
      for (int i=0; i<event_details.org_id.length; i++){
    		  if (event_details.org_id[i].equals("")){
    			  orgs=orgs.trim()+""; 
    		   }
    		  else{
    		{ if(!checkRDFType(event_details.org_id[i],"crm:E40_Legal_Body")){
    			System.out.println("event_details.org_id:"+ event_details.org_id[i] +
    					 				"is not a type of crm:E40_Legal_Body");
    			return new SimpleIngestionResult(null,false,"event_details.org_id:"+ 
    			         		event_details.org_id[i] +"is not a type of crm:E40_Legal_Body");
    		}
    		orgs=orgs.trim() + 
    				 "<crm:E40_Legal_Body rdf:about=\"" + 
    				  event_details.org_id[i] + "\"" + "/>";
    			}
      	}
      }
      if (event_details.org_id.length == 0){orgs="";}
 
      
      for (int i=0; i<event_details.operator_id.length; i++){
    		  if (event_details.operator_id[i].equals("")){
    			  operators=operators.trim()+""; 
    		   }
    		  else{
    		{ if(!checkRDFType(event_details.operator_id[i],"crm:E21_Person")){
    			System.out.println("event_details.operator_id:"+ 
    					event_details.operator_id[i] +"is not a type of crm:E21_Person");
    			return new SimpleIngestionResult(null,false,"event_details.operator_id:"+ 
    			event_details.operator_id[i] +"is not a type of crm:E21_Person");
    		}
    			
    			operators=operators.trim()+ 
    					"<crm:E21_Person rdf:about=\"" + 
    						event_details.operator_id[i] + "\"" + "/>";
    			}
      	}
      }
      if (event_details.operator_id.length == 0){operators="";}
      
      
      for (int i=0; i<software_id.length; i++){
		
    if(!checkRDFType(software_id[i],"crmdig:D14_Software")){
			System.out.println("software_id:"+ 
								software_id[i] +" is not a type of crmdig:D14_Software");
			return new SimpleIngestionResult(null,false,"software_id:"+ 
					software_id[i]	+ "is not a type of crmdig:D14_Software");
		}
		
		software=software.trim()+ 
				 "<crmdig:D14_Software rdf:about=\"" + 
				 software_id[i] + "\"" + "/>";
    	}
      
       
       for (int i=0; i<in_obj_id.length; i++){
	  	    if (in_obj_id.length==1 && in_obj_id[i].equals("")){
	  	    	in_obj_str ="";
	  	    }
	  	    else{
				
			{ if(!checkRDFType(in_obj_id[i],"crmdig:D9_Data_Object")){
				System.out.println("in_obj_id:"+ 
									in_obj_id[i] + "is not a type of crmdig:D9_Data_Object");
				return new SimpleIngestionResult(null,false,"in_obj_id:" + 
						in_obj_id[i]	+ "is not a type of crmdig:D9_Data_Object");
			}
			
			in_obj_str=in_obj_str.trim()+ 
							"<crmdig:D9_Data_Object rdf:about=\"" + 
							in_obj_id[i] + "\"" + "/>" + "\r\n";
	  	    }
		}
       }
		
      
      for (int i=0; i<event_details.type.length; i++){
          types=types.trim()+"<crm:E55_Type rdf:about=\"" + event_details.type[i] + "\"" + "/>";
      }
      //format organizations
       if (!orgs.equals("")) {
    		orgs="<crmdig:L29_has_responsible_organization>\r\n"+
    				orgs  +"\r\n"+
    				"</crmdig:L29_has_responsible_organization>" + "\r\n";
       }  
       
       
      //format operators
       if (!operators.equals("")) {
    		operators="<crmdig:L30_has_operator>\r\n"+
    				operators  +"\r\n"+
    				"</crmdig:L30_has_operator>" + "\r\n";
       }
       
     
   //format date range
        if (!startdate.equals("") && enddate.equals("")){
        	startdate="<crmdig:L61_was_ongoing_at rdf:datatype=\""+ date_value + "\">"+"\r\n"+
	         startdate+"</crmdig:L61_was_ongoing_at>"+"\r\n";
        }else{
	         if (!startdate.equals("")){
	        	 startdate="<crmdig:L31_has_starting_date-time rdf:datatype=\""+ date_value + 
	        	 "\""+">"+"\r\n"+event_details.start_date+"</crmdig:L31_has_starting_date-time>";}
		
		         if (!enddate.equals("")){
		        	 enddate="<crmdig:L32_has_ending_date-time rdf:datatype=\""+ date_value + "\""+ ">"+
						 "\r\n"+event_details.end_date+"</crmdig:L32_has_ending_date-time>"+"\r\n";
		         }
      }
		      //format description
        if (!event_description.equals("")){
		 	event_description_str="<crm:P3_has_note>Description:"+
		 	escapeXml(event_description)+"</crm:P3_has_note>";
      }
 
        
        //format software parameters
        if (!softwareparameters.equals("")){
        	softwareparameters_str="<!-- software parameters -->"+"\r\n"+"<crm:P3_has_note>Software Parameters:"+
        		escapeXml(softwareparameters)+"</crm:P3_has_note>";
      }
		
          //format other title
       if (!other_title.equals("") && !other_title.equals("Untitled")){
        	other_title_str="<crmdig:L53_is_not_uniquely_identified_by>"+"\r\n"+
        						escapeXml(other_title)+"\r\n"+
        						"</crmdig:L53_is_not_uniquely_identified_by>"+"\r\n";
       }
		  
		  //label
       String procevent_type_label=getPrefLabelOfType(event_details.type[0]).getValue(1, "label");
       String eventlabel=createProcessEventLabel(event_details.start_date,procevent_type_label,other_title);
      
      
         String input_objects_string="";
      	if(!in_obj_str.equals("")){
      		input_objects_string="<!-- input -->" + "\r\n" + "<crmdig:L21_used_as_derivation_source>"+ 
						 "\r\n"   + 
						 in_obj_str + "</crmdig:L21_used_as_derivation_source>"
							  + "\r\n";
      	}
      
      
		      intermediate_id=intermediate_id.trim();
		      
		      String strContent_general = ""; 
		      strContent_general = strContent_general + "<!-- Intermediate Process Event -->" +
		      "\r\n"+"<crmdig:D3_Formal_Derivation rdf:about=\""+ intermediate_id+"\">"+"\r\n"+	                       
		      "<rdf:type rdf:resource=\""+ tool_sign +"\"/>"+"\r\n"+
		      "<crmdig:L4_has_preferred_label>"+escapeXml(eventlabel)+"</crmdig:L4_has_preferred_label>"+"\r\n"+
		      "<crm:P2_has_type>"+"\r\n"+                       
		      "<crm:E55_Type rdf:about=\""+ process_type + "\"" +"/>" + "\r\n"+
		      types + "\r\n" + "</crm:P2_has_type>" +
		      "\r\n" + event_description_str + "\r\n"+other_title_str +  "\r\n"+
		      "<!-- CORRELATION with the Project Event -->"+ "\r\n"+
		      "<crm:P9i_forms_part_of>"+ "\r\n"+
		      "<crm:E7_Activity rdf:about=\""+project_id+"\"" +"/>"+
		      "\r\n"+ "</crm:P9i_forms_part_of>"+"\r\n"+
		                       
		      "<!-- WHO -->" +"\r\n" + orgs +"\r\n"+
		      "<!-- WHO -->" +"\r\n" + operators + "\r\n"+
		                       
		      "<!-- WHEN -->" +"\r\n" +
		      startdate+ "\r\n"+
		      enddate + "\r\n" + 
		      "<crmdig:L2_used_as_source>"+ "\r\n" + 
		      "<!-- program -->" + software+"\r\n" +   
		      "</crmdig:L2_used_as_source>" +  "\r\n" + 
		      softwareparameters_str + "\r\n" + input_objects_string + "\r\n"+
		      "</crmdig:D3_Formal_Derivation>" +"\r\n";
			  
			  
   
		    // send result to ingestion
		    
		     System.out.println("-------------- INGESTING INTERMEDIATE PROCESS:" + intermediate_id);
		     String resultstring = "<results><result><binding name='id'><uri>" + 
		                            intermediate_id + "</uri></binding></result></results>";
		      
		      
		      try {
		    	  	// ingest process event
		    	  
		    	    transaction_id = startTransaction(within_transaction);
		    	    
		    	    processIngestion(strContent_general);
		    	   
		    	    commitAndCloseTransaction(transaction_id,within_transaction);
		    	    
		    	  	// ingest software parameters as NOTE object
		    	    // if file is present
		    	    if(software_param_details!=null && 
		    	    	software_param_details.length>0){
		    	    	transaction_id = startTransaction(within_transaction);
		    	    	generateSoftwareParamFile("",
		    	    			software_param_details[0].datafile,
		    	    			software_id[0],intermediate_id);
		    	    	commitAndCloseTransaction(transaction_id,within_transaction);
		      		}
		    	  return new SimpleIngestionResult(resultstring,true,"OK");
		      }
		      catch(RIException e)
		      {
		          System.out.println("\n RI transaction failed. "+ 
		                              "Code :  " + e.getRIError() + 
		                              "  Message: " + e.getMessage() + "\n" +
		                              "Method:createIntermediateProcessEvent");
		          rollbackTransaction(transaction_id,within_transaction);
		          
		          return new SimpleIngestionResult(null,false,"\n RI transaction failed. "+ 
		                  "Code :  " + e.getRIError() + 
		                  "  Message: " + e.getMessage() + "\n" +
		                  "Method:createIntermediateProcessEvent");
		      }
		      catch (IOException ioException)
		      {
		          System.out.println("\n RI transaction failed. "+ 
		                  "Message: " + ioException.getMessage() + "\n" + 
		                  "Method:createIntermediateProcessEvent");
		          rollbackTransaction(transaction_id,within_transaction);
		          
		          return new SimpleIngestionResult(null,false,"\n RI transaction failed. "+ 
		                  "Message :" + ioException.getMessage() + "\n" + 
		                  "Method:createIntermediateProcessEvent");
		      }
		      
 }
	  
	  
/*************************************************************************
* Creates a ghost file to mark an intermediate output of a process event
*
*/
  public SimpleIngestionResult createGhostFile(String ghost_id,
		  										String parent_process_ID,
		  										boolean within_transaction)
          {
	   System.out.println("---------------- INGESTING GHOST FILE for process:" + parent_process_ID);
	   
	   parent_process_ID =normalizeID(parent_process_ID);
	  	      
	   //create a new UUID if no ghost id is given
	   if (ghost_id == null || ghost_id.equals("")){ghost_id="uuid:"+UUID.randomUUID().toString();}
	   
	   
	   
		//check if the parent process exists
		if (!checkIfExistsID(parent_process_ID)){
			System.out.println("parent_process_ID="+parent_process_ID+" Does Not Exist On RI");
			return new SimpleIngestionResult(null,false,"Id="+parent_process_ID+" Does Not Exist On RI");
		}
	   
	   
	   String strContent = "";
	   strContent = " <!-- Ghost File -->"+ "\r\n"+"<crmdig:D9_Data_Object rdf:about=\""+ ghost_id+"\">"+"\r\n"+	                       
			        "<rdf:type rdf:resource=\""+ tool_sign +"\"/>"+"\r\n"+
			        "<crmdig:L4_has_preferred_label>"+"intermediate output of Process:"+ parent_process_ID+"</crmdig:L4_has_preferred_label>"+"\r\n"+
			        "<crm:P2_has_type><crm:E55_Type rdf:about=\""+ ghost_type + "\"" +"/>" + "\r\n"+
			        "</crm:P2_has_type>"+"\r\n"+
			        "<crmdig:L22i_was_derivative_created_by>" + "\r\n"+
			        "<crmdig:D3_Formal_Derivation rdf:about=\""+ parent_process_ID+"\">"+ "\r\n"+
			        "<!-- id of parent process event -->" + "\r\n"+
			        "</crmdig:D3_Formal_Derivation>" + "\r\n"+
			        "</crmdig:L22i_was_derivative_created_by>"+"\r\n"+
			        "</crmdig:D9_Data_Object>";
	   
	   
	   
	   
	   String resultstring = "<results><result><binding name='id'><uri>" + 
                                ghost_id + "</uri></binding></result></results>";
	     
	  
	   
		  try {
		      transaction_id = startTransaction(within_transaction);
		      
		      processIngestion(strContent);
		      
		      commitAndCloseTransaction(transaction_id,within_transaction);
		      return new SimpleIngestionResult(resultstring,true,"OK");
		  }
		  catch(RIException e)
		      {
		          System.out.println("\n RI transaction failed. "+ 
		                              "Code :  " + e.getRIError() + 
		                              "  Message: " + e.getMessage() + "\n" +
		                              "Method:createGhostFile");
		          rollbackTransaction(transaction_id,within_transaction);
		          
		          return new SimpleIngestionResult(null,false,"\n RI transaction failed. "+ 
			                              "Code :  " + e.getRIError() + 
			                              "  Message: " + e.getMessage() + "\n" +
			                              "Method:createGhostFile");
		      }
		  catch (IOException ioException)
		      {
			  System.out.println("\n RI transaction failed. "+ 
		                              "Message: " + ioException.getMessage() + "\n" + 
		                              "Method:createGhostFile");
		          rollbackTransaction(transaction_id,within_transaction);
		          
		          return new SimpleIngestionResult(null,false,"\n RI transaction failed. "+ 
			                              "Message :" + ioException.getMessage() + "\n" + 
			                              "Method:createGhostFile");
		      }
		  
      	}         
	  
  
/*************************************************************************
*   Generates the output data object of a process event and ingests it,
*   or updates it when update is set
*/
   private void generateOutputDataObjectFromProcessEvent(String process_id,
		   DigitalObjectDetails digital_obj,boolean update) throws RIException,IOException{
	   
	   String strContent = "";
	   String out_obj_types="";
	   String dimstring="";
	   String alldimensions="";
	   
       String dataobjlabel = digital_obj.datafile.substring(digital_obj.datafile.lastIndexOf(fs)+1);
	   
	    String europeana_str = "";
	    String license_str = "";
	    String multipart_str = "";
	    
		//format types
		for (int i=0; i<digital_obj.types.length; i++){
			out_obj_types=out_obj_types.trim()+"<crm:E55_Type rdf:about=\"" + 
	                        digital_obj.types[i] + "\"" + "/>" + "\r\n";
		}
		
		//format dimension
		  if (digital_obj.dimension.length!=0){
		      for (int cnt=0; cnt<digital_obj.dimension.length; cnt++){      
		                   if (cnt==digital_obj.dimension.length-1){
		                	   dimstring=dimstring.trim()+"\r\n";
		                   }
		                   
		                   
		      		dimstring=dimstring.trim()+"<crm:E54_Dimension>"+"\r\n"+
		      				           "<crm:P2_has_type>"+"\r\n"+
		      				           "<crm:E55_Type"  +
		      				           " rdf:about=\""+digital_obj.dimension[cnt].dim_type+"\""+"/>"+"\r\n"+
								       "</crm:P2_has_type>"+"\r\n"+
								       "<crm:P90_has_value"+
							            " rdf:datatype=\""+digital_obj.dimension[cnt].value_type+"\""+">"+
		                                digital_obj.dimension[cnt].value+"</crm:P90_has_value>"+"\r\n"+
								       "<crm:P91_has_unit>"+
								       "<crm:E58_Measurement_Unit"+
								       " rdf:about=\""+digital_obj.dimension[cnt].unit_type+"\""+"/>"+
								       "</crm:P91_has_unit>"+
								       "</crm:E54_Dimension>";  
		      }
		      
		      alldimensions="<crm:P43_has_dimension>"+"\r\n"+
		      				   dimstring + "\r\n" +"</crm:P43_has_dimension>"+"\r\n";
		  }else{
		          alldimensions="";
		  }
	    
		
				
		String data_object_note=digital_obj.note;
		
		if((data_object_note != null) 
			&&(!data_object_note.equals("")))
			data_object_note="<crm:P3_has_note>" + escapeXml(data_object_note) + "</crm:P3_has_note>";
		else if (data_object_note == null)
			data_object_note="";
		
        
        if (update) {
        	dataobjlabel = dataobjlabel.substring(dataobjlabel.lastIndexOf("#") + 1);
        }
        
        if(digital_obj.europeanaExported){
        	europeana_str="<crm:P2_has_type> "+"\r\n"+
				"<crm:E55_Type rdf:about=\""+ europeana_type + "\"" +"/>" + 
				"\r\n" + " </crm:P2_has_type> " ;
        }
        
        if (!digital_obj.europeana_license_id.equals("")) {
        	license_str ="<crm:P104_is_subject_to> "+"\r\n"+
        	"<crm:E30_Right rdf:about=\""+ digital_obj.europeana_license_id + "\"" +"/>" + 
        	"\r\n" + " </crm:P104_is_subject_to> " ;
        }
        
        if (digital_obj.isStartupOfMultiPart()){ 
        		for (int i=0; i<digital_obj.multipart_children_objects.size(); i++){
                	multipart_str=multipart_str.trim() + "<crm:P106_is_composed_of>"+
                    "<crmdig:D9_Data_Object" +
                    " rdf:about=\""+digital_obj.multipart_children_objects.elementAt(i)+"\""+"/>" +
                    "</crm:P106_is_composed_of>"+ "\r\n";
        		}
        }
        
        
        
        if(!multipart_str.equals(""))
        	multipart_str="<!-- MULTIPART START OF DEFINITION -->"+multipart_str+"\r\n"+"<!-- MULTIPART END OF DEFINITION -->";
        
        strContent="<crmdig:D3_Formal_Derivation rdf:about=\""+ process_id+"\">"+  "\r\n"+
                                      "<rdf:type rdf:resource=\""+ tool_sign +"\"/>"+"\r\n"+
                                      "<crmdig:L22_created_derivative>"+"\r\n"+
                                      "<crmdig:D9_Data_Object rdf:about=\""+digital_obj.obj_id+"\">"+ "\r\n"+
                                      "<crmdig:L4_has_preferred_label>"+escapeXml(dataobjlabel)+"</crmdig:L4_has_preferred_label>"+"\r\n"+
                                 
                                      data_object_note.trim()+"\r\n"+
                                      
                                      "<crm:P2_has_type>"+"\r\n"+
                                       out_obj_types.trim() +
                                       "</crm:P2_has_type>" +"\r\n"+
                                       europeana_str.trim() + "\r\n"+
                                       
                                       license_str.trim() + "\r\n"+
                                       
                                       multipart_str.trim() + "\r\n"+
                                       
                                       alldimensions.trim()+"\r\n"+
                                      "</crmdig:D9_Data_Object>"+"\r\n"+
                                      "</crmdig:L22_created_derivative>"+"\r\n"+
                                      "</crmdig:D3_Formal_Derivation>"+"\r\n";
       
         // send result to ingestion
         
        
        if(!update){
         
         processIngestion(strContent,digital_obj.datafile, digital_obj.obj_id,false);		                   
         
         processUpdateThumbnail(digital_obj.obj_id,digital_obj.thumbnail);
                     
      }    
                
		else{
			
			String context_uuid =
				getProcessEventOutputObjectContext(process_id, digital_obj.obj_id);
			
			if (!context_uuid.equals(""))
				processUpdateIngestion(context_uuid, strContent,false);              		
	        
			processUpdateThumbnail(digital_obj.obj_id,digital_obj.thumbnail);
			
        }
       	    		   
   }  

  
  
  /*************************************************************************
   *   Returns the values of the selected vocabulary  
   *    
   *   @return  A SimpleIngestionResult object
   */
    public SimpleIngestionResult listVocabularyValues(String vocabulary)
    { 
    	return getVocabularyValue("", vocabulary);
    		 
    } 
    
    
    /*************************************************************************
     *   Returns the selected vocabulary values  
     *    
     *   @return  A SimpleIngestionResult object
     */
      public SimpleIngestionResult getVocabularyValue(String uuid,String vocabulary)
      {    		  
    	    String filter = createExactMatchFilter("uuid", uuid);
    	    
    	    if (uuid==null || uuid.equals("")) filter="";
    	    
			vocabulary = "<" + repository_prefix + encodeIRIRef(String.valueOf(vocabulary)) + ">.";      
          
          String  SPARQLst  = "SELECT DISTINCT ?uuid ?label WHERE{ ?uuid skos:inScheme" +
                                       vocabulary + "?uuid skos:prefLabel ?label." + filter + "}";
                            
          SimpleIngestionResult result = queryResults(SPARQLst,"getVocabularyValue"); 
          
          return result;
      } 

      /*************************************************************************
       *   Percent-encodes the characters that a SPARQL IRI reference
       *   may not contain
       */
      private static String encodeIRIRef(String value)
      {
          StringBuilder sb = new StringBuilder();
          for (char c : value.toCharArray()) {
              if (c <= 0x20 || "<>\"{}|^`\\".indexOf(c) != -1) {
                  sb.append(String.format("%%%02X", (int) c));
              } else {
                  sb.append(c);
              }
          }
          return sb.toString();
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
                + "<skos:prefLabel>" + escapeXml(label) + "</skos:prefLabel>" + "\r\n"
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
                input.close();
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

/*
 * Wraps a Repository Index client to answer SPARQL ASK and SELECT questions about contexts, types,
 * places, mimetypes and multipart objects, to write RDF/XML or TriG text to disk, to zip files,
 * and to ingest metadata and data files. Query helpers build SPARQL by joining strings, and IRIs
 * go through encodeIri first. Results come back either as booleans from queryAsk or as
 * SimpleIngestionResult rows read with 1-based indexes. Digital object arrays are first flagged
 * with to_be_deleted, and the wipe methods then act only on flagged objects that were located in
 * the index. Most index errors are caught, printed and turned into false or empty results.
 */


/*
 * SimpleIngestionHandler is responsible for the ingestion of the RDF metadata 
 * and data files passed by the Reposit Tool, to the Repository Index.
 *
 */
        
	/**
	 * Checks if a construct (metadata context) was created by the tool
	 * @param context_id
	 * @return boolean
	 */
        public boolean checkIfContextCreatedByReposit(String context_id){
            // An empty id returns false without querying the index.
            boolean result = false;
            String sparql_ask="";
            if(context_id.equals("")){
                result = false;
            }
            else{
                // Only the object of the pattern is fixed, so any triple with tool_sign as its
                // object, under any subject and predicate in that graph, makes the answer true.
                sparql_ask = "ask { GRAPH <"+encodeIri(context_id.trim())+">" 
                         + "{?s ?p <"+tool_sign+">. } }";
                try {
                        result = ri.queryAsk(sparql_ask);		
                } 
                catch (RIException ex) {
                        // A failed query is reported as false, so callers cannot tell an index
                        // error from a plain "no".
                        System.out.println("Error (RIException) in method:isContextCreatedByIGTool"+ex.getMessage());
                        result = false;
                }
            }
            return result;
        }
        
        /**
	 * Checks if an entity has a certain value of crm:P2_has_type property
	 * @param id of the entity. 
         * @param desiredType
	 * @return boolean
	 */
        public boolean checkHasType(String id, String desiredType) {
            // desiredType is neither encoded nor wrapped in brackets, so callers must pass a ready
            // SPARQL term, either "<iri>" or a prefixed name, as checkIFGhost does.
            id = normalizeArg(id);
            desiredType = normalizeArg(desiredType);
            boolean result = false;
            String sparql_ask="ask {<"+encodeIri(id.trim())+"> crm:P2_has_type "+desiredType.trim()+"}";

            try {
                    result = ri.queryAsk(sparql_ask);		
            } 
            catch (RIException ex) {
                    // An RIException is printed and treated as false, the same answer as a type
                    // that is absent.
                    System.out.println("Error in method:checkHasType("+id+" has type? "+desiredType+")");
                    result = false;
            }
            return result;
	}
        

		/**
	 * Checks if an entity has a certain value of crmdig:L20i_was_created_by property
         * 
         * @param zip_file_id
         * @param event_id
         * @return boolean
         */
        public boolean checkIfZipfileGeneratedByEvent(String zip_file_id, String event_id) {
            // Unlike checkHasType, both values are encoded and wrapped in angle brackets here, so
            // callers pass plain IRIs.
            zip_file_id = normalizeArg(zip_file_id);
            event_id = normalizeArg(event_id);
            boolean result = false;
            String sparql_ask="ask {<"+encodeIri(zip_file_id.trim())+"> crmdig:L20i_was_created_by <"+encodeIri(event_id.trim())+">}";
            try {
                    result = ri.queryAsk(sparql_ask);		
            } 
            catch (RIException ex) {
                    System.out.println("Error in method:checkIfZipfileGeneratedByEvent("+zip_file_id+" crmdig:L20i_was_created_by ? "+event_id+")");
                    result = false;
            }
            return result;
	}
        
        /*
         Checks if the entity has the ghost data type (passed as <uri>)
        */
        public boolean checkIFGhost(String id){
            // Adds the brackets that checkHasType expects, so ghost_type reaches the query as a
            // full IRI term.
            return checkHasType(id,"<"+ghost_type+">");        
        }
        
         /**
         * Checks if an entity is of a certain type
         *
         * @param desiredType
         * @param userType
         * @return boolean
         */
        private boolean checkRDFType(String userType, String desiredType) {
            String sparql_ask = "";
            userType = normalizeArg(userType);
            desiredType = normalizeArg(desiredType);
            boolean result = false;
            // Both values must be non-empty after normalizing; otherwise the method returns false
            // without asking the index.
            if (!userType.equals("") && !desiredType.equals("")) {

                // As in checkHasType, desiredType goes into the query as given and must already be
                // a valid SPARQL term.
                sparql_ask = "ask {<" + encodeIri(userType.trim()) + "> rdf:type "
                        + desiredType.trim() + "}";
                try {
                    result = ri.queryAsk(sparql_ask);
                } catch (RIException ex) {
                    System.out.println("Error in method:checkRDFType("+userType+" is? "+desiredType+")");
                    result = false;
                }
            } else {
                result = false;
            }
            return result;
        }
        
         /**
         * Checks the type of the crm:E53_Place
         * @param uuid.
         * @return String that indicates the type of the param : "place", "building" or "coordinates".
         */
         public String checkLocationType(String uuid){
             String loctype = "";
             // A null or empty uuid returns an empty string, which means that no location type was
             // found.
             if(uuid == null || uuid.equals("")){
                 return loctype;
             }
               // The filter fixes ?uuid to the given value; the place matches only if it also has
               // a preferred label, while the parent place and the coordinates are optional.
               String filter = createExactMatchFilter("uuid",uuid);
               String SPARQLst = "SELECT DISTINCT ?uuid ?place_label ?another_place_building ?coords_label " +
                                 " WHERE{ ?uuid rdf:type crm:E53_Place." +
                                       filter +
                                       "?uuid crmdig:L4_has_preferred_label ?place_label. " +
                                       "OPTIONAL {?uuid crm:P89_falls_within ?another_place_building.}"+
                                       "OPTIONAL {?uuid crm:P87_is_identified_by ?coords." +
                                                 " ?coords crmdig:L4_has_preferred_label ?coords_label }" +
                                   "}";
                    
               SimpleIngestionResult result = queryResults(SPARQLst,"checkLocationType");
               // Only row 1 is read; an OPTIONAL variable with no match is expected to come back
               // as an empty string.
               String another_place = result.getValue(1, "another_place_building");
               String coords = result.getValue(1, "coords_label");
               
               // Coordinates take priority: a parent place with no coordinates gives "building",
               // any coordinates label gives "coordinates", and neither gives "place"; for example
               // a row with a parent place set and an empty coords_label yields "building".
               if(!another_place.equals("") && coords.equals("") ){
                   loctype = "building";
               }
               else if(!coords.equals("")){
                 loctype = "coordinates";  
               }
               else{
                 loctype = "place";  
               }
             return loctype;
         }
        
        /**
         * Checks if a SKOS term belongs to a certain scheme
         *
         * @param userType
         * @param inScheme
         * @return boolean true if userType is in the scheme inScheme
         */
        private boolean checkVocabularyType(String userType, String inScheme) {
            boolean result=false;
            if (userType.startsWith("http://")) {
                String sparql_ask = "ask {<" +encodeIri(userType.trim()) + "> skos:inScheme"
                        +"<"+ encodeIri(inScheme.trim()) +">" + "}";
                try {
                    result = ri.queryAsk(sparql_ask);
                } catch (RIException ex) {
                    // On error result stays false, so a failed query reads as "not in scheme".
                    System.out.println("Error in method:checkVocabularyType");
                }

                return result;
            } else {
                return false;
            }
        }
        
        /**
	 * Returns the URI of the mimetype for a file extension
	 * @param extension
         * @return URI or null if not found.
         */
        public URI getMimetypeByExt(String extension){
            try{
                // An RIException becomes null as well, so ingest_file treats a failed lookup the
                // same way as an unknown extension.
                return ri.getMimetypeByExtension(extension);
            }
            catch(RIException ex){
                return null;
            }
        }
        
         /**
	 * Returns the label of the mimetype
	 * @param mimetype_uri
         * @return String or empty if failed.
         */
        public String getMimetypeDescription(URI mimetype_uri){
               // The label is found only for a crm:E55_Type that has a skos:prefLabel and sits in
               // the MimeTypes scheme.
               String filter = createExactMatchFilter("uuid", mimetype_uri.toString());
               String vocabulary ="<"+repository_prefix+"MimeTypes"+">.";
               String SPARQLst = "SELECT DISTINCT  ?uuid ?label WHERE{ ?uuid rdf:type crm:E55_Type."+
                                       filter +
                                       "?uuid skos:prefLabel ?label." +
                                       "?uuid skos:inScheme"+vocabulary+
                                     "}";
            SimpleIngestionResult result = queryResults(SPARQLst, "getMimetypeDescription");
            String skoslabel="";
            // A null result or zero rows leaves the label empty; otherwise the label comes from
            // row 1.
            if(result!=null && result.getResultsCard()>0){
               skoslabel  = result.getValue(1,"label");
            }
            return skoslabel;
        }
        
	/**
	 * Checks if the folder exists and creates it if it does not
	 * @param dirpath
         * @return boolean false if the folder could not be created
         */
        public boolean checkDir(String dirpath) {
            // Any existing path, file or folder, counts as success.
            boolean existsRDFfolder = new File(dirpath).exists();
            if(!existsRDFfolder){
                // mkdir creates only the last path segment, so the parent folder must already
                // exist or the method returns false.
                boolean createdfolder = new File(dirpath).mkdir();
                if(!createdfolder){
                    return false;
                }
            }
            return true;
        }
        
        /**
	 * Writes strContent in a file
	 * @param strFilePath, strContent, TrigFile
         * @return boolean
         */
        private boolean createRDFile(String strFilePath, String strContent, boolean TrigFile) {
            String fileStart = "";
            String fileEnd = "";
            // The RDFS folder is ensured here even though strFilePath is chosen by the caller.
            if(!checkDir(RDFS_dir)){
                System.out.println("Error While Creating RDF FOLDER To Disk");
                return false;
            }
            // RDF/XML output gets an XML declaration and an rdf:RDF root that declares the rdf,
            // rdfs, crm, crmdig and skos prefixes, so the content must be rdf elements that use
            // those prefixes; TriG output declares only rdf, rdfs and xsd and has no closing part.
            if(!TrigFile){
                fileStart="<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"+
                                    "<rdf:RDF xml:lang=\"en\" \r\n"+
                                    "xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"\r\n"+
                                    "xmlns:rdfs=\"http://www.w3.org/2000/01/rdf-schema#\"\r\n"+
                                    "xmlns:crm= \"http://www.cidoc-crm.org/cidoc-crm/\"\r\n"+
                                    "xmlns:crmdig=\"http://www.ics.forth.gr/isl/CRMdig/\"\r\n"+
                                    "xmlns:skos=\"http://www.w3.org/2004/02/skos/core#\">\r\n";
                fileEnd="</rdf:RDF>";
            }
            else{   
                fileStart = "@prefix rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>. \r\n"+
                                    "@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#>. \r\n"+
                                    "@prefix xsd: <http://www.w3.org/2001/XMLSchema#>. \r\n";
                fileEnd = "";
            }
            strContent = fileStart + strContent + fileEnd;
            File newfile = new File(strFilePath);
            // Existing files are never overwritten: the method returns false and leaves the file
            // as it is.
            if(newfile.exists()){
                return false;
            }
            try{
                    newfile.createNewFile();
            }
            catch(IOException e){
                System.out.println("Error While Creating RDF File To Disk");
                return false;
            }
          
             try (FileOutputStream out_stream = new FileOutputStream(strFilePath);
                  Writer out = new OutputStreamWriter(out_stream, "UTF8")) {
                // Removes every carriage return, so the CRLF line ends of the headers become LF
                // only; for example "UTF-8\"?>\r\n" is written as "UTF-8\"?>\n".
                strContent = strContent.replaceAll("\r", "");
                out.write(strContent);
                out.flush();
                // Forces the bytes onto the device before the method reports success.
                out_stream.getFD().sync();
                return true;
            } 
            catch(FileNotFoundException e1){
                System.out.println("File Not Found To Disk");
                return false;
            }
            catch(UnsupportedEncodingException e2){
                System.out.println("Cannot write to UTF8");
                return false;
            }
            catch(IOException e3){
                System.out.println("Error while copying content to rdf File");
                return false;
            }
            catch(Exception e4){
                System.out.println("Cannot convert to UTF8");
                return false;
            }
        }
        
        /**
         * Flags every object already located in the index; new objects keep their current flag.
         * The array and its elements must not be null.
         */
        private void setToBeDeletedDigObjects(DigitalObjectDetails[] dig_objs) {
               for(int i=0;i<dig_objs.length;i++){
                   if(dig_objs[i].RI_located){
                       dig_objs[i].to_be_deleted = true;
                   }
               }
        } 
        
        /**
         * For each flagged object located in the index, a zip data file wipes its own zip context
         * (not a newer zip of the event), and any other file wipes its acquisition context.
         */
        private void wipeOutAcqDigObjects(String parent_event_id, DigitalObjectDetails[] dig_objects) throws RIException, IOException {
        String fileextension = "";
        for(int i=0; i<dig_objects.length; i++){
            if (dig_objects[i].isRILocated() && dig_objects[i].to_be_deleted) {
                 // The extension is the text after the last dot, or the whole name if there is no
                 // dot; the comparison is case-sensitive, so "scan.ZIP" takes the per-object
                 // branch.
                 fileextension = dig_objects[i].datafile.substring(dig_objects[i].datafile.lastIndexOf(".")+1);
                 if(fileextension.equals("zip")){
                     wipeOut(getZipFileContext(parent_event_id, dig_objects[i].getID()));
                 }
                 else{
                        wipeOut(this.getAcqDigitalObjectContext(parent_event_id, dig_objects[i].getID()));
                 }
                        System.out.println("......................... WIPE OUT the (Acq) Dig Object:" +
                                        dig_objects[i].datafile + " ########## ");
                    }
            }
        }
        
        private void wipeOutPrDigObjects(String parent_event_id, DigitalObjectDetails[] dig_objects) throws RIException, IOException {
               // A null array does nothing here.
               if(dig_objects != null){
                for(int i=0; i<dig_objects.length; i++){
                    if(dig_objects[i].isRILocated() && dig_objects[i].to_be_deleted ){

                            wipeOut(getProcessDigitalObjectContext(parent_event_id, dig_objects[i].getID()));
                            System.out.println("......................... WIPE OUT the (Process) Dig Object:" +
                                            dig_objects[i].datafile + " ########## ");
                    }
                }
               }
        }
        
        /**
         * Wipes out the context of the zip file of the given event.
         *
         * @param parent_event_id, within_transaction
         * @throws RIException
         * @throws IOException
         */
        
        private void wipeOutZipFile(String parent_event_id, boolean within_transaction) throws RIException, IOException {
                // Nothing happens when the zip query fails or returns no rows; otherwise only the
                // first row's zipfile_id is used.
                SimpleIngestionResult ret = getZipFileInformation(parent_event_id);
                if (ret.Succeded() && ret.getResultsCard() > 0) {
                    String zipfile_id = ret.getValue(1,"zipfile_id");
                    // within_transaction goes to both the start and the commit, so the two calls
                    // agree on whether this wipe runs in its own transaction.
                    transaction_id = startTransaction(within_transaction);
                    System.out.println("......................WIPING OUT zip...." + zipfile_id);
                    String context_uuid = getZipFileContext(parent_event_id, zipfile_id);
                    wipeOut(context_uuid);
                    commitAndCloseTransaction(transaction_id, within_transaction);
                }
        }
        
         /**
         * Wipes out the context of an individual data file object
         *
         * @param fileID,type,parent_event_id,
         * @throws RIException
         * @throws IOException
         */
        private void wipeOutFile(String fileID,String type, String parent_event_id) throws RIException, IOException {
            System.out.println("......................WIPING OUT file....("+type+" ):" + fileID);
            // The context is found by the file id, its type and the parent event; an empty result
            // is handled by wipeOut, which only prints a message.
            String context_uuid = getDataFileContext(fileID,type,parent_event_id);
            wipeOut(context_uuid);
        }
        
        public void wipeOut(String context_uuid) throws RIException, IOException {
            // Wipes by sending empty content for the context with the TriG flag off; a null or
            // empty id only prints a message and throws nothing.
            if(context_uuid!=null && !context_uuid.equals("")){
                processUpdateIngestion(context_uuid,"", false);
                System.out.println("Succesfuly wiped out rdf ... for "+context_uuid);
            }
            else{
                System.out.println("Context not found! Cannot wipe out!");
            }
        }
        
        public void wipeOutTrig(String context_uuid) throws RIException, IOException {
                if(context_uuid!=null && !context_uuid.equals("")){
                    // Same as wipeOut, but with the TriG flag on for contexts that were ingested
                    // as TriG.
                    processUpdateIngestion(context_uuid,"", true);
                    System.out.println("Succesfuly wiped out trig ... for "+context_uuid);
                }
                else{
                    System.out.println("Context not found! Cannot wipe out trig file!");
                }
        }
        
        /**
         * Returns all Other parts of the Multipart object when a useruuid of
         * a startup object is given. 
         *
         * @param uuid (of the startup object)
         */
         public SimpleIngestionResult getPartsOfMPOByStartup(String uuid){
              
              SimpleIngestionResult result = null;
              // A null or empty uuid returns a result built with no result set instead of
              // querying.
              if(uuid == null || uuid.equals("")){
                    result = new SimpleIngestionResult(null, true, "Empty ResultSet");
                    return result;
              }
              
              String filter = createExactMatchFilter("startup_obj",uuid);
              // Only the composition triple must sit in a named graph, and ?context_uuid reports
              // that graph; the labels may come from any graph, and there is one row per labelled
              // part.
              String SPARQLst =  "SELECT DISTINCT ?startup_obj ?startup_obj_label ?part_of ?part_of_label ?context_uuid " +
                                  "WHERE " +
                                      " { GRAPH ?context_uuid " +
                                          "{ ?startup_obj crm:P106_is_composed_of ?part_of. }" +
                                         "?startup_obj crmdig:L4_has_preferred_label ?startup_obj_label. " +
                                          "?part_of crmdig:L4_has_preferred_label ?part_of_label. " +
                                          filter +
                                      "}";
              result = queryResults(SPARQLst, "getPartsOfMPOByStartup");
              return result;
          }
        
        public SimpleIngestionResult getPartsOfMPOByAny(String uuid){
              
              SimpleIngestionResult result = null;
              if(uuid == null || uuid.equals("")){
                    result = new SimpleIngestionResult(null, true, "Empty ResultSet");
                    return result;
              }
              
              
              // The first branch finds the startup object of which uuid is a part and lists all
              // its parts. The second treats uuid as the startup object; there ?startup_obj is any
              // subject composed of the same parts, which includes uuid itself.
              String SPARQLst = "SELECT DISTINCT ?startup_obj ?startup_obj_label ?part_of ?part_of_label ?context_uuid " +
                                " WHERE " +
                                  " {{" +
                                      " GRAPH ?context_uuid { ?startup_obj crm:P106_is_composed_of <"+encodeIri(uuid)+">. }" +
                                      "?startup_obj crm:P106_is_composed_of ?part_of. "+
                                      "?startup_obj crmdig:L4_has_preferred_label ?startup_obj_label. " +
                                      "?part_of crmdig:L4_has_preferred_label ?part_of_label. " +
                                      "}"+
                                      "UNION { " +
                                            "GRAPH" +
                                                "?context_uuid { <"+encodeIri(uuid)+"> crm:P106_is_composed_of ?part_of. }" +
                                                "?startup_obj crm:P106_is_composed_of ?part_of." +
                                                "?startup_obj crmdig:L4_has_preferred_label ?startup_obj_label. " +
                                                "?part_of crmdig:L4_has_preferred_label ?part_of_label." +
                                              "}"+        
                              "}";
              result = queryResults(SPARQLst, "getPartsOfMPOByAny");
              return result;
          }
        
        public boolean checkIfPartOfMPO(String uuid){
            // Also true when uuid is itself the startup object, because getPartsOfMPOByAny covers
            // both roles.
            String startup_obj = getStartupObjectOfMPO(uuid);
            if(startup_obj.equals("")){
                return false;
            }
            else{
                return true;
            }
        }
        
        public String getStartupObjectOfMPO(String uuid){
            if(uuid == null || uuid.equals("")){
                return "";
            }
            else{
                SimpleIngestionResult result = this.getPartsOfMPOByAny(uuid);
                // A failed query or zero rows gives an empty string; otherwise the startup object
                // comes from row 1.
                if(result.Failed() || result.getResultsCard() == 0){
                    return "";
                }
                else {
                   return result.getValue(1, "startup_obj");
                }
            }
        }
        
        public ArrayList getAllPartsOfMPO(String uuid){
            ArrayList MPO_parts = new ArrayList();
            if(uuid == null || uuid.equals("")){
                return MPO_parts;
            }
            else{
                // Resolving the startup object first lets any member of the object return the full
                // part list; an empty startup makes getPartsOfMPOByStartup return without
                // querying.
                String startup = this.getStartupObjectOfMPO(uuid);
                SimpleIngestionResult result = this.getPartsOfMPOByStartup(startup);
                if(result.Succeded()){
                    int card = result.getResultsCard();
                    // Rows are 1-based, so the loop runs from 1 to card inclusive and adds each
                    // part_of value in row order.
                    for(int i=1; i<=card; i++){
                        MPO_parts.add(result.getValue(i, "part_of"));
                    }
                }
                return MPO_parts;
            }
        }
        
        /**
         * get the number of active digital objects in a zip file
         * in order to delete zip file if result==0;
         *
         * @param dig_obj_arr
         * @return int
         */
        public int getActiveDigitalObjectsCardinality(DigitalObjectDetails[] dig_obj_arr){
            int cnt = 0;
            // A null array gives 0; [active] gives 1, and [active, deleted] gives 1.
            if(dig_obj_arr != null){
                for(int i=0; i<dig_obj_arr.length; i++){
                    if(!dig_obj_arr[i].to_be_deleted){
                        cnt++;
                    }
                }
            }
            return cnt;
        }
        
        public boolean checkIFNewSelectedDigitalObjects(DigitalObjectDetails[] dig_obj_arr){
            // True as soon as one object is neither flagged for deletion nor located in the index,
            // that is, a newly selected object.
            for(int i=0; i<dig_obj_arr.length; i++){
                if(!dig_obj_arr[i].to_be_deleted){
                    if(!dig_obj_arr[i].RI_located){
                        return true;
                    }
                }
            }
            return false;
        }
        
        private void deleteFile(String mdataFilename){
             // Does nothing unless deleteRDFfiles is set; a failed delete is only printed.
             if(deleteRDFfiles){
                    File tempfile = new File(mdataFilename);
                    boolean successdel = false;
                    successdel = tempfile.delete();
                    if (!successdel) {
                    	System.out.println("Deletion of file:" + mdataFilename + " failed.");
                    }
                }

        }
        
        /**
         * Zips the given files into a temp_dir file with a random UUID name and returns its full
         * path, or "" if the folder cannot be made or any I/O fails.
         */
        private String compressFiles(String[] filenames){
            if(!checkDir(temp_dir)){
                System.out.println("compressFiles Error: Error While Creating temp FOLDER To Disk");
                return "";
            }
            byte[] buf = new byte[1024];
            try {
                String outFilename = UUID.randomUUID().toString() +".zip";
                 String zipfullname = temp_dir+ outFilename;
                // Create the ZIP file
                try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipfullname))) {
                // Compress the files
                for (int i=0; i<filenames.length; i++) {
                        // Each entry is named by the path string exactly as given, so folder parts
                        // of that path end up inside the zip.
                        try (FileInputStream in = new FileInputStream(filenames[i])) {
                        // Add ZIP entry to output stream.
                        out.putNextEntry(new ZipEntry(filenames[i]));
                        // Transfer bytes from the file to the ZIP file
                        int len;
                        // read returns -1 at end of file, which ends the loop; each chunk is at
                        // most the 1024-byte buffer.
                        while ((len = in.read(buf)) > 0) {
                        	out.write(buf, 0, len);
                        }
                        // Complete the entry
                        out.closeEntry();
                        }
                }
                }
                // The ZIP file is complete once its stream is closed
                       return zipfullname;
            } 
            catch (IOException e) {
                return "";
            }
        }
       
        /**
	 * Calls the appropriate api of the repository for ingesting
         * the metadatafile. Will either call ingestMetadata or ingestData.
	 * @param mdatafileURI metadatafile for which a Filestruct will be
	 *      created.
         * @param metadataFilename
         * @param datafileURI
         * @param dataFilename
         */
        private void ingest_file(URI mdatafileURI, String metadataFilename,
	 URI datafileURI,String dataFilename)
	 throws MalformedURLException, RIException, URISyntaxException {
		
		logFunctionStart("ingest_File");
		
		// Stays null unless the metadata arguments are present and a transaction is started.
		URI transactionId = null;
		
		Filestruct dfstruct = new Filestruct();  // for datafiles stuctures
		Filestruct mdfstruct = new Filestruct(); // for metatadata files structures 
		
		// When either metadata argument is null nothing is ingested, yet completion is still
		// logged.
		if (mdatafileURI != null && metadataFilename != null) {  
                    try {
                        // Wrap all RI calls in a transaction so that they become an atomic operation.
                            transactionId = ri.startUserTransaction(new String[0]);

                            // create the metadata struct (currently for all cases)
                            String datafile_extension="";
                            String metadatafile_extension="";

                            URI data_mimetypeURI = null;
                            URI metadata_mimetypeURI = null;			
                            // metadataFilename must parse as a URL here, or a
                            // MalformedURLException reaches the caller before anything is
                            // ingested.
                            URL mdatafilesourceURL = new URL(metadataFilename);	

                            // For "object.rdf" the extension is "rdf", which is then looked up as
                            // a mimetype.
                            metadatafile_extension = metadataFilename.substring(metadataFilename.lastIndexOf(".")+1);
                            metadata_mimetypeURI = getMimetypeByExt(metadatafile_extension);
                            
                            // Null means an unknown extension or a failed lookup; both fall back
                            // to uknown_mimetype.
                            if(metadata_mimetypeURI == null){
                                metadata_mimetypeURI = new URI(uknown_mimetype);
                            }

                            // Both data arguments present means a paired ingestData call with a
                            // data struct and a metadata struct; otherwise only the metadata
                            // struct is ingested.
                            if( datafileURI != null && dataFilename != null){
                                //one structure for metadata and one for data
                                URL datafilesourceURL = new URL(dataFilename);
                                datafile_extension = dataFilename.substring(dataFilename.lastIndexOf(".")+1);
                                data_mimetypeURI = getMimetypeByExt(datafile_extension);

                                if(data_mimetypeURI == null){
                                        data_mimetypeURI = new URI(uknown_mimetype);
                                }

                                dfstruct = ri.createBasicFilestruct(datafileURI, datafilesourceURL, data_mimetypeURI);
                                mdfstruct = ri.createBasicFilestruct(mdatafileURI, mdatafilesourceURL, metadata_mimetypeURI);		
                                // sync_upload is wrapped in a one-element array, the form these
                                // ingestion calls take.
                                ri.ingestData( dfstruct, mdfstruct,new boolean[]{sync_upload});	
                                System.out.println("\nINGESTION CASE of data file '"+dataFilename+"' and metadataFile '"+metadataFilename+"'"); 	

                            }
                            else{ //datafile empty
                                mdfstruct = ri.createBasicFilestruct(mdatafileURI, mdatafilesourceURL, metadata_mimetypeURI);		
                                ri.ingestMetadata(mdfstruct,new boolean[]{sync_upload});
                                System.out.println("\nINGESTION CASE of metadataFile '"+metadataFilename+"'");	
                            }
                            // Reached only if every call before it succeeded; an RIException is
                            // rethrown unchanged, so the commit is skipped.
                            ri.commitUserTransaction(transactionId);

                    } 
                    catch (Exception e) {
                            // Any failure, from the RI or from URL and URI parsing, rolls the
                            // transaction back and then reaches the caller unchanged.
                            if (transactionId != null) ri.rollbackUserTransaction(transactionId);
                            throw e; // Pass exception to caller
                    } 
               }	
		logFunctionResult("ingest_File");
		
	}
       
        /**
	 * Helper function for starting a method execution.
	 * @param funcName Function name called.
	 */
        private static void logFunctionStart(String funcName) {
            // Printed before the work starts; logFunctionResult prints after it ends without an
            // exception.
            System.out.println("\n-------Function " + funcName + " starts. Please wait...\n");
        }
        
        /**
	 * Helper function for ending a method execution.
	 * @param funcName Function name called.
	 */
        private static void logFunctionResult(String funcName) {
		System.out.println("\n..........................");
		System.out.println("Function " + funcName + " is completed *successfully*!\n");
		System.out.println("..........................");
	}
        
        /**
 	 * Responsible for updating a thumbnail.
 	 * 
 	 * @param dataobject_uuid
 	 *            to be updated
 	 * @param thumbfile
 	 * @throws IOException 
 	 */
 	private void processUpdateThumbnail(String dataobject_uuid, String thumbfile) 
		throws RIException, IOException {
 		
 		try{
 			// A null uuid, or a null or empty thumbnail path, does nothing.
 			if(dataobject_uuid!=null && thumbfile != null && !thumbfile.equals("")){
 				URI dataobject_uri = new URI(dataobject_uuid);
 				ri.setThumbnail(dataobject_uri, thumbfile);
 				System.out.println("UPDATING thumbanail"+dataobject_uri+" file:"+thumbfile);
 				// Runs only after setThumbnail returned, so only thumbnails that were actually set
 				// are recorded.
 				log_thumbnail_update(dataobject_uri, thumbfile);
 			}
 		}
 		catch(URISyntaxException ex){
 			// An invalid uuid is only printed, not rethrown, so callers see no error.
 			System.out.println(" Cannot set thumbnail to digital object:"+ex.getMessage());
 		}
 	}
        
        /**
         * Ingests the metadata of one object. Contains the RDF data.
         *
         * @param strContent holds the rdf.
         * @throws RIException
         * @throws IOException
         */
        private void processIngestion(String strContent) throws RIException, IOException {
            processIngestion(strContent,null,null,false);
        }
        
        /**
         * Ingests the metadata of one object. Contains the RDF or TRIG data.
         *
         * @param strContent holds the rdf or trig.
         * @param metadtrigfile "true" or "false"
         * @throws RIException
         * @throws IOException
         */
        private void processIngestion(String strContent, boolean metadtrigfile) throws RIException, IOException {
            // Passes the TriG flag on, with no extra arguments, so callers choose between RDF and
            // TriG handling.
            processIngestion(strContent,null,null,metadtrigfile);
        }
        
        /**
         * Percent-encodes the characters that may not appear inside a SPARQL IRI reference.
         *
         * @param iri
         * @return String usable between '<' and '>'
         */
        private static String encodeIri(String iri) {
            // Encodes control characters, space and the characters that may not appear between the
            // angle brackets of an IRI; other characters, including '%' and non-ASCII letters, are
            // copied as they are, so text that is already percent-encoded passes through
            // unchanged.
            StringBuilder sb = new StringBuilder();
            for (char c : iri.toCharArray()) {
                if (c <= 0x20 || "<>\"{}|^`\\".indexOf(c) >= 0) {
                    // Each such character becomes '%' plus two uppercase hex digits; for example
                    // "a b" becomes "a%20b" and "<" becomes "%3C".
                    sb.append('%').append(String.format("%02X", (int) c));
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        }

/*
 * Wraps an RI client so that RDF text can be written to temporary local files, ingested or updated
 * in the repository, queried with SPARQL SELECT, and grouped into user transactions. Ingestion
 * writes a file under RDFS_dir named after a fresh random UUID and hands it to the repository
 * under a "uuid:" URI. It then appends an XML-like record to log_file and deletes the local copy.
 * Updates first download the stored version into a temp folder and compare its text, so unchanged
 * content is skipped. The ri field must be set before any of this runs; only checkConnection
 * tolerates it being null.
 */



/*
 * <p>
 * This class is responsible for connection and interaction with the Metadata Repository</p>
 * <p>All communication with the Metadata Repository (MR) and Object Repository (OR) are handled via the Repository Infrastructure (RI) API.</p>
 * <p>Here one can perform queries, create metadata files, ingest and update them, and create, commit and roll back transactions.</p>
 */

        /**
         * Builds a fresh identifier, writes strContent to a local metadata file named after it,
         * and ingests that file either alone or paired with a data file. With trigfile true and a
         * random UUID such as "ab-12", the file is RDFS_dir\ab-12.trig and its repository URI is
         * uuid:ab-12. When createRDFile returns false, nothing is ingested, logged or deleted.
         * RIException and IOException from ingest_file propagate and leave the local file in
         * place.
         */
        private void processIngestion(String strContent, String datafilename, String datafileId, boolean trigfile) throws RIException, IOException{
                // create fake uri
                String generateID  = UUID.randomUUID().toString();
                /*depending on serialization format xml/turtle, construct the filename*/
                String metadataFilename =  "";
                if(trigfile == true){
                metadataFilename =  RDFS_dir + fs + generateID + ".trig";
                }
                else{
                metadataFilename =  RDFS_dir + fs + generateID + ".rdf";
                }
                // The name was just built from trigfile, so the extension is "trig" exactly when
                // trigfile is already true, and the reassignment below never changes the flag.
                String metadatafile_ext = metadataFilename.substring(metadataFilename.lastIndexOf(".") + 1); 
                URI mdatafileURI = null;
                URI datafileURI = null;
                try {
                // UUID.randomUUID().toString() never returns null, so mdatafileURI is always set
                // here.
                if(generateID != null)
		mdatafileURI= new URI("uuid:" + generateID); //metadatafileID
		// A malformed datafileId throws here, before any file is written, and the method ends in
		// the catch block with only a printed message.
		if(datafileId != null)
		datafileURI = new URI(datafileId);
                if(metadatafile_ext.equals("trig"))
                trigfile = true;
                if(createRDFile(metadataFilename,strContent,trigfile)){

                // Pairing depends on datafilename alone; when it is present, the data file is
                // ingested together with its metadata and both URIs go into one log record.
                if(datafilename != null){
                ingest_file(mdatafileURI,metadataFilename,datafileURI,datafilename);
                log_datafile_ingestion(mdatafileURI, metadataFilename, datafileURI, datafilename);}
                else{
                ingest_file(mdatafileURI,metadataFilename,null,null);
                log_metadatafile_ingestion(mdatafileURI, metadataFilename);}

                // The local copy is removed only after both the ingest and the log call have
                // returned; the log keeps only its path.
                deleteFile(metadataFilename);
                }
                } catch (URISyntaxException ex) {
                System.out.println(" URISyntaxException:"+ex.getMessage());
                }
                }
        
	/**
	 * Replaces the metadata stored under context_uuid with strContent, but only when the text
	 * differs. The new content gets its own random uuid URI and a Filestruct whose source URL is
	 * the local file path and whose MIME type comes from the file extension. A malformed
	 * context_uuid is reported by the catch block, and nothing is changed.
	 */
	private void processUpdateIngestion(String context_uuid, String strContent, boolean trigfile) throws RIException, IOException {
		
            try {
                        String generateID  = UUID.randomUUID().toString();
                        Filestruct mdfstruct = new Filestruct(); 
			String metadataFilename="";
			if (trigfile == true) metadataFilename = RDFS_dir + fs + generateID + ".trig";
			else metadataFilename = RDFS_dir + fs + generateID + ".rdf";
							
			/*Compare old with new*/		
			URI mdatafileURI_OLD = new URI(context_uuid);				
			Filestruct mdfstructOLD  = ri.retrieveFilestructById(mdatafileURI_OLD);				        
			URI mdatafileURI = new URI("uuid:" + generateID);

			URL mdatafilesourceURL = new URL(metadataFilename);

			String metadatafile_extension = metadataFilename.substring(metadataFilename.lastIndexOf(".") + 1);
	                URI mimetypeURI = getMimetypeByExt(metadatafile_extension);
										
			// The old file id must still be known to the repository; otherwise an RIException is
			// thrown before anything is written locally.
			if(!ri.URIsInUse(mdfstructOLD.getfileId()))
			{
                        System.out.println("Garbage in the MR!!!! context : "+ context_uuid + ". Does not exist in the OR");
                        throw new RIException("Garbage in the MR!!!! context : "+ context_uuid + ". Does not exist in the OR");
                        }

			// If the local file cannot be written, the method returns quietly, with no update and
			// no log entry.
			if(!createRDFile(metadataFilename,strContent,trigfile))
				return;
			mdfstruct = ri.createBasicFilestruct(mdatafileURI, mdatafilesourceURL, mimetypeURI);
			// have_same_content downloads the stored version and compares the text; equal content
			// skips updateMetadata entirely.
			if(!have_same_content(context_uuid,metadataFilename))
				{
				ri.updateMetadata(mdfstructOLD, mdfstruct, new boolean[0]);
				
				System.out.println("UPDATE CASE of context '" + context_uuid + "' and metadataFile '" + metadataFilename);	
				// The record pairs the replaced URI with the new one. The local file is deleted
				// afterwards in both branches.
				log_metadatafile_update(mdatafileURI_OLD, mdatafileURI, metadataFilename);	
				deleteFile(metadataFilename);
				}
			else
				{
				System.out.println("SAME CONTENT. SKIPING UPDATE of context '" + context_uuid + "' and metadataFile '" + metadataFilename + "'");
				deleteFile(metadataFilename);
				}
                } catch (URISyntaxException ex) {
                System.out.println(" URISyntaxException:"+ex.getMessage());
                }	
	}
	
	/**
	 * Runs a SPARQL SELECT through ri.querySelect, with 0 as its second argument, and wraps the
	 * raw answer string in a SimpleIngestionResult marked true with "OK". On RIException, the
	 * result carries null data, false, and a reason naming funcName. Every call is appended to
	 * query_log_file when logQueries is set.
	 */
	public SimpleIngestionResult queryResults(String query, String funcName)
	{
		String answerstring = null;
		SimpleIngestionResult result = null;
		Date start = null; 
		Date stop = null;

		try{
			// Timestamps are taken only when logging, so untimed calls never touch Date.
			if(logQueries)
				start = new Date();		
			answerstring = ri.querySelect(query,0);
			
			if(logQueries)
				stop= new Date();
			result = new SimpleIngestionResult(answerstring, true, "OK");
		} catch (RIException ex) {
			result = new SimpleIngestionResult(null, false, "Error While Calling "+funcName+"():" + ex.getMessage());
			
		}
		// After a failure, stop is still null, so get_elapsed_time returns "" and the logged time
		// line is empty.
		if(logQueries)
			log_query(query, result, get_elapsed_time(start, stop), funcName);
		
		return result;
	}

        /**
	* <p> Utility method that accepts the start and end time of a query, calculates the difference
        * and returns an easy-to-read string with the elapsed minutes, seconds and milliseconds.</p> 
	* @param start : Query start time.
	* @param stop : Query end time.
	* @return String: A string with the query's elapsed time, or an empty string if either time is missing.
	*/
	private String get_elapsed_time(Date start, Date stop) {
		
		if(start != null && stop != null){
			long l1 = start.getTime();
			long l2 = stop.getTime();

			long diff = l2 - l1;

		
		long secondInMillis = 1000;
		long minuteInMillis = secondInMillis * 60;
		long hourInMillis = minuteInMillis * 60;
		long dayInMillis = hourInMillis * 24;
		long yearInMillis = dayInMillis * 365;
	 
		// Years, days and hours are divided off only to shrink diff. The output shows just the
		// minutes and seconds left within the hour, plus the full millisecond difference.
		long elapsedYears = diff / yearInMillis;
		diff = diff % yearInMillis;
		long elapsedDays = diff / dayInMillis;
		diff = diff % dayInMillis;
		long elapsedHours = diff / hourInMillis;
		diff = diff % hourInMillis;
		long elapsedMinutes = diff / minuteInMillis;
		diff = diff % minuteInMillis;
		long elapsedSeconds = diff / secondInMillis;

		// Example: 3,725,400 ms leaves 125,400 after removing one hour, giving "2 min, 5 secs
		// 3725400 milsecs".
		String elapsed_string = "Elapsed time : "+elapsedMinutes+" min, "+
								elapsedSeconds+" secs "+(l2-l1)+" milsecs";
		return elapsed_string;
		}
		else
			return "";
	}

	/**
	* <p> Checks whether the RI session is still alive. On failure the error message is kept
	* and can be read with getConnectionfailureMsg().</p> 
	* @return boolean: true if the session could be touched, false otherwise.
	*/
	public boolean checkConnection()
	{
		// Cleared first so that a message from an earlier failure does not survive a later
		// successful or null-ri check.
		connectionfailure = "";
		try {
			// With no client, the result is false and the failure message stays empty.
			if(ri == null)
				return false;
			ri.touchSession();
			return true;
		} catch (RIException e) {
			connectionfailure = e.getMessage();
			System.out.println("RI connection failed. Code :  " + e.getRIError() + "    Message: " + e.getMessage() + "\n");
			return false;
		}
	}

	/**
	* <p> Accepts a context UUID and returns a Metadatafile SPARQL Service Result back, describing its rdf:type.</p> 
	* @param uuid: UUID or URI of the context.
	* @return SimpleIngestionResult: Structure containing the query results.
	*/
	public SimpleIngestionResult getTypeByUUID(String uuid)
	{
		uuid =  normalizeArg(uuid);
		String filter = createExactMatchFilter("uuid",uuid);
		// Every named graph is searched for rdf:type triples of ?uuid. The tool_sign marker type
		// is dropped, and the exact-match filter sits inside the same graph pattern, restricting
		// ?uuid.
		String SPARQLst = "SELECT DISTINCT ?uuid ?type  WHERE{  " + 
                                "{ GRAPH   ?context{?uuid rdf:type ?type. filter (?type != <" + tool_sign + "> ) "+filter+" }\t} " +  
			"}";
		SimpleIngestionResult result = queryResults(SPARQLst, "getType");
		return result;
	}
	
	/**
	* <p> Utility method that strips an html formatted string from any html tags.</p> 
	* @param comboValue: Value of combo box as object.
	* @return String: Clear string without html tags.
	*/
	private String clearComboValueFromHTML( String comboValue)
	{
		/*Some visual combo box also contain some depicted disambiguation httml hints appearing in the following format of html tags*/
		comboValue = comboValue.replaceAll("<html>", ""); //remove tags
		// replaceAll takes a regular expression, but these tags contain no special regex
		// characters, so they match literally. Only this exact red font tag is removed; any other
		// colour is left in place.
		comboValue = comboValue.replaceAll("<font color=\"red\">", "");
		comboValue = comboValue.replaceAll("</font>", "");
		comboValue = comboValue.replaceAll("</html>", "");
		return comboValue;
	}
	
	/**
	 * Like the other log methods, this one makes sure RDFS_dir exists, opens log_file in append
	 * mode, and writes one XML-like block. Any error is printed and swallowed, so logging never
	 * fails the caller. Blocks are appended one after another with no root element around them.
	 */
	private void log_thumbnail_update(URI uuid_to_be_updated, String thumbFilename) {
		if (!checkDir(RDFS_dir)) {
			System.out.println("log_thumbnail_update Error: Error While Creating RDFs FOLDER To Disk");
			return;
		}
		try (BufferedWriter out = new BufferedWriter(new FileWriter(log_file, true))) {
			out.write("\n<update>");
			out.write("\n<datafile_uuid_to_update>" + uuid_to_be_updated.toString() + "</datafile_uuid_to_update>");
			out.write("\n<thumb>" + thumbFilename + "</thumb>");
			out.write("\n</update>");
		} catch (Exception e) {
			System.err.println("log_thumbnail_update Error: " + e.getMessage());
		}
	}

	/**
	 * Writes the URI being replaced, the URI of the replacement, and the path of the temporary
	 * file that held the new content.
	 */
	private void log_metadatafile_update(URI uuid_to_be_updated, URI new_uuid, String Filename) {
		if (!checkDir(RDFS_dir)) {
			System.out.println("log_metadatafile_update Error: Error While Creating RDFs FOLDER To Disk");
			return;
		}
		try (BufferedWriter out = new BufferedWriter(new FileWriter(log_file, true))) {
			out.write("\n<update>");
			out.write("\n<metadatafile_uuid_to_replace>" + uuid_to_be_updated.toString() + "</metadatafile_uuid_to_replace>");
			out.write("\n<metadatafile_uuid>" + new_uuid.toString() + "</metadatafile_uuid>");
			out.write("\n<metadatafile>" + Filename + "</metadatafile>");
			out.write("\n</update>");
		} catch (Exception e) {
			System.err.println("log_metadatafile_update Error: " + e.getMessage());
		}
	}
	
	/**
	 * Writes to query_log_file rather than log_file: the query text, its elapsed-time line, then
	 * either the result XML or the failure reason between marker lines.
	 */
	private void log_query(String query, SimpleIngestionResult result, String elapsedTime, String funcName)
	{
		if (!checkDir(RDFS_dir)) {
			System.out.println("log_query Error: Error While Creating RDFs FOLDER To Disk");
			return;
		}
		try (BufferedWriter out = new BufferedWriter(new FileWriter(query_log_file, true))) {
			out.write("\n"+ funcName +" (query): "+ query);
			out.write("\n"+ elapsedTime);
			out.write("\n---------------------------------------\n");
			if(result.Succeded()){
			out.write("\n############ RESULTS ##########\n");
			out.write("\n"+ result.getResultXML());
			out.write("\n###############################\n");
			}
			else{
			out.write("\n############ QUERY FAILED ##########\n");
			out.write("\n"+ result.getFailureReason());
			out.write("\n###############################\n");	
			}
		} catch (Exception e) {
			System.err.println("log_query Error: " + e.getMessage());
		}
	}
	
	/**
	 * Records a metadata file that was ingested without any data file.
	 */
	private void log_metadatafile_ingestion(URI uuid, String Filename) {
		if (!checkDir(RDFS_dir)) {
			System.out.println("log_metadatafile_ingestion Error: Error While Creating RDFs FOLDER To Disk");
			return;
		}
		try (BufferedWriter out = new BufferedWriter(new FileWriter(log_file, true))) {
			out.write("\n<ingest>");
			out.write("\n<metadatafile_uuid>" + uuid.toString() + "</metadatafile_uuid>");
			out.write("\n<metadatafile>" + Filename + "</metadatafile>");
			out.write("\n</ingest>");
		} catch (Exception e) {
			System.err.println("log_metadatafile_ingestion Error: " + e.getMessage());
		}
	}
	
	/**
	 * Records the metadata and data file ingested together, by both URI and local path.
	 */
	private void log_datafile_ingestion(URI uuid, String Filename, URI dataobj_uuid, String dataobj_Filename) {
		if (!checkDir(RDFS_dir)) {
			System.out.println("log_datafile_ingestion Error: Error While Creating RDFs FOLDER To Disk");
			return;
		}
		try (BufferedWriter out = new BufferedWriter(new FileWriter(log_file, true))) {
			out.write("\n<ingest>");
			out.write("\n<metadatafile_uuid>" + uuid.toString() + "</metadatafile_uuid>");
			out.write("\n<metadatafile>" + Filename + "</metadatafile>");
			out.write("\n<datafile_uuid>" + dataobj_uuid + "</datafile_uuid>");
			out.write("\n<datafile>" + dataobj_Filename + "</datafile>");
			// The thumb element is always written empty here.
			out.write("\n<thumb>" + "" + "</thumb>");
			out.write("\n</ingest>");
		} catch (Exception e) {
			System.err.println("log_datafile_ingestion Error: " + e.getMessage());
		}
	}

	/**
	* <p> Reads the version text from an XML document at the given URL.</p> 
	* @param version_url: URL of the version document.
	* @return String: The version text, or an empty string if it could not be read.
	*/
	public static String getVersion(String version_url){
		
		String new_ver = "";
		
		try {
			java.net.URL ics_link = new java.net.URL(version_url);
			URLConnection conn = ics_link.openConnection();
			XMLReader xmlRdr = new XMLReader(conn.getInputStream());
			// Any failure, whether a bad URL, a network error or a parse error, is swallowed by
			// the empty catch, so the result is "".
			new_ver = xmlRdr.getADocNodeTextByXPath("/version/text()");
		} catch (Exception ex) {
		}
		return new_ver;
	}

	/**
	 * When within_transaction is true, returns "" without opening anything, so callers already
	 * inside an outer transaction can call this unconditionally. Otherwise it starts a user
	 * transaction, registers its id with trh (which must be non-null) with an empty value, and
	 * returns the id as a string.
	 */
	public String startTransaction(boolean within_transaction) throws RIException{
		URI transaction_id = null;
		if(within_transaction) return "";
		this.transaction_id = "";
		transaction_id = ri.startUserTransaction(new String[0]);
		ri.getCurrentUserTransaction();
		if(transaction_id != null){
			trh.putTransaction(transaction_id.toString(),"");
		}
		return transaction_id.toString();
	}

	/**
	 * This overload always treats the call as top-level, so it really commits.
	 */
	private void commitAndCloseTransaction(String transaction_id) throws RIException{
		commitAndCloseTransaction(transaction_id,false);
	}
	
	/**
	 * A no-op inside an outer transaction. An id that does not parse as a URI is only printed and
	 * nothing is committed, while an RIException from the commit itself propagates.
	 */
	public void commitAndCloseTransaction(String transaction_id, boolean within_transaction) throws RIException{
		if(within_transaction) return;
		try {
			ri.commitUserTransaction(new URI(transaction_id));
		} catch (URISyntaxException ex) {
                System.out.println("URISyntaxException..."+ex.getMessage());
                }
	}
	
	private void rollbackTransaction(String transaction_id){
		rollbackTransaction(transaction_id,false);
	}
	
	/**
	 * Unlike commit, this also catches RIException and prints it, so callers never see a checked
	 * exception from a rollback.
	 */
	public void rollbackTransaction(String transaction_id,  boolean within_transaction){
		if(within_transaction) return;
		try {
			System.out.println("\n Attempting rollback\n");
			ri.rollbackUserTransaction(new URI(transaction_id));
			System.out.println("\n Rollback successful. Transaction closed.\n");	
		} catch (RIException ex) {
			System.out.println("\n Cannot rollback. Message : " + ex.getMessage());
		} catch (URISyntaxException ex) {
                System.out.println("URISyntaxException..."+ex.getMessage());
                }
	}

	/**
	 * Downloads the stored version into temp_dir\.metadata\ under a name built from the text after
	 * the id's last colon; for example, "uuid:ab-12" becomes "ab-12_prev_version.temp". It passes
	 * sync_download so that the call waits for the download, then reads both files, deletes the
	 * download and compares the text. If the folder cannot be made, it returns false, so the
	 * caller treats the content as different and updates.
	 */
	private boolean have_same_content(String metadatafileID, String metadata_filename_to_update) throws RIException, IOException, URISyntaxException{
		/*bring version already in repo and compare file contents*/
		URI oldfileURI = new URI(metadatafileID); 
		String localDirectory = temp_dir + ".metadata" + fs;
		if (checkDir(localDirectory)) {
		String clear_id = "";
		if (metadatafileID != null) {
		clear_id = metadatafileID.substring(metadatafileID.lastIndexOf(":") + 1);
		}
		String customFilename = clear_id + "_prev_version" + ".temp";
		ri.downloadFile(oldfileURI, localDirectory, customFilename, new boolean[]{sync_download});
		String existing_version_file = localDirectory + customFilename;
		System.out.println("file " + existing_version_file);
		//compare the two files
		String old_content = readFile(existing_version_file);
		String new_content = readFile(metadata_filename_to_update);
		deleteFile(existing_version_file);
		return new_content.equals(old_content);
		
		}
		return false;
	}

	/**
	 * Reads the file as UTF-8 lines joined with no separators. Comparisons built on it therefore
	 * ignore line breaks, so "a\nb" and "ab" count as equal.
	 */
	private String readFile(String filename) throws IOException{
		String returnStr = "";

		File f = new File(filename);
		f.setReadable(true);
		FileInputStream in = new FileInputStream(f);
		if (in != null) {
			StringBuilder sb = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			in.close();
			returnStr = sb.toString();
		}
		return returnStr;
	
	}

	public RI getRepositoryInfrastructure(){
		return ri;
	}

	public String getUserName(){
		return user_name;
	}

	public static String getPropertiesfile() {
		return propertiesfile;
	}

	/**
	 * Empty until a check fails, and reset at the start of every checkConnection call.
	 */
	public String getConnectionfailureMsg() {
		return connectionfailure;
	}

}
