/*
 * Checks that loading refuses each broken rule with its exact message. Each case takes a bundled
 * default, replaces the first match of one literal snippet, writes the result where
 * ConfigManager(directory) reads it and expects loadCandidate to throw an IOException carrying
 * that message.
 */
package com.caltedex.dailyquests.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigManagerTest {
    @TempDir
    Path directory;

    @Test
    void validateRefusesEachBrokenRule() throws Exception {
        // Weights of 69, 25 and 5 total 99.
        refused(ConfigManager.VANILLA_DEFAULT, "regular = 70", "regular = 69", "tier weights must total 100");
        // Weights of 75, 25 and 0 still total 100, so only the rule that legendary must be
        // positive can fail.
        refused(ConfigManager.VANILLA_DEFAULT, "regular = 70\nepic = 25\nlegendary = 5", "regular = 75\nepic = 25\nlegendary = 0",
                "legendary weight must be positive");
        refused(ConfigManager.VANILLA_DEFAULT, "[rare_objective_chance]\nregular = 0", "[rare_objective_chance]\nregular = 101",
                "regular rare objective chance must be between 0 and 100");
        // Only the first value = 1 changes, which leaves no denomination of value 1.
        refused(ConfigManager.VANILLA_DEFAULT, "value = 1", "value = 2", "money denominations must include money_item with value 1");
        // 33 characters is one over the limit.
        refused(ConfigManager.VANILLA_DEFAULT, "gui_title = \"Daily Quests\"", "gui_title = \"" + "x".repeat(33) + "\"",
                "gui_title must contain 1-32 characters");
        // REGULAR_WHEAT is refused even though it differs from regular_wheat only by case.
        refused(ConfigManager.VANILLA_DEFAULT, "id = \"regular_logs\"", "id = \"REGULAR_WHEAT\"",
                "quest IDs must be unique and nonblank: REGULAR_WHEAT");
        refused(ConfigManager.VANILLA_DEFAULT, "target = \"spiders\"", "target = \"ghosts\"",
                "quest regular_spiders references unknown entity group ghosts");
        // Turning regular_wheat into a duel win quest puts a rare activity outside slot 3.
        refused(ConfigManager.VANILLA_DEFAULT, "type = \"turn_in\"\ntarget = \"minecraft:wheat\"", "type = \"duel_win\"\ntarget = \"minecraft:wheat\"",
                "rare activity quest regular_wheat must use only slot 3");
        refused(ConfigManager.VANILLA_DEFAULT, "tier = \"regular\"", "tier = \"mythic\"", "quest has an invalid tier or type: regular_wheat");
        // These cases use FILE_NAME as the bundled name, the default that holds regular_auction; a
        // non-numeric price and a zero price each fail with their own message.
        refused(ConfigManager.FILE_NAME, "target = \"100\"", "target = \"cheap\"",
                "auction purchase quest regular_auction target must be a whole-number minimum price");
        refused(ConfigManager.FILE_NAME, "target = \"100\"", "target = \"0\"",
                "auction purchase quest regular_auction needs a positive minimum price target");
    }

    private void refused(String bundled, String from, String to, String message) throws IOException {
        Path config = directory.resolve(ConfigManager.FILE_NAME);
        String text = new String(ConfigManager.class.getResourceAsStream("/defaults/" + bundled).readAllBytes(), StandardCharsets.UTF_8);
        // Pattern.quote makes the snippet match literally, and replaceFirst changes only its first
        // occurrence.
        Files.writeString(config, text.replaceFirst(Pattern.quote(from), to));
        assertEquals(message, assertThrows(IOException.class, () -> new ConfigManager(directory).loadCandidate()).getMessage());
    }
}
