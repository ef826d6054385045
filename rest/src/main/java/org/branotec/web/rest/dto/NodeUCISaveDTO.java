/*
 * Holds one setting change and turns it into a mapped key with a "+" or "-" suffix taken from the
 * action. Equality and hashing use group, key and value, while sorting uses index.
 */
package org.branotec.web.rest.dto;

import org.branotec.core.resource.UCIMapping;

public class NodeUCISaveDTO implements Comparable<NodeUCISaveDTO> {
	public String group;
	public String key;
	public String value;
	public String action = "";
	public Integer index;

	public String getGroup() {
		return group;
	}

	public String getValue() {
		return value;
	}

	public String getKey() {
		return key;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	
	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	/**
	 * The lookup key is group and key joined by an underscore, so group "net" and key "ip" give
	 * "net_ip". An unmapped key returns null. Otherwise the result is the mapped name plus "+" for
	 * action A, "-" for D (either case) and nothing for any other action.
	 */
	public String returnActualKeyFromMap() {
		String a;
		String k = group+"_"+key;
		if (UCIMapping.getProperty(k)!=null)
		{
			a = action;
			if ("A".equalsIgnoreCase(a))
				a="+";
			else if ("D".equalsIgnoreCase(a))
				a="-";
			else
				a="";
			return UCIMapping.getProperty(k)+a;
		} else
			return null;
	}

	/**
	 * A null ind also ends in the default 500, because parseInt throws NumberFormatException for
	 * null too. Group and action keep their old values.
	 */
	public void addCommand(String key, String value, String ind )
	{
		int i = 500;
		try
		{
			i = Integer.parseInt(ind);
		}
		catch (NumberFormatException e) {
			// keep the default index when the given one is not a number
		}
		this.index = i;
		this.key = key;
		this.value = value;
	}
	@Override
	public boolean equals(Object o)
	{
		if (o instanceof NodeUCISaveDTO)
		{
			if (o==null)
				return false;
		} else
			return false;
		
		// Action and index play no part in equality. hashCode builds this same string, so equal
		// objects hash alike.
		String k = group+"_"+key+"-"+value;
		String ok = ((NodeUCISaveDTO)o).group+"_"+((NodeUCISaveDTO)o).key+"-"+((NodeUCISaveDTO)o).value;

		if (k.equals(ok))
			return true;
		else
			return false;
	}
	
	@Override
	public int hashCode()
	{
		String k = group+"_"+key+"-"+value;
		return k.hashCode();
		
	}

	@Override
	public String toString() {
		return key;
	}

	/**
	 * Orders by index; a null index on either side gives 0 and so ties with everything.
	 */
	@Override
	public int compareTo(NodeUCISaveDTO o) {
		if (index==null || o==null || o.index==null)
			return 0;
		return index.compareTo(o.index);
		
	}	
}
