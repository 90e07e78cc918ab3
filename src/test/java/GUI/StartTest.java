/*
 * Tests the login form, the initial window and the update-event window. A properties file is
 * written into the temporary directory, and SimpleIngestionHandler.propertiesfile points at it
 * before any window is built. Swing work goes through edt, which returns a value computed on the
 * event thread. Clicks that open a modal dialog or a new window go through invokeLater, and the
 * test thread then polls with waitFor. The second test fills the store with its own handler before
 * logging in, then drives the update-event combos and checks type-ahead narrowing.
 */
package GUI;

import static org.junit.jupiter.api.Assertions.*;

import Combos.ComboItem;
import Forms.updateEvent;
import SolnoDor.DigitalObjectDetails;
import SolnoDor.EventDetails;
import SolnoDor.SimpleIngestionHandler;
import SolnoDor.SimpleIngestionResult;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Login, the initial window and the update-event window on a fresh store (needs a display). */
class StartTest {

    /**
     * Base for the type URIs used when filling the store.
     */
    static final String T = "http://www.3dsystek.gr/";

    @TempDir
    Path dir;

    @BeforeEach
    void settings() throws Exception {
        Path props = dir.resolve("tool.properties");
        // Backslashes become forward slashes because a backslash is an escape character in
        // properties files, which would corrupt Windows paths.
        Files.writeString(props, "username=tester\npassword=secret\nurl=" + dir.resolve("store").toString().replace('\\', '/')
                + "\ndeletefiles=yes\nquerylog=no\nsync=yes\n");
        SimpleIngestionHandler.propertiesfile = props.toString();
    }

    @AfterEach
    void closeWindows() throws Exception {
        // Disposes every frame, hidden ones included, so the next test's frame lookups start
        // clean.
        edt(() -> { for (Frame f : Frame.getFrames()) f.dispose(); return null; });
    }

    @Test
    void loginRefusedForEmptyPasswordAcceptedForGoodOne() throws Exception {
        // The user name field comes prefilled from the properties file.
        loginForm login = edt(() -> { loginForm l = new loginForm(); l.setVisible(true); return l; });
        assertEquals("tester", edt(() -> ((JTextField) find(login, "UserNameField")).getText()));
        edt(() -> { ((JPasswordField) find(login, "PasswordField")).setText(""); return null; });
        // invokeLater because the refusal dialog is modal; a waiting call would block until it
        // closed.
        SwingUtilities.invokeLater(() -> ((AbstractButton) find(login, "LoginButton")).doClick());
        JDialog dialog = waitFor(() -> {
            for (Window w : Window.getWindows()) if (w instanceof JDialog && w.isShowing()) return (JDialog) w;
            return null;
        });
        // The dialog's message must be the handler's connection failure message, and that message
        // must not be empty.
        JOptionPane pane = (JOptionPane) findType(dialog, JOptionPane.class);
        assertEquals(selectEvent.ehand.getConnectionfailureMsg(), pane.getMessage());
        assertNotEquals("", pane.getMessage());
        edt(() -> { dialog.dispose(); return null; });
        // Dismissing the refusal leaves the login form open for another try.
        assertTrue(login.isDisplayable());

        edt(() -> { ((JPasswordField) find(login, "PasswordField")).setText("secret"); return null; });
        login(login);
        assertFalse(login.isDisplayable());
        // After a good login the failure message is cleared.
        assertEquals("", selectEvent.ehand.getConnectionfailureMsg());
    }

    @Test
    void updateEventOffersTheProjectsAcquisitionEventsAndNarrowsAsTyped() throws Exception {
        // Filled through a separate handler on the same store path before login builds its own
        // handler.
        fill(new SimpleIngestionHandler("tester", "secret", dir.resolve("store").toString(), "yes", "no", "yes"));
        selectEvent initial = login(edt(loginForm::new));
        edt(() -> { ((AbstractButton) find(initial, "UpdateEvent")).doClick(); return null; });
        updateEvent window = waitFor(() -> {
            for (Frame f : Frame.getFrames()) if (f instanceof updateEvent && f.isShowing()) return (updateEvent) f;
            return null;
        });
        // The initial window stays disabled while the update-event window is open; closing that
        // window re-enables it below.
        assertFalse(initial.isEnabled());

        edt(() -> {
            ((JComboBox) find(window, "chooseEventTypeCombo")).setSelectedItem("Acquisition Event");
            // ProjectCombo and chooseEventCombo are static fields of updateEvent. The popup is
            // shown before selecting, in the order a user would follow.
            updateEvent.ProjectCombo.showPopup();
            updateEvent.ProjectCombo.setSelectedItem(item(updateEvent.ProjectCombo, "Kouros Survey"));
            updateEvent.ProjectCombo.hidePopup();
            updateEvent.chooseEventCombo.showPopup();
            return null;
        });
        JComboBox events = updateEvent.chooseEventCombo;
        // Only the selected project's two events are listed; the other project's event must not
        // appear.
        assertEquals(List.of("North Facade", "Southern Plinth"), titles(events));

        type(events, "Nor");
        assertEquals(List.of("North Facade"), titles(events));
        // Index 0 after narrowing is the single remaining match.
        edt(() -> { events.setSelectedIndex(0); return null; });
        assertTrue(events.getSelectedItem() instanceof ComboItem);
        assertTrue(editor(events).getText().contains("North Facade"));

        edt(() -> { window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)); return null; });
        assertTrue(initial.isEnabled());
    }

    /** Presses Login and waits for the initial window. */
    selectEvent login(loginForm login) throws Exception {
        SwingUtilities.invokeLater(() -> ((AbstractButton) find(login, "LoginButton")).doClick());
        return waitFor(() -> {
            for (Frame f : Frame.getFrames()) if (f instanceof selectEvent && f.isShowing()) return (selectEvent) f;
            return null;
        });
    }

    /**
     * Fails with the handler's failure reason when a create call does not succeed, otherwise
     * returns the id from row 1.
     */
    static String id(SimpleIngestionResult r) {
        assertTrue(r.Succeded(), r.getFailureReason());
        return r.getValue(1, "id");
    }

    /** Two projects; two acquisition events in the first, one in the second. */
    static void fill(SimpleIngestionHandler h) {
        String place = id(h.createPlace("", "Heraklion Museum", "", "", false));
        String org = id(h.createLegalBody("", "Heritage Lab", new String[]{place}, "", false));
        String person = id(h.createPerson("", "Anna", "Papadaki", org, "", "", "", false));
        String device = id(h.createDigitalDevice("", "Scanner One", "S1", org, new String[]{T + "DeviceType/laser_scanner"}, "", "", "", false));
        String object = id(h.createPhysicalObject("", new String[]{}, new String[]{"Kouros"}, "", new String[]{T + "PhysicalObjectType/statue"},
                "", "", org, "", false));
        String kouros = id(h.createProjectEvent("", "Kouros Survey", new String[]{org}, new String[]{org}, "2024-03-01T00:00:00", "", "", false));
        String harbour = id(h.createProjectEvent("", "Harbour Walls", new String[]{org}, new String[]{org}, "2024-05-01T00:00:00", "", "", false));
        // All three events share the same event details, device and object, and differ only in
        // project and title.
        for (String[] ev : new String[][]{{kouros, "North Facade"}, {kouros, "Southern Plinth"}, {harbour, "Harbour Gate"}}) {
            EventDetails details = new EventDetails(new String[]{T + "EventType/data_acquisition"}, new String[]{org}, new String[]{person},
                    "2024-03-10T10:00:00", "", new String[]{place});
            id(h.createAcquisitionEvent("", ev[0], details, "", ev[1], new String[]{device}, new String[]{}, new String[]{}, object, "",
                    new DigitalObjectDetails[]{}, "", new DigitalObjectDetails[]{}, new DigitalObjectDetails[]{}, false, false, false, false));
        }
    }

    /** The titles of the listed events, sorted (the type-ahead hint has no id). */
    static List<String> titles(JComboBox combo) throws Exception {
        return edt(() -> {
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < combo.getItemCount(); i++) {
                ComboItem it = (ComboItem) combo.getItemAt(i);
                if (!it.getValue().equals("")) {
                    for (String t : new String[]{"North Facade", "Southern Plinth", "Harbour Gate"}) if (it.getLabel().contains(t)) titles.add(t);
                }
            }
            titles.sort(null);
            return titles;
        });
    }

    static ComboItem item(JComboBox combo, String label) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            // Matches on toString containing the label and throws AssertionError when nothing
            // matches.
            if (combo.getItemAt(i).toString().contains(label)) return (ComboItem) combo.getItemAt(i);
        }
        throw new AssertionError(label + " not listed");
    }

    static JTextField editor(JComboBox combo) {
        return (JTextField) combo.getEditor().getEditorComponent();
    }

    /** Types the text into the combo's editor key by key. */
    static void type(JComboBox combo, String text) throws Exception {
        // Each character gets its own event-thread task with KEY_TYPED then KEY_RELEASED, so the
        // combo's key listeners can refilter between characters. KEY_TYPED events must carry
        // VK_UNDEFINED as their key code.
        for (char c : text.toCharArray()) {
            edt(() -> {
                JTextField ed = editor(combo);
                ed.dispatchEvent(new KeyEvent(ed, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
                ed.dispatchEvent(new KeyEvent(ed, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.getExtendedKeyCodeForChar(c), c));
                return null;
            });
        }
    }

    /**
     * Depth-first search by name, returning the first match or null.
     */
    static Component find(Container root, String name) {
        for (Component c : root.getComponents()) {
            if (name.equals(c.getName())) return c;
            Component inner = c instanceof Container ? find((Container) c, name) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    static Component findType(Container root, Class<?> type) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) return c;
            Component inner = c instanceof Container ? findType((Container) c, type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * The FutureTask runs the callable on the event thread. get() then returns its value, or
     * rethrows its exception wrapped in ExecutionException.
     */
    static <V> V edt(Callable<V> call) throws Exception {
        FutureTask<V> task = new FutureTask<>(call);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    /**
     * Polls on the event thread up to 200 times, 50 ms apart (about 10 seconds), before failing.
     */
    static <V> V waitFor(Supplier<V> found) throws Exception {
        for (int i = 0; i < 200; i++) {
            V v = edt(found::get);
            if (v != null) return v;
            Thread.sleep(50);
        }
        throw new AssertionError("window did not appear");
    }
}
