/*
 * Operating system kinds plus a NONE constant, with no int code attached.
 */
package talledex.system.enu;

public enum TipoOS {
    NONE, 
    WINDOWS,
    LINUX,
    MAC;
}
