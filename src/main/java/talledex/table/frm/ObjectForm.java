/*
 * Modal dialog to enter or edit one master object and its details. The master is shown as the
 * single row of the SpanModel and the details in a grid over the detail model's class, with the
 * detail editors of the calling form. Accepting validates both, saves the master and then its
 * details through the caller's JpaControllers and closes; isDone tells whether that happened. The
 * image beside the master comes from the image folder, or from the master model's bytes when no
 * folder is given, unless setNoImage was called.
 */
package talledex.table.frm;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import talledex.table.enu.DataState;
import talledex.table.mod.DynamicTableModel;
import talledex.table.spn.SpanModel;
import talledex.table.utl.FormatCellEditor;

public class ObjectForm extends JDialog {

    /**
     * Holds the caller's SpanModel itself, not a copy. The master is always its row 0, and the
     * image lookups in cargarDetalle read that row.
     */
    private final SpanModel masterModel;
    /**
     * A separate model built in the constructor over the caller's detail class and database
     * manager, so the rows edited here are this dialog's own.
     */
    private final DynamicTableModel detailModel;
    /**
     * Folder of the master's image files. When null, the image is taken from the bytes the master
     * model holds.
     */
    private final String pathImage;
    private final JTable tabMaster;
    private final JTable tabDetail;
    private final JLabel lblDetalle;
    private final JLabel lblImagen;
    /**
     * Starts false and becomes true only in aceptar, after both models are saved. Cancelling
     * leaves it false, so isDone tells the caller whether anything was stored.
     */
    private boolean done;

    public ObjectForm(SpanModel model, DynamicTableModel detail, HashMap<Integer,TableCellEditor> detailEditors, String pathImage) {
        // There is no owner and the dialog is modal, so setVisible(true) blocks the caller until
        // aceptar or Cancelar hides the dialog.
        super((Frame) null, true);
        this.masterModel = model;
        this.pathImage = pathImage;
        this.done = false;
        // Checks the column count first so getColumnField(0) is never asked of a model without
        // columns. The new model gets the same flag, so its columns line up with the caller's.
        boolean filtro = detail.getColumnCount() > 0 && "filtro".equals(detail.getColumnField(0));
        detailModel = new DynamicTableModel(detail.getModelClass(), filtro, detail.getDataBaseManager(), false);
        tabMaster = new JTable(masterModel);
        tabDetail = new JTable(detailModel);
        // Each table gets its own FormatCellEditor for each class, because an editor keeps the
        // column class and parsed value of its current edit.
        for (JTable table : new JTable[]{tabMaster, tabDetail}) {
            table.setRowHeight(25);
            table.setDefaultEditor(String.class, new FormatCellEditor());
            table.setDefaultEditor(Double.class, new FormatCellEditor());
            table.setDefaultEditor(Integer.class, new FormatCellEditor());
        }
        // The keys are model column indexes and are turned into view indexes, because the column
        // model is indexed by view position.
        for (Map.Entry<Integer,TableCellEditor> e : detailEditors.entrySet())
            tabDetail.getColumnModel().getColumn(tabDetail.convertColumnIndexToView(e.getKey())).setCellEditor(e.getValue());
        // The filter column stays in the model but is pinned to zero width, which hides it from
        // the user.
        if (filtro) {
            TableColumn column = tabDetail.getColumnModel().getColumn(0);
            column.setMinWidth(0);
            column.setMaxWidth(0);
        }
        lblDetalle = new JLabel("Detalle");
        lblImagen = new JLabel();
        // A fixed preferred size reserves room for the image even while no icon is set.
        lblImagen.setPreferredSize(new Dimension(300, 250));
        JButton btnAceptar = new JButton("Aceptar");
        btnAceptar.addActionListener(evt -> aceptar());
        JButton btnCancelar = new JButton("Cancelar");
        // Cancel only hides the dialog. done stays false and nothing is saved.
        btnCancelar.addActionListener(evt -> setVisible(false));

        JPanel panelMaster = new JPanel(new BorderLayout());
        JScrollPane scrollMaster = new JScrollPane(tabMaster);
        scrollMaster.setPreferredSize(new Dimension(700, 80));
        panelMaster.add(scrollMaster, BorderLayout.CENTER);
        panelMaster.add(lblImagen, BorderLayout.EAST);
        JPanel panelDetalle = new JPanel(new BorderLayout());
        panelDetalle.add(lblDetalle, BorderLayout.NORTH);
        panelDetalle.add(new JScrollPane(tabDetail), BorderLayout.CENTER);
        // A two-row grid gives the master panel and the detail panel equal heights.
        JPanel panelCentro = new JPanel(new GridLayout(2, 1));
        panelCentro.add(panelMaster);
        panelCentro.add(panelDetalle);
        JPanel panelBotones = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panelBotones.add(btnAceptar);
        panelBotones.add(btnCancelar);
        getContentPane().add(panelCentro, BorderLayout.CENTER);
        getContentPane().add(panelBotones, BorderLayout.SOUTH);
        // Sizes the dialog from the preferred sizes set above: the 700x80 master grid beside the
        // 300x250 image, over the details and the buttons.
        pack();
    }

    /**
     * Only hides the label. cargarDetalle still sets or clears the icon.
     */
    public void setNoImage() {
        lblImagen.setVisible(false);
    }

    public void setDetailTitle(String title) {
        lblDetalle.setText(title);
    }

    public void Nuevo(String idRoot) {
        try {
            // Needs an accessible no-argument constructor. If instantiation fails, the error is
            // only logged and both models keep their previous rows.
            Object master = masterModel.getModelClass().newInstance();
            masterModel.clearData();
            // The blank master goes in as NEW, as a filled-in row would, while Editar adds a
            // loaded master as NONE.
            masterModel.addRow(master, DataState.NEW);
            // A new master starts with an empty detail list.
            cargarDetalle(master, new ArrayList<>(), idRoot);
        } catch (InstantiationException | IllegalAccessException ex) {
            Logger.getLogger(ObjectForm.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void Editar(Object master, List<Object> details, String idRoot) {
        masterModel.clearData();
        // The master row is added before cargarDetalle, because the image lookup there reads row
        // 0.
        masterModel.addRow(master, DataState.NONE);
        cargarDetalle(master, details, idRoot);
    }

    public boolean isDone() {
        return done;
    }

    /**
     * Precondition: the master model already holds the master at row 0. When idRoot is null or
     * empty, no root field is set on the detail model.
     */
    private void cargarDetalle(Object master, List<Object> details, String idRoot) {
        // Detail rows filled in here get the master in their root field.
        if (idRoot != null && !idRoot.isEmpty())
            detailModel.setParameterField(idRoot, master);
        detailModel.cargarDatos(details);
        // Clears the previous master's image, so a master without one shows none.
        lblImagen.setIcon(null);
        // With pathImage "/img" and image name "a.png", the icon is read from "/img/a.png". If a
        // folder is given but the name is null, no icon is shown and the model's bytes are not
        // used.
        if (pathImage != null && masterModel.getImageName(0) != null)
            lblImagen.setIcon(new ImageIcon(pathImage + File.separator + masterModel.getImageName(0)));
        else if (pathImage == null && masterModel.getImage(0) != null)
            lblImagen.setIcon(new ImageIcon(masterModel.getImage(0)));
    }

    private void aceptar() {
        // Ends any open edit so a value still typed in a cell reaches the model before validation.
        // If an editor refuses to stop, its cell keeps its previous value.
        if (tabMaster.isEditing())
            tabMaster.getCellEditor().stopCellEditing();
        if (tabDetail.isEditing())
            tabDetail.getCellEditor().stopCellEditing();
        // The && skips detail validation when the master fails. On any failure the dialog stays
        // open with done false. The master is saved before its details, which refer to it through
        // the root field.
        if (masterModel.DataValidate() && detailModel.DataValidate()) {
            masterModel.Save();
            detailModel.Save();
            done = true;
            setVisible(false);
        }
    }
}
