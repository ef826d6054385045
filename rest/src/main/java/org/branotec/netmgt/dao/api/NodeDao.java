package org.branotec.netmgt.dao.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.branotec.netmgt.dao.hibernate.AbstractDaoHibernate;
import org.branotec.netmgt.model.OnmsNode;
import org.springframework.stereotype.Repository;

@Repository
public class NodeDao extends AbstractDaoHibernate<OnmsNode, Integer> {

    public NodeDao() {
        super(OnmsNode.class);
    }

    /**
     * Nodes whose label, primary IP or sysName contain the query ignoring case ("" matches all),
     * within the given facilities unless the list is empty.
     */
    public List<OnmsNode> filterByQuery(String query, List<Integer> facilityIds) {
        String hql = "from OnmsNode n where (locate(?1, lower(n.label)) > 0 or locate(?1, lower(n.primaryIP)) > 0"
                + " or locate(?1, lower(n.sysName)) > 0)";
        if (facilityIds.isEmpty()) {
            return find(hql + " order by n.id", OnmsNode.class, query.toLowerCase());
        }
        return find(hql + " and n.facility.id in (?2) order by n.id", OnmsNode.class, query.toLowerCase(), facilityIds);
    }

    /** The nodes whose remote node is the given one. */
    public List<OnmsNode> findSUsForAP(Integer id) {
        return find("from OnmsNode n where n.remoteId.id = ?1 order by n.id", OnmsNode.class, id);
    }

    /** The id of the node's remote node, or null. */
    public Integer findRemoteId(Integer id) {
        List<Integer> ids = find("select n.remoteId.id from OnmsNode n where n.id = ?1", Integer.class, id);
        return ids.isEmpty() ? null : ids.get(0);
    }

    /**
     * The facility's nodes, only those whose product code equals link when it is not null, ordered
     * by the named property when it is not null.
     */
    public List<OnmsNode> findByFacilityId(Integer facilityId, String link, String orderBy) {
        List<Integer> ids = new ArrayList<>();
        ids.add(facilityId);
        return findByFacilities(ids, link, orderBy);
    }

    /** As findByFacilityId, over a comma-separated list of facility ids. */
    public List<OnmsNode> findByFacilityIds(String facilityIds, String link, String orderBy) {
        List<Integer> ids = new ArrayList<>();
        for (String id : facilityIds.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(Integer.valueOf(id.trim()));
            }
        }
        return ids.isEmpty() ? new ArrayList<>() : findByFacilities(ids, link, orderBy);
    }

    private List<OnmsNode> findByFacilities(List<Integer> ids, String link, String orderBy) {
        // orderBy names a property: the callers pass constants ("radioMode", "productCode").
        String order = orderBy == null ? "" : " order by n." + orderBy;
        if (link == null) {
            return find("from OnmsNode n where n.facility.id in (?1)" + order, OnmsNode.class, ids);
        }
        return find("from OnmsNode n where n.facility.id in (?1) and n.productCode = ?2" + order, OnmsNode.class, ids, link);
    }

    /** The nodes of the monitoring location of that name. */
    public List<OnmsNode> findByLocation(String name) {
        return find("from OnmsNode n where n.location.locationName = ?1 order by n.id", OnmsNode.class, name);
    }

    /** Facility id to [inactive count, total count], for each of the given facilities. */
    public Map<Integer, List<Integer>> nodeCountByFacility(List<Integer> facilityIds) {
        Map<Integer, List<Integer>> counts = new LinkedHashMap<>();
        for (Integer id : facilityIds) {
            counts.put(id, List.of(0, 0));
        }
        for (Object[] row : find("select n.facility.id, sum(case when n.active = false then 1 else 0 end), count(n)"
                + " from OnmsNode n where n.facility.id in (?1) group by n.facility.id", Object[].class, facilityIds)) {
            counts.put((Integer) row[0], List.of(((Number) row[1]).intValue(), ((Number) row[2]).intValue()));
        }
        return counts;
    }

    /** The node with that id when the text is a number, else the one whose label or primary IP is the text. */
    public OnmsNode getNodeByQuery(String text) {
        try {
            return get(Integer.valueOf(text));
        } catch (NumberFormatException e) {
            // not a number: a label or an address
        }
        List<OnmsNode> nodes = find("from OnmsNode n where n.label = ?1 or n.primaryIP = ?1 order by n.id", OnmsNode.class, text);
        return nodes.isEmpty() ? null : nodes.get(0);
    }
}
