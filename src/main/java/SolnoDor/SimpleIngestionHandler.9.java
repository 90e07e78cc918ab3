package SolnoDor;
import forth.ri.messages.RIException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class SimpleIngestionHandler {
    
    static String fs = "\\";
    
    public static  String tool_sign = "http://www.vendor.example/resource#created_by_RepositTool";  
    
    private String date_value = "http://www.w3.org/2001/XMLSchema#dateTime";
    public String capture_type = "http://www.vendor.example/EventType/capture"; 
    private String compressSoftwareType =     "http://www.vendor.example/SoftwareType/compression_software";
    private String europeana_type = "http://www.vendor.example/InformationObjectType/europeana";
    
      
    private String transaction_id="";
 
    
  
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
       String types = "";
           
       String timestamp_str = "";
       String dimstring = "";
       String alldimensions = "";
       String data_obj_note = digital_obj.note;
       String  type_string= "";
       String europeana_str = "";
       String license_str = "";
       
       String multipart_str ="";
       for (int i=0;i<digital_obj.types.length;i++) {
          if (!digital_obj.types[i].equals("")) {
            type_string = "<crm:P2_has_type>"  + "\r\n" + "<crm:E55_Type rdf:about=\"" + escapeXml(digital_obj.types[i]) + "\"" + "/>" + "\r\n" + "</crm:P2_has_type>" + "\r\n";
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
       
       this.fs = "\\";  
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
 
}
