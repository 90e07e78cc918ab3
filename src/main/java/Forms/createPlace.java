/*
 * Form for a place: its label and a comment. InitCombos opens it from a Location combo for a new
 * location, and for a selected location that is neither a building nor coordinates, one form per
 * context when the place is stored in several. Saving calls SimpleIngestionHandler.createPlace; on
 * success the place becomes the selection of the calling combo and the form closes, otherwise the
 * handler's reason is shown.
 */
package Forms;

import Combos.ComboItem;

import GUI.retrieveRIEntities;
import GUI.selectEvent;

import SolnoDor.SimpleIngestionHandler;
import SolnoDor.SimpleIngestionResult;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class createPlace extends JFrame {
    private JTextField LabelField;
    private JTextField CommentField;
    private JCheckBox OverlappingCheckBox;
    private JButton SaveButton;

    SimpleIngestionHandler ehand = null;
    private retrieveRIEntities rie = null;
    private String id;
    private boolean edit;
    private JComboBox combo;
    private String context_uuid;

    public createPlace(String id, boolean edit, JComboBox combo, String context_uuid, boolean dupForm) {
        this.ehand = selectEvent.ehand;
        this.rie = new retrieveRIEntities();
        this.id = id;
        this.edit = edit;
        this.combo = combo;
        this.context_uuid = context_uuid;
        initComponents();
        setTitle((edit ? "Edit" : "New") + " place" + (dupForm ? " (context " + context_uuid + ")" : ""));
        OverlappingCheckBox.setVisible(dupForm);
        if (edit) {
            loadPlace();
        }
        setLocationRelativeTo(getRootPane());
    }

    private void initComponents() {
        LabelField = new JTextField(30);
        LabelField.setName("LabelField"); // NOI18N
        CommentField = new JTextField(30);
        CommentField.setName("CommentField"); // NOI18N
        OverlappingCheckBox = new JCheckBox("Keep only this context (remove the other contexts of this place)");
        OverlappingCheckBox.setName("OverlappingCheckBox"); // NOI18N
        SaveButton = new JButton("Save");
        SaveButton.setName("SaveButton"); // NOI18N
        SaveButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                SaveButtonActionPerformed(evt);
            }
        });
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JComponent[][] rows = {
            {new JLabel("Label:"), LabelField},
            {new JLabel("Comment:"), CommentField},
            {new JLabel(), SaveButton, OverlappingCheckBox}};
        FormRows.layout(this, rows);
    }

    private void loadPlace() {
        SimpleIngestionResult ret = ehand.getPlace(id, context_uuid);
        LabelField.setText(ret.getValue(1, "place_label"));
        CommentField.setText(ret.getValue(1, "comment"));
    }

    private void SaveButtonActionPerformed(ActionEvent evt) {
        rie.checkOverlapping(id, context_uuid, "Location", OverlappingCheckBox, Frame.getFrames());
        SimpleIngestionResult res = ehand.createPlace(id, LabelField.getText(), CommentField.getText(), context_uuid, edit);
        if (res.Failed()) {
            JOptionPane.showMessageDialog(this, res.getFailureReason());
            return;
        }
        combo.setSelectedItem(new ComboItem(res.getValue(1, "id"), LabelField.getText()));
        this.dispose();
    }
}
