/*
 * Exercises the event families on a fresh store under a temporary directory. Before each test,
 * entities() builds a handler and the shared place, building, legal body, person, project,
 * physical object, device and software whose ids every event refers to. obj() writes a real small
 * file and wraps it as a new data object, while stored() describes an object already in the store.
 * acquisition() and process() fill the many fixed arguments, so each test varies only files, zip,
 * transaction and update flags. New events return their id on row 1 and failure reason "OK",
 * updates return "UpdateOK", and column() compares whole columns without relying on row order.
 */
package SolnoDor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The event families of the handler on a fresh stand-in store: acquisition, process,
 * documentation and annotation events, digital and multipart objects, transactions and wipes,
 * and the connection, version, mimetype, thumbnail and log calls.
 */
class EventFamiliesTest {

    /**
     * Common prefix of the preset vocabulary IRIs; the helpers append a family and a value name to
     * it.
     */
    static final String TYPES = "http://www.3dsystek.gr/";
    static final String POINT_CLOUD = TYPES + "DigitalObjectType/point_cloud", MESH = TYPES + "DigitalObjectType/mesh";

    /**
     * New per test; the store lives in its "store" subfolder and the ingested files sit directly
     * in this directory, which is why zip notes are compared with dir.resolve paths.
     */
    @TempDir
    Path dir;

    SimpleIngestionHandler h;
    /**
     * Ids of the shared entities, refreshed by entities() before every test.
     */
    String place, building, org, person, proj, phobj, device, sw;

    @BeforeEach
    void entities() {
        // Files are deleted after ingestion and queries are not logged; the logging test builds
        // its own handler with the opposite settings.
        h = handler("yes", "no");
        place = h.createPlace("", "Heraklion", "Crete", "", false).getValue(1, "id");
        building = h.createBuilding("", "Archaeological Museum", place, "Xanthoudidou 2", "", false).getValue(1, "id");
        org = h.createLegalBody("", "Heritage Lab", new String[]{place}, "", false).getValue(1, "id");
        person = h.createPerson("", "Anna", "Papadaki", org, "", "", "", false).getValue(1, "id");
        // The legal body appears in both participant lists of the project.
        proj = h.createProjectEvent("", "Minoan scans", new String[]{org}, new String[]{org}, "2026-03-01T00:00:00Z", "", "", false).getValue(1, "id");
        // No URIs are given; the title, inventory number and type shape the labels the events
        // build from this object.
        phobj = h.createPhysicalObject("", new String[0], new String[]{"Kouros"}, "INV-1", new String[]{TYPES + "PhysicalObjectType/statue"},
                "", "", org, "", false).getValue(1, "id");
        device = h.createDigitalDevice("", "Scanner X", "SN1", org, new String[]{TYPES + "DeviceType/laser_scanner"}, "", "", "", false).getValue(1, "id");
        sw = h.createSoftware("", "MeshLab 2022", new String[]{org}, new String[]{TYPES + "SoftwareVersionType/meshlab"},
                new String[]{TYPES + "SoftwareType/mesh_processing_software"}, "", "", false).getValue(1, "id");
    }

    /**
     * Builds a handler on the shared store folder and asserts the connection succeeded; only the
     * delete-files and query-log settings vary, the last one is always "yes".
     */
    SimpleIngestionHandler handler(String deletefiles, String querylog) {
        SimpleIngestionHandler handler = new SimpleIngestionHandler("tester", "secret", dir.resolve("store").toString(), deletefiles, querylog, "yes");
        assertEquals("", handler.getConnectionfailureMsg());
        return handler;
    }

    String file(String name) throws Exception {
        // Writes "content of " plus the name and a newline, and returns the absolute path, so
        // ingestion has a real file to store.
        return Files.writeString(dir.resolve(name), "content of " + name + "\n").toString();
    }

    /** A new data file for an event, with the given types. */
    DigitalObjectDetails obj(String name, String... types) throws Exception {
        // Starts with an empty id, which ingestion fills in as obj_id; no dimensions, all three
        // trailing flags false.
        return new DigitalObjectDetails("", file(name), types, "2026-03-02T10:00:00Z", new Dimension[0], "note of " + name, "", "", false, false, false);
    }

    /** An object already in the store, as the update window restores it ("#" label). */
    DigitalObjectDetails stored(String id, String label) {
        // The path field holds "#" followed by the label, and the second flag is true, where obj()
        // leaves it false.
        return new DigitalObjectDetails(id, "#" + label, new String[0], "", new Dimension[0], "", "", "", false, true, false);
    }

    EventDetails details(String type, String start, String end, String... locations) {
        // One event type from the vocabulary, the shared legal body and person as actors, a start,
        // an end that may be empty, and zero or more locations.
        return new EventDetails(new String[]{TYPES + "EventType/" + type}, new String[]{org}, new String[]{person}, start, end, locations);
    }

    SimpleIngestionResult acquisition(String id, DigitalObjectDetails[] outs, DigitalObjectDetails[] conf, DigitalObjectDetails[] calib,
            boolean zip, boolean within, boolean update) {
        // Fixed project, daytime span at the building, device, software, physical object and a
        // persondays value of "2"; the caller chooses outputs, config and calibration files and
        // the zip, in-transaction and update flags.
        return h.createAcquisitionEvent(id, proj, details("data_acquisition", "2026-03-02T09:00:00Z", "2026-03-02T17:00:00Z", building),
                "scanning day", "Room 3", new String[]{device}, new String[0], new String[]{sw}, phobj, "2", outs, "tripod", conf, calib,
                false, zip, within, update);
    }

    SimpleIngestionResult process(String id, String[] inputs, DigitalObjectDetails[] params, DigitalObjectDetails[] outs, boolean zip, boolean update) {
        // A meshing event with only a start time, the shared software and a fixed parameter
        // string; the caller supplies input ids, parameter files, outputs and the zip and update
        // flags.
        return h.createProcessEvent(id, proj, details("meshing", "2026-03-03T09:00:00Z", ""), "meshing it", "Untitled", inputs,
                new String[]{sw}, "-q 5", params, outs, "1", zip, false, update);
    }

    /**
     * Reads one column from rows 1 to n and sorts it, so values returned in any order compare
     * equal.
     */
    static List<String> column(SimpleIngestionResult r, String var) {
        String[] values = new String[r.getResultsCard()];
        for (int i = 0; i < values.length; i++) values[i] = r.getValue(i + 1, var);
        Arrays.sort(values);
        return List.of(values);
    }

    // ------------------------------------------------------------------ families

    @Test
    void acquisitionEventWithFilesReadBackAsTheUpdateWindowReadsIt() throws Exception {
        DigitalObjectDetails scan1 = obj("scan1.ply", POINT_CLOUD, MESH), scan2 = obj("scan2.ply", POINT_CLOUD);
        // The thumbnail is set before ingestion so getThumbnailURL can return a real file
        // afterwards.
        scan1.thumbnail = file("thumb.png");
        SimpleIngestionResult created = acquisition("", new DigitalObjectDetails[]{scan1, scan2}, new DigitalObjectDetails[]{obj("config.txt")},
                new DigitalObjectDetails[]{obj("calib.txt")}, false, false, false);
        assertEquals("OK", created.getFailureReason());
        // Ingestion also fills in each object's obj_id, which the later reads rely on.
        String acq = created.getValue(1, "id");

        SimpleIngestionResult event = h.getAcquisitionEvent(acq);
        assertEquals(proj, event.getValue(1, "project"));
        assertEquals(phobj, event.getValue(1, "manmadeobject"));
        assertEquals("2026-03-02T09:00:00Z", event.getValue(1, "startdate"));
        assertEquals("2026-03-02T17:00:00Z", event.getValue(1, "enddate"));
        assertEquals("2", event.getValue(1, "persondays"));
        // The substring search is scoped to the project.
        assertEquals(acq, h.getAcquisitionEventsBySubstr("data acquisition", proj).getValue(1, "uuid"));
        // The building passed through details() is the only location recorded for the acquisition.
        assertArrayEquals(new Object[]{building}, h.getMultiValuesProperty(acq, "", "crmdig:D2_Digitization_Process ", "crm:P7_took_place_at"));

        SimpleIngestionResult outputs = h.getAllOutputDigitalObjectsofAcqEvent(acq);
        // Output labels are the file names and their notes the notes given in obj().
        assertEquals(List.of("scan1.ply", "scan2.ply"), column(outputs, "data_object_label"));
        assertEquals(List.of("note of scan1.ply", "note of scan2.ply"), column(outputs, "data_object_note"));
        assertEquals(List.of(MESH, POINT_CLOUD), column(h.getDigitalObject(scan1.obj_id), "type"));
        // The thumbnail URL resolves to a file that must exist at size 64.
        assertTrue(new File(URI.create(h.getThumbnailURL(scan1.obj_id, 64))).isFile());
        // Config and calibration files get labels prefixed by their kind, selected by the
        // handler's conf_type and calib_type fields.
        assertEquals("setup config file config.txt", h.getFiles(acq, h.conf_type).getValue(1, "label"));
        assertEquals("calibration file calib.txt", h.getFiles(acq, h.calib_type).getValue(1, "label"));
        // Zip was false, so no zip record exists for this event.
        assertEquals(0, h.getZipFileInformation(acq).getResultsCard());
    }

    @Test
    void acquisitionEventWithZip() throws Exception {
        String acq = acquisition("", new DigitalObjectDetails[]{obj("scan1.ply"), obj("scan2.ply")}, new DigitalObjectDetails[0],
                new DigitalObjectDetails[0], true, false, false).getValue(1, "id");
        SimpleIngestionResult zip = h.getZipFileInformation(acq);
        assertEquals(1, zip.getResultsCard());
        // With zip true the zip note lists the source paths joined by commas, in input order.
        assertEquals(dir.resolve("scan1.ply") + "," + dir.resolve("scan2.ply"), zip.getValue(1, "zip_note"));
        assertTrue(h.checkIfZipfileGeneratedByEvent(zip.getValue(1, "zipfile_id"), acq));
        // Zipped outputs are not listed as separate output objects.
        assertEquals(0, h.getAllOutputDigitalObjectsofAcqEvent(acq).getResultsCard());
        // The stored zip counts as one active digital object.
        assertEquals(1, h.getActiveDigitalObjectsCardinality(new DigitalObjectDetails[]{stored(zip.getValue(1, "zipfile_id"), "zip")}));
    }

    @Test
    void processEventsOnAcquisitionOutputsAndOnAGhostFile() throws Exception {
        DigitalObjectDetails scan = obj("scan1.ply", POINT_CLOUD);
        // Null config and calibration arrays are accepted.
        acquisition("", new DigitalObjectDetails[]{scan}, null, null, false, false, false);
        String pr = process("", new String[]{scan.obj_id}, new DigitalObjectDetails[]{obj("params.txt")},
                new DigitalObjectDetails[]{obj("mesh.obj", MESH)}, false, false).getValue(1, "id");
        assertEquals(pr, h.getProcessEventsBySubstr("meshing", proj).getValue(1, "uuid"));
        SimpleIngestionResult event = h.getProcessEvent(pr);
        assertEquals(proj, event.getValue(1, "project"));
        // With no end time, the start comes back under "ongoing".
        assertEquals("2026-03-03T09:00:00Z", event.getValue(1, "ongoing"));
        SimpleIngestionResult inputs = h.getInputDataObjectsOfProcessEvent(pr);
        assertEquals(scan.obj_id, inputs.getValue(1, "data_object"));
        // An acquisition output's event label joins the capture day, the word capture, the
        // physical object label and the file name.
        assertEquals("2026-03-02 capture Kouros statue INV-1 scan1.ply", inputs.getValue(1, "event_label"));
        assertEquals("mesh.obj", h.getOutputDigitalObjectsofProcessEvent(pr).getValue(1, "data_object_label"));
        assertEquals("software param file params.txt", h.getFiles(pr, h.param_type).getValue(1, "label"));

        // The intermediate event has inputs and software but no outputs; the ghost file created
        // under it stands in as its output.
        String inter = h.createIntermediateProcessEvent("", proj, details("registration", "2026-03-03T08:00:00Z", ""), "aligning", "Untitled",
                new String[]{scan.obj_id}, new String[]{sw}, "", null, false).getValue(1, "id");
        String ghost = h.createGhostFile("", inter, false).getValue(1, "id");
        assertTrue(h.checkIFGhost(ghost));
        // The ghost id can be used as a process input like any data object.
        String textured = process("", new String[]{ghost}, null, new DigitalObjectDetails[]{obj("textured.obj", MESH)}, false, false).getValue(1, "id");
        // Through the ghost, the input reports the day and type of its parent intermediate event.
        assertEquals("2026-03-03 registration", h.getInputDataObjectsOfProcessEvent(textured).getValue(1, "parent_of_interm_label"));
    }

    @Test
    void documentationEventsUnderAnAcquisitionAndAProcess() throws Exception {
        DigitalObjectDetails scan = obj("scan1.ply");
        String acq = acquisition("", new DigitalObjectDetails[]{scan}, null, null, false, false, false).getValue(1, "id");
        String pr = process("", new String[]{scan.obj_id}, null, new DigitalObjectDetails[0], false, false).getValue(1, "id");
        // The first documentation event hangs under the acquisition with the physical object and
        // the building; the second hangs under the process with neither.
        String doc = h.createDocumentationEvent("", proj, acq, phobj, details("documentation", "2026-03-02T18:00:00Z", "", building),
                new DigitalObjectDetails[]{obj("notes.txt")}, new String[]{device}, "photos of the setup", false, false).getValue(1, "id");
        h.createDocumentationEvent("", proj, pr, "", details("documentation", "2026-03-03T18:00:00Z", "", building),
                new DigitalObjectDetails[0], null, "process notes", false, false);

        // Reading by the acquisition returns only its own documentation event, not the one under
        // the process.
        SimpleIngestionResult found = h.getDocumentationEvent(acq);
        assertEquals(1, found.getResultsCard());
        assertEquals(doc, found.getValue(1, "uuid"));
        assertEquals("photos of the setup", found.getValue(1, "setup_description"));
        // The label joins the day, the word documentation, the physical object label and the
        // location label.
        assertEquals("2026-03-02 documentation Kouros statue INV-1 Archaeological Museum", found.getValue(1, "doc_label"));
        SimpleIngestionResult files = h.getAllOutputDigitalObjectsofAcqEvent(doc);
        assertEquals("notes.txt", files.getValue(1, "data_object_label"));
        // The documentation file is stored under its data object, whose URI the repository reports
        // as in use.
        assertTrue(h.getRepositoryInfrastructure().URIsInUse(new URI(files.getValue(1, "data_object"))), "the file is stored under its data object");
    }

    @Test
    void eventsWithoutLocationsOrFilesAndObjectsWithoutNotes() throws Exception {
        DigitalObjectDetails scan = obj("scan1.ply");
        // A null note must not stop ingestion.
        scan.note = null;
        // No locations, an empty description and persondays, and null config and calibration
        // arrays still give "OK".
        SimpleIngestionResult created = h.createAcquisitionEvent("", proj, details("data_acquisition", "2026-03-02T09:00:00Z", ""), "", "Untitled",
                new String[]{device}, new String[0], new String[]{sw}, phobj, "", new DigitalObjectDetails[]{scan}, "", null, null, false, false, false, false);
        assertEquals("OK", created.getFailureReason());
        String acq = created.getValue(1, "id");
        assertEquals("scan1.ply", h.getAllOutputDigitalObjectsofAcqEvent(acq).getValue(1, "data_object_label"));
        String doc = h.createDocumentationEvent("", proj, acq, "", details("documentation", "2026-03-02T18:00:00Z", ""), null, null,
                "notes", false, false).getValue(1, "id");
        // Updating with the same id replaces the setup description, as the next read shows.
        assertEquals("UpdateOK", h.createDocumentationEvent(doc, proj, acq, "", details("documentation", "2026-03-02T18:00:00Z", ""), null, null,
                "more notes", false, true).getFailureReason());
        assertEquals("more notes", h.getDocumentationEvent(acq).getValue(1, "setup_description"));
    }

    @Test
    void annotationEventCreatedReadAndUpdated() throws Exception {
        DigitalObjectDetails scan1 = obj("scan1.ply"), scan2 = obj("scan2.ply");
        acquisition("", new DigitalObjectDetails[]{scan1, scan2}, null, null, false, false, false);
        String refers = "http://www.cidoc-crm.org/cidoc-crm/P67_refers_to";
        // The default time zone is moved during creation and restored in finally, so later tests
        // see the old zone even if creation throws.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
        String event;
        try {
            event = h.createAnnotateEvent("", scan1.obj_id, "scan1.ply", "", refers, POINT_CLOUD, new String[]{scan2.obj_id},
                    "a crack", false).getValue(1, "id");
        } finally {
            TimeZone.setDefault(zone);
        }
        // A raw query reads the stored instant; Instant.parse accepts only a UTC or offset form,
        // and the two-minute window shows the time is right despite the shifted zone.
        String at = h.queryResults("SELECT ?at WHERE { <" + event + "> crmdig:L61_was_ongoing_at ?at }", "test").getValue(1, "at");
        assertTrue(Duration.between(Instant.parse(at), Instant.now()).abs().toMinutes() < 2, at);
        SimpleIngestionResult info = h.getAnnotateFullInfo(scan1.obj_id);
        assertEquals(List.of(event, scan2.obj_id, "a crack", POINT_CLOUD),
                List.of(info.getValue(1, "annotation_event"), info.getValue(1, "ref_obj"), info.getValue(1, "comment"), info.getValue(1, "type")));
        // An update with an empty type reads back an empty type and the new comment.
        assertEquals("UpdateAnnotationOK", h.createAnnotateEvent(event, scan1.obj_id, "scan1.ply", "", refers, "", new String[]{scan2.obj_id},
                "two cracks", true).getFailureReason());
        info = h.getAnnotateFullInfo(scan1.obj_id);
        assertEquals(List.of(event, "two cracks", ""), List.of(info.getValue(1, "annotation_event"), info.getValue(1, "comment"), info.getValue(1, "type")));
    }

    @Test
    void digitalAndMultipartObjects() throws Exception {
        DigitalObjectDetails part1 = obj("part1.ply", POINT_CLOUD), part2 = obj("part2.ply", POINT_CLOUD), whole = obj("whole.obj", MESH);
        // Fixed ids are set before ingestion so the whole object can name its parts in advance.
        part1.obj_id = "uuid:part-1";
        part2.obj_id = "uuid:part-2";
        whole.multipart_children_objects = new Vector<>(List.of(part1.obj_id, part2.obj_id));
        String acq = acquisition("", new DigitalObjectDetails[]{whole, part1, part2}, null, null, false, false, false).getValue(1, "id");

        // Parts are reached from the startup object, the parts' labels being their file names.
        assertEquals(List.of("part1.ply", "part2.ply"), column(h.getPartsOfMPOByStartup(whole.obj_id), "part_of_label"));
        // From any part the startup object is found again.
        assertEquals(whole.obj_id, h.getStartupObjectOfMPO(part2.obj_id));
        // Any part yields the full part list; it is sorted because its order is not fixed, which
        // needs the returned list to be mutable.
        List<String> parts = h.getAllPartsOfMPO(part1.obj_id);
        parts.sort(null);
        assertEquals(List.of(part1.obj_id, part2.obj_id), parts);
        // An event id is not a part of any multipart object.
        assertFalse(h.checkIfPartOfMPO(acq));
        // The search by "part" returns only the two parts, not the whole.
        assertEquals(List.of(part1.obj_id, part2.obj_id), column(h.getDigitalObject("part", ""), "uuid"));
        assertEquals(3, h.getAllDigitalObjects().getResultsCard());
        // The acquisition is found as the event of a part.
        assertEquals(acq, h.getDigitalObjectEvents(part1.obj_id).getValue(1, "acq_id"));
    }

    @Test
    void rollbackUndoesAnAcquisitionMadeWithinItsTransaction() throws Exception {
        // The acquisition is made with its in-transaction flag true, so the rollback below removes
        // the event together with its output and config file.
        String tx = h.startTransaction(false);
        SimpleIngestionResult created = acquisition("", new DigitalObjectDetails[]{obj("scan1.ply")}, new DigitalObjectDetails[]{obj("config.txt")},
                null, false, true, false);
        assertEquals("OK", created.getFailureReason());
        String acq = created.getValue(1, "id");
        assertEquals(1, h.getAllOutputDigitalObjectsofAcqEvent(acq).getResultsCard());
        h.rollbackTransaction(tx, false);
        assertFalse(h.checkIfExistsID(acq));
        assertEquals(0, h.getAcquisitionEvents().getResultsCard());
        assertEquals(0, h.getAllDigitalObjects().getResultsCard());
    }

    @Test
    void wipeOutAndWipeOutTrig() throws Exception {
        DigitalObjectDetails scan1 = obj("scan1.ply"), scan2 = obj("scan2.ply");
        String acq = acquisition("", new DigitalObjectDetails[]{scan1, scan2}, null, new DigitalObjectDetails[]{obj("calib.txt")}, false, false, false)
                .getValue(1, "id");
        // Wiping the calibration file's context removes it from the event's file list.
        h.wipeOut(h.getFiles(acq, h.calib_type).getValue(1, "context_uuid"));
        assertEquals(0, h.getFiles(acq, h.calib_type).getResultsCard());
        // The annotation has no property and no type.
        h.createAnnotateEvent("", scan1.obj_id, "scan1.ply", "", "", "", new String[]{scan2.obj_id}, "a note", false);
        // Wiping the annotation's trig file by its uuid removes the whole annotation.
        h.wipeOutTrig(h.getAnnotateObjectInfo(scan1.obj_id).getValue(1, "trigfileuuid"));
        assertEquals(0, h.getAnnotateFullInfo(scan1.obj_id).getResultsCard());
    }

    @Test
    void connectionVersionMimetypesQueryLogAndKeptFiles() throws Exception {
        assertTrue(h.checkConnection());
        Path version = Files.writeString(dir.resolve("version.xml"), "<?xml version=\"1.0\"?><version>2.4.1</version>");
        // getVersion reads the version element from the XML at the given URI.
        assertEquals("2.4.1", SimpleIngestionHandler.getVersion(version.toUri().toString()));
        URI ply = h.getMimetypeByExt("ply");
        // A known extension maps to a mimetype described as the type followed by the extension in
        // brackets; an unknown one gives null.
        assertEquals("model/ply (ply)", h.getMimetypeDescription(ply));
        assertNull(h.getMimetypeByExt("xyz"));

        // A second handler on the same store, keeping files and logging queries.
        SimpleIngestionHandler logging = new SimpleIngestionHandler("tester", "secret", dir.resolve("store").toString(), "no", "yes", "yes");
        File rdfs = new File(System.getProperty("user.dir"), "RDFS");
        File log = new File(rdfs, "queries.txt");
        // The log's old length marks where the new entries begin, so earlier runs do not matter.
        long logged = log.length();
        logging.getAcquisitionEvents();
        // Each logged query starts on a new line with the method name and "(query):".
        assertTrue(Files.readString(log.toPath()).substring((int) logged).startsWith("\ngetAcquisitionEvents (query): SELECT"));
        String id = logging.createPlace("", "Kept Place", "", "", false).getValue(1, "id");
        boolean kept = false;
        // With files kept, the new place's RDF file stays in the RDFS folder; the test finds it by
        // the place id and deletes it afterwards.
        for (File f : rdfs.listFiles((d, n) -> n.endsWith(".rdf"))) {
            if (Files.readString(f.toPath()).contains(id)) {
                kept = true;
                f.delete();
            }
        }
        assertTrue(kept, "the RDF file of the new place is kept");
    }

    // ------------------------------------------------------------------ files and zips of stored events

    @Test
    void processUpdateIngestsEachNewParameterFile() throws Exception {
        DigitalObjectDetails scan = obj("scan1.ply"), mesh = obj("mesh.obj", MESH);
        acquisition("", new DigitalObjectDetails[]{scan}, null, null, false, false, false);
        String pr = process("", new String[]{scan.obj_id}, new DigitalObjectDetails[]{obj("params.txt")}, new DigitalObjectDetails[]{mesh}, false, false)
                .getValue(1, "id");
        // Marking the mesh as already located makes the update keep it instead of ingesting it
        // again.
        mesh.RI_located = true;
        DigitalObjectDetails kept = stored(h.getFiles(pr, h.param_type).getValue(1, "uuid"), "params.txt");
        // The kept parameter file comes back as a stored object next to a new file; only the new
        // file is ingested.
        assertEquals("UpdateOK", process(pr, new String[]{scan.obj_id}, new DigitalObjectDetails[]{kept, obj("more.txt")},
                new DigitalObjectDetails[]{mesh}, false, true).getFailureReason());
        // Both parameter files are listed after the update.
        assertEquals(List.of("software param file more.txt", "software param file params.txt"), column(h.getFiles(pr, h.param_type), "label"));
    }

    @Test
    void zipOfAProcessEventIsFound() throws Exception {
        DigitalObjectDetails scan = obj("scan1.ply");
        acquisition("", new DigitalObjectDetails[]{scan}, null, null, false, false, false);
        String pr = process("", new String[]{scan.obj_id}, null, new DigitalObjectDetails[]{obj("a.obj"), obj("b.obj")}, true, false).getValue(1, "id");
        // A process event with zip true records its outputs' paths in the zip note, just as an
        // acquisition does.
        assertEquals(dir.resolve("a.obj") + "," + dir.resolve("b.obj"), h.getZipFileInformation(pr).getValue(1, "zip_note"));
    }

    @Test
    void acquisitionUpdateWithANewFileKeepsTheNewZip() throws Exception {
        String acq = acquisition("", new DigitalObjectDetails[]{obj("scan1.ply"), obj("scan2.ply")}, new DigitalObjectDetails[0],
                new DigitalObjectDetails[0], true, false, false).getValue(1, "id");
        SimpleIngestionResult zip = h.getZipFileInformation(acq);
        // The old zip is passed back as a stored object, as the update window does.
        DigitalObjectDetails old = stored(zip.getValue(1, "zipfile_id"), zip.getValue(1, "zip_label"));
        SimpleIngestionResult updated = acquisition(acq, new DigitalObjectDetails[]{old, obj("scan3.ply")}, new DigitalObjectDetails[0],
                new DigitalObjectDetails[0], true, false, true);
        assertEquals("UpdateOK", updated.getFailureReason());
        // The zip note lists only the new file, so the new zip is the one kept.
        assertEquals(dir.resolve("scan3.ply").toString(), h.getZipFileInformation(acq).getValue(1, "zip_note"));
        // The update leaves no user transaction open.
        assertNull(h.getRepositoryInfrastructure().getCurrentUserTransaction());
    }
}
