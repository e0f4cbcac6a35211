/*
 * Base class holding a DataBaseManager set by callers, plus an abstract command hook for
 * subclasses.
 */
package talledex.system;

public abstract class SystemDataManager {
    private DataBaseManager dbm;
    public void setDataBaseManager(DataBaseManager dbm) {
        this.dbm = dbm;
    }
    public DataBaseManager getDataBaseManager() {
        return this.dbm;
    }
    public abstract void actionCommand(Object o);
}
