/*
 * Holds a name, a policy and an enabled flag; comparison, equality and hashing use only the name.
 */
package com.xf.iala.util;

import com.xf.iala.util.security.PolicyEnum;

public class PolicyItem implements Comparable {
	private String name;
	private PolicyEnum policy;
	private boolean enabled;
	
	private PolicyItem() {
		
	}
	
	public PolicyItem(String name,PolicyEnum policy,boolean enabled) {
		this();
		this.name=name;
		this.policy=policy;
		this.enabled=enabled;
	}
	
	public String getName() {
		return name;
	}
	
	public PolicyEnum getPolicy() {
		return policy;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	@Override
	public int compareTo(Object another) {
		if(another==null)
			return -1;
		PolicyItem anotherI = (PolicyItem) another;
		if(name==null && anotherI.name==null)
			return 0;
		if(name==null)
			return 1;
		if(anotherI.name==null)
			return -1;
		return name.compareTo(anotherI.name);
	}
	
	public void setPolicy(PolicyEnum policy) {
		this.policy=policy;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled=enabled;
	}
	
	@Override
	public boolean equals(Object o) {
		if(o==null)
			return false;
		else {
			// Only the names are compared, so items with different policies or flags are equal
			// when they share a name.
			PolicyItem other = (PolicyItem)o;
			return this.name.equals(other.name);
		}
	}
	
	@Override
	public int hashCode() {
		return name==null ? 0 : name.hashCode();
	}
}
