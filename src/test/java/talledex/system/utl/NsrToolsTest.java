/*
 * Checks NsrTools: amounts written in Spanish words, NIT and CUI checks, formula evaluation,
 * rounding, date differences, image scaling and saving to JPEG, and OS detection. Each test builds
 * its own inputs and does not depend on the others.
 */
package talledex.system.utl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import talledex.system.enu.TipoOS;

class NsrToolsTest {

    @TempDir
    Path dir;

    @Test
    void amountsAreWrittenInSpanishWords() {
        // 21.5 is written as the integer part plus "con cincuenta centavos".
        assertEquals("veintiuno quetzales con cincuenta centavos", NsrTools.getLetterOfNumber(21.5, "quetzales"));
        // 1500 is written with "un mil", and an amount with no cents ends in "exactos".
        assertEquals("un mil quinientos quetzales exactos", NsrTools.getLetterOfNumber(1500, "quetzales"));
        assertEquals("dos millones ciento quince mil cien quetzales exactos", NsrTools.getLetterOfNumber(2115100, "quetzales"));
        // With no currency word, the gap where the currency would go leaves two spaces before
        // "con".
        assertEquals("cero  con quince centavos", NsrTools.getLetterOfNumber(0.15));
    }

    @Test
    void nitAndCuiChecksAcceptOnlyTheirCheckDigits() {
        // The text after the dash has to match the number: "12-4" passes and "12-5" fails. "cf" is
        // accepted on its own.
        assertTrue(NsrTools.isValidNit("12-4"));
        assertTrue(NsrTools.isValidNit("6-k"));
        assertTrue(NsrTools.isValidNit("cf"));
        assertFalse(NsrTools.isValidNit("12-5"));
        assertFalse(NsrTools.isValidNit(""));

        // Only the spaced form is accepted, and the dashed form fails. The next three cases change
        // the check digit, the department ("23") and the municipality ("18") one at a time.
        assertTrue(NsrTools.isValidCUI("1234 56789 0101"));
        assertFalse(NsrTools.isValidCUI("1234 56788 0101"), "check digit");
        assertFalse(NsrTools.isValidCUI("1234 56789 2301"), "department");
        assertFalse(NsrTools.isValidCUI("1234 56789 0118"), "municipality");
        assertFalse(NsrTools.isValidCUI("1234-56789-0101"));
    }

    @Test
    void formulasRoundingAndDates() {
        // Variable names match regardless of case: a and b read the keys A and B. That gives 2*3 +
        // exp(2,3) = 6 + 8 = 14.
        assertEquals(14.0, NsrTools.evaluateFormulates("a*b + exp(2,3)", Map.of("A", 2, "B", 3)));
        // 0.1 + 0.2 must come out exactly as 0.3, not as the double sum 0.30000000000000004.
        assertEquals(0.3, NsrTools.evaluateFormulates("A + B", Map.of("A", 0.1, "B", 0.2)));
        // 7.23 moves up to the next multiple of 0.05, which is 7.25. A value that is already a
        // multiple stays the same.
        assertEquals(7.25, NsrTools.roundMultiple(7.23, 0.05));
        assertEquals(7.25, NsrTools.roundMultiple(7.25, 0.05));
        // "2.345" to 2 decimals gives 2.34, and text that is not a number gives 0.
        assertEquals(2.34, NsrTools.getDoubleValue("2.345", 2));
        assertEquals(0, NsrTools.getDoubleValue("dos", 2));

        Calendar dia = new GregorianCalendar(2026, Calendar.MARCH, 10, 8, 0);
        Calendar tarde = new GregorianCalendar(2026, Calendar.MARCH, 10, 20, 30);
        Calendar despues = new GregorianCalendar(2026, Calendar.MARCH, 13, 8, 0);
        // Two times on the same day compare as equal, so only the date counts.
        assertEquals(0, NsrTools.compareDates(dia.getTime(), tarde.getTime()));
        assertEquals(-1, NsrTools.compareDates(tarde.getTime(), despues.getTime()));
        assertEquals(3, NsrTools.getDaysDiff(dia.getTime(), despues.getTime()));
        // From 20:30 to 8:00 the next day is 11.5 hours, yet it counts as 1 day.
        assertEquals(1, NsrTools.getDaysDiff(tarde.getTime(), new GregorianCalendar(2026, Calendar.MARCH, 11, 8, 0).getTime()));
        // From 8:00 to 20:30 is 12.5 hours, which is 750 minutes.
        assertEquals(750, NsrTools.getMinsDiff(dia.getTime(), tarde.getTime()));
        Calendar nacimiento = Calendar.getInstance();
        nacimiento.add(Calendar.YEAR, -30);
        nacimiento.add(Calendar.DATE, 1);
        // The 30th birthday is tomorrow, so the age is still 29.
        assertEquals(29, NsrTools.getAge(nacimiento.getTime()));
    }

    @Test
    void imagesAreScaledToFitAndWrittenAsJpeg() throws Exception {
        BufferedImage imagen = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        // An 800x600 image fitted into a 400x400 box keeps its 4:3 shape and becomes 400x300.
        BufferedImage escalada = NsrTools.getScaleImage(imagen, 400, 400);
        assertEquals(400, escalada.getWidth());
        assertEquals(300, escalada.getHeight());
        BufferedImage jpg = ImageIO.read(new java.io.ByteArrayInputStream(NsrTools.getScaleJPGImage(imagen, 200, 200)));
        assertEquals(150, jpg.getHeight());

        File archivo = dir.resolve("foto.jpg").toFile();
        // A width of 0 with a height of 300 produces 400x300, so the 0 side follows from the
        // image's proportions.
        assertTrue(NsrTools.saveScaleJPGImage(imagen, archivo, 0, 300));
        BufferedImage guardada = ImageIO.read(archivo);
        assertEquals(400, guardada.getWidth());
        assertEquals(300, guardada.getHeight());
        // A folder cannot take the JPEG, so the method returns false.
        assertFalse(NsrTools.saveScaleJPGImage(imagen, dir.toFile(), 0, 300), "a folder cannot take the JPEG");

        // This check holds only when the tests run on Linux.
        assertEquals(TipoOS.LINUX, NsrTools.getOS());
    }
}
