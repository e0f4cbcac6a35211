package talledex.system.utl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.junit.jupiter.api.Test;

/**
 * Runs a SplashThread on a bar and a label, waits for progress, and then checks that setEnd stops
 * the thread and the bar stops moving.
 */
class SplashThreadTest {

    @Test
    void theBarAndMessageAdvanceUntilTheEndIsSet() throws Exception {
        JProgressBar barra = new JProgressBar();
        JLabel mensaje = new JLabel();
        SplashThread splash = new SplashThread(barra, mensaje);
        splash.start();
        // Waits at most 100 times 50 ms, about 5 seconds, for the bar to reach 20.
        for (int i = 0; i < 100 && barra.getValue() < 20; i++)
            Thread.sleep(50);
        assertEquals("Conectado a Base de Datos...", mensaje.getText());
        // After setEnd the thread must end within the 2 second join. The bar must then hold the
        // same value for another 500 ms.
        splash.setEnd(true);
        splash.join(2000);
        assertFalse(splash.isAlive());
        int valor = barra.getValue();
        Thread.sleep(500);
        assertEquals(valor, barra.getValue());
    }
}
