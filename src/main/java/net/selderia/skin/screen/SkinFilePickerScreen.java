/*
 * Lets the user browse the file system and pick a PNG or JPEG file, passing the chosen path to a
 * callback and then returning to the parent screen. The current directory, its sorted entry list
 * and a scroll offset are the shared state. Navigation methods change the directory, reload the
 * entries and rebuild the widgets, and init creates one button per visible row starting at the
 * scroll offset. Wheel and scrollbar-drag handlers only change the scroll and rebuild, while
 * render draws the scrollbar and any error message from the same geometry helpers.
 */
package net.selderia.skin.screen;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.selderia.SeldeRiaMod;

final class SkinFilePickerScreen extends class_437 {
    /**
     * Vertical step between entry buttons; each button is 20 high, so rows have a 2-pixel gap, and
     * visibleRows divides the list height by this value.
     */
    private static final int ROW_HEIGHT = 22;

    private final class_437 parent;
    private final Consumer<Path> onFileSelected;
    private Path directory;
    private class_342 pathField;
    /**
     * The constructor fills this before the first init, and a failed read replaces it with an
     * empty list, so it is never null.
     */
    private List<Path> entries = List.of();
    /**
     * Null when there is no error; set by a failed read or a bad typed path and cleared by the
     * next successful load. Render draws it directly, so setting it needs no rebuild.
     */
    private String errorMessage;
    private int scroll;
    private boolean draggingScrollbar;
    /**
     * Distance from the thumb's top to the grab point, so the thumb does not jump under the cursor
     * when a drag starts.
     */
    private int scrollbarDragOffset;

    SkinFilePickerScreen(class_437 parent, Path startingPath, Consumer<Path> onFileSelected) {
        super(class_2561.method_43471("screen.multi-skin.skin_editor.browse_title"));
        this.parent = parent;
        this.onFileSelected = onFileSelected;
        this.directory = startingDirectory(startingPath);
        // Entries are loaded before the first init so the row buttons and scroll limits can be
        // built from them.
        loadEntries();
    }

    // Falls back to the user's home directory when neither the path nor its parent is a directory.
    private static Path startingDirectory(Path startingPath) {
        // Making the path absolute first lets getParent work for a bare file name such as a.png,
        // whose relative parent would be null.
        Path candidate = startingPath.toAbsolutePath().normalize();
        if (!Files.isDirectory(candidate)) {
            candidate = candidate.getParent();
        }
        if (candidate == null || !Files.isDirectory(candidate)) {
            // Falls back to the working directory if the user.home property is missing.
            candidate = Path.of(System.getProperty("user.home", ".")).toAbsolutePath().normalize();
        }
        return candidate;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        // Centres a column about 420 wide with a margin of at least 10. For a width of 500, left
        // is 40 and the path field is 500 - 80 - 115 = 305 wide, which leaves room for the two
        // 50-wide buttons at x 350 and 405.
        int left = Math.max(10, (this.field_22789 - 420) / 2);
        int top = 28;
        this.pathField = new class_342(this.field_22793, left, top, Math.max(120, this.field_22789 - 2 * left - 115), 20,
                class_2561.method_43471("screen.multi-skin.skin_editor.browse_path"));
        this.pathField.method_1880(2048);
        this.pathField.method_1852(this.directory.toString());
        this.method_37063(this.pathField);
        this.method_37063(class_4185.method_46430(class_2561.method_43471("screen.multi-skin.skin_editor.browse_go"), button -> navigateToPath())
                .method_46434(left + this.pathField.method_25368() + 5, top, 50, 20)
                .method_46431());
        class_4185 upButton = class_4185.method_46430(class_2561.method_43470(".."), button -> goUp())
                .method_46434(left + this.pathField.method_25368() + 60, top, 50, 20)
                .method_46431();
        // The Up button is disabled at a filesystem root, where there is no parent.
        upButton.field_22763 = this.directory.getParent() != null;
        this.method_37063(upButton);

        int listTop = this.listTop();
        int visibleRows = this.visibleRows();
        int maxScroll = this.maxScroll();
        // Re-clamped on every init because a resize or a reload can lower maxScroll below the
        // stored offset.
        this.scroll = Math.clamp(this.scroll, 0, maxScroll);
        for (int row = 0; row < visibleRows && row + this.scroll < this.entries.size(); row++) {
            Path entry = this.entries.get(row + this.scroll);
            boolean isDirectory = Files.isDirectory(entry);
            String label = isDirectory
                    ? class_2561.method_43469("screen.multi-skin.skin_editor.browse_directory",
                    entry.getFileName().toString()).getString()
                    : entry.getFileName().toString();
            // Each button keeps the entry and directory flag from build time, and the flag is not
            // rechecked on click. A directory opens in place with the scroll reset; a file is
            // passed to the callback before the parent screen is shown again.
            this.method_37063(class_4185.method_46430(class_2561.method_43470(label), button -> {
                        if (isDirectory) {
                            this.directory = entry;
                            this.scroll = 0;
                            loadEntries();
                            this.method_41843();
                        } else {
                            this.onFileSelected.accept(entry);
                            this.field_22787.method_1507(this.parent);
                        }
                    })
                    .method_46434(left, listTop + row * ROW_HEIGHT, this.field_22789 - 2 * left - 12, 20)
                    .method_46431());
        }

        this.method_37063(class_4185.method_46430(class_2561.method_43471("screen.multi-skin.skin_editor.cancel"),
                        button -> this.field_22787.method_1507(this.parent))
                .method_46434(this.field_22789 / 2 - 45, this.field_22790 - 28, 90, 20)
                .method_46431());
    }

    private void navigateToPath() {
        try {
            // Path.of throws a runtime exception for text the file system cannot parse, and the
            // catch below turns that into an error message. Relative text resolves against the
            // working directory, not against the directory shown.
            Path requestedPath = Path.of(this.pathField.method_1882()).toAbsolutePath().normalize();
            if (!Files.isDirectory(requestedPath)) {
                // The directory and list are left unchanged; only the message changes.
                this.errorMessage = class_2561.method_43471("screen.multi-skin.skin_editor.browse_not_directory").getString();
                return;
            }
            this.directory = requestedPath;
            this.scroll = 0;
            loadEntries();
            this.method_41843();
        } catch (RuntimeException e) {
            this.errorMessage = class_2561.method_43471("screen.multi-skin.skin_editor.browse_invalid_path").getString();
        }
    }

    private void goUp() {
        Path parentPath = this.directory.getParent();
        if (parentPath != null) {
            this.directory = parentPath;
            this.scroll = 0;
            loadEntries();
            this.method_41843();
        }
    }

    // Lists directories first, then image files, each group sorted by name ignoring case.
    private void loadEntries() {
        // Files.list yields only direct children, and the try block closes the stream.
        try (Stream<Path> paths = Files.list(this.directory)) {
            // Sorting on "not a directory" puts directories first because false orders before
            // true. Names are lowercased with a fixed locale, so the order does not depend on the
            // user's language.
            this.entries = paths.filter(path -> Files.isDirectory(path) || isImageFile(path))
                    .sorted(Comparator.comparing((Path path) -> !Files.isDirectory(path))
                            .thenComparing(path -> path.getFileName().toString().toLowerCase(Locale.ROOT)))
                    .toList();
            this.errorMessage = null;
        } catch (IOException | SecurityException e) {
            // The list is emptied, but directory keeps the unreadable path, so Up and the path
            // field remain the way out.
            this.entries = new ArrayList<>();
            this.errorMessage = class_2561.method_43471("screen.multi-skin.skin_editor.browse_read_error").getString();
            SeldeRiaMod.LOGGER.warn("Impossible de lire le dossier {}", this.directory, e);
        }
    }

    private static boolean isImageFile(Path path) {
        // The extension check ignores case, so PHOTO.JPEG matches; file contents are not
        // inspected.
        String name = path.getFileName().toString().toLowerCase(Locale.ROOT);
        return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg");
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Moves one row per wheel event whatever the amount. If the list is already at a limit,
        // the event falls through to super.
        int updatedScroll = Math.clamp(this.scroll - (int) Math.signum(verticalAmount), 0, this.maxScroll());
        if (updatedScroll != this.scroll) {
            this.scroll = updatedScroll;
            this.method_41843();
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int thumbTop = this.scrollbarThumbTop();
        int thumbBottom = thumbTop + this.scrollbarThumbHeight();
        // Only a left click counts, only when the list can scroll, and only within a strip from 3
        // pixels left of the track to 10 pixels right of its start, over the list's height.
        if (button == 0 && this.maxScroll() > 0 && mouseX >= this.scrollbarX() - 3 && mouseX <= this.scrollbarX() + 10
                && mouseY >= this.listTop() && mouseY <= this.listBottom()) {
            this.draggingScrollbar = true;
            if (mouseY >= thumbTop && mouseY <= thumbBottom) {
                this.scrollbarDragOffset = (int) mouseY - thumbTop;
            } else {
                // Clicking the track centres the thumb on the cursor.
                this.scrollbarDragOffset = this.scrollbarThumbHeight() / 2;
                this.updateScrollFromMouse(mouseY);
            }
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // Dragging keeps scrolling after the cursor leaves the track, until the button is
        // released.
        if (this.draggingScrollbar && button == 0) {
            this.updateScrollFromMouse(mouseY);
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button == 0 && this.draggingScrollbar) {
            this.draggingScrollbar = false;
            return true;
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    private int listTop() {
        return 62;
    }

    private int listBottom() {
        return this.field_22790 - 38;
    }

    private int visibleRows() {
        return Math.max(1, (this.listBottom() - this.listTop()) / ROW_HEIGHT);
    }

    /**
     * For example, a height of 240 gives a 140-pixel list and 6 rows, so 30 entries allow a scroll
     * of 24.
     */
    private int maxScroll() {
        return Math.max(0, this.entries.size() - this.visibleRows());
    }

    private int scrollbarX() {
        // Uses the same left margin as init and places the track 8 pixels inside the right margin,
        // just past the 12 pixels trimmed from the entry buttons.
        return this.field_22789 - Math.max(10, (this.field_22789 - 420) / 2) - 8;
    }

    private int scrollbarTrackHeight() {
        return this.listBottom() - this.listTop();
    }

    private int scrollbarThumbHeight() {
        if (this.entries.size() <= this.visibleRows()) {
            return this.scrollbarTrackHeight();
        }
        // The thumb follows the visible share of the list, with a 16-pixel minimum; 140 pixels, 6
        // rows and 30 entries give 140 * 6 / 30 = 28.
        return Math.max(16, this.scrollbarTrackHeight() * this.visibleRows() / this.entries.size());
    }

    private int scrollbarThumbTop() {
        int travel = this.scrollbarTrackHeight() - this.scrollbarThumbHeight();
        // Maps the scroll linearly onto the free travel; with travel 112 and maxScroll 24, a
        // scroll of 12 puts the thumb at 62 + 56 = 118.
        return this.listTop() + (this.maxScroll() == 0 ? 0 : travel * this.scroll / this.maxScroll());
    }

    private void updateScrollFromMouse(double mouseY) {
        int travel = this.scrollbarTrackHeight() - this.scrollbarThumbHeight();
        if (travel <= 0) {
            return;
        }
        // The inverse of scrollbarThumbTop: with an offset of 14, a cursor at 150 gives a thumb
        // top of 136 and a scroll of (136 - 62) * 24 / 112 = 15, rounded down.
        int thumbTop = Math.clamp((int) mouseY - this.scrollbarDragOffset, this.listTop(), this.listTop() + travel);
        int updatedScroll = (thumbTop - this.listTop()) * this.maxScroll() / travel;
        if (updatedScroll != this.scroll) {
            this.scroll = updatedScroll;
            this.method_41843();
        }
    }

    // Escape goes back to the editor, as Cancel does.
    @Override
    public void method_25419() {
        this.field_22787.method_1507(this.parent);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The background is drawn by super, before the widgets and so under the title.
        super.method_25394(context, mouseX, mouseY, delta);
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 10, 0xFFFFFFFF);
        int trackX = this.scrollbarX();
        int trackTop = this.listTop();
        int trackBottom = this.listBottom();
        // A dark 6-pixel bar with lighter 1-pixel edges; the thumb drawn over it turns white while
        // dragged.
        context.method_25294(trackX, trackTop, trackX + 6, trackBottom, 0xFF202020);
        context.method_25294(trackX, trackTop, trackX + 1, trackBottom, 0xFF606060);
        context.method_25294(trackX + 5, trackTop, trackX + 6, trackBottom, 0xFF606060);
        int thumbColor = this.draggingScrollbar ? 0xFFFFFFFF : 0xFFB0B0B0;
        int thumbTop = this.scrollbarThumbTop();
        context.method_25294(trackX, thumbTop, trackX + 6, thumbTop + this.scrollbarThumbHeight(), thumbColor);
        if (this.errorMessage != null) {
            // The error text sits just above the Cancel button row.
            context.method_25300(this.field_22793, this.errorMessage, this.field_22789 / 2, this.field_22790 - 48, 0xFFFF5555);
        }
    }

    @Override
    public boolean method_25421() {
        // Returning false keeps the game running while this screen is open.
        return false;
    }
}
