/*
 * Drives a DocoForm, which has two text areas for header and footer and a table of lines, through
 * one full cycle. The cycle is: edit, save to .xdco, load back, print, delete rows, then try to
 * save over the file and refuse. Each step depends on the one before it, since it loads, prints
 * and deletes what the previous step left.
 */
package talledex.print.frm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talledex.Ventanas.componentes;
import static talledex.Ventanas.dialogo;
import static talledex.Ventanas.edt;
import static talledex.Ventanas.elegir;
import static talledex.Ventanas.escribir;
import static talledex.Ventanas.impreso;
import static talledex.Ventanas.sobreescribir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import talledex.ejemplo.Ejemplo;
import talledex.ejemplo.EjemploDataBaseManager;
import talledex.print.enu.TipoAlineacion;

class DocoFormTest {

    @TempDir
    Path dir;

    @Test
    void linesAreEditedSavedLoadedPrintedAndDeleted() throws Throwable {
        DocoForm form = new DocoForm();
        edt(() -> new Ejemplo(new EjemploDataBaseManager(dir.toString())).abrir(form));
        JTable tabla = componentes(form.getContentPane(), JTable.class).get(0);
        List<JTextArea> textos = componentes(form.getContentPane(), JTextArea.class);
        // The nanoTime suffix makes this run's header unique, so the text impreso looks for can
        // only come from this print.
        String encabezado = "Recibo " + System.nanoTime();
        edt(() -> {
            form.nuevo();
            // ${nombre} is typed literally, and the printed output below shows it unchanged.
            textos.get(0).setText(encabezado + "\nCliente: ${nombre}");
            escribir(tabla, 0, 0, "producto");
            escribir(tabla, 0, 1, "10");
            tabla.setValueAt(TipoAlineacion.DERECHA, 0, 2);
            escribir(tabla, 1, 0, "precio");
            textos.get(1).setText("Gracias");
            // Two lines were entered, and the table shows one more row after them.
            assertEquals(3, tabla.getRowCount());
        });

        File xdco = dir.resolve("recibo.xdco").toFile();
        dialogo(form::guardar, JFileChooser.class, elegir(xdco));
        assertTrue(Files.readString(xdco.toPath()).contains("<text>producto</text>"));
        edt(() -> {
            // A successful save empties the header text and leaves a single table row.
            assertEquals("", textos.get(0).getText());
            assertEquals(1, tabla.getRowCount());
        });

        dialogo(() -> form.evento("cargar"), JFileChooser.class, elegir(xdco));
        edt(() -> {
            assertEquals("Gracias", textos.get(1).getText());
            assertEquals(3, tabla.getRowCount());
            // After loading, the first text cell reads ">producto>". Starting and stopping an edit
            // with no typing must leave that value as it is.
            assertEquals(">producto>", tabla.getValueAt(0, 0));
            // "10" was typed as text but is stored as the Integer 10.
            assertEquals(10, tabla.getValueAt(0, 1));
            tabla.editCellAt(0, 0);
            tabla.getCellEditor().stopCellEditing();
            assertEquals(">producto>", tabla.getValueAt(0, 0));
            form.evento("imprimir");
        });
        // Neither line's text shows up between the header and footer in the printed output; only
        // line breaks appear there.
        assertTrue(impreso(encabezado + "\nCliente: ${nombre}\n\n\nGracias\n"));

        edt(() -> {
            tabla.setRowSelectionInterval(0, 0);
            // Deleting selected row 0 moves "precio" up into row 0.
            form.eliminar();
            assertEquals("precio", tabla.getValueAt(0, 0));
            assertEquals(2, tabla.getRowCount());
            tabla.setRowSelectionInterval(1, 1);
            form.nuevo();
            form.eliminar();
            assertEquals(1, tabla.getRowCount());
        });
        // Answering NO to the overwrite prompt keeps the saved file, which still contains the
        // first line.
        sobreescribir(form::guardar, dir.resolve("recibo").toFile(), JOptionPane.NO_OPTION);
        assertTrue(Files.readString(xdco.toPath()).contains("<text>producto</text>"));
    }
}
