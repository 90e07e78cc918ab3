/*
 * Form for a place given by coordinates: its label, longitude and latitude (in degrees), the place
 * it falls within and its address. InitCombos opens it for a selected location stored with
 * coordinates, one form per context when it is stored in several. Saving calls
 * SimpleIngestionHandler.createCoordinates; on success the location becomes the selection of the
 * calling combo and the form closes, otherwise the handler's reason is shown.
 */
package Forms;

import Combos.ComboItem;
import Combos.InitCombos;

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

public class createCoordinates extends JFrame {
    private JTextField LabelField;
    private JTextField LongitudeField;
    private JTextField LatitudeField;
    private JComboBox PlaceCombo;
    private JButton NewPlace;
    private JButton EditPlace;
    private JTextField AddressField;
    private JCheckBox OverlappingCheckBox;
    private JButton SaveButton;

    /**
     * Taken from selectEvent.ehand in the constructor, so the form uses the handler held there.
     */
    SimpleIngestionHandler ehand = null;
    private InitCombos incom = new InitCombos();
    private retrieveRIEntities rie = null;
    /**
     * Id of the location; loaded from when edit is true and passed to the handler on save.
     */
    private String id;
    private boolean edit;
    /**
     * Combo that opened the form; it receives the saved location as its selection.
     */
    private JComboBox combo;
    private String context_uuid;

    /**
     * dupForm marks one of several forms for the same location, one per context; only then does
     * the title name the context and the checkbox show.
     */
    public createCoordinates(String id, boolean edit, JComboBox combo, String context_uuid, boolean dupForm) {
        this.ehand = selectEvent.ehand;
        this.rie = new retrieveRIEntities();
        this.id = id;
        this.edit = edit;
        this.combo = combo;
        this.context_uuid = context_uuid;
        // The components must exist before the title, the checkbox visibility and the load touch
        // them.
        initComponents();
        setTitle((edit ? "Edit" : "New") + " coordinates" + (dupForm ? " (context " + context_uuid + ")" : ""));
        OverlappingCheckBox.setVisible(dupForm);
        if (edit) {
            loadCoordinates();
        }
        setLocationRelativeTo(getRootPane());
    }

    private void initComponents() {
        LabelField = new JTextField(30);
        LabelField.setName("LabelField"); // NOI18N
        LongitudeField = new JTextField(12);
        LongitudeField.setName("LongitudeField"); // NOI18N
        LatitudeField = new JTextField(12);
        LatitudeField.setName("LatitudeField"); // NOI18N
        PlaceCombo = new JComboBox();
        PlaceCombo.setName("PlaceCombo"); // NOI18N
        // PlaceCombo holds "Location" items; the New and Edit buttons below work on the same item
        // type.
        incom.createCombo(PlaceCombo, "Location");
        NewPlace = new JButton("New");
        NewPlace.setName("NewPlace"); // NOI18N
        NewPlace.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                NewPlaceActionPerformed(evt);
            }
        });
        EditPlace = new JButton("Edit");
        EditPlace.setName("EditPlace"); // NOI18N
        EditPlace.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                EditPlaceActionPerformed(evt);
            }
        });
        AddressField = new JTextField(30);
        AddressField.setName("AddressField"); // NOI18N
        OverlappingCheckBox = new JCheckBox("Keep only this context (remove the other contexts of these coordinates)");
        OverlappingCheckBox.setName("OverlappingCheckBox"); // NOI18N
        SaveButton = new JButton("Save");
        SaveButton.setName("SaveButton"); // NOI18N
        SaveButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                SaveButtonActionPerformed(evt);
            }
        });
        // Closing disposes only this form.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // Longitude and latitude share one row; the last row's empty label lines Save up with the
        // fields.
        JComponent[][] rows = {
            {new JLabel("Label:"), LabelField},
            {new JLabel("Longitude:"), LongitudeField, new JLabel("Latitude:"), LatitudeField},
            {new JLabel("Place:"), PlaceCombo, NewPlace, EditPlace},
            {new JLabel("Address:"), AddressField},
            {new JLabel(), SaveButton, OverlappingCheckBox}};
        FormRows.layout(this, rows);
    }

    /**
     * Each of the two dimension rows carries its type, which tells the latitude from the
     * longitude; the address is trimmed of the line break the handler writes after it.
     */
    private void loadCoordinates() {
        // Label and address come from the first result row; the loop below reads every row.
        SimpleIngestionResult ret = ehand.getCoordinates(id, context_uuid);
        LabelField.setText(ret.getValue(1, "label"));
        AddressField.setText(ret.getValue(1, "address").trim());
        // getResultsCard gives the number of rows, which count from 1.
        for (int i = 1; i <= ret.getResultsCard(); i++) {
            // A row whose type ends with "latitude" fills LatitudeField and any other row fills
            // LongitudeField; e.g. types ending in "/latitude" and "/longitude" fill one field
            // each.
            JTextField dimension = ret.getValue(i, "type").endsWith("latitude") ? LatitudeField : LongitudeField;
            // The value column is named "longituteORlongitude" for both dimensions.
            dimension.setText(ret.getValue(i, "longituteORlongitude"));
        }
        // The containing place is read as the crm:P89_falls_within values of a crm:E53_Place in
        // this context.
        incom.setMultiComboItems(PlaceCombo, rie.getMultiValItems(id, context_uuid, "crm:E53_Place", "crm:P89_falls_within"));
    }

    private void NewPlaceActionPerformed(ActionEvent evt) {
        incom.newComboValue(PlaceCombo, "Location");
    }

    private void EditPlaceActionPerformed(ActionEvent evt) {
        incom.editComboValues(PlaceCombo, "Location");
    }

    private void SaveButtonActionPerformed(ActionEvent evt) {
        double longitude, latitude;
        // Both numbers are parsed before anything is sent, so a bad value stops the save with a
        // message and nothing reaches the handler; surrounding spaces are allowed, e.g. " 25.13 "
        // gives 25.13.
        try {
            longitude = Double.parseDouble(LongitudeField.getText().trim());
            latitude = Double.parseDouble(LatitudeField.getText().trim());
        } catch (NumberFormatException nfe) {
            JOptionPane.showMessageDialog(this, "Longitude and latitude must be numbers (degrees).");
            return;
        }
        // Null when no place is chosen; only the first id is saved, and "" stands for no place.
        String[] place = incom.getMultiComboValue(PlaceCombo, "Location");
        // Runs before the save, with the entity type, the checkbox and every open frame.
        rie.checkOverlapping(id, context_uuid, "Location", OverlappingCheckBox, Frame.getFrames());
        // The parsed doubles are sent, not the field texts.
        SimpleIngestionResult res = ehand.createCoordinates(id, LabelField.getText(), longitude, latitude, place == null ? "" : place[0],
                AddressField.getText(), context_uuid, edit);
        // On failure the form stays open with the user's input, so it can be corrected and saved
        // again.
        if (res.Failed()) {
            JOptionPane.showMessageDialog(this, res.getFailureReason());
            return;
        }
        // A ComboItem built from the returned id and the typed label becomes the selection, so the
        // combo shows the label and callers read the id.
        combo.setSelectedItem(new ComboItem(res.getValue(1, "id"), LabelField.getText()));
        this.dispose();
    }
}
