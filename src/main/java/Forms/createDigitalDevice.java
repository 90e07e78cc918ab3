/*
 * Form for a digital device: its label, serial number, manufacturer (a legal body), device types,
 * note and firmware (software). InitCombos opens it from a DigitalDevice combo, blank for a new
 * device or filled from the repository for a selected one, one form per context when it is stored
 * in several. Saving calls SimpleIngestionHandler.createDigitalDevice; on success the device
 * becomes the selection of the calling combo and the form closes, otherwise the handler's reason
 * is shown.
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

public class createDigitalDevice extends JFrame {
    private JTextField LabelField;
    private JTextField SerialField;
    private JComboBox ManufacturerCombo;
    private JButton NewManufacturer;
    private JButton EditManufacturer;
    private JComboBox TypesCombo;
    private JTextField NoteField;
    private JComboBox FirmwareCombo;
    private JButton NewFirmware;
    private JButton EditFirmware;
    private JCheckBox OverlappingCheckBox;
    private JButton SaveButton;

    /**
     * Taken from selectEvent.ehand in the constructor, so the form uses the handler held there.
     */
    SimpleIngestionHandler ehand = null;
    private InitCombos incom = new InitCombos();
    private retrieveRIEntities rie = null;
    /**
     * Id of the device; loaded from when edit is true and passed to the handler on save.
     */
    private String id;
    private boolean edit;
    /**
     * Combo that opened the form; it receives the saved device as its selection.
     */
    private JComboBox combo;
    /**
     * Context the device is loaded and saved in; the title names it when dupForm is set.
     */
    private String context_uuid;

    /**
     * dupForm marks one of several forms for the same device, one per context; only then does the
     * title name the context and the checkbox show.
     */
    public createDigitalDevice(String id, boolean edit, JComboBox combo, String context_uuid, boolean dupForm) {
        this.ehand = selectEvent.ehand;
        this.rie = new retrieveRIEntities();
        this.id = id;
        this.edit = edit;
        this.combo = combo;
        this.context_uuid = context_uuid;
        // The components must exist before the title, the checkbox visibility and the load touch
        // them.
        initComponents();
        setTitle((edit ? "Edit" : "New") + " digital device" + (dupForm ? " (context " + context_uuid + ")" : ""));
        OverlappingCheckBox.setVisible(dupForm);
        if (edit) {
            loadDigitalDevice();
        }
        setLocationRelativeTo(getRootPane());
    }

    private void initComponents() {
        LabelField = new JTextField(30);
        LabelField.setName("LabelField"); // NOI18N
        SerialField = new JTextField(30);
        SerialField.setName("SerialField"); // NOI18N
        ManufacturerCombo = new JComboBox();
        ManufacturerCombo.setName("ManufacturerCombo"); // NOI18N
        // The manufacturer combo holds "LegalBody" items; its New and Edit buttons work on the
        // same item type.
        incom.createCombo(ManufacturerCombo, "LegalBody");
        NewManufacturer = new JButton("New");
        NewManufacturer.setName("NewManufacturer"); // NOI18N
        NewManufacturer.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                NewManufacturerActionPerformed(evt);
            }
        });
        EditManufacturer = new JButton("Edit");
        EditManufacturer.setName("EditManufacturer"); // NOI18N
        EditManufacturer.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                EditManufacturerActionPerformed(evt);
            }
        });
        TypesCombo = new JComboBox();
        TypesCombo.setName("TypesCombo"); // NOI18N
        // Types have no New or Edit buttons; this combo offers only "DeviceTypes" items.
        incom.createCombo(TypesCombo, "DeviceTypes");
        NoteField = new JTextField(30);
        NoteField.setName("NoteField"); // NOI18N
        FirmwareCombo = new JComboBox();
        FirmwareCombo.setName("FirmwareCombo"); // NOI18N
        // The firmware combo holds "Software" items, so a device's firmware is a software entity
        // created or edited from here.
        incom.createCombo(FirmwareCombo, "Software");
        NewFirmware = new JButton("New");
        NewFirmware.setName("NewFirmware"); // NOI18N
        NewFirmware.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                NewFirmwareActionPerformed(evt);
            }
        });
        EditFirmware = new JButton("Edit");
        EditFirmware.setName("EditFirmware"); // NOI18N
        EditFirmware.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                EditFirmwareActionPerformed(evt);
            }
        });
        OverlappingCheckBox = new JCheckBox("Keep only this context (remove the other contexts of this device)");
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

        // Each combo with buttons sits on one row with its New and Edit buttons; the last row's
        // empty label lines Save up with the fields.
        JComponent[][] rows = {
            {new JLabel("Label:"), LabelField},
            {new JLabel("Serial number:"), SerialField},
            {new JLabel("Manufacturer:"), ManufacturerCombo, NewManufacturer, EditManufacturer},
            {new JLabel("Types:"), TypesCombo},
            {new JLabel("Note:"), NoteField},
            {new JLabel("Firmware:"), FirmwareCombo, NewFirmware, EditFirmware},
            {new JLabel(), SaveButton, OverlappingCheckBox}};
        FormRows.layout(this, rows);
    }

    private void loadDigitalDevice() {
        // Label, serial number and note come from the first result row; the note is the "chars"
        // column.
        SimpleIngestionResult ret = ehand.getDigitalDevice(id, context_uuid);
        LabelField.setText(ret.getValue(1, "label"));
        SerialField.setText(ret.getValue(1, "serialNo"));
        NoteField.setText(ret.getValue(1, "chars"));
        // The three crmdig:D8_Digital_Device properties load into their combos:
        // crmdig:L33_has_maker for the manufacturer, then crm:P2_has_type and
        // crmdig:L23_used_software_or_firmware below.
        incom.setMultiComboItems(ManufacturerCombo, rie.getMultiValItems(id, context_uuid, "crmdig:D8_Digital_Device", "crmdig:L33_has_maker"));
        // Types are read through getMultiValTypeItems with the "DeviceTypes" vocabulary, unlike
        // the two entity-valued properties beside it.
        incom.setMultiComboItems(TypesCombo, rie.getMultiValTypeItems(id, context_uuid, "crmdig:D8_Digital_Device", "crm:P2_has_type", "DeviceTypes"));
        incom.setMultiComboItems(FirmwareCombo, rie.getMultiValItems(id, context_uuid, "crmdig:D8_Digital_Device", "crmdig:L23_used_software_or_firmware"));
    }

    private void NewManufacturerActionPerformed(ActionEvent evt) {
        incom.newComboValue(ManufacturerCombo, "LegalBody");
    }

    private void EditManufacturerActionPerformed(ActionEvent evt) {
        incom.editComboValues(ManufacturerCombo, "LegalBody");
    }

    private void NewFirmwareActionPerformed(ActionEvent evt) {
        incom.newComboValue(FirmwareCombo, "Software");
    }

    private void EditFirmwareActionPerformed(ActionEvent evt) {
        incom.editComboValues(FirmwareCombo, "Software");
    }

    private void SaveButtonActionPerformed(ActionEvent evt) {
        // Each is null when nothing is chosen in its combo.
        String[] manufacturer = incom.getMultiComboValue(ManufacturerCombo, "LegalBody");
        String[] types = incom.getMultiComboValue(TypesCombo, "DeviceTypes");
        String[] firmware = incom.getMultiComboValue(FirmwareCombo, "Software");
        // Runs before the save, with the entity type, the checkbox and every open frame.
        rie.checkOverlapping(id, context_uuid, "DigitalDevice", OverlappingCheckBox, Frame.getFrames());
        // Manufacturer and firmware send only their first id, or "" when none is chosen. Types
        // send every chosen id, and no choice becomes a one-element array holding "", so the array
        // passed is never null. The empty strings match what the example script passes for a new
        // device.
        SimpleIngestionResult res = ehand.createDigitalDevice(id, LabelField.getText(), SerialField.getText(), manufacturer == null ? "" : manufacturer[0],
                types == null ? new String[]{""} : types, NoteField.getText(), firmware == null ? "" : firmware[0], context_uuid, edit);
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
