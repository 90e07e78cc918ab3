package SolnoDor;
import forth.ri.messages.RIException;
import java.io.IOException;
import java.util.UUID;

public class SimpleIngestionHandler {
	public static String tool_sign="http://www.repository.example/resource#created_by_RepositTool";
	public String project_type="http://www.repository.example/EventType/project"; 
	public String process_type="http://www.repository.example/EventType/process_event";
	public String acq_type="http://www.repository.example/EventType/acquisition_event";
	public String acq_obj_type="http://www.repository.example/EventType/object_acquisition";
	public String acq_data_type="http://www.repository.example/EventType/data_acquisition";
	public String doc_type="http://www.repository.example/EventType/documentation";
	private String repository_prefix="http://www.repository.example/";
	private String software_vtypes="http://www.repository.example/SoftwareVersionTypes";
	private String software_types="http://www.repository.example/SoftwareTypes";
	private String transaction_id="";
			
	
	private static String escapeXml(String s) {
		if(s==null) {
			return "";
		}
		return s.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;")
				.replace("\"","&quot;").replace("'","&apos;");
	}
	
	private class ArgResult{
		private boolean succeded=false;
		private final String arg_result;
		
		public ArgResult(boolean succeded,String arg_result) {
			this.succeded=succeded;
			this.arg_result=arg_result;
		}
		public boolean isSucceded(){
			return succeded;
		}
		public String getResult(){
			return arg_result;
		}
	}
	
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
				    "<crmdig:L4_has_preferred_label>"+org_label+"</crmdig:L4_has_preferred_label>"+"\r\n"+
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
	
	if(!note.equals("")) {note="<crm:P3_has_note>"+note+"</crm:P3_has_note>";}
	//Semantic label := name MANUFACTURER TYPE VERSION
	SimpleIngestionResult manufacturerLabel=getPrefLabel(manufacturer[0]);
	SimpleIngestionResult softwareTypeLabel=getPrefLabelOfType(software_type[0]);
	String label=escapeXml(name.trim())+" "+manufacturerLabel.getValue(1,"label")+" "+softwareTypeLabel.getValue(1,"label")+ver_label_str.trim();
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

}
