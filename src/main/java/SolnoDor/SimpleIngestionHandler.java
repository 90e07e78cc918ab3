package SolnoDor;

import forth.ri.client.RI;
import forth.ri.messages.RIException;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Properties;
import java.util.UUID;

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
	static String fs="\\";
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
				properties.load(new FileInputStream(propertiesfile));
				username = properties.getProperty("username");
				this.user_name=username;
				password = properties.getProperty("password");
				deletefiles = properties.getProperty("deletefiles");
				querylog = properties.getProperty("querylog");
				url= properties.getProperty("url");
				sync_upload = properties.getProperty("sync");
			} catch (IOException ex) {;}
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
				note = "<crm:P3_has_note>" + note + "</crm:P3_has_note>";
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
					 "<crmdig:L4_has_preferred_label>"+ label +"</crmdig:L4_has_preferred_label>" + "\r\n" +
                                     "<crm:P131_is_identified_by> " + "\r\n" +
                                     "<crmdig:D21_Person_Name>" + "\r\n" +
                                     "<crmdig:L51_has_first_name>"+ first_name +"</crmdig:L51_has_first_name>" + "\r\n" +
                                     "<crmdig:L52_has_last_name>"+ last_name +"</crmdig:L52_has_last_name>" + "\r\n" +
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
                        + "?uuid crm:P3_has_note ?comment."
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





}
