/*
 * Takes one properties file through its stages: it is created when missing, saved with
 * credentials, read by a Configuracion built for another database name, and then replaced by a
 * partial file. The partial file carries a key that must survive a load and a save.
 */
package talledex.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import talledex.system.utl.GenCod;

class ConfiguracionTest {

    @TempDir
    Path dir;

    @Test
    void missingFileIsCreatedAndSavedValuesComeBackWithCredentialsDecoded() throws Exception {
        File file = dir.resolve("config.properties").toFile();
        Configuracion nueva = new Configuracion("tienda");
        // Loading a missing file creates it, but isFile stays false because no settings were read
        // from it.
        nueva.load(file);
        assertTrue(file.exists());
        assertFalse(nueva.isFile());

        // setUser and setPass are given the result of Deco(..., true). Once reloaded, getUser and
        // getPass return the plain text, and the saved file does not contain the password as
        // typed.
        nueva.setUser(GenCod.Deco("cajero", true));
        nueva.setPass(GenCod.Deco("s3cret", true));
        nueva.setDBMPath("/usr/bin");
        nueva.save(file);
        assertFalse(Files.readString(file.toPath()).contains("s3cret"));

        Configuracion leida = new Configuracion("otra");
        leida.load(file);
        assertTrue(leida.isFile());
        // The database named in the file, "tienda", replaces the "otra" passed to the constructor.
        // The host, which was never set, reads as "localhost".
        assertEquals("tienda", leida.getDataBase());
        assertEquals("localhost", leida.getHost());
        assertEquals("/usr/bin", leida.getDBMPath());
        assertEquals("cajero", leida.getUser());
        assertEquals("s3cret", leida.getPass());

        Files.writeString(file.toPath(), "database=tienda\ncaja=2\n");
        Configuracion parcial = new Configuracion("otra");
        parcial.load(file);
        assertEquals("2", parcial.getCaja());
        // The file had only database and caja. Saving writes caja=2 back out again.
        parcial.save(file);
        assertTrue(Files.readString(file.toPath()).contains("caja=2"));
    }
}
