/*
 * Shows a master table and a detail table in one internal frame, where selecting a master row
 * limits the detail table to rows whose hidden first column equals that master row's filter key.
 * Callers install the models with setDatos and setDetalle, and may add setFields, cell editors and
 * an object model. They then call cargarDatos, which registers the listeners and loads both
 * models. The shared flags tabSel, changeRow, toInsert and addData decide how nuevo, guardar,
 * eliminar, evento and row changes act on the two models. In orientation 4 a side panel shows an
 * image for each master row, read from a file folder or from bytes held in the master model.
 */
package talledex.table.frm;

import com.toedter.calendar.JDateChooserCellEditor;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.persistence.Embeddable;
import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultCellEditor;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.RowFilter;
import javax.swing.SwingConstants;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import talledex.system.utl.NsrTools;
import talledex.table.enu.DataState;
import talledex.table.mod.DynamicTableModel;
import talledex.table.spn.SpanModel;
import talledex.table.utl.FormatCellEditor;
import talledex.table.utl.FormatCellRenderer;
import talledex.table.utl.PasswordCellEditor;
import talledex.table.utl.PasswordCellRenderer;
import talledex.table.utl.TabSettings;

import net.coderazzi.filters.gui.TableFilterHeader;

public class ListDetailForm extends InternalForm
{
  /**
   * Master model shown in tabDatos; assigned only by setDatos and dereferenced by nearly every
   * action, so setDatos must run before cargarDatos or any button.
   */
  private DynamicTableModel dataModel;
  /**
   * Filter header over the master table, created in setDatos with the caller's asterisk flag.
   */
  private TableFilterHeader filter;
  /**
   * Detail model holding the detail rows of every loaded master row at once, each tagged in column
   * 0 with its master's filter key; the sorter hides those of other masters.
   */
  private DynamicTableModel detailModel;
  /**
   * When non-null, nuevo and the "edit" event open an ObjectForm over this model instead of
   * editing in the grid.
   */
  private SpanModel objectModel;
  /**
   * Row sorter of tabDetalle; changeRow sets its row filter, so setDetalle must have created it
   * before any master row is selected.
   */
  private TableRowSorter sorter;
  /**
   * Passed to the detail model as its id filter by setDetalle and setFields, whichever runs last.
   */
  private String fieldFilter;
  /**
   * Name of the field in detail objects that getObject fills with the master row object; also
   * pushed to the detail model.
   */
  private String idRoot;
  /**
   * Set by ColumnListener once any column width changes; only then does closing the frame write
   * column settings.
   */
  private boolean saveConfig;
  /**
   * Set once cargarDatos has registered the table listeners.
   */
  private boolean listeners;
  /**
   * When true, inserting a master row adds a detail placeholder through addDetail, and changeRow
   * adds none of its own.
   */
  private boolean toInsert;
  /**
   * When true, detail handling is delegated to detailModel.changeRow and removeObject instead of
   * placeholder rows and the row filter.
   */
  private boolean changeRow;
  /**
   * When true, changeRow loads detail data through detailModel.addData for the selected master and
   * adds no placeholder.
   */
  private boolean addData;
  /**
   * Read only by setDetalle, so setFilterDetail must be called before it for the detail table to
   * get a filter header.
   */
  private boolean isFilterDet;
  /**
   * Table that last gained focus: 0 none yet, 1 master, 2 detail; eliminar and evento act on that
   * table and do nothing while it is 0.
   */
  private byte tabSel;
  /**
   * Counter for generated filter keys in getFiltro; starts at 1 and only grows, so "nw1", "nw2"
   * and so on never repeat within one form.
   */
  private int count;
  /**
   * Folder last used in the image chooser; null at start makes JFileChooser open in its default
   * directory.
   */
  private String actualdir;
  /**
   * Trimmed image folder; a null or blank parameter leaves it null, and images then come from
   * bytes in the master model.
   */
  private String pathImage;
  /**
   * Editors set on detail columns, keyed by model column index, handed to ObjectForm so its detail
   * grid edits with the same editors.
   */
  private HashMap<Integer,TableCellEditor> tableEditors;

  /**
   * Uses orientation 2, which stacks master above detail, and no image folder.
   */
  public ListDetailForm(String titulo1, String titulo2)
  {
    this(titulo1,titulo2,2,null);
  }

  public ListDetailForm(String titulo1, String titulo2, Integer orientacion)
  {
    this(titulo1,titulo2,orientacion,null);
  }

  /**
   * The value orientacion must not be null, since it is unboxed when compared with 3 and 4. Any
   * other value becomes the row count of a GridLayout holding both panels, and the image panel is
   * dropped. With 2 the panels stack. With 1 they sit side by side, because GridLayout computes (2
   * + 1 - 1) / 1 = 2 columns. Values 3 and 4 use a grid bag layout, with master across the top and
   * detail plus the fill panel below, and only 4 shows image controls.
   */
  public ListDetailForm(String titulo1, String titulo2, Integer orientacion, String pathimage)
  {
    initComponents();
    lblImagen.setVisible(false);
    btnAdd.setVisible(false);
    btnSup.setVisible(false);
    btnCom.setVisible(false);
    actualdir = null;
    objectModel = null;
    tableEditors = new HashMap<>();
    isFilterDet = false;
    //Ajuste para el tamaño de la imagen
    int ipady1 = 100;
    int ipady2 = 150;
    double alto = Toolkit.getDefaultToolkit().getScreenSize().getHeight();
    if (alto >=960)
    {
      ipady1 = 200;
      ipady2 = 100;
    }
    //Se adiciona la ruta del parametro
    pathImage = null;
    if (pathimage != null && !pathimage.trim().isEmpty()) pathImage = pathimage.trim();
    if (orientacion != 3 && orientacion != 4)
    {
      // Only the two table panels fill the grid, so no image panel exists in these orientations.
      getContentPane().remove(panelFill);
      getContentPane().setLayout(new GridLayout(orientacion, 1));
      getContentPane().add(panelDatos);
      getContentPane().add(panelDetalle);
    }
    else
    {
      // The selection mode is set only here, so only the GridLayout orientations allow several
      // master rows and reach the multi-row paths in guardar and eliminar.
      tabDatos.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      if (orientacion == 4)
      {
        // The image label and add/remove buttons start visible only when a folder was given.
        // btnCom is shown in every orientation-4 form, and changeRow loads images only while it is
        // visible.
        if (pathImage != null)
        {
          lblImagen.setVisible(true);
          btnAdd.setVisible(true);
          btnSup.setVisible(true);
        }
        btnCom.setVisible(true);
      }
      getContentPane().setLayout(new GridBagLayout());
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 0;
      gridBagConstraints.gridwidth = 2;
      gridBagConstraints.gridheight = 1;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.ipadx = 1112;
      gridBagConstraints.ipady = ipady1;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.insets = new Insets(10, 20, 0, 20);
      getContentPane().add(panelDatos, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 0;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.gridwidth = 1;
      gridBagConstraints.gridheight = 1;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.ipadx = 400;
      gridBagConstraints.ipady = 25;
      gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.insets = new Insets(0, 20, 10, 10);
      getContentPane().add(panelDetalle, gridBagConstraints);

      gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.gridx = 1;
      gridBagConstraints.gridy = 1;
      gridBagConstraints.gridwidth = 1;
      gridBagConstraints.gridheight = 1;
      gridBagConstraints.fill = GridBagConstraints.BOTH;
      gridBagConstraints.ipadx = 650;
      gridBagConstraints.ipady = ipady2;
      gridBagConstraints.weightx = 1.0;
      gridBagConstraints.weighty = 1.0;
      gridBagConstraints.insets = new Insets(10, 5, 30, 5);
      // The fill panel loses its etched border in this layout.
      panelFill.setBorder(null);
      getContentPane().add(panelFill, gridBagConstraints);
    }
    lblDatos.setText(titulo1);
    lblDetalle.setText(titulo2);
    // All flags start off and tabSel at 0, so eliminar and evento do nothing until a table has had
    // focus.
    saveConfig = false;
    toInsert = false;
    changeRow = false;
    addData = false;
    tabSel = 0;
    count = 1;
  }

  @SuppressWarnings("unchecked")
  private void initComponents()
  {
    panelDetalle = new JPanel();
    lblDetalle = new JLabel();
    jScrollPane3 = new JScrollPane();
    tabDetalle = new JTable();
    panelDatos = new JPanel();
    lblDatos = new JLabel();
    jScrollPane2 = new JScrollPane();
    tabDatos = new JTable();
    panelFill = new JPanel();
    btnSup = new JButton();
    btnAdd = new JButton();
    lblImagen = new JLabel();
    btnCom = new JButton();

    setClosable(true);
    setIconifiable(true);
    setResizable(true);
    addInternalFrameListener(new InternalFrameListener()
    {
      public void internalFrameActivated(InternalFrameEvent evt)
      {
      }
      // Only the closed event has work, persisting column settings; the other callbacks are left
      // empty.
      public void internalFrameClosed(InternalFrameEvent evt)
      {
        formInternalFrameClosed(evt);
      }
      public void internalFrameClosing(InternalFrameEvent evt)
      {
      }
      public void internalFrameDeactivated(InternalFrameEvent evt)
      {
      }
      public void internalFrameDeiconified(InternalFrameEvent evt)
      {
      }
      public void internalFrameIconified(InternalFrameEvent evt)
      {
      }
      public void internalFrameOpened(InternalFrameEvent evt)
      {
      }
    });

    panelDetalle.setLayout(new GridBagLayout());

    lblDetalle.setFont(new Font("Tahoma", Font.BOLD, 12));
    lblDetalle.setHorizontalAlignment(SwingConstants.LEFT);
    lblDetalle.setText("Datos");
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.ipadx = 197;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new Insets(5, 10, 0, 0);
    panelDetalle.add(lblDetalle, gridBagConstraints);

    jScrollPane3.setMinimumSize(new Dimension(23, 125));

    // Placeholder one-column model, replaced by the detail model in setDetalle.
    tabDetalle.setModel(new DefaultTableModel(
      new Object [][] {},
      new String []{"Datos"}
    ));
    tabDetalle.setRowHeight(25);
    // The focus listeners record which table is active for eliminar and evento.
    tabDetalle.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent evt) {
        tabDetalleFocusGained(evt);
      }
    });
    tabDetalle.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        tabDetalleKeyPressed(evt);
      }
    });
    jScrollPane3.setViewportView(tabDetalle);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.ipadx = 835;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(5, 10, 10, 10);
    panelDetalle.add(jScrollPane3, gridBagConstraints);

    panelDatos.setLayout(new GridBagLayout());

    lblDatos.setFont(new Font("Tahoma", Font.BOLD, 12));
    lblDatos.setText("Datos");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.ipadx = 196;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new Insets(5, 10, 0, 0);
    panelDatos.add(lblDatos, gridBagConstraints);

    // Placeholder one-column model, replaced by the master model in setDatos.
    tabDatos.setModel(new DefaultTableModel(
      new Object [][] {},
      new String []{"Datos"}
    ));
    tabDatos.setRowHeight(25);
    tabDatos.addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent evt) {
        tabDatosFocusGained(evt);
      }
    });
    tabDatos.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
        tabDatosKeyPressed(evt);
      }
    });

    jScrollPane2.setViewportView(tabDatos);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.ipadx = 835;
    gridBagConstraints.ipady = 247;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(5, 10, 10, 10);
    panelDatos.add(jScrollPane2, gridBagConstraints);

    panelFill.setBorder(BorderFactory.createEtchedBorder());
    panelFill.setLayout(new GridBagLayout());

    // ">>" removes the current row's image, "<<" loads one from a file, and "==" toggles the image
    // controls.
    btnSup.setText(">>");
    btnSup.setToolTipText("Quitar Imagen");
    btnSup.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        btnSupActionPerformed(evt);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.insets = new Insets(5, 5, 0, 5);
    panelFill.add(btnSup, gridBagConstraints);
    btnSup.getAccessibleContext().setAccessibleDescription("Quitar Imagen");

    btnAdd.setText("<<");
    btnAdd.setToolTipText("Agregar Imagen");
    btnAdd.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        btnAddActionPerformed(evt);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.insets = new Insets(0, 5, 0, 5);
    panelFill.add(btnAdd, gridBagConstraints);
    btnAdd.getAccessibleContext().setAccessibleDescription("Agregar Imagen");

    // The label is fixed at 300×250; images loaded later are scaled to the label's current width
    // and height.
    lblImagen.setHorizontalAlignment(SwingConstants.CENTER);
    lblImagen.setBorder(BorderFactory.createEtchedBorder());
    lblImagen.setMaximumSize(new Dimension(300, 250));
    lblImagen.setMinimumSize(new Dimension(300, 250));
    lblImagen.setPreferredSize(new Dimension(300, 250));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridheight = 3;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new Insets(0, 10, 0, 10);
    panelFill.add(lblImagen, gridBagConstraints);

    btnCom.setText("==");
    btnCom.setToolTipText("Mostar Imagen");
    btnCom.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
      btnComActionPerformed(evt);
      }
    });
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
    gridBagConstraints.insets = new Insets(5, 5, 0, 5);
    panelFill.add(btnCom, gridBagConstraints);

    GroupLayout layout = new GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(layout.createSequentialGroup()
            .addComponent(panelDetalle, GroupLayout.PREFERRED_SIZE, 393, GroupLayout.PREFERRED_SIZE)
            .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
            .addComponent(panelFill, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
          .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
            .addGap(0, 0, Short.MAX_VALUE)
            .addComponent(panelDatos, GroupLayout.PREFERRED_SIZE, 393, GroupLayout.PREFERRED_SIZE)))
        .addContainerGap())
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(panelDatos, GroupLayout.PREFERRED_SIZE, 373, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
          .addComponent(panelDetalle, GroupLayout.PREFERRED_SIZE, 281, GroupLayout.PREFERRED_SIZE)
          .addComponent(panelFill, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    pack();
  }

  private void tabDatosFocusGained(FocusEvent evt) {
    tabSel = 1;
  }

  private void tabDetalleFocusGained(FocusEvent evt) {
    tabSel = 2;
  }

  private void tabDatosKeyPressed(KeyEvent evt) {
    // The Delete key clears the focused cell. setValueAt takes view indices and maps them to the
    // model itself. The event is consumed so no further handling runs for the key.
    if (evt.getKeyCode() == KeyEvent.VK_DELETE)
    {
      evt.consume();
      int col = tabDatos.getSelectedColumn();
      int row = tabDatos.getSelectedRow();
      tabDatos.setValueAt(null,row,col);
    }
  }

  private void tabDetalleKeyPressed(KeyEvent evt) {
    if (evt.getKeyCode() == KeyEvent.VK_DELETE)
    {
      evt.consume();
      int col = tabDetalle.getSelectedColumn();
      int row = tabDetalle.getSelectedRow();
      tabDetalle.setValueAt(null,row,col);
    }
  }

  private void formInternalFrameClosed(InternalFrameEvent evt) {
    // Writes settings only after a width change. The master key "Dat" plus the model name also
    // stores the frame size, while the detail key "Det" stores columns only; both models must be
    // set.
    if (saveConfig)
    {
      Dimension size = new Dimension(this.getWidth(), this.getHeight());
      TabSettings.saveColsSet(tabDatos,"Dat" + dataModel.getModelName(), size);
      TabSettings.saveColsSet(tabDetalle,"Det" + detailModel.getModelName());
    }
  }

  private void btnSupActionPerformed(ActionEvent evt) {
    int row = tabDatos.getSelectedRow();
    if (row >= 0)
    {
      lblImagen.setIcon(null);
      // The selected view row is converted to a model row because sorting and filtering can
      // reorder rows.
      dataModel.setImage(null, tabDatos.convertRowIndexToModel(row));
    }
  }

  private void btnAddActionPerformed(ActionEvent evt) {
    int row = tabDatos.getSelectedRow();
    if (row >= 0)
    {
      row = tabDatos.convertRowIndexToModel(row);
      // The chooser starts in the last used folder and lists jpg, gif, bmp and png files.
      JFileChooser filechooser = new JFileChooser(actualdir);
      filechooser.setDialogTitle("Seleccione una imagen");
      FileNameExtensionFilter filtroImagen = new FileNameExtensionFilter("Archivos de imagen", "jpg", "gif", "bmp", "png");
      filechooser.setFileFilter(filtroImagen);
      if (filechooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
      {
        File file = filechooser.getSelectedFile();
        byte[] imagebytes = getImageFromFile(file);
        // On an unreadable file getImageFromFile returns null, and the row's image and label stay
        // unchanged.
        if (imagebytes != null)
        {
          dataModel.setImage(imagebytes, row);
          lblImagen.setIcon(new ImageIcon(imagebytes));
        }
        // The folder is remembered even when the chosen file could not be read.
        actualdir = file.getParent();
      }
    }
  }

  private void btnComActionPerformed(ActionEvent evt) {
    // The add and remove buttons follow the label, so hiding the image also hides its controls.
    boolean value = !lblImagen.isVisible();
    lblImagen.setVisible(value);
    btnAdd.setVisible(value);
    btnSup.setVisible(value);
  }

  public void nuevo()
  {
    // With an object model, a new master and its details are entered in an ObjectForm; without
    // one, a detail row is added in the grid for the selected master.
    if (objectModel != null)
    {
      ObjectForm objectform = new ObjectForm(objectModel, detailModel, tableEditors, pathImage);
      // A hidden btnCom means a form without image support, and the ObjectForm is told to show no
      // image either.
      if (!btnCom.isVisible()) objectform.setNoImage();
      objectform.setDetailTitle(lblDetalle.getText());
      objectform.Nuevo(idRoot);
      objectform.setTitle("Nuevo");
      Image image = getIconToImage(getFrameIcon());
      objectform.setIconImage(image);
      objectform.setLocationRelativeTo(null);
      objectform.setVisible(true);
      // Both models reload only when the ObjectForm reports completion after setVisible returns;
      // the form is disposed either way.
      if (objectform.isDone())
      {
        cargarDatos();
      }
      objectform.dispose();
    }
    else
    {
      if (tabDatos.getSelectedRow() >= 0)
      {
        int row = tabDatos.convertRowIndexToModel(tabDatos.getSelectedRow());
        // The new detail data is tagged with the selected master's filter key so the row filter
        // shows it at once.
        String filtro = getFiltro(row);
        detailModel.Evento("nuevo");
        detailModel.addData(dataModel.getDataRow(row).getObject(), filtro);
      }
    }
  }

  @Override
  public void cancelar() {
    // Reloading both models from their source drops unsaved grid edits before the master model
    // gets the "cancelar" event.
    cargarDatos();
    dataModel.Evento("cancelar");
  }

  public void guardar()
  {
    // Nothing is written unless both models validate.
    if (dataModel.DataValidate() && detailModel.DataValidate())
    {
      // Pending detail deletions run first, then the master save, then the detail save, and the
      // order stays that way.
      detailModel.DeleteData();
      dataModel.Save();
      if (tabDatos.getSelectedRowCount() > 0)
      {
        int row = tabDatos.convertRowIndexToModel(tabDatos.getSelectedRow());
        // The visible detail rows' model indices are captured first. Rows added in the loop carry
        // other masters' keys and must not be copied again.
        List<Integer> detalleList = new ArrayList<>();
        for (int i = 0; i < tabDetalle.getRowCount(); i++)
        {
          detalleList.add(tabDetalle.convertRowIndexToModel(i));
        }
        // With masters A (the lead selected row), B and C selected, each NEW detail row shown
        // under A is rebuilt for B and C through getNewObject. It is then added with their filter
        // keys, and UPDATE rows are applied to their counterparts under B and C.
        for (int i : tabDatos.getSelectedRows())
        {
          int index = tabDatos.convertRowIndexToModel(i);
          if (index != row)
          {
            String filtro = getFiltro(index);
            for (int indexdet : detalleList)
            {
              if (detailModel.getState(indexdet) == DataState.NEW)
              {
                Object newobject = detailModel.getNewObject(dataModel.getRow(index), indexdet);
                detailModel.addRow(newobject, DataState.NEW, filtro, false);
              }
              else
              {
                if (detailModel.getState(indexdet) == DataState.UPDATE)
                {
                  detailModel.updateObject(dataModel.getFilter(index), indexdet);
                }
              }
            }
          }
        }
      }
      // The detail rows, copies included, are saved after the master, and cargarDatos then reloads
      // both models.
      detailModel.Save();
      cargarDatos();
    }
  }

  public void eliminar()
  {
    // Master deletion is skipped for a read-only master model or when no master is selected;
    // detail deletion has no read-only check.
    if (tabSel == 1 && !dataModel.isReadOnly() && tabDatos.getSelectedRow() != -1)
    {
      if (!changeRow)
      {
        // Each removal shrinks the filtered view, so taking view row 0 every pass deletes every
        // detail row shown for the selected master until the view is empty.
        while (tabDetalle.getRowCount() > 0)
        {
          int row = tabDetalle.convertRowIndexToModel(0);
          detailModel.removeRow(row);
        }
      }
      else
      {
        int row = tabDatos.convertRowIndexToModel(tabDatos.getSelectedRow());
        // In changeRow mode the detail model removes this master object's detail data by itself.
        detailModel.removeObject("-1", dataModel.getRow(row));
      }
      int row = tabDatos.convertRowIndexToModel(tabDatos.getSelectedRow());
      dataModel.removeRow(row);
      // Keeps a selection at the same position where rows remain after the removal.
      if (tabDatos.getRowCount() > row) tabDatos.setRowSelectionInterval(row, row);
    }
    else if (tabSel == 2)
    {
      if (!changeRow)
      {
        // The last visible detail row is kept, and a detail table with one row deletes nothing.
        // With view rows 0 to 3, row is 3: selecting row 1 deletes it, selecting row 3 or none
        // does nothing.
        int row = tabDetalle.getRowCount() - 1;
        if (row > 0 && tabDetalle.getSelectedRow() != -1 && tabDetalle.getSelectedRow() != row)
        {
          row = tabDetalle.convertRowIndexToModel(tabDetalle.getSelectedRow());
          if (tabDatos.getSelectedRowCount() == 1)
          {
            detailModel.removeRow(row);
            if (tabDetalle.getRowCount() > row) tabDetalle.setRowSelectionInterval(row, row);
          }
          else
          {
            // With several masters selected, the same detail object is removed from each master's
            // set by that master's filter key.
            Object object = detailModel.getRow(row);
            for (int i : tabDatos.getSelectedRows())
            {
              int index = tabDatos.convertRowIndexToModel(i);
              detailModel.removeObject(dataModel.getFilter(index), object);
            }
          }
        }
      }
      else
      {
        if (tabDetalle.getSelectedRow() != -1)
        {
          int row = tabDetalle.convertRowIndexToModel(tabDetalle.getSelectedRow());
          detailModel.removeRow(row);
        }
      }
    }
  }

  @Override
  public void evento(String key)
  {
    // Keys are routed to the table that last had focus.
    if (tabSel == 1)
    {
      // Any key containing "edit", in any case, opens the ObjectForm in edit mode when an object
      // model is set; otherwise such a key does nothing.
      if (key.toLowerCase().contains("edit"))
      {
        if (objectModel != null)
        {
          int index = tabDatos.convertRowIndexToModel(tabDatos.getSelectedRow());
          dataModel.setSelectRow(index);
          ObjectForm objectform = new ObjectForm(objectModel, detailModel, tableEditors, pathImage);
          // Placeholder rows in EMPTY state are left out of the detail list handed to the form.
          List<Object> detallelist = new ArrayList<>();
          for (int row = 0; row < tabDetalle.getRowCount(); row ++)
          {
            if (detailModel.getState(tabDetalle.convertRowIndexToModel(row)) != DataState.EMPTY)
            {
              detallelist.add(detailModel.getRow(tabDetalle.convertRowIndexToModel(row)));
            }
          }
          objectform.Editar(dataModel.getRow(index), detallelist, idRoot);
          objectform.setTitle("Edición");
          if (!btnCom.isVisible()) objectform.setNoImage();
          objectform.setDetailTitle(lblDetalle.getText());
          Image image = getIconToImage(getFrameIcon());
          objectform.setIconImage(image);
          objectform.setLocationRelativeTo(null);
          objectform.setVisible(true);
          objectform.dispose();
        }
      }
      else
      {
        // The model learns the selected row's model index before it handles the key.
        dataModel.setSelectRow(tabDatos.convertRowIndexToModel(tabDatos.getSelectedRow()));
        dataModel.Evento(key);
      }
    }
    else if(tabSel == 2)
    {
      // Same forwarding for the detail table, using the detail model's index.
      detailModel.setSelectRow(tabDetalle.convertRowIndexToModel(tabDetalle.getSelectedRow()));
      detailModel.Evento(key);
    }
  }

  public DynamicTableModel getModel() {
    return dataModel;
  }

  /**
   * Only takes effect if called before setDetalle.
   */
  public void setFilterDetail(boolean value)
  {
    isFilterDet = value;
  }

  /**
   * In every setComboBox overload and in setDateChooser and setEditor, tabNum 1 means the master
   * table and any other value the detail table.
   */
  public void setComboBox(int tabNum, JComboBox combo, String colName)
  {
    setComboBox(tabNum,combo,null,null,null,colName);
  }

  /**
   * For a non-enum class this runs the named query "<SimpleName>.findAll", so a class Cliente runs
   * "Cliente.findAll". It uses the master model's database manager even for detail columns, and
   * the entity manager is closed in finally. For an enum the list stays null, and the private
   * overload falls back to the enum constants.
   */
  public void setComboBox(int tabNum, Class eClass, String colName)
  {
    EntityManager em = null;
    Object[] objectslist = null;
    try
    {
      if (!eClass.isEnum())
      {
        em = dataModel.getDataBaseManager().getEntityManagerFactory().createEntityManager();
        Query qr = em.createNamedQuery(eClass.getSimpleName()+".findAll",eClass);
        int size = qr.getResultList().size();
        objectslist = new Object[size];
        for (int i=0; i < size; i++)
        {
          objectslist[i] = qr.getResultList().get(i);
        }
      }
    }
    finally
    {
      if (em != null) em.close();
    }
    setComboBox(tabNum,null,eClass,objectslist,null,colName);
  }

  /**
   * Runs the caller's query and turns its result list into combo items.
   */
  public void setComboBox(int tabNum, Query qr, String colName)
  {
    int size = qr.getResultList().size();
    Object[] objectslist = new Object[size];
    for (int i=0; i < size; i++)
    {
      objectslist[i] = qr.getResultList().get(i);
    }
    setComboBox(tabNum,null,null,objectslist,null,colName);
  }

  public void setComboBox(int tabNum, Object[] objectslist, String colName)
  {
    setComboBox(tabNum,null,null,objectslist,null,colName);
  }

  public void setComboBox(int tabNum, ComboBoxModel comboModel, String colName)
  {
    setComboBox(tabNum,null,null,null,comboModel,colName);
  }

  /**
   * Combo source precedence: a given combo, then an item array, then a combo model, then the
   * constants of eClass, which must be an enum when nothing else was given.
   */
  private void setComboBox(int tabNum, JComboBox cmbdatos, Class eClass, Object[] objectslist, ComboBoxModel comboModel, String colName)
  {
    JComboBox combo;
    if (cmbdatos != null) {
      combo = cmbdatos;
    }
    else
    {
      if (objectslist != null) {
        combo = new JComboBox(objectslist);
      }
      else
      {
        if (comboModel != null) {
          combo = new JComboBox(comboModel);
        }
        else {
          combo = new JComboBox(eClass.getEnumConstants());
        }
      }
    }
    TableColumn column;
    // The column is found by name in the model and converted to a view index, so the lookup still
    // works after the user reorders columns.
    if (tabNum == 1) column = tabDatos.getColumnModel().getColumn(tabDatos.convertColumnIndexToView(dataModel.findColumn(colName)));
    else column = tabDetalle.getColumnModel().getColumn(tabDetalle.convertColumnIndexToView(detailModel.findColumn(colName)));
    column.setCellEditor(new DefaultCellEditor(combo));
    // Only detail editors are recorded, for reuse by ObjectForm.
    if (tabNum == 2) tableEditors.put(column.getModelIndex(),column.getCellEditor());
  }

  public void setDateChooser(int tabNum, String colName)
  {
    TableColumn column;
    if (tabNum == 1) column = tabDatos.getColumnModel().getColumn(tabDatos.convertColumnIndexToView(dataModel.findColumn(colName)));
    else column = tabDetalle.getColumnModel().getColumn(tabDetalle.convertColumnIndexToView(detailModel.findColumn(colName)));
    // Date column edited with the JCalendar date chooser; detail editors are also recorded for
    // ObjectForm.
    column.setCellEditor(new JDateChooserCellEditor());
    if (tabNum == 2) tableEditors.put(column.getModelIndex(),column.getCellEditor());
  }

  public void setEditor(int tabNum, DefaultCellEditor editor, String colName)
  {
    TableColumn column;
    if (tabNum == 1) column = tabDatos.getColumnModel().getColumn(tabDatos.convertColumnIndexToView(dataModel.findColumn(colName)));
    else column = tabDetalle.getColumnModel().getColumn(tabDetalle.convertColumnIndexToView(detailModel.findColumn(colName)));
    column.setCellEditor(editor);
    if (tabNum == 2) tableEditors.put(column.getModelIndex(),column.getCellEditor());
  }

  public void setPasswordChar(String colName)
  {
    TableColumn column = tabDatos.getColumnModel().getColumn(tabDatos.convertColumnIndexToView(dataModel.findColumn(colName)));
    column.setCellEditor(new PasswordCellEditor());
    column.setCellRenderer(new PasswordCellRenderer());
  }

  public void setDatos(DynamicTableModel model) {
    // Gives the master filter header the asterisk option.
    setDatos(model,true);
  }
  
  public void setDatos(DynamicTableModel model, boolean asterisk)
  {
    dataModel = model;
    tabDatos.setModel(dataModel);
    // Number and text columns get format-aware editors, and one focus-aware renderer is shared by
    // all five types.
    tabDatos.setDefaultEditor(String.class, new FormatCellEditor());
    tabDatos.setDefaultEditor(Double.class, new FormatCellEditor());
    tabDatos.setDefaultEditor(Integer.class, new FormatCellEditor());
    tabDatos.setDefaultEditor(Long.class, new FormatCellEditor());
    tabDatos.setDefaultEditor(Short.class, new FormatCellEditor());
    FormatCellRenderer render = new FormatCellRenderer(BorderFactory.createEmptyBorder(), null);
    render.setFocus(true);
    tabDatos.setDefaultRenderer(String.class, render);
    tabDatos.setDefaultRenderer(Double.class, render);
    tabDatos.setDefaultRenderer(Integer.class, render);
    tabDatos.setDefaultRenderer(Long.class, render);
    tabDatos.setDefaultRenderer(Short.class, render);
    tabDatos.setRowSelectionAllowed(true);
    // Enter moves to the next cell instead of the next row.
    tabDatos.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");
    filter = new TableFilterHeader(tabDatos);
    // TabSettings is called statically and setDetalle points it elsewhere too, so the path is set
    // right before loading.
    TabSettings.setPath(model.getTemplatePath());
    TabSettings.loadColsSet(tabDatos,"Dat" + dataModel.getModelName());
    // A frame size saved earlier is restored.
    if (TabSettings.getSizeForm() != null)
    {
      setSize(TabSettings.getSizeForm());
    }
    // Listeners are attached after loading, so only width changes made after that mark the layout
    // for saving on close.
    for (int i=0; i < tabDatos.getColumnCount(); i++)
    {
      TableColumn col = tabDatos.getColumnModel().getColumn(i);
      col.addPropertyChangeListener(new ColumnListener());
    }
  }

  public void setDetalle(DynamicTableModel model) {
    setDetalle(model, false);
  }

  public void setDetalle(DynamicTableModel model, boolean toinsert)
  {
    toInsert = toinsert;
    detailModel = model;
    // Pushes the current root field and filter field, so setFields may come before or after this
    // call.
    detailModel.setIdRoot(idRoot);
    detailModel.setIdFilter(fieldFilter);
    tabDetalle.setModel(detailModel);
    // Detail editors cover String, Double and Integer only, with the default renderers.
    tabDetalle.setDefaultEditor(String.class, new FormatCellEditor());
    tabDetalle.setDefaultEditor(Double.class, new FormatCellEditor());
    tabDetalle.setDefaultEditor(Integer.class, new FormatCellEditor());
    tabDetalle.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "selectNextColumnCell");
    tabDetalle.setCellSelectionEnabled(true);
    // changeRow filters through this sorter to show only the selected master's details.
    sorter = new TableRowSorter(detailModel);
    tabDetalle.setRowSorter(sorter);
    // Column 0 holds the filter key and is hidden by fixing its width to zero in the table and
    // header column models.
    tabDetalle.getColumnModel().getColumn(0).setMaxWidth(0);
    tabDetalle.getColumnModel().getColumn(0).setMinWidth(0);
    tabDetalle.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(0);
    tabDetalle.getTableHeader().getColumnModel().getColumn(0).setMinWidth(0);
    if (isFilterDet) new TableFilterHeader(tabDetalle);
    TabSettings.setPath(model.getTemplatePath());
    TabSettings.loadColsSet(tabDetalle,"Det" + detailModel.getModelName());
    for (int i=0; i < tabDetalle.getColumnCount(); i++)
    {
      TableColumn col = tabDetalle.getColumnModel().getColumn(i);
      col.addPropertyChangeListener(new ColumnListener());
    }
  }

  
  public void setObjectModel(SpanModel model)
  {
    objectModel = model;
  }

  public void setFields(String fieldFilter)
  {
    // Sets only the filter field and clears the root field name to "".
    setFields(fieldFilter, "");
  }

  public void setFields(String fieldFilter, String idRoot)
  {
    this.fieldFilter = fieldFilter;
    this.idRoot = idRoot;
    if (detailModel != null)
    {
      detailModel.setIdRoot(idRoot);
      detailModel.setIdFilter(fieldFilter);
    }
  }

  public void cargarDatos()
  {
    // The listeners are registered by the first load only; later reloads keep them.
    if (!listeners) initListeners();
    listeners = true;
    detailModel.cargarDatos();
    dataModel.cargarDatos();
    if (tabDatos.getRowCount() > 0)
    {
      tabDatos.setRowSelectionInterval(0, 0);
      changeRow(tabDatos.convertRowIndexToModel(0));
    }
  }

  public void setChangeRow(boolean value)
  {
    changeRow = value;
  }
  
  public void setAddData(boolean value)
  {
    addData = value;
  }
  
  private void changeRow(int row)
  {
    if (row >= 0)
    {
      try
      {
        // In the default mode a placeholder and row filter are used; in changeRow mode the detail
        // model switches rows itself.
        if (!changeRow)
        {
          String filtro = getFiltro(row);
          if (addData) detailModel.addData(dataModel.getDataRow(row).getObject(), filtro);
          if (!toInsert && !addData)
          {
            // A trailing EMPTY placeholder left from the previous master is dropped, so at most
            // one such trailing row is kept.
            if (detailModel.getRowCount() > 0 && detailModel.getState(detailModel.getRowCount()-1) == DataState.EMPTY)
            {
              detailModel.removeRow(detailModel.getRowCount()-1, null);
            }
            // A new detail object comes from the model class's no-arg constructor, with its root
            // field set to the master row object. It is added as an EMPTY row carrying the
            // master's filter key; instantiation failures are logged and no row is added.
            Object newobject = getObject(detailModel.getModelClass().newInstance(), idRoot, dataModel.getRow(row));
            detailModel.addRow(newobject, DataState.EMPTY, filtro);
            if (tabDetalle.getRowCount() > 0) tabDetalle.setRowSelectionInterval(0, 0);
          }
          // The anchored regex on column 0 keeps exact matches only: "nw3" shows rows keyed "nw3"
          // but not "nw31".
          sorter.setRowFilter(RowFilter.regexFilter("^" + filtro + "$",0));
          // Images load only while btnCom is visible, so this applies to orientation 4 forms.
          if (btnCom.isVisible())
          {
            // With an image folder the file named by the row's image name is read; otherwise the
            // model's image bytes, if any, are shown.
            if (pathImage != null) lblImagen.setIcon(getImageFromFile(dataModel.getImageName(row)));
            else
            {
              if (dataModel.getImage(row) != null) lblImagen.setIcon(new ImageIcon(dataModel.getImage(row)));
              else lblImagen.setIcon(null);
            }
          }
        }
        else
        {
          detailModel.changeRow(dataModel.getDataRow(row));
        }
      }
      catch (InstantiationException | IllegalAccessException ex)
      {
        Logger.getLogger(ListDetailForm.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
  }

  private void addDetail(int row)
  {
    try
    {
      if (row >= 0 && !changeRow)
      {
        String filtro = getFiltro(row);
        dataModel.setFilter(row, filtro);
        Object newobject = getObject(detailModel.getModelClass().newInstance(), idRoot, dataModel.getRow(row));
        detailModel.addRow(newobject, DataState.EMPTY,filtro);
      }
    }
    catch (InstantiationException | IllegalAccessException ex)
    {
      Logger.getLogger(ListDetailForm.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  private void initListeners()
  {
    tabDatos.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e) {
        // Intermediate adjusting events are ignored, so one selection change calls changeRow once.
        if (!e.getValueIsAdjusting())
        {
          int row = tabDatos.getSelectedRow();
          if (row >= 0) changeRow(tabDatos.convertRowIndexToModel(row));
        }
      }
    });
    
    tabDatos.getModel().addTableModelListener(new TableModelListener() {
      @Override
      public void tableChanged(TableModelEvent e)
      {
        // A master insert either gets a placeholder detail through addDetail or just its filter
        // key.
        if (e.getType() == TableModelEvent.INSERT && toInsert)
        {
          addDetail(e.getFirstRow());
        }
        else
        {
          if (e.getType() == TableModelEvent.INSERT)
          {
            int row = e.getFirstRow();
            String value = getFiltro(row);
            // With no id key and filter "-1", the new row gets a generated key such as "nw1".
            dataModel.setFilter(row,value);
          }
        }
      }
    });
    
    tabDetalle.getModel().addTableModelListener(new TableModelListener() {
      @Override
      public void tableChanged(TableModelEvent e)
      {
        // An inserted EMPTY detail row gets its root field set to the selected master's row
        // object; nothing is set when no master is selected.
        if (e.getType() == TableModelEvent.INSERT)
        {
          int row1 = tabDatos.getSelectedRow();
          int row2 = e.getFirstRow();
          if (row1 > -1 && detailModel.getState(row2) == DataState.EMPTY)
          {
            row1 = tabDatos.convertRowIndexToModel(row1);
            getObject(detailModel.getRow(row2), idRoot, dataModel.getRow(row1));
          }
        }
      }
    });
  }

  private Object getObject(Object object, String idfield, Object value)
  {
    if (object != null)
    {
      Field[] fields = object.getClass().getDeclaredFields();
      for (Field dfield : fields)
      {
        // Static fields, such as an enum's constants, belong to no object and are not followed.
        if (Modifier.isStatic(dfield.getModifiers())) continue;
        try
        {
          if (dfield.getName().equals(idfield))
          {
            dfield.setAccessible(true);
            dfield.set(object, value);
            return object;
          }
          // Fields of classes closed to reflection, such as those of java.time, are not followed.
          else if (!isTipoStandar(dfield.getType()) && dfield.trySetAccessible())
          {
            if (getObject(dfield.get(object), idfield, value) != null) return object;
          }
        }
        catch (IllegalArgumentException | IllegalAccessException ex)
        {
          Logger.getLogger(ListDetailForm.class.getName()).log(Level.SEVERE, null, ex);
        }
      }
    }
    return null;
  }

  private String getFiltro(int row)
  {
    String filtro = "";
    String idkey = dataModel.getIdKey(row);
    if (idkey != null) filtro = idkey;
    else
    {
      if (!"-1".equals(dataModel.getFilter(row))) filtro = dataModel.getFilter(row);
      else
      {
        filtro = "nw" + count;
        count++;
      }
    }
    return filtro;
  }

  /**
   * Marks the form's column settings for saving whenever a column's preferred width changes.
   */
  class ColumnListener implements PropertyChangeListener
  {
    public void propertyChange(PropertyChangeEvent e)
    {
      if (e.getPropertyName().equals("preferredWidth"))
      {
        saveConfig = true;
      }
    }
  }

  private boolean isTipoStandar(Class eClass)
  {
    if (eClass.isPrimitive()) return true;
    else if (eClass.getSuperclass() != null && eClass.getSuperclass().getSimpleName().equalsIgnoreCase("number")) return true;
    else if (eClass.isAnnotationPresent(Embeddable.class)) return true;
    else
    {
      String classname = eClass.getSimpleName().toLowerCase();
      switch (classname)
      {
        case "string": case "date": case "list": case "boolean":
          return true;
        default:
          return false;
      }
    }
  }

  private ImageIcon getImageFromFile(String filename)
	{
    if (filename != null)
    {
      File file = new File(pathImage + System.getProperty("file.separator") + filename);
      byte[] imagen = getImageFromFile(file);
			if (imagen != null) return new ImageIcon(imagen);
    }
    return null;
	}

  private byte[] getImageFromFile(File file)
	{
    try
    {
      BufferedImage bimage = ImageIO.read(file);
      return NsrTools.getScaleJPGImage(bimage, lblImagen.getWidth(), lblImagen.getHeight());
    }
    catch (IOException ex)
    {
      return null;
    }
    catch (Exception ex)
    {
      return null;
    }
	}

  private Image getIconToImage(Icon icon)
  {
    if (icon instanceof ImageIcon)
    {
        return ((ImageIcon)icon).getImage();
    }
    else {
      int w = icon.getIconWidth();
      int h = icon.getIconHeight();
      GraphicsEnvironment ge =
      GraphicsEnvironment.getLocalGraphicsEnvironment();
      GraphicsDevice gd = ge.getDefaultScreenDevice();
      GraphicsConfiguration gc = gd.getDefaultConfiguration();
      BufferedImage image = gc.createCompatibleImage(w, h);
      Graphics2D g = image.createGraphics();
      icon.paintIcon(null, g, 0, 0);
      g.dispose();
      return image;
    }
  }

  // Variables declaration - do not modify
  private JButton btnAdd;
  private JButton btnCom;
  private JButton btnSup;
  private JScrollPane jScrollPane2;
  private JScrollPane jScrollPane3;
  private JLabel lblDatos;
  private JLabel lblDetalle;
  private JLabel lblImagen;
  private JPanel panelDatos;
  private JPanel panelDetalle;
  private JPanel panelFill;
  private JTable tabDatos;
  private JTable tabDetalle;
  // End of variables declaration
}
