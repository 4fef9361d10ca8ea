package ie.galrirel.common.list;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

/** A List over a backing list, changes go to the backing list; the index of a removed element is told to the removal listeners. */
public class WrappedList extends AbstractList
{
	private final List backing;
	private final List<IntConsumer> removalListeners = new ArrayList<>();

	public WrappedList(List backing) { this.backing = backing; }

	public WrappedList(java.util.Collection c) { this(new java.util.ArrayList(c)); }

	public void addRemovalListener(IntConsumer l) { removalListeners.add(l); }

	public Object get(int i) { return backing.get(i); }
	public int size() { return backing.size(); }
	public Object set(int i, Object o) { return backing.set(i, o); }
	public void add(int i, Object o) { backing.add(i, o); modCount++; }

	public Object remove(int i)
	{
		modCount++;
		Object o = backing.remove(i);
		for (IntConsumer l : removalListeners)
			l.accept(i);
		return o;
	}
}
