/*
 * Keeps engine resources by key in two maps, one for cacheable resources and one for the rest.
 * Every lookup, insert and removal picks its map by that cacheable flag.
 */
package app.resource;

import com.bumptech.glide.load.Key;

import java.util.HashMap;
import java.util.Map;

final class ActiveResourceMap {

    private final Map<Key, EngineResource<?>> activeResources = new HashMap<>();
    private final Map<Key, EngineResource<?>> cachedResources = new HashMap<>();

    /**
     * Callers must pass the same cacheable state the resource had when stored; otherwise the
     * lookup searches the other map and returns null.
     */
    final EngineResource<?> getResource(Key key, boolean isInCacheIfActive) {
        Map<Key, EngineResource<?>> map = isInCacheIfActive ? cachedResources : activeResources;
        return map.get(key);
    }

    final void putResource(Key key, EngineResource<?> resource) {
        Map<Key, EngineResource<?>> map = resource.isCacheable() ? cachedResources : activeResources;
        map.put(key, resource);
    }

    final void removeResource(Key key, EngineResource<?> resource) {
        Map<Key, EngineResource<?>> map = resource.isCacheable() ? cachedResources : activeResources;
        // Removal happens only if the stored entry equals the given resource, so a different
        // resource stored later under the same key is kept.
        if (resource.equals(map.get(key))) {
            map.remove(key);
        }
    }
}
