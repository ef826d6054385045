/*
 * Implements the generic operations on the Hibernate session of the current transaction, driven by
 * the entity class each subclass passes to its constructor. findMatching and countMatching build
 * their root through from() and their filter through predicates(), so one Criteria gives the same
 * rows for a page and for its count. Subclasses run their own HQL through find, binding values by
 * position.
 */
package org.branotec.netmgt.dao.hibernate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.branotec.core.criteria.Criteria;
import org.branotec.core.criteria.Order;
import org.branotec.core.criteria.restrictions.Restriction;
import org.branotec.netmgt.dao.api.OnmsDao;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.query.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * The Hibernate DAO every DAO extends. A call outside a transaction runs in its own.
 */
@Transactional
public abstract class AbstractDaoHibernate<T, K extends Serializable> implements OnmsDao<T, K> {

    /**
     * Injected by Spring after construction, so currentSession cannot be used from a constructor.
     */
    @Autowired
    private SessionFactory m_sessionFactory;

    private final Class<T> m_entityClass;

    protected AbstractDaoHibernate(Class<T> entityClass) {
        m_entityClass = entityClass;
    }

    protected Session currentSession() {
        return m_sessionFactory.getCurrentSession();
    }

    /** Runs an HQL query with its values bound in order to ?1, ?2, ... */
    protected <R> List<R> find(String hql, Class<R> resultClass, Object... values) {
        Query<R> query = currentSession().createQuery(hql, resultClass);
        for (int i = 0; i < values.length; i++) {
            query.setParameter(i + 1, values[i]);
        }
        return query.list();
    }

    @Override
    public T get(K id) {
        // Session.get returns null when no row has that id rather than throwing.
        return currentSession().get(m_entityClass, id);
    }

    @Override
    public List<T> findAll() {
        // Uses the fully qualified class name as the HQL entity name; rows come in no set order.
        return find("from " + m_entityClass.getName(), m_entityClass);
    }

    @Override
    public List<T> findMatching(Criteria criteria) {
        // Orders apply in list order: [label asc, id desc] sorts by label, then by id descending
        // within equal labels.
        javax.persistence.criteria.CriteriaBuilder cb = currentSession().getCriteriaBuilder();
        CriteriaQuery<T> query = cb.createQuery(m_entityClass);
        Root<T> root = from(query, criteria);
        List<javax.persistence.criteria.Order> orders = new ArrayList<>();
        for (Order order : criteria.getOrders()) {
            orders.add(order.isAsc() ? cb.asc(root.get(order.getAttribute())) : cb.desc(root.get(order.getAttribute())));
        }
        query.select(root).where(predicates(cb, root, criteria)).orderBy(orders);
        Query<T> q = currentSession().createQuery(query);
        // Offset and limit are applied only when set: offset 20 with limit 10 returns matches 21
        // to 30, and a null limit returns every match.
        if (criteria.getOffset() != null) {
            q.setFirstResult(criteria.getOffset());
        }
        if (criteria.getLimit() != null) {
            q.setMaxResults(criteria.getLimit());
        }
        return q.list();
    }

    @Override
    public int countMatching(Criteria criteria) {
        // Ignores orders, offset and limit, so it counts every match the pages are drawn from; the
        // Long count is narrowed to int.
        javax.persistence.criteria.CriteriaBuilder cb = currentSession().getCriteriaBuilder();
        CriteriaQuery<Long> query = cb.createQuery(Long.class);
        Root<T> root = from(query, criteria);
        query.select(cb.count(root)).where(predicates(cb, root, criteria));
        return currentSession().createQuery(query).getSingleResult().intValue();
    }

    private Root<T> from(CriteriaQuery<?> query, Criteria criteria) {
        Root<T> root = query.from(m_entityClass);
        if (criteria.getAlias() != null) {
            root.alias(criteria.getAlias());
        }
        return root;
    }

    private Predicate[] predicates(javax.persistence.criteria.CriteriaBuilder cb, Root<T> root, Criteria criteria) {
        // Each restriction builds its own predicate against the root; where() joins them with AND,
        // and an empty list leaves every row matching.
        List<Predicate> predicates = new ArrayList<>();
        for (Restriction restriction : criteria.getRestrictions()) {
            predicates.add(restriction.toPredicate(cb, root));
        }
        return predicates.toArray(new Predicate[0]);
    }

    @Override
    @SuppressWarnings("unchecked")
    public K save(T entity) {
        return (K) currentSession().save(entity);
    }

    @Override
    public void update(T entity) {
        currentSession().update(entity);
    }

    @Override
    public void saveOrUpdate(T entity) {
        currentSession().saveOrUpdate(entity);
    }

    @Override
    public void delete(T entity) {
        currentSession().delete(entity);
    }

    @Override
    public void flush() {
        // Sends pending inserts, updates and deletes now rather than at commit, so a constraint
        // error surfaces at this call.
        currentSession().flush();
    }
}
