package Combos;

/**
 * Date conversions between the repository and the forms.
 */
public class DateUtils {

    /**
     * Turns an xsd:dateTime value read from the repository into the date string the forms show
     * and later hand back to SimpleIngestionHandler. The handler writes the form's string
     * verbatim as an xsd:dateTime literal and builds event labels from the part before "T", so
     * the lexical form is kept as it is (e.g. "2012-03-05T10:30:00Z"); only surrounding
     * whitespace (the handler puts a line break before each stored date), quotes and a
     * "^^datatype" suffix are removed. null gives "".
     */
    public String fromXMLtoStringDate(String xmlDate) {
        if (xmlDate == null) return "";
        String date = xmlDate.trim();
        int typeIndex = date.indexOf("^^");
        if (typeIndex != -1) {
            date = date.substring(0, typeIndex).trim();
        }
        if (date.length() >= 2 && date.startsWith("\"") && date.endsWith("\"")) {
            date = date.substring(1, date.length() - 1).trim();
        }
        return date;
    }
}
