package Combos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Type-ahead for one editable combo. Callers add Type_ahead_ActionListener to the combo and
 * Type_ahead_keylistener to the combo's editor component.
 */
public class ComboListener {

    /**
     * Minimum number of typed characters before the list is reloaded.
     */
    private static final int MIN_CHARS = 3;

    private JComboBox combo;
    private String itemsType;
    private InitCombos incom = new InitCombos();
    /**
     * Text of the last reload, so keys that do not change the text do not query again.
     */
    private String lastSearched = "";

    /**
     * On key release in the editor, once MIN_CHARS or more characters are typed, reloads the
     * model from InitCombos.retrieveItems(itemsType, typedText), keeps the typed text in the
     * editor and shows the popup. Navigation, Enter and Escape keys are left to the combo.
     */
    public KeyListener Type_ahead_keylistener = new KeyAdapter() {

        @Override
        public void keyReleased(KeyEvent e) {
            int code = e.getKeyCode();
            if (e.isActionKey() || code == KeyEvent.VK_ENTER || code == KeyEvent.VK_ESCAPE || code == KeyEvent.VK_TAB) {
                return;
            }
            JTextField editor = (JTextField) combo.getEditor().getEditorComponent();
            String typed = editor.getText();
            if (typed.length() < MIN_CHARS || typed.equals(lastSearched)) {
                return;
            }
            lastSearched = typed;
            ComboItem[] items = incom.retrieveItems(itemsType, typed);
            if (items == null) {
                System.out.println("ComboListener: no items for type " + itemsType);
                return;
            }
            DefaultComboBoxModel model = new DefaultComboBoxModel(items);
            // No entry is selected yet: the user is still typing.
            model.setSelectedItem(null);
            combo.setModel(model);
            editor.setText(typed);
            if (combo.isShowing()) {
                combo.hidePopup();
                combo.showPopup();
            }
        }
    };

    /**
     * When an entry is chosen from the list, keeps that ComboItem as the selection and shows its
     * label in the editor, so callers casting getSelectedItem() to ComboItem get it.
     */
    public ActionListener Type_ahead_ActionListener = new ActionListener() {

        public void actionPerformed(ActionEvent e) {
            Object selected = combo.getSelectedItem();
            if (selected instanceof ComboItem) {
                combo.getEditor().setItem(selected);
                lastSearched = selected.toString();
            }
        }
    };

    public ComboListener(JComboBox combo, String itemsType) {
        this.combo = combo;
        this.itemsType = itemsType;
    }
}
