/*
 * Turns query results from the shared ingestion handler into ComboItem arrays for the GUI's
 * selection combos, and gives a few helpers for dates, mime types, vocabulary ids and removing
 * duplicate contexts. Almost every list method follows the same steps: run one handler query, read
 * rows 1 to a capped count, skip rows with an empty id or label, and wrap each row as (id, label).
 * The result then goes through fromArrayListToComboArray. The "Init" variants seed the query from
 * a fixed string held in loginForm, and the plain variants take the user's typed substring. All
 * methods go through the handler taken from selectEvent when the object is built, and some read
 * selectEvent.ehand again at call time.
 */
package GUI;

import Combos.ArrayUtils;
import Combos.ComboItem;

import Forms.updateEvent;

import SolnoDor.SimpleIngestionHandler;
import SolnoDor.SimpleIngestionResult;

import forth.ri.messages.RIException;

import java.awt.Frame;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

/**
 * Stateless apart from the handler reference and the connection message caught at construction, so
 * an instance is only as current as selectEvent.ehand was when it was created.
 */
public class retrieveRIEntities {
     /**
      * Repository handler that every query here goes through. It stays null when selectEvent.ehand
      * was null at construction, and only the two parent-event date getters guard against that.
      */
     public SimpleIngestionHandler ehand=null;
     /**
      * Stays "" unless a non-null handler reported a failure message right after checkConnection
      * ran in the constructor.
      */
     public String connectionfailure="";
     /**
      * Static, so changing it changes the cap for every instance and every list method at once; a
      * query returning 45 rows yields at most 30 items plus the hint.
      */
     public static int limitresults=30;
     /**
      * Appended with an empty id as the last combo entry, so code reading the selection can tell
      * it apart from a real entity by its "" id.
      */
     public static String typeahead_limit_msg="...use type ahead to see more (3 chars at least) ...";

	/**
	 * Checks the connection before reading the failure message, so connectionfailure describes the
	 * state at construction time and is not refreshed later.
	 */
	public retrieveRIEntities() {
        this.ehand=selectEvent.ehand;
        if(ehand!=null){
            ehand.checkConnection();
            this.connectionfailure=ehand.getConnectionfailureMsg();
        }    
     }
       
    /**
     * Runs a full getAllPersons query just to read its row count, so the cost grows with the
     * number of persons in the repository.
     */
    public int getPersonCardinality() {        
        SimpleIngestionResult ret = ehand.getAllPersons();
        return ret.getResultsCard();
    }

    /**
     * Fills the person combo before any typing, using the fixed seed substring
     * loginForm.personInitEntities; the hint entry is added even when nothing was truncated.
     */
    public ComboItem[] getInitPersonItems() {
        SimpleIngestionResult ret = ehand.getPersonBySubstr(loginForm.personInitEntities);
        String uuid = "", person_fullname = "";
        ArrayList arrayList = new ArrayList();
        if (ret.Succeded()) {
            int card = ret.getResultsCard();
            // Caps the loop bound: with card 45 and limitresults 30, limit is 30; with card 12,
            // limit is 12.
            int limit=card > limitresults ? limitresults : card;
            // Result rows are 1-based, so the loop runs from 1 to limit inclusive. Skipped rows
            // are not replaced from beyond the cap, so fewer than limit items can come back.
            for (int cnt = 1; cnt <= limit; cnt++) {
                uuid = ret.getValue(cnt, "uuid");
                person_fullname = ret.getValue(cnt, "first_name")+" "+ret.getValue(cnt,"last_name");
                // The name is built as first + " " + last, so it is never the empty string. In
                // practice only an empty uuid causes a row to be dropped here.
                if((uuid.equals(""))||(person_fullname.equals(""))) continue;
                arrayList.add(new ComboItem(uuid, person_fullname));
            }
            // Added after the real entries on every successful query, whatever the row count. On
            // failure the list stays empty and the combo gets an empty array.
            arrayList.add(new ComboItem("",typeahead_limit_msg));
        } 
        else {
            System.out.println("FAILURE");
            System.out.println("REASON:" + ret.getFailureReason());
        }
        return fromArrayListToComboArray(arrayList);
    }
    
    /**
     * Person lookup for typed text, with the same row handling as the init variant. The hint is
     * added only when rows were actually cut off: 45 matches give 30 names plus the hint, 12
     * matches give 12 names and no hint.
     */
    public ComboItem[] getPersonItems(String name_substr) {
        SimpleIngestionResult ret = ehand.getPersonBySubstr(name_substr);
        String uuid = "",  person_fullname = "";
        ArrayList arrayList = new ArrayList();
        if (ret.Succeded()) {
            int card = ret.getResultsCard();
            int limit=card > limitresults ? limitresults : card;
            for (int cnt = 1; cnt <= limit; cnt++) {
                uuid = ret.getValue(cnt, "uuid");
                person_fullname = ret.getValue(cnt, "first_name")+" "+ret.getValue(cnt,"last_name");
                if((uuid.equals(""))||(person_fullname.equals(""))) continue;
                arrayList.add(new ComboItem(uuid, person_fullname));                
            }
            // Only true when card exceeds limitresults, since limit is otherwise equal to card.
            if(limit<card)
                arrayList.add(new ComboItem("",typeahead_limit_msg));            
        } 
        else {
            System.out.println("FAILURE");
            System.out.println("REASON:" + ret.getFailureReason());
        }
        return fromArrayListToComboArray(arrayList);
    }

    /**
     * Seeds the legal-body combo from loginForm.LegalBodyInitEntities. The item label comes from
     * the "label" column and the id from "uuid".
     */
    public ComboItem[] getInitLegalBodiesItems() {
        SimpleIngestionResult ret = ehand.getLegalBodyBySubstr(loginForm.LegalBodyInitEntities);
        String label = "", uuid = "";
        ArrayList arrayList = new ArrayList();
        if (ret.Succeded()) {
            int card = ret.getResultsCard();
            int limit=card > limitresults ? limitresults : card;
                for (int cnt = 1; cnt <= limit; cnt++) {
                label = ret.getValue(cnt, "label");
                uuid = ret.getValue(cnt, "uuid");
                if((uuid.equals(""))||(label.equals(""))) continue;
                arrayList.add(new ComboItem(uuid, label));
            }
            arrayList.add(new ComboItem("",typeahead_limit_msg));                        
        } 
        else {
            System.out.println("FAILURE");
            System.out.println("REASON:" + ret.getFailureReason());
        }
        return fromArrayListToComboArray(arrayList);
    }

    /**
     * Legal-body search by substring. The hint is shown only when more rows matched than the cap
     * allows.
     */
    public ComboItem[] getLegalBodiesItems(String lb_substr) {
        SimpleIngestionResult ret = ehand.getLegalBodyBySubstr(lb_substr);
        String label = "", uuid = "";
        ArrayList arrayList = new ArrayList();
        if (ret.Succeded()) {
            int card = ret.getResultsCard();
            int limit=card > limitresults ? limitresults : card;
            for (int cnt = 1; cnt <= limit; cnt++) {
                label = ret.getValue(cnt, "label");
                uuid = ret.getValue(cnt, "uuid");
                if((uuid.equals(""))||(label.equals(""))) continue;
                arrayList.add(new ComboItem(uuid, label));
            }
            if(limit<card)
                arrayList.add(new ComboItem("",typeahead_limit_msg));            
        } 
        else {
            System.out.println("FAILURE");
            System.out.println("REASON:" + ret.getFailureReason());
        }
        return fromArrayListToComboArray(arrayList);
    }

    /**
     * Seeds the location combo from loginForm.LocationInitEntities through getPlaceBySubstr,
     * always ending with the type-ahead hint.
     */
    public ComboItem[] getInitLocationItems() {
        SimpleIngestionResult ret = ehand.getPlaceBySubstr(loginForm.LocationInitEntities);
        String label = "", uuid = "";
        ArrayList arrayList = new ArrayList();
        if (ret.Succeded()) {
            int card = ret.getResultsCard();
            int limit=card > limitresults ? limitresults : card;
            for (int cnt = 1; cnt <= limit; cnt++) {
                // Places expose their display text under "place_label", not "label" as the other
                // entity queries do.
                label = ret.getValue(cnt, "place_label");
                uuid = ret.getValue(cnt, "uuid");
                if((uuid.equals(""))||(label.equals(""))) continue;
                arrayList.add(new ComboItem(uuid, label));
            }
            arrayList.add(new ComboItem("",typeahead_limit_msg));            
        } 
        else {
            System.out.println("FAILURE");
            System.out.println("REASON:" + ret.getFailureReason());
        }
        return fromArrayListToComboArray(arrayList);
    }

    /**
     * Typed-text place search. It uses the same "place_label" column, and the hint is added only
     * on truncation.
     */
    public ComboItem[] getLocationItems(String loc_substr) {
        SimpleIngestionResult ret = ehand.getPlaceBySubstr(loc_substr);
        String label = "",  uuid = "";
        ArrayList arrayList = new ArrayList();
        if (ret.Succeded()) {
            int card = ret.getResultsCard();
            int limit=card > limitresults ? limitresults : card;
            for (int cnt = 1; cnt <= limit; cnt++) {
                label = ret.getValue(cnt, "place_label");
                uuid = ret.getValue(cnt, "uuid");
                if((uuid.equals(""))||(label.equals(""))) continue;
                arrayList.add(new ComboItem(uuid, label));
            }
            if(limit<card)
                arrayList.add(new ComboItem("",typeahead_limit_msg));            
        } 
        else {
            System.out.println("FAILURE");
            System.out.println("REASON:" + ret.getFailureReason());
        }
        return fromArrayListToComboArray(arrayList);
    }

    /**
     * Seeds the physical-object combo from loginForm.PhysicalObjectInitEntities, always ending
     * with the hint entry.
     */
    public ComboItem[] getInitPhysicalObjectItems() {
        SimpleIngestionResult ret = ehand.getPhysicalObjectBySubstr(loginForm.PhysicalObjectInitEntities);
        String label = "", uuid = "";
        ArrayList arrayList = new ArrayList();
        if (ret.Succeded()) {
            int card = ret.getResultsCard();
            int limit=card > limitresults ? limitresults : card;
            for (int cnt = 1; cnt <= limit; cnt++) {
                label = ret.getValue(cnt, "label");
                uuid = ret.getValue(cnt, "uuid");
                if((uuid.equals(""))||(label.equals(""))) continue;
                arrayList.add(new ComboItem(uuid, label));
            }
            arrayList.add(new ComboItem("",typeahead_limit_msg));                        
        } 
        else {
            System.out.println("FAILURE");
            System.out.println("REASON:" + ret.getFailureReason());
        }
        return fromArrayListToComboArray(arrayList);
    }
    
    /**
     * Physical-object search for the given substring, like the other search methods.
     */
    public ComboItem[] getPhysicalObjectItems(String phobj_substr) {
        SimpleIngestionResult ret = ehand.getPhysicalObjectBySubstr(phobj_substr);
        String label = "",  uuid = "";
        ArrayList arrayList = new ArrayList();
        if (ret.Succeded()) {
            int card = ret.getResultsCard();
            int limit=card > limitresults ? limitresults : card;
            for (int cnt = 1; cnt <= limit; cnt++) {
                label = ret.getValue(cnt, "label");
                uuid = ret.getValue(cnt, "uuid");
                if((uuid.equals(""))||(label.equals(""))) continue;
                arrayList.add(new ComboItem(uuid, label));
            }
            if(limit<card)
                arrayList.add(new ComboItem("",typeahead_limit_msg));            
        } 
        else {
            System.out.println("FAILURE");
            System.out.println("REASON:" + ret.getFailureReason());
        }
        return fromArrayListToComboArray(arrayList);
    }
    
    /**
     * Seeds the digital-device combo from loginForm.DigitalDeviceInitEntities, always ending with
     * the hint entry.
     */
    public ComboItem[] getInitDigitalDeviceItems() {
        SimpleIngestionResult ret = ehand.getDigitalDeviceBySubstr(loginForm.DigitalDeviceInitEntities);
        String label = "", uuid = "";
        ArrayList arrayList = new ArrayList();
        // The count is read before the success check. The failure branch never uses it, so the
        // outcome matches the other methods.
        int card=ret.getResultsCard();
        int limit=card > limitresults ? limitresults : card;
        if (ret.Succeded()) {
            for (int cnt = 1; cnt <= limit; cnt++) {
                label = ret.getValue(cnt, "label");
                uuid = ret.getValue(cnt, "uuid");
                if((uuid.equals(""))||(label.equals(""))) continue;
                arrayList.add(new ComboItem(uuid, label));
            }
            arrayList.add(new ComboItem("",typeahead_limit_msg));                        
        } 
        else {
            System.out.println("FAILURE");
            System.out.println("REASON:" + ret.getFailureReason());
        }
        return fromArrayListToComboArray(arrayList);
    }

    /**
     * Digital-device search for typed text. It adds the hint when more than limitresults rows
     * matched.
     */
    public ComboItem[] getDigitalDeviceItems(String dev_substr) {
        SimpleIngestionResult ret = ehand.getDigitalDeviceBySubstr(dev_substr);
        String label = "",  uuid = "";
        ArrayList arrayList = new ArrayList();
        int card=ret.getResultsCard();
        int limit=card > limitresults ? limitresults : card;
        if (ret.Succeded()) {            
            for (int cnt = 1; cnt <= limit; cnt++) {
                label = ret.getValue(cnt, "label");
                uuid = ret.getValue(cnt, "uuid");
                if((uuid.equals(""))||(label.equals(""))) continue;
                arrayList.add(new ComboItem(uuid, label));                
            }
            if(limit<card)
                arrayList.add(new ComboItem("",typeahead_limit_msg));            
        } 
        else {
            System.out.println("FAILURE");
            System.out.println("REASON:" + ret.getFailureReason());
        }
        return fromArrayListToComboArray(arrayList);
    }

    /**
     * Seeds the software combo from loginForm.SoftwareInitEntities. Rows with an empty uuid or
     * label are skipped, and the hint is always appended.
     */
    public ComboItem[] getInitSoftwareItems() {
        SimpleIngestionResult ret = ehand.getSoftwareBySubstr(loginForm.SoftwareInitEntities);
        String label = "", uuid = "";
        ArrayList arrayList = new ArrayList();
        if (ret.Succeded()) {
            int card = ret.getResultsCard();
            int limit=card > limitresults ? limitresults : card;
            for (int cnt = 1; cnt <= limit; cnt++) {
                uuid = ret.getValue(cnt, "uuid");
                label = ret.getValue(cnt, "label");
                if((uuid.equals(""))||(label.equals(""))) continue;
                arrayList.add(new ComboItem(uuid, label));
            }
            arrayList.add(new ComboItem("",typeahead_limit_msg));                        
        } 
        else {
            System.out.println("FAILURE");
            System.out.println("REASON:" + ret.getFailureReason());
        }
        return fromArrayListToComboArray(arrayList);
    }

    /**
     * Software search for typed text, capped at limitresults, with the hint added only when the
     * cap cut rows off.
     */
    public ComboItem[] getSoftwareItems(String sw_substr) {
        SimpleIngestionResult ret = ehand.getSoftwareBySubstr(sw_substr);
        String label = "", uuid = "";
        ArrayList arrayList = new ArrayList();
        int card=ret.getResultsCard();
        int limit=card > limitresults ? limitresults : card;
        if (ret.Succeded()) {
            for (int cnt = 1; cnt <= limit; cnt++) {
                uuid = ret.getValue(cnt, "uuid");
                label = ret.getValue(cnt, "label");
                if((uuid.equals(""))||(label.equals(""))) continue;
                arrayList.add(new ComboItem(uuid, label));                
            }
            if(limit<card)
                arrayList.add(new ComboItem("",typeahead_limit_msg));                        
        } 
        else {
            System.out.println("FAILURE");
            System.out.println("REASON:" + ret.getFailureReason());
        }
        return fromArrayListToComboArray(arrayList);
    }

      /**
       * Seeds the event combo from loginForm.EventInitEntities across all event kinds via
       * getAllEventsLimitedBySubstr, and always appends the hint.
       */
      public ComboItem[] getInitEventLimitedItems() {
        SimpleIngestionResult ret = ehand.getAllEventsLimitedBySubstr(loginForm.EventInitEntities);
        String label = "", uuid = "";
        ArrayList arrayList = new ArrayList();
        if (ret.Succeded()) {
            int card = ret.getResultsCard();
            int limit=card > limitresults ? limitresults : card;
            for (int cnt = 1; cnt <= limit; cnt++) {
                label = ret.getValue(cnt, "label");
                uuid = ret.getValue(cnt, "uuid");
                if((uuid.equals(""))||(label.equals(""))) continue;
                arrayList.add(new ComboItem(uuid, label));
            }
            arrayList.add(new ComboItem("",typeahead_limit_msg));                        
        } 
        else {
            System.out.println("FAILURE");
            System.out.println("REASON:" + ret.getFailureReason());
        }
        return fromArrayListToComboArray(arrayList);
    }
   
   /**
    * Event search across all kinds for the typed label substring. The hint is added only when rows
    * were cut off.
    */
   public ComboItem[] getEventLimitedItems(String label_substr) {
        SimpleIngestionResult ret = ehand.getAllEventsLimitedBySubstr(label_substr);
        String label = "", uuid = "";
        ArrayList arrayList = new ArrayList();
        if (ret.Succeded()) {
            int card = ret.getResultsCard();
            int limit=card > limitresults ? limitresults : card;
            for (int cnt = 1; cnt <= limit; cnt++) {
                label = ret.getValue(cnt, "label");
                uuid = ret.getValue(cnt, "uuid");
                if((uuid.equals(""))||(label.equals(""))) continue;
                arrayList.add(new ComboItem(uuid, label));
            }
            if(limit<card)
                arrayList.add(new ComboItem("",typeahead_limit_msg));                        
        } 
        else {
            System.out.println("FAILURE");
            System.out.println("REASON:" + ret.getFailureReason());
        }
        return fromArrayListToComboArray(arrayList);
    }
    
    /**
     * Picks the query by testing eventType for substrings in a fixed order, so the first match
     * among "acquisition", "process" and "project" wins.
     */
    public ComboItem[] getInitEventItemsByType(String eventType) {
        SimpleIngestionResult ret = null;
        // Acquisition and process queries are also scoped by the static
        // updateEvent.seletedProjectID, so that value must already be set. The project query takes
        // no project id.
        if (eventType.contains("acquisition")) ret=ehand.getAcquisitionEventsBySubstr(loginForm.EventInitEntities,updateEvent.seletedProjectID);
        else if(eventType.contains("process")) ret=ehand.getProcessEventsBySubstr(loginForm.EventInitEntities,updateEvent.seletedProjectID);
        else if(eventType.contains("project")) ret=ehand.getProjectEventsBySubstr(loginForm.EventInitEntities);
        String label = "", uuid = "";
        ArrayList arrayList = new ArrayList();
        // When eventType matches none of the three keywords, ret stays null. That case falls into
        // the failure branch and returns an empty array.
        if (ret!=null && ret.Succeded()) {
            int card = ret.getResultsCard();
            int limit=card > limitresults ? limitresults : card;
            for (int cnt = 1; cnt <= limit; cnt++) {
                label = ret.getValue(cnt, "label");
                uuid = ret.getValue(cnt, "uuid");
                if((uuid.equals(""))||(label.equals(""))) continue;
                arrayList.add(new ComboItem(uuid, label));
            }
           arrayList.add(new ComboItem("",typeahead_limit_msg));           
        } 
        else {
            System.out.println("FAILURE");
            // Prints an empty reason when no query ran, since there is no result object to ask.
            System.out.println("REASON::" + (ret!=null ? ret.getFailureReason() : ""));
        }
        return fromArrayListToComboArray(arrayList);
    }

    /**
     * Typed-text variant of the event-by-type lookup. It uses the same keyword dispatch and
     * project scoping, and adds the hint only when the result was truncated.
     */
    public ComboItem[] getEventItemsByType(String eventType,String label_substr) {
        SimpleIngestionResult ret = null;
        System.out.println("getEventItemsByType(updateEvent.seletedProjectID):"+updateEvent.seletedProjectID);
        // Dispatch order matters as in the init variant: a type string containing both
        // "acquisition" and "project" runs the acquisition query.
        if (eventType.contains("acquisition")) ret=ehand.getAcquisitionEventsBySubstr(label_substr,updateEvent.seletedProjectID);
        else if(eventType.contains("process")) ret=ehand.getProcessEventsBySubstr(label_substr,updateEvent.seletedProjectID);
        else if(eventType.contains("project")) ret=ehand.getProjectEventsBySubstr(label_substr);
        String label = "", uuid = "";
        ArrayList arrayList = new ArrayList();
        if (ret.Succeded()) {
            int card = ret.getResultsCard();
            int limit=card > limitresults ? limitresults : card;
            for (int cnt = 1; cnt <= limit; cnt++) {
                label = ret.getValue(cnt, "label");
                uuid = ret.getValue(cnt, "uuid");
                if((uuid.equals(""))||(label.equals(""))) continue;
                arrayList.add(new ComboItem(uuid, label));
            }
            if(limit<card)
                arrayList.add(new ComboItem("",typeahead_limit_msg));                        
            } 
        else {
            System.out.println("FAILURE");
            System.out.println("REASON:" + ret.getFailureReason());
        }
        return fromArrayListToComboArray(arrayList);
    }
    
    /**
     * Lists event types for the given event kind. Each item's id is the "type" column, not a uuid,
     * so callers get type identifiers back as selection ids.
     */
    public ComboItem[] getEventTypes(String eventType){
    SimpleIngestionResult ret = ehand.getEventTypes(eventType);
        String label="", type="";
        ArrayList arrayList = new ArrayList();
        if(ret.Succeded()){
            int card=ret.getResultsCard();
            int limit=card > limitresults ? limitresults : card;
            for(int cnt=1;cnt<=limit;cnt++){
                label=ret.getValue(cnt, "label");
                type=ret.getValue(cnt, "type");
                if((type.equals(""))||(label.equals(""))) continue;
                // Skips a row when either its type id or its label is empty.
                arrayList.add(new ComboItem(type,label));
            }
            if(limit<card)
                arrayList.add(new ComboItem("",typeahead_limit_msg));                                    
        }
        else{
            System.out.println("FAILURE");
            System.out.println("REASON:"+ret.getFailureReason());
        }
        return fromArrayListToComboArray(arrayList);
    }

    /**
     * Same as the one-argument getEventTypes, but filtered by event_substr through
     * getEventTypesBySubstr.
     */
    public ComboItem[] getEventTypes(String eventType,String event_substr){
        SimpleIngestionResult ret = ehand.getEventTypesBySubstr(eventType,event_substr);
        String label="", type="";
        ArrayList arrayList = new ArrayList();
        if(ret.Succeded()){
           int card=ret.getResultsCard();
           int limit=card > limitresults ? limitresults : card;
            for(int cnt=1;cnt<=limit;cnt++){
                label=ret.getValue(cnt, "label");
                type=ret.getValue(cnt, "type");
                if((type.equals(""))||(label.equals(""))) continue;
                arrayList.add(new ComboItem(type,label));
            }            
            if(limit<card)
                arrayList.add(new ComboItem("",typeahead_limit_msg));                        
        }
        else{
            System.out.println("FAILURE");
            System.out.println("REASON:"+ret.getFailureReason());
        }
        return fromArrayListToComboArray(arrayList);
    }

   /**
    * Seeds a vocabulary combo. PhysicalObjectTypes uses its own seed string, and the flag passed
    * to the handler is true for PhysicalObjectTypes and DeviceTypes and false for every other
    * vocabulary.
    */
   public ComboItem[] getInitVocabularyTypeItems(String vocabulary) {
        SimpleIngestionResult ret = null;
           // Vocabulary names are compared with equals, so they must match exactly, case included,
           // to get the special seed or flag.
           if(vocabulary.equals("PhysicalObjectTypes")) ret = ehand.getVocabularyValueBySubstr(vocabulary, loginForm.PhysicalObjectTypes,true);
           else if(vocabulary.equals("DeviceTypes")) ret = ehand.getVocabularyValueBySubstr(vocabulary, loginForm.VocabularyTypeItems,true);
           else ret = ehand.getVocabularyValueBySubstr(vocabulary, loginForm.VocabularyTypeItems,false);
        String label = "", uuid = "";
        ArrayList arrayList = new ArrayList();
        if (ret.Succeded()) {
            int card = ret.getResultsCard();            
            int limit=card > limitresults ? limitresults : card;
            for (int cnt = 1; cnt <= limit; cnt++) {
                label = ret.getValue(cnt, "label");
                uuid = ret.getValue(cnt, "uuid");
                if((uuid.equals(""))||(label.equals(""))) continue;
                arrayList.add(new ComboItem(uuid, label));
            }
            // PhysicalObjectTypes always gets the hint like the other Init methods, while every
            // other vocabulary gets it only when its result exceeded the cap.
            if(vocabulary.equals("PhysicalObjectTypes")) arrayList.add(new ComboItem("",typeahead_limit_msg));                        
            else if(limit<card)
                arrayList.add(new ComboItem("",typeahead_limit_msg));                                    
        } 
        else {
            System.out.println("FAILURE");
            System.out.println("REASON:" + ret.getFailureReason());
        }
        return fromArrayListToComboArray(arrayList);
    }
    
    /**
     * Typed-text vocabulary lookup. The handler flag is true only for PhysicalObjectTypes and
     * DeviceTypes, and the hint is added only on truncation.
     */
    public ComboItem[] getVocabularyTypeItems(String vocabulary,String substr){
       SimpleIngestionResult ret = null;
       // Unlike the init variant, both special vocabularies use the caller's substring here, so
       // the seed strings from loginForm play no part.
       if(vocabulary.equals("PhysicalObjectTypes") || vocabulary.equals("DeviceTypes"))  ret = ehand.getVocabularyValueBySubstr(vocabulary, substr,true);
       else ret = ehand.getVocabularyValueBySubstr(vocabulary, substr,false);
       String label="",uuid="";
       ArrayList arrayList=new ArrayList();
       if (ret.Succeded()) {
           int card = ret.getResultsCard();
           int limit=card > limitresults ? limitresults : card;
            for (int cnt = 1; cnt <= limit; cnt++) {
                label = ret.getValue(cnt, "label");
                uuid = ret.getValue(cnt, "uuid");
                if((uuid.equals(""))||(label.equals(""))) continue;
                arrayList.add(new ComboItem(uuid,label));
            }
            if(limit<card)
                arrayList.add(new ComboItem("",typeahead_limit_msg));                                    
        }
       else {
            System.out.println("FAILURE");
            System.out.println("REASON:" + ret.getFailureReason());
        }
       return fromArrayListToComboArray(arrayList);
    }

    /**
     * Lists role types as the sub-properties of crm:P107i_is_current_or_former_member_of. Each
     * item's id is the sub-property name, not a uuid.
     */
    public ComboItem[] getInitRoleTypesItems(){
        // The property name is fixed here, so a different membership property needs a change in
        // both this method and getRoleTypesItems.
        SimpleIngestionResult ret =ehand.getAllSubProperties("crm:P107i_is_current_or_former_member_of",true);
        String label="",  property="";
        ArrayList arrayList = new ArrayList();
        if (ret.Succeded()) {
            int card = ret.getResultsCard();
            int limit=card > limitresults ? limitresults : card;
            for (int cnt = 1; cnt <= limit; cnt++) {
                label = ret.getValue(cnt, "label");
                property = ret.getValue(cnt, "sub_property");
                if((property.equals(""))||(label.equals(""))) continue;
                arrayList.add(new ComboItem(property, label));
            }
            if(limit<card)
                arrayList.add(new ComboItem("",typeahead_limit_msg));                                    
        } 
        else {
            System.out.println("FAILURE");
            System.out.println("REASON:" + ret.getFailureReason());
        }
       return fromArrayListToComboArray(arrayList);    
    }
    
    /**
     * Role-type search filtered by substr. The id is read from "sub_property" into a variable
     * named uuid, so the selection ids are property names.
     */
    public ComboItem[] getRoleTypesItems(String substr){
        SimpleIngestionResult ret =ehand.getAllSubPropertiesBySubstr(substr,"crm:P107i_is_current_or_former_member_of",true);
        String uuid="", label="";
        ArrayList arrayList = new ArrayList();
        if (ret.Succeded()) {
            int card = ret.getResultsCard();
            int limit=card > limitresults ? limitresults : card;
            for (int cnt = 1; cnt <= limit; cnt++) {
                uuid = ret.getValue(cnt, "sub_property");
                label = ret.getValue(cnt, "label");
                if((uuid.equals(""))||(label.equals(""))) continue;
                arrayList.add(new ComboItem(uuid, label));
            }
            if(limit<card)
                arrayList.add(new ComboItem("",typeahead_limit_msg));                                    
        } 
        else {
            System.out.println("FAILURE");
            System.out.println("REASON:" + ret.getFailureReason());
        }
       return fromArrayListToComboArray(arrayList);    
    }

    /**
     * Returns "" both when no handler exists and when the query fails, so callers cannot tell a
     * missing date from a failed lookup.
     */
    public String getParentEventStartDate(String parent_event_uuid){
        if(this.ehand!=null){
            SimpleIngestionResult ret = ehand.getEventDates(parent_event_uuid);
            String startdate="";
            if(ret.Succeded()){
                // Takes the first result row only; any further rows for the same event are
                // ignored.
                startdate=ret.getValue(1,"startdate");
               return startdate;
            }
            else return "";
        }
        else return "";
    }

    /**
     * Mirrors getParentEventStartDate: it runs the same getEventDates query, reads the column
     * named "endate" from row 1, and returns "" on a null handler or a failed query.
     */
    public String getParentEventEndDate(String parent_event_uuid){
        if(this.ehand!=null){
            SimpleIngestionResult ret = ehand.getEventDates(parent_event_uuid);
            String enddate="";
            if(ret.Succeded()){
                enddate=ret.getValue(1,"endate");
               return enddate;
            }
            else return "";
        }
        else return "";
    }
        
    /**
     * Reverse lookup over a uuid-to-label table such as the one built by getAllMimetypes. It
     * returns the first key whose label contains extension as a substring, or "" when none does.
     */
    public String getMimeTypeID(String extension,Hashtable allmimetypes){
      Enumeration em=allmimetypes.keys();
      String key="",value="";
      while(em.hasMoreElements()){
          key=(String)em.nextElement();
          value=(String)allmimetypes.get(key);
          // The match is a substring test, so "htm" also matches a label containing "html". With
          // several matches, the key returned depends on Hashtable enumeration order.
          if(value.contains(extension)) break;
          else key="";
      }
      return key;
    }
    
    /**
     * Builds a uuid-to-label table of every MimeTypes vocabulary value, with no limitresults cap.
     * A failed query yields an empty table rather than null.
     */
    public Hashtable getAllMimetypes(){
      SimpleIngestionResult ret = ehand.listVocabularyValues("MimeTypes");
      String label="",  uuid="";
      Hashtable mimetypesHashtable=new Hashtable();         
      int msize=ret.getResultsCard();
      if(ret.Succeded()){
          for(int cnt=1;cnt<=msize;cnt++){
                label=ret.getValue(cnt,"label");
                uuid =ret.getValue(cnt,"uuid");
                // The uuid is the key, so a repeated uuid keeps only its last label.
                mimetypesHashtable.put(uuid,label);
          }                    
      }    
      return mimetypesHashtable;
    }
    
    
    /**
     * Scans every value of the vocabulary with no cap and keeps overwriting uuid on each label
     * containing filter. The result is the uuid of the last matching row.
     */
    public String getVocabularyTypeID(String vocabulary,String filter) {
        SimpleIngestionResult ret = ehand.listVocabularyValues(vocabulary);
        String label = "", uuid = "";

        if (ret.Succeded()) {
            for (int cnt = 1; cnt <= ret.getResultsCard(); cnt++) {
                label = ret.getValue(cnt, "label");
                // An empty filter matches every row, so the method then returns the uuid of the
                // final row in the result.
                if (filter.equals("") || label.indexOf(filter) != -1) 
                    uuid = ret.getValue(cnt, "uuid");
            }
            // Returns "" when the query succeeded but no label matched, and null only when the
            // query itself failed.
            return uuid;
        } 
        else {
            System.out.println("FAILURE");
            System.out.println("REASON:" + ret.getFailureReason());
            return null;
        }
    }

    /**
     * Builds one item per row with no cap and no skipping. The label comes from a separate
     * getPrefLabel query per id, so n rows cost n+1 handler calls.
     */
    public ComboItem[] generateItemsArray(SimpleIngestionResult res,String idvar,String labelvar){
     int card=res.getResultsCard();
     ComboItem[] items=new ComboItem[card];
     String id="";
     for(int i=1;i<=card;i++){
         id=res.getValue(i, idvar);
         // Only row 1 of the preferred-label result is used as the label.
         items[i-1]=new ComboItem(id,this.ehand.getPrefLabel(id).getValue(1, "label"));
     }
     return items;
    }

    /**
     * Same as generateItemsArray, but labels come from getPrefLabelOfType, for ids that name
     * vocabulary types rather than entities.
     */
    public ComboItem[] generateTypeItemsArray(SimpleIngestionResult res,String idvar){
     int card=res.getResultsCard();
     ComboItem[] items=new ComboItem[card];
     String id="";
     for(int i=1;i<=card;i++){
         id=res.getValue(i, idvar);
         items[i-1]=new ComboItem(id,this.ehand.getPrefLabelOfType(id).getValue(1, "label"));
     }
     return items;
    }

    /**
     * Returns null, not an empty array, for a null or zero-length input. Otherwise it gives one
     * type item per id, labelled by a getPrefLabelOfType lookup.
     */
    public ComboItem[] generateTypeItemsArray(String []entity_ids){
     if(entity_ids!=null&&entity_ids.length>0){
     String []type_ids=new String[entity_ids.length];
     // The ids are copied into a separate array before the loop; the labels are then looked up one
     // handler call per id.
     System.arraycopy(entity_ids,0,type_ids,0,entity_ids.length);
     ComboItem[] types=new ComboItem[entity_ids.length];
     for(int i=0;i<type_ids.length;i++){
         types[i]=new ComboItem(type_ids[i],this.ehand.getPrefLabelOfType(type_ids[i]).getValue(1, "label"));
     }
     return types;
     }
     else return null;
    }
    
    
    /**
     * Entity version of the array-based generateTypeItemsArray: it returns null for null or empty
     * input, and each label comes from getPrefLabel row 1.
     */
    public ComboItem[] generateItemsArray(String []entity_ids){
     if(entity_ids!=null&&entity_ids.length>0){
     String []type_ids=new String[entity_ids.length];
     System.arraycopy(entity_ids,0,type_ids,0,entity_ids.length);
     ComboItem[] types=new ComboItem[entity_ids.length];
     for(int i=0;i<type_ids.length;i++){
         types[i]=new ComboItem(type_ids[i],this.ehand.getPrefLabel(type_ids[i]).getValue(1, "label"));
     }
     return types;
     }
     else return null;
    }

    /**
     * Reads the vocabulary values of a multi-valued property for one entity in one context, then
     * labels each uuid with getPrefLabelOfType. It uses selectEvent.ehand as it is at call time,
     * not the ehand captured at construction.
     */
    public ComboItem[] getMultiValTypeItems(String entity_id, String context_id, String entity_rdftype, String property, String vocabulary) {
        // it brings back just the uuids of the selected entité
        Object[] mvalues = selectEvent.ehand.getMultiVocabValuesProperty(entity_id, context_id, entity_rdftype, property, vocabulary);
        ArrayUtils arrutils = new ArrayUtils();
        String[] svalues = arrutils.fromObjectArrayToStringArray(mvalues);
        ComboItem[] items = new ComboItem[svalues.length];
        for (int i = 0; i < svalues.length; i++) {
           // One label query per value, so the cost grows linearly with the number of values held
           // by the property.
           items[i] = new ComboItem(svalues[i], selectEvent.ehand.getPrefLabelOfType(svalues[i]).getValue(1, "label"));
        }
        return items;
    }

    /**
     * Same query as getMultiValTypeItems but without label lookups, returning the raw uuid strings
     * for callers that only need ids.
     */
    public String[] getMultiValTypes(String entity_id, String context_id, String entity_rdftype, String property, String vocabulary) {
        // it brings back just the uuids of the selected entité
        Object[] mvalues = selectEvent.ehand.getMultiVocabValuesProperty(entity_id, context_id, entity_rdftype, property, vocabulary);
        ArrayUtils arrutils = new ArrayUtils();
        String[] svalues = arrutils.fromObjectArrayToStringArray(mvalues);
        return svalues;
    }
    
    /**
     * Builds items for a multi-valued entity property, labelling each uuid with getPrefLabel
     * through the handler currently held by selectEvent.
     */
    public ComboItem[] getMultiValItems(String entity_id,String context_id,String entity_rdftype,String property){
      // it brings back just the uuids of the selected entité
      Object []mvalues=selectEvent.ehand.getMultiValuesProperty(entity_id, context_id, entity_rdftype, property);
      ArrayUtils arrutils=new ArrayUtils();
      String[] svalues=arrutils.fromObjectArrayToStringArray(mvalues);
      ComboItem[] items=new ComboItem[svalues.length];
      for(int i=0;i<svalues.length;i++){
           items[i]=new ComboItem(svalues[i],selectEvent.ehand.getPrefLabel(svalues[i]).getValue(1,"label"));
      }
      return items;
    }

    /**
     * Person-valued property version of getMultiValItems. Its labels read "last_name, first_name"
     * from row 1 of the person record.
     */
    public ComboItem[] getMultiPersonValItems(String entity_id,String context_id, String entity_rdftype,String property){
     // it brings back just the uuids of the selected entité
      Object []mvalues=selectEvent.ehand.getMultiValuesProperty(entity_id, context_id, entity_rdftype, property);
      ArrayUtils arrutils=new ArrayUtils();
      String person_label="";
      String[] svalues=arrutils.fromObjectArrayToStringArray(mvalues);
      ComboItem[] items=new ComboItem[svalues.length];
      for(int i=0;i<svalues.length;i++){
           // getPerson runs twice per uuid, once for each name part, so each value costs two
           // repository queries.
           person_label=ehand.getPerson(svalues[i]).getValue(1, "last_name")+", "+ehand.getPerson(svalues[i]).getValue(1, "first_name");
           items[i]=new ComboItem(svalues[i],person_label);
      }
      return items;
    }
    
    /**
     * Copies the raw list into a typed array. Every element must be a ComboItem, or the cast
     * throws ClassCastException; an empty list gives a zero-length array.
     */
    public ComboItem[] fromArrayListToComboArray(ArrayList arrayList) {
        Object[] elements = arrayList.toArray();
        ComboItem[] newarray = new ComboItem[arrayList.size()];
        for (int i = 0; i < elements.length; i++) {
            newarray[i] = (ComboItem) elements[i];
        }
        return newarray;
    }

    // check if uuid exists at repository
    public boolean checkIfExists(String uuid) {
        return ehand.checkIfExistsID(uuid);
    }

    /**
     * Acts only when the overlap checkbox is ticked and a context id is given. It closes
     * duplicated frames first, then removes every other context of the entity.
     */
    public void checkOverlapping(String id,String context_id,String itemsType,JCheckBox overlappingCheckbox,Frame[] frames){
       FrameHandling frh=new FrameHandling();
       // An empty context_id leaves both frames and repository untouched, since there would be no
       // context to keep.
       if(overlappingCheckbox.isSelected()&&!context_id.equals("")){
            frh.closeDublicatedFrames(frames);            
            removeDuplicateContexts(id,context_id,itemsType);        
       }      
    }

    /**
     * Loads every context of the entity using the lookup that matches itemsType, then wipes out
     * all of them except keep_context_id. Each context is wiped in its own transaction, so earlier
     * removals stay committed if a later one fails.
     */
    public void removeDuplicateContexts(String entity_id,String keep_context_id,String itemsType){
     SimpleIngestionResult sir=null;
     int card=0;
     // itemsType must exactly match one of the listed names, for example "Person" or
     // "DigitalDevice".
     if(itemsType.equals("Person")) 
       sir=selectEvent.ehand.getPerson(entity_id,"");
     else if(itemsType.equals("LegalBody")) 
       sir=selectEvent.ehand.getLegalBody(entity_id,"");
     else if(itemsType.equals("Location")) {
        // Locations come in three stored forms, and the handler tells which one applies:
        // "building" and "coordinates" use their own getters, and any other answer falls back to
        // getPlace.
        String location_type=selectEvent.ehand.checkLocationType(entity_id);
        if(location_type.equals("building")) sir=selectEvent.ehand.getBuilding(entity_id,"");
        else if(location_type.equals("coordinates")) sir=selectEvent.ehand.getCoordinates(entity_id,"");
        else sir=selectEvent.ehand.getPlace(entity_id,""); 
     }
     else if(itemsType.equals("PhysicalObject")) 
       sir=selectEvent.ehand.getPhysicalObject(entity_id,"");
     else if(itemsType.equals("DigitalDevice")) 
       sir=selectEvent.ehand.getDigitalDevice(entity_id,"");
     else if(itemsType.equals("Software")) 
       sir=selectEvent.ehand.getSoftware(entity_id,"");
     // The empty second argument to each getter yields one row per context that the entity appears
     // in, each carrying a context_uuid.
     card=sir.getResultsCard();
     String not_wiped_out_contexts="",transaction_id="";
     for(int i=1;i<=card;i++){
        String context_id=sir.getValue(i, "context_uuid");
        // Rows without a context id, and the context chosen for keeping, are left alone;
        // everything else is deleted.
        if(context_id.equals("")||context_id.equals(keep_context_id)) 
           continue;
        // The transaction is started, used for one wipeOut and committed right away. A failure is
        // caught per context and its transaction rolled back, so the loop goes on to the
        // remaining contexts.
        transaction_id="";
        try{
            transaction_id=this.ehand.startTransaction(false);
            this.ehand.wipeOut(context_id);
            this.ehand.commitAndCloseTransaction(transaction_id,false);
        }
        catch(RIException ex){  
            this.ehand.rollbackTransaction(transaction_id,false);
            System.out.println("Context:"+context_id+" could not wiped out. Possibly overlapping metadata remained!");
            // The failed id is added to the list shown at the end. RIException failures are
            // separated by commas and IOException failures by newlines.
            not_wiped_out_contexts=not_wiped_out_contexts.trim()+","+context_id;
        }
        catch(IOException ex){  
            this.ehand.rollbackTransaction(transaction_id,false);
            System.out.println("Context:"+context_id+" could not wiped out. Possibly overlapping metadata remained!");
            not_wiped_out_contexts=not_wiped_out_contexts.trim()+"\n"+context_id;
        }
     }
     // One dialog at the end lists every context that could not be removed, instead of a dialog
     // per failure.
     if(!not_wiped_out_contexts.equals("")){
       JOptionPane.showMessageDialog(null,"Contexts:"+not_wiped_out_contexts+" could not wiped out. Possibly overlapping metadata remained!");
    }    
    }

}
