// Stand-in for Forge's FMLPaths: the game directory and its config folder.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private static Path root = Path.of("").toAbsolutePath();
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public static void loadAbsolutePaths(Path rootPath) {
        root = rootPath.toAbsolutePath();
    }

    public Path get() {
        return root.resolve(relative);
    }
}
