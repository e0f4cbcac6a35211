/*
 * Shows a cell's value masked, one '*' per character.
 */
package talledex.table.utl;

import javax.swing.table.DefaultTableCellRenderer;

public class PasswordCellRenderer extends DefaultTableCellRenderer {

    @Override
    protected void setValue(Object value) {
        setText(value == null ? "" : "*".repeat(value.toString().length()));
    }
}
