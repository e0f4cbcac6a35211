/*
 * Compiles lista.jrxml into a temporary folder and lets DocoPrint's setPrinter dialogs save a
 * printer setup under the key "lista", which PrintTools then reads back. It then prints a filled
 * report and pulls the drawn text out of the PostScript that arrives in the IMPRESORA file.
 * Finally it prints again with preview on and closes the JasperViewer that appears. The setup step
 * has to come first, because both prints look up the saved "lista" entry.
 */
package talledex.print.bns;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static talledex.Ventanas.IMPRESORA;
import static talledex.Ventanas.elegir;
import static talledex.Ventanas.iniciar;
import static talledex.Ventanas.pulsar;
import static talledex.Ventanas.responder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import talledex.print.utl.PrintTools;

class DocoPrintTest {

    @TempDir
    Path dir;

    @Test
    void theSavedPrinterSetupIsReadBackAndTheFilledReportIsPrintedThere() throws Throwable {
        String jasper = dir.resolve("lista.jasper").toString();
        // The saved setup must hand back this exact compiled path, so the same string is kept for
        // the assertion below.
        JasperCompileManager.compileReportToFile(getClass().getResource("lista.jrxml").getPath(), jasper);
        // The same folder string goes to DocoPrint and to PrintTools, so both read and write the
        // setup in one place.
        String conf = dir.resolve("conf") + "/";
        DocoPrint print = new DocoPrint(conf);

        // setPrinter runs through iniciar so the test thread stays free to answer its windows. The
        // first responder call answers the file chooser and the second answers the dialog; hecho
        // completes when setPrinter returns.
        CompletableFuture<Void> hecho = iniciar(() -> print.setPrinter("lista"));
        responder(hecho, JFileChooser.class, elegir(new File(jasper)));
        responder(hecho, JDialog.class, dialogo -> pulsar(dialogo.getContentPane(), "Print"));
        // If setPrinter is still waiting on a window that was never answered, the 10 second
        // timeout fails the test instead of hanging it.
        hecho.get(10, TimeUnit.SECONDS);
        PrinterDoco guardado = PrintTools.getPrinterDoco(conf, "lista");
        assertEquals("talledex", guardado.getImpresora());
        assertEquals(jasper, guardado.getDoco());

        // The file's size is recorded before printing so the substring below keeps only this job's
        // bytes. The size is taken as 0 when the file does not exist yet.
        long antes = Files.exists(IMPRESORA) ? Files.size(IMPRESORA) : 0;
        print.toPrint("lista", clientes(), new HashMap<>(Map.of("TITULO", "Clientes")));
        String trabajo = "";
        // Polls at most 100 times, 200 ms apart, which is about 20 seconds. It stops as soon as
        // the text read so far contains the PostScript end marker %%EOF.
        for (int i = 0; i < 100 && !trabajo.contains("%%EOF"); i++) {
            Thread.sleep(200);
            if (Files.exists(IMPRESORA) && Files.size(IMPRESORA) > antes)
                trabajo = Files.readString(IMPRESORA).substring((int) antes);
        }
        // Java's PostScript writes each glyph of a text as <hex> before its position and S.
        StringBuilder texto = new StringBuilder();
        // Each match turns its two hex digits into one character. For example, "<41> 10.0 20.5 S"
        // appends (char) 0x41, which is 'A'.
        for (Matcher m = Pattern.compile("<(\\p{XDigit}{2})> [-0-9. ]+ S").matcher(trabajo); m.find();)
            texto.append((char) Integer.parseInt(m.group(1), 16));
        // The title from the parameters comes first, followed by the nombre of each row in the
        // order the data source gives them.
        assertEquals("ClientesAnaLuis", texto.toString());

        guardado.setPreview(true);
        // With preview set, this call is expected to open a JasperViewer, which the next line
        // disposes.
        print.toPrint(guardado, clientes(), new HashMap<>(Map.of("TITULO", "Clientes")));
        responder(new CompletableFuture<>(), JasperViewer.class, JasperViewer::dispose);
    }

    /**
     * Builds a new source for each print: two rows, each with a single nombre field.
     */
    private static JRDataSource clientes() {
        return new JRMapCollectionDataSource(List.of(Map.of("nombre", "Ana"), Map.of("nombre", "Luis")));
    }
}
