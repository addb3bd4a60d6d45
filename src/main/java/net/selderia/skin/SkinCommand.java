/*
 * Handles the /skin and /skinadmin commands plus the screen and upload entry points that set a
 * player's skin url, model, height and removed-parts mask. Each path checks its input, compares it
 * with the saved SkinData, and then rebroadcasts, saves directly, or fetches the image on a
 * virtual thread and applies the result back through server.execute. A shared per-player map holds
 * the id of the one live download or upload request. A newer request, a reset or a direct apply
 * replaces or removes that id, so an older download that finishes later does nothing. Uploaded
 * skins are saved under the fixed url "selderia-client-upload", which refreshOwnSkin checks so
 * that it does not fetch them again.
 */
package net.selderia.skin;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Collection;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.selderia.bodyparts.BodyPartManager;
import net.selderia.bodyparts.BodyPartNetworking;
import net.selderia.skin.size.SizeManager;

public class SkinCommand {
    /**
     * Maps each player UUID to the id of their single live request. A request may apply its result
     * only while the entry still holds its own id, so a later beginDownload or remove quietly
     * invalidates every earlier request.
     */
    private static final ConcurrentHashMap<UUID, Long> DOWNLOADS_IN_PROGRESS = new ConcurrentHashMap<>();
    /**
     * Shared by url downloads and client uploads; incrementAndGet gives 1 for the first request
     * and a new, larger id for each later one.
     */
    private static final AtomicLong DOWNLOAD_IDS = new AtomicLong();

    private static long beginDownload(UUID playerUuid) {
        long downloadId = DOWNLOAD_IDS.incrementAndGet();
        DOWNLOADS_IN_PROGRESS.put(playerUuid, downloadId);
        return downloadId;
    }

    /**
     * If the player has no entry, get returns null, which never equals the boxed id, so the
     * request counts as stale.
     */
    private static boolean isCurrentDownload(UUID playerUuid, long downloadId) {
        return Objects.equals(DOWNLOADS_IN_PROGRESS.get(playerUuid), downloadId);
    }

    private static void finishDownload(UUID playerUuid, long downloadId) {
        // The two-argument remove deletes the entry only while it still maps to this id. For
        // example, if request 5 is replaced by request 6, finishing 5 leaves 6 in place.
        DOWNLOADS_IN_PROGRESS.remove(playerUuid, downloadId);
    }

    /**
     * Uploads draw ids from the same counter and map, so an upload and a url download for one
     * player supersede each other.
     */
    public static long beginUploadedSkinRequest(UUID playerUuid) {
        return beginDownload(playerUuid);
    }

    public static boolean isCurrentUploadedSkinRequest(UUID playerUuid, long requestId) {
        return isCurrentDownload(playerUuid, requestId);
    }

    public static void cancelUploadedSkinRequest(UUID playerUuid, long requestId) {
        finishDownload(playerUuid, requestId);
    }

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // The requires check admits only sources whose method_9228 value is a class_3222,
            // which is what lets the suppliers below wrap method_44023 in requireNonNull.
            dispatcher.register(class_2170.method_9247("skin")
                    .requires(source -> source.method_9228() instanceof class_3222)
                    .then(createSkinBranch("slim", context ->
                            Objects.requireNonNull(context.getSource().method_44023())))
                    .then(createSkinBranch("steve", context ->
                            Objects.requireNonNull(context.getSource().method_44023())))
                    .then(class_2170.method_9247("reset").executes(context -> resetSkin(Objects.requireNonNull(
                            context.getSource().method_44023())))));

            dispatcher.register(class_2170.method_9247("skinadmin")
                    .requires(source -> source.method_9259(2))
                    .then(class_2170.method_9244("players", class_2186.method_9308())
                            .then(createAdminSkinBranch("slim"))
                            .then(createAdminSkinBranch("steve"))
                            .then(class_2170.method_9247("reset").executes(SkinCommand::resetTargetSkins))));
        });
    }

    private static Collection<class_3222> getTargetPlayers(
            CommandContext<class_2168> context) throws CommandSyntaxException {
        return class_2186.method_9312(context, "players");
    }

    /**
     * Runs the same url-and-height text for each target. The result counts the targets whose
     * applySkinFromInput returned 1; for example, three targets where one player's saved data
     * cannot be read gives 2.
     */
    private static LiteralArgumentBuilder<class_2168> createAdminSkinBranch(String model) {
        return class_2170.method_9247(model).then(class_2170.method_9244("urlAndHeight", StringArgumentType.greedyString())
                .executes(context -> {
                    int result = 0;
                    for (class_3222 player : getTargetPlayers(context)) {
                        result += applySkinFromInput(
                                player,
                                model,
                                StringArgumentType.getString(context, "urlAndHeight")
                        );
                    }
                    return result;
                }));
    }

    /**
     * The Function resolves the player from the context on each execution instead of capturing one
     * when the command is built.
     */
    private static LiteralArgumentBuilder<class_2168> createSkinBranch(
            String model,
            Function<CommandContext<class_2168>, class_3222> playerSupplier
    ) {
        return class_2170.method_9247(model).then(class_2170.method_9244("urlAndHeight", StringArgumentType.greedyString())
                .executes(context -> applySkinFromInput(
                        playerSupplier.apply(context),
                        model,
                        StringArgumentType.getString(context, "urlAndHeight")
                )));
    }

    private static int applySkinFromInput(class_3222 player, String model, String input) {
        String value = input.trim();
        String url = value;
        int heightCm = SizeManager.DEFAULT_HEIGHT_CM;

        int separator = value.lastIndexOf(' ');

        if (separator > 0) {
            String heightValue = value.substring(separator + 1);

            try {
                heightCm = Integer.parseInt(heightValue);
                url = value.substring(0, separator).trim();
            } catch (NumberFormatException ignored) {
                // The suffix is part of the URL, not a height argument.
            }
        }

        return applySkin(player, model, url, heightCm);
    }

    /**
     * Checks the model without regard to case. The mask keeps only its low four bits, so 0x13
     * becomes 0x3.
     */
    public static void applySkinFromScreen(
            class_3222 player,
            String model,
            String url,
            int heightCm,
            int removedPartsMask
    ) {
        if (!model.equalsIgnoreCase("slim")
                && !model.equalsIgnoreCase("steve")) {
            player.method_7353(
                    class_2561.method_43471("command.multi-skin.skin.invalid_model")
                            .method_27692(class_124.field_1061),
                    false
            );
            return;
        }

        applySkin(player, model, url, heightCm, removedPartsMask & 0xf);
    }

    /**
     * Reloads the saved skin and re-applies it without rewriting SkinData. If nothing is saved, it
     * returns quietly. An upload has no url to fetch, so only the height and the broadcast are
     * redone. Otherwise the image is fetched from the saved url again.
     */
    public static void refreshOwnSkin(class_3222 player) {
        MinecraftServer server = player.method_5682();

        if (server == null) {
            return;
        }

        UUID playerUuid = player.method_5667();
        SkinManager.SkinData currentSkin;
        try {
            currentSkin = SkinManager.loadSkinData(playerUuid);
        } catch (IOException exception) {
            player.method_7353(
                    SkinManager.errorText(exception, "command.multi-skin.skin.read_current_error")
                            .method_27692(class_124.field_1061),
                    false
            );
            return;
        }

        if (currentSkin == null) {
            return;
        }

        if (currentSkin.url().equals("selderia-client-upload")) {
            SizeManager.apply(player, currentSkin.heightCm());
            SkinNetworking.broadcastSkin(
                    player,
                    currentSkin.url(),
                    currentSkin.model(),
                    currentSkin.heightCm()
            );
            return;
        }

        // Starting a new id here cancels any download or upload still pending for this player.
        long downloadId = beginDownload(playerUuid);

        // The fetch and validation run off the server thread. All state changes and messages go
        // back through server.execute.
        Thread.startVirtualThread(() -> {
            try {
                BufferedImage image = SkinManager.validateSkinUrl(currentSkin.url());

                server.execute(() -> {
                    try {
                        // A newer request or a reset took over while the image was downloading, so
                        // the image is dropped.
                        if (!isCurrentDownload(playerUuid, downloadId)) {
                            return;
                        }

                        // Looks the player up again by UUID instead of reusing the captured
                        // object. A null result ends the request without saving anything.
                        class_3222 currentPlayer = server.method_3760()
                                .method_14602(playerUuid);

                        if (currentPlayer == null) {
                            return;
                        }

                        SkinManager.saveDownloadedSkin(playerUuid, image);
                        SizeManager.apply(currentPlayer, currentSkin.heightCm());
                        SkinNetworking.broadcastSkin(
                                currentPlayer,
                                currentSkin.url(),
                                currentSkin.model(),
                                currentSkin.heightCm()
                        );
                    } catch (Exception exception) {
                        class_3222 currentPlayer = server.method_3760()
                                .method_14602(playerUuid);

                        // An error is shown only to a player who is still present and whose
                        // request is still current, so a superseded download fails silently.
                        if (currentPlayer != null && isCurrentDownload(playerUuid, downloadId)) {
                            currentPlayer.method_7353(
                                    SkinManager.errorText(
                                            exception,
                                            "command.multi-skin.skin.download_error"
                                    ).method_27692(class_124.field_1061),
                                    false
                            );
                        }
                    } finally {
                        // The request is finished on every outcome, including the early returns
                        // above. Because of the two-argument remove, this clears only this
                        // request's own id.
                        finishDownload(playerUuid, downloadId);
                    }
                });
            } catch (Exception exception) {
                // When the fetch or validation throws, the error is reported on the server thread,
                // and the request is finished there as well.
                server.execute(() -> {
                    class_3222 currentPlayer = server.method_3760()
                            .method_14602(playerUuid);

                    if (currentPlayer != null && isCurrentDownload(playerUuid, downloadId)) {
                        currentPlayer.method_7353(
                                SkinManager.errorText(
                                        exception,
                                        "command.multi-skin.skin.download_error"
                                ).method_27692(class_124.field_1061),
                                false
                        );
                    }

                    finishDownload(playerUuid, downloadId);
                });
            }
        });
    }

    /**
     * Used by the chat commands. It passes the player's current mask, so these commands never
     * change which parts are removed.
     */
    private static int applySkin(
            class_3222 player,
            String model,
            String url,
            int heightCm
    ) {
        return applySkin(player, model, url, heightCm, BodyPartManager.getMask(player));
    }

    /**
     * Checks the height range, a non-blank url, the server, and then that the saved data can be
     * read, in that order. Each failure returns 0. A return of 1 only means the request was
     * accepted; a download started here can still fail afterwards without changing that 1.
     */
    private static int applySkin(
            class_3222 player,
            String model,
            String url,
            int heightCm,
            int removedPartsMask
    ) {
        if (heightCm < SizeManager.MIN_HEIGHT_CM || heightCm > SizeManager.MAX_HEIGHT_CM) {
            player.method_7353(
                    class_2561.method_43469(
                            "command.multi-skin.skin.invalid_height",
                            SizeManager.MIN_HEIGHT_CM,
                            SizeManager.MAX_HEIGHT_CM
                    ).method_27692(class_124.field_1061),
                    false
            );
            return 0;
        }

        if (url.isBlank()) {
            player.method_7353(
                    class_2561.method_43471("command.multi-skin.skin.required_url")
                            .method_27692(class_124.field_1061),
                    false
            );
            return 0;
        }

        MinecraftServer server = player.method_5682();

        if (server == null) {
            player.method_7353(
                    class_2561.method_43471("command.multi-skin.skin.server_unavailable")
                            .method_27692(class_124.field_1061),
                    false
            );
            return 0;
        }

        UUID playerUuid = player.method_5667();
        SkinManager.SkinData currentSkin;
        try {
            currentSkin = SkinManager.loadSkinData(playerUuid);
        } catch (IOException exception) {
            player.method_7353(
                    SkinManager.errorText(exception, "command.multi-skin.skin.read_current_error")
                            .method_27692(class_124.field_1061),
                    false
            );
            return 0;
        }

        // Drops any pending request before deciding what to do, so an older download cannot
        // overwrite this choice, even when this call starts no download of its own.
        DOWNLOADS_IN_PROGRESS.remove(playerUuid);

        // When nothing has changed and the image is cached, the height is applied and the skin
        // rebroadcast without saving again.
        if (currentSkin != null
                && currentSkin.url().equals(url)
                && currentSkin.model().equalsIgnoreCase(model)
                && currentSkin.heightCm() == heightCm
                && BodyPartManager.getMask(player) == removedPartsMask
                && SkinManager.hasDownloadedSkin(playerUuid)) {
            SizeManager.apply(player, heightCm);
            SkinNetworking.broadcastSkin(player, url, model, heightCm);
            return 1;
        }

        // A download is needed only when there is no saved data, the url differs, or no image is
        // cached. If only the model, height or mask changes, for example the same url with height
        // going from 170 to 180, the data is saved and applied at once.
        boolean downloadRequired = currentSkin == null
                || !currentSkin.url().equals(url)
                || !SkinManager.hasDownloadedSkin(playerUuid);

        if (!downloadRequired) {
            try {
                SkinManager.saveSkinData(playerUuid, url, model, heightCm);
                setRemovedParts(player, removedPartsMask);
                SizeManager.apply(player, heightCm);
                SkinNetworking.broadcastSkin(player, url, model, heightCm);
                return 1;
            } catch (IOException exception) {
                player.method_7353(
                        SkinManager.errorText(exception, "command.multi-skin.skin.save_error")
                                .method_27692(class_124.field_1061),
                        false
                );
                return 0;
            }
        }

        // The new id goes in after the remove above, so it becomes the only live request for this
        // player.
        long downloadId = beginDownload(playerUuid);

        Thread.startVirtualThread(() -> {
            try {
                BufferedImage image = SkinManager.validateSkinUrl(url);

                server.execute(() -> {
                    try {
                        if (!isCurrentDownload(playerUuid, downloadId)) {
                            return;
                        }

                        class_3222 currentPlayer = server.method_3760()
                                .method_14602(playerUuid);

                        if (currentPlayer == null) {
                            return;
                        }

                        // Saves the image first, then the SkinData and mask, applies the height,
                        // and broadcasts last. If one step throws, the later steps are skipped.
                        SkinManager.saveDownloadedSkin(playerUuid, image);
                        SkinManager.saveSkinData(playerUuid, url, model, heightCm);
                        setRemovedParts(currentPlayer, removedPartsMask);
                        SizeManager.apply(currentPlayer, heightCm);
                        SkinNetworking.broadcastSkin(currentPlayer, url, model, heightCm);
                    } catch (Exception exception) {
                        class_3222 currentPlayer = server.method_3760()
                                .method_14602(playerUuid);

                        if (currentPlayer != null && isCurrentDownload(playerUuid, downloadId)) {
                            currentPlayer.method_7353(
                                    SkinManager.errorText(
                                            exception,
                                            "command.multi-skin.skin.download_error"
                                    ).method_27692(class_124.field_1061),
                                    false
                            );
                        }
                    } finally {
                        finishDownload(playerUuid, downloadId);
                    }
                });
            } catch (Exception exception) {
                server.execute(() -> {
                    class_3222 currentPlayer = server.method_3760()
                            .method_14602(playerUuid);

                    if (currentPlayer != null && isCurrentDownload(playerUuid, downloadId)) {
                        currentPlayer.method_7353(
                                SkinManager.errorText(
                                        exception,
                                        "command.multi-skin.skin.download_error"
                                ).method_27692(class_124.field_1061),
                                false
                        );
                    }

                    finishDownload(playerUuid, downloadId);
                });
            }
        });

        // Returns 1 as soon as the download has started.
        return 1;
    }

    /**
     * Cancels any pending request, deletes the saved data, clears the mask to 0, resets the size
     * and broadcasts the reset. Any exception stops the remaining steps and returns 0 with the
     * reset_error text.
     */
    private static int resetSkin(class_3222 player) {
        DOWNLOADS_IN_PROGRESS.remove(player.method_5667());
        try {
            SkinManager.deleteSkinData(player);
            setRemovedParts(player, 0);
            SizeManager.reset(player);
            SkinNetworking.broadcastReset(player);
            return 1;
        } catch (Exception exception) {
            player.method_7353(
                    class_2561.method_43469(
                            "command.multi-skin.skin.reset_error",
                            exception.getMessage()
                    ).method_27692(class_124.field_1061),
                    false
            );
            return 0;
        }
    }

    /**
     * Needs a requestId from beginUploadedSkinRequest that is still current; otherwise it returns
     * without any message. Each rejection below finishes the request so its entry does not linger.
     */
    public static void applyUploadedSkin(
            class_3222 player,
            String model,
            int heightCm,
            int removedPartsMask,
            BufferedImage image,
            long requestId
    ) {
        if (!isCurrentDownload(player.method_5667(), requestId)) {
            return;
        }

        if (!model.equalsIgnoreCase("slim")
                && !model.equalsIgnoreCase("steve")) {
            player.method_7353(
                    class_2561.method_43471("command.multi-skin.skin.invalid_model")
                            .method_27692(class_124.field_1061),
                    false
            );
            finishDownload(player.method_5667(), requestId);
            return;
        }

        if (heightCm < SizeManager.MIN_HEIGHT_CM || heightCm > SizeManager.MAX_HEIGHT_CM) {
            player.method_7353(
                    class_2561.method_43469(
                            "command.multi-skin.skin.invalid_height",
                            SizeManager.MIN_HEIGHT_CM,
                            SizeManager.MAX_HEIGHT_CM
                    ).method_27692(class_124.field_1061),
                    false
            );
            finishDownload(player.method_5667(), requestId);
            return;
        }

        try {
            // The uploaded image is validated before it is stored. The fixed marker url lets
            // refreshOwnSkin and the join handler recognize an upload.
            SkinManager.saveDownloadedSkin(player.method_5667(), SkinManager.validateSkinImage(image));
            SkinManager.saveSkinData(
                    player.method_5667(),
                    "selderia-client-upload",
                    model,
                    heightCm
            );
            setRemovedParts(player, removedPartsMask & 0xf);
            SizeManager.apply(player, heightCm);
            SkinNetworking.broadcastSkin(
                    player,
                    "selderia-client-upload",
                    model,
                    heightCm
            );
        } catch (Exception exception) {
            player.method_7353(
                    SkinManager.errorText(exception, "command.multi-skin.skin.upload_error")
                            .method_27692(class_124.field_1061),
                    false
            );
        } finally {
            // Finishes the request whether the save succeeded or failed.
            finishDownload(player.method_5667(), requestId);
        }
    }

    private static void setRemovedParts(class_3222 player, int removedPartsMask) {
        BodyPartManager.setMask(player, removedPartsMask);
        BodyPartNetworking.broadcast(player, removedPartsMask);
    }

    public static void resetSkinFromScreen(class_3222 player) {
        resetSkin(player);
    }

    /**
     * The result counts the targets whose reset returned 1.
     */
    private static int resetTargetSkins(CommandContext<class_2168> context) throws CommandSyntaxException {
        int result = 0;

        for (class_3222 player : getTargetPlayers(context)) {
            result += resetSkin(player);
        }

        return result;
    }
}
