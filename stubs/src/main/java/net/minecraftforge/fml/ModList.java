// Stand-in for Forge's ModList: which other mods are loaded, a setting of the stand-in server.
package net.minecraftforge.fml;

import java.util.Collection;
import java.util.Set;

public final class ModList {
    /**
     * isLoaded is false until of runs.
     */
    private static ModList current = new ModList(Set.of());
    private final Set<String> loaded;

    private ModList(Set<String> loaded) {
        this.loaded = loaded;
    }

    public static ModList get() {
        return current;
    }

    public static ModList of(Collection<String> modIds) {
        current = new ModList(Set.copyOf(modIds));
        return current;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }
}
