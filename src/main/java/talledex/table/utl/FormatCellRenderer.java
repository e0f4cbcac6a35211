/*
 * Renderer for text and number cells: numbers are right aligned and written with the given
 * format (or a two decimal pattern for fractions when none is given), every cell gets the given
 * border, and with focus on the focused cell keeps the look's focus border.
 */
package talledex.table.utl;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.Format;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class FormatCellRenderer extends DefaultTableCellRenderer {

    private final Border border;
    private final Format format;
    private boolean focus;

    public FormatCellRenderer(Border border, Format format) {
        this.border = border;
        this.format = format;
        this.focus = false;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, focus && hasFocus, row, column);
        if (!(focus && hasFocus) && border != null)
            label.setBorder(border);
        if (value instanceof Number) {
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            if (format != null)
                label.setText(format.format(value));
            else if (value instanceof Double || value instanceof Float)
                label.setText(new DecimalFormat("#,##0.00").format(value));
        } else
            label.setHorizontalAlignment(SwingConstants.LEFT);
        return label;
    }
}
