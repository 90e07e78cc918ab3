package SolnoDor;

/**
 * Common details of an event passed to the handler: type, organisation, operator and location
 * ids (URIs) and the start and end dates as xsd:dateTime text.
 */
public class EventDetails {

    public String[] type;
    public String[] org_id;
    public String[] operator_id;
    public String start_date;
    public String end_date;
    public String[] location_id;

    public EventDetails(String[] type, String[] org_id, String[] operator_id, String start_date,
            String end_date, String[] location_id) {
        this.type = type;
        this.org_id = org_id;
        this.operator_id = operator_id;
        this.start_date = start_date;
        this.end_date = end_date;
        this.location_id = location_id;
    }
}
