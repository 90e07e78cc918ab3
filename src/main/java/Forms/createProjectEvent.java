package Forms;

import javax.swing.JComboBox;
import javax.swing.JFrame;

public class createProjectEvent extends JFrame {

    public createProjectEvent(String project_id, boolean edit, JComboBox combo) {
        throw new UnsupportedOperationException("createProjectEvent: not written yet");
    }
}
