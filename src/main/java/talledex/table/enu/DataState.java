/*
 * State of one row of a DynamicTableModel: NONE as loaded, NEW once the blank row is filled in,
 * UPDATE after an edit of a loaded row, EMPTY for the trailing blank row.
 */
package talledex.table.enu;

public enum DataState {
    NONE,
    NEW,
    UPDATE,
    EMPTY
}
