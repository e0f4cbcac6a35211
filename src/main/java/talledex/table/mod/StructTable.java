/*
 * One row of a DynamicTableModel: the entity object, its DataState and its filter id.
 */
package talledex.table.mod;

import talledex.table.enu.DataState;

public class StructTable {
    private Object object;
    /**
     * Set per row and changed in place through setState, for example from NONE to UPDATE when a
     * loaded row is edited.
     */
    private DataState state;
    /**
     * Filter id stored with the row. Nothing in this class reads it.
     */
    private String idfiltro;

    /**
     * No argument is checked, so a row can hold null in any field.
     */
    public StructTable(Object object, DataState state, String idfiltro) {
        this.object = object;
        this.state = state;
        this.idfiltro = idfiltro;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public DataState getState() {
        return state;
    }

    public void setState(DataState state) {
        this.state = state;
    }

    public String getIdfiltro() {
        return idfiltro;
    }

    public void setIdfiltro(String idfiltro) {
        this.idfiltro = idfiltro;
    }
}
