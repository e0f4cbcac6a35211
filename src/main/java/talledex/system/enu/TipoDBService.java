/*
 * Two database service kinds, backup and restore, coded 1 and 2; getEnum scans values() in order
 * and returns null for any other code, such as 0.
 */
package talledex.system.enu;

public enum TipoDBService implements EnumInterface {
    BACKUP(1), 
    RESTORE(2);

    private final int value;

    private TipoDBService(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
    public static TipoDBService getEnum(int value) {
        for (TipoDBService ts : TipoDBService.values()) {
            if (ts.getValue() == value) {
                return ts;
            }
        }
        return null;
    }    
    @Override
    public Enum getData(int value) {
        return TipoDBService.getEnum(value);
    }
}
