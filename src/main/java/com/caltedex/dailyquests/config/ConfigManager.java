/*
 * Loads the quest configuration from daily-quests.toml in the mod's config folder, returning a
 * validated QuestConfig or throwing IOException. On the first load it copies a bundled default
 * into place; which default is used depends on whether the "apocalypsenow" mod is loaded. read()
 * never fails on a missing or mistyped key and substitutes a fallback instead, so validate() is
 * what rejects bad values. Each load rereads the file, and nothing is cached in this class.
 */
package com.caltedex.dailyquests.config;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.caltedex.dailyquests.CalteDexDailyQuestsMod;
import com.caltedex.dailyquests.model.QuestDefinition;
import com.caltedex.dailyquests.model.QuestTier;
import com.caltedex.dailyquests.model.QuestType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DateTimeException;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;

public final class ConfigManager {
    public static final String FILE_NAME = "daily-quests.toml";
    /**
     * Name of the resource under /defaults/ used when "apocalypsenow" is absent; FILE_NAME doubles
     * as the resource name used when it is present.
     */
    static final String VANILLA_DEFAULT = "daily-quests-vanilla.toml";
    private final Path directory;
    /**
     * Resource file name under /defaults/ that copyDefault writes out when the config file does
     * not exist yet.
     */
    private final String bundledDefault;

    public ConfigManager() {
        this(FMLPaths.CONFIGDIR.get().resolve(CalteDexDailyQuestsMod.MOD_ID), selectBundledDefault());
    }

    /**
     * Package-private constructors take an explicit directory and skip the FMLPaths and ModList
     * lookups; this one always seeds the vanilla default.
     */
    ConfigManager(Path directory) {
        this(directory, VANILLA_DEFAULT);
    }

    ConfigManager(Path directory, String bundledDefault) {
        this.directory = directory;
        this.bundledDefault = bundledDefault;
    }

    public Path directory() {
        return directory;
    }

    /**
     * Creates the directory, seeds the default if it is absent, then parses and validates.
     * synchronized serializes concurrent loads on one instance so two calls cannot both copy or
     * read at once.
     */
    public synchronized QuestConfig loadCandidate() throws IOException {
        Files.createDirectories(directory);
        copyDefault();
        try (CommentedFileConfig file = CommentedFileConfig.builder(directory.resolve(FILE_NAME)).sync().build()) {
            file.load();
            QuestConfig candidate = read(file);
            validate(candidate);
            return candidate;
        } catch (RuntimeException exception) {
            // RuntimeExceptions from parsing the TOML or building records are wrapped, so callers
            // only ever see IOException, with the file name in the message.
            throw new IOException("Invalid " + FILE_NAME + ": " + exception.getMessage(), exception);
        }
    }

    private void copyDefault() throws IOException {
        Path destination = directory.resolve(FILE_NAME);
        // An existing file is never overwritten, so admin edits survive; only a missing file is
        // seeded.
        if (Files.exists(destination)) {
            return;
        }
        try (InputStream input = ConfigManager.class.getResourceAsStream("/defaults/" + bundledDefault)) {
            // getResourceAsStream returns null when the resource is not packaged, which is
            // reported as an IOException.
            if (input == null) {
                throw new IOException("Bundled default is missing: " + bundledDefault);
            }
            Files.copy(input, destination);
        }
    }

    /**
     * For example, true selects the resource "daily-quests.toml" and false selects
     * "daily-quests-vanilla.toml".
     */
    static String selectBundledDefault(boolean apocalypseNowLoaded) {
        return apocalypseNowLoaded ? FILE_NAME : VANILLA_DEFAULT;
    }

    // Falls back to the vanilla default when the mod list cannot be queried.
    private static String selectBundledDefault() {
        try {
            return selectBundledDefault(ModList.get().isLoaded("apocalypsenow"));
        } catch (RuntimeException | LinkageError ignored) {
            return VANILLA_DEFAULT;
        }
    }

    private static QuestConfig read(Config root) throws IOException {
        ZoneId zone;
        try {
            // Uses the Indianapolis zone when the key is absent or not a string; an unknown zone
            // ID becomes an IOException.
            zone = ZoneId.of(string(root, "timezone", "America/Indiana/Indianapolis"));
        } catch (DateTimeException exception) {
            throw new IOException("timezone is invalid", exception);
        }
        Map<QuestTier, Integer> weights = new EnumMap<>(QuestTier.class);
        Map<QuestTier, Integer> rareChances = new EnumMap<>(QuestTier.class);
        Map<QuestTier, String> colors = new EnumMap<>(QuestTier.class);
        for (QuestTier tier : QuestTier.values()) {
            // A missing tier weight reads as 0, which validate() then rejects because every weight
            // must be positive.
            weights.put(tier, integer(root, "tier_weights." + tier.configName(), 0));
            rareChances.put(tier, integer(root, "rare_objective_chance." + tier.configName(), 0));
            colors.put(tier, string(root, "tier_colors." + tier.configName(), defaultColor(tier)));
        }
        Map<String, List<String>> groups = new LinkedHashMap<>();
        for (Config group : tables(root, "entity_groups")) {
            // IDs are lower-cased, so "Undead" and "undead" collide. A second table with no id
            // also collides on the empty string.
            String id = string(group, "id", "").toLowerCase(Locale.ROOT);
            // putIfAbsent returns the earlier list when the ID is already present, which signals
            // the duplicate.
            if (groups.putIfAbsent(id, strings(group, "entities")) != null) {
                throw new IOException("duplicate entity group id " + id);
            }
        }
        List<QuestDefinition> definitions = new ArrayList<>();
        for (Config quest : tables(root, "quests")) {
            try {
                // Missing fields become empty strings or 0 here and are caught later by
                // validate(); enabled defaults to true.
                definitions.add(new QuestDefinition(string(quest, "id", ""), bool(quest, "enabled", true),
                        string(quest, "name", ""), QuestTier.parse(string(quest, "tier", "")),
                        QuestType.parse(string(quest, "type", "")), string(quest, "target", ""),
                        integer(quest, "amount", 0), string(quest, "display_item", ""), integer(quest, "money", 0),
                        integer(quest, "xp", 0), integers(quest, "slots")));
            } catch (IllegalArgumentException exception) {
                // Any IllegalArgumentException raised while building the definition is reported as
                // an invalid tier or type, naming the quest ID or "<missing>".
                throw new IOException("quest has an invalid tier or type: " + string(quest, "id", "<missing>"), exception);
            }
        }
        List<MoneyDenomination> denominations = new ArrayList<>();
        for (Config denomination : tables(root, "money_denominations")) {
            denominations.add(new MoneyDenomination(string(denomination, "item", ""), integer(denomination, "value", 0)));
        }
        // With no denomination tables, the single fallback denomination is money_item at value 1,
        // which already meets validate()'s rule that money_item must appear with value 1.
        if (denominations.isEmpty()) {
            denominations.add(new MoneyDenomination(string(root, "money_item", "minecraft:emerald"), 1));
        }
        // money_item is read with the same default as the fallback denomination, so both resolve
        // to the same item.
        return new QuestConfig(zone, weights, rareChances, string(root, "money_item", "minecraft:emerald"),
                bool(root, "pending_delivery", true), bool(root, "completion_effects", true),
                bool(root, "announce_legendary", true), bool(root, "discord_legendary_announcements", true),
                denominations, string(root, "gui_title", "Daily Quests"), colors, groups, definitions);
    }

    /**
     * Checks rules in a fixed order and throws on the first failure, so only one problem is
     * reported per load.
     */
    static void validate(QuestConfig config) throws IOException {
        // For example, weights of 70, 25 and 5 total 100 and pass, while 70, 25 and 10 fail.
        int total = config.tierWeights().values().stream().mapToInt(Integer::intValue).sum();
        require(total == 100, "tier weights must total 100");
        for (QuestTier tier : QuestTier.values()) {
            // getOrDefault with 0 makes an absent tier fail the positivity check.
            require(config.tierWeights().getOrDefault(tier, 0) > 0, tier.configName() + " weight must be positive");
            int rareChance = config.rareObjectiveChances().getOrDefault(tier, 0);
            require(rareChance >= 0 && rareChance <= 100, tier.configName() + " rare objective chance must be between 0 and 100");
            require(!config.tierColors().getOrDefault(tier, "").isBlank(), tier.configName() + " color cannot be blank");
        }
        require(validId(config.moneyItem()), "money_item is not a valid resource ID");
        Set<String> denominationItems = new HashSet<>();
        Set<Integer> denominationValues = new HashSet<>();
        for (MoneyDenomination denomination : config.moneyDenominations()) {
            require(validId(denomination.item()), "invalid money denomination item " + denomination.item());
            require(denomination.value() > 0, "money denomination values must be positive");
            // Set.add returns false on a repeat, so two denominations both worth 9 fail the value
            // check.
            require(denominationItems.add(denomination.item()), "money denomination items must be unique");
            require(denominationValues.add(denomination.value()), "money denomination values must be unique");
        }
        // With money_item emerald, {emerald:1, emerald_block:9} passes, but {emerald:2} or
        // {diamond:1} fails.
        require(config.moneyDenominations().stream().anyMatch(denomination -> denomination.value() == 1
                && denomination.item().equals(config.moneyItem())), "money denominations must include money_item with value 1");
        // The title must not be blank and may have at most 32 characters, inclusive.
        require(!config.guiTitle().isBlank() && config.guiTitle().length() <= 32, "gui_title must contain 1-32 characters");
        Set<String> groupIds = new HashSet<>();
        for (Map.Entry<String, List<String>> entry : config.entityGroups().entrySet()) {
            // The collected IDs are reused below to resolve KILL quest targets.
            require(!entry.getKey().isBlank() && groupIds.add(entry.getKey()), "entity group IDs must be unique and nonblank");
            require(!entry.getValue().isEmpty(), "entity group " + entry.getKey() + " cannot be empty");
            for (String entity : entry.getValue()) {
                require(validId(entity), "invalid entity ID " + entity);
            }
        }
        Set<String> questIds = new HashSet<>();
        for (QuestDefinition quest : config.definitions()) {
            // IDs are compared lower-cased, so "Zombies" and "zombies" count as duplicates.
            String id = quest.id().toLowerCase(Locale.ROOT);
            require(!id.isBlank() && questIds.add(id), "quest IDs must be unique and nonblank: " + quest.id());
            require(!quest.name().isBlank(), "quest " + id + " needs a name");
            // amount must lie in 1 to 1,000,000, while money and xp may be 0 up to 1,000,000.
            require(quest.amount() > 0 && quest.amount() <= 1_000_000
                    && quest.money() >= 0 && quest.money() <= 1_000_000
                    && quest.xp() >= 0 && quest.xp() <= 1_000_000, "quest " + id + " has invalid amounts");
            require(validId(quest.displayItem()), "quest " + id + " has an invalid display_item");
            // Every slot must be 1, 2 or 3 and at least one is required; repeated numbers are not
            // rejected here.
            require(!quest.slots().isEmpty() && quest.slots().stream().allMatch(slot -> slot >= 1 && slot <= 3),
                    "quest " + id + " slots must use 1, 2, or 3");
            if (quest.type() == QuestType.TURN_IN) {
                require(validId(quest.target()), "quest " + id + " has an invalid item target");
            }
            if (quest.type() == QuestType.KILL) {
                // The target is lower-cased to match the lower-cased group IDs, so "Undead" finds
                // group "undead".
                require(groupIds.contains(quest.target().toLowerCase(Locale.ROOT)), "quest " + id + " references unknown entity group " + quest.target());
            }
            if (quest.type().isRareActivity()) {
                // Requires exactly [3]; [2, 3] or [3, 3] fails.
                require(quest.slots().equals(List.of(3)), "rare activity quest " + id + " must use only slot 3");
            }
            if (quest.type() == QuestType.AUCTION_PURCHASE) {
                try {
                    // The target is the minimum price as a long: "500" passes, "0" fails the
                    // positive check, and "5.5" throws NumberFormatException.
                    require(Long.parseLong(quest.target()) > 0L, "auction purchase quest "
                            + id + " needs a positive minimum price target");
                } catch (NumberFormatException exception) {
                    throw new IOException("auction purchase quest " + id
                            + " target must be a whole-number minimum price", exception);
                }
            }
        }
        // Disabled quests are still validated above; this only requires at least one active quest.
        require(config.definitions().stream().anyMatch(QuestDefinition::enabled), "at least one quest must be enabled");
    }

    private static boolean validId(String value) {
        // Null is rejected before the value is parsed.
        return value != null && ResourceLocation.m_135820_(value) != null;
    }

    private static void require(boolean condition, String message) throws IOException {
        if (!condition) {
            throw new IOException(message);
        }
    }

    private static String defaultColor(QuestTier tier) {
        return switch (tier) {
            case REGULAR -> "white";
            case EPIC -> "light_purple";
            case LEGENDARY -> "gold";
        };
    }

    /**
     * Each reader returns the fallback when the value has the wrong type, so amount = "5", written
     * as a string, reads as 0.
     */
    private static String string(Config config, String path, String fallback) {
        Object value = config.get(path);
        return value instanceof String text ? text : fallback;
    }

    private static int integer(Config config, String path, int fallback) {
        Object value = config.get(path);
        // Any Number, including a TOML long or float, is narrowed with intValue.
        return value instanceof Number number ? number.intValue() : fallback;
    }

    private static boolean bool(Config config, String path, boolean fallback) {
        Object value = config.get(path);
        return value instanceof Boolean flag ? flag : fallback;
    }

    private static List<String> strings(Config config, String path) {
        Object value = config.get(path);
        // Non-string elements are dropped silently; the result is an immutable copy, and an absent
        // or non-list value gives an empty list.
        if (value instanceof List<?> list) {
            List<String> result = new ArrayList<>();
            for (Object item : list) {
                if (item instanceof String text) {
                    result.add(text);
                }
            }
            return List.copyOf(result);
        }
        return List.of();
    }

    private static List<Integer> integers(Config config, String path) {
        Object value = config.get(path);
        if (value instanceof List<?> list) {
            List<Integer> result = new ArrayList<>();
            for (Object item : list) {
                if (item instanceof Number number) {
                    result.add(number.intValue());
                }
            }
            return List.copyOf(result);
        }
        return List.of();
    }

    private static List<Config> tables(Config config, String path) {
        Object value = config.get(path);
        if (value instanceof List<?> list) {
            List<Config> result = new ArrayList<>();
            for (Object item : list) {
                // Entries that are not tables are skipped, so a malformed element never reaches
                // the quest or group parsing.
                if (item instanceof Config table) {
                    result.add(table);
                }
            }
            return result;
        }
        return List.of();
    }
}
