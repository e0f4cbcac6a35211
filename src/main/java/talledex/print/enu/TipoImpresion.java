/*
 * Choice between the two printing modes, SISTEMA and POS.
 */
package talledex.print.enu;

public enum TipoImpresion {

    SISTEMA,
    POS;

}
