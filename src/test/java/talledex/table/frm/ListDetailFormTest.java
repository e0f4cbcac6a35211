/*
 * Drives the customer ListDetailForm that Ejemplo builds, with a master grid and a detail grid,
 * and reads results straight from the database through the manager's factory. The first test
 * enters, saves, cancels and deletes master and detail rows directly in the grids. It also checks
 * that column width and window size come back in a new form. The second test enters and edits a
 * customer through the modal ObjectForm.
 */
package talledex.table.frm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static talledex.Ventanas.componentes;
import static talledex.Ventanas.dialogo;
import static talledex.Ventanas.edt;
import static talledex.Ventanas.enfocar;
import static talledex.Ventanas.pulsar;

import java.awt.Container;
import java.awt.Dimension;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.persistence.EntityManager;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import talledex.ejemplo.Ejemplo;
import talledex.ejemplo.EjemploDataBaseManager;

class ListDetailFormTest {

    @TempDir
    Path dir;

    /**
     * Returns the n-th JTable in the order componentes finds them: 0 is the master grid and 1 is
     * the detail grid.
     */
    private static JTable tabla(Container padre, int n) {
        return componentes(padre, JTable.class).get(n);
    }

    /**
     * Finds the first row whose column 0 equals valor, or returns -1. The lookup is needed because
     * sorting and cancelling move rows around.
     */
    private static int fila(JTable tabla, Object valor) {
        for (int i = 0; i < tabla.getRowCount(); i++)
            if (valor.equals(tabla.getValueAt(i, 0)))
                return i;
        return -1;
    }

    /** Telefonos saved for the customer named nombre, in order. */
    private static List<?> telefonos(EjemploDataBaseManager dbm, String nombre) {
        // Opens its own EntityManager, so the query sees only what the form has committed.
        EntityManager em = dbm.getEntityManagerFactory().createEntityManager();
        try {
            return em.createQuery("SELECT c.telefono FROM Contacto c WHERE c.cliente.nombre = :nombre ORDER BY c.telefono")
                    .setParameter("nombre", nombre).getResultList();
        } finally {
            em.close();
        }
    }

    private static long clientes(EjemploDataBaseManager dbm, String nombre) {
        EntityManager em = dbm.getEntityManagerFactory().createEntityManager();
        try {
            return em.createQuery("SELECT COUNT(c) FROM Cliente c WHERE c.nombre = :nombre", Long.class)
                    .setParameter("nombre", nombre).getSingleResult();
        } finally {
            em.close();
        }
    }

    /** Runs the action that opens the modal ObjectForm, fills it with llenar and accepts it. */
    private static void ficha(Runnable abrir, Consumer<ObjectForm> llenar) throws Throwable {
        dialogo(abrir::run, ObjectForm.class, form -> {
            llenar.accept(form);
            pulsar(form.getContentPane(), "Aceptar");
        });
    }

    @Test
    void masterAndDetailRowsAreEnteredSavedCancelledAndDeletedInTheGrid() throws Throwable {
        edt(() -> {
            EjemploDataBaseManager dbm = new EjemploDataBaseManager(dir.toString());
            Ejemplo ejemplo = new Ejemplo(dbm);
            // false gives the grid form; the second test passes true to get the ObjectForm.
            ListDetailForm form = ejemplo.clientes(false);
            ejemplo.abrir(form);
            JTable datos = tabla(form.getContentPane(), 0);
            JTable detalle = tabla(form.getContentPane(), 1);
            // The form has three children; with orientation 4 the image panel is kept.
            assertEquals(3, form.getContentPane().getComponentCount(), "orientation 4 keeps the image panel");

            // The last row of the master grid is the blank row used to enter a new master.
            int nuevo = datos.getRowCount() - 1;
            enfocar(datos, nuevo);
            datos.setValueAt("Lista A", nuevo, 0);
            // A new master shows a single placeholder row in the detail grid.
            assertEquals(1, detalle.getRowCount());
            detalle.setValueAt("555", 0, 1);
            detalle.setValueAt("3.5", 0, 2);
            // Filling the placeholder adds a new one, which makes 2 rows.
            assertEquals(2, detalle.getRowCount());
            form.guardar();
            assertEquals(Arrays.asList("555"), telefonos(dbm, "Lista A"));
            // The listener count is taken before sorting and cancelling. cancelar must rebuild the
            // grid without adding a selection listener each time.
            int oyentes = ((DefaultListSelectionModel) datos.getSelectionModel()).getListSelectionListeners().length;
            datos.getRowSorter().setSortKeys(List.of(new RowSorter.SortKey(0, SortOrder.ASCENDING)));
            form.cancelar();
            assertEquals(oyentes, ((DefaultListSelectionModel) datos.getSelectionModel()).getListSelectionListeners().length);
            assertEquals(1, detalle.getRowCount(), "view row 0 is the blank master, with only its placeholder");

            enfocar(datos, fila(datos, "Lista A"));
            assertEquals(2, detalle.getRowCount());
            // The text "3.5" is saved and comes back as a Double.
            assertEquals(3.5, detalle.getValueAt(0, 2));
            detalle.setValueAt("666", 1, 1);
            // Cancelling throws away the unsaved phone "666", so there are still two detail rows
            // and only "555" is stored.
            form.cancelar();
            enfocar(datos, fila(datos, "Lista A"));
            assertEquals(2, detalle.getRowCount());
            assertEquals(Arrays.asList("555"), telefonos(dbm, "Lista A"));

            enfocar(detalle, 0);
            // Deleting the focused detail row and saving removes its phone from the database.
            form.eliminar();
            form.guardar();
            assertEquals(Arrays.asList(), telefonos(dbm, "Lista A"));
            enfocar(datos, fila(datos, "Lista A"));
            form.eliminar();
            form.guardar();
            assertEquals(0, clientes(dbm, "Lista A"));

            // The width and size are set before closing. The new form built next must show 222 and
            // 700x480, so closing stores them.
            datos.getColumnModel().getColumn(0).setPreferredWidth(222);
            form.setSize(700, 480);
            form.setClosed(true);
            ListDetailForm otra = ejemplo.clientes(false);
            assertEquals(222, tabla(otra.getContentPane(), 0).getColumnModel().getColumn(0).getPreferredWidth());
            assertEquals(new Dimension(700, 480), otra.getSize());
        });
    }

    @Test
    void theObjectFormEntersAMasterWithItsDetailsAndEditsIt() throws Throwable {
        EjemploDataBaseManager dbm = new EjemploDataBaseManager(dir.toString());
        // The array carries the form built on the EDT out to the test thread.
        ListDetailForm[] abierto = new ListDetailForm[1];
        edt(() -> {
            Ejemplo ejemplo = new Ejemplo(dbm);
            abierto[0] = ejemplo.clientes(true);
            ejemplo.abrir(abierto[0]);
        });
        ListDetailForm form = abierto[0];

        // nuevo opens the modal ObjectForm, and ficha fills the name and two phones and then
        // presses Aceptar. Both phones end up saved in order.
        ficha(form::nuevo, ficha -> {
            tabla(ficha.getContentPane(), 0).setValueAt("Ficha A", 0, 0);
            JTable detalle = tabla(ficha.getContentPane(), 1);
            detalle.setValueAt("111", 0, 1);
            detalle.setValueAt("222", 1, 1);
        });
        assertEquals(Arrays.asList("111", "222"), telefonos(dbm, "Ficha A"));

        edt(() -> {
            JTable datos = tabla(form.getContentPane(), 0);
            enfocar(datos, fila(datos, "Ficha A"));
        });
        // Renaming through "edit" updates the same customer: no customer named "Ficha A" is left,
        // and the phones now belong to "Ficha B".
        ficha(() -> form.evento("edit"), ficha -> tabla(ficha.getContentPane(), 0).setValueAt("Ficha B", 0, 0));
        assertEquals(0, clientes(dbm, "Ficha A"));
        assertEquals(Arrays.asList("111", "222"), telefonos(dbm, "Ficha B"));
    }
}
