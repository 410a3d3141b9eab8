/*
 * Watches a purchase method on a class from another mod, found by name at runtime, and reports
 * completed auction buys to the daily quest code. Before the purchase runs, the listing's id,
 * price and m_41613_ value are read by reflection into this instance's fields. After it returns,
 * the listing is looked up again in the session's data, and the buy counts if the listing is gone
 * or that value fell. The head hook must run first, since an id of -1 tells the return hook to do
 * nothing.
 */
package com.caltedex.dailyquests.mixin;

import com.caltedex.dailyquests.CalteDexDailyQuestsMod;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.deadb.deceasedcraftshops.ShopGui$AuctionSession", remap = false)
abstract class AuctionPurchaseMixin {
    /**
     * -1 means no purchase is being tracked; the head hook sets it and the return hook clears it.
     */
    @Unique private long caltedexDailyQuests$listingId = -1L;
    @Unique private int caltedexDailyQuests$beforeCount;
    @Unique private long caltedexDailyQuests$price;

    @Inject(method = "purchase", at = @At("HEAD"), remap = false)
    private void caltedexDailyQuests$capture(@Coerce Object listing, CallbackInfo callback) {
        try {
            this.caltedexDailyQuests$listingId = (Long) caltedexDailyQuests$invoke(listing, "id");
            final var item = (ItemStack) caltedexDailyQuests$invoke(listing, "item");
            this.caltedexDailyQuests$beforeCount = item.m_41613_();
            this.caltedexDailyQuests$price = (Long) caltedexDailyQuests$invoke(listing, "price");
        } catch (ReflectiveOperationException | RuntimeException error) {
            // A failed read leaves the return hook with nothing to check, so this purchase is
            // never recorded.
            this.caltedexDailyQuests$listingId = -1;
            CalteDexDailyQuestsMod.LOGGER.warn("Could not inspect an auction purchase before completion", error);
        }
    }

    @Inject(method = "purchase", at = @At("RETURN"), remap = false)
    private void caltedexDailyQuests$record(@Coerce Object listing, CallbackInfo callback) {
        if (this.caltedexDailyQuests$listingId < 0) {
            return;
        }
        try {
            final var data = caltedexDailyQuests$field(this, "data");
            // The lookup method is found on the runtime class of data and takes the saved id as a
            // long.
            final var auction = data.getClass().getDeclaredMethod("auction", long.class);
            auction.setAccessible(true);
            final var remaining = auction.invoke(data, this.caltedexDailyQuests$listingId);
            // The purchase went through if the listing is gone or its stack shrank.
            var completed = remaining == null;
            if (remaining != null) {
                final var item = (ItemStack) caltedexDailyQuests$invoke(remaining, "item");
                completed = item.m_41613_() < this.caltedexDailyQuests$beforeCount;
            }
            if (completed) {
                // The owner field, searched up the class chain, is taken as the buyer.
                final var buyer = (ServerPlayer) caltedexDailyQuests$field(this, "owner");
                CalteDexDailyQuestsMod.recordAuctionPurchase(buyer, this.caltedexDailyQuests$price);
            }
        } catch (ReflectiveOperationException | RuntimeException error) {
            CalteDexDailyQuestsMod.LOGGER.warn("Could not verify a completed auction purchase", error);
        } finally {
            this.caltedexDailyQuests$listingId = -1;
            this.caltedexDailyQuests$beforeCount = 0;
            this.caltedexDailyQuests$price = 0;
        }
    }

    @Unique
    private static Object caltedexDailyQuests$invoke(Object target, String name) throws ReflectiveOperationException {
        // Only a no-argument method declared on the target's own class is found; inherited methods
        // are not searched.
        final var method = target.getClass().getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(target);
    }

    @Unique
    private static Object caltedexDailyQuests$field(Object target, String name) throws ReflectiveOperationException {
        var type = target.getClass();
        // Walks the superclasses so inherited fields are found; throws only when no class in the
        // chain declares the name.
        while (type != null) {
            try {
                final var field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException ignored) {
                type = type.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }
}
