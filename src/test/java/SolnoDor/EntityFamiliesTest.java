/*
 * Exercises the handler's entity families on a fresh store kept in a temporary directory, reading
 * each entity back the way a caller would. Each test first calls handler(), which builds a
 * SimpleIngestionHandler on that directory, checks that it connected with an empty failure
 * message, and creates one shared place. An entity is created with an empty id and the update flag
 * false, and its new id comes back on row 1 under "id". An update passes that id, the context read
 * just before it, and true. Results are read through getValue with 1-based row numbers and column
 * names, and getResultsCard gives the row count.
 */
package SolnoDor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The entity families of the handler (library jobs 9 to 16) on a fresh stand-in store. */
class EntityFamiliesTest {

    /**
     * Vocabulary type IRIs, used both as arguments and as expected values; P107I is the prefixed
     * property whose sub-properties supply the roles a person can hold in a legal body.
     */
    static final String STATUE = "http://www.3dsystek.gr/PhysicalObjectType/statue";
    static final String VASE = "http://www.3dsystek.gr/PhysicalObjectType/vase";
    static final String P107I = "crm:P107i_is_current_or_former_member_of";

    /**
     * JUnit gives each test a new empty directory, so every handler starts on an empty store and
     * whole-store counts such as getAllPlaces equal exactly what the test created.
     */
    @TempDir
    Path store;

    /**
     * Set by handler(); org() and every test read them, so handler() must run first or they stay
     * null.
     */
    SimpleIngestionHandler h;
    String place;

    /**
     * Builds the handler on the temporary store, asserts that the connection succeeded, and seeds
     * the shared place that org() and the building and coordinates tests attach to.
     */
    SimpleIngestionHandler handler() {
        h = new SimpleIngestionHandler("tester", "secret", store.toString(), "yes", "no", "yes");
        assertEquals("", h.getConnectionfailureMsg());
        // An empty first argument creates a new place; "Crete" is returned later under the
        // "comment" column.
        place = h.createPlace("", "Heraklion", "Crete", "", false).getValue(1, "id");
        return h;
    }

    /**
     * Creates a legal body located at the shared place and returns its id, so it depends on
     * handler() having set both h and place.
     */
    String org(String label) {
        return h.createLegalBody("", label, new String[]{place}, "", false).getValue(1, "id");
    }

    /**
     * Turns a multi-valued property result into a comparable list by trimming each value's text,
     * dropping repeats and sorting, so [" b", "a", "a"] becomes [a, b] whatever order the store
     * returned.
     */
    static List<String> sorted(Object[] values) {
        return Arrays.stream(values).map(v -> v.toString().trim()).distinct().sorted().toList();
    }

    @Test
    void legalBodyWithLocationsUpdatedInItsContext() {
        handler();
        String athens = h.createPlace("", "Athens", "Attica", "", false).getValue(1, "id");
        String org = h.createLegalBody("", "Cultural Scanning Lab", new String[]{place, athens}, "", false).getValue(1, "id");
        // A legal body with two locations reads back as two rows, one per location.
        assertEquals(2, h.getLegalBody(org).getResultsCard());
        String context = h.getLegalBodyContext(org);
        assertEquals(2, h.getLegalBody(org, context).getResultsCard());

        // The update lists only Athens; the single row read back afterwards shows that the
        // location list is replaced, not merged.
        assertTrue(h.createLegalBody(org, "Cultural Scanning Lab II", new String[]{athens}, context, true).Succeded());
        SimpleIngestionResult updated = h.getLegalBody(org, h.getLegalBodyContext(org));
        assertEquals(1, updated.getResultsCard());
        assertEquals(athens, updated.getValue(1, "locationID"));
        // The lowercase substring still finds "Cultural Scanning Lab II", so the label search
        // ignores case.
        assertEquals("Cultural Scanning Lab II", h.getLegalBodyBySubstr("scanning lab").getValue(1, "label"));
        // Still one legal body in the store, so the update rewrote the existing one instead of
        // adding a second.
        assertEquals(1, h.getAllLegalBodies().getResultsCard());
    }

    @Test
    void personKeepsRoleChosenFromSubProperties() {
        handler();
        String org = org("Heraklion Museum");
        // Lists the sub-properties of P107I and keeps the one labelled "has employee"; if no row
        // carries that label, employee stays empty and the next assert fails.
        SimpleIngestionResult roles = h.getAllSubProperties(P107I, true);
        String employee = "";
        for (int i = 1; i <= roles.getResultsCard(); i++) {
            if (roles.getValue(i, "label").equals("has employee")) employee = roles.getValue(i, "sub_property");
        }
        assertEquals("http://www.cidoc-crm.org/cidoc-crm/P107i_is_employee_of", employee);
        // The substring search "empl", limited to the same parent property, lands on the same
        // sub-property on row 1.
        assertEquals(employee, h.getAllSubPropertiesBySubstr("empl", P107I, true).getValue(1, "sub_property"));

        // The role chosen above is the sixth argument; the legal body is the fourth.
        String person = h.createPerson("", "Nikos", "Georgiou", org, "", employee, "", false).getValue(1, "id");
        // The person may be linked to several properties, so the loop ORs over every row and does
        // not rely on row order.
        SimpleIngestionResult linked = h.getPersonPropertyLinkedtoLegalBody(person, true);
        boolean found = false;
        for (int i = 1; i <= linked.getResultsCard(); i++) {
            found |= linked.getValue(i, "property").equals(employee) && linked.getValue(i, "legalbody_id").equals(org);
        }
        assertTrue(found);
        // org_label comes from joining the person to the label of its legal body.
        assertEquals("Heraklion Museum", h.getPerson(person).getValue(1, "org_label"));
    }

    @Test
    void userTextWithMarkupStoredAsTyped() {
        handler();
        // Labels with ampersands, angle brackets, an apostrophe and a text shaped like a closing
        // property tag must all come back exactly as typed.
        String org = org("Smith & Sons <Lab>");
        String person = h.createPerson("", "Anna <b>", "O'Brien & Co", org, "scans </crm:P3_has_note>", "", "", false).getValue(1, "id");
        SimpleIngestionResult read = h.getPerson(person);
        // Comparing all four values as one list shows every mismatch in a single failure message.
        assertEquals(List.of("Anna <b>", "O'Brien & Co", "scans </crm:P3_has_note>", "Smith & Sons <Lab>"),
                List.of(read.getValue(1, "first_name"), read.getValue(1, "last_name"), read.getValue(1, "note"), read.getValue(1, "org_label")));
        // A generic software label is read back through the SoftwareVersionTypes vocabulary, so
        // creating generic software adds a value to that vocabulary.
        String version = h.createGenericSoftware("", "R&D <beta>", false).getValue(1, "id");
        assertEquals("R&D <beta>", h.getVocabularyValue(version, "SoftwareVersionTypes").getValue(1, "label"));
    }

    @Test
    void placeUpdatedInItsContext() {
        handler();
        // The false flag asks for the context of a place; the building test passes true for a
        // building.
        String context = h.getPlaceContext(place, false);
        assertEquals("Crete", h.getPlace(place, context).getValue(1, "comment"));
        assertTrue(h.createPlace(place, "Heraklion City", "Crete island", context, true).Succeded());
        String updated = h.getPlaceContext(place, false);
        assertEquals("Heraklion City", h.getPlace(place, updated).getValue(1, "place_label"));
        // Reading without a context also shows the updated comment.
        assertEquals("Crete island", h.getPlace(place).getValue(1, "comment"));
        // Only the new label contains "heraklion cit", so this match proves the label changed; the
        // id comes back under "uuid".
        assertEquals(place, h.getPlaceBySubstr("heraklion cit").getValue(1, "uuid"));
        // The update left a single place in the store.
        assertEquals(1, h.getAllPlaces().getResultsCard());
    }

    @Test
    void buildingInsidePlaceUpdatedInItsContext() {
        handler();
        // The place id is the third argument and the address the fourth.
        String building = h.createBuilding("", "Archaeological Museum", place, "Xanthoudidou 2", "", false).getValue(1, "id");
        // place_label joins the building to the label of the place that contains it.
        assertEquals("Heraklion", h.getBuilding(building).getValue(1, "place_label"));
        String context = h.getPlaceContext(building, true);
        assertEquals(place, h.getBuilding(building, context).getValue(1, "place_id"));

        assertTrue(h.createBuilding(building, "Archaeological Museum of Heraklion", place, "Xanthoudidou 1", context, true).Succeded());
        SimpleIngestionResult updated = h.getBuilding(building, h.getPlaceContext(building, true));
        assertEquals("Archaeological Museum of Heraklion", updated.getValue(1, "label"));
        // Buildings are found through the place substring search too.
        assertEquals(building, h.getPlaceBySubstr("museum of").getValue(1, "uuid"));
    }

    @Test
    void coordinatesUpdatedAndLocationTypesTold() {
        handler();
        String building = h.createBuilding("", "Loggia", place, "25 Avgoustou", "", false).getValue(1, "id");
        // Takes a name, two numbers, the containing place and a second name; both numbers are
        // stored on the one coordinates entity.
        String coords = h.createCoordinates("", "Knossos point", 25.163, 35.298, place, "Knossos", "", false).getValue(1, "id");
        String context = h.getPlaceContext(coords, false);
        // One coordinates entity reads back as two rows, one per number, as
        // coordinatesOfOnePlaceOnly also shows.
        assertEquals(2, h.getCoordinates(coords, context).getResultsCard());

        assertTrue(h.createCoordinates(coords, "Knossos palace", 25.1631, 35.2981, place, "Knossos", context, true).Succeded());
        SimpleIngestionResult updated = h.getCoordinates(coords, h.getPlaceContext(coords, false));
        assertEquals("Knossos palace", updated.getValue(1, "label"));
        // Row 1 may hold either number, so the check accepts both instead of fixing their order.
        assertTrue(List.of("25.1631", "35.2981").contains(updated.getValue(1, "longituteORlongitude")));
        assertEquals(coords, h.getPlaceBySubstr("knossos pal").getValue(1, "uuid"));

        // checkLocationType tells the three location kinds apart by the entity behind the id.
        assertEquals("place", h.checkLocationType(place));
        assertEquals("building", h.checkLocationType(building));
        assertEquals("coordinates", h.checkLocationType(coords));
    }

    @Test
    void coordinatesOfOnePlaceOnly() {
        handler();
        // Two coordinate sets hang on the same place; reading one by id must return only its own
        // two numbers and none of the other set's.
        String knossos = h.createCoordinates("", "Knossos", 25.163, 35.298, place, "", "", false).getValue(1, "id");
        h.createCoordinates("", "Phaistos", 24.814, 35.051, place, "", "", false);
        SimpleIngestionResult found = h.getCoordinates(knossos);
        assertEquals(2, found.getResultsCard());
        for (int i = 1; i <= 2; i++) {
            assertTrue(List.of("25.163", "35.298").contains(found.getValue(i, "longituteORlongitude")));
        }
    }

    @Test
    void physicalObjectWithTypesAndKeeper() {
        handler();
        String museum = org("Heraklion Museum");
        String lab = org("Scan Lab");
        // A fresh store already holds four physical object types, so this vocabulary is preset.
        assertEquals(4, h.listVocabularyValues("PhysicalObjectTypes").getResultsCard());
        // Arguments: URIs, titles, inventory number, types, a count, a note, the keeper, then
        // context and update flag.
        String object = h.createPhysicalObject("", new String[]{"http://example.org/HM-1"}, new String[]{"Kouros"}, "HM-1",
                new String[]{STATUE}, "2", "marble", museum, "", false).getValue(1, "id");
        // The searchable label is built from the title, the type label and the inventory number,
        // giving "Kouros statue HM-1".
        assertEquals("Kouros statue HM-1", h.getPhysicalObjectBySubstr("kouros st").getValue(1, "label"));
        assertEquals("Heraklion Museum", h.getPhysicalObject(object).getValue(1, "keeper_label"));

        String context = h.getPhysicalObjectContext(object);
        assertEquals(STATUE, h.getPhysicalObject(object, context).getValue(1, "typeID"));
        // The update blanks the URI, changes the inventory number, adds a second type and moves
        // the object to another keeper.
        assertTrue(h.createPhysicalObject(object, new String[]{""}, new String[]{"Kouros"}, "HM-1b",
                new String[]{STATUE, VASE}, "3", "bronze", lab, context, true).Succeded());
        String updated = h.getPhysicalObjectContext(object);
        // Both types are present after the update; sorted() makes the comparison independent of
        // row order and repeats.
        assertEquals(List.of(STATUE, VASE), sorted(h.getMultiVocabValuesProperty(object, updated, "crm:E22_Man-Made_Object", "crm:P2_has_type", "PhysicalObjectTypes")));
        // Only the new keeper remains, so the keeper is replaced, not added to.
        assertEquals(List.of(lab), sorted(h.getMultiValuesProperty(object, updated, "crm:E22_Man-Made_Object", "crm:P50_has_current_keeper")));
        // The seventh argument of createPhysicalObject reads back as "note".
        assertEquals("bronze", h.getPhysicalObject(object).getValue(1, "note"));
        assertEquals(1, h.getAllPhysicalObjects().getResultsCard());
    }

    @Test
    void physicalObjectKeepsEveryTitle() {
        handler();
        // Two titles are given; reading the multi-valued title property back shows that neither is
        // dropped.
        String object = h.createPhysicalObject("", new String[]{""}, new String[]{"Kouros", "Youth"}, "HM-1",
                new String[]{STATUE}, "", "", org("Heraklion Museum"), "", false).getValue(1, "id");
        Object[] titles = h.getMultiValuesProperty(object, h.getPhysicalObjectContext(object), "crm:E22_Man-Made_Object", "crmdig:L53_is_not_uniquely_identified_by");
        assertEquals(List.of("Kouros", "Youth"), sorted(titles));
    }

    @Test
    void digitalDeviceWithTypesMakerAndFirmware() {
        handler();
        String maker = org("Faro Technologies");
        String laser = "http://www.3dsystek.gr/DeviceType/laser_scanner";
        String camera = "http://www.3dsystek.gr/DeviceType/digital_camera";
        // Firmware is ordinary software; a null version list is accepted.
        String firmware = h.createSoftware("", "Focus firmware", new String[]{maker}, null,
                new String[]{"http://www.3dsystek.gr/SoftwareType/scanner_control_software"}, "", "", false).getValue(1, "id");
        // The firmware's id is passed as the seventh argument and comes back under "firmwareID".
        String device = h.createDigitalDevice("", "Faro Focus 3D", "SN-123", maker, new String[]{laser}, "grey", firmware, "", false).getValue(1, "id");
        SimpleIngestionResult found = h.getDigitalDevice(device);
        assertEquals("Faro Technologies", found.getValue(1, "maker_label"));
        assertEquals(firmware, found.getValue(1, "firmwareID"));
        assertEquals(device, h.getDigitalDeviceBySubstr("focus 3").getValue(1, "uuid"));

        String context = h.getDigitalDeviceContext(device);
        assertEquals("SN-123", h.getDigitalDevice(device, context).getValue(1, "serialNo"));
        assertTrue(h.createDigitalDevice(device, "Faro Focus S", "SN-124", maker, new String[]{laser, camera}, "black", firmware, context, true).Succeded());
        String updated = h.getDigitalDeviceContext(device);
        assertEquals("SN-124", h.getDigitalDevice(device, updated).getValue(1, "serialNo"));
        // After the update the device carries both device types.
        assertEquals(2, h.getMultiVocabValuesProperty(device, updated, "crmdig:D8_Digital_Device", "crm:P2_has_type", "DeviceTypes").length);
        assertEquals(1, h.getAllDigitalDevices().getResultsCard());
        // A physical object search for the maker's name finds nothing, so devices stay out of
        // physical object results.
        assertEquals(0, h.getPhysicalObjectBySubstr("faro").getResultsCard());
    }

    @Test
    void softwareWithGenericSoftware() {
        handler();
        String maker = org("Visual Computing Lab");
        String generic = h.createGenericSoftware("", "CloudCompare", false).getValue(1, "id");
        // The same call with the existing id and true renames the generic software in place.
        assertTrue(h.createGenericSoftware(generic, "CloudCompare 2", true).Succeded());
        assertEquals("CloudCompare 2", h.getSoftwareVersion(generic).getValue(1, "label"));
        // The false flag here differs from the true used for DeviceTypes; this search finds the
        // renamed value under "uuid".
        assertEquals(generic, h.getVocabularyValueBySubstr("SoftwareVersionTypes", "cloudc", false).getValue(1, "uuid"));

        String mesh = "http://www.3dsystek.gr/SoftwareType/mesh_processing_software";
        String software = h.createSoftware("", "Cloud tool", new String[]{maker}, new String[]{generic},
                new String[]{mesh}, "", "", false).getValue(1, "id");
        SimpleIngestionResult found = h.getSoftware(software);
        // version_label comes from the generic software, type_label from the software type
        // vocabulary.
        assertEquals("CloudCompare 2", found.getValue(1, "version_label"));
        assertEquals("mesh processing software", found.getValue(1, "type_label"));
        assertEquals(software, h.getSoftwareBySubstr("cloud to").getValue(1, "uuid"));

        String context = h.getSoftwareContext(software);
        // The update replaces the generic version with a preset version value from the vocabulary
        // and adds a note.
        assertTrue(h.createSoftware(software, "Cloud tool 2", new String[]{maker}, new String[]{"http://www.3dsystek.gr/SoftwareVersionType/meshlab"},
                new String[]{mesh}, "batch", context, true).Succeded());
        assertEquals("batch", h.getSoftware(software, h.getSoftwareContext(software)).getValue(1, "note"));
        assertEquals("MeshLab", h.getSoftware(software).getValue(1, "version_label"));
        // The software substring search also matches on the version label.
        assertEquals(software, h.getSoftwareBySubstr("meshlab").getValue(1, "uuid"));
        assertEquals(1, h.getAllSoftware().getResultsCard());
    }

    @Test
    void vocabulariesLabelsAndEventTypes() {
        handler();
        // A fresh store already holds three device types.
        assertEquals(3, h.listVocabularyValues("DeviceTypes").getResultsCard());
        assertEquals("http://www.3dsystek.gr/DeviceType/structured_light_scanner",
                h.getVocabularyValueBySubstr("DeviceTypes", "light sc", true).getValue(1, "uuid"));
        assertEquals("vase", h.getPrefLabelOfType(VASE).getValue(1, "label"));
        assertEquals("Heraklion", h.getPrefLabel(place).getValue(1, "label"));
        // process_type is a field of the handler that selects which event types to list; four are
        // preset.
        assertEquals(4, h.getEventTypes(h.process_type).getResultsCard());
        assertEquals("http://www.3dsystek.gr/EventType/meshing", h.getEventTypesBySubstr(h.process_type, "mesh").getValue(1, "type"));
    }

    @Test
    void projectEventUpdated() {
        handler();
        String lab = org("Scan Lab");
        String museum = org("Heraklion Museum");
        String project = h.createProjectEvent("", "Knossos survey", new String[]{lab}, new String[]{museum},
                "2024-03-01T00:00:00Z", "", "first", false).getValue(1, "id");
        // The project label joins the day part of the start time, the word project and the name.
        assertEquals("2024-03-01 project Knossos survey", h.getProjectEvent(project).getValue(1, "label"));
        assertEquals(project, h.getProjectEventsBySubstr("knossos sur").getValue(1, "uuid"));

        assertTrue(h.createProjectEvent(project, "Knossos survey II", new String[]{lab, museum}, new String[]{museum},
                "2024-03-02T00:00:00Z", "2024-04-01T00:00:00Z", "second", true).Succeded());
        SimpleIngestionResult updated = h.getProjectEvent(project);
        // Two participants now give two rows for one project.
        assertEquals(2, updated.getResultsCard());
        // The end time, empty at creation, is stored as typed.
        assertEquals("2024-04-01T00:00:00Z", updated.getValue(1, "enddate"));
        assertEquals("second", updated.getValue(1, "note"));
        // The update did not add a second project.
        assertEquals(1, h.getProjectEvents().getResultsCard());
    }
}
