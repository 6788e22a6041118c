/*
 * Holds a fixed, eagerly built set of region codes behind one shared instance; isSupported is an
 * exact, case-sensitive lookup, and null returns false.
 */
package com.cyvenia.mintegrate.sdk.dto;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The region codes this version of the SDK serves. */
public class RegionRegistry {
    private static final RegionRegistry INSTANCE = new RegionRegistry();
    private final Set<String> regions = new HashSet<>(Arrays.asList("au_mintmpos"));

    public static RegionRegistry getInstance() {
        return INSTANCE;
    }

    public boolean isSupported(String regionCode) {
        return regions.contains(regionCode);
    }
}
