/*
 * Writes a PosDocoPrint to a .xdco file with XStream and reads it back through Ticket. With the
 * printer name "texto", the filled output is collected in getTextDoc. With "talledex", impreso is
 * expected to see the output printed. The test covers templates, fixed-width detail columns,
 * overflow of a value wider than its column, and a missing file.
 */
package talledex.print.utl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talledex.Ventanas.impreso;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import talledex.print.bns.PosDocoPrint;
import talledex.print.bns.TextLine;
import talledex.print.enu.TipoAlineacion;

class TicketTest {

    @TempDir
    Path dir;

    /**
     * A detail column is made of a field name, a width in characters and an alignment.
     */
    private static TextLine columna(String campo, int espacio, TipoAlineacion alineacion) {
        TextLine linea = new TextLine();
        linea.setText(campo);
        linea.setSpace(espacio);
        linea.setAligment(alineacion);
        return linea;
    }

    /**
     * The header and footer have two template lines each. The detail has cantidad, right-aligned
     * in 5 characters, followed by producto, left-aligned in 10.
     */
    private String doco() throws Exception {
        PosDocoPrint doco = new PosDocoPrint();
        doco.setHeader("Cliente: ${nombre}\nCaja");
        doco.setDetail(new ArrayList<>(Arrays.asList(columna("cantidad", 5, TipoAlineacion.DERECHA), columna("producto", 10, TipoAlineacion.IZQUIERDA))));
        doco.setFooter("Total: ${total}\n${observacion}");
        File file = dir.resolve("ticket.xdco").toFile();
        Files.writeString(file.toPath(), new XStream().toXML(doco));
        return file.getPath();
    }

    @Test
    void templatesAreFilledAsTextAndLinesReachTheNamedPrinter() throws Exception {
        Ticket texto = new Ticket(doco(), "texto");
        texto.printHeader(Map.of("nombre", "Ana"));
        Map<String, Object> campos = new HashMap<>();
        campos.put("cantidad", 2);
        campos.put("producto", "Pan");
        texto.printDetail(campos);
        // 1234567 has 7 digits but the column is 5 wide. The output shows "12345" on one line,
        // then "   67" right-aligned on the next line, followed by the product.
        campos.put("cantidad", 1234567);
        texto.printDetail(campos);
        texto.printFooter(Map.of("total", 12.5, "observacion", "Pagado\nGracias"));
        // The quantity 2 becomes "    2" (right-aligned in 5) and "Pan" is padded to 10. The total
        // 12.5 prints as "12.50", and the line break inside observacion splits it into two lines.
        assertEquals("Cliente: Ana\nCaja\n\n    2Pan       \n12345\n   67Pan       \nTotal: 12.50\nPagado\nGracias\n\n", texto.getTextDoc());
        // The constructor reports a missing document file as an UncheckedIOException.
        assertThrows(UncheckedIOException.class, () -> new Ticket(dir.resolve("falta.xdco").toString(), "texto"));

        String linea = "talledex ticket " + System.nanoTime();
        Ticket impresora = new Ticket(doco(), "talledex");
        impresora.printLine(linea);
        // An empty observacion still produces its own, empty, output line.
        impresora.printFooter(Map.of("total", 12.5, "observacion", ""));
        assertTrue(impreso(linea + "\nTotal: 12.50\n\n\n"));
    }
}
