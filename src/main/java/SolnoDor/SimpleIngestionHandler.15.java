/*
 * Wraps an RI client so that RDF text can be written to temporary local files, ingested or updated
 * in the repository, queried with SPARQL SELECT, and grouped into user transactions. Ingestion
 * writes a file under RDFS_dir named after a fresh random UUID and hands it to the repository
 * under a "uuid:" URI. It then appends an XML-like record to log_file and deletes the local copy.
 * Updates first download the stored version into a temp folder and compare its text, so unchanged
 * content is skipped. The ri field must be set before any of this runs; only checkConnection
 * tolerates it being null.
 */
package SolnoDor;

import forth.ri.client.RI;
import forth.ri.datatypes.Filestruct;
import forth.ri.datatypes.URL;
import forth.ri.messages.RIException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLConnection;
import java.util.Date;
import java.util.UUID;

/**
 * <p>
 * This class is responsible for connection and interaction with the Metadata Repository</p>
 * <p>All communication with the Metadata Repository (MR) and Object Repository (OR) are handled via the Repository Infrastructure (RI) API.</p>
 * <p>Here one can perform queries, create metadata files, ingest and update them, and create, commit and roll back transactions.</p>
 */
public class SimpleIngestionHandler
{	
	
  	/** 
 	* <p>Flag for logging queries.</p> 
 	*/
 	private boolean logQueries;
        /** 
 	* <p>Reference to the RI object that actually performs all the direct communication with the RI.</p> 
 	*/
 	private forth.ri.client.RI ri;
 	private String user_name;
        /** 
 	* <p>Stores the system's directory separator.</p> 
 	*/
 	static String fs = "\\";/*Win style: "\\" , Unix style: "//" */

        /** 
 	* <p>Holds the name of the system's property file which contains configuration properties.</p> 
 	* @see rootpath
 	*/
 	public static String propertiesfile = SimpleIngestionHandler.rootpath + fs + "tool.properties";
        
 	/** 
 	* <p>Stores the path of the repository tool's RDFS folder.</p> 
 	*/
  	private static String RDFS_dir = SimpleIngestionHandler.rootpath + fs + "RDFS";
 	/** 
 	* <p>Stores the path of the temp folder.</p> 
 	*/
 	private static String temp_dir = SimpleIngestionHandler.rootpath + fs + "temp" + fs;
  	/** 
 	* <p>Stores the path of the file where every ingested metadata files' URIs are logged.</p> 
 	*/
 	private static String log_file = RDFS_dir + fs + "out_uuids.txt";
  	/** 
 	* <p>Stores the path of the file where every query is logged.</p> 
 	*/
 	private static String query_log_file = RDFS_dir + fs + "queries.txt";
 	/** 
 	* <p>Stores the message of the last failed connection check.</p> 
 	*/
 	private String connectionfailure = "";
    /** 
 	* <p>Resource type that marks data created by this tool; excluded from type queries.</p> 
 	*/
        public static String tool_sign = "http://www.repository-maker.example/resource#created_by_RepositTool";
        /**
 	* <p> Reference to the object responsible handling the TransactionHandler.</p> 
 	*/
 	public TransactionHandler trh = null;   
      
 	/**
 	* <p> Flag that true means that downloads should occur in a synchronous way meaning that the control thread of the tool
 	* waits until each download is finished.</p> 
 	*/
 	private boolean sync_download = true;//change this value as a means to configure if application will download synchronously. 

        /**
         * Builds a fresh identifier, writes strContent to a local metadata file named after it,
         * and ingests that file either alone or paired with a data file. With trigfile true and a
         * random UUID such as "ab-12", the file is RDFS_dir\ab-12.trig and its repository URI is
         * uuid:ab-12. When createRDFile returns false, nothing is ingested, logged or deleted.
         * RIException and IOException from ingest_file propagate and leave the local file in
         * place.
         */
        private void processIngestion(String strContent, String datafilename, String datafileId, boolean trigfile) throws RIException, IOException{
                // create fake uri
                String generateID  = UUID.randomUUID().toString();
                String datafile_ext="";
                /*depending on serialization format xml/turtle, construct the filename*/
                String metadataFilename =  "";
                if(trigfile == true){
                metadataFilename =  RDFS_dir + fs + generateID + ".trig";
                }
                else{
                metadataFilename =  RDFS_dir + fs + generateID + ".rdf";
                }
                // The name was just built from trigfile, so the extension is "trig" exactly when
                // trigfile is already true, and the reassignment below never changes the flag.
                String metadatafile_ext = metadataFilename.substring(metadataFilename.lastIndexOf(".") + 1); 
                URI mdatafileURI = null;
                URI datafileURI = null;
                try {
                // UUID.randomUUID().toString() never returns null, so mdatafileURI is always set
                // here.
                if(generateID != null)
		mdatafileURI= new URI("uuid:" + generateID); //metadatafileID
		// A malformed datafileId throws here, before any file is written, and the method ends in
		// the catch block with only a printed message.
		if(datafileId != null)
		datafileURI = new URI(datafileId);
                if(metadatafile_ext.equals("trig"))
                trigfile = true;
                if(createRDFile(metadataFilename,strContent,trigfile)){

                // Pairing depends on datafilename alone; when it is present, the data file is
                // ingested together with its metadata and both URIs go into one log record.
                if(datafilename != null){
                ingest_file(mdatafileURI,metadataFilename,datafileURI,datafilename);
                log_datafile_ingestion(mdatafileURI, metadataFilename, datafileURI, datafilename);}
                else{
                ingest_file(mdatafileURI,metadataFilename,null,null);
                log_metadatafile_ingestion(mdatafileURI, metadataFilename);}

                // The local copy is removed only after both the ingest and the log call have
                // returned; the log keeps only its path.
                deleteFile(metadataFilename);
                }
                } catch (URISyntaxException ex) {
                System.out.println(" URISyntaxException:"+ex.getMessage());
                }
                }
        
	/**
	 * Replaces the metadata stored under context_uuid with strContent, but only when the text
	 * differs. The new content gets its own random uuid URI and a Filestruct whose source URL is
	 * the local file path and whose MIME type comes from the file extension. A malformed
	 * context_uuid is reported by the catch block, and nothing is changed.
	 */
	private void processUpdateIngestion(String context_uuid, String strContent, boolean trigfile) throws RIException, IOException {
		
            try {
                        String generateID  = UUID.randomUUID().toString();
                        Filestruct mdfstruct = new Filestruct(); 
			String metadataFilename="";
			if (trigfile == true) metadataFilename = RDFS_dir + fs + generateID + ".trig";
			else metadataFilename = RDFS_dir + fs + generateID + ".rdf";
							
			/*Compare old with new*/		
			URI mdatafileURI_OLD = new URI(context_uuid);				
			Filestruct mdfstructOLD  = ri.retrieveFilestructById(mdatafileURI_OLD);				        
			URI mdatafileURI = new URI("uuid:" + generateID);

			URL mdatafilesourceURL = new URL(metadataFilename);

			String metadatafile_extension = metadataFilename.substring(metadataFilename.lastIndexOf(".") + 1);
	                URI mimetypeURI = getMimetypeByExt(metadatafile_extension);
										
			// The old file id must still be known to the repository; otherwise an RIException is
			// thrown before anything is written locally.
			if(!ri.URIsInUse(mdfstructOLD.getfileId()))
			{
                        System.out.println("Garbage in the MR!!!! context : "+ context_uuid + ". Does not exist in the OR");
                        throw new RIException("Garbage in the MR!!!! context : "+ context_uuid + ". Does not exist in the OR");
                        }

			// If the local file cannot be written, the method returns quietly, with no update and
			// no log entry.
			if(!createRDFile(metadataFilename,strContent,trigfile))
				return;
			mdfstruct = ri.createBasicFilestruct(mdatafileURI, mdatafilesourceURL, mimetypeURI);
			// have_same_content downloads the stored version and compares the text; equal content
			// skips updateMetadata entirely.
			if(!have_same_content(context_uuid,metadataFilename))
				{
				ri.updateMetadata(mdfstructOLD, mdfstruct, new boolean[0]);
				
				System.out.println("UPDATE CASE of context '" + context_uuid + "' and metadataFile '" + metadataFilename);	
				// The record pairs the replaced URI with the new one. The local file is deleted
				// afterwards in both branches.
				log_metadatafile_update(mdatafileURI_OLD, mdatafileURI, metadataFilename);	
				deleteFile(metadataFilename);
				}
			else
				{
				System.out.println("SAME CONTENT. SKIPING UPDATE of context '" + context_uuid + "' and metadataFile '" + metadataFilename + "'");
				deleteFile(metadataFilename);
				}
                } catch (URISyntaxException ex) {
                System.out.println(" URISyntaxException:"+ex.getMessage());
                }	
	}
	
	/**
	 * Runs a SPARQL SELECT through ri.querySelect, with 0 as its second argument, and wraps the
	 * raw answer string in a SimpleIngestionResult marked true with "OK". On RIException, the
	 * result carries null data, false, and a reason naming funcName. Every call is appended to
	 * query_log_file when logQueries is set.
	 */
	public SimpleIngestionResult queryResults(String query, String funcName)
	{
		String answerstring = null;
		SimpleIngestionResult result = null;
		Date start = null; 
		Date stop = null;

		try{
			// Timestamps are taken only when logging, so untimed calls never touch Date.
			if(logQueries)
				start = new Date();		
			answerstring = ri.querySelect(query,0);
			
			if(logQueries)
				stop= new Date();
			result = new SimpleIngestionResult(answerstring, true, "OK");
		} catch (RIException ex) {
			result = new SimpleIngestionResult(null, false, "Error While Calling "+funcName+"():" + answerstring);
			
		}
		// After a failure, stop is still null, so get_elapsed_time returns "" and the logged time
		// line is empty.
		if(logQueries)
			log_query(query, result, get_elapsed_time(start, stop), funcName);
		
		return result;
	}

        /**
	* <p> Utility method that accepts the start and end time of a query, calculates the difference
        * and returns an easy-to-read string with the elapsed minutes, seconds and milliseconds.</p> 
	* @param start : Query start time.
	* @param stop : Query end time.
	* @return String: A string with the query's elapsed time, or an empty string if either time is missing.
	*/
	private String get_elapsed_time(Date start, Date stop) {
		
		if(start != null && stop != null){
			long l1 = start.getTime();
			long l2 = stop.getTime();

			long diff = l2 - l1;

		
		long secondInMillis = 1000;
		long minuteInMillis = secondInMillis * 60;
		long hourInMillis = minuteInMillis * 60;
		long dayInMillis = hourInMillis * 24;
		long yearInMillis = dayInMillis * 365;
	 
		// Years, days and hours are divided off only to shrink diff. The output shows just the
		// minutes and seconds left within the hour, plus the full millisecond difference.
		long elapsedYears = diff / yearInMillis;
		diff = diff % yearInMillis;
		long elapsedDays = diff / dayInMillis;
		diff = diff % dayInMillis;
		long elapsedHours = diff / hourInMillis;
		diff = diff % hourInMillis;
		long elapsedMinutes = diff / minuteInMillis;
		diff = diff % minuteInMillis;
		long elapsedSeconds = diff / secondInMillis;

		// Example: 3,725,400 ms leaves 125,400 after removing one hour, giving "2 min, 5 secs
		// 3725400 milsecs".
		String elapsed_string = "Elapsed time : "+elapsedMinutes+" min, "+
								elapsedSeconds+" secs "+(l2-l1)+" milsecs";
		return elapsed_string;
		}
		else
			return "";
	}

	/**
	* <p> Checks whether the RI session is still alive. On failure the error message is kept
	* and can be read with getConnectionfailureMsg().</p> 
	* @return boolean: true if the session could be touched, false otherwise.
	*/
	public boolean checkConnection()
	{
		// Cleared first so that a message from an earlier failure does not survive a later
		// successful or null-ri check.
		connectionfailure = "";
		try {
			// With no client, the result is false and the failure message stays empty.
			if(ri == null)
				return false;
			ri.touchSession();
			return true;
		} catch (RIException e) {
			connectionfailure = e.getMessage();
			System.out.println("RI connection failed. Code :  " + e.getRIError() + "    Message: " + e.getMessage() + "\n");
			return false;
		}
	}

	/**
	* <p> Accepts a context UUID and returns a Metadatafile SPARQL Service Result back, describing its rdf:type.</p> 
	* @param uuid: UUID or URI of the context.
	* @return SimpleIngestionResult: Structure containing the query results.
	*/
	public SimpleIngestionResult getTypeByUUID(String uuid)
	{
		uuid =  normalizeArg(uuid);
		String filter = createExactMatchFilter("uuid",uuid);
		// Every named graph is searched for rdf:type triples of ?uuid. The tool_sign marker type
		// is dropped, and the exact-match filter sits inside the same graph pattern, restricting
		// ?uuid.
		String SPARQLst = "SELECT DISTINCT ?uuid ?type  WHERE{  " + 
                                "{ GRAPH   ?context{?uuid rdf:type ?type. filter (?type != <" + tool_sign + "> ) "+filter+" }\t} " +  
			"}";
		SimpleIngestionResult result = queryResults(SPARQLst, "getType");
		return result;
	}
	
	/**
	* <p> Utility method that strips an html formatted string from any html tags.</p> 
	* @param comboValue: Value of combo box as object.
	* @return String: Clear string without html tags.
	*/
	private String clearComboValueFromHTML( String comboValue)
	{
		/*Some visual combo box also contain some depicted disambiguation httml hints appearing in the following format of html tags*/
		comboValue = comboValue.replaceAll("<html>", ""); //remove tags
		// replaceAll takes a regular expression, but these tags contain no special regex
		// characters, so they match literally. Only this exact red font tag is removed; any other
		// colour is left in place.
		comboValue = comboValue.replaceAll("<font color=\"red\">", "");
		comboValue = comboValue.replaceAll("</font>", "");
		comboValue = comboValue.replaceAll("</html>", "");
		return comboValue;
	}
	
	/**
	 * Like the other log methods, this one makes sure RDFS_dir exists, opens log_file in append
	 * mode, and writes one XML-like block. Any error is printed and swallowed, so logging never
	 * fails the caller. Blocks are appended one after another with no root element around them.
	 */
	private void log_thumbnail_update(URI uuid_to_be_updated, String thumbFilename) {
		if (!checkDir(RDFS_dir)) {
			System.out.println("log_thumbnail_update Error: Error While Creating RDFs FOLDER To Disk");
			return;
		}
		try {
			FileWriter fstream = new FileWriter(log_file, true);
			BufferedWriter out = new BufferedWriter(fstream);
			out.write("\n<update>");
			out.write("\n<datafile_uuid_to_update>" + uuid_to_be_updated.toString() + "</datafile_uuid_to_update>");
			out.write("\n<thumb>" + thumbFilename + "</thumb>");
			out.write("\n</update>");
			out.close();
		} catch (Exception e) {
			System.err.println("log_thumbnail_update Error: " + e.getMessage());
		}
	}

	/**
	 * Writes the URI being replaced, the URI of the replacement, and the path of the temporary
	 * file that held the new content.
	 */
	private void log_metadatafile_update(URI uuid_to_be_updated, URI new_uuid, String Filename) {
		if (!checkDir(RDFS_dir)) {
			System.out.println("log_metadatafile_update Error: Error While Creating RDFs FOLDER To Disk");
			return;
		}
		try {
			FileWriter fstream = new FileWriter(log_file, true);
			BufferedWriter out = new BufferedWriter(fstream);
			out.write("\n<update>");
			out.write("\n<metadatafile_uuid_to_replace>" + uuid_to_be_updated.toString() + "</metadatafile_uuid_to_replace>");
			out.write("\n<metadatafile_uuid>" + new_uuid.toString() + "</metadatafile_uuid>");
			out.write("\n<metadatafile>" + Filename + "</metadatafile>");
			out.write("\n</update>");
			out.close();
		} catch (Exception e) {
			System.err.println("log_metadatafile_update Error: " + e.getMessage());
		}
	}
	
	/**
	 * Writes to query_log_file rather than log_file: the query text, its elapsed-time line, then
	 * either the result XML or the failure reason between marker lines.
	 */
	private void log_query(String query, SimpleIngestionResult result, String elapsedTime, String funcName)
	{
		if (!checkDir(RDFS_dir)) {
			System.out.println("log_query Error: Error While Creating RDFs FOLDER To Disk");
			return;
		}
		try {
			FileWriter fstream = new FileWriter(query_log_file, true);
			BufferedWriter out = new BufferedWriter(fstream);
			out.write("\n"+ funcName +" (query): "+ query);
			out.write("\n"+ elapsedTime);
			out.write("\n---------------------------------------\n");
			if(result.Succeded()){
			out.write("\n############ RESULTS ##########\n");
			out.write("\n"+ result.getResultXML());
			out.write("\n###############################\n");
			}
			else{
			out.write("\n############ QUERY FAILED ##########\n");
			out.write("\n"+ result.getFailureReason());
			out.write("\n###############################\n");	
			}
			out.close();
		} catch (Exception e) {
			System.err.println("log_query Error: " + e.getMessage());
		}
	}
	
	/**
	 * Records a metadata file that was ingested without any data file.
	 */
	private void log_metadatafile_ingestion(URI uuid, String Filename) {
		if (!checkDir(RDFS_dir)) {
			System.out.println("log_metadatafile_ingestion Error: Error While Creating RDFs FOLDER To Disk");
			return;
		}
		try {
			FileWriter fstream = new FileWriter(log_file, true);
			BufferedWriter out = new BufferedWriter(fstream);
			out.write("\n<ingest>");
			out.write("\n<metadatafile_uuid>" + uuid.toString() + "</metadatafile_uuid>");
			out.write("\n<metadatafile>" + Filename + "</metadatafile>");
			out.write("\n</ingest>");
			out.close();
		} catch (Exception e) {
			System.err.println("log_metadatafile_ingestion Error: " + e.getMessage());
		}
	}
	
	/**
	 * Records the metadata and data file ingested together, by both URI and local path.
	 */
	private void log_datafile_ingestion(URI uuid, String Filename, URI dataobj_uuid, String dataobj_Filename) {
		if (!checkDir(RDFS_dir)) {
			System.out.println("log_datafile_ingestion Error: Error While Creating RDFs FOLDER To Disk");
			return;
		}
		try {
			FileWriter fstream = new FileWriter(log_file, true);
			BufferedWriter out = new BufferedWriter(fstream);
			out.write("\n<ingest>");
			out.write("\n<metadatafile_uuid>" + uuid.toString() + "</metadatafile_uuid>");
			out.write("\n<metadatafile>" + Filename + "</metadatafile>");
			out.write("\n<datafile_uuid>" + dataobj_uuid.toString() + "</datafile_uuid>");
			out.write("\n<datafile>" + dataobj_Filename + "</datafile>");
			// The thumb element is always written empty here.
			out.write("\n<thumb>" + "" + "</thumb>");
			out.write("\n</ingest>");
			out.close();
		} catch (Exception e) {
			System.err.println("log_datafile_ingestion Error: " + e.getMessage());
		}
	}

	/**
	* <p> Reads the version text from an XML document at the given URL.</p> 
	* @param version_url: URL of the version document.
	* @return String: The version text, or an empty string if it could not be read.
	*/
	public static String getVersion(String version_url){
		
		String new_ver = "";
		
		try {
			java.net.URL ics_link = new java.net.URL(version_url);
			URLConnection conn = ics_link.openConnection();
			XMLReader xmlRdr = new XMLReader(conn.getInputStream());
			// Any failure, whether a bad URL, a network error or a parse error, is swallowed by
			// the empty catch, so the result is "".
			new_ver = xmlRdr.getADocNodeTextByXPath("/version/text()");
		} catch (Exception ex) {
		}
		return new_ver;
	}

	/**
	 * When within_transaction is true, returns "" without opening anything, so callers already
	 * inside an outer transaction can call this unconditionally. Otherwise it starts a user
	 * transaction, registers its id with trh (which must be non-null) with an empty value, and
	 * returns the id as a string.
	 */
	public String startTransaction(boolean within_transaction) throws RIException{
		URI transaction_id = null;
		if(within_transaction) return "";
		transaction_id = ri.startUserTransaction(new String[0]);
		ri.getCurrentUserTransaction();
		if(transaction_id != null){
			trh.putTransaction(transaction_id.toString(),"");
		}
		return transaction_id.toString();
	}

	/**
	 * This overload always treats the call as top-level, so it really commits.
	 */
	private void commitAndCloseTransaction(String transaction_id) throws RIException{
		commitAndCloseTransaction(transaction_id,false);
	}
	
	/**
	 * A no-op inside an outer transaction. An id that does not parse as a URI is only printed and
	 * nothing is committed, while an RIException from the commit itself propagates.
	 */
	public void commitAndCloseTransaction(String transaction_id, boolean within_transaction) throws RIException{
		if(within_transaction) return;
		try {
			ri.commitUserTransaction(new URI(transaction_id));
		} catch (URISyntaxException ex) {
                System.out.println("URISyntaxException..."+ex.getMessage());
                }
	}
	
	private void rollbackTransaction(String transaction_id){
		rollbackTransaction(transaction_id,false);
	}
	
	/**
	 * Unlike commit, this also catches RIException and prints it, so callers never see a checked
	 * exception from a rollback.
	 */
	public void rollbackTransaction(String transaction_id,  boolean within_transaction){
		if(within_transaction) return;
		try {
			System.out.println("\n Attempting rollback\n");
			ri.rollbackUserTransaction(new URI(transaction_id));
			System.out.println("\n Rollback successful. Transaction closed.\n");	
		} catch (RIException ex) {
			System.out.println("\n Cannot rollback. Message : " + ex.getMessage());
		} catch (URISyntaxException ex) {
                System.out.println("URISyntaxException..."+ex.getMessage());
                }
	}

	/**
	 * Downloads the stored version into temp_dir\.metadata\ under a name built from the text after
	 * the id's last colon; for example, "uuid:ab-12" becomes "ab-12_prev_version.temp". It passes
	 * sync_download so that the call waits for the download, then reads both files, deletes the
	 * download and compares the text. If the folder cannot be made, it returns false, so the
	 * caller treats the content as different and updates.
	 */
	private boolean have_same_content(String metadatafileID, String metadata_filename_to_update) throws RIException, IOException, URISyntaxException{
		/*bring version already in repo and compare file contents*/
		URI oldfileURI = new URI(metadatafileID); 
		String localDirectory = temp_dir + ".metadata" + fs;
		if (checkDir(localDirectory)) {
		String clear_id = "";
		if (metadatafileID != null) {
		clear_id = metadatafileID.substring(metadatafileID.lastIndexOf(":") + 1);
		}
		String customFilename = clear_id + "_prev_version" + ".temp";
		ri.downloadFile(oldfileURI, localDirectory, customFilename, new boolean[]{sync_download});
		String existing_version_file = localDirectory + customFilename;
		System.out.println("file " + existing_version_file);
		//compare the two files
		String old_content = readFile(existing_version_file);
		String new_content = readFile(metadata_filename_to_update);
		deleteFile(existing_version_file);
		return new_content.equals(old_content);
		
		}
		return false;
	}

	/**
	 * Reads the file as UTF-8 lines joined with no separators. Comparisons built on it therefore
	 * ignore line breaks, so "a\nb" and "ab" count as equal.
	 */
	private String readFile(String filename) throws IOException{
		String returnStr = "";

		File f = new File(filename);
		f.setReadable(true);
		FileInputStream in = new FileInputStream(f);
		in.read();
		if (in != null) {
			StringBuilder sb = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			in.close();
			returnStr = sb.toString();
		}
		return returnStr;
	
	}

	public RI getRepositoryInfrastructure(){
		return ri;
	}

	public String getUserName(){
		return user_name;
	}

	public static String getPropertiesfile() {
		return propertiesfile;
	}

	/**
	 * Empty until a check fails, and reset at the start of every checkConnection call.
	 */
	public String getConnectionfailureMsg() {
		return connectionfailure;
	}
}
