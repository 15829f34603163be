package com.cmcm.game.core.util;

import java.util.LinkedHashMap;

/**
 * A map that keeps its entries in insertion order, so query strings and form bodies list the
 * parameters in the order they were put.
 */
public class OrderedStringMap<K, V> extends LinkedHashMap<K, V> {
}
