// Stand-in for Minecraft 1.21.1's TagKey: here it holds its members itself.
package net.minecraft.tags;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class TagKey<T> {
    private final Set<T> members = ConcurrentHashMap.newKeySet();

    public void add(T member) { members.add(member); }
    public boolean contains(T member) { return members.contains(member); }
}
