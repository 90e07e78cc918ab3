package Forms;

import javax.swing.JComboBox;
import javax.swing.JFrame;

public class createBuilding extends JFrame {

    public createBuilding(String id, boolean edit, JComboBox combo, String context_uuid, boolean dupForm) {
        throw new UnsupportedOperationException("createBuilding: not written yet");
    }
}
