/*
 * Puts a NumberFormatDocument filter on new JTextFields and feeds them input, checking what the
 * field accepts by typing, pasting, direct insertion and removal, and the text that results. All
 * Swing calls run on the EDT through edt.
 */
package talledex.system.utl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static talledex.Ventanas.edt;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

import org.junit.jupiter.api.Test;

class NumberFormatDocumentTest {

    private static JTextField campo(String formato) {
        JTextField campo = new JTextField();
        ((AbstractDocument) campo.getDocument()).setDocumentFilter(new NumberFormatDocument(formato));
        return campo;
    }

    /**
     * Each string goes in as one replaceSelection: a single character acts like a key press and a
     * longer string like a paste.
     */
    private static String teclear(JTextField campo, String... teclas) {
        for (String tecla : teclas)
            campo.replaceSelection(tecla);
        return campo.getText();
    }

    @Test
    void typingKeepsThePatternsIntegerAndDecimalDigitsAndRefusesOtherInput() throws Throwable {
        edt(() -> {
            JTextField campo = campo("#,##0.##");
            // With "#,##0.##" the fifth integer digit is dropped and grouping appears as the user
            // types: 1234 shows as "1,234".
            assertEquals("1,234", teclear(campo, "1", "2", "3", "4", "5"));
            // A third decimal digit, a letter and a second point are all refused.
            assertEquals("1,234.67", teclear(campo, ".", "6", "7", "8", "x", "."));
            // A minus sign is accepted only at the start; the second "-" is ignored.
            assertEquals("-12", teclear(campo("#,##0.##"), "-", "1", "2", "-"));
            // A zero right after the point is kept while typing, so "2.05" can be entered.
            assertEquals("2.05", teclear(campo("#,##0.##"), "2", ".", "0", "5"));
            assertEquals("1234", teclear(campo("###0"), "1", "2", "3", "4", "5"));
        });
    }

    @Test
    void pastingRoundsToTheDecimalsAndRemovingNextToThePointTakesIt() throws Throwable {
        edt(() -> {
            // A pasted value with more decimals is rounded: 123.789 becomes 123.79.
            assertEquals("123.79", teclear(campo("#,##0.##"), "123.789"));
            assertEquals("", teclear(campo("#,##0.##"), "abc"));
            // A pasted 1234.5 stays ungrouped, unlike the typed 1234.
            assertEquals("1234.5", teclear(campo("#,##0.##"), "1234.5"));
            JTextField insertado = campo("#,##0.##");
            insertado.getDocument().insertString(0, "12.0", null);
            // "12.0" inserted into the document directly ends up as "12".
            assertEquals("12", insertado.getText());

            JTextField campo = campo("#,##0.##");
            teclear(campo, "12.5");
            // Removing the "5" from "12.5" also removes the point that was left in front of it.
            campo.getDocument().remove(3, 1);
            assertEquals("12", campo.getText());
            campo.getDocument().remove(0, 2);
            assertEquals("", campo.getText());
            teclear(campo, "12.34");
            // Removing 4 characters from index 1 of "12.34" leaves "1".
            campo.getDocument().remove(1, 4);
            assertEquals("1", campo.getText());
        });
    }
}
