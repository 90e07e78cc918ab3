package SolnoDor;

/**
 * Builds SPARQL queries regarding Projects/Events/Files and runs them through queryResults.
 */
public class SimpleIngestionHandler {

    public static String tool_sign ="http://www.heritage-archive.example/resource#created_by_RepositTool";
    public String project_type="http://www.heritage-archive.example/EventType/project";
    public String process_type="http://www.heritage-archive.example/EventType/process_event";
    public String acq_type = "http://www.heritage-archive.example/EventType/acquisition_event";
    public String acq_obj_type = "http://www.heritage-archive.example/EventType/object_acquisition";
    public String acq_data_type = "http://www.heritage-archive.example/EventType/data_acquisition";
    private String compressSoftwareType = "http://www.heritage-archive.example/SoftwareType/compression_software";
    public String doc_type = "http://www.heritage-archive.example/EventType/documentation";
    private String europeana_type = "http://www.heritage-archive.example/InformationObjectType/europeana";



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
                " { ?uuid rdf:type crmdig:D2_Digitization_Process. "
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

                    "OPTIONAL {?doc crmdig:L60_documents ?parent_event. "+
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



}
