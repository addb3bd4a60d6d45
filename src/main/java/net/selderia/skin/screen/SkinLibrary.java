/*
 * Keeps a folder tree of skin JSON files under a root directory, along with a user-chosen display
 * order for each folder's entries. The order is one map. Its keys are each folder's
 * slash-separated path relative to the root ("" for the root), and its values are that folder's
 * child names. It is loaded lazily from a JSON file in the root, edited in memory by each
 * operation and written back whole by saveOrders, which also adopts the map as the cache and
 * clears the sorted-listing cache. Parsed skins are cached per normalized absolute path and
 * evicted whenever a path is written, moved, renamed or deleted. Disk changes happen before the
 * order map is edited, so a failing move or delete throws before any order list changes.
 */
package net.selderia.skin.screen;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.class_310;
import net.selderia.SeldeRiaMod;
import net.selderia.skin.size.SizeManager;

/**
 * All members are static, so the caches and the order map are plain maps shared by every call.
 */
public class SkinLibrary {
    /**
     * Pretty printing keeps both the order file and the skin files readable on disk.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Name of the order file in the root; getDirectContents hides this name in every folder, so it
     * is never listed as an entry.
     */
    private static final String ORDER_FILE = ".order.json";

    /**
     * Null until the first loadOrders; afterwards it is the live map that operations mutate and
     * that saveOrders replaces after a successful write. initialize sets it back to null.
     */
    private static Map<String, List<String>> cachedOrders;

    /**
     * ROOT is computed when RootHolder is first used, i.e. on the first root() call, not when
     * SkinLibrary itself is loaded.
     */
    private static final class RootHolder {
        private static final Path ROOT = class_310.method_1551().field_1697
                .toPath()
                .resolve("multi-skin")
                .resolve("skins");
    }

    /**
     * One skin file's contents plus its path. Entries built by loadSkin and updateSkin hold
     * removedPartsMask cut to its low four bits, and loadSkin uses keyCode -1 when the file has
     * none.
     */
    public record SkinEntry(
            Path file,
            String name,
            String url,
            String model,
            int heightCm,
            int keyCode,
            int removedPartsMask
    ) {}

    /**
     * Parsed skins keyed by normalized absolute path; failed loads are not stored, so they are
     * retried on the next call.
     */
    private static final Map<Path, SkinEntry> skinCache = new HashMap<>();
    /**
     * Sorted folder listings keyed by normalized absolute path; cleared by each successful
     * saveOrders and by initialize, and not otherwise refreshed when files change on disk.
     */
    private static final Map<Path, List<Path>> contentsCache = new HashMap<>();

    public static Path getRoot() {
        return root();
    }

    private static Path root() {
        return RootHolder.ROOT;
    }

    /**
     * Path.startsWith compares whole name elements, so invalidating folder a drops a/x.json but
     * not ab/x.json; the argument is normalized the same way the keys were.
     */
    private static void invalidateSkinCache(Path path) {
        Path normalizedPath = path.toAbsolutePath().normalize();

        skinCache.keySet().removeIf(cachedPath ->
                cachedPath.equals(normalizedPath)
                        || cachedPath.startsWith(normalizedPath)
        );
    }

    /**
     * Drops every cache so the next reads come from disk, then either builds a fresh alphabetical
     * order or reconciles the saved one with what exists. IO failures are logged, not thrown.
     */
    public static void initialize() {
        cachedOrders = null;
        skinCache.clear();
        contentsCache.clear();

        try {
            Files.createDirectories(root());

            Path orderFile = root().resolve(ORDER_FILE);

            if (!Files.exists(orderFile)) {
                createInitialOrder();
            } else {
                repairOrder();
            }

        } catch (IOException e) {
            SeldeRiaMod.LOGGER.error("Impossible d'initialiser la bibliothèque.", e);
        }
    }

    /**
     * Used when no order file exists: the whole tree is walked and saved in a single write.
     */
    private static void createInitialOrder() throws IOException {
        Map<String, List<String>> orders = new HashMap<>();

        buildInitialOrder(root(), orders);

        saveOrders(orders);
    }

    /**
     * Recurses depth-first, giving every folder, empty ones included, a key whose list is its
     * children sorted by lower-cased name, e.g. B.json, a, c becomes a, B.json, c.
     */
    private static void buildInitialOrder(
            Path folder,
            Map<String, List<String>> orders
    ) {

        List<Path> contents = getDirectContents(folder);

        contents.sort(
                Comparator.comparing(
                        path -> path.getFileName().toString().toLowerCase()
                )
        );

        // toRelative(root) would also give "", since relativizing a path against itself is empty;
        // the check reaches the same key directly.
        String folderRelative =
                folder.equals(root())
                        ? ""
                        : toRelative(folder);

        List<String> children = new ArrayList<>();

        for (Path path : contents) {

            children.add(path.getFileName().toString());

            if (Files.isDirectory(path)) {
                buildInitialOrder(path, orders);
            }
        }

        // Stored after the recursion, so parent and child keys are independent entries in the flat
        // map.
        orders.put(folderRelative, children);
    }

    /**
     * Writes only when reconciliation changed a list, so an up-to-date file is left untouched.
     */
    private static void repairOrder() throws IOException {
        Map<String, List<String>> orders = loadOrders();

        boolean changed = repairFolderOrder(root(), "", orders);

        if (changed) {
            saveOrders(orders);
        }
    }

    /**
     * Returns true when any list in this subtree lost a vanished name or gained a new one. New
     * names are appended in Files.list order, which is unspecified, so existing entries keep their
     * positions and additions go to the end. A folder with no saved key gets an empty list in
     * memory; that alone does not count as a change.
     */
    private static boolean repairFolderOrder(
            Path folder,
            String relativeFolder,
            Map<String, List<String>> orders
    ) {
        List<Path> actualContents = getDirectContents(folder);
        List<String> currentOrder = orders.computeIfAbsent(relativeFolder, key -> new ArrayList<>());

        // A set keeps the membership test inside removeIf cheap for each listed name.
        Set<String> actualNames = new HashSet<>();

        for (Path path : actualContents) {
            actualNames.add(path.getFileName().toString());
        }

        boolean changed = false;

        // Names listed in the file but no longer on disk are dropped first, so the append loop
        // below compares against live names only.
        changed |= currentOrder.removeIf(listedName -> !actualNames.contains(listedName));

        for (Path path : actualContents) {
            String name = path.getFileName().toString();

            if (!currentOrder.contains(name)) {
                currentOrder.add(name);
                changed = true;
            }
        }

        // Recursion is per subfolder, building the child's key from this folder's key so keys use
        // / on every platform.
        for (Path path : actualContents) {
            if (!Files.isDirectory(path)) {
                continue;
            }

            String childRelative =
                    relativeFolder.isEmpty()
                            ? path.getFileName().toString()
                            : relativeFolder + "/" + path.getFileName().toString();

            changed |= repairFolderOrder(path, childRelative, orders);
        }

        return changed;
    }

    /**
     * Returns the folder's entries sorted by the saved list: listed names by their position, then
     * unlisted ones case-insensitively by name. For the order [b.json, a] and entries a, c.json,
     * b.json, the result is b.json, a, c.json. The returned list is the cached object itself, and
     * it is handed out again on later calls until the cache is cleared.
     */
    public static List<Path> getContents(Path folder) {
        Path cacheKey = folder.toAbsolutePath().normalize();

        List<Path> cached = contentsCache.get(cacheKey);

        if (cached != null) {
            return cached;
        }

        List<Path> contents = getDirectContents(folder);

        // An empty or missing folder is cached without loading the order file.
        if (contents.isEmpty()) {
            contentsCache.put(cacheKey, contents);
            return contents;
        }

        Map<String, List<String>> orders = loadOrders();

        String relativeFolder =
                folder.equals(root())
                        ? ""
                        : toRelative(folder);

        // A folder with no key gets a fresh empty list, so all its entries fall back to name
        // order.
        List<String> order =
                orders.getOrDefault(
                        relativeFolder,
                        new ArrayList<>()
                );

        // Position lookup by name; if a name is listed twice, its later index wins.
        Map<String, Integer> positions = new HashMap<>();

        for (int i = 0; i < order.size(); i++) {
            positions.put(order.get(i), i);
        }

        contents.sort((first, second) -> {

            String nameA =
                    first.getFileName().toString();

            String nameB =
                    second.getFileName().toString();

            // Integer.MAX_VALUE puts unlisted names after every listed one; two unlisted names tie
            // here and are ordered by name below.
            int positionA =
                    positions.getOrDefault(
                            nameA,
                            Integer.MAX_VALUE
                    );

            int positionB =
                    positions.getOrDefault(
                            nameB,
                            Integer.MAX_VALUE
                    );

            if (positionA != positionB) {
                return Integer.compare(
                        positionA,
                        positionB
                );
            }

            return nameA.compareToIgnoreCase(nameB);
        });

        contentsCache.put(cacheKey, contents);

        return contents;
    }

    /**
     * Lists one level without recursion; a non-directory gives an empty list. On an IOException
     * the error is logged and whatever was collected so far, possibly nothing, is returned.
     */
    private static List<Path> getDirectContents(Path folder) {
        List<Path> result = new ArrayList<>();

        if (!Files.isDirectory(folder)) {
            return result;
        }

        try (Stream<Path> stream = Files.list(folder)) {

            stream
                    .filter(path ->
                            !path.getFileName()
                                    .toString()
                                    .equals(ORDER_FILE)
                    )
                    .forEach(result::add);

        } catch (IOException e) {
            SeldeRiaMod.LOGGER.error(
                    "Impossible de lire le contenu du dossier : {}",
                    folder,
                    e
            );
        }

        return result;
    }

    /**
     * Reads the file once and returns the same map afterwards, so callers' edits land in the cache
     * before saveOrders writes them.
     */
    private static Map<String, List<String>> loadOrders() {
        if (cachedOrders == null) {
            cachedOrders = loadOrdersFromDisk();
        }

        return cachedOrders;
    }

    /**
     * Accepts two layouts. A "folders" object mapping folder keys to name arrays is read as is,
     * with backslashes in keys turned into slashes. Without it, a flat "order" array of relative
     * paths is converted by convertOldOrder and immediately rewritten in the "folders" layout. A
     * missing file, a null parse or a file with neither key gives an empty map; on any exception
     * the error is logged and whatever was read before it is returned.
     */
    private static Map<String, List<String>> loadOrdersFromDisk() {
        Map<String, List<String>> result = new HashMap<>();

        Path file = root().resolve(ORDER_FILE);

        if (!Files.exists(file)) {
            return result;
        }

        try {
            JsonObject object =
                    GSON.fromJson(
                            Files.readString(file),
                            JsonObject.class
                    );

            if (object == null) {
                return result;
            }

            // When both keys are present, "folders" wins and "order" is ignored.
            if (object.has("folders")) {

                JsonObject folders =
                        object.getAsJsonObject("folders");

                for (String folder : folders.keySet()) {

                    JsonArray array =
                            folders.getAsJsonArray(folder);

                    List<String> order = new ArrayList<>();

                    for (int i = 0; i < array.size(); i++) {
                        order.add(array.get(i).getAsString());
                    }

                    result.put(
                            normalizeRelative(folder),
                            order
                    );
                }

                return result;
            }

            if (!object.has("order")) {
                return result;
            }

            JsonArray array =
                    object.getAsJsonArray("order");

            List<String> oldOrder = new ArrayList<>();

            // Old entries are whole relative paths, normalized before conversion.
            for (int i = 0; i < array.size(); i++) {
                oldOrder.add(
                        normalizeRelative(
                                array.get(i).getAsString()
                        )
                );
            }

            convertOldOrder(oldOrder, result);

            // Saving here also makes this map the cachedOrders and clears the listing cache.
            saveOrders(result);

            return result;

        } catch (Exception e) {
            SeldeRiaMod.LOGGER.error(
                    "Impossible de lire {}",
                    file,
                    e
            );
        }

        return result;
    }

    /**
     * Groups each still-existing path under its parent's key in first-seen order, skipping missing
     * paths and repeats. For ["a", "a/x.json", "b.json"], with all of them present, this gives ""
     * → [a, b.json] and "a" → [x.json].
     */
    private static void convertOldOrder(
            List<String> oldOrder,
            Map<String, List<String>> result
    ) {

        for (String relative : oldOrder) {

            Path path =
                    root().resolve(relative);

            if (!Files.exists(path)) {
                continue;
            }

            Path parent =
                    path.getParent();

            if (parent == null) {
                continue;
            }

            String parentRelative =
                    parent.equals(root())
                            ? ""
                            : toRelative(parent);

            String name =
                    path.getFileName().toString();

            List<String> order =
                    result.computeIfAbsent(
                            parentRelative,
                            key -> new ArrayList<>()
                    );

            if (!order.contains(name)) {
                order.add(name);
            }
        }
    }

    /**
     * Writes every key in natural string order, so "" comes first, then adopts the given map as
     * cachedOrders and clears contentsCache so that listings are re-sorted against it. On an
     * IOException the error is logged, neither cache changes and nothing is thrown.
     */
    private static void saveOrders(
            Map<String, List<String>> orders
    ) {

        try {

            // Recreating the root lets the write succeed even if the directory was removed after
            // initialize.
            Files.createDirectories(root());

            JsonObject object =
                    new JsonObject();

            JsonObject folders =
                    new JsonObject();

            orders
                    .entrySet()
                    .stream()
                    .sorted(Map.Entry.comparingByKey())
                    .forEach(entry -> {

                        JsonArray array =
                                new JsonArray();

                        for (String name : entry.getValue()) {
                            array.add(name);
                        }

                        folders.add(
                                normalizeRelative(entry.getKey()),
                                array
                        );
                    });

            object.add("folders", folders);

            Files.writeString(
                    root().resolve(ORDER_FILE),
                    GSON.toJson(object)
            );

            cachedOrders = orders;
            contentsCache.clear();

        } catch (IOException e) {
            SeldeRiaMod.LOGGER.error(
                    "Impossible de sauvegarder l'ordre.",
                    e
            );
        }
    }

    /**
     * Moves a file or folder into targetFolder and appends it to that folder's order. It returns
     * silently on null arguments, a target that isn't a directory, or a target inside the source,
     * which includes the source itself. A name clash in the target gets a numbered name. Moving an
     * entry into its current parent only puts it last in the order.
     */
    public static void move(Path source, Path targetFolder) throws IOException {

        if (source == null || targetFolder == null) {
            return;
        }

        if (!Files.isDirectory(targetFolder)) {
            return;
        }

        Path normalizedSource =
                source.toAbsolutePath().normalize();

        Path normalizedTarget =
                targetFolder.toAbsolutePath().normalize();

        // startsWith works per name element, so moving a into a/b is refused while moving a into
        // ab is allowed.
        if (normalizedTarget.startsWith(normalizedSource)) {
            return;
        }

        Path sourceParent =
                source.getParent();

        // Compared on normalized absolute paths, so a differently written path to the same parent
        // still counts as the same folder.
        if (
                sourceParent != null
                        && sourceParent.toAbsolutePath()
                        .normalize()
                        .equals(normalizedTarget)
        ) {
            moveToEnd(source, targetFolder);
            return;
        }

        String sourceName =
                source.getFileName().toString();

        Path destination =
                getUniqueDestination(
                        targetFolder,
                        sourceName
                );

        Map<String, List<String>> orders =
                loadOrders();

        // Evicts cached skins at the old path and beneath it, which would otherwise stay keyed to
        // paths that no longer exist.
        invalidateSkinCache(source);

        String sourceParentRelative =
                sourceParent != null && !sourceParent.equals(root())
                        ? toRelative(sourceParent)
                        : "";

        String targetFolderRelative =
                targetFolder.equals(root())
                        ? ""
                        : toRelative(targetFolder);

        Files.move(source, destination);

        List<String> oldOrder =
                orders.computeIfAbsent(
                        sourceParentRelative,
                        key -> new ArrayList<>()
                );

        oldOrder.remove(sourceName);

        List<String> newOrder =
                orders.computeIfAbsent(
                        targetFolderRelative,
                        key -> new ArrayList<>()
                );

        String destinationName =
                destination.getFileName().toString();

        // Removing first keeps the destination name from appearing twice when a stale entry with
        // that name was already listed.
        newOrder.remove(destinationName);

        newOrder.add(destinationName);

        // For a folder, every order key at or under its old relative path is rewritten to the new
        // one, so its subtree keeps its saved orders.
        if (Files.isDirectory(destination)) {

            String oldRelative =
                    toRelative(source);

            String newRelative =
                    toRelative(destination);

            renameOrderPrefixes(
                    orders,
                    oldRelative,
                    newRelative
            );
        }

        saveOrders(orders);
    }

    /**
     * Reorders only: removing and re-adding puts the name last, and a name that was not listed is
     * simply appended.
     */
    private static void moveToEnd(
            Path source,
            Path folder
    ) {

        Map<String, List<String>> orders =
                loadOrders();

        String folderRelative =
                folder.equals(root())
                        ? ""
                        : toRelative(folder);

        String name =
                source.getFileName().toString();

        List<String> order =
                orders.computeIfAbsent(
                        folderRelative,
                        key -> new ArrayList<>()
                );

        order.remove(name);
        order.add(name);

        saveOrders(orders);
    }

    /**
     * Places source just before target, with the same rules as moveRelative.
     */
    public static void moveBefore(
            Path source,
            Path target
    ) throws IOException {

        moveRelative(
                source,
                target,
                false
        );
    }

    /**
     * Places source just after target, with the same rules as moveRelative.
     */
    public static void moveAfter(
            Path source,
            Path target
    ) throws IOException {

        moveRelative(
                source,
                target,
                true
        );
    }

    /**
     * When both paths share a parent, only the order list changes; otherwise source is moved on
     * disk into target's parent and inserted next to target there. Null or equal arguments, a
     * missing path, a folder placed relative to something inside itself, or a missing parent all
     * return without changes.
     */
    private static void moveRelative(
            Path source,
            Path target,
            boolean after
    ) throws IOException {

        if (
                source == null
                        || target == null
                        || source.equals(target)
        ) {
            return;
        }

        if (
                !Files.exists(source)
                        || !Files.exists(target)
        ) {
            return;
        }

        if (Files.isDirectory(source)) {

            Path normalizedSource =
                    source.toAbsolutePath()
                            .normalize();

            Path normalizedTarget =
                    target.toAbsolutePath()
                            .normalize();

            if (
                    normalizedTarget.startsWith(
                            normalizedSource
                    )
            ) {
                return;
            }
        }

        Path sourceParent =
                source.getParent();

        Path targetParent =
                target.getParent();

        if (
                sourceParent == null
                        || targetParent == null
        ) {
            return;
        }

        String sourceName =
                source.getFileName().toString();

        String targetName =
                target.getFileName().toString();

        String sourceParentRelative =
                sourceParent.equals(root())
                        ? ""
                        : toRelative(sourceParent);

        String targetParentRelative =
                targetParent.equals(root())
                        ? ""
                        : toRelative(targetParent);

        Map<String, List<String>> orders =
                loadOrders();

        // Same folder: pure reordering, with no file system change.
        if (
                sourceParent.toAbsolutePath()
                        .normalize()
                        .equals(
                                targetParent.toAbsolutePath()
                                        .normalize()
                        )
        ) {

            List<String> order =
                    orders.computeIfAbsent(
                            sourceParentRelative,
                            key -> new ArrayList<>()
                    );

            int sourceIndex =
                    order.indexOf(sourceName);

            int targetIndex =
                    order.indexOf(targetName);

            // If either name isn't in the saved list, the request is dropped, since there is no
            // position to work from.
            if (
                    sourceIndex < 0
                            || targetIndex < 0
            ) {
                return;
            }

            // The target index is looked up again after removal, because removing an earlier
            // source shifts the target one place left. With [a, b, c], moving a after c gives [b,
            // c] with c at 1, so a goes to 2: [b, c, a]. Moving c before a gives [c, a, b].
            order.remove(sourceName);

            targetIndex =
                    order.indexOf(targetName);

            int insertionIndex =
                    after
                            ? targetIndex + 1
                            : targetIndex;

            // Keeps the index within 0..size, the range List.add(int, E) accepts.
            if (insertionIndex < 0) {
                insertionIndex = 0;
            }

            if (insertionIndex > order.size()) {
                insertionIndex = order.size();
            }

            order.add(
                    insertionIndex,
                    sourceName
            );

            saveOrders(orders);

            return;
        }

        // Different folder: a clash in the target folder gets a numbered name, e.g. x.json becomes
        // x (2).json.
        Path destination =
                getUniqueDestination(
                        targetParent,
                        sourceName
                );

        // Both relative paths are derived before the move; toRelative uses only the path text, not
        // the file system.
        String oldRelative =
                toRelative(source);

        String newRelative =
                toRelative(destination);

        invalidateSkinCache(source);

        Files.move(source, destination);

        List<String> sourceOrder =
                orders.computeIfAbsent(
                        sourceParentRelative,
                        key -> new ArrayList<>()
                );

        sourceOrder.remove(sourceName);

        // As in move, a moved folder's subtree keys follow it to its new relative path.
        if (Files.isDirectory(destination)) {

            renameOrderPrefixes(
                    orders,
                    oldRelative,
                    newRelative
            );
        }

        List<String> targetOrder =
                orders.computeIfAbsent(
                        targetParentRelative,
                        key -> new ArrayList<>()
                );

        String destinationName =
                destination.getFileName().toString();

        // A stale entry with the destination name is removed before target is located, so it
        // cannot shift the index or appear twice.
        targetOrder.remove(destinationName);

        int targetIndex =
                targetOrder.indexOf(targetName);

        // If target isn't listed in its folder's order, the moved entry is appended instead.
        if (targetIndex < 0) {
            targetOrder.add(destinationName);
        } else {
            int insertionIndex =
                    after
                            ? targetIndex + 1
                            : targetIndex;

            if (insertionIndex > targetOrder.size()) {
                insertionIndex = targetOrder.size();
            }

            targetOrder.add(
                    insertionIndex,
                    destinationName
            );
        }

        saveOrders(orders);
    }

    /**
     * Rewrites keys in place on the same map object, so callers' references, cachedOrders
     * included, stay valid; lists are carried over unchanged. With old "a" and new "b/a (2)", the
     * keys "a" and "a/x" become "b/a (2)" and "b/a (2)/x". The key "ab" stays, because only old +
     * "/" marks a descendant.
     */
    private static void renameOrderPrefixes(
            Map<String, List<String>> orders,
            String oldPrefix,
            String newPrefix
    ) {

        oldPrefix =
                normalizeRelative(oldPrefix);

        newPrefix =
                normalizeRelative(newPrefix);

        // A separate map is built because keys can't be changed while iterating entrySet.
        Map<String, List<String>> replacement =
                new HashMap<>();

        for (
                Map.Entry<String, List<String>> entry
                : orders.entrySet()
        ) {

            String key =
                    normalizeRelative(entry.getKey());

            String newKey;

            if (key.equals(oldPrefix)) {

                newKey = newPrefix;

            } else if (
                    key.startsWith(oldPrefix + "/")
            ) {

                newKey =
                        newPrefix
                                + key.substring(
                                oldPrefix.length()
                        );

            } else {

                newKey = key;
            }

            replacement.put(
                    newKey,
                    entry.getValue()
            );
        }

        orders.clear();
        orders.putAll(replacement);
    }

    /**
     * Deletes a file or a whole folder tree, then removes the name from its parent's list and
     * drops the order keys of the folder and everything under it. Null and the root itself are
     * ignored, and a failed deletion throws before the order changes.
     */
    public static void delete(
            Path path
    ) throws IOException {

        if (
                path == null
                        || path.equals(root())
        ) {
            return;
        }

        invalidateSkinCache(path);

        // Relative names are taken before deletion; they depend only on the path text.
        String relative =
                toRelative(path);

        Path parent =
                path.getParent();

        String parentRelative =
                parent == null
                        || parent.equals(root())
                        ? ""
                        : toRelative(parent);

        String name =
                path.getFileName().toString();

        if (Files.isDirectory(path)) {

            try (
                    Stream<Path> stream =
                            Files.walk(path)
            ) {

                // Reverse lexical order lists every child path before its parent, so each
                // directory is already empty when it is deleted.
                stream
                        .sorted(
                                Comparator.reverseOrder()
                        )
                        .forEach(current -> {

                            try {

                                Files.delete(current);

                            } catch (IOException e) {

                                // The lambda can't throw a checked IOException, so it is wrapped;
                                // the unchecked exception leaves delete and skips the order
                                // update.
                                throw new RuntimeException(e);
                            }
                        });
            }

        } else {

            Files.deleteIfExists(path);
        }

        Map<String, List<String>> orders =
                loadOrders();

        List<String> parentOrder =
                orders.get(parentRelative);

        if (parentOrder != null) {
            parentOrder.remove(name);
        }

        // Matching on relative + "/" lets a sibling sharing a prefix, like ab next to a, keep its
        // key.
        orders.keySet().removeIf(key ->
                key.equals(relative)
                        || key.startsWith(
                        relative + "/"
                )
        );

        saveOrders(orders);
    }

    /**
     * Stores a skin with no removed parts.
     */
    public static void saveSkin(
            Path folder,
            String name,
            String url,
            String model,
            int heightCm,
            int keyCode
    ) throws IOException {
        saveSkin(folder, name, url, model, heightCm, keyCode, 0);
    }

    /**
     * Creates a new skin file named after the sanitized name, numbered on a clash, and puts it
     * last in its folder's order. The JSON keeps the name as given, not the sanitized file name.
     */
    public static void saveSkin(
            Path folder,
            String name,
            String url,
            String model,
            int heightCm,
            int keyCode,
            int removedPartsMask
    ) throws IOException {

        Files.createDirectories(folder);

        String safeName =
                sanitizeName(name);

        Path file =
                getUniqueDestination(
                        folder,
                        safeName + ".json"
                );

        writeSkin(file, name, url, model, heightCm, keyCode, removedPartsMask);

        Map<String, List<String>> orders =
                loadOrders();

        String folderRelative =
                folder.equals(root())
                        ? ""
                        : toRelative(folder);

        List<String> order =
                orders.computeIfAbsent(
                        folderRelative,
                        key -> new ArrayList<>()
                );

        // Removing first avoids a duplicate if a stale entry with this file name was already
        // listed.
        order.remove(
                file.getFileName().toString()
        );

        order.add(
                file.getFileName().toString()
        );

        saveOrders(orders);
    }

    /**
     * Keeps the old skin's removed-parts mask.
     */
    public static SkinEntry updateSkin(
            SkinEntry oldSkin,
            String name,
            String url,
            String model,
            int heightCm,
            int keyCode
    ) throws IOException {
        return updateSkin(oldSkin, name, url, model, heightCm, keyCode, oldSkin.removedPartsMask());
    }

    /**
     * The file is renamed only when the sanitized name changes the path, and a clash with another
     * file gets a numbered name, unless the file already has a numbered form of the name. The
     * renamed file keeps its old position in the folder order.
     */
    public static SkinEntry updateSkin(
            SkinEntry oldSkin,
            String name,
            String url,
            String model,
            int heightCm,
            int keyCode,
            int removedPartsMask
    ) throws IOException {

        Path oldFile =
                oldSkin.file();

        Path folder =
                oldFile.getParent();

        // A bare file name has no parent, so there would be no folder to rename within.
        if (folder == null) {
            throw new IOException("Le skin ne possède pas de dossier parent.");
        }

        String safeName =
                sanitizeName(name);

        Path newFile =
                folder.resolve(safeName + ".json");

        if (
                !oldFile.equals(newFile)
                        && Files.exists(newFile)
        ) {
            // Pattern.quote makes every character of the name literal in the regex. With safeName
            // Bob and an old file Bob (3).json, a clash with Bob.json keeps Bob (3).json, so its
            // number is not changed.
            newFile =
                    oldFile.getFileName().toString().matches(Pattern.quote(safeName) + " \\(\\d+\\)\\.json")
                            ? oldFile
                            : getUniqueDestination(
                                    folder,
                                    safeName + ".json"
                            );
        }

        Map<String, List<String>> orders =
                loadOrders();

        String folderRelative =
                folder.equals(root())
                        ? ""
                        : toRelative(folder);

        String oldName =
                oldFile.getFileName().toString();

        String newName =
                newFile.getFileName().toString();

        // The new name takes the old name's slot. With [x, old.json, y], the old name sits at 1;
        // removal gives [x, y], and insertion at 1 gives [x, new.json, y]. An unlisted old name
        // puts the new one last.
        if (!oldFile.equals(newFile)) {

            Files.move(oldFile, newFile);

            List<String> order =
                    orders.computeIfAbsent(
                            folderRelative,
                            key -> new ArrayList<>()
                    );

            int index =
                    order.indexOf(oldName);

            order.remove(oldName);

            if (index < 0) {
                index = order.size();
            }

            index = indexAfterStaleName(order, newName, index);

            order.remove(newName);

            // The clamp covers the list having shrunk when a stale new name at or after the index
            // was removed.
            if (index > order.size()) {
                index = order.size();
            }

            order.add(index, newName);
        }

        // Written after the move so the content lands at the final path; when the name is
        // unchanged, this overwrites the file in place.
        writeSkin(newFile, name, url, model, heightCm, keyCode, removedPartsMask);

        // Saved even when nothing was renamed, which also clears the listing cache.
        saveOrders(orders);

        // Evicts the old path after a rename; writeSkin has already evicted the new one.
        invalidateSkinCache(oldFile);
        invalidateSkinCache(newFile);

        // The mask is cut to the four bits writeSkin stores, so the entry matches what loadSkin
        // would read back.
        return new SkinEntry(
                newFile,
                name,
                url,
                model,
                heightCm,
                keyCode,
                removedPartsMask & 0xF
        );
    }

    /**
     * Creates the parent if needed, then a sanitized folder with a numbered name on a clash, e.g.
     * "Foo (2)" when Foo exists. The folder is appended to the parent's order and gets an empty
     * order of its own unless one already exists.
     */
    public static void createFolder(
            Path parent,
            String name
    ) throws IOException {

        Files.createDirectories(parent);

        String safeName =
                sanitizeName(name);

        Path folder =
                getUniqueDestination(
                        parent,
                        safeName
                );

        Files.createDirectories(folder);

        Map<String, List<String>> orders =
                loadOrders();

        String parentRelative =
                parent.equals(root())
                        ? ""
                        : toRelative(parent);

        List<String> order =
                orders.computeIfAbsent(
                        parentRelative,
                        key -> new ArrayList<>()
                );

        order.add(
                folder.getFileName().toString()
        );

        orders.putIfAbsent(
                toRelative(folder),
                new ArrayList<>()
        );

        saveOrders(orders);
    }

    /**
     * Replaces the whole file, so properties not set here are not kept. Only the low four bits of
     * the mask are stored, e.g. 0x13 becomes 0x3. The cache entry is evicted so the next loadSkin
     * reads the new content.
     */
    private static void writeSkin(
            Path file,
            String name,
            String url,
            String model,
            int heightCm,
            int keyCode,
            int removedPartsMask
    ) throws IOException {

        JsonObject object =
                new JsonObject();

        object.addProperty("name", name);
        object.addProperty("url", url);
        object.addProperty("model", model);
        object.addProperty("heightCm", heightCm);
        object.addProperty("keyCode", keyCode);
        object.addProperty("removedPartsMask", removedPartsMask & 0xF);

        Files.writeString(
                file,
                GSON.toJson(object)
        );

        invalidateSkinCache(file);
    }

    /**
     * Returns folder/fileName if it is free; otherwise it tries a " (n)" suffix from 2 upward
     * until a free path is found: skin.json, then skin (2).json, then skin (3).json. For an
     * existing directory, or a name with no dot or only a leading dot, the suffix goes after the
     * whole name, e.g. .hidden becomes .hidden (2).
     */
    private static Path getUniqueDestination(
            Path folder,
            String fileName
    ) {

        Path destination =
                folder.resolve(fileName);

        if (!Files.exists(destination)) {
            return destination;
        }

        String name =
                fileName;

        String extension =
                "";

        if (!Files.isDirectory(destination)) {

            int dot =
                    fileName.lastIndexOf('.');

            if (dot > 0) {

                name =
                        fileName.substring(0, dot);

                extension =
                        fileName.substring(dot);
            }
        }

        int number =
                2;

        // The first test is on the taken original name, so the loop runs at least once and the
        // first suffix tried is 2.
        while (Files.exists(destination)) {

            destination =
                    folder.resolve(
                            name
                                    + " ("
                                    + number
                                    + ")"
                                    + extension
                    );

            number++;
        }

        return destination;
    }

    /**
     * Replaces backslash, slash, colon, asterisk, question mark, double quote, both angle brackets
     * and vertical bar with underscores, then trims surrounding whitespace, so "a/b?" gives
     * "a_b_". A result that ends up empty, e.g. from blank input, becomes "Nouveau".
     */
    public static String sanitizeName(
            String name
    ) {

        String result =
                name
                        .replace("\\", "_")
                        .replace("/", "_")
                        .replace(":", "_")
                        .replace("*", "_")
                        .replace("?", "_")
                        .replace("\"", "_")
                        .replace("<", "_")
                        .replace(">", "_")
                        .replace("|", "_")
                        .trim();

        if (result.isEmpty()) {
            result = "Nouveau";
        }

        return result;
    }

    /**
     * Reads and caches one skin, filling gaps with defaults: the name from the file name without
     * its extension, an empty url, model steve, the default height, keyCode -1 and mask 0. Height
     * is clamped into the SizeManager range, and the mask is cut to four bits. Returns null
     * without caching when parsing gives null or any exception occurs; exceptions are also logged.
     */
    public static SkinEntry loadSkin(
            Path file
    ) {

        Path cacheKey =
                file.toAbsolutePath()
                        .normalize();

        SkinEntry cached =
                skinCache.get(cacheKey);

        if (cached != null) {
            return cached;
        }

        try {

            String json =
                    Files.readString(file);

            JsonObject object =
                    GSON.fromJson(
                            json,
                            JsonObject.class
                    );

            if (object == null) {
                return null;
            }

            String name =
                    object.has("name")
                            ? object.get("name").getAsString()
                            : removeExtension(
                            file.getFileName().toString()
                    );

            String url =
                    object.has("url")
                            ? object.get("url").getAsString()
                            : "";

            String model =
                    object.has("model")
                            ? object.get("model").getAsString()
                            : "steve";

            int heightCm =
                    object.has("heightCm")
                            ? Math.clamp(
                            object.get("heightCm").getAsInt(),
                            SizeManager.MIN_HEIGHT_CM,
                            SizeManager.MAX_HEIGHT_CM
                    )
                            : SizeManager.DEFAULT_HEIGHT_CM;

            int keyCode = object.has("keyCode") ? object.get("keyCode").getAsInt() : -1;
            int removedPartsMask = object.has("removedPartsMask")
                    ? object.get("removedPartsMask").getAsInt() & 0xF
                    : 0;

            SkinEntry skin = new SkinEntry(
                    file,
                    name,
                    url,
                    model,
                    heightCm,
                    keyCode,
                    removedPartsMask
            );

            skinCache.put(cacheKey, skin);

            return skin;

        } catch (Exception e) {

            SeldeRiaMod.LOGGER.error(
                    "Impossible de lire {}",
                    file,
                    e
            );
        }

        return null;
    }

    /**
     * Walks the tree depth-first in display order, so a folder's skins appear at that folder's
     * position among its siblings.
     */
    public static List<SkinEntry> getAllSkins() {

        List<SkinEntry> result =
                new ArrayList<>();

        collectSkins(
                root(),
                result
        );

        return result;
    }

    /**
     * A negative keyCode, like the -1 of an unbound skin, never matches. Returns the first skin in
     * getAllSkins order that has the code, skipping excludedFile by normalized path, or null if
     * none does.
     */
    public static SkinEntry findSkinWithKeyCode(int keyCode, Path excludedFile) {
        if (keyCode < 0) return null;

        Path excluded = excludedFile == null
                ? null
                : excludedFile.toAbsolutePath().normalize();

        for (SkinEntry skin : getAllSkins()) {
            if (skin.keyCode() != keyCode) continue;
            if (excluded != null && skin.file().toAbsolutePath().normalize().equals(excluded)) continue;

            return skin;
        }

        return null;
    }

    /**
     * Rewrites only the keyCode property, re-reading the file so every other property on disk is
     * kept as it is; the entry's other fields are not used. The order is left untouched, and the
     * cache entry is evicted.
     */
    public static void updateSkinKeyCode(SkinEntry skin, int keyCode) throws IOException {
        String json = Files.readString(skin.file());
        JsonObject object = GSON.fromJson(json, JsonObject.class);

        if (object == null) {
            throw new IOException("Impossible de lire le skin " + skin.name() + ".");
        }

        object.addProperty("keyCode", keyCode);

        Files.writeString(
                skin.file(),
                GSON.toJson(object)
        );

        invalidateSkinCache(skin.file());
    }

    /**
     * Every non-directory entry is attempted; entries for which loadSkin returns null are skipped.
     */
    private static void collectSkins(
            Path folder,
            List<SkinEntry> result
    ) {

        for (Path path : getContents(folder)) {

            if (Files.isDirectory(path)) {

                collectSkins(
                        path,
                        result
                );

                continue;
            }

            SkinEntry skin =
                    loadSkin(path);

            if (skin != null) {
                result.add(skin);
            }
        }
    }

    /**
     * Strips the last extension; with no dot, or a dot only at index 0, the whole name is kept. So
     * .json stays .json, and a.b.json becomes a.b.
     */
    private static String removeExtension(
            String name
    ) {

        int index =
                name.lastIndexOf('.');

        if (index <= 0) {
            return name;
        }

        return name.substring(0, index);
    }

    /**
     * Both paths are made absolute and normalized before relativizing, so differently written
     * forms of the same location give the same key, e.g. root/a/./b gives "a/b".
     */
    private static String toRelative(
            Path path
    ) {

        return normalizeRelative(
                root().toAbsolutePath()
                        .normalize()
                        .relativize(
                                path.toAbsolutePath().normalize()
                        )
                        .toString()
        );
    }

    /**
     * A stale entry of the new name listed before index moves that position up by one once it is
     * removed, so [new, x] with index 1 gives 0.
     */
    private static int indexAfterStaleName(
            List<String> order,
            String newName,
            int index
    ) {
        int staleIndex =
                order.indexOf(newName);

        // A stale entry at or after the index doesn't shift the slot, since removing it leaves
        // earlier positions unchanged.
        return staleIndex >= 0 && staleIndex < index
                ? index - 1
                : index;
    }

    /**
     * Updates the order after an entry was renamed or moved from oldPath to newPath; no file is
     * touched here. Within one folder the new name takes the old one's slot; across folders it is
     * removed from the old list and appended to the new one, and keys under a renamed folder
     * follow it. If either path has no parent, only the cache eviction takes effect.
     */
    public static void renameOrderPath(
            Path oldPath,
            Path newPath
    ) {

        invalidateSkinCache(oldPath);

        Map<String, List<String>> orders =
                loadOrders();

        String oldRelative =
                toRelative(oldPath);

        String newRelative =
                toRelative(newPath);

        Path oldParent =
                oldPath.getParent();

        Path newParent =
                newPath.getParent();

        if (
                oldParent == null
                        || newParent == null
        ) {
            return;
        }

        String oldParentRelative =
                oldParent.equals(root())
                        ? ""
                        : toRelative(oldParent);

        String newParentRelative =
                newParent.equals(root())
                        ? ""
                        : toRelative(newParent);

        String oldName =
                oldPath.getFileName().toString();

        String newName =
                newPath.getFileName().toString();

        if (
                oldParentRelative.equals(
                        newParentRelative
                )
        ) {

            List<String> order =
                    orders.computeIfAbsent(
                            oldParentRelative,
                            key -> new ArrayList<>()
                    );

            int index =
                    order.indexOf(oldName);

            order.remove(oldName);

            // An unlisted old name puts the new one last.
            if (
                    index < 0
                            || index > order.size()
            ) {
                index = order.size();
            }

            index = indexAfterStaleName(order, newName, index);

            order.remove(newName);

            order.add(index, newName);

        } else {

            List<String> oldOrder =
                    orders.get(oldParentRelative);

            if (oldOrder != null) {
                oldOrder.remove(oldName);
            }

            List<String> newOrder =
                    orders.computeIfAbsent(
                            newParentRelative,
                            key -> new ArrayList<>()
                    );

            newOrder.remove(newName);
            newOrder.add(newName);
        }

        renameOrderPrefixes(
                orders,
                oldRelative,
                newRelative
        );

        saveOrders(orders);
    }

    /**
     * Turns backslashes into slashes so keys match across platforms, e.g. a\b becomes a/b.
     */
    private static String normalizeRelative(
            String path
    ) {

        return path.replace('\\', '/');
    }
}
