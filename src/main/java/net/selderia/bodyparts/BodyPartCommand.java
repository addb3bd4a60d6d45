/*
 * Registers the bodypart command for sources with permission level 2. Its remove and add branches
 * take target players, a limb (arm or leg) and a side (right or left), and a reset branch takes
 * only players. Each run updates the stored mask through BodyPartManager, then sends the resulting
 * mask to all clients through BodyPartNetworking. Finally it sends feedback, choosing a singular
 * or plural translation key from the number of targets.
 */
package net.selderia.bodyparts;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Collection;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class BodyPartCommand {
    private BodyPartCommand() {
    }

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(class_2170.method_9247("bodypart")
                .requires(source -> source.method_9259(2))
                .then(createPartBranch("remove", true))
                .then(createPartBranch("add", false))
                .then(class_2170.method_9247("reset")
                        .then(class_2170.method_9244("player", class_2186.method_9308())
                                .executes(context -> resetPlayers(context.getSource(), class_2186.method_9312(context, "player")))))));
    }

    /**
     * Both actions build the same player, limb and side tree; the removed flag is the only
     * difference, true for remove and false for add.
     */
    private static LiteralArgumentBuilder<class_2168> createPartBranch(String action, boolean removed) {
        return class_2170.method_9247(action)
                .then(class_2170.method_9244("player", class_2186.method_9308())
                        .then(createLimbBranch("arm", BodyPart.RIGHT_ARM, BodyPart.LEFT_ARM, removed))
                        .then(createLimbBranch("leg", BodyPart.RIGHT_LEG, BodyPart.LEFT_LEG, removed)));
    }

    /**
     * Binds each side to its BodyPart, so bodypart remove <player> leg left reaches updatePlayers
     * with LEFT_LEG and removed set to true.
     */
    private static LiteralArgumentBuilder<class_2168> createLimbBranch(
            String limb,
            BodyPart rightPart,
            BodyPart leftPart,
            boolean removed
    ) {
        return class_2170.method_9247(limb)
                .then(class_2170.method_9247("right")
                        .executes(context -> updatePlayers(
                                context.getSource(),
                                class_2186.method_9312(context, "player"),
                                rightPart,
                                removed)))
                .then(class_2170.method_9247("left")
                        .executes(context -> updatePlayers(
                                context.getSource(),
                                class_2186.method_9312(context, "player"),
                                leftPart,
                                removed)));
    }

    private static int updatePlayers(
            class_2168 source,
            Collection<class_3222> players,
            BodyPart part,
            boolean removed
    ) {
        for (class_3222 player : players) {
            // setPartRemoved returns the player's whole updated mask, and that whole mask is
            // broadcast rather than just the changed bit, because clients replace their stored
            // value.
            int mask = BodyPartManager.setPartRemoved(player, part, removed);
            BodyPartNetworking.broadcast(player, mask);
        }
        // With one target the message names that player; otherwise it carries the target count
        // instead of names.
        if (players.size() == 1) {
            class_3222 player = players.iterator().next();
            source.method_9226(() -> class_2561.method_43469(
                            removed
                                    ? "command.multi-skin.bodyparts.removed_single"
                                    : "command.multi-skin.bodyparts.restored_single",
                            class_2561.method_43471(part.translationKey()),
                            player.method_5477())
                    .method_27692(class_124.field_1060), true);
        } else {
            source.method_9226(() -> class_2561.method_43469(
                            removed
                                    ? "command.multi-skin.bodyparts.removed"
                                    : "command.multi-skin.bodyparts.restored",
                            class_2561.method_43471(part.translationKey()),
                            players.size())
                    .method_27692(class_124.field_1060), true);
        }
        // The command result is the number of targeted players, counted whether or not their mask
        // actually changed.
        return players.size();
    }

    private static int resetPlayers(class_2168 source, Collection<class_3222> players) {
        for (class_3222 player : players) {
            // Writing mask 0 removes the stored entry, and broadcasting 0 makes each client drop
            // its copy too.
            BodyPartManager.reset(player);
            BodyPartNetworking.broadcast(player, 0);
        }
        if (players.size() == 1) {
            class_3222 player = players.iterator().next();
            source.method_9226(() -> class_2561.method_43469("command.multi-skin.bodyparts.reset_single", player.method_5477())
                    .method_27692(class_124.field_1060), true);
        } else {
            source.method_9226(() -> class_2561.method_43469("command.multi-skin.bodyparts.reset", players.size())
                    .method_27692(class_124.field_1060), true);
        }
        return players.size();
    }
}
