/*
 * Abstract contract for a database back end: it supplies the JPA EntityManagerFactory, a
 * JpaController per entity class, several paths, a server flag, per-class ids and an action hook.
 */
package talledex.system;

import java.util.Date;

import javax.persistence.EntityManagerFactory;

public abstract class DataBaseManager
{
    public abstract EntityManagerFactory getEntityManagerFactory();
    public abstract JpaController getJpaController(Class cls);
    public abstract Date getFechaCr();
    public abstract boolean isServer();
    public abstract String getPath();
    public abstract String getTemplatePath();
    public abstract String getPrinterDocoPath();
    public abstract Integer getIdClass(Class cls);
    public abstract void actionEvent(String val);
}
