/*
 * Shows the first window after login, with one label and one button, and holds in ehand the
 * repository handler that the other screens share. The login window sets ehand before it
 * constructs this frame. The button's action opens the update-event window and disables this
 * frame.
 */
package GUI;

import Forms.updateEvent;

import SolnoDor.SimpleIngestionHandler;

import java.awt.event.ActionEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * The initial window after login. Its "Update event" action opens the update-event window and
 * keeps this window disabled until that window is closed (FrameHandling.enableInitialFrame).
 */
public class selectEvent extends javax.swing.JFrame {

    /**
     * The repository handler every screen uses; set by the login window.
     */
    public static SimpleIngestionHandler ehand = null;

    private JButton UpdateEvent;
    private JLabel jLabel1;

    /**
     * initComponents must run first: its pack() gives the frame its size, which
     * setLocationRelativeTo(null) needs to centre it on the screen.
     */
    public selectEvent() {
        initComponents();
        setLocationRelativeTo(null);
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        UpdateEvent = new JButton();

        // Closing this window exits the whole application, not just this frame.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle(Reposit.getApplication().getContext().getResourceMap().getString("Application.title"));
        setName("selectEvent"); // NOI18N
        jLabel1.setText("Choose what to do:");
        jLabel1.setName("jLabel1"); // NOI18N
        UpdateEvent.setText("Update event");
        UpdateEvent.setName("UpdateEvent"); // NOI18N
        UpdateEvent.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                UpdateEventActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The button is fixed at 200 pixels wide, and the right-hand gap is at least 40 pixels and
        // can grow.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(UpdateEvent, GroupLayout.PREFERRED_SIZE, 200, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(40, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addGap(18, 18, 18)
                .addComponent(UpdateEvent)
                .addContainerGap(20, Short.MAX_VALUE))
        );
        pack();
    }

    /**
     * This frame is disabled only after the update window is shown, so it takes no input while
     * that window is open.
     */
    private void UpdateEventActionPerformed(ActionEvent evt) {
        new updateEvent().setVisible(true);
        this.setEnabled(false);
    }
}
