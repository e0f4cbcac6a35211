/*
 * Detail entity of the caller's example: a contact of a customer, tied to it by the field cliente,
 * with a state declared before that field.
 */
package talledex.ejemplo;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.validation.constraints.NotBlank;

import talledex.system.enu.TipoEstado;
import talledex.table.ant.DisplayName;

@Entity
@NamedQuery(name = "Contacto.findAll", query = "SELECT c FROM Contacto c ORDER BY c.id")
public class Contacto {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @DisplayName(displayName = "id")
    private Integer id;

    /**
     * Has no DisplayName, so it gets no column. A new contact starts as HABILITADO.
     */
    private TipoEstado estado = TipoEstado.HABILITADO;

    /**
     * optional = false, so a contact needs a customer to be persisted. There is no DisplayName, so
     * this field gets no column and has to be filled in code.
     */
    @ManyToOne(optional = false)
    private Cliente cliente;

    /**
     * Validation rejects a null, empty or blank phone number.
     */
    @NotBlank(message = "El tel\u00e9fono es obligatorio")
    @DisplayName(displayName = "Tel\u00e9fono")
    private String telefono;

    @DisplayName(displayName = "Saldo")
    private Double saldo;

    /**
     * TemporalType.DATE keeps only the date part. Ejemplo edits it through setDateChooser(2,
     * "alta").
     */
    @Temporal(TemporalType.DATE)
    @DisplayName(displayName = "Alta")
    private Date alta;

    public Cliente getCliente() {
        return cliente;
    }

    public String getTelefono() {
        return telefono;
    }

    public Double getSaldo() {
        return saldo;
    }
}
