/*
 * The caller's DataBaseManager of the example: the "ejemplo" persistence unit (Hibernate over H2)
 * and one JpaController per entity class that creates, merges and removes in its own transaction.
 * Column settings and documents are kept in the folder given to the constructor.
 */
package talledex.ejemplo;

import java.util.Date;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import talledex.system.DataBaseManager;
import talledex.system.JpaController;

/**
 * The factory is static, so the first constructor creates it from the "ejemplo" unit and every
 * later instance reuses it, whatever path it is given. Tests with different temporary folders
 * therefore share one database and see each other's rows.
 */
public class EjemploDataBaseManager extends DataBaseManager {

    private static EntityManagerFactory emf;
    private final String path;

    public EjemploDataBaseManager(String path) {
        this.path = path;
        if (emf == null)
            emf = Persistence.createEntityManagerFactory("ejemplo");
    }

    @Override
    public EntityManagerFactory getEntityManagerFactory() {
        return emf;
    }

    @Override
    public JpaController getJpaController(Class cls) {
        // Each create, edit or destroy call runs through ejecutar, so each one opens its own
        // EntityManager and commits on its own. Nothing stays managed between calls.
        return new JpaController() {
            @Override
            public void create(Object entity) {
                ejecutar(em -> em.persist(entity));
            }

            @Override
            public void edit(Object entity) {
                // JPA's merge returns a managed copy that is dropped here; the caller's object
                // stays detached.
                ejecutar(em -> em.merge(entity));
            }

            @Override
            public void destroy(Object id) {
                // The entity is looked up again by cls and id inside the same transaction, because
                // remove needs an instance managed by this EntityManager.
                ejecutar(em -> em.remove(em.find(cls, id)));
            }
        };
    }

    /**
     * Begins, runs accion and commits. If accion or commit throws, the transaction is still active
     * in finally, so it is rolled back there before the EntityManager closes, and the exception
     * still reaches the caller.
     */
    private void ejecutar(java.util.function.Consumer<EntityManager> accion) {
        EntityManager em = emf.createEntityManager();
        try {
            em.getTransaction().begin();
            accion.accept(em);
            em.getTransaction().commit();
        } finally {
            if (em.getTransaction().isActive())
                em.getTransaction().rollback();
            em.close();
        }
    }

    @Override
    public Date getFechaCr() {
        // Returns the current time, taken afresh on each call.
        return new Date();
    }

    @Override
    public boolean isServer() {
        return false;
    }

    @Override
    public String getPath() {
        return path;
    }

    /**
     * Templates and printer documents share the constructor's folder with everything else.
     */
    @Override
    public String getTemplatePath() {
        return path;
    }

    @Override
    public String getPrinterDocoPath() {
        return path;
    }

    @Override
    public Integer getIdClass(Class cls) {
        return null;
    }

    @Override
    public void actionEvent(String val) {
    }
}
