/*
 * Starts a server with the mod loaded on a given game directory and optional mod ids, captures
 * everything printed to System.out, and lets tests run scripted lines, look up players and read or
 * plant saved quest state. System.out is swapped in the constructor and put back in close, so a
 * server must be closed before other code prints, which try-with-resources takes care of. Each run
 * call returns only its own output because the buffer is cleared first.
 */
package com.caltedex.dailyquests;

import com.caltedex.dailyquests.core.QuestClock;
import com.caltedex.dailyquests.model.PlayerQuestState;
import com.caltedex.dailyquests.model.QuestProgress;
import com.caltedex.dailyquests.model.QuestSnapshot;
import com.caltedex.dailyquests.model.QuestTier;
import com.caltedex.dailyquests.model.QuestType;
import com.caltedex.dailyquests.storage.DailyQuestSavedData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;

// The stand-in server with the mod loaded, its output captured.
public final class TestServer implements AutoCloseable {
    /**
     * Today's quest date in the zone the tests assume, fixed once when the class loads; tests
     * compare menu and status dates against it.
     */
    public static final LocalDate TODAY = QuestClock.today(ZoneId.of("America/Indiana/Indianapolis"));
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final PrintStream original = System.out;
    private final Main main;

    public TestServer(Path gameDirectory, String... mods) throws Exception {
        // Redirected before the server starts, so startup output is captured too.
        System.setOut(new PrintStream(output, true, StandardCharsets.UTF_8));
        main = new Main(CalteDexDailyQuestsMod.class.getName(), gameDirectory, List.of(mods));
    }

    // Runs the actions and returns what they printed.
    public String run(String... lines) throws Exception {
        // Clearing the buffer drops earlier output, startup included, so assertions see only the
        // output of these lines.
        output.reset();
        for (String line : lines) {
            main.run(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    public ServerPlayer player(String name) {
        return main.server().m_6846_().getPlayerByName(name);
    }

    public DailyQuestSavedData data() {
        return DailyQuestSavedData.get(main.server());
    }

    public static UUID id(String name) {
        // A name-based UUID built from a fixed prefix and the name, so the same name gives the
        // same id on every server and across restarts.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public void assign(String name, LocalDate date, Map<String, Integer> pending, QuestSnapshot... quests) {
        // Overwrites any stored state for the player with reroll counter 0 and each quest at fresh
        // progress.
        data().put(id(name), new PlayerQuestState(date, 0, Arrays.stream(quests).map(QuestProgress::new).toList(), pending));
    }

    public static QuestSnapshot quest(String id, QuestTier tier, QuestType type, String target, List<String> accepted, int amount) {
        // The id also serves as the display name; the last two numbers give the rewards that
        // JobsTest sees as emeralds worth 10 and 50 experience.
        return new QuestSnapshot(id, id, tier, type, target, accepted, amount, "minecraft:paper", "minecraft:emerald", 10, 50);
    }

    @Override
    public void close() throws Exception {
        main.stop();
        System.setOut(original);
    }
}
