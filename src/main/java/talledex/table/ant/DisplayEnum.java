/*
 * Marks an int entity field whose value DynamicTableModel shows as the name of the constant of
 * enumClass that has that value.
 */
package talledex.table.ant;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import talledex.system.enu.EnumInterface;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DisplayEnum {
    Class<? extends EnumInterface> enumClass();
}
