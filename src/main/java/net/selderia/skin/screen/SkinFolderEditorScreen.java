/*
 * Asks for a folder name and either creates a folder under the given parent or renames an existing
 * one, depending on whether a folder to rename was passed. The same choice sets the title, the
 * pre-filled name and the confirm button's label. Confirm runs save, which returns to the parent
 * screen only on success, while Cancel returns without changes.
 */
package net.selderia.skin.screen;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.selderia.SeldeRiaMod;

public class SkinFolderEditorScreen extends class_437 {
    private final class_437 parent;
    private final Path parentFolder;
    /**
     * Null in create mode, which the two-argument constructor selects.
     */
    private final Path folderToRename;
    private class_342 nameField;

    public SkinFolderEditorScreen(class_437 parent, Path parentFolder) {
        this(parent, parentFolder, null);
    }

    public SkinFolderEditorScreen(class_437 parent, Path parentFolder, Path folderToRename) {
        super(class_2561.method_43471(folderToRename == null
                ? "screen.multi-skin.folder_editor.new_title"
                : "screen.multi-skin.folder_editor.rename_title"));
        this.parent = parent;
        this.parentFolder = parentFolder;
        this.folderToRename = folderToRename;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        int center = this.field_22789 / 2;

        this.nameField = new class_342(this.field_22793, center - 100, 80, 200, 20, class_2561.method_43471("screen.multi-skin.folder_editor.name"));
        // Names are capped at 64 characters.
        this.nameField.method_1880(64);
        if (this.folderToRename != null) {
            this.nameField.method_1852(this.folderToRename.getFileName().toString());
        }
        this.method_37063(this.nameField);

        this.method_37063(class_4185.method_46430(
                class_2561.method_43471(this.folderToRename == null ? "screen.multi-skin.folder_editor.create" : "screen.multi-skin.folder_editor.rename"),
                b -> save()
        ).method_46434(center - 100, 120, 95, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43471("screen.multi-skin.folder_editor.cancel"),
                b -> this.method_25419()
        ).method_46434(center + 5, 120, 95, 20).method_46431());

        // Puts focus in the name field so typing goes there first.
        this.method_48265(this.nameField);
    }

    private void save() {
        String name = this.nameField.method_1882().trim();
        // A blank or whitespace-only name is ignored, and the screen stays open.
        if (name.isEmpty()) { return; }
        try {
            if (this.folderToRename == null) {
                SkinLibrary.createFolder(this.parentFolder, name);
            } else {
                // Only renaming sanitizes here; creating passes the raw trimmed name to
                // createFolder.
                String safeName = SkinLibrary.sanitizeName(name);
                Path newPath = this.folderToRename.getParent().resolve(safeName);
                // Refuse to overwrite another existing folder.
                if (!newPath.equals(this.folderToRename) && Files.exists(newPath)) { return; }
                Files.move(this.folderToRename, newPath);
                // The order entry is updated only after the move succeeds, because a failed move
                // throws past this line.
                SkinLibrary.renameOrderPath(this.folderToRename, newPath);
            }
            this.method_25419();
        } catch (Exception e) {
            SeldeRiaMod.LOGGER.error("Impossible de sauvegarder le dossier.", e);
        }
    }

    @Override
    public void method_25419() {
        this.field_22787.method_1507(this.parent);
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float delta) {
        super.method_25394(g, mx, my, delta);
        // Centres the title by hand, using half of its rendered width.
        g.method_51439(this.field_22793, this.field_22785, this.field_22789 / 2 - this.field_22793.method_27525(this.field_22785)/2, 40, 0xFFFFFFFF, true);
        g.method_51439(this.field_22793, class_2561.method_43471("screen.multi-skin.folder_editor.folder_name"), this.field_22789/2 - 100, 62, 0xFFFFFFFF, true);
    }

    @Override
    public boolean method_25421() { return false; }
}
