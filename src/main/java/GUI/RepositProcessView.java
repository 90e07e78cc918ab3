package GUI;

import java.util.Vector;
import javax.swing.JFrame;
import javax.swing.JList;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.SingleFrameApplication;

public class RepositProcessView extends FrameView {

    public static Vector SelectedOutputDigitalObjectsVector = new Vector();
    public static JList ProcessEventsScrollList = new JList();
    public static JList InputDigitalObjectsList = new JList();
    public JFrame currentFrame;

    public RepositProcessView(SingleFrameApplication app, boolean update, String mode) {
        super(app);
        throw new UnsupportedOperationException("RepositProcessView: not written yet");
    }

    public void setSelectedTab(int index) {
        throw new UnsupportedOperationException("RepositProcessView.setSelectedTab: not written yet");
    }

    public void restoreEvent(UserSelections.ProcessEvent event, boolean fromDisk, boolean isIntermediateProcessEvent, boolean inTemplate) {
        throw new UnsupportedOperationException("RepositProcessView.restoreEvent: not written yet");
    }
}
