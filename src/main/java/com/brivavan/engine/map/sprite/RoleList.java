package com.brivavan.engine.map.sprite;

public class RoleList {
	public Role start;

	public void add(Role r) {
		// Clears next so a role taken from another list does not bring its old tail.
		r.next = null;
		if (start == null) {
			start = r;
			return;
		}
		Role last = start;
		// Walks to the tail, so each add costs one step per role already in the list.
		while (last.next != null)
			last = last.next;
		last.next = r;
	}

	/** The removed role keeps its next, so a loop standing on it can still step on. */
	public void remove(Role r) {
		if (start == r) {
			start = r.next;
			return;
		}
		// A role not in the list is ignored.
		for (Role p = start; p != null; p = p.next) {
			if (p.next == r) {
				p.next = r.next;
				return;
			}
		}
	}
}
