/*
 * Drives the entity forms end to end against a fresh temporary store. A calling combo is set up
 * through InitCombos, and its new or edit action opens the matching form. Fields are then filled
 * by component name and Save is clicked, all on the Swing event thread. Each test then checks the
 * record through the handler and the item the form wrote back into the calling combo. Setup gives
 * every test a new handler, one place and one legal body; teardown disposes every frame so that
 * lookups by form class only find the current test's windows. The class timeout bounds any test
 * that blocks, for instance on a modal dialog.
 */
package Forms;

import static org.junit.jupiter.api.Assertions.*;

import Combos.ComboItem;
import Combos.InitCombos;
import GUI.selectEvent;
import SolnoDor.SimpleIngestionHandler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The entity forms opened through InitCombos, and the project form, on a fresh store (needs a display). */
@Timeout(120)
class EntityFormsTest {

    /**
     * An instance field, so each test gets its own empty store directory.
     */
    @TempDir
    Path store;

    SimpleIngestionHandler h;
    InitCombos incom = new InitCombos();
    /**
     * Combo whose new and edit actions open the forms; a saved form puts its result into this
     * combo's selection, which selected() reads.
     */
    JComboBox caller = new JComboBox();
    /**
     * Ids of the place and legal body made in setup, used as links and picked in forms.
     */
    String place, org;

    @BeforeEach
    void repository() {
        // Published in selectEvent.ehand, the shared static through which the forms and combos
        // reach the store.
        h = new SimpleIngestionHandler("tester", "secret", store.toString(), "yes", "no", "yes");
        selectEvent.ehand = h;
        place = h.createPlace("", "Heraklion", "Crete", "", false).getValue(1, "id");
        org = h.createLegalBody("", "Hellenic Heritage Foundation", new String[]{place}, "", false).getValue(1, "id");
    }

    @AfterEach
    void closeWindows() throws Exception {
        // Frame.getFrames also returns hidden frames, so all of them are disposed; open() later
        // skips disposed ones through isDisplayable.
        SwingUtilities.invokeAndWait(() -> { for (Frame f : Frame.getFrames()) f.dispose(); });
    }

    /**
     * invokeAndWait wraps anything thrown inside r, so a failing assertion on the event thread
     * still fails the test.
     */
    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** The open forms of a kind. */
    static <T extends Frame> List<T> open(Class<T> kind) {
        List<T> forms = new ArrayList<>();
        for (Frame f : Frame.getFrames()) {
            if (kind.isInstance(f) && f.isDisplayable()) forms.add(kind.cast(f));
        }
        return forms;
    }

    @SuppressWarnings("unchecked")
    static <T extends Component> T named(Container c, String name) {
        for (Component child : c.getComponents()) {
            if (name.equals(child.getName())) return (T) child;
            if (child instanceof Container) {
                T found = named((Container) child, name);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void type(Container form, String field, String text) {
        ((JTextField) named(form, field)).setText(text);
    }

    /**
     * A new ComboItem is built from id and label, so the value need not come from the combo's
     * loaded list.
     */
    static void pick(Container form, String combo, String id, String label) {
        ((JComboBox) named(form, combo)).setSelectedItem(new ComboItem(id, label));
    }

    /**
     * Clicks on the caller's thread; every use here is inside edt.
     */
    static void save(Container form) {
        ((AbstractButton) named(form, "SaveButton")).doClick();
    }

    ComboItem selected() {
        return (ComboItem) caller.getSelectedItem();
    }

    /** Opens the new-value form of the calling combo, as its New button does. */
    <T extends Frame> T newForm(String itemsType, Class<T> kind) throws Exception {
        edt(() -> {
            incom.createCombo(caller, itemsType);
            incom.newComboValue(caller, itemsType);
        });
        return open(kind).get(0);
    }

    /** Opens the edit form(s) of the item in the calling combo, as its Edit button does. */
    <T extends Frame> T editForm(String itemsType, String id, Class<T> kind) throws Exception {
        edt(() -> {
            incom.createCombo(caller, itemsType);
            // The selection carries only the id with an empty label, so the edit action must work
            // from the id alone.
            caller.setSelectedItem(new ComboItem(id, ""));
            incom.editComboValues(caller, itemsType);
        });
        return open(kind).get(0);
    }

    @Test
    void newPersonWithOrganisationPickedInItsComboLandsInCallerAndRepository() throws Exception {
        createPerson form = newForm("Person", createPerson.class);
        edt(() -> {
            type(form, "FirstNameField", "Anna");
            type(form, "LastNameField", "Papadaki");
            JComboBox orgs = named(form, "OrganizationCombo");
            orgs.showPopup(); // loads the legal bodies
            // Index 0 is the single legal body created in setup.
            orgs.setSelectedIndex(0);
            orgs.hidePopup();
            save(form);
        });
        // Looks the person up by last name; an empty uuid would mean the save stored nothing.
        String person = h.getPersonBySubstr("Papadaki").getValue(1, "uuid");
        assertNotEquals("", person);
        assertEquals(person, selected().getValue());
        assertEquals("Anna Papadaki", selected().getLabel());
        assertEquals("Hellenic Heritage Foundation", h.getPerson(person).getValue(1, "org_label"));
        // A successful save disposes the form.
        assertFalse(form.isDisplayable());
    }

    @Test
    void personEditedInPlace() throws Exception {
        // Created with a note and the handler's default role property, so the edit form has a full
        // record to load.
        String person = h.createPerson("", "Anna", "Papadaki", org, "scans", h.default_role_property, "", false).getValue(1, "id");
        createPerson form = editForm("Person", person, createPerson.class);
        edt(() -> {
            assertEquals("Anna", ((JTextField) named(form, "FirstNameField")).getText());
            assertEquals(org, ((ComboItem) ((JComboBox) named(form, "OrganizationCombo")).getSelectedItem()).getValue());
            type(form, "NoteField", "laser scans");
            save(form);
        });
        // The note is read in the person's own context. The card count over the empty context
        // stays 1, so saving replaced the record instead of adding one.
        assertEquals("laser scans", h.getPerson(person, h.getPersonContext(person)).getValue(1, "note"));
        assertEquals(1, h.getPerson(person, "").getResultsCard());
        assertEquals(person, selected().getValue());
    }

    @Test
    void twoContextsOpenTwoFormsAndTheOverlappingChoiceLeavesOne() throws Exception {
        // The second record is written through the private processIngestion via reflection. It
        // uses the same rdf:about id, the tool_sign type and a different last name, which is why
        // the count becomes 2.
        String person = h.createPerson("", "Anna", "Papadaki", org, "", "", "", false).getValue(1, "id");
        // A second record of the same person in a graph of its own, as another client would store it.
        Method ingest = SimpleIngestionHandler.class.getDeclaredMethod("processIngestion", String.class);
        ingest.setAccessible(true);
        ingest.invoke(h, "<crm:E21_Person rdf:about=\"" + person + "\"><rdf:type rdf:resource=\"" + SimpleIngestionHandler.tool_sign + "\"/>"
                + "<crm:P131_is_identified_by><crmdig:D21_Person_Name><crmdig:L51_has_first_name>Anna</crmdig:L51_has_first_name>"
                + "<crmdig:L52_has_last_name>Papadakis</crmdig:L52_has_last_name></crmdig:D21_Person_Name></crm:P131_is_identified_by>"
                + "<crm:P107i_is_current_or_former_member_of rdf:resource=\"" + org + "\"/></crm:E21_Person>");
        assertEquals(2, h.getPerson(person, "").getResultsCard());

        // invokeLater rather than invokeAndWait, because the edit action shows a modal warning
        // that would block a waiting task.
        SwingUtilities.invokeLater(() -> {
            incom.createCombo(caller, "Person");
            caller.setSelectedItem(new ComboItem(person, "Anna Papadaki"));
            incom.editComboValues(caller, "Person");
        });
        // The warning about several contexts is modal; dismiss it so the second form opens.
        while (open(createPerson.class).size() < 2) {
            edt(() -> { for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isVisible()) w.dispose(); });
            Thread.sleep(100);
        }
        List<createPerson> forms = open(createPerson.class);
        // The two forms carry different names, one for each stored context.
        assertNotEquals(forms.get(0).getName(), forms.get(1).getName());
        // The first form's last name is kept. With the overlapping box ticked, its save must leave
        // one record holding that name and close both forms.
        String kept = ((JTextField) named(forms.get(0), "LastNameField")).getText();
        edt(() -> {
            ((AbstractButton) named(forms.get(0), "OverlappingCheckBox")).setSelected(true);
            save(forms.get(0));
        });
        assertEquals(1, h.getPerson(person, "").getResultsCard());
        assertEquals(kept, h.getPerson(person, "").getValue(1, "last_name"));
        assertTrue(open(createPerson.class).isEmpty());
    }

    @Test
    void newLegalBodySaved() throws Exception {
        createLegalBody form = newForm("LegalBody", createLegalBody.class);
        edt(() -> {
            type(form, "NameField", "Museum of Crete");
            pick(form, "LocationsCombo", place, "Heraklion");
            save(form);
        });
        // The search words are not adjacent in the saved name, so the substring lookup matches the
        // words separately.
        assertEquals(selected().getValue(), h.getLegalBodyBySubstr("Museum Crete").getValue(1, "uuid"));
    }

    @Test
    void newPlaceSaved() throws Exception {
        createPlace form = newForm("Location", createPlace.class);
        edt(() -> {
            type(form, "LabelField", "Chania");
            type(form, "CommentField", "Crete");
            save(form);
        });
        assertEquals(selected().getValue(), h.getPlaceBySubstr("Chania").getValue(1, "uuid"));
    }

    @Test
    void buildingEditedAndSaved() throws Exception {
        // A building linked to the setup place; the edit form must preselect that place.
        String building = h.createBuilding("", "Archaeological Museum", place, "Xanthoudidou 2", "", false).getValue(1, "id");
        createBuilding form = editForm("Location", building, createBuilding.class);
        edt(() -> {
            assertEquals(place, ((ComboItem) ((JComboBox) named(form, "PlaceCombo")).getSelectedItem()).getValue());
            type(form, "AddressField", "Xanthoudidou 2, 71202");
            save(form);
        });
        // The address is trimmed before comparing. The context lookup passes true for a building
        // here and false for coordinates below.
        assertEquals("Xanthoudidou 2, 71202", h.getBuilding(building, h.getPlaceContext(building, true)).getValue(1, "address").trim());
    }

    @Test
    void coordinatesEditedAndSaved() throws Exception {
        // The form shows the second number as latitude, so createCoordinates takes longitude
        // before latitude.
        String coords = h.createCoordinates("", "Knossos", 25.163, 35.298, place, "Knossos", "", false).getValue(1, "id");
        createCoordinates form = editForm("Location", coords, createCoordinates.class);
        edt(() -> {
            assertEquals("35.298", ((JTextField) named(form, "LatitudeField")).getText());
            type(form, "LongitudeField", "25.1631");
            save(form);
        });
        // Checked in the raw result XML, where the new longitude must appear as text.
        assertTrue(h.getCoordinates(coords, h.getPlaceContext(coords, false)).getResultXML().contains("25.1631"));
    }

    @Test
    void newPhysicalObjectSaved() throws Exception {
        createPhysicalObject form = newForm("PhysicalObject", createPhysicalObject.class);
        edt(() -> {
            // Titles are separated by semicolons; the expected combo label joins the first title,
            // the type label and the inventory number.
            type(form, "TitlesField", "Bull-leaping fresco; Taureador fresco");
            type(form, "InventoryField", "AMH 1234");
            pick(form, "TypesCombo", "http://www.3dsystek.gr/PhysicalObjectType/vase", "vase");
            pick(form, "KeeperCombo", org, "Hellenic Heritage Foundation");
            save(form);
        });
        assertEquals("Bull-leaping fresco vase AMH 1234", selected().getLabel());
        assertEquals(selected().getValue(), h.getPhysicalObjectBySubstr("Bull").getValue(1, "uuid"));
    }

    @Test
    void newDigitalDeviceSaved() throws Exception {
        createDigitalDevice form = newForm("DigitalDevice", createDigitalDevice.class);
        edt(() -> {
            type(form, "LabelField", "Artec Eva");
            type(form, "SerialField", "SN-0042");
            pick(form, "ManufacturerCombo", org, "Hellenic Heritage Foundation");
            pick(form, "TypesCombo", "http://www.3dsystek.gr/DeviceType/structured_light_scanner", "structured light scanner");
            save(form);
        });
        assertEquals("SN-0042", h.getDigitalDevice(selected().getValue()).getValue(1, "serialNo"));
    }

    @Test
    void newSoftwareSaved() throws Exception {
        createSoftware form = newForm("Software", createSoftware.class);
        edt(() -> {
            type(form, "NameField", "ScanStudio");
            pick(form, "ManufacturerCombo", org, "Hellenic Heritage Foundation");
            pick(form, "TypesCombo", "http://www.3dsystek.gr/SoftwareType/scanner_control_software", "scanner control software");
            save(form);
        });
        assertEquals("ScanStudio", h.getSoftware(selected().getValue()).getValue(1, "name"));
    }

    @Test
    void projectLoadedAndSaved() throws Exception {
        String project = h.createProjectEvent("", "Knossos frescoes", new String[]{org}, new String[]{org}, "2024-03-01T00:00:00Z", "", "pilot", false).getValue(1, "id");
        edt(() -> {
            incom.createCombo(caller, "ProjectEvent");
            // The project form is built directly with the project id, a flag and the calling
            // combo, without the InitCombos edit path.
            new createProjectEvent(project, true, caller).setVisible(true);
        });
        createProjectEvent form = open(createProjectEvent.class).get(0);
        edt(() -> {
            assertEquals("Knossos frescoes", ((JTextField) named(form, "TitleField")).getText());
            assertEquals("2024-03-01T00:00:00Z", ((JTextField) named(form, "StartDateField")).getText());
            type(form, "EndDateField", "2024-06-30T00:00:00Z");
            save(form);
        });
        assertEquals("2024-06-30T00:00:00Z", h.getProjectEvent(project).getValue(1, "enddate").trim());
        // The project label joins the date part of the start, the word project and the title.
        assertEquals("2024-03-01 project Knossos frescoes", selected().getLabel());
    }
}
