/*
 * An editor form that creates a new skin library entry or changes an existing one. It holds a
 * name, an image source (a URL or a local file path), a height, a slim or steve model, a hotkey
 * and a mask of removed body parts. Values that must outlive a widget rebuild are kept in fields,
 * because method_25426 builds every widget again from nameValue, heightCm and selectedImagePath.
 * Picking a key that another skin already holds opens a modal dialog with swap, keep and cancel
 * choices. Saving checks the image on a virtual thread, then writes to SkinLibrary through
 * client.execute and returns to the parent.
 */
package net.selderia.skin.screen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_7919;
import net.selderia.bodyparts.BodyPart;
import net.selderia.skin.SkinClient;
import net.selderia.skin.SkinImageSource;
import net.selderia.skin.SkinManager;
import net.selderia.skin.size.SizeManager;
import org.lwjgl.glfw.GLFW;

public class SkinEditorScreen extends class_437 {
    /**
     * The dialog size is used both by renderConflictDialog for drawing and by method_25402 for hit
     * testing, so both stay in step.
     */
    private static final int DIALOG_WIDTH = 300;
    private static final int DIALOG_HEIGHT = 130;

    /**
     * Each texel of the 22x42 body part icon is drawn as a 3x3 block, giving a 66x126 selector;
     * getHoveredBodyPart divides by this factor to map back.
     */
    private static final int BODY_ICON_SCALE = 3;
    private static final class_2960 BODY_PART_ICON = class_2960.method_60655("multi-skin", "textures/gui/bodypart_icon.png");

    /**
     * The screen that method_25419 switches back to; if it is a SkinScreen, it is also told about
     * the updated entry after an edit.
     */
    private final class_437 parent;
    /**
     * Null means a new skin is being created. This choice sets the title, the starting values, the
     * branch taken in saveSkin and the file left out of key conflict lookups.
     */
    private final SkinLibrary.SkinEntry editing;
    /**
     * Used only for new skins; when it is null, saveSkin falls back to SkinLibrary.getRoot().
     */
    private final Path targetFolder;
    private String selectedImagePath;
    private String nameValue;
    private int heightCm;

    private class_342 nameField;
    private class_342 urlField;
    private HeightSliderWidget heightSlider;
    private class_4185 keyButton;
    private class_4185 browseButton;
    private boolean slim;
    /**
     * Holds the bits of BodyPart.mask() for the parts marked as removed; a left click on the
     * selector toggles a part's bit.
     */
    private int removedPartsMask;
    private boolean capturingKey;
    /**
     * GLFW_KEY_UNKNOWN (-1) means no key; keyText shows the localized "none" for any negative
     * code.
     */
    private int keyCode;
    /**
     * Set when key capture starts. Cancelling restores it, and a swap hands it to the skin that
     * held the chosen key.
     */
    private int keyCodeBeforeCapture;
    private String errorMessage;
    private int layoutTop;

    /**
     * Non-null while the conflict dialog is open; during that time every key press and mouse click
     * is consumed by the dialog handling.
     */
    private SkinLibrary.SkinEntry keyConflict;
    /**
     * The conflicting skin that saveSkin gives the old key to; it is cleared whenever keyCode
     * changes to a different value.
     */
    private SkinLibrary.SkinEntry pendingSwap;

    public SkinEditorScreen(class_437 parent, SkinLibrary.SkinEntry editing, Path targetFolder) {
        super(class_2561.method_43471(editing == null ? "screen.multi-skin.skin_editor.new_title" : "screen.multi-skin.skin_editor.edit_title"));
        this.parent = parent;
        this.editing = editing;
        this.targetFolder = targetFolder;
        this.nameValue = editing == null ? "" : editing.name();
        this.heightCm = editing == null ? SizeManager.DEFAULT_HEIGHT_CM : editing.heightCm();
        // The model is compared without case, so any stored value other than "slim" starts the
        // toggle on steve.
        this.slim = editing != null && editing.model().equalsIgnoreCase("slim");
        this.keyCode = editing == null ? GLFW.GLFW_KEY_UNKNOWN : editing.keyCode();
        this.removedPartsMask = editing == null ? 0 : editing.removedPartsMask();
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        int centerX = this.field_22789 / 2;
        int contentHeight = 220;
        // The 220-pixel-high content is centred vertically but never placed above y = 8. Example:
        // with a height of 240, (240 - 220) / 2 = 10; with a height of 200 the result is -10, so 8
        // is used.
        this.layoutTop = Math.max(8, (this.field_22790 - contentHeight) / 2);
        // Form widgets are 180 wide starting 155 left of centre, so they end at centre + 25, clear
        // of the body part selector at centre + 42.
        int left = centerX - 155;
        this.nameField = new class_342(this.field_22793, left, this.layoutTop + 32, 180, 20, class_2561.method_43471("screen.multi-skin.skin_editor.name"));
        this.nameField.method_1880(64);
        this.nameField.method_1852(nameValue);
        this.method_37063(this.nameField);
        // The browse button sits 25 pixels left of the URL field, on the same row.
        this.browseButton = class_4185.method_46430(class_2561.method_43470("\uD83D\uDCC1"), button -> openImageFilePicker())
                .method_46434(left - 25, this.layoutTop + 68, 20, 20)
                .method_46431();
        this.browseButton.method_47400(class_7919.method_47407(class_2561.method_43471("screen.multi-skin.skin_editor.browse")));
        this.method_37063(this.browseButton);
        this.urlField = new class_342(this.field_22793, left, this.layoutTop + 68, 180, 20, class_2561.method_43471("screen.multi-skin.skin_editor.url"));
        this.urlField.method_1880(2048);
        // A file chosen in the picker, or else the text the field held when the picker opened,
        // takes precedence over the stored URL of the skin being edited.
        if (selectedImagePath != null) {
            this.urlField.method_1852(selectedImagePath);
        } else if (editing != null) {
            this.urlField.method_1852(editing.url());
        }
        this.method_37063(this.urlField);
        this.heightSlider = new HeightSliderWidget(left, this.layoutTop + 94, 180, 20, heightCm);
        this.method_37063(this.heightSlider);
        // Each click flips slim and relabels the same button.
        this.method_37063(class_4185.method_46430(modelText(), button -> {
            slim = !slim;
            button.method_25355(modelText());
        }).method_46434(left, this.layoutTop + 120, 180, 20).method_46431());
        // A click records the current key and enters capture mode; the next key press then goes to
        // method_25404.
        this.keyButton = this.method_37063(class_4185.method_46430(keyText(), button -> {
            keyCodeBeforeCapture = keyCode;
            capturingKey = true;
            button.method_25355(class_2561.method_43471("screen.multi-skin.skin_editor.press_key"));
        }).method_46434(left, this.layoutTop + 160, 180, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43471("screen.multi-skin.skin_editor.save"), button -> save())
                .method_46434(left, this.layoutTop + 186, 85, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43471("screen.multi-skin.skin_editor.cancel"), button -> method_25419())
                .method_46434(left + 95, this.layoutTop + 186, 85, 20).method_46431());
        // The name field receives the initial focus.
        this.method_48265(this.nameField);
    }

    private void openImageFilePicker() {
        // The current name, height and URL field are stashed before leaving, because method_25426
        // rebuilds every widget from nameValue, heightCm and selectedImagePath when this screen
        // returns. A file picked in the picker then replaces the stashed text.
        this.nameValue = nameField.method_1882();
        this.heightCm = heightSlider.getHeightCm();
        this.selectedImagePath = urlField.method_1882();
        // The trimmed text only decides where the picker starts: empty text or a remote source
        // starts at the directory in field_1697 of class_310.
        String source = selectedImagePath.trim();
        Path startingPath = class_310.method_1551().field_1697.toPath();
        // Path.of throws a RuntimeException for malformed text; in that case an error is shown,
        // and the picker still opens at the default directory.
        if (!source.isEmpty() && !SkinImageSource.isRemote(source)) {
            try {
                startingPath = Path.of(source);
            } catch (RuntimeException exception) {
                errorMessage = class_2561.method_43471("screen.multi-skin.skin_editor.browse_invalid_path").getString();
            }
        }
        // The callback only sets selectedImagePath; the URL field picks up that value when
        // method_25426 rebuilds the widgets.
        class_310.method_1551().method_1507(new SkinFilePickerScreen(this, startingPath, path -> selectedImagePath = path.toAbsolutePath().normalize().toString()));
    }

    /**
     * Takes a list of paths and accepts exactly one path that is a regular file. Two paths, or a
     * single directory, show the invalid path error and leave the URL field unchanged.
     */
    @Override
    public void method_29638(List<Path> paths) {
        if (paths.size() != 1 || !Files.isRegularFile(paths.getFirst())) {
            errorMessage = class_2561.method_43471("screen.multi-skin.skin_editor.browse_invalid_path").getString();
            return;
        }
        // The path is stored as an absolute, normalized string, so it is also restored if the
        // widgets are rebuilt later.
        selectedImagePath = paths.getFirst().toAbsolutePath().normalize().toString();
        urlField.method_1852(selectedImagePath);
        errorMessage = null;
    }

    private void save() {
        String name = nameField.method_1882().trim();
        String url = urlField.method_1882().trim();
        int heightCm = heightSlider.getHeightCm();
        // Both name and source must be non-empty after trimming; whitespace-only input counts as
        // empty.
        if (name.isEmpty() || url.isEmpty()) {
            errorMessage = class_2561.method_43471("screen.multi-skin.skin_editor.required_fields").getString();
            SkinSounds.error();
            return;
        }

        class_310 client = class_310.method_1551();
        // With no client instance, saving stops without showing any message.
        if (client == null) {
            return;
        }
        String model = slim ? "slim" : "steve";
        errorMessage = null;
        // pendingSwap is passed along, so the swap is applied only after the entry itself has been
        // written.
        saveSkin(model, heightCm, pendingSwap);
    }

    private void saveSkin(String model, int heightCm, SkinLibrary.SkinEntry conflictToSwap) {
        // Name and source are read here, on the calling thread, and captured by the background
        // lambda.
        String name = nameField.method_1882().trim();
        String url = urlField.method_1882().trim();
        class_310 client = class_310.method_1551();
        // The loaded image is discarded; SkinImageSource.load only serves as a check, and if it or
        // normalizeForStorage throws, nothing in the library changes.
        Thread.startVirtualThread(() -> {
            try {
                SkinImageSource.load(url);
                String storedSource = SkinImageSource.normalizeForStorage(url);
                // Library writes, thumbnail removal and the screen change go through
                // client.execute, so they run on the client's own thread.
                client.execute(() -> {
                    try {
                        if (editing == null) {
                            SkinLibrary.saveSkin(targetFolder != null ? targetFolder : SkinLibrary.getRoot(), name, storedSource, model, heightCm, keyCode, removedPartsMask);
                        } else {
                            // The old thumbnail is removed before the entry is rewritten.
                            SkinClient.removeThumbnail(editing.file());
                            SkinLibrary.SkinEntry updated = SkinLibrary.updateSkin(editing, name, storedSource, model, heightCm, keyCode, removedPartsMask);
                            if (parent instanceof SkinScreen skinScreen) {
                                skinScreen.onSkinEdited(editing, updated);
                            }
                        }
                        if (conflictToSwap != null) {
                            // The skin that held the chosen key takes over the previous key.
                            SkinLibrary.updateSkinKeyCode(conflictToSwap, keyCodeBeforeCapture);
                        }
                        // The conflict state is cleared before method_25419 switches back to the
                        // parent.
                        keyConflict = null;
                        pendingSwap = null;
                        method_25419();
                    } catch (Exception exception) {
                        errorMessage = SkinManager.errorText(exception, "screen.multi-skin.skin_editor.save_error").getString();
                        SkinSounds.error();
                    }
                });
            } catch (Exception exception) {
                // The message is set on the client thread, while the error sound plays from the
                // virtual thread.
                client.execute(() -> errorMessage = SkinManager.errorText(exception, "screen.multi-skin.skin_editor.save_error").getString());
                SkinSounds.error();
            }
        });
    }

    @Override
    public void method_25419() {
        // Leaves without saving; saveSkin also calls this after a successful write.
        field_22787.method_1507(parent);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // The dialog replaces the whole form. The early return keeps the widgets from being drawn
        // over it, so the background is drawn here; otherwise super draws it.
        if (keyConflict != null) {
            method_25420(graphics, mouseX, mouseY, partialTick);
            renderConflictDialog(graphics, mouseX, mouseY);
            return;
        }
        super.method_25394(graphics, mouseX, mouseY, partialTick);
        // The title is centred at layoutTop; the labels sit above the name row (+18), the URL row
        // (+54) and the key row (+146).
        graphics.method_51439(field_22793, field_22785, field_22789 / 2 - field_22793.method_27525(field_22785) / 2, layoutTop, 0xFFFFFFFF, true);
        graphics.method_51439(field_22793, class_2561.method_43471("screen.multi-skin.skin_editor.name"), field_22789 / 2 - 155, layoutTop + 18, 0xFFFFFFFF, true);
        graphics.method_51439(field_22793, class_2561.method_43471("screen.multi-skin.skin_editor.url"), field_22789 / 2 - 155, layoutTop + 54, 0xFFFFFFFF, true);
        graphics.method_51439(field_22793, class_2561.method_43471("screen.multi-skin.skin_editor.keybind"), field_22789 / 2 - 155, layoutTop + 146, 0xFFFFFFFF, true);
        drawBodyPartSelector(graphics, mouseX, mouseY);
        if (errorMessage != null) {
            // The error line goes at +212, below the save and cancel row that spans +186 to +206.
            graphics.method_51433(field_22793, errorMessage, field_22789 / 2 - 155, layoutTop + 212, 0xFFFF5555, false);
        }
    }

    private void drawBodyPartSelector(class_332 graphics, int mouseX, int mouseY) {
        // This origin must match the one computed separately in getHoveredBodyPart, or highlights
        // and clicks would fall on different parts.
        int x = field_22789 / 2 + 42;
        int y = layoutTop + 60;
        int width = 22 * BODY_ICON_SCALE;
        int height = 42 * BODY_ICON_SCALE;
        class_2561 title = class_2561.method_43471("screen.multi-skin.skin_editor.bodyparts");
        graphics.method_51439(field_22793, title, x + (width - field_22793.method_27525(title)) / 2, layoutTop + 40, 0xFFFFFFFF, true);
        // The whole 22x42 texture is stretched onto the 66x126 area.
        graphics.method_25293(BODY_PART_ICON, x, y, width, height, 0.0F, 0.0F, 22, 42, 22, 42);
        drawPartHighlight(graphics, BodyPart.LEFT_ARM, x, y, mouseX, mouseY);
        drawPartHighlight(graphics, BodyPart.RIGHT_ARM, x, y, mouseX, mouseY);
        drawPartHighlight(graphics, BodyPart.LEFT_LEG, x, y, mouseX, mouseY);
        drawPartHighlight(graphics, BodyPart.RIGHT_LEG, x, y, mouseX, mouseY);
        BodyPart hoveredPart = getHoveredBodyPart(mouseX, mouseY);
        if (hoveredPart != null) {
            class_2561 name = class_2561.method_43471(hoveredPart.translationKey());
            graphics.method_51439(field_22793, name, x + (width - field_22793.method_27525(name)) / 2, y + height + 4, 0xFFFFFFFF, true);
        }
    }

    private void drawPartHighlight(class_332 graphics, BodyPart part, int iconX, int iconY, int mouseX, int mouseY) {
        // Texel bounds are scaled to screen pixels. Example: LEFT_ARM {18, 12, 4, 14} covers x +
        // 54 to x + 66 horizontally and y + 36 to y + 78 vertically.
        int[] box = getPartTextureBounds(part);
        int left = iconX + box[0] * BODY_ICON_SCALE;
        int top = iconY + box[1] * BODY_ICON_SCALE;
        int right = left + box[2] * BODY_ICON_SCALE;
        int bottom = top + box[3] * BODY_ICON_SCALE;
        boolean removed = (removedPartsMask & part.mask()) != 0;
        boolean hovered = mouseX >= left && mouseX < right && mouseY >= top && mouseY < bottom;
        // A part that is neither removed nor hovered draws nothing over the icon.
        if (!removed && !hovered) {
            return;
        }
        // Removed parts get a translucent green fill and hovered parts a translucent white one;
        // both get a one-pixel white border.
        int fill = removed ? 0x8066FF66 : 0x60FFFFFF;
        graphics.method_25294(left, top, right, bottom, fill);
        graphics.method_25294(left, top, right, top + 1, 0xFFFFFFFF);
        graphics.method_25294(left, bottom - 1, right, bottom, 0xFFFFFFFF);
        graphics.method_25294(left, top, left + 1, bottom, 0xFFFFFFFF);
        graphics.method_25294(right - 1, top, right, bottom, 0xFFFFFFFF);
    }

    private BodyPart getHoveredBodyPart(double mouseX, double mouseY) {
        int x = field_22789 / 2 + 42;
        int y = layoutTop + 60;
        int width = 22 * BODY_ICON_SCALE;
        int height = 42 * BODY_ICON_SCALE;
        if (mouseX < x || mouseX >= x + width || mouseY < y || mouseY >= y + height) {
            return null;
        }
        // Screen offsets are converted back to texels by truncating division. Example: an offset
        // of (10, 40) gives texel (3, 13), which falls inside RIGHT_ARM {0, 12, 4, 14}.
        int textureX = (int) ((mouseX - x) / BODY_ICON_SCALE);
        int textureY = (int) ((mouseY - y) / BODY_ICON_SCALE);
        // The first box that contains the texel wins. Texels in the gaps between boxes, such as
        // the head or torso, return null.
        for (BodyPart part : BodyPart.values()) {
            int[] box = getPartTextureBounds(part);
            if (textureX >= box[0] && textureX < box[0] + box[2] && textureY >= box[1] && textureY < box[1] + box[3]) {
                return part;
            }
        }
        return null;
    }

    // {x, y, width, height} in pixels of the body part icon texture
    private int[] getPartTextureBounds(BodyPart part) {
        // With no default branch, this switch expression must name every BodyPart constant to
        // compile.
        return switch (part) {
            case RIGHT_ARM -> new int[]{0, 12, 4, 14};
            case LEFT_ARM -> new int[]{18, 12, 4, 14};
            case RIGHT_LEG -> new int[]{6, 28, 4, 14};
            case LEFT_LEG -> new int[]{12, 28, 4, 14};
        };
    }

    private class_2561 keyText() {
        // The edited skin's own file is excluded, so keeping its current key is not reported as a
        // conflict.
        SkinLibrary.SkinEntry conflict = SkinLibrary.findSkinWithKeyCode(keyCode, editing == null ? null : editing.file());
        // The skin already chosen for a swap is not treated as a conflict, so the label loses its
        // conflict formatting once Swap is picked.
        if (pendingSwap != null && conflict != null
                && conflict.file().toAbsolutePath().normalize().equals(pendingSwap.file().toAbsolutePath().normalize())) {
            conflict = null;
        }
        String key = keyCode < 0 ? class_2561.method_43471("screen.multi-skin.skin_editor.none").getString() : SkinKeybinds.getKeyName(keyCode);
        class_5250 text = class_2561.method_43469("screen.multi-skin.skin_editor.key", key);
        // The conflict formatting class_124.field_1061 is applied only when another skin still
        // holds the key.
        return conflict == null ? text : text.method_27692(class_124.field_1061);
    }

    private class_2561 modelText() {
        return class_2561.method_43469("screen.multi-skin.skin_editor.model",
                class_2561.method_43471(slim ? "screen.multi-skin.skin_editor.model.slim" : "screen.multi-skin.skin_editor.model.steve"));
    }

    private void selectKeyCode(int keyCode) {
        // Choosing the same key again keeps a pending swap; any other key drops it.
        if (this.keyCode != keyCode) {
            pendingSwap = null;
        }
        this.keyCode = keyCode;
        keyButton.method_25355(keyText());
        // A non-null result opens the dialog on the next frame through method_25394.
        keyConflict = SkinLibrary.findSkinWithKeyCode(keyCode, editing == null ? null : editing.file());
        if (keyConflict != null) {
            SkinSounds.error();
        }
    }

    private void cancelKeyConflict() {
        // Restores the key held before capture and drops any swap, so the form returns to its
        // state before capture.
        keyCode = keyCodeBeforeCapture;
        pendingSwap = null;
        keyConflict = null;
        keyButton.method_25355(keyText());
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // While the dialog is open, every key is consumed; only Escape does anything, and it acts
        // as Cancel.
        if (keyConflict != null) {
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                cancelKeyConflict();
            }
            return true;
        }
        if (capturingKey) {
            // Escape leaves the key unchanged; Backspace and Delete clear it to GLFW_KEY_UNKNOWN;
            // any other key is selected and checked for conflicts.
            if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
                capturingKey = false;
                keyButton.method_25355(keyText());
            } else {
                selectKeyCode(keyCode == GLFW.GLFW_KEY_BACKSPACE || keyCode == GLFW.GLFW_KEY_DELETE ? GLFW.GLFW_KEY_UNKNOWN : keyCode);
                capturingKey = false;
            }
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (keyConflict != null) {
            // Buttons other than the left one are consumed without effect while the dialog is
            // open.
            if (button != 0) {
                return true;
            }
            int x = (field_22789 - DIALOG_WIDTH) / 2;
            int y = (field_22790 - DIALOG_HEIGHT) / 2;
            // The row from y + 85 to y + 110 matches the 25-pixel buttons. The three 90-wide
            // columns start at x + 10, x + 105 and x + 200, and clicks in the gaps are consumed
            // without effect.
            if (mouseY >= y + 85 && mouseY < y + 110) {
                if (mouseX >= x + 10 && mouseX < x + 100) {
                    // Swap keeps the new key and marks the conflicting skin to receive the old one
                    // at save time.
                    pendingSwap = keyConflict;
                    keyConflict = null;
                    keyButton.method_25355(keyText());
                } else if (mouseX >= x + 105 && mouseX < x + 195) {
                    // Keep leaves the key shared with the other skin, so its label keeps the
                    // conflict formatting.
                    pendingSwap = null;
                    keyConflict = null;
                } else if (mouseX >= x + 200 && mouseX < x + 290) {
                    cancelKeyConflict();
                }
            }
            return true;
        }

        if (button == 0) {
            BodyPart part = getHoveredBodyPart(mouseX, mouseY);
            if (part != null) {
                // XOR toggles the part's bit, so a second click restores the part.
                removedPartsMask ^= part.mask();
                SkinSounds.click();
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    private void renderConflictDialog(class_332 graphics, int mouseX, int mouseY) {
        int x = (field_22789 - DIALOG_WIDTH) / 2;
        int y = (field_22790 - DIALOG_HEIGHT) / 2;
        // This opaque full-screen fill covers the background drawn just before it.
        graphics.method_25294(0, 0, field_22789, field_22790, 0xFF000000);
        graphics.method_25294(x, y, x + DIALOG_WIDTH, y + DIALOG_HEIGHT, 0xFF202020);
        graphics.method_25294(x, y, x + DIALOG_WIDTH, y + 1, 0xFFFFFFFF);
        graphics.method_25294(x, y + DIALOG_HEIGHT - 1, x + DIALOG_WIDTH, y + DIALOG_HEIGHT, 0xFFFFFFFF);
        graphics.method_25294(x, y, x + 1, y + DIALOG_HEIGHT, 0xFFFFFFFF);
        graphics.method_25294(x + DIALOG_WIDTH - 1, y, x + DIALOG_WIDTH, y + DIALOG_HEIGHT, 0xFFFFFFFF);

        class_2561 title = class_2561.method_43471("screen.multi-skin.skin_editor.conflict.title");
        graphics.method_51439(field_22793, title, x + (DIALOG_WIDTH - field_22793.method_27525(title)) / 2, y + 10, 0xFFFF5555, true);
        class_2561 message = class_2561.method_43469("screen.multi-skin.skin_editor.conflict.message", keyConflict.name());
        graphics.method_51439(field_22793, message, x + 10, y + 35, 0xFFFFFFFF, false);
        class_2561 question = class_2561.method_43471("screen.multi-skin.skin_editor.conflict.question");
        graphics.method_51439(field_22793, question, x + 10, y + 52, 0xFFCCCCCC, false);

        drawDialogButton(graphics, class_2561.method_43471("screen.multi-skin.skin_editor.conflict.swap"), x + 10, y + 85, mouseX, mouseY);
        drawDialogButton(graphics, class_2561.method_43471("screen.multi-skin.skin_editor.conflict.keep"), x + 105, y + 85, mouseX, mouseY);
        drawDialogButton(graphics, class_2561.method_43471("screen.multi-skin.skin_editor.cancel"), x + 200, y + 85, mouseX, mouseY);
    }

    private void drawDialogButton(class_332 graphics, class_2561 label, int x, int y, int mouseX, int mouseY) {
        // This 90x25 hover area matches the click columns tested in method_25402.
        boolean hovered = mouseX >= x && mouseX < x + 90 && mouseY >= y && mouseY < y + 25;
        graphics.method_25294(x, y, x + 90, y + 25, hovered ? 0xFF606060 : 0xFF404040);
        graphics.method_51439(field_22793, label, x + (90 - field_22793.method_27525(label)) / 2, y + 8, 0xFFFFFFFF, false);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Maps the slider value 0..1 linearly to 50..300 cm. Example: 175 cm starts at (175 - 50) /
     * 250 = 0.5.
     */
    private static final class HeightSliderWidget extends class_357 {
        private HeightSliderWidget(int x, int y, int width, int height, int heightCm) {
            super(x, y, width, height, class_2561.method_43473(), (heightCm - 50) / 250.0D);
            // Calling method_25346 here shows the height label before the first drag.
            method_25346();
        }

        private int getHeightCm() {
            // The result is rounded to whole centimetres. Example: a slider value of 0.3 gives 50
            // + 75 = 125.
            return 50 + (int) Math.round(field_22753 * 250.0D);
        }

        @Override
        protected void method_25346() {
            method_25355(class_2561.method_43469("screen.multi-skin.skin_editor.height", getHeightCm()));
        }

        /**
         * Nothing is pushed on change; save and openImageFilePicker read the height through
         * getHeightCm when they need it.
         */
        @Override
        protected void method_25344() {
        }
    }
}
