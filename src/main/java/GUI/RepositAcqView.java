package GUI;

import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JList;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;

public class RepositAcqView extends FrameView {

    public static Vector SelectedOutputDigitalObjectsVector = new Vector();
    public JFrame currentFrame;

    public RepositAcqView(SingleFrameApplication app, boolean update, String mode) {
        super(app);
        throw new UnsupportedOperationException("RepositAcqView: not written yet");
    }

    public void setSelectedTab(int index) {
        throw new UnsupportedOperationException("RepositAcqView.setSelectedTab: not written yet");
    }

    public void restoreEvent(UserSelections.AcquisitionEvent event, boolean inTemplate) {
        throw new UnsupportedOperationException("RepositAcqView.restoreEvent: not written yet");
    }
}
