package ie.galrirel.common.map;

import java.util.LinkedHashMap;

/** A Map that iterates in insertion order. */
public class LinkedMap extends LinkedHashMap
{
}
