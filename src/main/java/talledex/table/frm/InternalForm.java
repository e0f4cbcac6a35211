/*
 * Base of the library's internal frames: the caller's toolbar calls these actions on the frame
 * that is selected in its desktop pane.
 */
package talledex.table.frm;

import javax.swing.JInternalFrame;

import talledex.table.mod.DynamicTableModel;

public abstract class InternalForm extends JInternalFrame {

    public abstract void nuevo();

    public abstract void cancelar();

    public abstract void guardar();

    public abstract void eliminar();

    public abstract void evento(String key);

    public abstract DynamicTableModel getModel();
}
