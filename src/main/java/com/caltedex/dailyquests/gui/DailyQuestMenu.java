/*
 * Builds a three-row chest view that shows a player's three daily quests, a pending-rewards
 * summary and a close button, and turns clicks on those slots into QuestService calls. open checks
 * the config, fills one SimpleContainer through populate and hands that same container to a Menu
 * bound to the player. Each handled click in Menu calls the service, reports the outcome, then
 * repopulates the shared container so the icons follow the new quest state. Icon text is stored as
 * JSON lore lines inside each stack's display compound.
 */
package com.caltedex.dailyquests.gui;

import com.caltedex.dailyquests.config.QuestConfig;
import com.caltedex.dailyquests.model.PlayerQuestState;
import com.caltedex.dailyquests.model.QuestProgress;
import com.caltedex.dailyquests.model.QuestTier;
import com.caltedex.dailyquests.model.QuestType;
import com.caltedex.dailyquests.service.QuestService;
import com.caltedex.dailyquests.service.QuestText;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public final class DailyQuestMenu {
    /**
     * Three rows of nine, matching the row count of 3 passed to ChestMenu; all slot constants
     * below are 0-based indices into this range.
     */
    private static final int SIZE = 27;
    /**
     * Position i in this array is also the quest index used with state.quests().get(i) and
     * clickQuest, so the state must hold at least three quests or populate fails with an index
     * error.
     */
    private static final int[] QUEST_SLOTS = {11, 13, 15};
    private static final int PENDING_SLOT = 22;
    private static final int CLOSE_SLOT = 26;

    private DailyQuestMenu() {
    }

    /**
     * With no config a red message is sent and no menu opens; otherwise config is captured by the
     * provider for the title, and the container built here is the one Menu later refreshes.
     */
    public static void open(ServerPlayer player, QuestService service) {
        QuestConfig config = service.config();
        if (config == null) {
            player.m_213846_(Component.m_237113_("Daily quests are temporarily unavailable. "
                    + "Please contact staff.").m_130940_(ChatFormatting.RED));
            return;
        }
        SimpleContainer container = new SimpleContainer(SIZE);
        populate(container, player, service);
        player.m_5893_(new MenuProvider() {
            @Override
            public Component m_5446_() {
                return Component.m_237113_("✦ " + config.guiTitle() + " ✦")
                        .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);
            }

            @Override
            public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player ignored) {
                // The Player argument is ignored because Menu is tied to the player given to open,
                // which its validity check compares against.
                return new Menu(id, inventory, container, service, player);
            }
        });
    }

    /**
     * Rebuilds everything on each call: clear, put a blank-named filler in all 27 slots, then
     * overwrite the three quest slots, the pending slot and the close slot, so any slot not listed
     * above stays filler.
     */
    private static void populate(SimpleContainer container, ServerPlayer player, QuestService service) {
        container.m_6211_();
        ItemStack filler = named(new ItemStack(Items.f_42183_), Component.m_237113_(" "));
        for (int i = 0; i < SIZE; i++) {
            container.m_6836_(i, filler.m_41777_());
        }
        PlayerQuestState state = service.state(player);
        for (int i = 0; i < QUEST_SLOTS.length; i++) {
            container.m_6836_(QUEST_SLOTS[i], questIcon(state.quests().get(i), service.config(), service));
        }
        ItemStack pending = new ItemStack(Items.f_42009_);
        pending.m_41714_(Component.m_237113_("✦ Pending Rewards ✦")
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
        List<Component> pendingLore = new ArrayList<>();
        if (state.pendingRewards().isEmpty()) {
            pendingLore.add(Component.m_237113_("No rewards are waiting.").m_130940_(ChatFormatting.DARK_GRAY));
        } else {
            // Each entry maps an item id to an amount; an id the registry does not know is shown
            // as its raw text, so 5 of an unknown id still appears as "5 × " followed by that id.
            state.pendingRewards().forEach((itemId, amount) -> {
                Item reward = item(itemId);
                Component name = reward == null
                        ? Component.m_237113_(itemId)
                        : Component.m_237115_(reward.m_5524_());
                pendingLore.add(Component.m_237113_(amount + " × ")
                        .m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD)
                        .m_7220_(name.m_6881_().m_130940_(ChatFormatting.WHITE)));
            });
            // The collect prompt appears only when there is something to collect.
            pendingLore.add(Component.m_237113_("CLICK TO COLLECT")
                    .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD));
        }
        setLore(pending, pendingLore);
        container.m_6836_(PENDING_SLOT, pending);

        ItemStack close = new ItemStack(Items.f_42127_);
        close.m_41714_(Component.m_237113_("Close Menu")
                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
        container.m_6836_(CLOSE_SLOT, close);
    }

    /**
     * Falls back to a fixed icon when the display item id is unknown, then writes tier, objective,
     * progress, reward, reset text and a status line as lore.
     */
    private static ItemStack questIcon(QuestProgress progress, QuestConfig config, QuestService service) {
        Item item = item(progress.quest().displayItem());
        ItemStack icon = new ItemStack(item == null ? Items.f_42516_ : item);
        ChatFormatting color = color(config, progress.quest().tier());
        icon.m_41714_(Component.m_237113_("✦ " + progress.quest().name() + " ✦")
                .m_130944_(color, ChatFormatting.BOLD));
        List<Component> lore = new ArrayList<>();
        lore.add(Component.m_237113_(tierName(progress.quest().tier()).toUpperCase(Locale.ROOT) + " DAILY QUEST")
                .m_130944_(color, ChatFormatting.BOLD));
        lore.add(Component.m_237119_());
        lore.add(Component.m_237113_("OBJECTIVE").m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD));
        // TURN_IN, KILL and DUEL_WIN have their own wording; every other type is described as an
        // auction-purchase quest.
        if (progress.quest().type() == QuestType.TURN_IN) {
            Item target = item(progress.quest().target());
            Component targetName = target == null ? Component.m_237113_(progress.quest().target())
                    : Component.m_237115_(target.m_5524_());
            lore.add(Component.m_237113_("Turn in " + progress.quest().amount() + " × ").m_7220_(targetName)
                    .m_130940_(ChatFormatting.WHITE));
        } else if (progress.quest().type() == QuestType.KILL) {
            // Underscores become spaces, so amount 10 with target "cave_spider" reads "Kill 10
            // cave spider".
            lore.add(Component.m_237113_("Kill " + progress.quest().amount() + " "
                    + progress.quest().target().replace('_', ' ')).m_130940_(ChatFormatting.WHITE));
        } else if (progress.quest().type() == QuestType.DUEL_WIN) {
            lore.add(Component.m_237113_("Win " + progress.quest().amount() + " completed 1v1 duel(s)")
                    .m_130940_(ChatFormatting.WHITE));
        } else {
            lore.add(Component.m_237113_("Complete " + progress.quest().amount() + " auction purchase(s)")
                    .m_130940_(ChatFormatting.WHITE));
            // In this branch the target string is shown as a minimum price rather than looked up
            // as an item.
            lore.add(Component.m_237113_("Minimum price: " + progress.quest().target()
                    + " balance each").m_130940_(ChatFormatting.GRAY));
        }
        lore.add(Component.m_237119_());
        lore.add(Component.m_237113_("PROGRESS  ").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD)
                .m_7220_(Component.m_237113_(progress.progress() + " / " + progress.quest().amount())
                        .m_130940_(progress.complete() ? ChatFormatting.GREEN : ChatFormatting.WHITE)));
        lore.add(Component.m_237113_("REWARD    ").m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD)
                .m_7220_(Component.m_237113_(progress.quest().money() + " money + "
                        + progress.quest().xp() + " XP").m_130940_(ChatFormatting.WHITE)));
        lore.add(service.resetDescription());
        lore.add(Component.m_237119_());
        // Status priority is claimed, then complete, then the type-based prompt, so a complete
        // unclaimed quest always shows the claim prompt whatever its type.
        if (progress.claimed()) {
            lore.add(Component.m_237113_("✓ REWARD CLAIMED")
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.BOLD));
        } else if (progress.complete()) {
            lore.add(Component.m_237113_("★ CLICK TO CLAIM ★")
                    .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD));
        } else if (progress.quest().type() == QuestType.TURN_IN) {
            lore.add(Component.m_237113_("➜ CLICK TO TURN IN ITEMS")
                    .m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD));
        } else {
            lore.add(Component.m_237113_("➜ PROGRESS TRACKS AUTOMATICALLY")
                    .m_130944_(ChatFormatting.YELLOW, ChatFormatting.BOLD));
        }
        setLore(icon, lore);
        return icon;
    }

    /**
     * The configured name for the tier is resolved through ChatFormatting; when that lookup
     * returns null the colour defaults to WHITE.
     */
    private static ChatFormatting color(QuestConfig config, QuestTier tier) {
        ChatFormatting selected = ChatFormatting.m_126657_(config.tierColors().get(tier));
        return selected == null ? ChatFormatting.WHITE : selected;
    }

    /**
     * Capitalises only the first letter, e.g. a constant named HARD becomes "Hard"; questIcon then
     * uppercases it again for the tier line.
     */
    private static String tierName(QuestTier tier) {
        String name = tier.name().toLowerCase(Locale.ROOT);
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /**
     * Returns null when the id cannot be parsed into a key or is not registered, leaving each
     * caller to pick its own fallback.
     */
    private static Item item(String id) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        return key != null && ForgeRegistries.ITEMS.containsKey(key) ? ForgeRegistries.ITEMS.getValue(key) : null;
    }

    private static ItemStack named(ItemStack stack, Component name) {
        stack.m_41714_(name);
        return stack;
    }

    /**
     * Reuses an existing display compound so a name already set on the stack survives, while any
     * previous Lore list is replaced as a whole with one JSON string per line.
     */
    private static void setLore(ItemStack stack, List<Component> lore) {
        CompoundTag root = stack.m_41784_();
        // 10 is the NBT compound tag type
        CompoundTag display = root.m_128425_("display", 10)
                ? root.m_128469_("display") : new CompoundTag();
        ListTag encoded = new ListTag();
        for (Component line : lore) {
            encoded.add(StringTag.m_129297_(Component.Serializer.m_130703_(line)));
        }
        display.m_128365_("Lore", encoded);
        root.m_128365_("display", display);
    }

    /**
     * The owner and service are kept so every click acts on the player the menu was opened for.
     */
    private static final class Menu extends ChestMenu {
        private final SimpleContainer container;
        private final QuestService service;
        private final ServerPlayer owner;

        private Menu(int id, Inventory playerInventory, SimpleContainer container,
                     QuestService service, ServerPlayer owner) {
            super(MenuType.f_39959_, id, playerInventory, container, 3);
            this.container = container;
            this.service = service;
            this.owner = owner;
        }

        @Override
        public void m_150399_(int slot, int dragType, ClickType clickType, Player player) {
            // Players must never move quest or reward icons into their own inventories.
            if (clickType == ClickType.PICKUP_ALL || clickType == ClickType.QUICK_CRAFT) {
                return;
            }
            // Indices outside the 27 menu slots keep the default handling; a click on a filler
            // slot matches nothing below and does nothing.
            if (slot < 0 || slot >= SIZE) {
                super.m_150399_(slot, dragType, clickType, player);
                return;
            }
            if (slot == CLOSE_SLOT) {
                player.m_6915_();
                return;
            }
            if (slot == PENDING_SLOT) {
                // The delivery message is sent here rather than through message, and the icons are
                // refreshed whether or not anything was delivered.
                boolean delivered = service.deliverPending(owner);
                owner.m_213846_(Component.m_237113_(delivered
                        ? "Pending rewards delivered where inventory space allowed."
                        : "No pending reward could be delivered. Make more inventory space.")
                        .m_130940_(delivered ? ChatFormatting.GREEN : ChatFormatting.YELLOW));
                refresh();
                return;
            }
            // A quest slot maps back to its index, e.g. slot 13 gives index 1, the second quest.
            for (int i = 0; i < QUEST_SLOTS.length; i++) {
                if (slot == QUEST_SLOTS[i]) {
                    DailyQuestMenu.message(owner, service.clickQuest(owner, i));
                    refresh();
                    return;
                }
            }
        }

        /**
         * Service calls change the player's state, so the container must be rebuilt from it before
         * the change is pushed with m_38946_.
         */
        private void refresh() {
            DailyQuestMenu.populate(container, owner, service);
            m_38946_();
        }

        @Override
        public ItemStack m_7648_(Player player, int index) {
            // Returning an empty stack for every index means shift-clicking never moves a stack in
            // either direction.
            return ItemStack.f_41583_;
        }

        @Override
        public boolean m_6875_(Player player) {
            // The menu stays valid only for its owner and only while m_213877_ is false for that
            // player.
            return player == owner && !owner.m_213877_();
        }
    }

    /**
     * Maps each click result to one coloured line; NO_ACTION maps to an empty component so nothing
     * is sent.
     */
    private static void message(ServerPlayer player, QuestService.ClickResult result) {
        Component detail = switch (result) {
            case TURNED_IN -> Component.m_237113_("Turn-in complete. Click the quest again to claim your reward.")
                    .m_130940_(ChatFormatting.GREEN);
            case CLAIMED -> Component.m_237113_("Quest reward claimed.").m_130940_(ChatFormatting.GREEN);
            case CLAIMED_PENDING -> Component.m_237113_("XP claimed. Money that did not fit is waiting in Pending Rewards.")
                    .m_130940_(ChatFormatting.YELLOW);
            case MISSING_ITEMS -> Component.m_237113_("You do not have enough matching items.")
                    .m_130940_(ChatFormatting.RED);
            case NOT_COMPLETE -> Component.m_237113_("That quest is not complete yet.")
                    .m_130940_(ChatFormatting.YELLOW);
            case TARGET_UNAVAILABLE -> Component.m_237113_("That quest target is unavailable. Please contact staff.")
                    .m_130940_(ChatFormatting.RED);
            case PENDING_DELIVERED -> Component.m_237113_("Pending rewards delivered where inventory space allowed.")
                    .m_130940_(ChatFormatting.GREEN);
            case ALREADY_CLAIMED -> Component.m_237113_("That quest reward was already claimed.")
                    .m_130940_(ChatFormatting.DARK_GRAY);
            case NO_ACTION -> Component.m_237119_();
        };
        // An empty detail means there is nothing to report, so no prefixed message is sent.
        if (!detail.getString().isEmpty()) {
            player.m_213846_(QuestText.prefix().m_7220_(detail));
        }
    }
}
