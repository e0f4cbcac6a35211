/*
 * Internal window for composing a print document made of a free-text header, a table of detail
 * lines and a free-text footer. The document can be cleared, saved to or loaded from an .xdco XML
 * file, or printed. The detail table is backed by a PrintLineTableModel that keeps a blank row at
 * the bottom for entry, and its alignment column edits through a combo of TipoAlineacion values.
 * Saving, loading and printing all go through a PosDocoPrint, which is filled from or copied into
 * the two text areas and the model's line list. filePath is shared by the file choosers and is
 * updated only after a successful load.
 */
package talledex.print.frm;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import talledex.print.bns.PosDocoPrint;
import talledex.print.enu.TipoAlineacion;
import talledex.print.tbm.PrintLineTableModel;
import talledex.print.utl.PrintCellRenderer;
import talledex.print.utl.Ticket;
import talledex.table.frm.InternalForm;
import talledex.table.mod.DynamicTableModel;
import talledex.table.utl.FormatCellEditor;

public class DocoForm extends InternalForm {

    private boolean saveConfig;
    /**
     * Final; loading and clearing change the model's contents through setData and clearData rather
     * than replacing the model.
     */
    private final PrintLineTableModel detailModel;
    /**
     * Directory the open and save choosers start in; null makes JFileChooser start in its default
     * directory. Only a successful load updates it.
     */
    private String filePath;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane5;
    private JLabel jLabel1, jLabel2, jLabel3;
    private JTable tabDetail;
    private JTextArea txtFooter;
    private JTextArea txtHeader;

    public DocoForm() {
        initComponents();
        detailModel = new PrintLineTableModel();
        // Swapping in this model makes JTable rebuild its columns from it, giving three columns.
        // That must happen before column 2 is fetched below, because the placeholder model from
        // initComponents has only one column.
        tabDetail.setModel(detailModel);
        // The model reports String as the class of every column, so this editor and these
        // renderers apply to all cells unless a column sets its own.
        tabDetail.setDefaultEditor(String.class, new FormatCellEditor());
        tabDetail.setDefaultRenderer(String.class, new PrintCellRenderer());
        tabDetail.setDefaultRenderer(Integer.class, new PrintCellRenderer());
        tabDetail.setCellSelectionEnabled(true);
        // ENTER moves to the next cell instead of the next row
        tabDetail.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");
        // Column 2 is the alignment column. The combo hands the model a TipoAlineacion constant,
        // which setValueAt casts directly.
        JComboBox combo = new JComboBox(TipoAlineacion.class.getEnumConstants());
        TableColumn column = tabDetail.getColumnModel().getColumn(2);
        column.setCellEditor(new DefaultCellEditor(combo));
        saveConfig = false;
        filePath = null;
    }

    private void initComponents() {

        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtHeader = new JTextArea();
        jScrollPane2 = new JScrollPane();
        txtFooter = new JTextArea();
        jScrollPane5 = new JScrollPane();
        tabDetail = new JTable();

        setClosable(true);
        setIconifiable(true);
        setResizable(true);
        addInternalFrameListener(new InternalFrameListener() {

            public void internalFrameOpened(InternalFrameEvent evt) {
            }

            public void internalFrameClosing(InternalFrameEvent evt) {
            }

            public void internalFrameClosed(InternalFrameEvent evt) {
                formInternalFrameClosed(evt);
            }

            public void internalFrameIconified(InternalFrameEvent evt) {
            }

            public void internalFrameDeiconified(InternalFrameEvent evt) {
            }

            public void internalFrameActivated(InternalFrameEvent evt) {
            }

            public void internalFrameDeactivated(InternalFrameEvent evt) {
            }
        });
        // Grid rows from top: 0 header label, 1 header text, 2 detail label, 3 detail table, 4
        // footer label, 5 footer text. The three editing areas each have weighty 1.0, so extra
        // height is split equally among them.
        getContentPane().setLayout(new GridBagLayout());

        jLabel1.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N
        jLabel1.setText("ENCABEZADO");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(20, 20, 0, 0);
        getContentPane().add(jLabel1, gridBagConstraints);

        jLabel2.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N
        jLabel2.setText("DETALLE");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(30, 20, 0, 0);
        getContentPane().add(jLabel2, gridBagConstraints);

        jLabel3.setFont(new Font("Tahoma", Font.BOLD, 14)); // NOI18N
        jLabel3.setText("PIE");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(30, 20, 0, 0);
        getContentPane().add(jLabel3, gridBagConstraints);

        txtHeader.setColumns(20);
        txtHeader.setFont(new Font("Courier New", Font.PLAIN, 14)); // NOI18N
        txtHeader.setRows(5);
        jScrollPane1.setViewportView(txtHeader);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // ipady adds 100 pixels to the area's minimum height.
        gridBagConstraints.ipady = 100;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 20, 0, 20);
        getContentPane().add(jScrollPane1, gridBagConstraints);

        txtFooter.setColumns(20);
        txtFooter.setFont(new Font("Courier New", Font.PLAIN, 14)); // NOI18N
        txtFooter.setRows(5);
        jScrollPane2.setViewportView(txtFooter);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipady = 100;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 20, 20, 20);
        getContentPane().add(jScrollPane2, gridBagConstraints);

        jScrollPane5.setPreferredSize(new Dimension(452, 90));

        // One-column placeholder model; the constructor replaces it with detailModel as soon as
        // this method returns.
        tabDetail.setModel(new DefaultTableModel(
                new Object[][]{},
                new String[]{
                    "Detail"
                }
        ));
        tabDetail.setRowHeight(25);
        tabDetail.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                tabDetailKeyPressed(evt);
            }
        });
        jScrollPane5.setViewportView(tabDetail);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 200;
        gridBagConstraints.ipady = 50;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 20, 0, 20);
        getContentPane().add(jScrollPane5, gridBagConstraints);

        pack();
    }

    private void formInternalFrameClosed(InternalFrameEvent evt) {
        if (saveConfig) {
            Dimension dim = new Dimension(getWidth(), getHeight());
        }
    }

    private void tabDetailKeyPressed(KeyEvent evt) {
    }

    public void nuevo() {
        // clearData leaves a single blank row and turns read-only off, so the table is ready for
        // entry again.
        detailModel.clearData();
        txtHeader.setText("");
        txtFooter.setText("");
    }

    public void cancelar() {
    }

    /**
     * Writes the header, detail lines and footer as XStream XML to a file the user picks, then
     * clears the form. Cancelling the dialog or declining an overwrite writes nothing. If the file
     * cannot be opened, the error is logged and the form keeps its contents.
     */
    public void guardar() {
        XStream xs = new XStream();
        JFileChooser filechooser = new JFileChooser(filePath);
        filechooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        filechooser.setFileFilter(new FileNameExtensionFilter("Docos", "xdco"));
        if (filechooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            File file = filechooser.getSelectedFile();
            // A name without the extension gets it, so typing recibo saves recibo.xdco; only a
            // file that already exists under that name triggers the overwrite prompt.
            if (!file.getName().endsWith(".xdco")) {
                file = new File(file.getAbsolutePath() + ".xdco");
            }
            if (file.exists()) {
                if (JOptionPane.showConfirmDialog(this, "El archivo ya existe, \u00bfDesea sobreescribirlo?", "Guardar Doco", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) {
                    return;
                }
            }
            PosDocoPrint docoprint = new PosDocoPrint();
            docoprint.setHeader(txtHeader.getText());
            // getDataList returns a new list without lines whose text is null, so the trailing
            // blank entry row is not saved.
            docoprint.setDetail(detailModel.getDataList());
            docoprint.setFooter(txtFooter.getText());
            try (FileOutputStream out = new FileOutputStream(file)) {
                xs.toXML(docoprint, out);
                // Reached only when toXML did not throw, so a failed write never clears the form.
                nuevo();
            } catch (IOException ex) {
                Logger.getLogger(DocoForm.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    public void eliminar() {
        // getSelectedRow is -1 when nothing is selected; with several rows selected only the first
        // selected row is removed.
        if (tabDetail.getSelectedRow() != -1) {
            detailModel.removeRow(tabDetail.getSelectedRow());
        }
    }

    /**
     * Dispatches on a case-insensitive key: cargar loads a document file into the form and
     * imprimir prints the current contents. Any other key does nothing.
     */
    public void evento(String key) {
        if ("cargar".equalsIgnoreCase(key)) {
            JFileChooser archivo = new JFileChooser(filePath);
            archivo.setFileFilter(new FileNameExtensionFilter("Docos", "xdco"));
            int resp = archivo.showOpenDialog(this);
            if (resp == JFileChooser.APPROVE_OPTION) {
                // The reader allows only the types listed in createDocoReader, so a file that
                // names any other class fails inside fromXML.
                XStream xs = createDocoReader();
                PosDocoPrint docoprint;
                try (FileInputStream in = new FileInputStream(archivo.getSelectedFile())) {
                    docoprint = (PosDocoPrint) xs.fromXML(in);
                    txtHeader.setText(docoprint.getHeader());
                    // A file without a detail list still resets the table to one blank row instead
                    // of keeping the previous lines.
                    if (docoprint.getDetail() != null) {
                        detailModel.setData(docoprint.getDetail());
                    } else {
                        detailModel.clearData();
                    }
                    txtFooter.setText(docoprint.getFooter());
                    // Set only after the whole load has succeeded, so the next chooser opens in
                    // the folder this file came from.
                    filePath = archivo.getCurrentDirectory().getAbsolutePath();
                } catch (IOException ex) {
                    Logger.getLogger(DocoForm.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        } else if ("imprimir".equalsIgnoreCase(key)) {
            // Built the same way as in guardar, from what is on screen now; nothing is read from
            // disk.
            PosDocoPrint docoprint = new PosDocoPrint();
            docoprint.setHeader(txtHeader.getText());
            docoprint.setDetail(detailModel.getDataList());
            docoprint.setFooter(txtFooter.getText());
            Ticket ticket = new Ticket();
            ticket.printText(docoprint);
        }
    }

    public DynamicTableModel getModel() {
        return null;
    }

    /**
     * Reader for loaded files. NONE first removes every permission, then null, primitives, String,
     * ArrayList and any class in talledex.print or its subpackages are allowed back. ArrayList
     * covers the detail list. Any other class in a file makes fromXML throw, and that exception
     * propagates out of evento.
     */
    private static XStream createDocoReader() {
        XStream xs = new XStream();
        xs.addPermission(NoTypePermission.NONE);
        xs.addPermission(NullPermission.NULL);
        xs.addPermission(PrimitiveTypePermission.PRIMITIVES);
        xs.allowTypes(new Class[]{String.class, ArrayList.class});
        xs.allowTypesByWildcard(new String[]{"talledex.print.**"});
        return xs;
    }
}
