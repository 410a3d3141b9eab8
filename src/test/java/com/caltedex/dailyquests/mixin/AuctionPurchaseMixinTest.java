/*
 * Tests the auction purchase handlers by subclassing the mixin and calling its two private
 * handlers by reflection around a simulated sale. Session.purchase stores the listing in its Data
 * map, runs the capture handler, applies m_41774_ with the bought count, drops the listing once
 * its item is empty and then runs the record handler. Progress is read from the planted auction
 * quest, which needs 2 purchases at a minimum price of 500.
 */
package com.caltedex.dailyquests.mixin;

import static com.caltedex.dailyquests.TestServer.TODAY;
import static com.caltedex.dailyquests.TestServer.id;
import static com.caltedex.dailyquests.TestServer.quest;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.caltedex.dailyquests.TestServer;
import com.caltedex.dailyquests.model.QuestTier;
import com.caltedex.dailyquests.model.QuestType;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class AuctionPurchaseMixinTest {
    @Test
    void completedPurchasesAtTheMinimumPriceCountAndOthersDoNot(@TempDir Path game) throws Exception {
        try (TestServer server = new TestServer(game, "deceasedcraftshops")) {
            server.run("join alice");
            server.assign("alice", TODAY, Map.of(), quest("auction", QuestTier.EPIC, QuestType.AUCTION_PURCHASE, "500", List.of(), 2));
            Session session = new Session(server.player("alice"));
            // 499 is below the minimum of 500, so buying 4 does not count.
            session.purchase(new Listing(1L, new ItemStack(Items.f_42516_, 4), 499L), 4);
            // At 500 nothing is bought, so this does not count either.
            session.purchase(new Listing(2L, new ItemStack(Items.f_42516_, 4), 500L), 0);
            assertEquals(0, progress(server));
            session.purchase(new Listing(3L, new ItemStack(Items.f_42516_, 4), 500L), 1);
            assertEquals(1, progress(server));
            // The single item sells out, so the listing is gone from Data before the record
            // handler runs; it still counts, so a sold-out listing does not lose the purchase.
            session.purchase(new Listing(4L, new ItemStack(Items.f_42516_, 1), 900L), 1);
            assertEquals(2, progress(server));
        }
    }

    private static int progress(TestServer server) {
        return server.data().get(id("alice")).quests().get(0).progress();
    }

    record Listing(long id, ItemStack item, long price) {
    }

    /**
     * Listings by id; purchase removes a listing once its item is empty.
     */
    static final class Data {
        private final Map<Long, Listing> auctions = new HashMap<>();

        Listing auction(long id) {
            return auctions.get(id);
        }
    }

    // DeceasedCraft Shops' auction session as the mixin weaves into it: purchase runs the two handlers around the sale.
    static final class Session extends AuctionPurchaseMixin {
        private final Data data = new Data();
        private final ServerPlayer owner;

        Session(ServerPlayer owner) {
            this.owner = owner;
        }

        void purchase(Listing listing, int bought) throws ReflectiveOperationException {
            data.auctions.put(listing.id(), listing);
            // A non-cancellable callback named purchase, made fresh for each handler call.
            handler("caltedexDailyQuests$capture").invoke(this, listing, new CallbackInfo("purchase", false));
            listing.item().m_41774_(bought);
            if (listing.item().isEmpty()) {
                data.auctions.remove(listing.id());
            }
            handler("caltedexDailyQuests$record").invoke(this, listing, new CallbackInfo("purchase", false));
        }

        /**
         * Finds a private handler that takes an Object and a CallbackInfo and opens it for
         * reflective calls; this throws NoSuchMethodException if the handler's name or parameters
         * change.
         */
        private static Method handler(String name) throws NoSuchMethodException {
            Method method = AuctionPurchaseMixin.class.getDeclaredMethod(name, Object.class, CallbackInfo.class);
            method.setAccessible(true);
            return method;
        }
    }
}
