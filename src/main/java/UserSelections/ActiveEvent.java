package UserSelections;

import java.util.Hashtable;

/**
 * The event currently open for editing, shared application-wide through static fields.
 */
public class ActiveEvent {

    /**
     * uuid of the active event.
     */
    public static String eventID = "";
    /**
     * true once the active event has been loaded from (so already exists in) the repository.
     */
    public static boolean exists = false;
    /**
     * uuid of the active process event (process path only).
     */
    public static String processingID = "";
    /**
     * Process events of the active processing, keyed by uuid (values are ProcessEvent).
     */
    public static Hashtable AllProcessingEventsHashtable = new Hashtable();
    /**
     * uuid of the project the active event belongs to.
     */
    public static String projectID = "";

    public static void setActiveProjectID(String project_id) {
        projectID = project_id;
        System.out.println("Active project ID:" + project_id);
    }
}
