package Forms;

import javax.swing.JComboBox;
import javax.swing.JFrame;

public class createPhysicalObject extends JFrame {

    public createPhysicalObject(String id, boolean edit, JComboBox combo, String context_uuid, boolean dupForm) {
        throw new UnsupportedOperationException("createPhysicalObject: not written yet");
    }
}
