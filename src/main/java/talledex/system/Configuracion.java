/*
 * Holds the connection and application settings (host, port, database, client paths, credentials
 * and flags) and stores them as a UTF-8 properties file. load copies each known key from the file
 * into the fields through the setters. When the file does not exist, load writes the current
 * values out through save, so a default file appears. Credentials stay encoded in the fields and
 * in the file; only getUser and getPass pass them through GenCod.Deco. The two yes/no settings are
 * kept as raw strings and read as booleans only when queried.
 */
package talledex.system;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import talledex.system.utl.GenCod;

public class Configuracion  {

    private String host;
    private String port;
    private String dataBase;
    private String dataBMPath;
    private String backupPath;
    private Integer update;
    private String skin;
    // Usuario y clave se guardan codificados
    private String user = null;
    private String pass = null;
    private String version = null;
    private String msesion = null;
    /**
     * Becomes true only when load finds an existing file; a load that has to create the file
     * leaves it false.
     */
    private boolean isfile = false;
    private String gc = null;
    private String caja = null;

    /**
     * Only port and host get defaults here, 3306 and localhost; every other setting starts unset
     * until a setter or load fills it.
     */
    public Configuracion(String database) {
        port = "3306";
        host = "localhost";
        dataBase = database;
    }

    public String getDataBase() {
        return dataBase;
    }
    public void setDataBase(String dataBase) {
        this.dataBase = dataBase;
    }
    public String getHost() {
        return host;
    }
    public void setHost(String host) {
        this.host = host;
    }
    public String getDBMPath() {
        return dataBMPath;
    }
    public void setDBMPath(String dataBMPath) {
        this.dataBMPath = dataBMPath;
    }
    public String getBackupPath() {
        return backupPath;
    }
    public void setBackupPath(String path) {
        this.backupPath = path;
    }
    /**
     * A null update reads as 0, so callers never get null here.
     */
    public Integer getUpdate() {
        if(update != null)
            return update;
        return 0;
    }
    public void setUpdate(Integer value) {
        this.update = value;
    }
    public String getSkin() {
        return skin;
    }
    public void setSkin(String skin) {
        this.skin = skin;
    }
    /**
     * Decodes the stored value on each call; with no user set it falls back to root.
     */
    public String getUser() {
        if(user != null)
          return GenCod.Deco(user, false);
        return "root";
    }
    public void setUser(String user) {
        this.user = user;
    }
    /**
     * Same pattern as getUser, but an unset password comes back as the empty string.
     */
    public String getPass() {
        if(pass != null)
          return GenCod.Deco(pass, false);
        return "";
    }
    public void setPass(String pass) {
        this.pass = pass;
    }
    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public String getPort() {
        return port;
    }
    public void setPort(String port) {
        this.port = port;
    }
    public void setMultiSesion(String value) {
        msesion = value;
    }
    public boolean isMultiSesion() {
      // Accepts true in any letter case with surrounding spaces, so " TRUE " counts; null or any
      // other text, such as yes, gives false.
      return (msesion != null && msesion.trim().toLowerCase().equals("true"));
    }
    public boolean isFile() {
        return isfile;
    }
    public void setGC(String value) {
        gc = value;
    }
    public boolean isGC() {
      return (gc != null && gc.trim().toLowerCase().equals("true"));
    }
    public void setCaja(String value) {
        caja = value;
    }
    public String getCaja() {
        return caja;
    }

    public void load(File file) {
	Properties prop = new Properties();
        // Reset first so update is 0 on both paths, including the save that creates a missing
        // file.
        setUpdate(0);
        try {
                if(file.exists()) {
                    isfile = true;
                    try (InputStream fis = new FileInputStream(file);
                            InputStreamReader isr = new InputStreamReader(fis, "UTF-8")) {
                        prop.load(isr);
                    }
                    // Each value read replaces its field, so a key absent from the file sets that
                    // field to null, overriding the constructor defaults for host and port.
                    setHost(prop.getProperty("host"));
                    setDataBase(prop.getProperty("database"));
                    setPort(prop.getProperty("port"));
                    setPass(prop.getProperty("pass"));
                    setUser(prop.getProperty("user"));
                    setSkin(prop.getProperty("skin"));
                    setVersion(prop.getProperty("version"));
                    setDBMPath(prop.getProperty("dbm_path"));
                    setBackupPath(prop.getProperty("backup_path"));
                    try {
                        setUpdate(Integer.parseInt(prop.getProperty("update")));
                    } catch (NumberFormatException ex) {
                        // A missing or non-numeric update keeps the 0 set above.
                    }
                    setMultiSesion(prop.getProperty("multi_sesion"));
                    setGC(prop.getProperty("gc"));
                    setCaja(prop.getProperty("caja"));
                } else {
                    // Sin archivo: se crea con los valores por defecto
                    save(file);
                }
            } catch (IOException ex) {
                // An IOException is logged at SEVERE and swallowed, so fields set before the
                // failure keep their new values.
                Logger.getLogger(Configuracion.class.getName()).log(Level.SEVERE, null, ex);
            }
    }

    public void save(File file) {
        try (OutputStream fos = new FileOutputStream(file);
                OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8")) {
        Properties prop = new Properties();

        // A load that found no host, database or port key left that field null, and a null one
        // writes no key.
        if (getHost() != null)
              prop.setProperty("host", getHost());
        if (getDataBase() != null)
              prop.setProperty("database", getDataBase());
        if (getPort() != null)
              prop.setProperty("port", getPort());

        // getUpdate maps null to 0, so update is written on every save, as 0 when unset.
        if (getUpdate() != null)
              prop.setProperty("update", getUpdate().toString());
        if (getVersion() != null)
              prop.setProperty("version", getVersion());
        if (getBackupPath() != null)
              prop.setProperty("backup_path", getBackupPath());
        if (getDBMPath() != null)
              prop.setProperty("dbm_path", getDBMPath());
        if (getSkin() != null)
              prop.setProperty("skin", getSkin());

        // The raw fields are written rather than the getters, so credentials reach the file still
        // encoded, and an unset user writes no key instead of root.
        if (user != null)
              prop.setProperty("user", user);
        if (pass != null)
              prop.setProperty("pass", pass);
        if (msesion != null)
              prop.setProperty("multi_sesion", msesion);
        if (gc != null)
              prop.setProperty("gc", gc);
        if (caja != null)
              prop.setProperty("caja", caja);

        // Properties.store writes the header comment and a timestamp line before the key=value
        // pairs; optional keys left null were skipped above and do not appear.
        prop.store(osw,"Propiedades del Sistema");
        
      } catch (FileNotFoundException ex) {
          Logger.getLogger(Configuracion.class.getName()).log(Level.SEVERE, null, ex);
      } catch (IOException ex) {
          Logger.getLogger(Configuracion.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
}
