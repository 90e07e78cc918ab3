/*
 * Wraps a Repository Index client to answer SPARQL ASK and SELECT questions about contexts, types,
 * places, mimetypes and multipart objects, to write RDF/XML or TriG text to disk, to zip files,
 * and to ingest metadata and data files. Query helpers build SPARQL by joining strings, and IRIs
 * go through encodeIri first. Results come back either as booleans from queryAsk or as
 * SimpleIngestionResult rows read with 1-based indexes. Digital object arrays are first flagged
 * with to_be_deleted, and the wipe methods then act only on flagged objects that were located in
 * the index. Most index errors are caught, printed and turned into false or empty results.
 */
package SolnoDor;

import forth.ri.client.RI;
import forth.ri.datatypes.Filestruct;
import forth.ri.datatypes.URL;
import forth.ri.messages.RIException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * SimpleIngestionHandler is responsible for the ingestion of the RDF metadata 
 * and data files passed by the Reposit Tool, to the Repository Index.
 *
 */
public class SimpleIngestionHandler {
    
	/**
	 * Gates deleteFile: while false, deleteFile leaves every file on disk and prints nothing.
	 */
	private boolean deleteRDFfiles;
	/**
	 * Index client shared by every query, ingestion, wipe and thumbnail call in this class.
	 */
	private RI ri;
        
        /**
         * Folder that createRDFile makes sure exists before it writes any file.
         */
        private static String RDFS_dir = rootpath + fs + "RDFS";
        /**
         * Ends with the separator, so compressFiles can append a bare file name to it.
         */
        private static String temp_dir = rootpath + fs + "temp"+ fs;
        
        /**
         * Object value that checkIfContextCreatedByReposit looks for inside a named graph to tell
         * whether the tool wrote that context.
         */
        public static String tool_sign = "http://www.3dsystek.gr/resource#created_by_RepositTool";
        /**
         * Fallback mimetype that ingest_file uses when no mimetype can be found for a file
         * extension.
         */
        public String uknown_mimetype="http://www.3dsystek.gr/MimeType/unknown";
        /**
         * Passed to checkHasType wrapped in angle brackets, because checkHasType does not add them
         * itself.
         */
        private String ghost_type="http://www.3dsystek.gr/InformationObjectType/ghost_data";
        /**
         * Base for the MimeTypes scheme IRI used in getMimetypeDescription, formed as this prefix
         * followed by "MimeTypes".
         */
        private String repository_prefix = "http://www.3dsystek.gr/";
        
        /**
         * Holds the id returned by startTransaction in wipeOutZipFile; the same value is then
         * handed to commitAndCloseTransaction.
         */
        private String transaction_id = "";
        /**
         * Sent to ingestData and ingestMetadata as the only element of a boolean array.
         */
        private boolean sync_upload = false;
        
	/**
	 * Checks if a construct (metadata context) was created by the tool
	 * @param context_id
	 * @return boolean
	 */
        public boolean checkIfContextCreatedByReposit(String context_id){
            // An empty id returns false without querying the index.
            boolean result = false;
            String sparql_ask="";
            if(context_id.equals("")){
                result = false;
            }
            else{
                // Only the object of the pattern is fixed, so any triple with tool_sign as its
                // object, under any subject and predicate in that graph, makes the answer true.
                sparql_ask = "ask { GRAPH <"+encodeIri(context_id.trim())+">" 
                         + "{?s ?p <"+tool_sign+">. } }";
                try {
                        result = ri.queryAsk(sparql_ask);		
                } 
                catch (RIException ex) {
                        // A failed query is reported as false, so callers cannot tell an index
                        // error from a plain "no".
                        System.out.println("Error (RIException) in method:isContextCreatedByIGTool"+ex.getMessage());
                        result = false;
                }
            }
            return result;
        }
        
        /**
	 * Checks if an entity has a certain value of crm:P2_has_type property
	 * @param id of the entity. 
         * @param desiredType
	 * @return boolean
	 */
        public boolean checkHasType(String id, String desiredType) {
            // desiredType is neither encoded nor wrapped in brackets, so callers must pass a ready
            // SPARQL term, either "<iri>" or a prefixed name, as checkIFGhost does.
            id = normalizeArg(id);
            desiredType = normalizeArg(desiredType);
            boolean result = false;
            String sparql_ask="ask {<"+encodeIri(id.trim())+"> crm:P2_has_type "+desiredType.trim()+"}";

            try {
                    result = ri.queryAsk(sparql_ask);		
            } 
            catch (RIException ex) {
                    // An RIException is printed and treated as false, the same answer as a type
                    // that is absent.
                    System.out.println("Error in method:checkHasType("+id+" has type? "+desiredType+")");
                    result = false;
            }
            return result;
	}
        

		/**
	 * Checks if an entity has a certain value of crmdig:L20i_was_created_by property
         * 
         * @param zip_file_id
         * @param event_id
         * @return boolean
         */
        public boolean checkIfZipfileGeneratedByEvent(String zip_file_id, String event_id) {
            // Unlike checkHasType, both values are encoded and wrapped in angle brackets here, so
            // callers pass plain IRIs.
            zip_file_id = normalizeArg(zip_file_id);
            event_id = normalizeArg(event_id);
            boolean result = false;
            String sparql_ask="ask {<"+encodeIri(zip_file_id.trim())+"> crmdig:L20i_was_created_by <"+encodeIri(event_id.trim())+">}";
            try {
                    result = ri.queryAsk(sparql_ask);		
            } 
            catch (RIException ex) {
                    System.out.println("Error in method:checkIfZipfileGeneratedByEvent("+zip_file_id+" crmdig:L20i_was_created_by ? "+event_id+")");
                    result = false;
            }
            return result;
	}
        
        /*
         Checks if the entity has the ghost data type (passed as <uri>)
        */
        public boolean checkIFGhost(String id){
            // Adds the brackets that checkHasType expects, so ghost_type reaches the query as a
            // full IRI term.
            return checkHasType(id,"<"+ghost_type+">");        
        }
        
         /**
         * Checks if an entity is of a certain type
         *
         * @param desiredType
         * @param userType
         * @return boolean
         */
        private boolean checkRDFType(String userType, String desiredType) {
            String sparql_ask = "";
            userType = normalizeArg(userType);
            desiredType = normalizeArg(desiredType);
            boolean result = false;
            // Both values must be non-empty after normalizing; otherwise the method returns false
            // without asking the index.
            if (!userType.equals("") && !desiredType.equals("")) {

                // As in checkHasType, desiredType goes into the query as given and must already be
                // a valid SPARQL term.
                sparql_ask = "ask {<" + encodeIri(userType.trim()) + "> rdf:type "
                        + desiredType.trim() + "}";
                try {
                    result = ri.queryAsk(sparql_ask);
                } catch (RIException ex) {
                    System.out.println("Error in method:checkRDFType("+userType+" is? "+desiredType+")");
                    result = false;
                }
            } else {
                result = false;
            }
            return result;
        }
        
         /**
         * Checks the type of the crm:E53_Place
         * @param uuid.
         * @return String that indicates the type of the param : "place", "building" or "coordinates".
         */
         public String checkLocationType(String uuid){
             String loctype = "";
             // A null or empty uuid returns an empty string, which means that no location type was
             // found.
             if(uuid == null || uuid.equals("")){
                 return loctype;
             }
               // The filter fixes ?uuid to the given value; the place matches only if it also has
               // a preferred label, while the parent place and the coordinates are optional.
               String filter = createExactMatchFilter("uuid",uuid);
               String SPARQLst = "SELECT DISTINCT ?uuid ?place_label ?another_place_building ?coords_label " +
                                 " WHERE{ ?uuid rdf:type crm:E53_Place." +
                                       filter +
                                       "?uuid crmdig:L4_has_preferred_label ?place_label. " +
                                       "OPTIONAL {?uuid crm:P89_falls_within ?another_place_building.}"+
                                       "OPTIONAL {?uuid crm:P87_is_identified_by ?coords." +
                                                 " ?coords crmdig:L4_has_preferred_label ?coords_label }" +
                                   "}";
                    
               SimpleIngestionResult result = queryResults(SPARQLst,"checkLocationType");
               // Only row 1 is read; an OPTIONAL variable with no match is expected to come back
               // as an empty string.
               String another_place = result.getValue(1, "another_place_building");
               String coords = result.getValue(1, "coords_label");
               
               // Coordinates take priority: a parent place with no coordinates gives "building",
               // any coordinates label gives "coordinates", and neither gives "place"; for example
               // a row with a parent place set and an empty coords_label yields "building".
               if(!another_place.equals("") && coords.equals("") ){
                   loctype = "building";
               }
               else if(!coords.equals("")){
                 loctype = "coordinates";  
               }
               else{
                 loctype = "place";  
               }
             return loctype;
         }
        
        /**
         * Checks if a SKOS term belongs to a certain scheme
         *
         * @param userType
         * @param inScheme
         * @return boolean true if userType is in the scheme inScheme
         */
        private boolean checkVocabularyType(String userType, String inScheme) {
            boolean result=false;
            if (userType.startsWith("http://")) {
                String sparql_ask = "ask {<" +encodeIri(userType.trim()) + "> skos:inScheme"
                        +"<"+ encodeIri(inScheme.trim()) +">" + "}";
                try {
                    result = ri.queryAsk(sparql_ask);
                } catch (RIException ex) {
                    // On error result stays false, so a failed query reads as "not in scheme".
                    System.out.println("Error in method:checkVocabularyType");
                }

                return result;
            } else {
                return false;
            }
        }
        
        /**
	 * Returns the URI of the mimetype for a file extension
	 * @param extension
         * @return URI or null if not found.
         */
        public URI getMimetypeByExt(String extension){
            try{
                // An RIException becomes null as well, so ingest_file treats a failed lookup the
                // same way as an unknown extension.
                return ri.getMimetypeByExtension(extension);
            }
            catch(RIException ex){
                return null;
            }
        }
        
         /**
	 * Returns the label of the mimetype
	 * @param mimetype_uri
         * @return String or empty if failed.
         */
        public String getMimetypeDescription(URI mimetype_uri){
               // The label is found only for a crm:E55_Type that has a skos:prefLabel and sits in
               // the MimeTypes scheme.
               String filter = createExactMatchFilter("uuid", mimetype_uri.toString());
               String vocabulary ="<"+repository_prefix+"MimeTypes"+">.";
               String SPARQLst = "SELECT DISTINCT  ?uuid ?label WHERE{ ?uuid rdf:type crm:E55_Type."+
                                       filter +
                                       "?uuid skos:prefLabel ?label." +
                                       "?uuid skos:inScheme"+vocabulary+
                                     "}";
            SimpleIngestionResult result = queryResults(SPARQLst, "getMimetypeDescription");
            String skoslabel="";
            // A null result or zero rows leaves the label empty; otherwise the label comes from
            // row 1.
            if(result!=null && result.getResultsCard()>0){
               skoslabel  = result.getValue(1,"label");
            }
            return skoslabel;
        }
        
	/**
	 * Checks if the folder exists and creates it if it does not
	 * @param dirpath
         * @return boolean false if the folder could not be created
         */
        public boolean checkDir(String dirpath) {
            // Any existing path, file or folder, counts as success.
            boolean existsRDFfolder = new File(dirpath).exists();
            if(!existsRDFfolder){
                // mkdir creates only the last path segment, so the parent folder must already
                // exist or the method returns false.
                boolean createdfolder = new File(dirpath).mkdir();
                if(!createdfolder){
                    return false;
                }
            }
            return true;
        }
        
        /**
	 * Writes strContent in a file
	 * @param strFilePath, strContent, TrigFile
         * @return boolean
         */
        private boolean createRDFile(String strFilePath, String strContent, boolean TrigFile) {
            String fileStart = "";
            String fileEnd = "";
            // The RDFS folder is ensured here even though strFilePath is chosen by the caller.
            if(!checkDir(RDFS_dir)){
                System.out.println("Error While Creating RDF FOLDER To Disk");
                return false;
            }
            // RDF/XML output gets an XML declaration and an rdf:RDF root that declares the rdf,
            // rdfs, crm, crmdig and skos prefixes, so the content must be rdf elements that use
            // those prefixes; TriG output declares only rdf, rdfs and xsd and has no closing part.
            if(!TrigFile){
                fileStart="<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"+
                                    "<rdf:RDF xml:lang=\"en\" \r\n"+
                                    "xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"\r\n"+
                                    "xmlns:rdfs=\"http://www.w3.org/2000/01/rdf-schema#\"\r\n"+
                                    "xmlns:crm= \"http://www.cidoc-crm.org/cidoc-crm/\"\r\n"+
                                    "xmlns:crmdig=\"http://www.ics.forth.gr/isl/CRMdig/\"\r\n"+
                                    "xmlns:skos=\"http://www.w3.org/2004/02/skos/core#\">\r\n";
                fileEnd="</rdf:RDF>";
            }
            else{   
                fileStart = "@prefix rdf: <http://www.w3.org/1999/02/22-rdf-syntax-ns#>. \r\n"+
                                    "@prefix rdfs: <http://www.w3.org/2000/01/rdf-schema#>. \r\n"+
                                    "@prefix xsd: <http://www.w3.org/2001/XMLSchema#>. \r\n";
                fileEnd = "";
            }
            strContent = fileStart + strContent + fileEnd;
            File newfile = new File(strFilePath);
            // Existing files are never overwritten: the method returns false and leaves the file
            // as it is.
            if(newfile.exists()){
                return false;
            }
            try{
                    newfile.createNewFile();
            }
            catch(IOException e){
                System.out.println("Error While Creating RDF File To Disk");
                return false;
            }
          
             try{
                FileOutputStream out_stream = new FileOutputStream(strFilePath);
                Writer out = new OutputStreamWriter(out_stream, "UTF8");
                // Removes every carriage return, so the CRLF line ends of the headers become LF
                // only; for example "UTF-8\"?>\r\n" is written as "UTF-8\"?>\n".
                strContent = strContent.replaceAll("\r", "");
                out.write(strContent);
                out.flush();
                // Forces the bytes onto the device before the method reports success.
                out_stream.getFD().sync();
                out.close(); //write the bytes and close the file
                out = null;
                return true;
            } 
            catch(FileNotFoundException e1){
                System.out.println("File Not Found To Disk");
                return false;
            }
            catch(UnsupportedEncodingException e2){
                System.out.println("Cannot write to UTF8");
                return false;
            }
            catch(IOException e3){
                System.out.println("Error while copying content to rdf File");
                return false;
            }
            catch(Exception e4){
                System.out.println("Cannot convert to UTF8");
                return false;
            }
        }
        
        /**
         * Flags every object already located in the index; new objects keep their current flag.
         * The array and its elements must not be null.
         */
        private void setToBeDeletedDigObjects(DigitalObjectDetails[] dig_objs) {
               for(int i=0;i<dig_objs.length;i++){
                   if(dig_objs[i].RI_located){
                       dig_objs[i].to_be_deleted = true;
                   }
               }
        } 
        
        /**
         * For each flagged object located in the index, a zip data file wipes the zip context of
         * the event inside a transaction, and any other file wipes its acquisition context.
         */
        private void wipeOutAcqDigObjects(String parent_event_id, DigitalObjectDetails[] dig_objects) throws RIException, IOException {
        String fileextension = "";
        for(int i=0; i<dig_objects.length; i++){
            if (dig_objects[i].isRILocated() && dig_objects[i].to_be_deleted) {
                 // The extension is the text after the last dot, or the whole name if there is no
                 // dot; the comparison is case-sensitive, so "scan.ZIP" takes the per-object
                 // branch.
                 fileextension = dig_objects[i].datafile.substring(dig_objects[i].datafile.lastIndexOf(".")+1);
                 if(fileextension.equals("zip")){
                     wipeOutZipFile(parent_event_id, true);
                 }
                 else{
                        wipeOut(this.getAcqDigitalObjectContext(parent_event_id, dig_objects[i].getID()));
                 }
                        System.out.println("......................... WIPE OUT the (Acq) Dig Object:" +
                                        dig_objects[i].datafile + " ########## ");
                    }
            }
        }
        
        private void wipeOutPrDigObjects(String parent_event_id, DigitalObjectDetails[] dig_objects) throws RIException, IOException {
               // A null array does nothing here.
               if(dig_objects != null){
                for(int i=0; i<dig_objects.length; i++){
                    if(dig_objects[i].isRILocated() && dig_objects[i].to_be_deleted ){

                            wipeOut(getProcessDigitalObjectContext(parent_event_id, dig_objects[i].getID()));
                            System.out.println("......................... WIPE OUT the (Process) Dig Object:" +
                                            dig_objects[i].datafile + " ########## ");
                    }
                }
               }
        }
        
        /**
         * Wipes out the context of the zip file of the given event.
         *
         * @param parent_event_id, within_transaction
         * @throws RIException
         * @throws IOException
         */
        
        private void wipeOutZipFile(String parent_event_id, boolean within_transaction) throws RIException, IOException {
                // Nothing happens when the zip query fails or returns no rows; otherwise only the
                // first row's zipfile_id is used.
                SimpleIngestionResult ret = getZipFileInformation(parent_event_id);
                if (ret.Succeded() && ret.getResultsCard() > 0) {
                    String zipfile_id = ret.getValue(1,"zipfile_id");
                    // within_transaction goes to both the start and the commit, so the two calls
                    // agree on whether this wipe runs in its own transaction.
                    transaction_id = startTransaction(within_transaction);
                    System.out.println("......................WIPING OUT zip...." + zipfile_id);
                    String context_uuid = getZipFileContext(parent_event_id, zipfile_id);
                    wipeOut(context_uuid);
                    commitAndCloseTransaction(transaction_id, within_transaction);
                }
        }
        
         /**
         * Wipes out the context of an individual data file object
         *
         * @param fileID,type,parent_event_id,
         * @throws RIException
         * @throws IOException
         */
        private void wipeOutFile(String fileID,String type, String parent_event_id) throws RIException, IOException {
            System.out.println("......................WIPING OUT file....("+type+" ):" + fileID);
            // The context is found by the file id, its type and the parent event; an empty result
            // is handled by wipeOut, which only prints a message.
            String context_uuid = getDataFileContext(fileID,type,parent_event_id);
            wipeOut(context_uuid);
        }
        
        public void wipeOut(String context_uuid) throws RIException, IOException {
            // Wipes by sending empty content for the context with the TriG flag off; a null or
            // empty id only prints a message and throws nothing.
            if(context_uuid!=null && !context_uuid.equals("")){
                processUpdateIngestion(context_uuid,"", false);
                System.out.println("Succesfuly wiped out rdf ... for "+context_uuid);
            }
            else{
                System.out.println("Context not found! Cannot wipe out!");
            }
        }
        
        public void wipeOutTrig(String context_uuid) throws RIException, IOException {
                if(context_uuid!=null && !context_uuid.equals("")){
                    // Same as wipeOut, but with the TriG flag on for contexts that were ingested
                    // as TriG.
                    processUpdateIngestion(context_uuid,"", true);
                    System.out.println("Succesfuly wiped out trig ... for "+context_uuid);
                }
                else{
                    System.out.println("Context not found! Cannot wipe out trig file!");
                }
        }
        
        /**
         * Returns all Other parts of the Multipart object when a useruuid of
         * a startup object is given. 
         *
         * @param uuid (of the startup object)
         */
         public SimpleIngestionResult getPartsOfMPOByStartup(String uuid){
              
              SimpleIngestionResult result = null;
              // A null or empty uuid returns a result built with no result set instead of
              // querying.
              if(uuid == null || uuid.equals("")){
                    result = new SimpleIngestionResult(null, true, "Empty ResultSet");
                    return result;
              }
              
              String filter = createExactMatchFilter("startup_obj",uuid);
              // Only the composition triple must sit in a named graph, and ?context_uuid reports
              // that graph; the labels may come from any graph, and there is one row per labelled
              // part.
              String SPARQLst =  "SELECT DISTINCT ?startup_obj ?startup_obj_label ?part_of ?part_of_label ?context_uuid " +
                                  "WHERE " +
                                      " { GRAPH ?context_uuid " +
                                          "{ ?startup_obj crm:P106_is_composed_of ?part_of. }" +
                                         "?startup_obj crmdig:L4_has_preferred_label ?startup_obj_label. " +
                                          "?part_of crmdig:L4_has_preferred_label ?part_of_label. " +
                                          filter +
                                      "}";
              result = queryResults(SPARQLst, "getPartsOfMPOByStartup");
              return result;
          }
        
        public SimpleIngestionResult getPartsOfMPOByAny(String uuid){
              
              SimpleIngestionResult result = null;
              if(uuid == null || uuid.equals("")){
                    result = new SimpleIngestionResult(null, true, "Empty ResultSet");
                    return result;
              }
              
              
              // The first branch finds the startup object of which uuid is a part and lists all
              // its parts. The second treats uuid as the startup object; there ?startup_obj is any
              // subject composed of the same parts, which includes uuid itself.
              String SPARQLst = "SELECT DISTINCT ?startup_obj ?startup_obj_label ?part_of ?part_of_label ?context_uuid " +
                                " WHERE " +
                                  " {{" +
                                      " GRAPH ?context_uuid { ?startup_obj crm:P106_is_composed_of <"+encodeIri(uuid)+">. }" +
                                      "?startup_obj crm:P106_is_composed_of ?part_of. "+
                                      "?startup_obj crmdig:L4_has_preferred_label ?startup_obj_label. " +
                                      "?part_of crmdig:L4_has_preferred_label ?part_of_label. " +
                                      "}"+
                                      "UNION { " +
                                            "GRAPH" +
                                                "?context_uuid { <"+encodeIri(uuid)+"> crm:P106_is_composed_of ?part_of. }" +
                                                "?startup_obj crm:P106_is_composed_of ?part_of." +
                                                "?startup_obj crmdig:L4_has_preferred_label ?startup_obj_label. " +
                                                "?part_of crmdig:L4_has_preferred_label ?part_of_label." +
                                              "}"+        
                              "}";
              result = queryResults(SPARQLst, "getPartsOfMPOByAny");
              return result;
          }
        
        public boolean checkIfPartOfMPO(String uuid){
            // Also true when uuid is itself the startup object, because getPartsOfMPOByAny covers
            // both roles.
            String startup_obj = getStartupObjectOfMPO(uuid);
            if(startup_obj.equals("")){
                return false;
            }
            else{
                return true;
            }
        }
        
        public String getStartupObjectOfMPO(String uuid){
            if(uuid == null || uuid.equals("")){
                return "";
            }
            else{
                SimpleIngestionResult result = this.getPartsOfMPOByAny(uuid);
                // A failed query or zero rows gives an empty string; otherwise the startup object
                // comes from row 1.
                if(result.Failed() || result.getResultsCard() == 0){
                    return "";
                }
                else {
                   return result.getValue(1, "startup_obj");
                }
            }
        }
        
        public ArrayList getAllPartsOfMPO(String uuid){
            ArrayList MPO_parts = new ArrayList();
            if(uuid == null || uuid.equals("")){
                return MPO_parts;
            }
            else{
                // Resolving the startup object first lets any member of the object return the full
                // part list; an empty startup makes getPartsOfMPOByStartup return without
                // querying.
                String startup = this.getStartupObjectOfMPO(uuid);
                SimpleIngestionResult result = this.getPartsOfMPOByStartup(startup);
                if(result.Succeded()){
                    int card = result.getResultsCard();
                    // Rows are 1-based, so the loop runs from 1 to card inclusive and adds each
                    // part_of value in row order.
                    for(int i=1; i<=card; i++){
                        MPO_parts.add(result.getValue(i, "part_of"));
                    }
                }
                return MPO_parts;
            }
        }
        
        /**
         * get the number of active digital objects in a zip file
         * in order to delete zip file if result==0;
         *
         * @param dig_obj_arr
         * @return int
         */
        public int getActiveDigitalObjectsCardinality(DigitalObjectDetails[] dig_obj_arr){
            int cnt = 0;
            // Arrays of fewer than two entries, or a null array, give 0 even when the only object
            // is active: [active] gives 0, while [active, deleted] gives 1.
            if(dig_obj_arr != null && dig_obj_arr.length > 1){
                for(int i=0; i<dig_obj_arr.length; i++){
                    if(!dig_obj_arr[i].to_be_deleted){
                        cnt++;
                    }
                }
            }
            return cnt;
        }
        
        public boolean checkIFNewSelectedDigitalObjects(DigitalObjectDetails[] dig_obj_arr){
            // True as soon as one object is neither flagged for deletion nor located in the index,
            // that is, a newly selected object.
            for(int i=0; i<dig_obj_arr.length; i++){
                if(!dig_obj_arr[i].to_be_deleted){
                    if(!dig_obj_arr[i].RI_located){
                        return true;
                    }
                }
            }
            return false;
        }
        
        private void deleteFile(String mdataFilename){
             // Does nothing unless deleteRDFfiles is set; a failed delete is only printed.
             if(deleteRDFfiles){
                    File tempfile = new File(mdataFilename);
                    boolean successdel = false;
                    successdel = tempfile.delete();
                    if (!successdel) {
                    	System.out.println("Deletion of file:" + mdataFilename + " failed.");
                    }
                }

        }
        
        /**
         * Zips the given files into a temp_dir file with a random UUID name and returns its full
         * path, or "" if the folder cannot be made or any I/O fails.
         */
        private String compressFiles(String[] filenames){
            if(!checkDir(temp_dir)){
                System.out.println("compressFiles Error: Error While Creating temp FOLDER To Disk");
                return "";
            }
            byte[] buf = new byte[1024];
            try {
                String outFilename = UUID.randomUUID().toString() +".zip";
                 String zipfullname = temp_dir+ outFilename;
                // Create the ZIP file
                ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipfullname));
                // Compress the files
                for (int i=0; i<filenames.length; i++) {
                        // Each entry is named by the path string exactly as given, so folder parts
                        // of that path end up inside the zip.
                        FileInputStream in = new FileInputStream(filenames[i]);
                        // Add ZIP entry to output stream.
                        out.putNextEntry(new ZipEntry(filenames[i]));
                        // Transfer bytes from the file to the ZIP file
                        int len;
                        // read returns -1 at end of file, which ends the loop; each chunk is at
                        // most the 1024-byte buffer.
                        while ((len = in.read(buf)) > 0) {
                        	out.write(buf, 0, len);
                        }
                        // Complete the entry
                        out.closeEntry();
                         in.close();
                }
                // Complete the ZIP file
                out.close();
                       return zipfullname;
            } 
            catch (IOException e) {
                return "";
            }
        }
       
        /**
	 * Calls the appropriate api of the repository for ingesting
         * the metadatafile. Will either call ingestMetadata or ingestData.
	 * @param mdatafileURI metadatafile for which a Filestruct will be
	 *      created.
         * @param metadataFilename
         * @param datafileURI
         * @param dataFilename
         */
        private void ingest_file(URI mdatafileURI, String metadataFilename,
	 URI datafileURI,String dataFilename)
	 throws MalformedURLException, RIException, URISyntaxException {
		
		logFunctionStart("ingest_File");
		
		// Stays null unless the metadata arguments are present and a transaction is started.
		URI transactionId = null;
		
		Filestruct dfstruct = new Filestruct();  // for datafiles stuctures
		Filestruct mdfstruct = new Filestruct(); // for metatadata files structures 
		
		// When either metadata argument is null nothing is ingested, yet completion is still
		// logged.
		if (mdatafileURI != null && metadataFilename != null) {  
                    try {
                        // Wrap all RI calls in a transaction so that they become an atomic operation.
                            transactionId = ri.startUserTransaction(new String[0]);

                            // create the metadata struct (currently for all cases)
                            String datafile_extension="";
                            String metadatafile_extension="";

                            URI data_mimetypeURI = null;
                            URI metadata_mimetypeURI = null;			
                            // metadataFilename must parse as a URL here, or a
                            // MalformedURLException reaches the caller before anything is
                            // ingested.
                            URL mdatafilesourceURL = new URL(metadataFilename);	

                            // For "object.rdf" the extension is "rdf", which is then looked up as
                            // a mimetype.
                            metadatafile_extension = metadataFilename.substring(metadataFilename.lastIndexOf(".")+1);
                            metadata_mimetypeURI = getMimetypeByExt(metadatafile_extension);
                            
                            // Null means an unknown extension or a failed lookup; both fall back
                            // to uknown_mimetype.
                            if(metadata_mimetypeURI == null){
                                metadata_mimetypeURI = new URI(uknown_mimetype);
                            }

                            // Both data arguments present means a paired ingestData call with a
                            // data struct and a metadata struct; otherwise only the metadata
                            // struct is ingested.
                            if( datafileURI != null && dataFilename != null){
                                //one structure for metadata and one for data
                                URL datafilesourceURL = new URL(dataFilename);
                                datafile_extension = dataFilename.substring(dataFilename.lastIndexOf(".")+1);
                                data_mimetypeURI = getMimetypeByExt(datafile_extension);

                                if(data_mimetypeURI == null){
                                        data_mimetypeURI = new URI(uknown_mimetype);
                                }

                                dfstruct = ri.createBasicFilestruct(datafileURI, datafilesourceURL, data_mimetypeURI);
                                mdfstruct = ri.createBasicFilestruct(mdatafileURI, mdatafilesourceURL, metadata_mimetypeURI);		
                                // sync_upload is wrapped in a one-element array, the form these
                                // ingestion calls take.
                                ri.ingestData( dfstruct, mdfstruct,new boolean[]{sync_upload});	
                                System.out.println("\nINGESTION CASE of data file '"+dataFilename+"' and metadataFile '"+metadataFilename+"'"); 	

                            }
                            else{ //datafile empty
                                mdfstruct = ri.createBasicFilestruct(mdatafileURI, mdatafilesourceURL, metadata_mimetypeURI);		
                                ri.ingestMetadata(mdfstruct,new boolean[]{sync_upload});
                                System.out.println("\nINGESTION CASE of metadataFile '"+metadataFilename+"'");	
                            }
                            // Reached only if every call before it succeeded; an RIException is
                            // rethrown unchanged, so the commit is skipped.
                            ri.commitUserTransaction(transactionId);

                    } 
                    catch (RIException e) {
                            // Other checked exceptions from URL and URI parsing leave through the
                            // method's throws clause in the same way.
                            throw e; // Pass exception to caller
                    } 
               }	
		logFunctionResult("ingest_File");
		
	}
       
        /**
	 * Helper function for starting a method execution.
	 * @param funcName Function name called.
	 */
        private static void logFunctionStart(String funcName) {
            // Printed before the work starts; logFunctionResult prints after it ends without an
            // exception.
            System.out.println("\n-------Function " + funcName + " starts. Please wait...\n");
        }
        
        /**
	 * Helper function for ending a method execution.
	 * @param funcName Function name called.
	 */
        private static void logFunctionResult(String funcName) {
		System.out.println("\n..........................");
		System.out.println("Function " + funcName + " is completed *successfully*!\n");
		System.out.println("..........................");
	}
        
        /**
 	 * Responsible for updating a thumbnail.
 	 * 
 	 * @param dataobject_uuid
 	 *            to be updated
 	 * @param thumbfile
 	 * @throws IOException 
 	 */
 	private void processUpdateThumbnail(String dataobject_uuid, String thumbfile) 
		throws RIException, IOException {
 		
 		try{
 			// A null uuid, or a null or empty thumbnail path, does nothing.
 			if(dataobject_uuid!=null && thumbfile != null && !thumbfile.equals("")){
 				URI dataobject_uri = new URI(dataobject_uuid);
 				ri.setThumbnail(dataobject_uri, thumbfile);
 				System.out.println("UPDATING thumbanail"+dataobject_uri+" file:"+thumbfile);
 				// Runs only after setThumbnail returned, so only thumbnails that were actually set
 				// are recorded.
 				log_thumbnail_update(dataobject_uri, thumbfile);
 			}
 		}
 		catch(URISyntaxException ex){
 			// An invalid uuid is only printed, not rethrown, so callers see no error.
 			System.out.println(" Cannot set thumbnail to digital object:"+ex.getMessage());
 		}
 	}
        
        /**
         * Ingests the metadata of one object. Contains the RDF data. 
         * @param strContent holds the rdf.
         * @throws RIException
         * @throws IOException
         */
        private void processIngestionONI(String strContent) throws RIException, IOException{
            // Same call as processIngestion(strContent): RDF content with no extra arguments and
            // the TriG flag off.
            processIngestion(strContent,null,null,false);
        }
        
        /**
         * Ingests the metadata of one object. Contains the RDF data.
         *
         * @param strContent holds the rdf.
         * @throws RIException
         * @throws IOException
         */
        private void processIngestion(String strContent) throws RIException, IOException {
            processIngestion(strContent,null,null,false);
        }
        
        /**
         * Ingests the metadata of one object. Contains the RDF or TRIG data.
         *
         * @param strContent holds the rdf or trig.
         * @param metadtrigfile "true" or "false"
         * @throws RIException
         * @throws IOException
         */
        private void processIngestion(String strContent, boolean metadtrigfile) throws RIException, IOException {
            // Passes the TriG flag on, with no extra arguments, so callers choose between RDF and
            // TriG handling.
            processIngestion(strContent,null,null,metadtrigfile);
        }
        
        /**
         * Percent-encodes the characters that may not appear inside a SPARQL IRI reference.
         *
         * @param iri
         * @return String usable between '<' and '>'
         */
        private static String encodeIri(String iri) {
            // Encodes control characters, space and the characters that may not appear between the
            // angle brackets of an IRI; other characters, including '%' and non-ASCII letters, are
            // copied as they are, so text that is already percent-encoded passes through
            // unchanged.
            StringBuilder sb = new StringBuilder();
            for (char c : iri.toCharArray()) {
                if (c <= 0x20 || "<>\"{}|^`\\".indexOf(c) >= 0) {
                    // Each such character becomes '%' plus two uppercase hex digits; for example
                    // "a b" becomes "a%20b" and "<" becomes "%3C".
                    sb.append('%').append(String.format("%02X", (int) c));
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        }
        
         
}
