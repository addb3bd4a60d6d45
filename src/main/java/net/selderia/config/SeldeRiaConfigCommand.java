/*
 * Registers one command tree, multiskinconfig, that reads and changes the values held by
 * SeldeRiaConfig. Get branches only format the current values into translated messages. Set
 * branches call a SeldeRiaConfig setter, which saves the file. For the speed and reach
 * coefficients, they then recompute every online player's size through SkinManager and
 * SizeManager. Handlers return 1 on success and 0 when the file could not be read or written, and
 * they report the IOException message to the source instead of letting it escape.
 */
package net.selderia.config;

import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.io.IOException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.selderia.SeldeRiaMod;
import net.selderia.skin.SkinManager;
import net.selderia.skin.size.SizeManager;

public final class SeldeRiaConfigCommand {
    private SeldeRiaConfigCommand() {
    }

    public static void register() {
        // The requires predicate sits on the root, so every subcommand needs source.method_9259(2)
        // to pass. "get" alone prints all three values, while "get size speed", "get size reach"
        // and "get skin size" print one each. "size speed" and "size reach" take a float bounded
        // by floatArg(MIN_EFFECT, MAX_EFFECT), so values outside 0.0 to 2.0 are rejected while
        // parsing and never reach the setters.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                class_2170.method_9247("multiskinconfig")
                        .requires(source -> source.method_9259(2))
                        .then(class_2170.method_9247("get")
                                .executes(context -> sendConfig(context.getSource()))
                                .then(class_2170.method_9247("size")
                                        .then(class_2170.method_9247("speed")
                                                .executes(context -> sendSpeed(context.getSource())))
                                        .then(class_2170.method_9247("reach")
                                                .executes(context -> sendReach(context.getSource()))))
                                .then(class_2170.method_9247("skin")
                                        .then(class_2170.method_9247("size")
                                                .executes(context -> sendMaxSkinSize(context.getSource())))))
                        .then(class_2170.method_9247("size")
                                .then(class_2170.method_9247("speed")
                                        .then(class_2170.method_9244("coefficient", FloatArgumentType.floatArg(SeldeRiaConfig.MIN_EFFECT, SeldeRiaConfig.MAX_EFFECT))
                                                .executes(context -> setSpeed(context.getSource(), FloatArgumentType.getFloat(context, "coefficient")))))
                                .then(class_2170.method_9247("reach")
                                        .then(class_2170.method_9244("coefficient", FloatArgumentType.floatArg(SeldeRiaConfig.MIN_EFFECT, SeldeRiaConfig.MAX_EFFECT))
                                                .executes(context -> setReach(context.getSource(), FloatArgumentType.getFloat(context, "coefficient"))))))
                        .then(class_2170.method_9247("skin")
                                .then(createSkinSizeBranch()))
                        .then(class_2170.method_9247("reload")
                                .executes(context -> reload(context.getSource())))
        ));
    }

    /**
     * Offers exactly the five sizes isSupportedSkinSize accepts, so the IllegalArgumentException
     * in SeldeRiaConfig.setMaxSkinSize cannot be triggered from this command.
     */
    private static LiteralArgumentBuilder<class_2168> createSkinSizeBranch() {
        return class_2170.method_9247("size")
                .then(skinSizeOption("64", 64))
                .then(skinSizeOption("128", 128))
                .then(skinSizeOption("256", 256))
                .then(skinSizeOption("512", 512))
                .then(skinSizeOption("1024", 1024));
    }

    /**
     * Each option binds its int at build time, so the literal text and the value passed on must be
     * kept in step by hand.
     */
    private static LiteralArgumentBuilder<class_2168> skinSizeOption(String name, int size) {
        return class_2170.method_9247(name)
                .executes(context -> setMaxSkinSize(context.getSource(), size));
    }

    /**
     * Calls the three senders in turn and ignores their results, which are always 1.
     */
    private static int sendConfig(class_2168 source) {
        sendSpeed(source);
        sendReach(source);
        sendMaxSkinSize(source);
        return 1;
    }

    private static int sendSpeed(class_2168 source) {
        source.method_9226(() -> class_2561.method_43469(
                "command.multi-skin.config.speed_status",
                SeldeRiaConfig.getMovementSpeedEffect()
        ).method_27692(class_124.field_1054), false);
        return 1;
    }

    private static int sendReach(class_2168 source) {
        source.method_9226(() -> class_2561.method_43469(
                "command.multi-skin.config.reach_status",
                SeldeRiaConfig.getReachEffect()
        ).method_27692(class_124.field_1054), false);
        return 1;
    }

    private static int sendMaxSkinSize(class_2168 source) {
        // The same size fills both format arguments of this translation key.
        source.method_9226(() -> class_2561.method_43469(
                "command.multi-skin.config.skin_size_status",
                SeldeRiaConfig.getMaxSkinSize(), SeldeRiaConfig.getMaxSkinSize()
        ).method_27692(class_124.field_1054), false);
        return 1;
    }

    private static int setSpeed(class_2168 source, float value) {
        try {
            SeldeRiaConfig.setMovementSpeedEffect(value);
            // The setter has already stored and saved the value by now. If saving throws, the
            // in-memory value has still changed, but players are not recomputed and no
            // confirmation is sent.
            reapplyToPlayers(source);
            source.method_9226(() -> class_2561.method_43469(
                    "command.multi-skin.config.speed_set",
                    value
            ).method_27692(class_124.field_1060), true);
            return 1;
        } catch (IOException e) {
            return sendSaveError(source, e);
        }
    }

    private static int setReach(class_2168 source, float value) {
        try {
            SeldeRiaConfig.setReachEffect(value);
            reapplyToPlayers(source);
            source.method_9226(() -> class_2561.method_43469(
                    "command.multi-skin.config.reach_set",
                    value
            ).method_27692(class_124.field_1060), true);
            return 1;
        } catch (IOException e) {
            return sendSaveError(source, e);
        }
    }


    private static int setMaxSkinSize(class_2168 source, int value) {
        try {
            // Unlike speed and reach, a new skin size is not reapplied to online players here.
            SeldeRiaConfig.setMaxSkinSize(value);
            source.method_9226(() -> class_2561.method_43469(
                    "command.multi-skin.config.skin_size_set",
                    value, value
            ).method_27692(class_124.field_1060), true);
            return 1;
        } catch (IOException e) {
            return sendSaveError(source, e);
        }
    }

    private static int reload(class_2168 source) {
        try {
            // load itself calls save when the file is missing or lacks maxSkinSize, so an
            // IOException here can come from writing as well as from reading.
            SeldeRiaConfig.load();
            reapplyToPlayers(source);
            source.method_9226(() -> class_2561.method_43471(
                    "command.multi-skin.config.reloaded"
            ).method_27692(class_124.field_1060), true);
            return 1;
        } catch (IOException e) {
            // A reload failure uses its own message key but returns 0, the same failure result
            // that sendSaveError gives.
            source.method_9213(class_2561.method_43469(
                    "command.multi-skin.config.reload_error",
                    e.getMessage()
            ).method_27692(class_124.field_1061));
            return 0;
        }
    }

    private static int sendSaveError(class_2168 source, IOException exception) {
        source.method_9213(class_2561.method_43469(
                "command.multi-skin.config.save_error",
                exception.getMessage()
        ).method_27692(class_124.field_1061));
        return 0;
    }

    // Recomputes each online player's size so new coefficients take effect immediately
    private static void reapplyToPlayers(class_2168 source) {
        // A failure for one player is logged and the loop moves on, so the other players are still
        // updated; a player whose loadSkinData returns null is skipped.
        for (class_3222 player : source.method_9211().method_3760().method_14571()) {
            try {
                SkinManager.SkinData skin = SkinManager.loadSkinData(player);
                if (skin != null) {
                    SizeManager.apply(player, skin.heightCm());
                }
            } catch (IOException e) {
                SeldeRiaMod.LOGGER.warn("Impossible de réappliquer la taille de {}", player.method_5477().getString(), e);
            }
        }
    }
}
