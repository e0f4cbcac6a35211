/*
 * Tests a DynamicTableModel built over the Cliente entity: its column names and classes, loading
 * rows from a parameterized query, and the per-row DataState that editing sets so that Save
 * inserts, updates and deletes matching records. A helper reads the stored names back through its
 * own EntityManager to check what was persisted. A second test shows that DataValidate accepts a
 * row in state NONE but, for a NEW row without a name, raises a message dialog that the test
 * captures and closes.
 */
package talledex.table.mod;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import talledex.Ventanas;
import talledex.ejemplo.Cliente;
import talledex.ejemplo.EjemploDataBaseManager;
import talledex.system.enu.TipoEstado;
import talledex.table.enu.DataState;

class DynamicTableModelTest {

    /**
     * JUnit supplies a fresh temporary directory for each test, which each test hands to its own
     * EjemploDataBaseManager.
     */
    @TempDir
    Path dir;

    /**
     * Uses a separate EntityManager, closed in the finally block even if the query throws, and
     * returns the names starting with "Modelo" in name order.
     */
    private List<?> nombres(EjemploDataBaseManager dbm) {
        EntityManager em = dbm.getEntityManagerFactory().createEntityManager();
        try {
            return em.createQuery("SELECT c.nombre FROM Cliente c WHERE c.nombre LIKE 'Modelo%' ORDER BY c.nombre").getResultList();
        } finally {
            em.close();
        }
    }

    @Test
    void rowsEditedInTheGridAreCreatedUpdatedAndDestroyedThroughTheCallersController() {
        EjemploDataBaseManager dbm = new EjemploDataBaseManager(dir.toString());
        DynamicTableModel model = new DynamicTableModel(Cliente.class, dbm);
        assertArrayEquals(new String[]{"Nombre", "Clave", "Estado"},
                new String[]{model.getColumnName(0), model.getColumnName(1), model.getColumnName(2)});
        assertEquals(String.class, model.getColumnClass(2));

        model.setQuery("SELECT c FROM Cliente c WHERE c.nombre LIKE :nombre ORDER BY c.nombre");
        model.setParameterQuery("nombre", "Modelo%");
        // No record matches yet, but the grid still holds one row, in EMPTY state.
        model.cargarDatos();
        assertEquals(1, model.getRowCount());
        assertEquals(DataState.EMPTY, model.getState(0));

        // Writing into row 0 makes it NEW; writing into row 1 adds that row, and the row count
        // then reaches 3.
        model.setValueAt("Modelo A", 0, 0);
        model.setValueAt(TipoEstado.HABILITADO, 0, 2);
        model.setValueAt("Modelo B", 1, 0);
        assertEquals(DataState.NEW, model.getState(0));
        // The enum is stored in a String column and read back as its name.
        assertEquals("HABILITADO", model.getValueAt(0, 2));
        assertEquals(3, model.getRowCount());
        model.Save();
        assertEquals(Arrays.asList("Modelo A", "Modelo B"), nombres(dbm));

        // After reloading, rows come back as NONE, and renaming row 0 marks it UPDATE.
        model.cargarDatos();
        assertEquals(DataState.NONE, model.getState(0));
        assertEquals("HABILITADO", model.getValueAt(0, 2));
        model.setValueAt("Modelo C", 0, 0);
        assertEquals(DataState.UPDATE, model.getState(0));
        // Rows are ordered A, B, so this removes "Modelo B" before DeleteData and Save.
        model.removeRow(1);
        model.DeleteData();
        model.Save();
        assertEquals(Arrays.asList("Modelo C"), nombres(dbm));

        // This model is filled from an in-memory list rather than a query and refuses edits.
        DynamicTableModel lista = new DynamicTableModel(Cliente.class, dbm);
        lista.setReadOnly(true);
        lista.cargarDatos(Arrays.asList(model.getRow(0)));
        assertEquals(1, lista.getRowCount());
        assertEquals("Modelo C", lista.getValueAt(0, 0));
        assertFalse(lista.isCellEditable(0, 0));

        // Here removeRow followed by Save alone empties the table.
        model.removeRow(0);
        model.Save();
        assertEquals(Arrays.asList(), nombres(dbm));
    }

    @Test
    void validationRefusesANewRowWithoutItsRequiredField() throws Throwable {
        DynamicTableModel model = new DynamicTableModel(Cliente.class, new EjemploDataBaseManager(dir.toString()));
        model.addRow(new Cliente(), DataState.NONE);
        assertTrue(model.DataValidate());

        model.addRow(new Cliente(), DataState.NEW);
        boolean[] valido = {true};
        Object[] mensaje = new Object[1];
        // The callback records the JOptionPane message and disposes its window.
        Ventanas.dialogo(() -> valido[0] = model.DataValidate(), JOptionPane.class, pane -> {
            mensaje[0] = pane.getMessage();
            SwingUtilities.getWindowAncestor(pane).dispose();
        });
        assertFalse(valido[0]);
        assertEquals("El nombre es obligatorio\r\n", mensaje[0]);
    }
}
