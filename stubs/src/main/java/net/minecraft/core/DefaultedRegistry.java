// Stand-in for Minecraft 1.21.1's DefaultedRegistry: ids of registered values both ways.
package net.minecraft.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class DefaultedRegistry<T> {
    private final Map<ResourceLocation, T> byId = new ConcurrentHashMap<>();
    private final Map<T, ResourceLocation> byValue = new ConcurrentHashMap<>();

    public T register(String id, T value) {
        ResourceLocation key = ResourceLocation.parse(id);
        byId.put(key, value);
        byValue.put(value, key);
        return value;
    }

    public ResourceLocation getKey(T value) { return byValue.get(value); }
    /**
     * An unknown id gives null here; the game's DefaultedRegistry gives its default value.
     */
    public T get(ResourceLocation id) { return byId.get(id); }
}
