/*
 * Alignment options for print lines, each tied to a fixed integer code; getEnum maps a code back
 * to its constant and returns null for a code with no match.
 */
package talledex.print.enu;

public enum TipoAlineacion {

    DERECHA(1),
    CENTRO(2),
    IZQUIERDA(3);

    private final int value;

    TipoAlineacion(int i) {
        value = i;
    }

    public int getValue() {
        return value;
    }

    public Enum getData(int i) {
        return getEnum(i);
    }

    public static TipoAlineacion getEnum(int i) {
        for (TipoAlineacion td : values()) {
            if (td.getValue() == i) {
                return td;
            }
        }
        return null;
    }
}
