/*
 * Runs the mod end to end through TestServer. Each test starts a server on a temporary game
 * directory, runs scripted lines such as joins, commands, menu clicks, gives and kills, and checks
 * the captured chat, menu, particle, broadcast and Discord text. Quest state is planted directly
 * with assign and read back through data(), so most tests do not depend on what the engine would
 * roll. The quests below are built only here, and a rerolled or replaced set is expected not to
 * contain them, which lets a test tell planted quests from rolled ones. Each server is closed by
 * try-with-resources, which puts System.out back.
 */
package com.caltedex.dailyquests;

import static com.caltedex.dailyquests.TestServer.TODAY;
import static com.caltedex.dailyquests.TestServer.id;
import static com.caltedex.dailyquests.TestServer.quest;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caltedex.dailyquests.config.ConfigManager;
import com.caltedex.dailyquests.model.PlayerQuestState;
import com.caltedex.dailyquests.model.QuestProgress;
import com.caltedex.dailyquests.model.QuestSnapshot;
import com.caltedex.dailyquests.model.QuestTier;
import com.caltedex.dailyquests.model.QuestType;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JobsTest {
    /**
     * A 32-wheat regular turn-in that the menu tests fill and claim.
     */
    static final QuestSnapshot TURN_IN = quest("harvest", QuestTier.REGULAR, QuestType.TURN_IN, "minecraft:wheat", List.of("minecraft:wheat"), 32);
    /**
     * An epic kill quest needing 2 kills, where zombies and husks both count toward the group
     * named undead.
     */
    static final QuestSnapshot KILL = quest("undead", QuestTier.EPIC, QuestType.KILL, "undead", List.of("minecraft:zombie", "minecraft:husk"), 2);
    /**
     * A legendary quest finished by a single enderman, used to reach the broadcast and Discord
     * relay.
     */
    static final QuestSnapshot LEGENDARY = quest("void", QuestTier.LEGENDARY, QuestType.KILL, "endermen", List.of("minecraft:enderman"), 1);
    /**
     * A two-win duel quest with no target and no accepted ids.
     */
    static final QuestSnapshot DUEL = quest("duel", QuestTier.REGULAR, QuestType.DUEL_WIN, "", List.of(), 2);

    /**
     * Each test gets its own empty game directory; a second server on the same directory sees what
     * the first one wrote or saved.
     */
    @TempDir
    Path game;

    @Test
    void serverStartCopiesTheDefaultForTheLoadedModsAndLoadsIt(@TempDir Path modpack) throws Exception {
        // With no mods named, startup writes the vanilla default, and a reload by an op counts its
        // 12 valid quests.
        try (TestServer server = new TestServer(game)) {
            assertEquals(bundled("daily-quests-vanilla.toml"), Files.readString(config(game)));
            assertTrue(server.run("join alice op", "alice /dailyquests reload").contains("Reloaded 12 valid daily quests."));
        }
        // With all three mods loaded, startup writes the full default instead, and all 18 of its
        // quests validate.
        try (TestServer server = new TestServer(modpack, "apocalypsenow", "runeveilduels", "deceasedcraftshops")) {
            assertEquals(bundled("daily-quests.toml"), Files.readString(config(modpack)));
            assertTrue(server.run("join alice op", "alice /dailyquests reload").contains("Reloaded 18 valid daily quests."));
        }
    }

    @Test
    void aBrokenConfigDisablesTheModAndAFailedReloadKeepsThePreviousOne() throws Exception {
        Files.createDirectories(config(game).getParent());
        // An unknown time zone makes the file invalid at startup, so the player command only
        // reports that quests are unavailable.
        Files.writeString(config(game), "timezone = \"Nowhere/Else\"\n");
        try (TestServer server = new TestServer(game)) {
            assertTrue(server.run("join alice op", "alice /dailyquests").contains("[to alice] Daily quests are temporarily unavailable."));
            // Raising regular to 71 gives weights of 71, 25 and 5, totalling 101, so the reload is
            // refused with that rule's message.
            Files.writeString(config(game), bundled("daily-quests-vanilla.toml").replace("regular = 70", "regular = 71"));
            assertTrue(server.run("alice /dailyquests reload").contains("[failure to alice] Daily quest reload failed; "
                    + "the previous configuration remains active: tier weights must total 100"));
            // After a valid reload succeeds, an empty gui_title fails validation, yet status still
            // answers, so the previously loaded configuration stays in use.
            Files.writeString(config(game), bundled("daily-quests-vanilla.toml"));
            server.run("alice /dailyquests reload");
            Files.writeString(config(game), "gui_title = \"\"\n");
            String output = server.run("alice /dailyquests reload", "alice /dailyquests status");
            assertTrue(output.contains("reload failed; the previous configuration remains active"));
            assertTrue(output.contains("[success to alice] Daily quests for alice (" + TODAY + ")"));
        }
    }

    @Test
    void dailyQuestsAndItsAliasOpenTheMenu() throws Exception {
        try (TestServer server = new TestServer(game)) {
            server.run("join alice");
            // The three planted quests land in slots 11, 13 and 15 in the order given, the pending
            // emeralds in slot 22 and the close button in slot 26; each quest title is its display
            // name framed by ✦.
            server.assign("alice", TODAY, Map.of("minecraft:emerald", 3), TURN_IN, KILL, DUEL);
            String menu = server.run("alice /dailyquests");
            assertTrue(menu.contains("[menu to alice] opened \"✦ Daily Quests ✦\""));
            assertTrue(menu.contains("slot 11: minecraft:paper x1 \"✦ harvest ✦\"\n    REGULAR DAILY QUEST"));
            assertTrue(menu.contains("slot 13: minecraft:paper x1 \"✦ undead ✦\"\n    EPIC DAILY QUEST"));
            assertTrue(menu.contains("slot 15: minecraft:paper x1 \"✦ duel ✦\""));
            assertTrue(menu.contains("slot 22: minecraft:chest x1 \"✦ Pending Rewards ✦\"\n    3 × item.minecraft.emerald"));
            assertTrue(menu.contains("slot 26: minecraft:barrier x1 \"Close Menu\""));
            // Clicking slot 26 closes the menu, and /dq opens it again as an alias.
            assertTrue(server.run("alice click 26").contains("[menu to alice] closed"));
            assertTrue(server.run("alice /dq").contains("[menu to alice] opened"));
        }
    }

    @Test
    void menuClicksTurnInClaimAndDeliverMoneyThatDidNotFitLater() throws Exception {
        try (TestServer server = new TestServer(game)) {
            server.run("join alice");
            server.assign("alice", TODAY, Map.of(), TURN_IN, KILL, DUEL);
            ServerPlayer alice = server.player("alice");
            // 31 wheat is one short of the 32 required, so the first turn-in is refused.
            assertTrue(server.run("alice /dailyquests", "alice give minecraft:wheat 31", "alice click 11")
                    .contains("You do not have enough matching items."));
            // The 32nd wheat completes the count, and 2240 dirt, 35 stacks of 64, packs the
            // inventory so that only part of the money reward fits when it is claimed.
            server.run("alice give minecraft:wheat 1", "alice give minecraft:dirt 2240");
            assertTrue(server.run("alice click 11").contains("Turn-in complete."));
            // The turn-in takes all 32 wheat.
            assertEquals(0, count(alice, "minecraft:wheat"));
            // The reward is worth 10, paid as one block of 9 and one emerald; only one of the two
            // finds room, so one item waits in Pending Rewards.
            assertTrue(server.run("alice click 11").contains("XP claimed. Money that did not fit is waiting in Pending Rewards."));
            // The claim grants the quest's 50 experience.
            assertEquals(50, alice.totalExperience);
            assertEquals(1, server.data().get(id("alice")).pendingMoneyItems());
            // Slot 35 is replaced with ItemStack.f_41583_, after which the waiting item can be
            // delivered from slot 22.
            alice.m_150109_().m_6836_(35, ItemStack.f_41583_);
            assertTrue(server.run("alice click 22").contains("Pending rewards delivered where inventory space allowed."));
            // Both parts of the 10-value reward now sit in the inventory, and nothing is left
            // pending.
            assertEquals(List.of(1, 1), List.of(count(alice, "minecraft:emerald_block"), count(alice, "minecraft:emerald")));
            assertTrue(server.data().get(id("alice")).pendingRewards().isEmpty());
            // A second claim of the same quest is refused.
            assertTrue(server.run("alice click 11").contains("That quest reward was already claimed."));
        }
    }

    @Test
    void statusAndItsAliasListTheQuestsAndPendingMoney() throws Exception {
        try (TestServer server = new TestServer(game)) {
            server.run("join alice");
            // Status lists the quests in slot order as lowercase tier, id and progress over
            // amount, then the pending item count.
            server.assign("alice", TODAY, Map.of("minecraft:emerald", 4), TURN_IN, KILL, DUEL);
            String status = server.run("alice /dailyquests status");
            assertTrue(status.endsWith("[success to alice] Daily quests for alice (" + TODAY + ")\n"
                    + "[success to alice] 1. regular - harvest - 0/32\n[success to alice] 2. epic - undead - 0/2\n"
                    + "[success to alice] 3. regular - duel - 0/2\n[success to alice] Pending money items: 4\n"));
            // The replace covers any echo of the command itself, so the rest of the alias output
            // must match the status output exactly.
            assertEquals(status.replace("/dailyquests", "/dq"), server.run("alice /dq status"));
        }
    }

    @Test
    void adminCommandsWorkForAnOpAndAreUnknownWithoutPermission() throws Exception {
        try (TestServer server = new TestServer(game)) {
            server.run("join alice op", "join bob");
            server.assign("bob", TODAY, Map.of(), TURN_IN, KILL, DUEL);
            // Without op, each of bob's three admin commands fails as an incorrect argument, as if
            // the subcommand did not exist; splitting on that message and subtracting one counts
            // its occurrences.
            String denied = server.run("bob /dailyquests reload", "bob /dailyquests inspect bob", "bob /dailyquests reroll bob");
            assertEquals(3, denied.split("\\[failure to bob\\] Incorrect argument for command").length - 1);
            assertTrue(server.run("alice /dailyquests reload").contains("Reloaded 12 valid daily quests."));
            assertTrue(server.run("alice /dailyquests inspect bob").contains("[success to alice] 1. regular - harvest - 0/32"));
            // The reroll notifies bob, keeps his pending rewards and raises his reroll counter
            // from 0 to 1, and the planted harvest quest is not among the newly rolled quests.
            String reroll = server.run("alice /dailyquests reroll bob");
            assertTrue(reroll.contains("[to bob] Staff rerolled your daily quests."));
            assertTrue(reroll.contains("[success to alice] Rerolled bob for " + TODAY + ". Pending rewards were preserved."));
            PlayerQuestState rerolled = server.data().get(id("bob"));
            assertEquals(1, rerolled.rerollCounter());
            assertFalse(rerolled.quests().stream().anyMatch(progress -> progress.quest().equals(TURN_IN)));
        }
    }

    @Test
    void loginDeliversPendingRewardsAndRemindsOfUnclaimedQuests() throws Exception {
        try (TestServer server = new TestServer(game)) {
            // Planting the state before alice joins lets the login handler deliver all 5 pending
            // emeralds and count her 3 unclaimed quests.
            server.assign("alice", TODAY, Map.of("minecraft:emerald", 5), TURN_IN, KILL, DUEL);
            String login = server.run("join alice");
            assertTrue(login.contains("[to alice] [Daily Quests] Pending rewards were delivered where inventory space allowed."));
            assertTrue(login.contains("[to alice] [Daily Quests] You have 3 unclaimed daily quests. Click /dailyquests to view them."));
            assertEquals(5, count(server.player("alice"), "minecraft:emerald"));
        }
    }

    @Test
    void killsCountForTheGroupAndLegendaryCompletionsAreBroadcastAndRelayed() throws Exception {
        try (TestServer server = new TestServer(game)) {
            server.run("join alice");
            server.assign("alice", TODAY, Map.of(), TURN_IN, KILL, LEGENDARY);
            // A skeleton is not an accepted type, and the zombie brings undead only to 1 of 2, so
            // no completion is announced yet.
            assertFalse(server.run("alice kill minecraft:skeleton", "alice kill minecraft:zombie").contains("QUEST COMPLETE"));
            // The husk counts for the same group and completes the epic quest with a chat notice
            // and a firework effect, but with no server-wide broadcast.
            String completed = server.run("alice kill minecraft:husk");
            assertTrue(completed.contains("[to alice] [Daily Quests] QUEST COMPLETE: undead — use /dailyquests to claim."));
            assertTrue(completed.contains("[particles] 35 firework"));
            assertFalse(completed.contains("[broadcast]"));
            // Only the legendary completion is broadcast to everyone and relayed to Discord as a
            // custom message.
            String legendary = server.run("alice kill minecraft:enderman");
            assertTrue(legendary.contains("[broadcast] [Daily Quests] LEGENDARY! alice completed void"));
            assertTrue(legendary.contains("[discord custom] \ud83c\udfc6 **alice** completed the Legendary daily quest **void**!"));
        }
    }

    @Test
    void duelWinsCountThroughRecordDuelWin() throws Exception {
        try (TestServer server = new TestServer(game, "runeveilduels")) {
            server.run("join alice");
            server.assign("alice", TODAY, Map.of(), TURN_IN, KILL, DUEL);
            // recordDuelWin adds one win to the duel quest at index 2 without any scripted line;
            // the scripted duel then supplies the second win that completes it.
            CalteDexDailyQuestsMod.recordDuelWin(server.player("alice"));
            assertEquals(1, server.data().get(id("alice")).quests().get(2).progress());
            assertTrue(server.run("alice duel").contains("QUEST COMPLETE: duel"));
        }
    }

    @Test
    void savedDataKeepsEveryPlayerAcrossARestartButSkipsAKillQuestWithoutTargets() throws Exception {
        // Alice's saved state has reroll counter 2, a finished and claimed turn-in, two half-done
        // quests and 7 pending emeralds.
        PlayerQuestState state = new PlayerQuestState(TODAY, 2, List.of(new QuestProgress(TURN_IN, 32, true),
                new QuestProgress(KILL, 1, false), new QuestProgress(DUEL, 1, false)), Map.of("minecraft:emerald", 7));
        try (TestServer server = new TestServer(game, "runeveilduels")) {
            server.data().put(id("alice"), state);
            // Bob's epic kill quest has an empty list of accepted entity types.
            server.assign("bob", TODAY, Map.of(), TURN_IN, quest("none", QuestTier.EPIC, QuestType.KILL, "undead", List.of(), 2), DUEL);
        }
        // A second server on the same directory reads back what the first one saved on close.
        try (TestServer server = new TestServer(game, "runeveilduels")) {
            PlayerQuestState loaded = server.data().get(id("alice"));
            // The date, the reroll counter and the pending rewards survive the restart unchanged.
            assertEquals(List.of(TODAY, 2, Map.of("minecraft:emerald", 7)), List.of(loaded.date(), loaded.rerollCounter(), loaded.pendingRewards()));
            assertEquals(List.of(TURN_IN, KILL, DUEL), loaded.quests().stream().map(QuestProgress::quest).toList());
            assertEquals(List.of("32 true", "1 false", "1 false"),
                    loaded.quests().stream().map(progress -> progress.progress() + " " + progress.claimed()).toList());
            // Bob's whole state is absent after the restart, not only his kill quest without
            // targets.
            assertNull(server.data().get(id("bob")));
        }
    }

    @Test
    void aStateFromAnotherDayIsReplacedAndItsPendingRewardsCarryOver() throws Exception {
        try (TestServer server = new TestServer(game)) {
            server.run("join alice");
            // The state is dated the day before TODAY, so status replaces it with a fresh
            // assignment for today; the 4 pending emeralds carry over while the planted harvest
            // quest is gone.
            server.assign("alice", TODAY.minusDays(1), Map.of("minecraft:emerald", 4), TURN_IN, KILL, DUEL);
            String status = server.run("alice /dq status");
            assertTrue(status.contains("Daily quests for alice (" + TODAY + ")"));
            assertTrue(status.contains("Pending money items: 4"));
            assertFalse(status.contains("harvest"));
        }
    }

    @Test
    void questsOfAMissingModAreDisabledAndPoolsThatCannotFillSlotThreeAreRefused(@TempDir Path modpack) throws Exception {
        // Without runeveilduels only 15 of the full default's 18 quests are valid; its three
        // quests are left out instead of failing the reload.
        try (TestServer server = new TestServer(modpack, "apocalypsenow", "deceasedcraftshops")) {
            assertTrue(server.run("join alice op", "alice /dailyquests reload").contains("Reloaded 15 valid daily quests."));
        }
        try (TestServer server = new TestServer(game)) {
            // Turning off epic_redstone leaves too few epic turn-in quests in the vanilla pool to
            // fill the epic fixed slot and slot 3 without repeating one, so the reload is refused.
            Files.writeString(config(game), Files.readString(config(game)).replace("id = \"epic_redstone\"\nenabled = true", "id = \"epic_redstone\"\nenabled = false"));
            assertTrue(server.run("join alice op", "alice /dailyquests reload")
                    .contains("Registered epic turn_in quests cannot fill their fixed slot and slot 3 without a duplicate"));
        }
    }

    private static Path config(Path game) {
        // Where the server writes and reads its configuration, relative to a game directory.
        return game.resolve("config/runeveildailyquests/daily-quests.toml");
    }

    private static String bundled(String name) throws Exception {
        // Reads a default file bundled on the classpath under /defaults as UTF-8, to compare with
        // what the server wrote.
        return new String(ConfigManager.class.getResourceAsStream("/defaults/" + name).readAllBytes(), StandardCharsets.UTF_8);
    }

    private static int count(ServerPlayer player, String item) {
        int count = 0;
        // Adds up m_41613_ for every one of the m_6643_ slots of m_150109_ whose stack passes
        // m_150930_ for the registry item with that id.
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            count += stack.m_150930_(ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(item))) ? stack.m_41613_() : 0;
        }
        return count;
    }
}
