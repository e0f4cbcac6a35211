/*
 * Keeps a table's column widths, and optionally its form's size, in a properties file per name
 * under the folder given with setPath. loadColsSet restores the widths and leaves the saved size
 * in getSizeForm, null when the file holds none.
 */
package talledex.table.utl;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class TabSettings {

    /**
     * Shared by every table. A null value is stored as "".
     */
    private static String path = "";
    /**
     * One static value for all tables, replaced by each loadColsSet, so it must be read right
     * after the load it belongs to.
     */
    private static Dimension sizeForm = null;

    public static void setPath(String value) {
        path = value == null ? "" : value;
    }

    public static Dimension getSizeForm() {
        return sizeForm;
    }

    public static void loadColsSet(JTable table, String name) {
        // Reset first, so a missing or unreadable file leaves null.
        sizeForm = null;
        File file = getFile(name);
        if (!file.exists())
            return;
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            props.load(in);
        } catch (IOException ex) {
            Logger.getLogger(TabSettings.class.getName()).log(Level.SEVERE, null, ex);
            // After a read error the column widths are left untouched.
            return;
        }
        // Goes over view columns but keys them by model index, so a width follows its column after
        // a reorder. Model column 2 shown first is still stored as "col2".
        for (int i = 0; i < table.getColumnCount(); i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            String width = props.getProperty("col" + column.getModelIndex());
            if (width != null)
                column.setPreferredWidth(Integer.parseInt(width));
        }
        // A size is restored only when both width and height are present.
        if (props.getProperty("width") != null && props.getProperty("height") != null)
            sizeForm = new Dimension(Integer.parseInt(props.getProperty("width")), Integer.parseInt(props.getProperty("height")));
    }

    public static void saveColsSet(JTable table, String name) {
        // Writes no size, so the next loadColsSet leaves getSizeForm null.
        saveColsSet(table, name, null);
    }

    public static void saveColsSet(JTable table, String name, Dimension formSize) {
        Properties props = new Properties();
        for (int i = 0; i < table.getColumnCount(); i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            props.setProperty("col" + column.getModelIndex(), String.valueOf(column.getPreferredWidth()));
        }
        if (formSize != null) {
            props.setProperty("width", String.valueOf(formSize.width));
            props.setProperty("height", String.valueOf(formSize.height));
        }
        // Replaces the whole file, so saving without a size drops any size saved before.
        try (OutputStream out = new FileOutputStream(getFile(name))) {
            props.store(out, name);
        } catch (IOException ex) {
            Logger.getLogger(TabSettings.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    private static File getFile(String name) {
        // The name "clientes" maps to "clientes.tab" in the folder set by setPath.
        return new File(path, name + ".tab");
    }
}
