package Combos;

/**
 * One entry of a JComboBox or JList: an id (value) shown to the user through its label.
 * Packed multiple selections keep ids joined with "@" in the value and labels joined with ";"
 * in the label (see InitCombos.createMultipleComboItem).
 */
public class ComboItem {

    private String value;
    private String label;

    public ComboItem(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Swing renders and edits the item through toString, so the combo shows the label; a null
     * label is shown as "".
     */
    @Override
    public String toString() {
        return (label == null) ? "" : label;
    }
}
