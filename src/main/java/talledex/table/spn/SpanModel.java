/*
 * Model of the one master object that ObjectForm shows and edits, over the master's entity class.
 */
package talledex.table.spn;

import talledex.system.DataBaseManager;
import talledex.table.mod.DynamicTableModel;

public class SpanModel extends DynamicTableModel {

    public SpanModel(Class dClass, DataBaseManager dataBaseManager) {
        super(dClass, dataBaseManager);
    }
}
