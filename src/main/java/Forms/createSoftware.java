package Forms;

import javax.swing.JComboBox;
import javax.swing.JFrame;

public class createSoftware extends JFrame {

    public createSoftware(String id, boolean edit, JComboBox combo, String context_uuid, boolean dupForm) {
        throw new UnsupportedOperationException("createSoftware: not written yet");
    }
}
