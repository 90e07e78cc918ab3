package SolnoDor;
import forth.ri.messages.RIException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class SimpleIngestionHandler { 

  public static String tool_sign = "http://www.3dsystek.gr/resource#created_by_RepositTool";
  private String date_value = "http://www.w3.org/2001/XMLSchema#dateTime";
  public String project_type = "http://www.3dsystek.gr/EventType/project";
  public String process_type = "http://www.3dsystek.gr/EventType/process_event";
  private String repository_prefix ="http://www.3dsystek.gr/";
 private String transaction_id="";
 private class ArgResult{
     private boolean succeded=false;
     private final String arg_result;  
     public ArgResult(boolean succeded,String arg_result){
         this.succeded=succeded;
         this.arg_result=arg_result;
     }
     public boolean isSucceded(){
         return this.succeded;
     }
     public String getResult(){
         return this.arg_result;  
     }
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
            note="<crm:P3_has_note>"+note+"</crm:P3_has_note>";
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
                    title+"\r\n"+
                    "</crmdig:L53_is_not_uniquely_identified_by>"+"\r\n";
            String eventlabel=this.createProjectEventLabel(start_date,title);
            strContent=
                    "<crm:E7_Activity rdf:about=\""+proj_id+"\">"+"\r\n"+
                    "<rdf:type rdf:resource=\""+this.tool_sign+"\"/>"+"\r\n"+ 
                    "<crmdig:L4_has_preferred_label>"+eventlabel+"</crmdig:L4_has_preferred_label>"+"\r\n"+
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
}
