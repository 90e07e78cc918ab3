package SolnoDor;
import forth.ri.messages.RIException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class SimpleIngestionHandler {

	public static String tool_sign =  "http://www.vendor-systems.example/resource#created_by_RepositTool"; 
	private String annotate_type = "http://www.vendor-systems.example/EventType/annotation_event";
	public String doc_type =  "http://www.vendor-systems.example/EventType/documentation"; 
	private String transaction_id = "";


	private class ArgResult {

		private boolean succeded = false;
		private final String arg_result;

		public ArgResult(boolean succeded, String arg_result) {
			super();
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

			comment_str = "# comment"+"\r\n" + "<"+source_obj_id+"> <http://www.cidoc-crm.org/cidoc-crm/P3_has_note>"+"\""+comments+"\". ";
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
				"<http://www.ics.forth.gr/isl/CRMdig/L4_has_preferred_label>" + "\"" + annotation_event_label + "\"@en ;" + "\r\n" +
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
			description =  "<crm:P3_has_note>" + description + "</crm:P3_has_note>";

		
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
		
		SimpleIngestionResult retlabel = getPrefLabel(event_details.location_id[0]);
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
				"<crmdig:L4_has_preferred_label>"+eventlabel+"</crmdig:L4_has_preferred_label>" + "\r\n" +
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
				wipeOutAcqDigObjects(documentation_id, doc_files_details);
				commitAndCloseTransaction(transaction_id, within_transaction);
				// create the documentation files
				if(doc_files_details.length != 0) {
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
	
}
