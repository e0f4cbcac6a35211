/*
 * Backs up a MariaDB table through BackupForm, drops the table, restores it from the dump, and
 * then checks how a restore with bad SQL and a backup of a missing database report their errors.
 * The test needs a running server that accepts the user, password and database talledex, with
 * mysql and mysqldump in /usr/bin.
 */
package talledex.system.frm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static talledex.Ventanas.componentes;
import static talledex.Ventanas.edt;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import talledex.system.Configuracion;
import talledex.system.utl.GenCod;

class BackupFormTest {

    @TempDir
    Path dir;

    /** Runs sentencias in the database that .ci/run creates, with MariaDB's own client; gives its output. */
    private static String sql(String sentencias) throws Exception {
        // -N leaves out column headers, so a single selected value comes back on its own.
        // redirectErrorStream mixes the client's error output into the returned text.
        Process p = new ProcessBuilder("mysql", "-utalledex", "-ptalledex", "-N", "talledex", "-e", sentencias)
                .redirectErrorStream(true).start();
        // readAllBytes waits until the client closes its output.
        return new String(p.getInputStream().readAllBytes()).trim();
    }

    /** Starts the job on a shown BackupForm, waits until it reports done with the bar at barra, gives its message. */
    private static String ejecutar(BackupForm form, Runnable trabajo, int barra) throws Throwable {
        edt(() -> {
            form.setVisible(true);
            trabajo.run();
        });
        // Waits at most 200 times 100 ms, about 20 seconds, for isDone.
        for (int i = 0; i < 200 && !form.isDone(); i++)
            Thread.sleep(100);
        // The one-element array lets the lambda running on the EDT hand the label text back to
        // this method.
        String[] mensaje = new String[1];
        edt(() -> {
            mensaje[0] = componentes(form.getContentPane(), JLabel.class).get(0).getText();
            assertEquals(barra, componentes(form.getContentPane(), JProgressBar.class).get(0).getValue());
            // The first button closes the form; afterwards isDisplayable must be false.
            componentes(form.getContentPane(), JButton.class).get(0).doClick();
            assertTrue(!form.isDisplayable());
        });
        return mensaje[0];
    }

    @Test
    void theDatabaseIsDumpedWithMysqldumpAndRestoredWithMysql() throws Throwable {
        Configuracion config = new Configuracion("talledex");
        config.setUser(GenCod.Deco("talledex", true));
        config.setPass(GenCod.Deco("talledex", true));
        config.setDBMPath("/usr/bin");
        sql("DROP TABLE IF EXISTS respaldo; CREATE TABLE respaldo (nombre VARCHAR(20)); INSERT INTO respaldo VALUES ('Ana')");

        String archivo = dir.resolve("respaldo.sql").toString();
        BackupForm backup = new BackupForm(null, config);
        backup.setFileName(archivo);
        // A successful backup reports "Proceso terminado." with the bar at 100.
        assertEquals("Proceso terminado.", ejecutar(backup, backup::BackupMySQL, 100));
        assertTrue(Files.readString(Path.of(archivo)).contains("INSERT INTO `respaldo` VALUES"));

        sql("DROP TABLE respaldo");
        BackupForm restore = new BackupForm(null, config);
        restore.setFileName(archivo);
        restore.setNoExit(true);
        assertEquals("Proceso terminado.", ejecutar(restore, restore::RestoreMySQL, 100));
        assertEquals("Ana", sql("SELECT nombre FROM respaldo"));

        Files.writeString(Path.of(archivo), "SELEC 1;");
        BackupForm fallido = new BackupForm(null, config);
        fallido.setFileName(archivo);
        fallido.setNoExit(true);
        // The file is replaced with invalid SQL. The restore's message then carries MySQL's syntax
        // error number 1064, and the bar stays at 0.
        assertTrue(ejecutar(fallido, fallido::RestoreMySQL, 0).contains("1064"));
        config.setDataBase("falta");
        fallido = new BackupForm(null, config);
        fallido.setFileName(archivo);
        // A backup of a database that does not exist names "falta" in its message.
        assertTrue(ejecutar(fallido, fallido::BackupMySQL, 0).contains("falta"));
    }
}
