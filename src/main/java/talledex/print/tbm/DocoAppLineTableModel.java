/*
 * Table model for editable doco lines (TextDocoLine) with text, format, font size, alignment, bold
 * and underline, plus a seventh spacing column when built with space set to true. clearData and
 * setData end the backing list with a blank row, and editing the last row appends another, so the
 * user can keep typing new lines. getDataList strips blank rows back out into a copy, either every
 * one or only the trailing one. readOnly switches every cell between editable and fixed at
 * once.
 */
package talledex.print.tbm;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import talledex.print.bns.TextDocoLine;
import talledex.print.enu.TipoAlineacion;

public class DocoAppLineTableModel extends AbstractTableModel {

    protected String[] columnNames;
    protected List<TextDocoLine> dataList;
    protected boolean readOnly;

    /**
     * With space set to true the array has seven slots and index 6 is filled first; indexes 0 to 5
     * are shared by both layouts.
     */
    public DocoAppLineTableModel(boolean space) {
        if (space) {
            columnNames = new String[7];
            columnNames[6] = "Espaciado";
        } else {
            columnNames = new String[6];
        }
        columnNames[0] = "Texto";
        columnNames[1] = "Formato";
        columnNames[2] = "Tamaño Fuente";
        columnNames[3] = "Alineacion";
        columnNames[4] = "Negrita";
        columnNames[5] = "Subrayado";
        clearData();
    }

    @Override
    public String getColumnName(int column) {
        // Negative indexes give an empty name; an index at or past the column count throws
        // ArrayIndexOutOfBoundsException.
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
        // Boolean for columns 4 and 5 lets JTable show them as check boxes. Column 6 is reported
        // as Integer even when the model has only six columns, but getColumnCount keeps JTable
        // from asking about it.
        switch (column) {
            case 0:
            case 1:
            case 3:
                return String.class;
            case 2:
            case 6:
                return Integer.class;
            case 4:
            case 5:
                return Boolean.class;
            default:
                return String.class;
        }
    }

    @Override
    public Object getValueAt(int row, int column) {
        TextDocoLine doco = dataList.get(row);
        switch (column) {
            case 0:
                return doco.getText();
            case 1:
                return doco.getFormat();
            case 2:
                return doco.getFontSize();
            case 3:
                return doco.getAligment();
            case 4:
                return doco.isBold();
            case 5:
                return doco.isUnderline();
            case 6:
                return doco.getSpace();
            default:
                return null;
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // Columns 2 and 6 parse the value's text, so non-numeric input throws
        // NumberFormatException. Column 3 needs a TipoAlineacion instance and columns 4 and 5 need
        // a Boolean, as the casts require.
        TextDocoLine doco = dataList.get(row);
        switch (column) {
            case 0:
                doco.setText(value.toString());
                fireTableCellUpdated(row, column);
                break;
            case 1:
                doco.setFormat(value.toString());
                fireTableCellUpdated(row, column);
                break;
            case 2:
                doco.setFontSize(Integer.parseInt(value.toString()));
                fireTableCellUpdated(row, column);
                break;
            case 3:
                doco.setAligment((TipoAlineacion) value);
                fireTableCellUpdated(row, column);
                break;
            case 4:
                doco.setBold((Boolean) value);
                fireTableCellUpdated(row, column);
                break;
            case 5:
                doco.setUnderline((Boolean) value);
                fireTableCellUpdated(row, column);
                break;
            case 6:
                doco.setSpace(Integer.parseInt(value.toString()));
                fireTableCellUpdated(row, column);
                break;
        }
        // Editing the last row appends a fresh blank one. With three rows, a change at row 2 adds
        // row 3, while edits to earlier rows add nothing. This runs even for an unknown column
        // index.
        if (row == (dataList.size() - 1)) {
            addRow(new TextDocoLine());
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
        // Also resets editability, so a cleared model is always editable; the new list starts with
        // one blank row.
        readOnly = false;
        dataList = new ArrayList<TextDocoLine>();
        addRow(new TextDocoLine());
        fireTableDataChanged();
    }

    public void removeRow(int row) {
        dataList.remove(row);
        fireTableRowsDeleted(row, row);
    }

    public void addRow(TextDocoLine line) {
        addRow(-1, line);
    }

    /**
     * An index of -1 appends and reports the new last index. Any other index inserts there and
     * shifts later rows down: addRow(1, x) on three rows puts x at row 1 and fires an insert for
     * row 1 only.
     */
    public void addRow(int index, TextDocoLine line) {
        int row = dataList.size();
        if (index == -1) {
            dataList.add(line);
        } else {
            dataList.add(index, line);
            row = index;
        }
        fireTableRowsInserted(row, row);
    }

    public void setData(List<TextDocoLine> datalist) {
        // Copies the caller's lines into a new list, so later row additions and removals leave the
        // caller's list alone; the line objects themselves are shared.
        dataList = new ArrayList();
        for (TextDocoLine textline : datalist) {
            dataList.add(textline);
        }
        addRow(new TextDocoLine());
        fireTableDataChanged();
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean value) {
        readOnly = value;
    }
    
    public List<TextDocoLine> getDataList() {
        return getDataList(false);
    }

    public List<TextDocoLine> getDataList(boolean dataonly) {
        // With dataonly set, returns a new list of every line whose text is non-null, in order.
        if (dataonly) {
            List<TextDocoLine> datalist = new ArrayList<TextDocoLine>();
            for (TextDocoLine textline : dataList) {
                if (textline.getText() != null) {
                    datalist.add(textline);
                }
            }
            return datalist;
        } else {
            // Otherwise returns a copy of the model's list. If its last line has null text, that
            // line is left out of the copy, so rows [A, B, blank] give [A, B] and the model keeps
            // its blank entry row.
            List<TextDocoLine> datalist = new ArrayList<TextDocoLine>(dataList);
            if (!datalist.isEmpty() 
                    && datalist.get(datalist.size()-1).getText()== null) {
                datalist.remove(datalist.size() - 1);
            }
            return datalist;
        }
    }
}
