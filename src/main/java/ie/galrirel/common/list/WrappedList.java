package ie.galrirel.common.list;

import java.util.AbstractList;
import java.util.List;

/** A List over a backing list, changes go to the backing list. */
public class WrappedList extends AbstractList
{
	private final List backing;

	public WrappedList(List backing) { this.backing = backing; }

	public WrappedList(java.util.Collection c) { this(new java.util.ArrayList(c)); }

	public Object get(int i) { return backing.get(i); }
	public int size() { return backing.size(); }
	public Object set(int i, Object o) { return backing.set(i, o); }
	public void add(int i, Object o) { backing.add(i, o); modCount++; }
	public Object remove(int i) { modCount++; return backing.remove(i); }
}
