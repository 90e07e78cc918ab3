package Forms;

import javax.swing.JComboBox;
import javax.swing.JFrame;

public class createPlace extends JFrame {

    public createPlace(String id, boolean edit, JComboBox combo, String context_uuid, boolean dupForm) {
        throw new UnsupportedOperationException("createPlace: not written yet");
    }
}
