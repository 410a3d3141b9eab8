// Stand-in for Forge's FMLPaths: the config folder under the game directory.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private static Path gameDirectory = Path.of("").toAbsolutePath();

    public static void loadAbsolutePaths(Path rootPath) {
        gameDirectory = rootPath.toAbsolutePath();
    }

    public Path get() {
        return gameDirectory.resolve("config");
    }
}
