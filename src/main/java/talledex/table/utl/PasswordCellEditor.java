/*
 * Edits a cell in a password field and hands back its text.
 */
package talledex.table.utl;

import javax.swing.DefaultCellEditor;
import javax.swing.JPasswordField;

public class PasswordCellEditor extends DefaultCellEditor {

    public PasswordCellEditor() {
        super(new JPasswordField());
    }

    @Override
    public Object getCellEditorValue() {
        return new String(((JPasswordField) getComponent()).getPassword());
    }
}
