/*
 * Creates a small, linked example in the repository through one SimpleIngestionHandler, one create
 * call per entity. Each call returns a SimpleIngestionResult that id() checks and turns into the
 * new entity's id, and later calls take those ids. So the order of creation is required: the place
 * comes before the legal bodies that list it, the legal bodies before the persons, project,
 * software and device, and the acquisition before the process and documentation events that refer
 * to it. Data files are written to a new temporary directory and described as
 * DigitalObjectDetails. Their ids are read from those objects after the event that carries them is
 * created.
 */
import SolnoDor.DigitalObjectDetails;
import SolnoDor.Dimension;
import SolnoDor.EventDetails;
import SolnoDor.SimpleIngestionHandler;
import SolnoDor.SimpleIngestionResult;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Fills the repository that tool.properties names with a small example: a project, persons and
 * legal bodies, a place, a device, software, a physical object, an acquisition event with two
 * data files (made here), a process event on one of its outputs and a documentation event.
 * Run from the project root after the build:
 *
 *     java -cp target/reposit.jar examples/FillRepository.java
 */
public class FillRepository {

    /**
     * Prefix for vocabulary terms; each type id is T plus "Kind/term", e.g. T +
     * "DeviceType/laser_scanner".
     */
    static final String T = "http://www.3dsystek.gr/";
    /**
     * Captured before main replaces System.out, so the example's own lines still reach the
     * console.
     */
    static final PrintStream OUT = System.out;

    public static void main(String[] args) throws Exception {
        // Replaced before the handler is constructed, so anything printed while it connects is
        // discarded as well.
        System.setOut(new PrintStream(OutputStream.nullOutputStream())); // the handler reports every step; print only the ids
        SimpleIngestionHandler h = new SimpleIngestionHandler();
        // An empty message means the connection opened; any other text is the reason it did not,
        // and nothing is created.
        if (!h.getConnectionfailureMsg().equals("")) {
            OUT.println("Cannot open the repository: " + h.getConnectionfailureMsg());
            System.exit(1);
        }
        // Every create call here starts with an empty id and ends with false, as the forms do when
        // they save a new entity.
        String place = id("place", h.createPlace("", "Heraklion", "Crete", "", false));
        // Places go in as an array of ids, so a legal body can list several; here it lists the one
        // just created.
        String lab = id("legal body", h.createLegalBody("", "Heritage Digitisation Lab", new String[]{place}, "", false));
        String museum = id("legal body", h.createLegalBody("", "Archaeological Museum of Heraklion", new String[]{place}, "", false));
        // Each person points at one legal body by id, with a role text.
        String anna = id("person", h.createPerson("", "Anna", "Papadaki", lab, "scans", "", "", false));
        String nikos = id("person", h.createPerson("", "Nikos", "Markakis", museum, "curator", "", "", false));
        // The project id is passed to each event below, which groups them under it.
        String project = id("project", h.createProjectEvent("", "Minoan statues", new String[]{lab}, new String[]{museum},
                "2026-03-01T09:00:00Z", "", "3D documentation of the statues", false));
        String software = id("software", h.createSoftware("", "MeshLab 2022", new String[]{lab},
                new String[]{T + "SoftwareVersionType/meshlab"}, new String[]{T + "SoftwareType/mesh_processing_software"}, "", "", false));
        // Same argument order as the device form's save: the lab is the manufacturer, the software
        // id is the firmware, and the empty string before false is the context.
        String device = id("device", h.createDigitalDevice("", "Scanner X", "SN-0042", lab,
                new String[]{T + "DeviceType/laser_scanner"}, "", software, "", false));
        String statue = id("physical object", h.createPhysicalObject("", new String[0], new String[]{"Kouros"}, "INV-1",
                new String[]{T + "PhysicalObjectType/statue"}, "", "", museum, "", false));

        // A new directory on each run, so the file names never clash with an earlier run.
        Path dir = Files.createTempDirectory("reposit-example");
        DigitalObjectDetails front = dataFile(dir, "front.ply", "point_cloud"), back = dataFile(dir, "back.ply", "point_cloud");
        // Both point clouds go into the one array of this event; its EventDetails lists types,
        // legal bodies, persons, start, end and places in that order.
        String acquisition = id("acquisition event", h.createAcquisitionEvent("", project,
                new EventDetails(new String[]{T + "EventType/data_acquisition"}, new String[]{lab}, new String[]{anna},
                        "2026-03-02T09:00:00Z", "2026-03-02T17:00:00Z", new String[]{place}),
                "front and back of the statue", "Kouros", new String[]{device}, new String[0], new String[]{software}, statue, "1",
                new DigitalObjectDetails[]{front, back}, "", new DigitalObjectDetails[0], new DigitalObjectDetails[0], false, false, false, false));
        // Read only after the acquisition call, since that call ingests the file.
        OUT.println("data file front.ply: " + front.getID());
        OUT.println("data file back.ply: " + back.getID());
        DigitalObjectDetails mesh = dataFile(dir, "front.obj", "mesh");
        // The process event's input is front's id, so it must come after the acquisition event
        // that gave front its id.
        id("process event", h.createProcessEvent("", project,
                new EventDetails(new String[]{T + "EventType/meshing"}, new String[]{lab}, new String[]{anna}, "2026-03-03T09:00:00Z", "", new String[0]),
                "mesh of the front", "Untitled", new String[]{front.getID()}, new String[]{software}, "", new DigitalObjectDetails[0],
                new DigitalObjectDetails[]{mesh}, "", false, false, false));
        OUT.println("data file front.obj: " + mesh.getID());
        // Ties the acquisition and the statue together; its photo file is written inline, and its
        // id is not printed.
        id("documentation event", h.createDocumentationEvent("", project, acquisition, statue,
                new EventDetails(new String[]{T + "EventType/documentation"}, new String[]{museum}, new String[]{nikos}, "2026-03-02T18:00:00Z", "", new String[]{place}),
                new DigitalObjectDetails[]{dataFile(dir, "setup-photo.jpg", "image")}, new String[]{device}, "setup of the scanner", false, false));
    }

    /**
     * Returns the "id" column of the first result row (rows count from 1) and prints it after
     * what. On failure it prints the reason and exits with status 1, so callers never receive a
     * failed result.
     */
    static String id(String what, SimpleIngestionResult result) {
        if (!result.Succeded()) {
            OUT.println(what + " failed: " + result.getFailureReason());
            System.exit(1);
        }
        OUT.println(what + ": " + result.getValue(1, "id"));
        return result.getValue(1, "id");
    }

    /** Writes a small file and describes it as a new data object. */
    static DigitalObjectDetails dataFile(Path dir, String name, String type) throws Exception {
        // Creates or overwrites the file with one line of text; the returned path is what the
        // description records.
        Path file = Files.writeString(dir.resolve(name), "example data: " + name + "\n");
        // The type id is T + "DigitalObjectType/" + type, e.g. "mesh" gives T +
        // "DigitalObjectType/mesh".
        return new DigitalObjectDetails("", file.toString(), new String[]{T + "DigitalObjectType/" + type}, "2026-03-02T10:00:00Z",
                new Dimension[0], "", "", "", false, false, false);
    }
}
