/*
 * Swing internal form for editing a printable document as three tables of text lines, for header,
 * detail and footer, each backed by its own DocoAppLineTableModel. guardar copies the three tables
 * into a DocoApp and writes it as XML with XStream to a .jdco file. The "cargar" event reads such
 * a file back through an XStream whose allowed types are restricted. Focus handlers record which
 * table was used last in seltab, and both eliminar and the "shiftinsert" event act only on that
 * table.
 */
package talledex.print.frm;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import talledex.print.bns.DocoApp;
import talledex.print.bns.TextDocoLine;
import talledex.print.enu.TipoAlineacion;
import talledex.print.tbm.DocoAppLineTableModel;
import talledex.print.utl.PrintCellRenderer;
import talledex.table.frm.InternalForm;
import talledex.table.mod.DynamicTableModel;
import talledex.table.utl.FormatCellEditor;

public class DocoAppForm extends InternalForm {

    private boolean saveConfig;
    private final DocoAppLineTableModel headerModel;
    private final DocoAppLineTableModel detailModel;
    private final DocoAppLineTableModel footerModel;
    /**
     * Starting directory for both file choosers; null opens them in the chooser's default
     * directory, and only a successful load changes it.
     */
    private String filePath;
    /**
     * 0 before any table gains focus, then 1 header, 2 detail, 3 footer. It keeps its value after
     * focus moves away, so actions started from outside the tables still reach the last table
     * used; while 0, eliminar and "shiftinsert" do nothing.
     */
    private int seltab;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JScrollPane jScrollPane5;
    private JScrollPane jScrollPane6;
    private JScrollPane jScrollPane7;
    private JTable tabDetail;
    private JTable tabFooter;
    private JTable tabHeader;

    /**
     * initComponents has to run first because it creates the JTables; the placeholder models it
     * installs are replaced here with the real line models.
     */
    public DocoAppForm() {
        initComponents();
        // Header and footer models are built with false and the detail model with true; guardar
        // likewise reads the detail rows through getDataList(true).
        headerModel = new DocoAppLineTableModel(false);
        tabHeader.setModel(headerModel);
        tabHeader.setDefaultEditor(String.class, new FormatCellEditor());
        tabHeader.setDefaultEditor(Integer.class, new FormatCellEditor());
        tabHeader.setDefaultRenderer(String.class, new PrintCellRenderer());
        tabHeader.setDefaultRenderer(Integer.class, new PrintCellRenderer());
        tabHeader.setCellSelectionEnabled(true);
        // Remaps Enter from the default move to the next row so that it moves to the next cell in
        // the row, letting a whole line be typed without the mouse.
        tabHeader.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");
        detailModel = new DocoAppLineTableModel(true);
        tabDetail.setModel(detailModel);
        tabDetail.setDefaultEditor(String.class, new FormatCellEditor());
        tabDetail.setDefaultEditor(Integer.class, new FormatCellEditor());
        tabDetail.setDefaultRenderer(String.class, new PrintCellRenderer());
        tabDetail.setDefaultRenderer(Integer.class, new PrintCellRenderer());
        tabDetail.setCellSelectionEnabled(true);
        tabDetail.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");
        footerModel = new DocoAppLineTableModel(false);
        tabFooter.setModel(footerModel);
        tabFooter.setDefaultEditor(String.class, new FormatCellEditor());
        tabFooter.setDefaultEditor(Integer.class, new FormatCellEditor());
        tabFooter.setDefaultRenderer(String.class, new PrintCellRenderer());
        tabFooter.setDefaultRenderer(Integer.class, new PrintCellRenderer());
        tabFooter.setCellSelectionEnabled(true);
        tabFooter.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");
        // One combo box, listing DERECHA, CENTRO and IZQUIERDA in declaration order, backs the
        // editor of column 3 in all three tables. The column lookups work only because setModel
        // has already rebuilt each table's columns from its line model.
        JComboBox combo = new JComboBox<>(TipoAlineacion.class.getEnumConstants());
        TableColumn columnh = tabHeader.getColumnModel().getColumn(3);
        columnh.setCellEditor(new DefaultCellEditor(combo));
        // Column 0 gets a preferred width of 400 pixels; the other columns share what is left.
        tabHeader.getColumnModel().getColumn(0).setPreferredWidth(400);
        TableColumn columnd = tabDetail.getColumnModel().getColumn(3);
        columnd.setCellEditor(new DefaultCellEditor(combo));
        tabDetail.getColumnModel().getColumn(0).setPreferredWidth(400);
        TableColumn columnf = tabFooter.getColumnModel().getColumn(3);
        columnf.setCellEditor(new DefaultCellEditor(combo));
        tabFooter.getColumnModel().getColumn(0).setPreferredWidth(400);
        saveConfig = false;
        filePath = null;
        seltab = 0;
    }

    /**
     * Lays the content out in a one-column GridBag grid: rows 0, 2 and 4 hold the titles, and rows
     * 1, 3 and 5 hold the header, detail and footer tables inside scroll panes.
     */
    private void initComponents() {
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jScrollPane5 = new JScrollPane();
        tabDetail = new JTable();
        jScrollPane6 = new JScrollPane();
        tabHeader = new JTable();
        jScrollPane7 = new JScrollPane();
        tabFooter = new JTable();

        setClosable(true);
        setIconifiable(true);
        setResizable(true);
        // Only the closed event is forwarded; every other frame event is ignored.
        addInternalFrameListener(new InternalFrameListener() {
            @Override
            public void internalFrameActivated(InternalFrameEvent evt) {
            }
            @Override
            public void internalFrameClosed(InternalFrameEvent evt) {
                formInternalFrameClosed(evt);
            }
            @Override
            public void internalFrameClosing(InternalFrameEvent evt) {
            }
            @Override
            public void internalFrameDeactivated(InternalFrameEvent evt) {
            }
            @Override
            public void internalFrameDeiconified(InternalFrameEvent evt) {
            }
            @Override
            public void internalFrameIconified(InternalFrameEvent evt) {
            }
            @Override
            public void internalFrameOpened(InternalFrameEvent evt) {
            }
        });
        getContentPane().setLayout(new GridBagLayout());

        jLabel1.setFont(new Font("Tahoma", Font.BOLD, 12));
        jLabel1.setText("ENCABEZADO");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(20, 20, 0, 0);
        getContentPane().add(jLabel1, gridBagConstraints);

        jLabel2.setFont(new Font("Tahoma", Font.BOLD, 12));
        jLabel2.setText("DETALLE");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 20, 0, 0);
        getContentPane().add(jLabel2, gridBagConstraints);

        jLabel3.setFont(new Font("Tahoma", Font.BOLD, 12));
        jLabel3.setText("PIE");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 20, 0, 0);
        getContentPane().add(jLabel3, gridBagConstraints);

        jScrollPane5.setPreferredSize(new Dimension(452, 90));
        // Single-column placeholder model; the constructor replaces it before the form is shown.
        tabDetail.setModel(new DefaultTableModel(new Object[][]{}, new String[]{"Detail"}));
        tabDetail.setRowHeight(25);
        tabDetail.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                tabDetailFocusGained(evt);
            }
        });
        tabDetail.addKeyListener(new KeyAdapter() {
            @Override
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
        // The padding adds 200 by 50 pixels to each pane's minimum size. Equal weights of 1.0 on
        // all three panes split any extra height evenly among them.
        gridBagConstraints.ipadx = 200;
        gridBagConstraints.ipady = 50;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 20, 0, 20);
        getContentPane().add(jScrollPane5, gridBagConstraints);

        jScrollPane6.setPreferredSize(new Dimension(452, 90));
        tabHeader.setModel(new DefaultTableModel(new Object[][]{}, new String[]{"Header"}));
        tabHeader.setRowHeight(25);
        tabHeader.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                tabHeaderFocusGained(evt);
            }
        });
        tabHeader.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                tabHeaderKeyPressed(evt);
            }
        });
        jScrollPane6.setViewportView(tabHeader);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 200;
        gridBagConstraints.ipady = 50;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 20, 0, 20);
        getContentPane().add(jScrollPane6, gridBagConstraints);

        jScrollPane7.setPreferredSize(new Dimension(452, 90));
        tabFooter.setModel(new DefaultTableModel(new Object[][]{}, new String[]{"Footer"}));
        tabFooter.setRowHeight(25);
        tabFooter.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                tabFooterFocusGained(evt);
            }
        });
        tabFooter.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                tabFooterKeyPressed(evt);
            }
        });
        jScrollPane7.setViewportView(tabFooter);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.ipadx = 200;
        gridBagConstraints.ipady = 50;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // Only the footer pane has a bottom inset, which leaves a 20-pixel margin under the last
        // table.
        gridBagConstraints.insets = new Insets(5, 20, 20, 20);
        getContentPane().add(jScrollPane7, gridBagConstraints);

        // Sizes the frame from the preferred sizes, including the 452 by 90 set on each scroll
        // pane.
        pack();
    }

    private void formInternalFrameClosed(InternalFrameEvent evt) {
        if (saveConfig) {
            Dimension dim = new Dimension(this.getWidth(), this.getHeight());
        }
    }

    private void tabDetailKeyPressed(KeyEvent evt) {
    }

    private void tabHeaderKeyPressed(KeyEvent evt) {
    }

    private void tabFooterKeyPressed(KeyEvent evt) {
    }

    /**
     * Each focus handler records its table for eliminar and evento; see seltab.
     */
    private void tabHeaderFocusGained(FocusEvent evt) {
        seltab = 1;
    }

    private void tabDetailFocusGained(FocusEvent evt) {
        seltab = 2;
    }

    private void tabFooterFocusGained(FocusEvent evt) {
        seltab = 3;
    }

    @Override
    public void nuevo() {
        headerModel.clearData();
        detailModel.clearData();
        footerModel.clearData();
    }

    @Override
    public void cancelar() {
    }

    @Override
    public void guardar() {
        XStream xs = new XStream();
        JFileChooser filechooser = new JFileChooser(filePath);
        filechooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // The filter only limits which files are listed; the extension itself is handled below.
        filechooser.setFileFilter(new FileNameExtensionFilter("Docos", "jdco"));
        int response = filechooser.showSaveDialog(this);
        if (response == JFileChooser.APPROVE_OPTION) {
            File file = filechooser.getSelectedFile();
            // A name typed without ".jdco" gets it, so a typed "ticket" is "ticket.jdco", and the
            // overwrite prompt below looks at that file.
            if (!file.getName().endsWith(".jdco")) {
                file = new File(file.getAbsolutePath() + ".jdco");
            }
            if (file.exists()) {
                // Only an explicit No cancels. Closing the dialog returns CLOSED_OPTION, so the
                // existing file is still overwritten.
                if (JOptionPane.showConfirmDialog(this,
                        "El archivo ya existe, ¿Desea sobreescribirlo?",
                        "Guardar Doco",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE) == JOptionPane.NO_OPTION) {
                    return;
                }
            }
            // Header and footer rows come from getDataList(); the detail rows come from
            // getDataList(true).
            DocoApp docoapp = new DocoApp();
            docoapp.setHeader(headerModel.getDataList());
            docoapp.setDetail(detailModel.getDataList(true));
            docoapp.setFooter(footerModel.getDataList());
            try (FileOutputStream fop = new FileOutputStream(file)) {
                // A plain XStream writes the object; reading back goes through createReader, which
                // accepts only the allowed types.
                xs.toXML(docoapp, fop);
                fop.close();
                // The form is cleared only after the stream closes without error, so a failed
                // write keeps the user's rows.
                nuevo();
            } catch (FileNotFoundException ex) {
                Logger.getLogger(DocoAppForm.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(DocoAppForm.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    @Override
    public void eliminar() {
        switch (seltab) {
            case 1:
                if (tabHeader.getSelectedRow() != -1) {
                    headerModel.removeRow(tabHeader.getSelectedRow());
                }
                break;
            case 2:
                if (tabDetail.getSelectedRow() != -1) {
                    detailModel.removeRow(tabDetail.getSelectedRow());
                }
                break;
            case 3:
                if (tabFooter.getSelectedRow() != -1) {
                    footerModel.removeRow(tabFooter.getSelectedRow());
                }
                break;
        }
    }

    @Override
    public void evento(String key) {
        if ("cargar".equalsIgnoreCase(key)) {
            JFileChooser archivo = new JFileChooser(filePath);
            archivo.setFileFilter(new FileNameExtensionFilter("Docos", "jdco"));
            int resp = archivo.showOpenDialog(this);
            if (resp == JFileChooser.APPROVE_OPTION) {
                XStream xs = createReader();
                try (FileInputStream in = new FileInputStream(archivo.getSelectedFile())) {
                    // Only IOException is caught. XStream's runtime exceptions, for example on a
                    // type the reader does not allow, and a ClassCastException when the root
                    // object is not a DocoApp, leave this method uncaught.
                    DocoApp docoapp = (DocoApp) xs.fromXML(in);
                    // A section missing from the file comes back null and empties that table, so
                    // rows from an earlier document are not left behind.
                    if (docoapp.getHeader() != null) {
                        headerModel.setData(docoapp.getHeader());
                    } else {
                        headerModel.clearData();
                    }
                    if (docoapp.getDetail() != null) {
                        detailModel.setData(docoapp.getDetail());
                    } else {
                        detailModel.clearData();
                    }
                    if (docoapp.getFooter() != null) {
                        footerModel.setData(docoapp.getFooter());
                    } else {
                        footerModel.clearData();
                    }
                    // Stores the directory the chooser was showing, so the next open or save
                    // dialog starts there.
                    filePath = archivo.getCurrentDirectory().getAbsolutePath();
                } catch (IOException ex) {
                    Logger.getLogger(DocoAppForm.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        } else if ("shiftinsert".equalsIgnoreCase(key)) {
            switch (seltab) {
                case 1:
                    // Passes getSelectedRow(), which is -1 when no row is selected; the model
                    // decides where a row goes for that value.
                    headerModel.addRow(tabHeader.getSelectedRow(), new TextDocoLine());
                    break;
                case 2:
                    detailModel.addRow(tabDetail.getSelectedRow(), new TextDocoLine());
                    break;
                case 3:
                    footerModel.addRow(tabFooter.getSelectedRow(), new TextDocoLine());
                    break;
            }
        }
    }

    @Override
    public DynamicTableModel getModel() {
        return null;
    }

    /**
     * Builds the deserializer used for loading. Clearing every permission and then applying
     * XStream's default security leaves only its standard set of basic types. The wildcard then
     * adds every class in the talledex package and its subpackages, so any other class named in a
     * file is refused when it is read.
     */
    private static XStream createReader() {
        XStream xs = new XStream();
        xs.addPermission(NoTypePermission.NONE);
        XStream.setupDefaultSecurity(xs);
        xs.allowTypesByWildcard(new String[]{"talledex.**"});
        return xs;
    }

}
