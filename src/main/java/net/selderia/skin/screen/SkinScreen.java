/*
 * Shows a searchable tree of saved skins and folders next to a rotatable preview, with right-click
 * menus to create, edit, duplicate, copy or delete entries and drag-and-drop to move or reorder
 * them. Rendering (drawTree), height measuring (getTreeHeight) and hit testing (findRowAt) walk
 * the same filtered, expanded tree in 22-pixel rows, so a change to which rows appear must be made
 * in all three. A left press records a pending row, moving 4 pixels turns it into a drag, and the
 * release either performs the drop or acts as a click that selects or toggles. A plain click only
 * previews a skin; it is sent through SkinClient.applySkinSource by the menu's apply option or
 * when method_25419 closes the screen. Expanded folders and the search text are static, so they
 * carry over to the next instance of the screen.
 */
package net.selderia.skin.screen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_490;
import net.minecraft.class_8685;
import net.selderia.SeldeRiaMod;
import net.selderia.bodyparts.BodyPartClient;
import net.selderia.skin.SkinClient;
import net.selderia.skin.SkinNetworking;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

public class SkinScreen extends class_437 {

    private final class_310 client = class_310.method_1551();

    /**
     * Entry picked by a click or a menu; it drives the preview texts and mask and is what
     * method_25419 applies. Folder menu actions, deletions, resetSkin and clearAndReinit set it
     * back to null.
     */
    private SkinLibrary.SkinEntry selectedSkin;
    /**
     * Last entry handed to SkinClient.applySkinSource; applySelectedSkin skips an entry equal to
     * it, and resetSkin clears it so the same entry can be sent again after a reset.
     */
    private SkinLibrary.SkinEntry lastRequestedSkin;
    /**
     * Highlighted folder, and the one deleteSelected removes when no skin is selected.
     */
    private Path selectedFolder;

    /**
     * Expanded folders, kept as paths and shared by every instance. Because entries are paths,
     * performDrop moves an expanded folder's entry to its new path and confirmDeleteFolder drops
     * paths that no longer exist.
     */
    private static final Set<Path> openedFolders = new HashSet<>();

    /**
     * Pixel offset of the tree, kept within 0..getMaxScroll() by the wheel handler and clamped
     * again after anything that can make the tree shorter.
     */
    private int scroll = 0;

    /**
     * Height of every tree row, folder or skin; drawTree, getTreeHeight and findRowAt all step by
     * it, and the context menu options use the same 22 pixels.
     */
    private static final int ROW_HEIGHT = 22;
    private static final int TREE_BOTTOM_OFFSET = 15;

    /**
     * Preview turn in degrees; dragging in the preview changes it by half a degree per pixel of
     * horizontal motion.
     */
    private float previewYaw = 150f;
    private boolean rotatingPreview = false;

    /**
     * draggingPath is the row under a left press, dragging becomes true once the pointer is 4
     * pixels away, and the target fields below, rebuilt by updateDropTarget, say whether a release
     * drops into a folder or inserts before or after a row.
     */
    private Path draggingPath;
    private Path dragTargetFolder;
    private Path dragInsertTarget;
    private boolean dragInsertBefore;
    private boolean dragging;
    private double dragStartX;
    private double dragStartY;

    private class_342 searchField;
    /**
     * Static, so a query typed in an earlier instance is put back into the new field by
     * method_25426; searchTextLower is the lowercased copy matchesSearch compares names against.
     */
    private static String searchText = "";
    private static String searchTextLower = "";
    /**
     * Per-path result of matchesSearch for the current query; it must be cleared whenever the
     * query or the library changes, or stale results would hide or show rows wrongly.
     */
    private final Map<Path, Boolean> searchMatchCache = new HashMap<>();

    /**
     * Buttons kept here are drawn by hand in method_25394 in addition to being registered, and the
     * list is rebuilt on each method_25426 call.
     */
    private final List<class_4185> buttons = new ArrayList<>();
    /**
     * Cached tree height and scroll limit, -1 meaning not computed yet; invalidateTreeLayout
     * resets both after anything that changes which rows are shown.
     */
    private int cachedTreeHeight = -1;
    private int cachedMaxScroll = -1;

    /**
     * Menu state: while a menu is open exactly one of contextMenuSkin, contextMenuFolder and
     * contextMenuRoot is set, and it picks both the options drawn and the handlers run.
     * contextMenuX and contextMenuY hold the click point before the menu is pushed inside the
     * screen.
     */
    private SkinLibrary.SkinEntry contextMenuSkin;
    private Path contextMenuFolder;
    private boolean contextMenuRoot;
    private int contextMenuX;
    private int contextMenuY;

    public SkinScreen() {
        super(class_2561.method_43471("screen.multi-skin.skin.title"));
        openedFolders.add(SkinLibrary.getRoot());
    }

    public static void initialize() {
    }

    @Override
    protected void method_25426() {
        // Clearing the manual button list and the match cache lets a rebuild after a library
        // change start fresh, since method_25426 is also called again by clearAndReinit.
        super.method_25426();
        method_37067();
        buttons.clear();
        searchMatchCache.clear();

        // getMaxScroll depends on field_22790, which may differ on a rebuild, so the cached layout
        // is dropped.
        invalidateTreeLayout();

        // The field starts at x 25 and is field_22789 / 2 - 40 wide, so it ends 15 pixels short of
        // the screen's middle.
        searchField = new class_342(
                field_22793,
                25,
                30,
                field_22789 / 2 - 40,
                20,
                class_2561.method_43471("screen.multi-skin.skin.search")
        );

        searchField.method_47404(class_2561.method_43471("screen.multi-skin.skin.search_placeholder"));

        // Each edit stores the trimmed query, drops the match cache and jumps back to the top,
        // because the filtered tree can be far shorter than before.
        searchField.method_1863(s -> {
            searchText = s.trim();
            searchTextLower = searchText.toLowerCase();
            searchMatchCache.clear();
            scroll = 0;
            invalidateTreeLayout();
        });

        // searchTextLower is recomputed here too, so it matches searchText whether or not setting
        // the text reaches the responder above.
        searchField.method_1852(searchText);
        searchTextLower = searchText.toLowerCase();

        method_37063(searchField);

        // Refresh and reset sit 35 pixels above the bottom edge, 200 and 100 pixels in from the
        // right edge.
        class_4185 refreshButton = class_4185.method_46430(
                class_2561.method_43471("screen.multi-skin.skin.refresh"),
                button -> SkinClient.refreshSkins()
        ).method_46434(field_22789 - 200, field_22790 - 35, 90, 20).method_46431();
        buttons.add(refreshButton);
        method_37063(refreshButton);
        class_4185 resetButton = class_4185.method_46430(
                class_2561.method_43471("screen.multi-skin.skin.reset"),
                button -> resetSkin()
        ).method_46434(field_22789 - 100, field_22790 - 35, 85, 20).method_46431();
        buttons.add(resetButton);
        method_37063(resetButton);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Layers, bottom to top: background and tree panel, preview, drag label, buttons, the tree
        // bounded by the rectangle given to method_44379, the header strip, the empty message, the
        // search field, the scrollbar and finally the context menu.
        method_25420(context, mouseX, mouseY, delta);

        // Tree panel geometry; the click, wheel and drop handlers repeat these values with x 15
        // (the panel's left edge, x - 5) and y 59, so a layout change must be mirrored there.
        int x = 20;
        int y = 59;
        int width = field_22789 / 2 - 25;
        int endY = field_22790 - TREE_BOTTOM_OFFSET;

        context.method_25294(x - 5, y - 5, x + width, endY, 0xFF202020);

        drawPreview(context);

        // The label follows the cursor only after the press has passed the 4-pixel threshold.
        if (dragging && draggingPath != null) {
            String name = getDisplayName(draggingPath);

            class_2561 component = class_2561.method_43469(
                    "screen.multi-skin.skin.moving",
                    name
            );

            context.method_51439(
                    field_22793,
                    component,
                    mouseX + 10,
                    mouseY + 10,
                    0xFFFFFFFF,
                    true
            );
        }

        for (class_4185 button : buttons) {
            button.method_25394(context, mouseX, mouseY, delta);
        }

        // The bound starts at y rather than y - 5, so rows scrolled upward are cut at the header
        // line.
        context.method_44379(x - 5, y, x + width, endY);

        // Rows start 5 pixels below the panel top and move up by scroll; findRowAt is called with
        // the same y + 5 - scroll so clicks hit the row drawn under the pointer.
        drawTree(
                context,
                SkinLibrary.getRoot(),
                x,
                y + 5 - scroll,
                width,
                0,
                mouseX,
                mouseY
        );

        context.method_44380();

        // Header strip behind the search field, filled after the tree.
        context.method_25294(x - 5, 20, x + width, y, 0xFF303030);

        // The empty message tests the unfiltered root contents, so a query that matches nothing
        // shows a blank tree rather than this hint.
        List<Path> root = SkinLibrary.getContents(SkinLibrary.getRoot());

        if (root.isEmpty()) {
            class_2561 emptyTitle = class_2561.method_43471("screen.multi-skin.skin.empty");
            class_2561 emptyHint = class_2561.method_43471("screen.multi-skin.skin.empty_hint");

            int centerX = x + width / 2;

            context.method_51439(
                    field_22793,
                    emptyTitle,
                    centerX - field_22793.method_27525(emptyTitle) / 2,
                    y + 45,
                    0xFFFFFFFF,
                    true
            );

            context.method_51439(
                    field_22793,
                    emptyHint,
                    centerX - field_22793.method_27525(emptyHint) / 2,
                    y + 62,
                    0xFFAAAAAA,
                    false
            );
        }

        // Drawn after the header fill so the field stays visible on top of it.
        searchField.method_25394(context, mouseX, mouseY, delta);
        drawScrollBar(context, x, width, y, endY);

        renderContextMenu(context, mouseX, mouseY);
    }

    /**
     * Draws the matching entries of folder from yPos downward and returns the y just past the last
     * row of its subtree, recursing into expanded folders at depth + 1 with 14 more pixels of
     * indent. Only rows overlapping the band from y 70 to the panel bottom are painted, but every
     * matching row advances currentY so positions agree with findRowAt and getTreeHeight.
     */
    private int drawTree(
            class_332 context,
            Path folder,
            int x,
            int yPos,
            int width,
            int depth,
            int mouseX,
            int mouseY
    ) {
        int currentY = yPos;
        int indent = depth * 14;
        int contentTop = 70;
        int contentBottom = field_22790 - TREE_BOTTOM_OFFSET;

        List<Path> contents = SkinLibrary.getContents(folder);

        for (Path path : contents) {
            if (!matchesSearch(path)) {
                continue;
            }

            // Example with scroll 0: the first row at y 64 passes because 64 + 22 >= 70, and a row
            // starting below field_22790 - 15 is skipped.
            boolean visible =
                    currentY + ROW_HEIGHT >= contentTop &&
                            currentY <= contentBottom;

            // skin is null for folders and also when loadSkin gives null; then the file name is
            // shown, no thumbnail is drawn and the row never counts as applied.
            boolean isFolder = Files.isDirectory(path);

            boolean selected =
                    path.equals(selectedFolder) ||
                            (selectedSkin != null &&
                                    path.equals(selectedSkin.file()));

            SkinLibrary.SkinEntry skin =
                    isFolder ? null : SkinLibrary.loadSkin(path);

            boolean appliedSkin =
                    !isFolder &&
                            isAppliedSkin(skin);

            // The hover box runs from the indent to 4 pixels short of the panel edge and from 2
            // above to 20 below the row's y, the same box that gets filled.
            boolean hovered =
                    mouseX >= x + indent &&
                            mouseX < x + width - 4 &&
                            mouseY >= currentY - 2 &&
                            mouseY < currentY + 20;

            boolean dropTarget =
                    dragging &&
                            isFolder &&
                            path.equals(dragTargetFolder);

            // Exactly one fill at most, chosen in this order: drop target, applied and selected,
            // applied and hovered, applied only, selected, hovered.
            if (visible) {
                if (dropTarget) {
                    context.method_25294(
                            x + indent,
                            currentY - 2,
                            x + width - 4,
                            currentY + 20,
                            0xFF406040
                    );
                } else if (appliedSkin && selected) {
                    context.method_25294(
                            x + indent,
                            currentY - 2,
                            x + width - 4,
                            currentY + 20,
                            0xFF3F7A4A
                    );
                } else if (appliedSkin && hovered) {
                    context.method_25294(
                            x + indent,
                            currentY - 2,
                            x + width - 4,
                            currentY + 20,
                            0xFF326B3F
                    );
                } else if (appliedSkin) {
                    context.method_25294(
                            x + indent,
                            currentY - 2,
                            x + width - 4,
                            currentY + 20,
                            0xFF23452C
                    );
                } else if (selected) {
                    context.method_25294(
                            x + indent,
                            currentY - 2,
                            x + width - 4,
                            currentY + 20,
                            0xFF505050
                    );
                } else if (hovered) {
                    context.method_25294(
                            x + indent,
                            currentY - 2,
                            x + width - 4,
                            currentY + 20,
                            0xFF303030
                    );
                }

                // The insertion line is 2 pixels high, on the row's top edge for before, or at
                // currentY + 20 (the next row's top edge) for after.
                if (dragging && path.equals(dragInsertTarget)) {
                    int insertLineY = dragInsertBefore ?
                            currentY - 2 :
                            currentY + ROW_HEIGHT - 2;

                    context.method_25294(
                            x + indent,
                            insertLineY,
                            x + width - 4,
                            insertLineY + 2,
                            0xFFFFFFFF
                    );
                }

                if (isFolder) {
                    boolean opened = openedFolders.contains(path);

                    // The arrow appears only for folders with entries, matching method_25406,
                    // which toggles only those.
                    boolean hasContent =
                            !SkinLibrary.getContents(path).isEmpty();

                    String prefix =
                            hasContent ? (opened ? "▼ " : "▶ ") : "";

                    String name =
                            path.getFileName().toString();

                    context.method_51433(
                            field_22793,
                            prefix + "📁 " + name,
                            x + indent + 4,
                            currentY + 7,
                            0xFFFFFFFF,
                            false
                    );

                } else {
                    String name = skin != null ? skin.name() : path.getFileName().toString();
                    if(skin != null) {
                        // The 18 by 18 thumbnail may be null, in which case the name is drawn
                        // alone at the same x.
                        class_2960 thumbnail = SkinClient.getSkinThumbnail(path, skin.url());

                        if (thumbnail != null) {
                            context.method_25290(
                                    thumbnail,
                                    x + indent + 2,
                                    currentY,
                                    0.0f,
                                    0.0f,
                                    18,
                                    18,
                                    18,
                                    18
                            );
                        }
                    }

                    int textX = x + indent + 24;

                    context.method_51433(
                            field_22793,
                            name,
                            textX,
                            currentY + 6,
                            0xFFFFFFFF,
                            false
                    );

                    // The equipped badge starts 5 pixels after the name's width and is its label's
                    // width plus 4 pixels of padding on each side.
                    if (appliedSkin) {
                        int appliedButtonX = textX + field_22793.method_1727(name) + 5;
                        class_2561 equipped = class_2561.method_43471("screen.multi-skin.skin.equipped");

                        int appliedButtonWidth = field_22793.method_27525(equipped) + 8;

                        context.method_25294(
                                appliedButtonX,
                                currentY + 2,
                                appliedButtonX + appliedButtonWidth,
                                currentY + 16,
                                0xFF3C8D50
                        );

                        context.method_51439(
                                field_22793,
                                equipped,
                                appliedButtonX + 4,
                                currentY + 6,
                                0xFFFFFFFF,
                                false
                        );
                    }
                }
            }

            // The folder's own row is counted before its children, so the children start directly
            // below it.
            currentY += ROW_HEIGHT;

            // While searching, every folder is shown expanded
            if (isFolder &&
                    (openedFolders.contains(path) || !searchText.isEmpty())) {
                currentY = drawTree(
                        context,
                        path,
                        x,
                        currentY,
                        width,
                        depth + 1,
                        mouseX,
                        mouseY
                );
            }
        }
        // The returned y lets the calling level carry on after this folder's whole subtree.
        return currentY;
    }

    /**
     * Counts each entry drawTree shows as one 22-pixel row: only search matches, descending into
     * folders found in openedFolders, or into every folder while searching. A path that is not a
     * directory gives 0.
     */
    private int getTreeHeight(Path folder) {
        if (!Files.isDirectory(folder)) {
            return 0;
        }

        int height = 0;
        List<Path> contents = SkinLibrary.getContents(folder);

        for (Path path : contents) {
            if (!matchesSearch(path)) {
                continue;
            }
            height += ROW_HEIGHT;
            if (Files.isDirectory(path) && (openedFolders.contains(path) || !searchText.isEmpty())) {
                height += getTreeHeight(path);
            }
        }
        return height;
    }

    /**
     * Walks the tree only on the first call after an invalidation; later calls reuse the cached
     * value.
     */
    private int getTotalTreeHeight() {
        if (cachedTreeHeight < 0) {
            cachedTreeHeight = getTreeHeight(SkinLibrary.getRoot());
        }
        return cachedTreeHeight;
    }

    /**
     * The visible height is field_22790 - 15 - 59; with field_22790 300 it is 226, so 15 rows (330
     * pixels) give a limit of 104 and 10 rows (220 pixels) give 0.
     */
    private int getMaxScroll() {
        if (cachedMaxScroll < 0) {
            int totalHeight = getTotalTreeHeight();
            int visibleHeight = field_22790 - TREE_BOTTOM_OFFSET - 59;
            cachedMaxScroll = Math.max(0, totalHeight - visibleHeight);
        }

        return cachedMaxScroll;
    }

    private void invalidateTreeLayout() {
        cachedTreeHeight = -1;
        cachedMaxScroll = -1;
    }

    /**
     * Returns before drawing when the tree fits. The thumb height is visible*visible/total but at
     * least 20, and its top moves linearly with scroll / getMaxScroll(). Example: visible 226 and
     * total 440 give a 116-pixel thumb and a limit of 214; scroll 107 then puts its top at y + 110
     * * 107 / 214 = y + 55.
     */
    private void drawScrollBar(
            class_332 context,
            int x,
            int width,
            int y,
            int endY
    ) {
        int totalHeight = getTotalTreeHeight();
        int visibleHeight = endY - y;

        if (totalHeight <= visibleHeight) {
            return;
        }

        int barX = x + width - 5;

        context.method_25294(barX, y, barX + 3, endY, 0xFF101010);

        int barHeight = Math.max(20, visibleHeight * visibleHeight / totalHeight);
        // Math.max(1, ...) keeps the division defined when the scroll limit is 0.
        int barY = y + (endY - y - barHeight) * scroll / Math.max(1, getMaxScroll());

        context.method_25294(barX, barY, barX + 3, barY + barHeight, 0xFFAAAAAA);
    }

    /**
     * Fills the right-hand panel: a 34-pixel header with the name and a translated model and
     * height line, then client.field_1724 drawn through class_490.method_48472. With a selected
     * skin the texts come from that entry and the draw runs inside BodyPartClient.withPreviewMask
     * with its removedPartsMask; otherwise they come from client.field_1724 and SkinClient.
     */
    private void drawPreview(class_332 context) {
        // The draw and the fallback texts both need client.field_1724, so nothing is drawn without
        // it.
        if (client == null || client.field_1724 == null) {
            return;
        }

        int previewX = field_22789 / 2 + 10;
        int endX = field_22789 - 15;
        int topY = 25;
        int endY = field_22790 - 45;

        int previewWidth = endX - previewX;

        context.method_25294(
                previewX - 5,
                topY - 5,
                endX,
                endY,
                0xFF202020
        );

        context.method_25294(
                previewX - 5,
                topY - 5,
                endX,
                topY + 34,
                0xFF303030
        );

        String previewName;
        String previewModel;
        int previewHeight;

        if (selectedSkin != null) {
            previewName = selectedSkin.name();
            // Any model text other than slim, ignoring case, is labelled Steve.
            previewModel = selectedSkin.model().equalsIgnoreCase("slim") ? "Slim" : "Steve";
            previewHeight = selectedSkin.heightCm();
        } else {
            previewName = client.field_1724.method_5477().getString();

            // Without a selection the label is Slim only when comp_1629 of method_52814 equals
            // class_8685.class_7920.field_41122.
            previewModel =
                    client.field_1724.method_52814()
                            .comp_1629() == class_8685.class_7920.field_41122
                            ? "Slim"
                            : "Steve";

            previewHeight = SkinClient.getSkinHeightCm(client.field_1724.method_5667());
        }

        int nameWidth = field_22793.method_1727(previewName);

        context.method_51433(
                field_22793,
                previewName,
                previewX + (previewWidth - nameWidth) / 2,
                topY + 4,
                0xFFFFFFFF,
                true
        );

        class_2561 previewDetails =
                class_2561.method_43469(
                        "screen.multi-skin.skin.preview_model",
                        class_2561.method_43471(
                                previewModel.equals("Slim")
                                        ? "screen.multi-skin.skin_editor.model.slim"
                                        : "screen.multi-skin.skin_editor.model.steve"
                        ),
                        previewHeight
                );

        int previewDetailsWidth = field_22793.method_27525(previewDetails);

        context.method_51439(
                field_22793,
                previewDetails,
                previewX + (previewWidth - previewDetailsWidth) / 2,
                topY + 18,
                0xFFAAAAAA,
                false
        );

        // The model viewport starts right under the 34-pixel header and runs to the panel bottom.
        int viewportTop = topY + 34;
        int viewportBottom = endY;
        int viewportHeight = viewportBottom - viewportTop;

        int centerX = (previewX + endX) / 2;

        // Example with field_22789 400 and field_22790 300: previewWidth is 175 and the viewport
        // is 196 high, so maxSize is 175; a 185 cm entry gives 175 * 0.42 = 73, a 250 cm entry
        // gives 99, and nothing goes below 45.
        int maxSize =
                Math.min(previewWidth, viewportHeight);

        // Scale the model relative to a 185 cm reference height
        int size =
                (int) (maxSize * 0.42f * (previewHeight / 185f));

        size = Math.max(45, size);

        // Feet are placed 10 pixels above the viewport bottom and the model is taken to reach 2 *
        // size above them.
        int y =
                viewportBottom - 10;

        int projectedTop =
                y - (int) (size * 2.0f);

        int safeViewportTop =
                viewportTop + 4;

        // If that top would pass viewportTop + 4, the model moves down by the difference; in the
        // 250 cm example the top is 245 - 198 = 47 against a limit of 63, so y becomes 261 and the
        // lower part of the model extends past viewportBottom instead of the head.
        if (projectedTop < safeViewportTop) {
            y += safeViewportTop - projectedTop;
        }

        float yawRadians = (float) Math.toRadians(previewYaw);

        // Turns by pi around Z, then by previewYaw around Y, so dragging spins the model about its
        // vertical axis.
        Quaternionf rotation = new Quaternionf().rotateZ((float) Math.PI).rotateY(yawRadians);

        Quaternionf modelRotation = new Quaternionf().rotateX(0.0f);

        // These four values are zeroed for the draw and written back after it, so the model is
        // drawn with neutral angles and client.field_1724 keeps its own values once drawing ends.
        float oldYaw = client.field_1724.method_36454();
        float oldPitch = client.field_1724.method_36455();
        float oldHeadYaw = client.field_1724.field_6241;
        float oldBodyYaw = client.field_1724.field_6283;

        client.field_1724.method_36456(0);
        client.field_1724.method_36457(0);
        client.field_1724.field_6241 = 0f;
        client.field_1724.field_6283 = 0f;

        // Model drawing is bounded by the viewport until the matching method_44380 call.
        context.method_44379(previewX, viewportTop, endX, viewportBottom);

        int entityY = y;
        int entitySize = size;

        if(selectedSkin == null) {
            class_490.method_48472(
                    context,
                    centerX, entityY,
                    entitySize,
                    new Vector3f(0, 0, 0),
                    rotation,
                    modelRotation,
                    client.field_1724
            );
        }else{
            BodyPartClient.withPreviewMask(selectedSkin.removedPartsMask(),() -> class_490.method_48472(
                    context,
                    centerX, entityY,
                    entitySize,
                    new Vector3f(0, 0, 0),
                    rotation,
                    modelRotation,
                    client.field_1724));
        }

        context.method_44380();

        client.field_1724.method_36456(oldYaw);
        client.field_1724.method_36457(oldPitch);
        client.field_1724.field_6241 = oldHeadYaw;
        client.field_1724.field_6283 = oldBodyYaw;
    }

    /**
     * Rotation hit box: the preview column from y 25 down to 55 pixels above the bottom edge.
     */
    private boolean isInsidePreview(double mouseX, double mouseY) {
        int x = field_22789 / 2 + 10;
        int endX = field_22789 - 15;
        int topY = 25;
        int endY = field_22790 - 55;

        return mouseX >= x
                && mouseX <= endX
                && mouseY >= topY
                && mouseY <= endY;
    }

    @Override
    public boolean method_25401(
            double mouseX,
            double mouseY,
            double horizontalAmount,
            double verticalAmount
    ) {
        int x = 15;
        int width = field_22789 / 2 - 25;
        int y = 59;
        int endY = field_22790 - TREE_BOTTOM_OFFSET;

        // Inside the tree panel each wheel event moves two rows (44 pixels), upward when
        // verticalAmount is positive and downward otherwise, including 0; e.g. scroll 90 with
        // limit 104 and a downward step gives 134, clamped to 104. Outside the panel the event
        // goes to super.
        if (mouseX >= x
                && mouseX <= x + width
                && mouseY >= y
                && mouseY <= endY) {
            int amount =
                    verticalAmount > 0
                            ? -ROW_HEIGHT * 2
                            : ROW_HEIGHT * 2;

            scroll += amount;
            scroll = Math.clamp(
                    scroll,
                    0,
                    getMaxScroll()
            );

            return true;
        }
        return super.method_25401(
                mouseX,
                mouseY,
                horizontalAmount,
                verticalAmount
        );
    }

    @Override
    public boolean method_25402(
            double mouseX,
            double mouseY,
            int button
    ) {
        // An open menu takes every click: a left click outside closes it, a left click inside runs
        // one option, a right click closes it, and any other button is swallowed, so nothing
        // reaches the tree underneath.
        if (contextMenuSkin != null || contextMenuFolder != null || contextMenuRoot) {
            int menuX = contextMenuX;
            int menuY = contextMenuY;

            // Width, heights and clamping must match renderContextMenu or a click would run a
            // different option than the one drawn; each option is 22 pixels plus a 1-pixel border
            // top and bottom, so 2, 4 and 5 options give 46, 90 and 112.
            int menuWidth = 120;
            int menuHeight;

            if (contextMenuRoot) {
                menuHeight = 46;
            } else if (contextMenuFolder != null) {
                menuHeight = 90;
            } else {
                menuHeight = 112;
            }

            // Pushed inside the screen the same way as when drawing, so a menu opened near the
            // right or bottom edge is tested where it appears.
            if (menuX + menuWidth > field_22789) {
                menuX = field_22789 - menuWidth;
            }

            if (menuY + menuHeight > field_22790) {
                menuY = field_22790 - menuHeight;
            }

            if (button == 0) {
                if (mouseX < menuX || mouseX >= menuX + menuWidth
                        || mouseY < menuY || mouseY >= menuY + menuHeight) {
                    closeContextMenu();
                    return true;
                }

                // Counts from below the 1-pixel top border: a click 30 pixels under menuY gives
                // (30 - 1) / 22 = 1, the second option, while the bottom border of a 90-pixel menu
                // gives 88 / 22 = 4, which the folder switch sends to default.
                int optionIndex = (int) ((mouseY - menuY - 1) / 22);

                // Folder options in drawn order: new skin in this folder, new subfolder, rename
                // (SkinFolderEditorScreen given the parent and the folder itself) and delete.
                if (contextMenuFolder != null) {
                    Path folder = contextMenuFolder;

                    switch (optionIndex) {
                        case 0 -> {
                            SkinSounds.click();

                            selectedFolder = folder;
                            selectedSkin = null;

                            closeContextMenu();

                            client.method_1507(
                                    new SkinEditorScreen(
                                            this,
                                            null,
                                            folder
                                    )
                            );
                        }

                        case 1 -> {
                            SkinSounds.click();

                            selectedFolder = folder;
                            selectedSkin = null;

                            closeContextMenu();

                            client.method_1507(
                                    new SkinFolderEditorScreen(
                                            this,
                                            folder
                                    )
                            );
                        }

                        case 2 -> {
                            SkinSounds.click();
                            closeContextMenu();

                            client.method_1507(
                                    new SkinFolderEditorScreen(
                                            this,
                                            folder.getParent(),
                                            folder
                                    )
                            );
                        }

                        case 3 -> {
                            SkinSounds.click();

                            selectedFolder = folder;
                            selectedSkin = null;

                            closeContextMenu();

                            // selectedSkin was cleared just above, so deleteSelected takes the
                            // folder branch; a non-empty folder goes on to the confirmation
                            // dialog.
                            deleteSelected();
                        }

                        default -> {}
                    }

                }else if (contextMenuRoot) {
                    // Root options create a skin or a folder directly in SkinLibrary.getRoot().
                    switch (optionIndex) {

                        case 0 -> {
                            SkinSounds.click();

                            closeContextMenu();

                            client.method_1507(
                                    new SkinEditorScreen(
                                            this,
                                            null,
                                            SkinLibrary.getRoot()
                                    )
                            );
                        }

                        case 1 -> {
                            SkinSounds.click();

                            closeContextMenu();

                            client.method_1507(
                                    new SkinFolderEditorScreen(
                                            this,
                                            SkinLibrary.getRoot()
                                    )
                            );
                        }

                        default -> {
                        }
                    }
                }else {
                    switch (optionIndex) {
                        case 0 -> {
                            // Applying only happens when the thumbnail is valid; otherwise the
                            // menu just closes and the selection is unchanged.
                            SkinLibrary.SkinEntry skin = contextMenuSkin;

                            if (SkinClient.isThumbnailValid(skin.file())) {
                                selectedSkin = skin;
                                SkinSounds.click();
                                applySelectedSkin();
                            }

                            closeContextMenu();
                        }

                        case 1 -> {
                            SkinSounds.click();

                            SkinLibrary.SkinEntry skin = contextMenuSkin;

                            closeContextMenu();

                            // The editor receives the entry and the folder that holds it.
                            client.method_1507(
                                    new SkinEditorScreen(
                                            this,
                                            skin,
                                            skin.file().getParent()
                                    )
                            );
                        }

                        case 2 -> {
                            SkinSounds.click();
                            duplicateSkin(contextMenuSkin);
                            closeContextMenu();
                        }

                        case 3 -> {
                            SkinSounds.click();
                            copySkinUrl(contextMenuSkin);
                            closeContextMenu();
                        }

                        case 4 -> {
                            SkinSounds.click();
                            // Selecting the entry first makes deleteSelected take its skin branch.
                            selectedSkin = contextMenuSkin;
                            closeContextMenu();
                            deleteSelected();
                        }
                    }
                }
                return true;
            }

            // Any button other than left or right is swallowed while the menu stays open.
            if (button == 1) {
                closeContextMenu();
                return true;
            }

            return true;
        }

        // Rotation runs from a left press inside the preview until the next left release.
        if (button == 0 && isInsidePreview(mouseX, mouseY)) {
            rotatingPreview = true;
            return true;
        }

        // A right click always ends here and is consumed, whether or not it lands in the tree.
        if (button == 1) {
            int x = 15;
            int y = 59;
            int width = field_22789 / 2 - 25;
            int endY = field_22790 - TREE_BOTTOM_OFFSET;

            if (mouseX >= x
                    && mouseX <= x + width
                    && mouseY >= y
                    && mouseY <= endY) {
                // Same row origin as drawTree, so the row found is the one drawn under the
                // pointer.
                TreeRow row = findRowAt(
                        SkinLibrary.getRoot(),
                        y + 5 - scroll,
                        mouseY
                );

                if (row != null) {
                    if (Files.isDirectory(row.path())) {
                        selectedFolder = row.path();

                        openFolderContextMenu(
                                row.path(),
                                (int) mouseX,
                                (int) mouseY
                        );

                        return true;
                    }

                    SkinLibrary.SkinEntry skin =
                            SkinLibrary.loadSkin(row.path());

                    if (skin != null) {
                        selectedSkin = skin;
                        selectedFolder = null;

                        // The preview loads here only for a valid thumbnail, while a left click on
                        // the row in method_25406 loads it in every case.
                        if(SkinClient.isThumbnailValid(row.path())) {
                            SkinClient.loadPreviewSkin(skin.url(), skin.model());
                        }

                        openSkinContextMenu(
                                skin,
                                (int) mouseX,
                                (int) mouseY
                        );

                        return true;
                    }
                }

                // Empty space below the last row opens the root menu.
                if (isInsideTree(mouseX, mouseY)) {
                    openRootContextMenu(
                            (int) mouseX,
                            (int) mouseY
                    );
                    return true;
                }

                return true;
            }

            return true;
        }

        if (button != 0) {
            return super.method_25402(
                    mouseX,
                    mouseY,
                    button
            );
        }

        int x = 15;
        int y = 59;
        int width = field_22789 / 2 - 25;
        int endY = field_22790 - TREE_BOTTOM_OFFSET;

        if (mouseX < x
                || mouseX > x + width
                || mouseY < y
                || mouseY > endY) {
            return super.method_25402(
                    mouseX,
                    mouseY,
                    button
            );
        }

        TreeRow row = findRowAt(
                SkinLibrary.getRoot(),
                y + 5 - scroll,
                mouseY
        );

        // A press on empty tree space starts no drag; draggingPath ends up null, so the release
        // does nothing.
        if (row == null) {
            if (!dragging && mouseY >= y) {
                draggingPath = null;
            }
            return true;
        }

        // A click becomes a drag only once the mouse moves far enough
        draggingPath = row.path();
        // Start point for the 4-pixel threshold in method_25403; the targets are cleared so a
        // previous drag's target cannot be used.
        dragStartX = mouseX;
        dragStartY = mouseY;
        dragging = false;
        dragTargetFolder = null;
        dragInsertTarget = null;
        return true;
    }

    @Override
    public boolean method_25403(
            double mouseX,
            double mouseY,
            int button,
            double deltaX,
            double deltaY
    ) {
        // Half a degree per pixel: moving 40 pixels to the right turns the model 20 degrees.
        if (rotatingPreview && button == 0) {
            previewYaw += (float) deltaX * 0.5f;
            return true;
        }

        if (draggingPath != null && button == 0) {
            if (!dragging) {
                double dx = mouseX - dragStartX;
                double dy = mouseY - dragStartY;
                // distance is the squared length, so 16 means 4 pixels; e.g. dx 3 and dy 3 give 18
                // and start the drag.
                double distance = dx * dx + dy * dy;

                if (distance >= 16.0) {
                    dragging = true;
                }
            }

            // Targets are rebuilt on every move so the highlight and insertion line follow the
            // pointer.
            if (dragging) {
                updateDropTarget(mouseX, mouseY);
                return true;
            }
        }
        return super.method_25403(
                mouseX,
                mouseY,
                button,
                deltaX,
                deltaY
        );
    }

    @Override
    public boolean method_25406(
            double mouseX,
            double mouseY,
            int button
    ) {
        if (button == 0 && rotatingPreview) {
            rotatingPreview = false;
            return true;
        }

        if (button != 0) {
            return super.method_25406(
                    mouseX,
                    mouseY,
                    button
            );
        }

        // Targets are rebuilt at the release point before moving, so the drop matches where the
        // button was let go.
        if (dragging && draggingPath != null) {
            updateDropTarget(mouseX, mouseY);
            performDrop();
        } else if (draggingPath != null) {
            // A press that never passed the threshold counts as a click: a folder with entries
            // toggles open or closed and becomes selected, and a skin that loads is selected and
            // previewed.
            Path clicked = draggingPath;

            if (Files.isDirectory(clicked)) {
                if (!SkinLibrary.getContents(clicked).isEmpty()) {
                    if (openedFolders.contains(clicked)) {
                        openedFolders.remove(clicked);
                    } else {
                        openedFolders.add(clicked);
                    }

                    invalidateTreeLayout();
                }
                SkinSounds.click();

                selectedFolder = clicked;
            } else {
                SkinLibrary.SkinEntry skin =
                        SkinLibrary.loadSkin(clicked);

                if (skin != null) {
                    selectedSkin = skin;
                    selectedFolder = null;

                    SkinSounds.click();

                    SkinClient.loadPreviewSkin(skin.url(), skin.model());
                }
            }

            // Collapsing a folder can make the tree shorter than the current offset, so it is
            // clamped against the freshly computed limit.
            scroll = Math.min(scroll, getMaxScroll());
        }

        // Drag state is reset after every left release, whatever happened above.
        draggingPath = null;
        dragTargetFolder = null;
        dragInsertTarget = null;
        dragging = false;
        return true;
    }

    private void updateDropTarget(double mouseX, double mouseY) {
        dragTargetFolder = null;
        dragInsertTarget = null;

        // 64 - scroll is the same origin as y + 5 - scroll elsewhere (59 + 5).
        TreeRow row = findRowAt(
                SkinLibrary.getRoot(),
                64 - scroll,
                mouseY
        );

        // Below the last row but inside the panel, the target is the library root.
        if (row == null) {
            if (isInsideTree(mouseX, mouseY)) {
                dragTargetFolder = SkinLibrary.getRoot();
            }
            return;
        }

        Path target = row.path();
        // localY runs from 0 to 21 within the row.
        int localY = (int) mouseY - row.y();

        // The middle band of a folder row drops into it; the rest inserts before or after the row
        if (Files.isDirectory(target) && localY >= 7 && localY <= 15) {
            // A folder cannot receive itself or one of its descendants; hovering such a middle
            // band leaves both targets null.
            if (!isInvalidFolderTarget(target)) {
                dragTargetFolder = target;
            }
            return;
        }

        dragInsertTarget = target;
        // On skin rows and outside a folder's middle band, localY 0..10 inserts before and 11..21
        // after; e.g. localY 18 on a folder row inserts after that folder.
        dragInsertBefore = localY < 11;

        // The dragged row itself is never an insertion point.
        if (target.equals(draggingPath)) {
            dragInsertTarget = null;
        }
    }

    /**
     * Same panel rectangle the wheel and click handlers test inline.
     */
    private boolean isInsideTree(double mouseX, double mouseY) {
        int x = 15;
        int width = field_22789 / 2 - 25;
        int y = 59;
        int endY = field_22790 - TREE_BOTTOM_OFFSET;

        return mouseX >= x
                && mouseX <= x + width
                && mouseY >= y
                && mouseY <= endY;
    }

    /**
     * Only a dragged folder can be refused. Both paths are made absolute and normalized so . and
     * .. parts don't change the result, and Path.startsWith compares whole name elements: dragging
     * lib/a onto lib/a/b is refused, onto lib/ab allowed.
     */
    private boolean isInvalidFolderTarget(Path target) {
        if (draggingPath != null && Files.isDirectory(draggingPath)) {
            Path source =
                    draggingPath.toAbsolutePath().normalize();

            Path normalizedTarget =
                    target.toAbsolutePath().normalize();

            return normalizedTarget.startsWith(source);
        }
        return false;
    }

    /**
     * Either moves the entry into dragTargetFolder through SkinLibrary.move or places it next to
     * dragInsertTarget through moveBefore or moveAfter; a drop target takes precedence, and with
     * neither set nothing happens. Any exception is logged and the release completes normally.
     */
    private void performDrop() {
        try {
            if (draggingPath == null) {
                return;
            }

            if (dragTargetFolder != null) {
                // Dropping into the folder that already holds the entry does nothing.
                if (draggingPath.getParent() != null &&
                        draggingPath.getParent().equals(dragTargetFolder)) {
                    return;
                }

                // Open state is tracked by path, so an expanded folder's entry is replaced by the
                // new path, computed as dragTargetFolder plus the old file name.
                boolean wasOpen =
                        Files.isDirectory(draggingPath) &&
                                openedFolders.contains(draggingPath);

                Path oldPath = draggingPath;

                SkinLibrary.move(draggingPath, dragTargetFolder);

                invalidateTreeLayout();

                Path newPath =
                        dragTargetFolder.resolve(oldPath.getFileName());

                if (wasOpen) {
                    openedFolders.remove(oldPath);
                    openedFolders.add(newPath);
                }

                // The destination is expanded so the moved entry shows in the tree.
                openedFolders.add(dragTargetFolder);

                return;
            }

            if (dragInsertTarget == null) {
                return;
            }

            if (!dragInsertTarget.equals(draggingPath)) {
                if (dragInsertBefore) {
                    SkinLibrary.moveBefore(
                            draggingPath,
                            dragInsertTarget
                    );
                } else {
                    SkinLibrary.moveAfter(
                            draggingPath,
                            dragInsertTarget
                    );
                }

                invalidateTreeLayout();

                return;
            }
        } catch (Exception e) {
            SeldeRiaMod.LOGGER.error(
                    "Impossible d'effectuer le déplacement.",
                    e
            );
        }
    }

    /**
     * Walks the same filtered, expanded rows as drawTree from startY and returns the row whose
     * 22-pixel band holds mouseY together with that row's top y, or null below the last row. When
     * the recursion into a subfolder misses, currentY jumps by getTreeHeight of that folder, the
     * height the recursion just covered.
     */
    private TreeRow findRowAt(
            Path folder,
            int startY,
            double mouseY
    ) {
        int currentY = startY;

        List<Path> contents = SkinLibrary.getContents(folder);

        for (Path path : contents) {
            if (!matchesSearch(path)) {
                continue;
            }

            if (mouseY >= currentY && mouseY < currentY + ROW_HEIGHT) {
                return new TreeRow(path, currentY);
            }

            currentY += ROW_HEIGHT;

            if (Files.isDirectory(path) && (openedFolders.contains(path) || !searchText.isEmpty())) {
                TreeRow row = findRowAt(
                        path,
                        currentY,
                        mouseY
                );

                if (row != null) {
                    return row;
                }

                currentY += getTreeHeight(path);
            }
        }
        return null;
    }

    /**
     * The row's path and the top y of its band, from which updateDropTarget measures localY.
     */
    private record TreeRow(Path path, int y) {
    }

    /**
     * An entry counts as applied when its URL and height equal what SkinClient reports for
     * client.field_1724 and its model matches ignoring case; a null applied model accepts any
     * model, and a null entry or missing client.field_1724 gives false.
     */
    private boolean isAppliedSkin(SkinLibrary.SkinEntry skin) {
        if (skin == null || client.field_1724 == null) {
            return false;
        }

        String appliedUrl = SkinClient.getSkinUrl(client.field_1724.method_5667());
        String appliedModel = SkinClient.getAppliedSkinModel(client.field_1724.method_5667());

        return appliedUrl != null && appliedUrl.equals(skin.url()) &&
                (appliedModel == null || appliedModel.equalsIgnoreCase(skin.model())) &&
                SkinClient.getSkinHeightCm(client.field_1724.method_5667()) == skin.heightCm();
    }

    /**
     * Text for the drag label: a folder's name, a skin's own name, or the file name when the entry
     * does not load.
     */
    private String getDisplayName(Path path) {
        if (Files.isDirectory(path)) {
            return path.getFileName().toString();
        }

        SkinLibrary.SkinEntry skin =
                SkinLibrary.loadSkin(path);

        if (skin != null) {
            return skin.name();
        }

        return path.getFileName().toString();
    }

    private void deleteSelected() {
        try {
            // A selected skin wins over a selected folder: its thumbnail is removed before the
            // file, the preview is cleared and the screen rebuilt.
            if (selectedSkin != null) {
                SkinClient.removeThumbnail(selectedSkin.file());
                SkinLibrary.delete(selectedSkin.file());

                invalidateTreeLayout();

                selectedSkin = null;

                SkinClient.clearPreview();

                // The cache was invalidated just above, so the limit reflects the tree without the
                // deleted entry.
                scroll = Math.min(scroll, getMaxScroll());

                clearAndReinit();

                return;
            }

            if (selectedFolder == null) {
                return;
            }

            // The library root is never deleted.
            if (selectedFolder.equals(SkinLibrary.getRoot())) {
                return;
            }

            // Recursive count shown in the dialog; an empty folder skips the dialog and is deleted
            // below.
            int elementCount =
                    countFolderElements(selectedFolder);

            // Non-empty folders need confirmation before deletion
            if (elementCount != 0) {
                Path folderToDelete = selectedFolder;

                client.method_1507(
                        new DeleteConfirmationScreen(
                                this,
                                folderToDelete,
                                elementCount
                        )
                );

                return;
            }

            SkinLibrary.delete(selectedFolder);

            invalidateTreeLayout();

            selectedFolder = null;

            scroll = Math.min(scroll, getMaxScroll());

            clearAndReinit();
        } catch (Exception e) {
            SeldeRiaMod.LOGGER.error(
                    "Impossible de supprimer l'élément.",
                    e
            );
        }
    }

    /**
     * Counts every entry below folder recursively, a subfolder counting once plus its own entries,
     * and skips .order.json. Example: one skin and a subfolder holding two skins give 1 + 1 + 2 =
     * 4. A listing error is logged and the count gathered so far is returned; null or a
     * non-directory gives 0.
     */
    private int countFolderElements(Path folder) {
        if (folder == null || !Files.isDirectory(folder)) {
            return 0;
        }

        int count = 0;

        try (Stream<Path> paths = Files.list(folder)) {
            for (Path path : paths.toList()) {
                if (path.getFileName()
                        .toString()
                        .equals(".order.json")) {
                    continue;
                }

                count++;

                if (Files.isDirectory(path)) {
                    count += countFolderElements(path);
                }
            }
        } catch (Exception e) {
            SeldeRiaMod.LOGGER.error(
                    "Impossible de compter le contenu de {}",
                    folder,
                    e
            );
        }

        return count;
    }

    /**
     * Runs from the dialog's delete button. After the delete, open-folder paths that no longer
     * exist are dropped, which also removes expanded subfolders of the deleted folder.
     */
    private void confirmDeleteFolder(Path folder) {
        try {
            SkinLibrary.delete(folder);

            invalidateTreeLayout();

            openedFolders.removeIf(path -> !Files.exists(path));

            selectedFolder = null;
            selectedSkin = null;

            SkinClient.clearPreview();

            scroll = Math.min(scroll, getMaxScroll());

            // This screen is shown again before rebuilding, and also in the catch block, so a
            // failed delete still leaves the dialog.
            client.method_1507(this);

            clearAndReinit();
        } catch (Exception e) {
            SeldeRiaMod.LOGGER.error(
                    "Impossible de supprimer le dossier.",
                    e
            );

            client.method_1507(this);
        }
    }

    /**
     * Drops the selection and rebuilds through method_37067 and method_25426, which also clears
     * the search cache and the cached layout.
     */
    private void clearAndReinit() {
        selectedSkin = null;
        method_37067();
        method_25426();
    }

    /**
     * Paths are compared absolute and normalized so two spellings of the same file still match.
     * Only when the edited entry is the selected one is the selection replaced and its preview
     * reloaded; both caches are dropped in every case since the name or location may have changed.
     */
    void onSkinEdited(
            SkinLibrary.SkinEntry oldEntry,
            SkinLibrary.SkinEntry newEntry
    ) {
        if (selectedSkin != null &&
                selectedSkin.file()
                        .toAbsolutePath()
                        .normalize()
                        .equals(
                                oldEntry.file()
                                        .toAbsolutePath()
                                        .normalize()
                        )) {
            selectedSkin = newEntry;
            SkinClient.clearPreview();

            SkinClient.loadPreviewSkin(newEntry.url(), newEntry.model());
        }

        searchMatchCache.clear();
        invalidateTreeLayout();
    }

    /**
     * Clears the preview, then sends the selection through applySelectedSkin, so a skin chosen by
     * a plain click is applied when the screen closes.
     */
    @Override
    public void method_25419() {
        SkinClient.clearPreview();
        applySelectedSkin();
        super.method_25419();
    }

    /**
     * Sends each distinct selection once: an entry equal to lastRequestedSkin is skipped.
     */
    private void applySelectedSkin() {
        if (selectedSkin == null) {
            return;
        }

        if (selectedSkin.equals(lastRequestedSkin)) {
            return;
        }

        // With client.field_1724 or its field_3944 missing nothing is sent and lastRequestedSkin
        // stays as it was, so a later call can still send the entry.
        if (client.field_1724 == null || client.field_1724.field_3944 == null) {
            return;
        }

        SkinClient.applySkinSource(
                selectedSkin.url(),
                selectedSkin.model(),
                selectedSkin.heightCm(),
                selectedSkin.removedPartsMask()
        );

        lastRequestedSkin = selectedSkin;
    }

    @Override
    public boolean method_25404(
            int keyCode,
            int scanCode,
            int modifiers
    ) {
        // The same key that opens the screen also closes it, going through method_25419 so the
        // selection is still applied. A key that types a character (GLFW numbers those below
        // Escape) is left to the focused search field.
        if (
                SkinKeybinds.OPEN_MENU.method_1417(keyCode, scanCode)
                        && !(searchField.method_25370() && keyCode < GLFW.GLFW_KEY_ESCAPE)
        ) {
            method_25419();
            return true;
        }

        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * Only reached while no menu is open, so the folder and root flags are already clear and only
     * the skin needs setting.
     */
    private void openSkinContextMenu(
            SkinLibrary.SkinEntry skin,
            int mouseX,
            int mouseY
    ) {
        contextMenuSkin = skin;
        contextMenuX = mouseX;
        contextMenuY = mouseY;
    }

    private void closeContextMenu() {
        contextMenuSkin = null;
        contextMenuFolder = null;
        contextMenuRoot = false;
    }

    /**
     * Options are stacked at y + 1 + 22 * i inside a 1-pixel frame drawn as four thin fills, the
     * layout the index formula in method_25402 assumes.
     */
    private void renderContextMenu(class_332 context, int mouseX, int mouseY) {
        if (contextMenuSkin == null && contextMenuFolder == null && !contextMenuRoot) {
            return;
        }

        int x = contextMenuX;
        int y = contextMenuY;

        int width = 120;
        int height;

        if(contextMenuRoot){
            height = 46;
        } else if (contextMenuFolder != null) {
            height = 90;
        } else {
            height = 112;
        }

        // Keep the menu inside the screen
        if (x + width > field_22789) {
            x = field_22789 - width;
        }

        if (y + height > field_22790) {
            y = field_22790 - height;
        }

        context.method_25294(
                x,
                y,
                x + width,
                y + height,
                0xFF202020
        );

        context.method_25294(
                x,
                y,
                x + width,
                y + 1,
                0xFFFFFFFF
        );

        context.method_25294(
                x,
                y + height - 1,
                x + width,
                y + height,
                0xFFFFFFFF
        );

        context.method_25294(
                x,
                y,
                x + 1,
                y + height,
                0xFFFFFFFF
        );

        context.method_25294(
                x + width - 1,
                y,
                x + width,
                y + height,
                0xFFFFFFFF
        );

        // Folder and root menus share their first two options; the skin menu has five.
        if (contextMenuFolder != null) {
            drawContextMenuButton(
                    context,
                    class_2561.method_43471("screen.multi-skin.skin.menu.new_skin"),
                    x,
                    y + 1,
                    mouseX,
                    mouseY
            );

            drawContextMenuButton(
                    context,
                    class_2561.method_43471("screen.multi-skin.skin.menu.new_folder"),
                    x,
                    y + 23,
                    mouseX,
                    mouseY
            );

            drawContextMenuButton(
                    context,
                    class_2561.method_43471("screen.multi-skin.skin.menu.rename"),
                    x,
                    y + 45,
                    mouseX,
                    mouseY
            );

            drawContextMenuButton(
                    context,
                    class_2561.method_43471("screen.multi-skin.skin.menu.delete"),
                    x,
                    y + 67,
                    mouseX,
                    mouseY
            );
        } else if(contextMenuRoot) {
            drawContextMenuButton(context,
                    class_2561.method_43471("screen.multi-skin.skin.menu.new_skin"),
                    x,
                    y + 1,
                    mouseX,
                    mouseY
            );

            drawContextMenuButton(
                    context,
                    class_2561.method_43471("screen.multi-skin.skin.menu.new_folder"),
                    x,
                    y + 23,
                    mouseX,
                    mouseY
            );
        }else {
            drawContextMenuButton(
                    context,
                    class_2561.method_43471("screen.multi-skin.skin.menu.apply"),
                    x,
                    y + 1,
                    mouseX,
                    mouseY
            );

            drawContextMenuButton(
                    context,
                    class_2561.method_43471("screen.multi-skin.skin.menu.edit"),
                    x,
                    y + 23,
                    mouseX,
                    mouseY
            );

            drawContextMenuButton(
                    context,
                    class_2561.method_43471("screen.multi-skin.skin.menu.duplicate"),
                    x,
                    y + 45,
                    mouseX,
                    mouseY
            );

            drawContextMenuButton(
                    context,
                    class_2561.method_43471("screen.multi-skin.skin.menu.copy_url"),
                    x,
                    y + 67,
                    mouseX,
                    mouseY
            );

            drawContextMenuButton(
                    context,
                    class_2561.method_43471("screen.multi-skin.skin.menu.delete"),
                    x,
                    y + 89,
                    mouseX,
                    mouseY
            );
        }
    }

    /**
     * The hover box is the full 120 by 22 option, while the highlight is inset by one pixel at the
     * sides so the frame stays visible.
     */
    private void drawContextMenuButton(
            class_332 context,
            class_2561 text,
            int x,
            int y,
            int mouseX,
            int mouseY
    ) {
        int width = 120;
        int height = 22;

        boolean hovered =
                mouseX >= x
                        && mouseX < x + width
                        && mouseY >= y
                        && mouseY < y + height;

        if (hovered) {
            context.method_25294(
                    x + 1,
                    y,
                    x + width - 1,
                    y + height,
                    0xFF505050
            );
        }

        context.method_51439(
                field_22793,
                text,
                x + 8,
                y + 7,
                0xFFFFFFFF,
                false
        );
    }

    /**
     * Dialog for deleting a non-empty folder. It draws the parent's whole screen, darkens it, then
     * shows a 360 by 150 box with the folder name, the element count and a warning. Cancel and
     * Escape return to the parent without deleting; delete calls parent.confirmDeleteFolder, which
     * switches back itself.
     */
    private static class DeleteConfirmationScreen extends class_437 {

        private final SkinScreen parent;
        private final Path folder;
        private final int elementCount;

        private class_4185 cancelButton;
        private class_4185 deleteButton;

        protected DeleteConfirmationScreen(
                SkinScreen parent,
                Path folder,
                int elementCount
        ) {
            super(
                    class_2561.method_43471(
                            "screen.multi-skin.skin.delete.title"
                    )
            );

            this.parent = parent;
            this.folder = folder;
            this.elementCount = elementCount;
        }

        @Override
        protected void method_25426() {
            super.method_25426();

            int centerX = field_22789 / 2;
            int buttonY = field_22790 / 2 + 35;

            cancelButton = class_4185.method_46430(
                    class_2561.method_43471("screen.multi-skin.skin_editor.cancel"),
                    button -> class_310.method_1551().method_1507(parent)
            ).method_46434(centerX - 105, buttonY, 100, 20).method_46431();

            deleteButton = class_4185.method_46430(
                    class_2561.method_43471("screen.multi-skin.skin.menu.delete"),
                    button -> parent.confirmDeleteFolder(folder)
            ).method_46434(centerX + 5, buttonY, 100, 20).method_46431();

            method_37063(cancelButton);
            method_37063(deleteButton);
        }

        @Override
        public void method_25394(
                class_332 context,
                int mouseX,
                int mouseY,
                float delta
        ) {
            // The parent gets the dialog's mouse position, so its hover effects still follow the
            // pointer underneath the overlay.
            parent.method_25394(context, mouseX, mouseY, delta);

            context.method_25294(0, 0, field_22789, field_22790, 0x99000000);

            int boxWidth = 360;
            int boxHeight = 150;

            int x = (field_22789 - boxWidth) / 2;
            int y = (field_22790 - boxHeight) / 2;

            context.method_25294(
                    x,
                    y,
                    x + boxWidth,
                    y + boxHeight,
                    0xFF202020
            );

            context.method_25294(x, y, x + boxWidth, y + 2, 0xFFFFFFFF);
            context.method_25294(x, y + boxHeight - 2, x + boxWidth, y + boxHeight, 0xFFFFFFFF);
            context.method_25294(x, y, x + 2, y + boxHeight, 0xFFFFFFFF);
            context.method_25294(x + boxWidth - 2, y, x + boxWidth, y + boxHeight, 0xFFFFFFFF);

            class_2561 title = class_2561.method_43471("screen.multi-skin.skin.delete.question");

            context.method_51439(
                    field_22793,
                    title,
                    (field_22789 - field_22793.method_27525(title)) / 2,
                    y + 18,
                    0xFFFFFFFF,
                    true
            );

            String folderName = folder.getFileName().toString();

            class_2561 folderText = class_2561.method_43469("screen.multi-skin.skin.delete.folder", folderName);

            context.method_51439(field_22793, folderText, (field_22789 - field_22793.method_27525(folderText)) / 2, y + 43, 0xFFCCCCCC, false);

            class_2561 count;

            // Exactly 1 uses the singular key; every other count, 0 included, uses the plural one.
            if (elementCount == 1) {
                count = class_2561.method_43469("screen.multi-skin.skin.delete.count.one", elementCount);
            } else {
                count = class_2561.method_43469("screen.multi-skin.skin.delete.count.many", elementCount);
            }

            context.method_51439(field_22793, count, (field_22789 - field_22793.method_27525(count)) / 2, y + 65, 0xFFFFAA00, false);

            class_2561 warning = class_2561.method_43471("screen.multi-skin.skin.delete.warning");

            context.method_51439(field_22793, warning, (field_22789 - field_22793.method_27525(warning)) / 2, y + 85, 0xFFFF5555, false);

            cancelButton.method_25394(context, mouseX, mouseY, delta);
            deleteButton.method_25394(context, mouseX, mouseY, delta);
        }

        @Override
        public boolean method_25421() {
            return false;
        }

        @Override
        public boolean method_25404(
                int keyCode,
                int scanCode,
                int modifiers
        ) {
            // Escape returns to the skin list
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                class_310.method_1551().method_1507(parent);
                return true;
            }

            return super.method_25404(keyCode, scanCode, modifiers);
        }
    }

    /**
     * SkinResetRequest is sent only when client.field_1724 exists, but the selection,
     * lastRequestedSkin and preview are always cleared, so applying the same entry afterwards is
     * sent again.
     */
    private void resetSkin() {
        if (client.field_1724 != null) {
            ClientPlayNetworking.send(new SkinNetworking.SkinResetRequest());
        }

        selectedSkin = null;
        selectedFolder = null;
        lastRequestedSkin = null;

        SkinClient.clearPreview();
    }

    /**
     * An empty query matches everything without touching the cache. A file matches when it loads
     * as a skin whose lowercased name contains the lowercased query; a file that does not load
     * never matches. Results stay cached per path until the cache is cleared.
     */
    private boolean matchesSearch(Path path) {
        if (searchText.isEmpty()) {
            return true;
        }

        Boolean cached = searchMatchCache.get(path);

        if (cached != null) {
            return cached;
        }

        if (!Files.isDirectory(path)) {
            SkinLibrary.SkinEntry skin =
                    SkinLibrary.loadSkin(path);

            if (skin == null) {
                searchMatchCache.put(path, false);
                return false;
            }

            boolean matches =
                    skin.name()
                            .toLowerCase()
                            .contains(searchTextLower);

            searchMatchCache.put(path, matches);
            return matches;
        }

        // A folder matches when any of its entries matches
        boolean matches;

        // Recursing through matchesSearch caches every child checked, and anyMatch stops at the
        // first hit; a listing error marks the folder as not matching.
        try (
                Stream<Path> children =
                        Files.list(path)
        ) {
            matches = children
                    .filter(child ->
                            !child.getFileName()
                                    .toString()
                                    .equals(".order.json")
                    )
                    .anyMatch(this::matchesSearch);
        } catch (Exception e) {
            searchMatchCache.put(path, false);
            return false;
        }

        searchMatchCache.put(path, matches);
        return matches;
    }

    private void openFolderContextMenu(
            Path folder,
            int mouseX,
            int mouseY
    ) {
        contextMenuSkin = null;
        contextMenuFolder = folder;
        contextMenuX = mouseX;
        contextMenuY = mouseY;
    }

    private void openRootContextMenu(int mouseX, int mouseY) {
        contextMenuSkin = null;
        contextMenuFolder = null;
        contextMenuRoot = true;
        contextMenuX = mouseX;
        contextMenuY = mouseY;
    }

    /**
     * Writes a new entry with the same name, URL, model, height and removed parts into the same
     * folder, then rebuilds the screen, which also clears the selection; errors are logged.
     */
    private void duplicateSkin(
            SkinLibrary.SkinEntry skin
    ) {
        if (skin == null) {
            return;
        }

        try {
            SkinLibrary.saveSkin(
                    skin.file().getParent(),
                    skin.name(),
                    skin.url(),
                    skin.model(),
                    skin.heightCm(),
                    -1,
                    skin.removedPartsMask()
            );

            clearAndReinit();
        } catch (Exception e) {
            SeldeRiaMod.LOGGER.error(
                    "Impossible de dupliquer le skin.",
                    e
            );
        }
    }

    /**
     * An empty URL is not copied; otherwise the URL is passed to method_1455 on client.field_1774.
     */
    private void copySkinUrl(
            SkinLibrary.SkinEntry skin
    ) {
        if (skin == null || skin.url().isEmpty()) {
            return;
        }

        client.field_1774.method_1455(skin.url());
    }
}
