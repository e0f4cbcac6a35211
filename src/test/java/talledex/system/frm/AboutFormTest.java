/*
 * Starts AboutForm through main, then sets the banner image, the lines of text and the text
 * position on the dialog that appears, and checks the resulting sizes and label positions.
 */
package talledex.system.frm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static talledex.Ventanas.componentes;
import static talledex.Ventanas.responder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JLabel;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

class AboutFormTest {

    @Test
    void mainOpensTheDialogThatShowsTheCallersBannerVersionAndLines() throws Throwable {
        // The current look and feel is saved here and put back in finally, so whatever main
        // installs does not carry over into other tests.
        LookAndFeel anterior = UIManager.getLookAndFeel();
        try {
            AboutForm.main(new String[0]);
            responder(new CompletableFuture<>(), AboutForm.class, about -> {
                assertEquals("Acerca de...", about.getTitle());
                // The dialog takes the image's 600x300 size, as the size check below confirms.
                about.setImage(new BufferedImage(600, 300, BufferedImage.TYPE_INT_RGB), Color.WHITE);
                about.setText("Versión 2.1", "Tienda", "Caja", "Bodega");
                about.setTextLocation(20, 180);
                assertEquals(new Dimension(600, 300), about.getSize());
                List<JLabel> etiquetas = componentes(about.getContentPane(), JLabel.class);
                assertEquals("Versión 2.1", etiquetas.get(0).getText());
                assertEquals("Bodega", etiquetas.get(3).getText());
                // Bodega, the fourth label, sits at x 20 and y 255, which is 75 below the 180
                // passed to setTextLocation.
                assertEquals(new Point(20, 255), etiquetas.get(3).getLocation());
                assertEquals(Color.WHITE, etiquetas.get(3).getForeground());
                // The fifth label spans the whole 600x300 image.
                assertEquals(new Dimension(600, 300), etiquetas.get(4).getSize());
                about.dispose();
            });
        } finally {
            UIManager.setLookAndFeel(anterior);
        }
    }
}
