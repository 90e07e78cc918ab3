/*
 * Builds one store for the whole class in @BeforeAll: an acquisition event whose output is a
 * multipart scan with a texture, and a process event that takes the scan as input and produces a
 * mesh. Each test opens its event through a newly built update-event window and checks the view's
 * fields and lists against the handler's queries. It then saves a new description, reopens the
 * view, and checks that only the description changed. The directory and handler are static so
 * @BeforeAll can use them. Both tests read the same data, and open disposes any earlier view of
 * the same frame name first.
 */
package GUI;

import static org.junit.jupiter.api.Assertions.*;

import Combos.ComboItem;
import Combos.InitCombos;
import Forms.updateEvent;
import SolnoDor.DigitalObjectDetails;
import SolnoDor.Dimension;
import SolnoDor.EventDetails;
import SolnoDor.SimpleIngestionHandler;
import SolnoDor.SimpleIngestionResult;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.swing.*;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The acquisition and process views as the update-event window opens them, on a store filled through the handler. */
class ViewsTest {

    @TempDir
    static Path dir;
    static SimpleIngestionHandler h;
    /**
     * The process id is fixed and passed to createProcessEvent; acq is filled from the id the
     * acquisition create call returns.
     */
    static String acq, process = "uuid:views-test-process";
    static final String EV = "http://www.3dsystek.gr/EventType/";

    /**
     * Fails with the handler's failure reason when a create call does not succeed, otherwise
     * returns row 1's id.
     */
    static String id(SimpleIngestionResult r) {
        assertTrue(r.Succeded(), r.getFailureReason());
        return r.getValue(1, "id");
    }

    /**
     * Writes a small file into the temporary directory and describes it with the given id, one
     * object type, a fixed date and no dimensions.
     */
    static DigitalObjectDetails file(String id, String name, String type) throws Exception {
        Path path = Files.writeString(dir.resolve(name), "ply\nend_header\n");
        return new DigitalObjectDetails(id, path.toString(), new String[]{"http://www.3dsystek.gr/DigitalObjectType/" + type},
                "2012-03-05T11:00:00", new Dimension[0], "", "", "", false, false, false);
    }

    /** The output labels as updateEvent lists them. */
    static List<String> labels(SimpleIngestionResult r) {
        List<String> labels = new ArrayList<>();
        for (int i = 1; i <= r.getResultsCard(); i++) labels.add("#" + r.getValue(i, "data_object_label"));
        return labels;
    }

    @BeforeAll
    static void fill() throws Exception {
        // Published in selectEvent.ehand so the windows opened later use this store.
        h = new SimpleIngestionHandler("tester", "secret", dir.resolve("store").toString(), "yes", "no", "yes");
        selectEvent.ehand = h;
        String place = id(h.createPlace("", "Heraklion Museum", "", "", false));
        String org = id(h.createLegalBody("", "Heritage Lab", new String[]{place}, "", false));
        String person = id(h.createPerson("", "Anna", "Papadaki", org, "", "", "", false));
        String device = id(h.createDigitalDevice("", "Scanner X", "SN1", org, new String[]{"http://www.3dsystek.gr/DeviceType/laser_scanner"}, "", "", "", false));
        String software = id(h.createSoftware("", "MeshLab 2020", new String[]{org}, new String[]{"http://www.3dsystek.gr/SoftwareVersionType/meshlab"}, new String[]{"http://www.3dsystek.gr/SoftwareType/mesh_processing_software"}, "", "", false));
        String kouros = id(h.createPhysicalObject("", new String[0], new String[]{"Kouros"}, "INV1", new String[]{"http://www.3dsystek.gr/PhysicalObjectType/statue"}, "", "", org, "", false));
        String project = id(h.createProjectEvent("", "Kouros survey", new String[]{org}, new String[]{org}, "2012-03-01T09:00:00", "", "", false));
        // a multipart output: the scan (startup object) and its texture
        DigitalObjectDetails scan = file("uuid:views-test-scan", "scan.ply", "point_cloud");
        // The texture is registered as the scan's child before the event is created; the
        // acquisition test later expects exactly this part list back.
        scan.multipart_children_objects.add("uuid:views-test-texture");
        acq = id(h.createAcquisitionEvent("", project, new EventDetails(new String[]{EV + "object_acquisition"}, new String[]{org}, new String[]{person},
                "2012-03-05T10:30:00", "", new String[]{place}), "first scan", "Louvre copy", new String[]{device}, new String[0], new String[]{software},
                kouros, "2", new DigitalObjectDetails[]{scan, file("uuid:views-test-texture", "texture.png", "image")}, "", null, null, false, false, false, false));
        // The process input is the scan's object id and the parameters are -q 5, both of which the
        // process view must show.
        assertTrue(h.createProcessEvent(process, project, new EventDetails(new String[]{EV + "meshing"}, new String[]{org}, new String[]{person},
                "2012-03-06T09:00:00", "", new String[0]), "meshing", "", new String[]{scan.obj_id}, new String[]{software}, "-q 5", null,
                new DigitalObjectDetails[]{file("", "mesh.ply", "mesh")}, "", false, false, false).Succeded());
    }

    static Component find(Container c, String name) {
        for (Component child : c.getComponents()) {
            Component found = name.equals(child.getName()) ? child : child instanceof Container ? find((Container) child, name) : null;
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The result is collected in a list because a lambda cannot assign a local. A checked
     * exception becomes a RuntimeException, which invokeAndWait reports wrapped.
     */
    static <T> T onEdt(java.util.concurrent.Callable<T> task) throws Exception {
        List<T> result = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.add(task.call());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return result.get(0);
    }

    /** Opens the event from the update-event window (kind, event from the combo's list, Edit) and returns the view's frame. */
    static JFrame open(String kind, String itemsType, String id, String frameName) throws Exception {
        // Frames with the view's name are disposed first, so the lookup below cannot return an
        // earlier view.
        for (Frame f : Frame.getFrames()) {
            if (frameName.equals(f.getName())) SwingUtilities.invokeAndWait(f::dispose);
        }
        return onEdt(() -> {
            updateEvent window = new updateEvent();
            window.setVisible(true);
            ((JComboBox) find(window.getContentPane(), "chooseEventTypeCombo")).setSelectedItem(kind);
            // The selected item comes from a fresh retrieveItems list, matched by id, not from the
            // combo's own list.
            for (ComboItem item : new InitCombos().retrieveItems(itemsType, "")) {
                if (item.getValue().equals(id)) updateEvent.chooseEventCombo.setSelectedItem(item);
            }
            ((JButton) find(window.getContentPane(), "EditEvent")).doClick();
            // Pressing Edit must close the update-event window.
            assertFalse(window.isDisplayable(), "the update-event window closes once the view is open");
            for (Frame f : Frame.getFrames()) {
                if (frameName.equals(f.getName()) && f.isShowing()) return (JFrame) f;
            }
            // Null when no view with that name is showing.
            return null;
        });
    }

    static String text(JFrame view, String name) throws Exception {
        return onEdt(() -> {
            Component c = find(view.getContentPane(), name);
            // A combo is read as its selected item's text, and any other component is read as
            // text.
            return c instanceof JComboBox ? ((JComboBox) c).getSelectedItem().toString() : ((javax.swing.text.JTextComponent) c).getText();
        });
    }

    static List<String> items(JFrame view, String name) throws Exception {
        return onEdt(() -> {
            ListModel model = ((JList) find(view.getContentPane(), name)).getModel();
            List<String> labels = new ArrayList<>();
            for (int i = 0; i < model.getSize(); i++) labels.add(model.getElementAt(i).toString());
            return labels;
        });
    }

    /** Sets the description, presses Save and returns the message of the dialog it shows. */
    static String saveDescription(JFrame view, String description) throws Exception {
        // invokeLater because Save shows a modal dialog that would block a waiting call.
        SwingUtilities.invokeLater(() -> {
            ((JTextArea) find(view.getContentPane(), "DescriptionArea")).setText(description);
            ((JButton) find(view.getContentPane(), "SaveButton")).doClick();
        });
        // Polls up to 600 times, 100 ms apart (about a minute), for any showing dialog.
        for (int i = 0; i < 600; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    // The option pane is taken as the dialog's first content component; its
                    // message is read and then the dialog is disposed.
                    String message = ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage().toString();
                    SwingUtilities.invokeAndWait(w::dispose);
                    return message;
                }
            }
            Thread.sleep(100);
        }
        return fail("Save showed no dialog");
    }

    @Test
    void acquisitionEventRestoredAndSaved() throws Exception {
        JFrame view = open("Acquisition Event", "AcqEvent", acq, "RepositAcqView");
        assertEquals(h.getAcquisitionEvent(acq).getValue(1, "label"), text(view, "TitleField"));
        assertEquals("object acquisition", text(view, "TypeCombo"));
        assertEquals("Heritage Lab", text(view, "OrgCombo"));
        assertTrue(text(view, "PhysicalObjectCombo").startsWith("Kouros"));
        assertEquals("2012-03-05T10:30:00", text(view, "StartDateField"));
        assertEquals("first scan", text(view, "DescriptionArea"));
        List<String> outputs = labels(h.getAllOutputDigitalObjectsofAcqEvent(acq));
        assertEquals(2, outputs.size());
        assertEquals(outputs, items(view, "OutputObjectsList"));
        // The startup object of the multipart output is the scan file.
        assertTrue(text(view, "StartupObjectField").endsWith("scan.ply"));
        // Read before saving, so the check after saving shows the other title was left unchanged.
        String otherTitle = h.getAcquisitionEvent(acq).getValue(1, "other_title");

        // The expected confirmation names the event id and the update status.
        assertEquals("Event " + acq + " saved (UpdateOK)", saveDescription(view, "second scan: front and back"));
        view = open("Acquisition Event", "AcqEvent", acq, "RepositAcqView");
        assertEquals("second scan: front and back", text(view, "DescriptionArea"));
        assertEquals("Heritage Lab", text(view, "OrgCombo"));
        assertEquals(outputs, items(view, "OutputObjectsList"));
        // saving keeps the other title as it was and the multipart output's composition
        assertEquals(otherTitle, h.getAcquisitionEvent(acq).getValue(1, "other_title"));
        assertEquals(List.of("uuid:views-test-texture"), h.getAllPartsOfMPO("uuid:views-test-scan"));
    }

    @Test
    void processEventRestoredAndSaved() throws Exception {
        JFrame view = open("Process Event", "ProcessEvent", process, "RepositProcessView");
        String title = h.getProcessEvent(process).getValue(1, "label");
        assertEquals(title, text(view, "TitleField"));
        assertEquals("meshing", text(view, "TypeCombo"));
        assertTrue(text(view, "SoftwareCombo").startsWith("MeshLab 2020"));
        assertEquals("-q 5", text(view, "SoftwareParamsArea").trim());
        SimpleIngestionResult in = h.getInputDataObjectsOfProcessEvent(process);
        // An input entry joins the object label and its producing event's label in the form #label
        // (of event).
        String input = "#" + in.getValue(1, "data_object_label") + " (of " + in.getValue(1, "event_label") + ")";
        assertTrue(input.startsWith("#") && input.contains("scan.ply (of "), input);
        assertEquals(List.of(input), items(view, "InputDigitalObjectsList"));
        List<String> outputs = labels(h.getOutputDigitalObjectsofProcessEvent(process));
        assertTrue(outputs.size() == 1 && outputs.get(0).endsWith("mesh.ply"), outputs.toString());
        assertEquals(outputs, items(view, "OutputObjectsList"));
        // The process event list holds only this event's title.
        assertEquals(List.of(title), items(view, "ProcessEventsScrollList"));

        assertEquals("Event " + process + " saved (UpdateOK)", saveDescription(view, "meshing, cleaned"));
        view = open("Process Event", "ProcessEvent", process, "RepositProcessView");
        assertEquals("meshing, cleaned", text(view, "DescriptionArea"));
        assertEquals(List.of(input), items(view, "InputDigitalObjectsList"));
        // Reopened after the save, both lists must match what was listed before it.
        assertEquals(outputs, items(view, "OutputObjectsList"));
    }
}
