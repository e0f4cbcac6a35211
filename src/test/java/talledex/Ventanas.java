/*
 * Test helper: runs the library's actions on the event thread, as a user's clicks run them, and
 * answers from the test thread the modal dialogs that they open.
 */
package talledex;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.function.Executable;

public final class Ventanas {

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

    /**
     * Runs accion on the event thread; when a showing window is, or holds, a component of type tipo,
     * hands it to responder on the event thread, which must close that window; then waits for accion.
     */
    public static <T> void dialogo(Executable accion, Class<T> tipo, Consumer<T> responder) throws Throwable {
        CompletableFuture<Void> hecho = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> {
            try {
                accion.execute();
                hecho.complete(null);
            } catch (Throwable t) {
                hecho.completeExceptionally(t);
            }
        });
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
        hecho.get(10, TimeUnit.SECONDS);
    }
}
