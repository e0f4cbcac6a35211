/*
 * Text field editor that hands back a value of the edited column's class: text for String
 * columns, a parsed number for numeric ones. An empty or unparsable number is not accepted and
 * the field stays in edit with a red border.
 */
package talledex.table.utl;

import java.awt.Color;
import java.awt.Component;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class FormatCellEditor extends DefaultCellEditor {

    /**
     * Read again at the start of every edit. getColumnClass takes the view column index here.
     * Because it is shared state, one editor instance should serve one table.
     */
    private Class columnClass;
    /**
     * Result of the last accepted stopCellEditing. getCellEditorValue returns it instead of the
     * raw text.
     */
    private Object value;

    public FormatCellEditor() {
        super(new JTextField());
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        columnClass = table.getColumnClass(column);
        JTextField field = (JTextField) super.getTableCellEditorComponent(table, value, isSelected, row, column);
        // Resetting to black clears the red border a rejected edit left behind.
        field.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        // Boxed numbers and BigDecimal are right aligned, and other classes are left aligned.
        field.setHorizontalAlignment(Number.class.isAssignableFrom(columnClass) ? SwingConstants.RIGHT : SwingConstants.LEFT);
        return field;
    }

    @Override
    public boolean stopCellEditing() {
        String text = ((JTextField) getComponent()).getText();
        try {
            // The text is trimmed before parsing, so " 12 " in an Integer column becomes 12. An
            // empty string throws NumberFormatException for every numeric class.
            value = toValue(text.trim());
        } catch (NumberFormatException ex) {
            ((JTextField) getComponent()).setBorder(BorderFactory.createLineBorder(Color.RED));
            // Returning false keeps the editor open, so the table does not take a value.
            return false;
        }
        // Only after a successful parse does the table get told to stop and read
        // getCellEditorValue.
        return super.stopCellEditing();
    }

    @Override
    public Object getCellEditorValue() {
        return value;
    }

    private Object toValue(String text) {
        if (columnClass == Double.class || columnClass == double.class)
            return Double.valueOf(text);
        if (columnClass == Integer.class || columnClass == int.class)
            return Integer.valueOf(text);
        if (columnClass == Long.class || columnClass == long.class)
            return Long.valueOf(text);
        if (columnClass == Short.class || columnClass == short.class)
            return Short.valueOf(text);
        if (columnClass == Float.class || columnClass == float.class)
            return Float.valueOf(text);
        if (columnClass == BigDecimal.class)
            return new BigDecimal(text);
        // For String and any other class, this returns the field's untrimmed text, not the trimmed
        // argument.
        return ((JTextField) getComponent()).getText();
    }
}
