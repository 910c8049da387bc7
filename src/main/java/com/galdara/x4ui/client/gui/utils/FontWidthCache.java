/*
 * Memoises text widths per mod id, so repeated measurements of the same string skip the font
 * renderer. Each mod gets its own access-ordered LinkedHashMap, which evicts the least recently
 * used entry once it holds more than 10000.
 */
package com.galdara.x4ui.client.gui.utils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.FontRenderer;

public class FontWidthCache {
    private static final int MAX_ENTRIES_PER_MOD = 10000;

    private static final Map<String, Map<String, Integer>> cache = new HashMap<>();

    public static int getStringWidth(FontRenderer fr, String text, String modid) {
        // Null or empty text returns 0 without creating a map for the mod.
        if (text == null || text.isEmpty()) {
            return 0;
        }

        Map<String, Integer> modCache = cache.computeIfAbsent(modid, k -> new LinkedHashMap<String, Integer>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Integer> eldest) {
                return this.size() > MAX_ENTRIES_PER_MOD;
            }
        });

        // The first lookup for a string calls fr.func_78256_a. Later calls return the stored width
        // even if a different renderer is passed.
        return modCache.computeIfAbsent(text, fr::func_78256_a);
    }

    public static void clearCache(String modid) {
        // Unknown mod ids are ignored, and an emptied map stays registered for reuse.
        if (cache.containsKey(modid)) {
            cache.get(modid).clear();
        }
    }

    public static void clearAll() {
        // Each inner map is emptied before the outer map drops them all.
        for (Map<String, Integer> modCache : cache.values()) {
            modCache.clear();
        }
        cache.clear();
    }
}
