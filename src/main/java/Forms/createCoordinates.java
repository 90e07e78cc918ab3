package Forms;

import javax.swing.JComboBox;
import javax.swing.JFrame;

public class createCoordinates extends JFrame {

    public createCoordinates(String id, boolean edit, JComboBox combo, String context_uuid, boolean dupForm) {
        throw new UnsupportedOperationException("createCoordinates: not written yet");
    }
}
