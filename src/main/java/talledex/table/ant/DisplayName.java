/*
 * Marks an entity field as a column of DynamicTableModel: displayName is the column title ("id"
 * marks the key field, which gets no column) and edit tells whether the column can be edited.
 */
package talledex.table.ant;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DisplayName {
    String displayName();
    boolean edit() default true;
}
