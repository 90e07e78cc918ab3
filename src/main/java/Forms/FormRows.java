/*
 * Builds a GroupLayout on a form frame's content pane from an array of rows, then packs the frame
 * to fit. The entity forms call it once, at the end of initComponents, after every component
 * exists.
 */
package Forms;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Lays out the entity forms: one line per row, the label in the first column, the field and its
 * buttons in the second.
 */
class FormRows {

    /**
     * Every row needs at least one component, since row[0] is read as its label.
     */
    static void layout(JFrame frame, JComponent[][] rows) {
        GroupLayout layout = new GroupLayout(frame.getContentPane());
        frame.getContentPane().setLayout(layout);
        layout.setAutoCreateGaps(true);
        layout.setAutoCreateContainerGaps(true);
        // Labels share one right-aligned column, so their text ends next to the fields.
        GroupLayout.ParallelGroup labels = layout.createParallelGroup(GroupLayout.Alignment.TRAILING);
        GroupLayout.ParallelGroup fields = layout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.SequentialGroup lines = layout.createSequentialGroup();
        for (JComponent[] row : rows) {
            GroupLayout.SequentialGroup across = layout.createSequentialGroup();
            // Baseline alignment puts the label text on the same line as the text of its fields.
            GroupLayout.ParallelGroup line = layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(row[0]);
            for (int i = 1; i < row.length; i++) {
                across.addComponent(row[i]);
                line.addComponent(row[i]);
            }
            labels.addComponent(row[0]);
            fields.addGroup(across);
            lines.addGroup(line);
        }
        // Across: the label column, then the field column; down: one line per row in array order.
        layout.setHorizontalGroup(layout.createSequentialGroup().addGroup(labels).addGroup(fields));
        layout.setVerticalGroup(lines);
        frame.pack();
    }
}
