package ie.galrirel.common.util;

import java.util.LinkedHashMap;

/** Ordered column list: heading to column class. */
public class ListMap extends LinkedHashMap<String, Class>
{
}
