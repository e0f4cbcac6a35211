/*
 * Test helper: runs the library's actions on the event thread, as a user's clicks run them,
 * answers from the test thread the modal dialogs that they open, and reads what reached the printer.
 */
package talledex;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.function.Executable;

public final class Ventanas {

    /** The file the CUPS queue "talledex" that .ci/run sets up appends every job to. */
    public static final Path IMPRESORA = Path.of("/var/tmp/talledex-printer.prn");

    private Ventanas() {
    }

    /** The components of type tipo inside padre, in the order they were added. */
    public static <T> List<T> componentes(Container padre, Class<T> tipo) {
        List<T> lista = new ArrayList<>();
        for (Component c : padre.getComponents()) {
            if (tipo.isInstance(c))
                lista.add(tipo.cast(c));
            if (c instanceof Container)
                lista.addAll(componentes((Container) c, tipo));
        }
        return lista;
    }

    /** Clicks the button labelled texto inside padre. */
    public static void pulsar(Container padre, String texto) {
        for (AbstractButton b : componentes(padre, AbstractButton.class))
            if (texto.equals(b.getText()))
                b.doClick();
    }

    /** Selects fila and tells the table's focus listeners, as a click on it does. */
    public static JTable enfocar(JTable tabla, int fila) {
        tabla.setRowSelectionInterval(fila, fila);
        for (FocusListener l : tabla.getFocusListeners())
            l.focusGained(new FocusEvent(tabla, FocusEvent.FOCUS_GAINED));
        return tabla;
    }

    /** Types texto into the cell through the table's editor, as a user does. */
    public static void escribir(JTable tabla, int fila, int columna, String texto) {
        tabla.editCellAt(fila, columna);
        ((JTextField) tabla.getEditorComponent()).setText(texto);
        assertTrue(tabla.getCellEditor().stopCellEditing());
    }

    /** Runs paso on the event thread and rethrows what it throws. */
    public static void edt(Executable paso) throws Throwable {
        Throwable[] error = new Throwable[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                paso.execute();
            } catch (Throwable t) {
                error[0] = t;
            }
        });
        if (error[0] != null)
            throw error[0];
    }

    /** Starts accion on the event thread, as a click does; the future ends with it. */
    public static CompletableFuture<Void> iniciar(Executable accion) {
        CompletableFuture<Void> hecho = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> {
            try {
                accion.execute();
                hecho.complete(null);
            } catch (Throwable t) {
                hecho.completeExceptionally(t);
            }
        });
        return hecho;
    }

    /**
     * Waits for a showing window that is, or holds, a component of type tipo while the action
     * hecho runs, and hands it to responder on the event thread, which must close that window.
     */
    public static <T> void responder(CompletableFuture<Void> hecho, Class<T> tipo, Consumer<T> responder) throws Throwable {
        List<T> abierto = new ArrayList<>();
        for (int i = 0; abierto.isEmpty() && i < 200; i++) {
            Thread.sleep(50);
            if (hecho.isDone()) {
                hecho.get();
                fail("no window with a " + tipo.getSimpleName() + " was opened");
            }
            edt(() -> {
                for (Window w : Window.getWindows())
                    if (w.isShowing() && abierto.isEmpty())
                        abierto.addAll(tipo.isInstance(w) ? List.of(tipo.cast(w)) : componentes(w, tipo));
            });
        }
        if (abierto.isEmpty())
            fail("no window with a " + tipo.getSimpleName() + " was opened");
        edt(() -> responder.accept(abierto.get(0)));
    }

    /** Runs accion on the event thread, answers the one dialog it opens, and waits for accion. */
    public static <T> void dialogo(Executable accion, Class<T> tipo, Consumer<T> responder) throws Throwable {
        CompletableFuture<Void> hecho = iniciar(accion);
        responder(hecho, tipo, responder);
        hecho.get(10, TimeUnit.SECONDS);
    }

    /** Picks archivo in a file chooser and approves it. */
    public static Consumer<JFileChooser> elegir(File archivo) {
        return chooser -> {
            chooser.setSelectedFile(archivo);
            chooser.approveSelection();
        };
    }

    /** Runs guardar, picks the existing archivo and gives respuesta to the overwrite prompt. */
    public static void sobreescribir(Executable guardar, File archivo, int respuesta) throws Throwable {
        CompletableFuture<Void> hecho = iniciar(guardar);
        responder(hecho, JFileChooser.class, elegir(archivo));
        responder(hecho, JOptionPane.class, pane -> pane.setValue(respuesta));
        hecho.get(10, TimeUnit.SECONDS);
    }

    /** Whether texto reaches the printer's file within 20 seconds. */
    public static boolean impreso(String texto) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (Files.exists(IMPRESORA) && Files.readString(IMPRESORA).contains(texto))
                return true;
            Thread.sleep(200);
        }
        return false;
    }
}
