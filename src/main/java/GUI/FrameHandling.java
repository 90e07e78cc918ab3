package GUI;

import java.awt.Frame;

public class FrameHandling {

    public void enableInitialFrame() {
        throw new UnsupportedOperationException("FrameHandling.enableInitialFrame: not written yet");
    }

    public void closeDefaultFrame() {
        throw new UnsupportedOperationException("FrameHandling.closeDefaultFrame: not written yet");
    }

    public void closeDublicatedFrames(Frame[] frames) {
        throw new UnsupportedOperationException("FrameHandling.closeDublicatedFrames: not written yet");
    }
}
