/*
 * No/yes option coded 0 and 1; getEnum returns the constant whose code matches, or null for any
 * other code, and getData delegates to it.
 */
package talledex.system.enu;

public enum TipoOpcion implements EnumInterface {
    NO(0), 
    SI(1);

    private final int value;

    private TipoOpcion(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
    public static TipoOpcion getEnum(int value) {
        for (TipoOpcion te : TipoOpcion.values()) {
            if (te.getValue() == value) {
                return te;
            }
        }
        return null;
    }
    @Override
    public Enum getData(int value) {
        return TipoOpcion.getEnum(value);
    }
}
