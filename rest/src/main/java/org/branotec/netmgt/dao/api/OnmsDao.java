package org.branotec.netmgt.dao.api;

import java.io.Serializable;
import java.util.List;

import org.branotec.core.criteria.Criteria;

/**
 * Stores and finds entities of type T by their key K.
 */
public interface OnmsDao<T, K extends Serializable> {

    T get(K id);

    List<T> findAll();

    List<T> findMatching(Criteria criteria);

    int countMatching(Criteria criteria);

    K save(T entity);

    void update(T entity);

    void saveOrUpdate(T entity);

    void delete(T entity);

    void flush();
}
