/*
 * Abstract create, edit and destroy operations on an untyped entity.
 */
package talledex.system;

public abstract class JpaController {

    public abstract void create(Object entity);

    public abstract void edit(Object entity);

    public abstract void destroy(Object entity);
}
