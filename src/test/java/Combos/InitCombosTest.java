/*
 * Seeds a fresh temporary store through the ingestion handler, then checks every item kind listed
 * in the cases table against the combo retriever. For each kind, retrieveItems is called twice:
 * once with an empty filter for the initial list, and once with a short typed prefix for the
 * type-ahead list. The handler is assigned to the shared static selectEvent.ehand before any
 * retrieval runs.
 */
package Combos;

import static org.junit.jupiter.api.Assertions.*;

import GUI.selectEvent;
import SolnoDor.SimpleIngestionHandler;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The initial list and the type-ahead list of every itemsType the combos know. */
class InitCombosTest {

    /**
     * Base for the vocabulary URIs; software, device and object type values are built by appending
     * a type path to it.
     */
    static final String T = "http://www.3dsystek.gr/";

    @TempDir
    Path store;

    @Test
    void everyItemsTypeListsAndNarrows() {
        // The store sits under the JUnit temporary directory, so each run starts from an empty
        // repository.
        SimpleIngestionHandler h = new SimpleIngestionHandler("tester", "secret", store.toString(), "yes", "no", "yes");
        selectEvent.ehand = h;
        // getValue(1, "id") reads the new record's id from the first result row; the place and lab
        // ids become the links of the later records.
        String place = h.createPlace("", "Heraklion", "Crete", "", false).getValue(1, "id");
        String lab = h.createLegalBody("", "Heritage Lab", new String[]{place}, "", false).getValue(1, "id");
        h.createLegalBody("", "Louvre", new String[]{place}, "", false);
        h.createPerson("", "Anna", "Papadaki", lab, "", "", "", false);
        h.createPerson("", "Nikos", "Markakis", lab, "", "", "", false);
        h.createProjectEvent("", "Minoan statues", new String[]{lab}, new String[]{lab}, "2026-03-01T09:00:00Z", "", "", false);
        h.createProjectEvent("", "Byzantine icons", new String[]{lab}, new String[]{lab}, "2026-04-01T09:00:00Z", "", "", false);
        String software = h.createSoftware("", "MeshLab 2022", new String[]{lab}, new String[]{T + "SoftwareVersionType/meshlab"},
                new String[]{T + "SoftwareType/mesh_processing_software"}, "", "", false).getValue(1, "id");
        h.createDigitalDevice("", "Scanner X", "SN-1", lab, new String[]{T + "DeviceType/laser_scanner"}, "", software, "", false);
        h.createPhysicalObject("", new String[0], new String[]{"Kouros"}, "INV-1", new String[]{T + "PhysicalObjectType/statue"}, "", "", lab, "", false);

        // Each row holds item kind, typed prefix and expected label. The role, digital-object and
        // event type kinds are not created here, so a fresh store must already hold them.
        // Composite labels show how items are labelled: a physical object joins title, type label
        // and inventory number, and a project joins start date, the word project and title.
        String[][] cases = {{"Person", "Ann", "Anna Papadaki"}, {"LegalBody", "Lou", "Louvre"}, {"Location", "Her", "Heraklion"},
            {"PhysicalObject", "Kou", "Kouros statue INV-1"}, {"PhysicalObjectTypes", "sta", "statue"}, {"DigitalDevice", "Sca", "Scanner X"},
            {"DeviceTypes", "las", "laser scanner"}, {"RoleTypes", "emp", "has employee"}, {"Software", "Mes", "MeshLab 2022 Heritage Lab mesh processing software MeshLab"},
            {"SoftwareVersionTypes", "mes", "MeshLab"}, {"SoftwareTypes", "mes", "mesh processing software"}, {"DigitalObjectTypes", "poi", "point cloud"},
            {"AcqEventTypes", "dat", "data acquisition"}, {"ProcessEventTypes", "mes", "meshing"}, {"ProjectEventTypes", "res", "research project"},
            {"ProjectEvent", "Byz", "2026-04-01 project Byzantine icons"}};
        for (String[] c : cases) {
            ComboItem[] all = new InitCombos().retrieveItems(c[0], "");
            ComboItem[] typed = new InitCombos().retrieveItems(c[0], c[1]);
            assertTrue(Arrays.stream(all).anyMatch(i -> i.getLabel().equals(c[2])), c[0] + " initial list");
            // The type-ahead list must be strictly shorter, so each kind needs an item the prefix
            // excludes; that is why a second legal body, person and project are seeded.
            assertTrue(typed.length < all.length, c[0] + " narrows");
            // The expected label must rank first among the type-ahead results, not merely appear.
            assertEquals(c[2], typed[0].getLabel(), c[0] + " type-ahead");
        }
    }
}
