package ie.galrirel.JData;

/** Hears that a JDataRow's values changed (dirty) or were saved/reverted (clean). */
public interface DirtyObserver
{
	void nowDirty(Object source, boolean dirty);
}
