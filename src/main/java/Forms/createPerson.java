package Forms;

import javax.swing.JComboBox;
import javax.swing.JFrame;

public class createPerson extends JFrame {

    public createPerson(String id, boolean edit, JComboBox combo, String context_uuid, boolean dupForm) {
        throw new UnsupportedOperationException("createPerson: not written yet");
    }
}
