package Forms;

import javax.swing.JComboBox;
import javax.swing.JFrame;

public class createLegalBody extends JFrame {

    public createLegalBody(String id, boolean edit, JComboBox combo, String context_uuid, boolean dupForm) {
        throw new UnsupportedOperationException("createLegalBody: not written yet");
    }
}
