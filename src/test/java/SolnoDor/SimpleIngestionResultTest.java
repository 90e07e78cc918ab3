/*
 * Checks that SimpleIngestionResult reads rows, numbered from 1, by variable name, both from
 * namespaced SPARQL XML and from a bare results element. Unbound or out-of-range cells read as an
 * empty string, and null or non-XML text gives zero rows.
 */
package SolnoDor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SimpleIngestionResultTest {

    @Test
    void readsSparqlXmlAndHandlerResults() {
        String xml = "<?xml version=\"1.0\"?>"
                + "<sparql xmlns=\"http://www.w3.org/2005/sparql-results#\">"
                + "<head><variable name=\"uuid\"/><variable name=\"date\"/></head><results>"
                + "<result><binding name=\"uuid\"><uri>uuid:a1</uri></binding>"
                + "<binding name=\"date\"><literal datatype=\"http://www.w3.org/2001/XMLSchema#dateTime\">"
                + "2012-03-05T10:30:00Z</literal></binding></result>"
                + "<result><binding name=\"uuid\"><uri>uuid:b2</uri></binding></result>"
                + "</results></sparql>";
        SimpleIngestionResult r = new SimpleIngestionResult(xml, true, "OK");
        assertEquals(2, r.getResultsCard());
        assertEquals("uuid:a1", r.getValue(1, "uuid"));
        assertEquals("2012-03-05T10:30:00Z", r.getValue(1, "date"));
        assertEquals("uuid:b2", r.getValue(2, "uuid"));
        // Row 2 has no date binding, so the cell reads "" rather than null.
        assertEquals("", r.getValue(2, "date"));
        // There are only two rows, so row 3 also reads "".
        assertEquals("", r.getValue(3, "uuid"));

        // This input has no sparql wrapper and no namespace, and its flag is false, yet it is
        // still parsed.
        SimpleIngestionResult h = new SimpleIngestionResult(
                "<results><result><binding name='id'><uri>uuid:c3</uri></binding></result></results>", false, "failed");
        assertEquals(1, h.getResultsCard());
        assertEquals("uuid:c3", h.getValue(1, "id"));

        assertEquals(0, new SimpleIngestionResult(null, true, "Empty ResultSet").getResultsCard());
        // Plain text that is not XML yields no rows instead of an error.
        assertEquals(0, new SimpleIngestionResult("mainEventIngested", false, "x").getResultsCard());
    }
}
