package SolnoDor;
import forth.ri.messages.RIException;
import java.io.IOException;
import java.util.UUID;

public class SimpleIngestionHandler 
{
	
	public static String tool_sign="http://www.3dsystek.gr/resource#created_by_RepositTool";
	private String date_value = "http://www.w3.org/2001/XMLSchema#dateTime";
	private String int_value = "http://www.w3.org/2001/XMLSchema#integer";
	private String labour_type = "http://www.3dsystek.gr/DimensionType/labour";
	private String persondays_unit="http://www.3dsystek.gr/UnitType/persondays";
	public String process_type = "http://www.3dsystek.gr/EventType/process_event";
	public String param_type = "http://www.3dsystek.gr/InformationObjectType/parameters";
	private String mainEventIngestedMsg = "";
	private String transaction_id = "";
	
	private static String escapeXml(String text)
	{
		if (text == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch (c)
			{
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
	
	private class ArgResult
	{
		private boolean succeded = false;
		private final String arg_result;
		
		public ArgResult(boolean ok, String result)
		{
			succeded = ok;
			arg_result = result;
		}
		public boolean isSucceded() {
			return succeded;
		}
		public String getResult() {
			return arg_result;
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
							generateSoftwareParamFile("",softparam_file_details[0].datafile,software[0], 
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
}
