/*
 * Opens a DocoAppForm through Ejemplo and checks the form's three tables: header, detail and
 * footer. The first test fills all three, saves them to a .jdco file, loads the file back and
 * deletes rows. The second test checks what happens when the chosen save folder does not exist,
 * and when the file already exists and the overwrite prompt is answered with No or closed.
 */
package talledex.print.frm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talledex.Ventanas.componentes;
import static talledex.Ventanas.dialogo;
import static talledex.Ventanas.edt;
import static talledex.Ventanas.elegir;
import static talledex.Ventanas.enfocar;
import static talledex.Ventanas.escribir;
import static talledex.Ventanas.sobreescribir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import talledex.ejemplo.Ejemplo;
import talledex.ejemplo.EjemploDataBaseManager;

class DocoAppFormTest {

    @TempDir
    Path dir;
    private DocoAppForm form;
    private JTable detalle, encabezado, pie;

    @BeforeEach
    void abrir() throws Throwable {
        form = new DocoAppForm();
        edt(() -> new Ejemplo(new EjemploDataBaseManager(dir.toString())).abrir(form));
        // Which table is which depends only on the order componentes returns them. If that order
        // changes, detalle, encabezado and pie point at the wrong tables.
        List<JTable> tablas = componentes(form.getContentPane(), JTable.class);
        detalle = tablas.get(0);
        encabezado = tablas.get(1);
        pie = tablas.get(2);
    }

    @Test
    void headerDetailAndFooterAreSavedLoadedInsertedAndDeleted() throws Throwable {
        edt(() -> {
            // The detail table has 7 columns; column 6 is filled in below.
            assertEquals(7, detalle.getColumnCount());
            form.nuevo();
            escribir(encabezado, 0, 0, "EMPRESA");
            // The value is typed as the text "12", but after a reload it reads back as the Integer
            // 12.
            escribir(encabezado, 0, 2, "12");
            encabezado.setValueAt(true, 0, 4);
            enfocar(encabezado, 0);
            // With row 0 focused, "shiftinsert" adds a row above it. "NIT 123" therefore goes into
            // row 0 and EMPRESA moves down to row 1, which is the order checked after loading.
            form.evento("shiftinsert");
            escribir(encabezado, 0, 0, "NIT 123");
            escribir(detalle, 0, 0, "producto");
            escribir(detalle, 0, 6, "10");
            escribir(pie, 0, 0, "Gracias");
            // Three rows: the two that were entered plus one more.
            assertEquals(3, encabezado.getRowCount());
        });

        File archivo = dir.resolve("factura").toFile();
        // The chooser is given a name without an extension, and the file is written with ".jdco"
        // appended.
        dialogo(form::guardar, JFileChooser.class, elegir(archivo));
        File jdco = new File(archivo.getPath() + ".jdco");
        assertTrue(Files.readString(jdco.toPath()).contains("<text>EMPRESA</text>"));
        // A successful save clears the header back to a single row.
        edt(() -> assertEquals(1, encabezado.getRowCount()));

        dialogo(() -> form.evento("cargar"), JFileChooser.class, elegir(jdco));
        edt(() -> {
            assertEquals("NIT 123", encabezado.getValueAt(0, 0));
            assertEquals("EMPRESA", encabezado.getValueAt(1, 0));
            // Typed text comes back from the file as typed values: the integer 12 and the boolean
            // true.
            assertEquals(12, encabezado.getValueAt(1, 2));
            assertEquals(true, encabezado.getValueAt(1, 4));
            assertEquals(10, detalle.getValueAt(0, 6));
            assertEquals("Gracias", pie.getValueAt(0, 0));

            enfocar(encabezado, 0);
            // Deleting focused row 0 removes "NIT 123", and EMPRESA moves up into its place.
            form.eliminar();
            assertEquals("EMPRESA", encabezado.getValueAt(0, 0));
            enfocar(pie, 0);
            // Deleting the only footer row leaves an empty row whose first cell is null, not an
            // empty table.
            form.eliminar();
            assertNull(pie.getValueAt(0, 0));
            assertEquals(2, encabezado.getRowCount());
            enfocar(encabezado, 1);
            // Starting from two header rows, nuevo followed by eliminar with row 1 focused ends
            // with one row.
            form.nuevo();
            form.eliminar();
            assertEquals(1, encabezado.getRowCount());
        });
    }

    @Test
    void savingOverAnExistingFileAsksAndOnlyNoKeepsIt() throws Throwable {
        File archivo = dir.resolve("existente.jdco").toFile();
        Files.writeString(archivo.toPath(), "anterior");
        edt(() -> escribir(encabezado, 0, 0, "NUEVO"));
        // The chosen path lies inside the folder "falta", which does not exist. The header still
        // has its two rows afterwards, so the unsaved edit is kept.
        dialogo(form::guardar, JFileChooser.class, elegir(dir.resolve("falta/doco").toFile()));
        edt(() -> assertEquals(2, encabezado.getRowCount()));

        // sobreescribir picks "existente", which resolves to the existing .jdco file, and answers
        // the overwrite prompt with NO. Both the file's old content and the edit on screen stay as
        // they were.
        sobreescribir(form::guardar, dir.resolve("existente").toFile(), JOptionPane.NO_OPTION);
        assertEquals("anterior", Files.readString(archivo.toPath()));
        edt(() -> assertEquals("NUEVO", encabezado.getValueAt(0, 0)));

        // A closed prompt counts as consent: the file is overwritten and the form is cleared. Only
        // NO keeps the old file.
        sobreescribir(form::guardar, archivo, JOptionPane.CLOSED_OPTION);
        assertTrue(Files.readString(archivo.toPath()).contains("<text>NUEVO</text>"));
        edt(() -> assertEquals(1, encabezado.getRowCount()));
    }
}
