package Forms;

import javax.swing.JComboBox;
import javax.swing.JFrame;

public class createDigitalDevice extends JFrame {

    public createDigitalDevice(String id, boolean edit, JComboBox combo, String context_uuid, boolean dupForm) {
        throw new UnsupportedOperationException("createDigitalDevice: not written yet");
    }
}
