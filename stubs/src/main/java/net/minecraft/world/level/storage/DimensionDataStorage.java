// Stand-in for Minecraft's DimensionDataStorage: the world's saved data, one gzipped NBT file a name under data/.
package net.minecraft.world.level.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Path folder;

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, key -> {
            Path file = file(key);
            if (!Files.exists(file)) {
                return factory.get();
            }
            try (DataInputStream input = new DataInputStream(new GZIPInputStream(Files.newInputStream(file)))) {
                input.readByte();
                input.readUTF();
                // The loader gets the file's root compound, while Minecraft nests saved data under
                // a data key beside a DataVersion and passes only that inner tag.
                return loader.apply((CompoundTag) Tag.read((byte) 10, input));
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        });
    }

    public void save() throws IOException {
        Files.createDirectories(folder);
        for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
            if (entry.getValue().isDirty()) {
                try (DataOutputStream output = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(file(entry.getKey()))))) {
                    output.writeByte(10);
                    output.writeUTF("");
                    entry.getValue().m_7176_(new CompoundTag()).write(output);
                }
                entry.getValue().setDirty(false);
            }
        }
    }

    private Path file(String name) {
        return folder.resolve(name + ".dat");
    }
}
