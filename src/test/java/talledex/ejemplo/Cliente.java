/*
 * Master entity of the caller's example: a customer with a masked key and an enabled state.
 */
package talledex.ejemplo;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQuery;
import javax.validation.constraints.NotBlank;

import talledex.system.enu.TipoEstado;
import talledex.table.ant.DisplayEnum;
import talledex.table.ant.DisplayName;

@Entity
@NamedQuery(name = "Cliente.findAll", query = "SELECT c FROM Cliente c ORDER BY c.id")
public class Cliente {

    /**
     * Marked "id", so it is the key and gets no column. The database assigns it on insert, so a
     * new Cliente has a null id until it is saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @DisplayName(displayName = "id")
    private Integer id;

    /**
     * Validation rejects a null, empty or blank name.
     */
    @NotBlank(message = "El nombre es obligatorio")
    @DisplayName(displayName = "Nombre")
    private String nombre;

    /**
     * Ejemplo shows this column through setPasswordChar("clave").
     */
    @DisplayName(displayName = "Clave")
    private String clave;

    /**
     * Stored as an int. The table shows it as the name of the TipoEstado constant with that value.
     */
    @DisplayEnum(enumClass = TipoEstado.class)
    @DisplayName(displayName = "Estado")
    private int estado;

    public Integer getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public int getEstado() {
        return estado;
    }

    @Override
    public String toString() {
        // Returns nombre, so wherever a Cliente is shown as text it reads as its name, or null
        // before a name is set.
        return nombre;
    }
}
