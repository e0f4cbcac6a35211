/*
 * Table model for the three-column detail lines of a print document (text, spacing, alignment)
 * over a list of TextLine. A blank row is kept at the end for new input, and editing the last row
 * appends another. Column 0 shows the alignment as marks around the text. getDataList returns a
 * copy without null-text lines, which drops that blank row.
 */
package talledex.print.tbm;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import talledex.print.bns.TextLine;
import talledex.print.enu.TipoAlineacion;

public class PrintLineTableModel extends AbstractTableModel {

    protected String[] columnNames;
    protected List<TextLine> dataList;
    protected boolean readOnly;

    public PrintLineTableModel() {
        columnNames = new String[3];
        columnNames[0] = "Texto";
        columnNames[1] = "Espacio";
        columnNames[2] = "Alineacion";
        clearData();
    }

    @Override
    public String getColumnName(int column) {
        if (column >= 0) {
            return columnNames[column];
        } else {
            return "";
        }
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return !readOnly;
    }

    @Override
    public Class getColumnClass(int column) {
        // Every column reports String, including spacing and alignment, so the view applies its
        // String editor and renderer to all of them unless a column sets its own.
        return String.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        TextLine line = dataList.get(row);
        switch (column) {
            case 0:
                // Centered text is shown wrapped in ~ and right-aligned text in >, so TOTAL
                // centered reads ~TOTAL~. Any other or null alignment shows the text unchanged.
                // Only the displayed value changes; the stored text carries no marks.
                if (line.getAligment() != null && line.getAligment() == TipoAlineacion.CENTRO) {
                    return "~" + line.getText() + "~";
                } else if (line.getAligment() != null && line.getAligment() == TipoAlineacion.DERECHA) {
                    return ">" + line.getText() + ">";
                } else {
                    return line.getText();
                }
            case 1:
                return line.getSpace();
            case 2:
                return line.getAligment();
            default:
                return null;
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        TextLine line = dataList.get(row);
        switch (column) {
            case 0:
                // The editor starts from the marked value getValueAt shows; the marks of the
                // line's alignment are taken off again before the text is stored.
                String text = value.toString();
                String marca = line.getAligment() == TipoAlineacion.CENTRO ? "~" : line.getAligment() == TipoAlineacion.DERECHA ? ">" : null;
                if (marca != null && text.length() > 1 && text.startsWith(marca) && text.endsWith(marca)) {
                    text = text.substring(1, text.length() - 1);
                }
                line.setText(text);
                fireTableCellUpdated(row, column);
                break;
            case 1:
                // Non-numeric text throws NumberFormatException. Column 2 needs a TipoAlineacion,
                // as supplied by the form's combo editor.
                line.setSpace(Integer.parseInt(value.toString()));
                fireTableCellUpdated(row, column);
                break;
            case 2:
                line.setAligment((TipoAlineacion) value);
                fireTableCellUpdated(row, column);
                break;
        }
        // Editing the last row appends a blank TextLine, keeping one empty row for input.
        if (row == (dataList.size() - 1)) {
            addRow(new TextLine());
        }
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public int getRowCount() {
        return dataList.size();
    }

    public void clearData() {
        readOnly = false;
        dataList = new ArrayList<TextLine>();
        addRow(new TextLine());
        fireTableDataChanged();
    }

    public void removeRow(int row) {
        dataList.remove(row);
        fireTableRowsDeleted(row, row);
    }

    public void addRow(TextLine line) {
        int row = dataList.size();
        dataList.add(line);
        fireTableRowsInserted(row, row);
    }

    public void setData(List<TextLine> datalist) {
        // Copies the references into a new list, then adds the blank entry row.
        dataList = new ArrayList();
        for (TextLine textline : datalist) {
            dataList.add(textline);
        }
        addRow(new TextLine());
        fireTableDataChanged();
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean value) {
        readOnly = value;
    }

    public List<TextLine> getDataList() {
        // Builds a new list and leaves the model untouched. Lines with empty-string text are kept;
        // only null text is dropped.
        List<TextLine> datalist = new ArrayList<TextLine>();
        for (TextLine textline : dataList) {
            if (textline.getText() != null) {
                datalist.add(textline);
            }
        }
        return datalist;
    }
}
