/*
 * Contract for enums that map each constant to an int and back.
 */
package talledex.system.enu;

public interface EnumInterface {
    int getValue();
    Enum getData(int value);
}
