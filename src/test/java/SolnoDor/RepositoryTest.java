/*
 * Drives SimpleIngestionHandler against a fresh store folder: it creates a place, a legal body
 * tied to it and a person tied to the body, then checks the substring lookups. It then updates the
 * person under its current context and checks that the note moves to the new context, while the
 * old context reads empty.
 */
package SolnoDor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The handler against the repository stand-in, on a fresh store. */
class RepositoryTest {

    @TempDir
    Path store;

    SimpleIngestionHandler handler() {
        SimpleIngestionHandler h = new SimpleIngestionHandler("tester", "secret", store.toString(), "yes", "no", "yes");
        // An empty failure message is what shows the handler opened the folder.
        assertEquals("", h.getConnectionfailureMsg());
        return h;
    }

    @Test
    void personCreatedFoundReadAndUpdated() {
        SimpleIngestionHandler h = handler();
        String place = h.createPlace("", "Heraklion", "Crete", "", false).getValue(1, "id");
        String org = h.createLegalBody("", "Hellenic Heritage Foundation", new String[]{place}, "", false).getValue(1, "id");
        // The lowercase "heritage" still matches "Heritage", so this lookup ignores case.
        assertEquals(org, h.getLegalBodyBySubstr("heritage Foun").getValue(1, "uuid"));
        assertEquals(0, h.getLegalBodyBySubstr("heritage Bar").getResultsCard());

        String person = h.createPerson("", "Anna Maria", "Papadaki", org, "scans", "", "", false).getValue(1, "id");
        SimpleIngestionResult found = h.getPersonBySubstr("Anna Ma");
        assertEquals(1, found.getResultsCard());
        assertEquals(person, found.getValue(1, "uuid"));
        assertEquals("Hellenic Heritage Foundation", h.getPerson(person).getValue(1, "org_label"));

        String context = h.getPersonContext(person);
        assertEquals("scans", h.getPerson(person, context).getValue(1, "note"));
        // The existing id, the earlier context and true make this an update rather than a second
        // person.
        assertTrue(h.createPerson(person, "Anna Maria", "Papadaki", org, "laser scans", "", context, true).Succeded());
        String updated = h.getPersonContext(person);
        assertEquals("laser scans", h.getPerson(person, updated).getValue(1, "note"));
        // After the update, the old context no longer carries the note.
        assertEquals("", h.getPerson(person, context).getValue(1, "note"));
        assertEquals(1, h.getAllPersons().getResultsCard());
    }
}
