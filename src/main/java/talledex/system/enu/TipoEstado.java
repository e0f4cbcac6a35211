/*
 * Disabled and enabled states coded 0 and 1; getEnum(1) yields HABILITADO, any other code yields
 * null, and getData forwards to getEnum for use through EnumInterface.
 */
package talledex.system.enu;

public enum TipoEstado implements EnumInterface {
    DESHABILITADO(0), 
    HABILITADO(1);

    private final int value;

    private TipoEstado(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
    public static TipoEstado getEnum(int value) {
        for (TipoEstado te : TipoEstado.values()) {
            if (te.getValue() == value) {
                return te;
            }
        }
        return null;
    }    
    @Override
    public Enum getData(int value) {
        return TipoEstado.getEnum(value);
    }
}
