package SolnoDor;
import forth.ri.messages.RIException;
import java.io.IOException;
import java.util.UUID;




public class SimpleIngestionHandler {
  
	
  static String fs = "\\";
  
  public static String tool_sign = "http://www.repository.example/resource#created_by_RepositTool";
  private String date_value = "http://www.w3.org/2001/XMLSchema#dateTime";
  public String process_type = "http://www.repository.example/EventType/process_event";
  private String europeana_type = "http://www.repository.example/InformationObjectType/europeana";
  private String ghost_type = "http://www.repository.example/InformationObjectType/ghost_data";
  
  private String repository_prefix = "http://www.repository.example/";
	
  
  private String transaction_id = "";
  	
  	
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
		 	event_description+"</crm:P3_has_note>";
      }
 
        
        //format software parameters
        if (!softwareparameters.equals("")){
        	softwareparameters_str="<!-- software parameters -->"+"\r\n"+"<crm:P3_has_note>Software Parameters:"+
        		softwareparameters+"</crm:P3_has_note>";
      }
		
          //format other title
       if (!other_title.equals("") && !other_title.equals("Untitled")){
        	other_title_str="<crmdig:L53_is_not_uniquely_identified_by>"+"\r\n"+
        						other_title+"\r\n"+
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
		      "<crmdig:L4_has_preferred_label>"+eventlabel+"</crmdig:L4_has_preferred_label>"+"\r\n"+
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
			        "<crm:P2_has_type><E55_Type rdf:about=\""+ ghost_type + "\"" +"/>" + "\r\n"+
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
		      
		      processIngestionONI(strContent);
		      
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
			data_object_note="<crm:P3_has_note>" + data_object_note + "</crm:P3_has_note>";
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
                                      "<crmdig:L4_has_preferred_label>"+dataobjlabel+"</crmdig:L4_has_preferred_label>"+"\r\n"+
                                 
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
	 
}
