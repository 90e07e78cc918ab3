package GUI;

import java.awt.Frame;

/**
 * Finds the application's windows among the open frames: the initial window (selectEvent) and
 * the duplicate-context entity forms, named "DFORM_" followed by their context.
 */
public class FrameHandling {

    /**
     * Re-enables the initial window once a window opened from it is closed.
     */
    public void enableInitialFrame() {
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] instanceof selectEvent && frames[i].isDisplayable()) {
                frames[i].setEnabled(true);
                frames[i].toFront();
            }
        }
    }

    /**
     * Disposes the initial window once an event view has taken over.
     */
    public void closeDefaultFrame() {
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] instanceof selectEvent) {
                frames[i].dispose();
            }
        }
    }

    /**
     * Disposes the given frames that are duplicate-context forms.
     */
    public void closeDublicatedFrames(Frame[] frames) {
        for (int i = 0; i < frames.length; i++) {
            if (frames[i].getName().startsWith("DFORM_")) {
                frames[i].dispose();
            }
        }
    }
}
