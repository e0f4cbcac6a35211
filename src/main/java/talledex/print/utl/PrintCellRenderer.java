/*
 * Renders each table cell as a fresh formatted text field in 12-point plain Tahoma. Its alignment
 * is chosen from the value's type or from marker characters around a string. Colors come from the
 * table: the focused cell uses the selection colors, while other rows alternate between the table
 * background and a brightened header background.
 */
package talledex.print.utl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class PrintCellRenderer extends JFormattedTextField implements TableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // A new field is built on every call, so no state carries over from one cell to the next.
        JFormattedTextField campoTexto = new JFormattedTextField();
        Font font = new Font("Tahoma", Font.PLAIN, 12);
        campoTexto.setFont(font);
        if (value instanceof String) {
            String text = value.toString();
            // A string such as "~Total~" is shown centered as "Total"; every tilde in the text is
            // removed, not only the outer pair.
            if (text.startsWith("~") && text.endsWith("~")) {
                text = text.replace("~", "");
                campoTexto.setHorizontalAlignment(SwingConstants.CENTER);
            } else if (text.startsWith(">") && text.endsWith(">")) {
                text = text.replace(">", "");
                campoTexto.setHorizontalAlignment(SwingConstants.RIGHT);
            } else {
                campoTexto.setHorizontalAlignment(SwingConstants.LEFT);
            }
            campoTexto.setText(text);
        } else if (value instanceof Integer) {
            campoTexto.setText(value.toString());
            campoTexto.setHorizontalAlignment(SwingConstants.CENTER);
        } else if (value != null) {
            campoTexto.setText(value.toString());
            campoTexto.setHorizontalAlignment(SwingConstants.LEFT);
        }
        Color fgcolor=table.getSelectionForeground(); 
        Color bgcolor=table.getSelectionBackground();
        if (!hasFocus) {
            fgcolor=table.getForeground();
            // Row 1 and other odd rows take the table background; row 0 and other even rows take
            // the header background made brighter.
            if (row % 2 != 0) {
                bgcolor = table.getBackground();                
            }else{
                bgcolor = UIManager.getColor("TableHeader.background").brighter();
            }
        }
        campoTexto.setForeground(fgcolor);
        campoTexto.setBackground(bgcolor);
        return campoTexto;
    }
}
