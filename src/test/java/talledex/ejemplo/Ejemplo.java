/*
 * The caller's example: a desktop frame whose toolbar acts on the selected InternalForm and whose
 * menu opens the library's forms over the example entities.
 */
package talledex.ejemplo;

import java.awt.BorderLayout;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import talledex.print.frm.DocoAppForm;
import talledex.print.frm.DocoForm;
import talledex.system.enu.TipoEstado;
import talledex.table.frm.InternalForm;
import talledex.table.frm.ListDetailForm;
import talledex.table.mod.DynamicTableModel;
import talledex.table.spn.SpanModel;

public class Ejemplo extends JFrame {

    /**
     * The toolbar buttons act only on the frame that is selected in this pane.
     */
    private final JDesktopPane desktop;
    /**
     * A single manager is given to every model that the example's forms create.
     */
    private final EjemploDataBaseManager dbm;

    public Ejemplo(EjemploDataBaseManager dbm) {
        super("talledex - ejemplo");
        this.dbm = dbm;
        desktop = new JDesktopPane();
        JToolBar toolbar = new JToolBar();
        // Each button calls its action on the selected frame at click time, not on a frame fixed
        // when the button is built.
        boton(toolbar, "Nuevo", InternalForm::nuevo);
        boton(toolbar, "Guardar", InternalForm::guardar);
        boton(toolbar, "Eliminar", InternalForm::eliminar);
        boton(toolbar, "Cancelar", InternalForm::cancelar);
        // The loop variable is a fresh effectively final key on each pass, so every button's
        // lambda keeps its own key.
        for (String key : new String[]{"edit", "cargar", "imprimir", "shiftinsert"})
            boton(toolbar, key, form -> form.evento(key));
        JMenu menu = new JMenu("Formularios");
        opcion(menu, "Clientes", () -> clientes(false));
        opcion(menu, "Clientes (ficha)", () -> clientes(true));
        // Each click calls the constructor again and opens a new form.
        opcion(menu, "Ticket", DocoForm::new);
        opcion(menu, "Documento", DocoAppForm::new);
        JMenuBar menubar = new JMenuBar();
        menubar.add(menu);
        setJMenuBar(menubar);
        getContentPane().add(toolbar, BorderLayout.NORTH);
        getContentPane().add(desktop, BorderLayout.CENTER);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setSize(1100, 750);
    }

    /**
     * Customers over their contacts; with ficha, nuevo and evento("edit") open the ObjectForm.
     */
    public ListDetailForm clientes(boolean ficha) {
        ListDetailForm form = new ListDetailForm("Clientes", "Contactos", 4);
        form.setDatos(new DynamicTableModel(Cliente.class, dbm));
        form.setFields("id", "cliente");
        form.setDetalle(new DynamicTableModel(Contacto.class, true, dbm, false));
        // Only with ficha does the form get a SpanModel for the master.
        if (ficha)
            form.setObjectModel(new SpanModel(Cliente.class, dbm));
        form.setPasswordChar("clave");
        form.setComboBox(1, TipoEstado.class, "estado");
        form.setDateChooser(2, "alta");
        // Loads the data before returning, so the form opens filled.
        form.cargarDatos();
        return form;
    }

    public void abrir(InternalForm form) {
        desktop.add(form);
        // A width of 0 means the form has set no size of its own, so it gets 900x550.
        if (form.getWidth() == 0)
            form.setSize(900, 550);
        form.setVisible(true);
        try {
            // Selecting the new frame makes it the toolbar's target. If the selection is vetoed,
            // the frame stays open but unselected.
            form.setSelected(true);
        } catch (PropertyVetoException ex) {
        }
    }

    private void boton(JToolBar toolbar, String texto, Consumer<InternalForm> accion) {
        JButton boton = new JButton(texto);
        boton.addActionListener(evt -> {
            // Also false when no frame is selected, so a click then does nothing.
            if (desktop.getSelectedFrame() instanceof InternalForm)
                accion.accept((InternalForm) desktop.getSelectedFrame());
        });
        toolbar.add(boton);
    }

    private void opcion(JMenu menu, String texto, Supplier<InternalForm> form) {
        JMenuItem item = new JMenuItem(texto);
        item.addActionListener(evt -> abrir(form.get()));
        menu.add(item);
    }

    public static void main(String[] args) {
        // mkdirs returns false when the folder already exists, and that result is ignored.
        File carpeta = new File(System.getProperty("user.home"), ".talledex-ejemplo");
        carpeta.mkdirs();
        EjemploDataBaseManager dbm = new EjemploDataBaseManager(carpeta.getAbsolutePath());
        // The manager is built on the main thread, and the frame is built and shown on the event
        // thread.
        SwingUtilities.invokeLater(() -> new Ejemplo(dbm).setVisible(true));
    }
}
