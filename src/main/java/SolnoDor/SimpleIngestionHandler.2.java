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
package SolnoDor;
import java.util.UUID;

// Ingestion functionalities on the RI
public class SimpleIngestionHandler {
    /**
     * Path separator used by generateCalibrationFile to cut the directory part from a file name
     * before labelling it.
     */
    static String fs="\\";    
    /**
     * Marker type that every fragment written here adds as an extra rdf:type; getPlaceContext and
     * getDataFileContext filter on it, so only resources that carry it have a context they can
     * find.
     */
    public static String tool_sign="http://www.repositvendor.example/resource#created_by_RepositTool";
    /**
     * Dimension type written for the X (longitude) value by createCoordinates and matched by the
     * filterXY clause in both getCoordinates methods; the writer and the readers must use the same
     * URI or the stored dimensions will not match.
     */
    private String dimensiontypeX="http://www.repositvendor.example/DimensionType/longitute";
    private String dimensiontypeY="http://www.repositvendor.example/DimensionType/latitude";
    /**
     * Unit URI attached to both the longitude and the latitude dimension.
     */
    private String unitype_degree="http://www.repositvendor.example/UnitType/degrees";
    /**
     * First of the two types given to a calibration data object in generateCalibrationFile;
     * getDataFileContext can match on it through its type argument.
     */
    private String calibration_type="http://www.repositvendor.example/InformationObjectType/calibration_data";
    /**
     * Second type given to calibration files; it is public and not final, so callers can change it
     * before generating a file.
     */
    public String media_type="http://www.iana.org/assignments/media-types/text/plain";
    
    /**
     * Id of the transaction that is open now; each create method sets it from startTransaction and
     * later passes it to commit or rollback, so calls on one instance must not overlap.
     */
    private String transaction_id="";
   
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
                                       // holding the comment. The label and comment go in as they
                                       // come from normalizeArg.
                                       String strContent="";
                                       strContent ="<crm:E53_Place rdf:about=\""+id+"\">\r\n"+
                                                   "<rdf:type rdf:resource=\""+tool_sign+"\"/>\r\n";
                                       strContent +="<crmdig:L4_has_preferred_label>"+label+"</crmdig:L4_has_preferred_label>\r\n";                  
                                       strContent +="<crm:P3_has_note>"+comment+"</crm:P3_has_note>\r\n";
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
                                        strContent +="<crmdig:L4_has_preferred_label>"+label+"</crmdig:L4_has_preferred_label>"+"\r\n";
                                        strContent +="<crm:P89_falls_within>"+"\r\n";
                                        strContent +="<crm:E53_Place rdf:about=\""+place_id+"\">"+"\r\n";
                                        strContent +="</crm:E53_Place>"+"\r\n";
                                        strContent +="</crm:P89_falls_within>"+"\r\n";
                                        strContent +="<crm:P3_has_note>"+address+"\r\n"+"</crm:P3_has_note>"+"\r\n";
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
                                                strContent +="<crmdig:L4_has_preferred_label>"+label+"</crmdig:L4_has_preferred_label>"+"\r\n";                    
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
                                                // The double is written with Java's default
                                                // formatting, so very small or very large values
                                                // come out in exponent form such as 1.0E-5.
                                                strContent +="<crm:P90_has_value rdf:datatype=\""+decimaltype+"\""+">"+longitudeX+"</crm:P90_has_value>"+"\r\n";
                                                strContent +="</crm:E54_Dimension>"+"\r\n";
                                                strContent +="<!-- Latitude Y Dimension -->"+"\r\n";
                                                strContent +="<crm:E54_Dimension>"+"\r\n";
                                                strContent +="<crm:P2_has_type> <crm:E55_Type rdf:about=\""+dimensiontypeY+"\""+"/>"+"\r\n";
                                                strContent +="</crm:P2_has_type>"+"\r\n";
                                                strContent +="<crm:P91_has_unit>"+"\r\n";
                                                strContent +="<crm:E58_Measurement_Unit rdf:about=\""+unitype_degree+"\""+"/>"+"\r\n";
                                                strContent +="</crm:P91_has_unit>"+"\r\n";
                                                strContent +="<crm:P90_has_value rdf:datatype=\""+decimaltype+"\""+">"+latitudeY+"</crm:P90_has_value>"+"\r\n";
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
                                                strContent +="<crm:P3_has_note>"+address+"\r\n"+"</crm:P3_has_note>"+"\r\n";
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
                 strContent +="<crmdig:L4_has_preferred_label>"+filelabel+"</crmdig:L4_has_preferred_label>"+"\r\n";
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

}
