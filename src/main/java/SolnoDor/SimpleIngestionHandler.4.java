package SolnoDor;
import forth.ri.messages.RIException;
import java.io.IOException;
import java.util.UUID;

/**
 ************************************************************************
 *      Simple Ingestion Handler  
 ************************************************************************
 * The Simple Ingestion Handler builds SPARQL queries and RDF/XML
 * content based on the CRM/CRMdig patterns and submits them to the RI.
 * 
 */
public class SimpleIngestionHandler {
    
   public static String tool_sign ="http://www.vendor.example/resource#created_by_RepositTool";
   public String project_type= "http://www.vendor.example/EventType/project";
   
   /////////////
    // Vocabularies
    private String device_types= "http://www.vendor.example/DeviceTypes";
   
  private String transaction_id = ""; // Id of RI transaction. Value is set by startTransaction method
	
  private class ArgResult {
       private boolean succeded= false;
       private final String arg_result;
       public ArgResult( boolean succeded, String arg_result ) {
       this.succeded= succeded;
       this.arg_result= arg_result;
       }
       public boolean isSucceded() {
          return succeded;
       }
       public String getResult() {
       return arg_result;
       }
   }
   
  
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
	  	note= "<crm:P3_has_note>"+note+"</crm:P3_has_note>";
	  }

     ///////////////////// Create RDF/XML ///////////////////////////////////////////
	  SPARQLst= "<crmdig:D8_Digital_Device rdf:about=\"" + DigDev_id +"\">"+"\r\n"+
                    "<rdf:type rdf:resource=\"" + tool_sign + "\"/>" + "\r\n" +
                    "<crmdig:L59_has_serial_number>" + serialNo + "</crmdig:L59_has_serial_number>" + "\r\n" +
                    "<crmdig:L4_has_preferred_label>" + label + "</crmdig:L4_has_preferred_label>" + "\r\n" +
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
 
} // end class
