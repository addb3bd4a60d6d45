/*
 * Keeps client-side custom skins for connected players. The server announces a skin with a start
 * payload and then sends its PNG bytes in fixed-size chunks; once every chunk has arrived, the
 * image is checked and registered as a texture stored per player UUID. Rendering code reads
 * textures, models, URLs and heights back through the getters, and a preview texture and model
 * override the local player's own values while they are set. The local player can apply a skin:
 * remote sources go to the server as a request, while local files are loaded off-thread,
 * re-encoded as PNG and uploaded in chunks. Head thumbnails for skin files are built off-thread
 * and cached per path. Joining clears all per-player state and asks for a sync, which a 30-minute
 * timer then repeats.
 */
package net.selderia.skin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8685;
import net.selderia.SeldeRiaMod;
import net.selderia.skin.size.SizeManager;

public class SkinClient {
	/**
	 * 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes; the product fits in an int before
	 * widening to long.
	 */
	private static final long SKIN_REFRESH_INTERVAL_MS = 30 * 60 * 1000;
	private static final Map<UUID, class_2960> SKIN_TEXTURES = new ConcurrentHashMap<>();
	/**
	 * Holds the last class_8685 built for each player together with the key it was built from, so
	 * getSkinTextures hands back the same object until an input changes.
	 */
	private static final Map<UUID, CachedSkinTextures> SKIN_TEXTURE_CACHE = new ConcurrentHashMap<>();
	private static final Map<UUID, String> SKIN_MODELS = new ConcurrentHashMap<>();
	private static final Map<UUID, String> SKIN_URLS = new ConcurrentHashMap<>();
	private static final Map<UUID, Integer> SKIN_HEIGHTS = new ConcurrentHashMap<>();
	/**
	 * Maps the local player to the local path behind the upload the server last confirmed, so its
	 * URL can show that path instead of the upload marker.
	 */
	private static final Map<UUID, LocalSkinSource> LOCAL_SKIN_SOURCES = new ConcurrentHashMap<>();
	/**
	 * Holds the source of an upload just sent, until the server's start payload echoes it back and
	 * startSkinTransfer either confirms or discards it.
	 */
	private static final Map<UUID, LocalSkinSource> PENDING_LOCAL_SKIN_SOURCES = new ConcurrentHashMap<>();
	private static final Map<UUID, PendingSkinTransfer> PENDING_SKIN_TRANSFERS = new HashMap<>();
	private static final Map<Path, class_2960> SKIN_THUMBNAILS = new HashMap<>();
	/**
	 * Each value is a fresh token object per load, compared by identity so a finished load can
	 * tell whether it is still the current one.
	 */
	private static final Map<Path, Object> THUMBNAILS_LOADING = new HashMap<>();
	private static final Set<Path> THUMBNAILS_INVALID = new HashSet<>();
	private static class_2960 warningTexture;
	private static class_2960 previewTexture;
	private static String previewModel;
	/**
	 * Both counters are bumped by each new request; async completions compare the id they captured
	 * and drop their result if it no longer matches.
	 */
	private static int previewRequestId = 0;
	private static int applyRequestId = 0;
	/**
	 * Zero means auto refresh is off (set on disconnect); otherwise it is the epoch time in ms of
	 * the next refresh.
	 */
	private static long nextAutoRefreshAt;

	public static void initialize() {
		ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
			clearConnectedPlayerSkins();
			nextAutoRefreshAt = System.currentTimeMillis() + SKIN_REFRESH_INTERVAL_MS;
			ClientPlayNetworking.send(new SkinNetworking.SkinSyncRequest());
		});
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
			nextAutoRefreshAt = 0L;
			clearConnectedPlayerSkins();
		});
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			long now = System.currentTimeMillis();
			// Stale transfers are dropped on every tick, even outside a world, so an unfinished
			// transfer frees its buffer after 60 s.
			PENDING_SKIN_TRANSFERS.entrySet().removeIf(entry -> now - entry.getValue().createdAt > SKIN_TRANSFER_TIMEOUT_MS);
			// Auto refresh only runs with a player and a connection present, once the timer is
			// armed and due.
			if (client.field_1724 == null || client.method_1562() == null || nextAutoRefreshAt <= 0 || now < nextAutoRefreshAt) {
				return;
			}
			refreshSkins();
		});
		// Handlers run through execute, so transfer state changes in receive order and in step
		// with the tick handler.
		ClientPlayNetworking.registerGlobalReceiver(SkinNetworking.SkinTransferStartPayload.ID,
			(payload, context) -> context.client().execute(() -> startSkinTransfer(payload)));
		ClientPlayNetworking.registerGlobalReceiver(SkinNetworking.SkinTransferChunkPayload.ID,
			(payload, context) -> context.client().execute(() -> receiveSkinTransferChunk(payload)));
		ClientPlayNetworking.registerGlobalReceiver(SkinNetworking.SkinResetPayload.ID,
			(payload, context) -> context.client().execute(() -> {
				removeSkin(payload.playerUuid());
				SeldeRiaMod.LOGGER.debug("Skin Minecraft restauré pour {}", payload.playerUuid());
			}));
	}

	public static void refreshSkins() {
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null || client.method_1562() == null) {
			return;
		}
		// A manual refresh also pushes the next automatic one 30 minutes out.
		nextAutoRefreshAt = System.currentTimeMillis() + SKIN_REFRESH_INTERVAL_MS;
		ClientPlayNetworking.send(new SkinNetworking.SkinSyncRequest());
		ClientPlayNetworking.send(new SkinNetworking.SkinRefreshSelfRequest());
	}

	private static void startSkinTransfer(SkinNetworking.SkinTransferStartPayload payload) {
		// Ceiling division: a total of 2.5 chunks' worth of bytes needs 3 chunks.
		int expectedChunkCount = (payload.totalBytes() + SkinNetworking.SKIN_CHUNK_SIZE - 1) / SkinNetworking.SKIN_CHUNK_SIZE;
		// Accepts 1 to 8,388,608 bytes (8 MiB), a chunk count that matches the ceiling division, a
		// URL of at most 2048 chars and a model of "slim" or "steve" in any case; a rejected start
		// leaves the current skin and any earlier transfer untouched.
		if (payload.totalBytes() <= 0 || payload.totalBytes() > 8388608
				|| payload.chunkCount() != expectedChunkCount || payload.chunkCount() <= 0
				|| payload.skinUrl().length() > 2048
				|| (!payload.skinModel().equalsIgnoreCase("slim") && !payload.skinModel().equalsIgnoreCase("steve"))) {
			SeldeRiaMod.LOGGER.warn("Le serveur a envoyé des métadonnées de skin invalides pour {}", payload.playerUuid());
			return;
		}
		UUID playerUuid = payload.playerUuid();
		String appliedUrl = payload.skinUrl();
		// This marker URL marks a skin the local client uploaded, not a fetched one.
		if ("selderia-client-upload".equals(appliedUrl)) {
			class_310 client = class_310.method_1551();
			// Only the local player's own uploads map back to the local source path
			if (client.field_1724 != null && client.field_1724.method_5667().equals(playerUuid)) {
				LocalSkinSource pendingSource = PENDING_LOCAL_SKIN_SOURCES.remove(playerUuid);
				if (pendingSource != null) {
					// The pending source is confirmed only if model and height match the server's
					// echo; otherwise any older confirmed source is dropped as well.
					if (pendingSource.model().equalsIgnoreCase(payload.skinModel()) && pendingSource.heightCm() == payload.heightCm()) {
						LOCAL_SKIN_SOURCES.put(playerUuid, pendingSource);
					} else {
						LOCAL_SKIN_SOURCES.remove(playerUuid);
					}
				}
				LocalSkinSource localSource = LOCAL_SKIN_SOURCES.get(playerUuid);
				if (localSource != null && localSource.model().equalsIgnoreCase(payload.skinModel()) && localSource.heightCm() == payload.heightCm()) {
					appliedUrl = localSource.source();
				}
			}
		} else {
			// Any skin that is not a client upload ends the local-path mapping for that player.
			LOCAL_SKIN_SOURCES.remove(playerUuid);
			PENDING_LOCAL_SKIN_SOURCES.remove(playerUuid);
		}
		// Metadata is stored at start, so the getters report the new URL, model and height while
		// the old texture stays until the image loads.
		SKIN_URLS.put(playerUuid, appliedUrl);
		SKIN_MODELS.put(playerUuid, payload.skinModel());
		SKIN_HEIGHTS.put(playerUuid, payload.heightCm());
		// Replaces any transfer in progress for this player; late chunks of the old one then fail
		// the transferId check.
		PENDING_SKIN_TRANSFERS.put(playerUuid, new PendingSkinTransfer(payload));
	}

	private static void receiveSkinTransferChunk(SkinNetworking.SkinTransferChunkPayload payload) {
		PendingSkinTransfer transfer = PENDING_SKIN_TRANSFERS.get(payload.playerUuid());
		// Chunks for an unknown or replaced transfer, or with an out-of-range index, are ignored
		// without aborting anything.
		if (transfer == null || !transfer.transferId.equals(payload.transferId())
				|| payload.chunkIndex() < 0 || payload.chunkIndex() >= transfer.chunkCount) {
			return;
		}
		int offset = payload.chunkIndex() * SkinNetworking.SKIN_CHUNK_SIZE;
		// Only the last chunk may be shorter: with 2.5 chunks of data, index 2 starts at 2 *
		// SKIN_CHUNK_SIZE and must hold half a chunk.
		int expectedLength = Math.min(SkinNetworking.SKIN_CHUNK_SIZE, transfer.data.length - offset);
		// A chunk of the wrong length aborts the whole transfer; removing by value leaves a newer
		// transfer alone.
		if (payload.data().length != expectedLength) {
			PENDING_SKIN_TRANSFERS.remove(payload.playerUuid(), transfer);
			SeldeRiaMod.LOGGER.warn("Bloc de skin invalide reçu pour {}", payload.playerUuid());
			return;
		}
		// Duplicate chunks are skipped, so receivedCount counts distinct chunks and reaches
		// chunkCount exactly once.
		if (transfer.receivedChunks.get(payload.chunkIndex())) {
			return;
		}
		System.arraycopy(payload.data(), 0, transfer.data, offset, expectedLength);
		transfer.receivedChunks.set(payload.chunkIndex());
		transfer.receivedCount++;
		if (transfer.receivedCount == transfer.chunkCount) {
			PENDING_SKIN_TRANSFERS.remove(payload.playerUuid(), transfer);
			loadTransferredSkin(payload.playerUuid(), transfer);
		}
	}

	private static void loadTransferredSkin(UUID playerUuid, PendingSkinTransfer transfer) {
		try {
			class_1011 nativeImage = class_1011.method_4309(new ByteArrayInputStream(transfer.data));
			// The image must be square with a power-of-two side from 64 to 1024; 96 fails because
			// 96 & 95 = 64, and a 64x32 image fails the square test.
			if (nativeImage.method_4307() != nativeImage.method_4323() || nativeImage.method_4307() < 64 || nativeImage.method_4307() > 1024
					|| (nativeImage.method_4307() & (nativeImage.method_4307() - 1)) != 0) {
				// Closed here because no texture takes ownership of the image on this path.
				nativeImage.close();
				throw new IllegalArgumentException("Dimensions de skin invalides.");
			}
			class_1043 texture = new class_1043(nativeImage);
			class_310 client = class_310.method_1551();
			class_2960 textureId = client.method_1531().method_4617(
				"selderia_skin_" + playerUuid, texture
			);
			// The new id is stored and the cached class_8685 dropped before the old id goes to
			// method_4615, so getSkinTextures rebuilds from the new texture.
			class_2960 oldTexture = SKIN_TEXTURES.put(playerUuid, textureId);
			SKIN_TEXTURE_CACHE.remove(playerUuid);
			if (oldTexture != null) {
				client.method_1531().method_4615(oldTexture);
			}
			SeldeRiaMod.LOGGER.debug("Skin reçu du serveur : {} ({})", playerUuid, transfer.url);
		} catch (Exception e) {
			SeldeRiaMod.LOGGER.error("Impossible de charger le skin reçu du serveur pour {}", playerUuid, e);
		}
	}

	private static void clearConnectedPlayerSkins() {
		class_310 client = class_310.method_1551();
		// Bumping applyRequestId makes any local upload still loading drop out before it sends.
		applyRequestId++;
		// Texture ids are handed to method_4615 before the map is cleared. LOCAL_SKIN_SOURCES is
		// not cleared here, so a confirmed local path can match again after rejoining if model and
		// height agree.
		SKIN_TEXTURES.values().forEach(client.method_1531()::method_4615);
		SKIN_TEXTURES.clear();
		SKIN_TEXTURE_CACHE.clear();
		SKIN_MODELS.clear();
		SKIN_URLS.clear();
		SKIN_HEIGHTS.clear();
		PENDING_SKIN_TRANSFERS.clear();
		PENDING_LOCAL_SKIN_SOURCES.clear();
	}

	public static void loadPreviewSkin(String url, String model) {
		// The model takes effect at once; the texture follows once loading finishes. Download and
		// PNG encoding run on a virtual thread, and texture creation runs on the client thread.
		final int requestId = ++previewRequestId;
		previewModel = model;
		Thread.startVirtualThread(() -> {
			try {
				BufferedImage img = SkinImageSource.load(url);
				byte[] imgData = SkinImageSource.encodePng(img);
				class_310.method_1551().execute(() -> {
					if (requestId != previewRequestId) {
						return;
					}
					try {
						class_1011 nimg = class_1011.method_4309(new ByteArrayInputStream(imgData));
						class_1043 ntex = new class_1043(nimg);
						class_2960 oldId = previewTexture;
						previewTexture = class_310.method_1551().method_1531().method_4617("selderia_preview_skin", ntex);
						// The old preview id is released only after the new one is in place.
						if (oldId != null) class_310.method_1551().method_1531().method_4615(oldId);
					} catch (Exception e) {
						SeldeRiaMod.LOGGER.error("Impossible de créer la texture de preview.", e);
					}
				});
			} catch (Exception e) {
				// Errors from superseded preview requests are not logged.
				if (requestId == previewRequestId) {
					SeldeRiaMod.LOGGER.error("Erreur lors du téléchargement de la preview.", e);
				}
			}
		});
	}

	public static void applySkinSource(String source, String model, int heightCm, int removedPartsMask) {
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null || client.method_1562() == null) {
			return;
		}
		int requestId = ++applyRequestId;
		UUID playerUuid = client.field_1724.method_5667();
		PENDING_LOCAL_SKIN_SOURCES.remove(playerUuid);
		if (SkinImageSource.isRemote(source)) {
			// Only the low four bits of the mask are sent, giving 0 to 15; remote sources are
			// fetched by the server, not uploaded.
			ClientPlayNetworking.send(new SkinNetworking.SkinApplyRequest(source, model, heightCm, removedPartsMask & 0b1111));
			return;
		}
		Thread.startVirtualThread(() -> {
			try {
				BufferedImage image = SkinImageSource.load(source);
				byte[] imageData = SkinImageSource.encodePng(image);
				client.execute(() -> {
					// Rechecked after the async load: a newer apply or a lost connection cancels
					// this upload.
					if (requestId != applyRequestId || client.field_1724 == null || client.method_1562() == null) {
						return;
					}
					// Recorded before sending, so the server's echo carrying the upload marker
					// finds it in startSkinTransfer.
					PENDING_LOCAL_SKIN_SOURCES.put(playerUuid, new LocalSkinSource(source, model, heightCm));
					UUID transferId = UUID.randomUUID();
					int chunkCount = (imageData.length + SkinNetworking.SKIN_CHUNK_SIZE - 1) / SkinNetworking.SKIN_CHUNK_SIZE;
					ClientPlayNetworking.send(new SkinNetworking.SkinUploadStartPayload(
						transferId, model, heightCm, removedPartsMask & 0b1111, imageData.length, chunkCount
					));
					// All chunks are sent in order within one client-thread task, right after the
					// start payload.
					for (int chunkIndex = 0; chunkIndex < chunkCount; chunkIndex++) {
						int start = chunkIndex * SkinNetworking.SKIN_CHUNK_SIZE;
						int end = Math.min(start + SkinNetworking.SKIN_CHUNK_SIZE, imageData.length);
						ClientPlayNetworking.send(new SkinNetworking.SkinUploadChunkPayload(
							transferId, chunkIndex, Arrays.copyOfRange(imageData, start, end)
						));
					}
				});
			} catch (Exception e) {
				client.execute(() -> {
					// The error is shown to the player only if no newer apply has started.
					if (requestId == applyRequestId && client.field_1724 != null) {
						PENDING_LOCAL_SKIN_SOURCES.remove(playerUuid);
						client.field_1724.method_7353(class_2561.method_43469("command.multi-skin.skin.upload_error", e.getMessage()), false);
					}
				});
				SeldeRiaMod.LOGGER.warn("Impossible de charger l'image locale du skin {}", source, e);
			}
		});
	}

	public static void clearPreview() {
		// Bumping the id makes any preview still loading discard its result.
		previewRequestId++;
		previewModel = null;
		if (previewTexture != null) {
			class_310.method_1551().method_1531().method_4615(previewTexture);
			previewTexture = null;
		}
	}

	public static class_2960 getSkinTexture(UUID playerUuid) {
		class_310 client = class_310.method_1551();
		// While a preview exists, it replaces the local player's own applied texture.
		if (previewTexture != null && client.field_1724 != null && client.field_1724.method_5667().equals(playerUuid)) {
			return previewTexture;
		}
		return SKIN_TEXTURES.get(playerUuid);
	}

	public static String getSkinModel(UUID playerUuid) {
		class_310 client = class_310.method_1551();
		if (previewModel != null && client.field_1724 != null && client.field_1724.method_5667().equals(playerUuid)) {
			return previewModel;
		}
		return SKIN_MODELS.get(playerUuid);
	}

	public static String getAppliedSkinModel(UUID playerUuid) {
		return SKIN_MODELS.get(playerUuid);
	}

	public static String getSkinUrl(UUID playerUuid) {
		return SKIN_URLS.get(playerUuid);
	}

	public static int getSkinHeightCm(UUID playerUuid) {
		return SKIN_HEIGHTS.getOrDefault(playerUuid, SizeManager.DEFAULT_HEIGHT_CM);
	}

	public static class_8685 getSkinTextures(UUID playerUuid, class_8685 original) {
		class_2960 customTexture = getSkinTexture(playerUuid);
		String customModel = getSkinModel(playerUuid);
		// With neither a custom texture nor a custom model, the original is returned unchanged.
		if (customTexture == null && customModel == null) return original;
		// Any model other than "slim" maps to field_41123; the remaining fields are taken from the
		// original.
		class_8685.class_7920 model = customModel == null
			? original.comp_1629()
			: customModel.equalsIgnoreCase("slim") ? class_8685.class_7920.field_41122 : class_8685.class_7920.field_41123;
		SkinTexturesKey key = new SkinTexturesKey(
			customTexture != null ? customTexture : original.comp_1626(), original.comp_1911(),
			original.comp_1627(), original.comp_1628(), model, original.comp_1630()
		);
		CachedSkinTextures cached = SKIN_TEXTURE_CACHE.get(playerUuid);
		// The record key compares every component, so a changed original also triggers a rebuild.
		if (cached != null && cached.key().equals(key)) {
			return cached.value();
		}
		class_8685 result = new class_8685(key.texture(), key.textureUrl(), key.capeTexture(), key.elytraTexture(), key.model(), key.secure());
		SKIN_TEXTURE_CACHE.put(playerUuid, new CachedSkinTextures(key, result));
		return result;
	}

	/**
	 * Unlike clearConnectedPlayerSkins, this also drops the confirmed local source; the texture id
	 * is released last.
	 */
	public static void removeSkin(UUID playerUuid) {
		class_2960 texture = SKIN_TEXTURES.remove(playerUuid);
		PENDING_SKIN_TRANSFERS.remove(playerUuid);
		SKIN_TEXTURE_CACHE.remove(playerUuid);
		SKIN_MODELS.remove(playerUuid);
		SKIN_URLS.remove(playerUuid);
		SKIN_HEIGHTS.remove(playerUuid);
		LOCAL_SKIN_SOURCES.remove(playerUuid);
		PENDING_LOCAL_SKIN_SOURCES.remove(playerUuid);
		if (texture != null) {
			class_310.method_1551().method_1531().method_4615(texture);
		}
	}

	public static void removeThumbnail(Path skinFile) {
		// Dropping the loading token makes an in-flight load discard its result, and clearing the
		// invalid mark lets the next request retry.
		THUMBNAILS_LOADING.remove(skinFile);
		THUMBNAILS_INVALID.remove(skinFile);
		class_2960 texture = SKIN_THUMBNAILS.remove(skinFile);
		if (texture != null) {
			class_310.method_1551().method_1531().method_4615(texture);
		}
	}
	/**
	 * Returns the cached id, the warning texture for a file that failed, or null while a load is
	 * running or has just started.
	 */
	public static class_2960 getSkinThumbnail(Path skinFile, String url) {
		class_2960 cached = SKIN_THUMBNAILS.get(skinFile);
		if (cached != null) return cached;
		if (THUMBNAILS_INVALID.contains(skinFile)) return getWarningTexture();
		Object load = new Object();
		// putIfAbsent lets only the first caller start a load for a path; later callers get null
		// until it finishes.
		if (THUMBNAILS_LOADING.putIfAbsent(skinFile, load) != null) return null;
		Thread.startVirtualThread(() -> {
			try {
				BufferedImage img = SkinImageSource.load(url);
				BufferedImage thumb = createHeadThumbnail(img);
				class_310.method_1551().execute(() -> {
					// A load that removeThumbnail dropped, or that a later request replaced, registers nothing.
					if (THUMBNAILS_LOADING.get(skinFile) != load) return;
					try {
						class_1011 ni = class_1011.method_49277(toPngBytes(thumb));
						class_1043 ntex = new class_1043(ni);
						class_2960 id = class_310.method_1551().method_1531().method_4617("selderia_skin_thumbnail", ntex);
						SKIN_THUMBNAILS.put(skinFile, id);
						THUMBNAILS_LOADING.remove(skinFile);
					} catch (Exception e) { thumbnailFailed(skinFile, load); }
				});
			} catch (Exception e) { thumbnailFailed(skinFile, load); }
		});
		return null;
	}

	private static void thumbnailFailed(Path skinFile, Object load) {
		class_310.method_1551().execute(() -> {
			// Removing by token ensures only the current load can mark the path invalid.
			if (THUMBNAILS_LOADING.remove(skinFile, load)) {
				THUMBNAILS_INVALID.add(skinFile);
			}
		});
	}

	/**
	 * Samples the face at (s/8, s/8), of size s/8, then the overlay at x = 5s/8, each scaled to
	 * 64x64 with nearest neighbour; for a 64-wide skin that is 8..16 and 40..48. Only the width is
	 * read.
	 */
	private static BufferedImage createHeadThumbnail(BufferedImage skin) {
		int s = skin.getWidth();
		int faceSize = s / 8;
		BufferedImage thumb = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = thumb.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		int faceX = s / 8, faceY = s / 8;
		g.drawImage(skin, 0, 0, 64, 64, faceX, faceY, faceX + faceSize, faceY + faceSize, null);
		int overlayX = (s / 8) * 5, overlayY = s / 8;
		g.drawImage(skin, 0, 0, 64, 64, overlayX, overlayY, overlayX + faceSize, overlayY + faceSize, null);
		g.dispose();
		return thumb;
	}

	private static byte[] toPngBytes(BufferedImage img) throws Exception {
		java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", baos);
		return baos.toByteArray();
	}

	private static class_2960 getWarningTexture() {
		// Built once and reused; after a failure it returns null and the next call tries again.
		if (warningTexture != null) return warningTexture;
		try {
			int size = 32;
			BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = img.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(new Color(0xFF, 0xC8, 0x28));
			g.fillRect(0, 0, size, size);
			g.setColor(new Color(0x28, 0x28, 0x28));
			// For size 32 the triangle is (16,3), (4,28), (28,28), drawn over the yellow square
			// with "!" on top.
			int[] xPoints = {size / 2, size / 8, size - size / 8};
			int[] yPoints = {3, size - size / 8, size - size / 8};
			g.fillPolygon(xPoints, yPoints, 3);
			g.setColor(Color.WHITE);
			g.setFont(new java.awt.Font("Arial", java.awt.Font.BOLD, 18));
			g.drawString("!", 14, 23);
			g.dispose();
			class_1011 ni = class_1011.method_49277(toPngBytes(img));
			class_1043 ntex = new class_1043(ni);
			warningTexture = class_310.method_1551().method_1531().method_4617("selderia_skin_warning", ntex);
			return warningTexture;
		} catch (Exception e) {
			SeldeRiaMod.LOGGER.error("Impossible de créer la texture d'avertissement.", e);
			return null;
		}
	}

	public static boolean isThumbnailValid(Path skinFile) {
		// Also true for paths that were never loaded.
		return !THUMBNAILS_INVALID.contains(skinFile);
	}

	/**
	 * Incomplete transfers older than 60 s are dropped by the tick handler.
	 */
	private static final long SKIN_TRANSFER_TIMEOUT_MS = 60_000;

	/**
	 * Reassembly state for one incoming skin: a buffer of totalBytes filled chunk by chunk, a bit
	 * per chunk index and a count of distinct chunks received.
	 */
	private static final class PendingSkinTransfer {
		private final UUID transferId;
		private final byte[] data;
		private final java.util.BitSet receivedChunks;
		private final String url;
		private final String model;
		private final int heightCm;
		private final int chunkCount;
		private final long createdAt = System.currentTimeMillis();
		private int receivedCount;

		private PendingSkinTransfer(SkinNetworking.SkinTransferStartPayload payload) {
			this.transferId = payload.transferId();
			this.data = new byte[payload.totalBytes()];
			this.receivedChunks = new java.util.BitSet(payload.chunkCount());
			this.url = payload.skinUrl();
			this.model = payload.skinModel();
			this.heightCm = payload.heightCm();
			this.chunkCount = payload.chunkCount();
		}
	}

	private record CachedSkinTextures(SkinTexturesKey key, class_8685 value) {
	}
	private record SkinTexturesKey(class_2960 texture, String textureUrl, class_2960 capeTexture, class_2960 elytraTexture, class_8685.class_7920 model, boolean secure) {
	}
	private record LocalSkinSource(String source, String model, int heightCm) {
	}
}
