/*
 * Drives SkinScreen in one game started for the whole class. A local HTTP server serves red, blue
 * and green 64-pixel PNGs plus a non-image bad.png. The library holds a Heroes folder with Red
 * Knight and Iron Mage, and four root skins: Blue Mage, Green Elf, Hotkey Hero, bound to key code
 * 72, and Ghost, pointing at bad.png. Before each test the screen is closed, SkinClient's preview
 * cleared and the menu reopened with an empty search. Results are read from rendered lines, files
 * on disk and SkinClient's getters for the local player's UUID.
 */
package net.selderia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.selderia.skin.SkinClient;
import net.selderia.skin.screen.SkinKeybinds;
import net.selderia.skin.screen.SkinLibrary;
import net.selderia.skin.screen.SkinScreen;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** SkinScreen from the menu key: tree, context menus, buttons, closing, and skin hotkeys. */
class SkinScreenTest {
    private static ScreenDriver driver;
    private static class_310 client;
    private static UUID player;
    private static Path root;
    private static String url;
    private static String green;

    @BeforeAll
    static void startWithALibrary() throws Exception {
        driver = new ScreenDriver("screen");
        client = driver.support.game.client;
        player = client.field_1724.method_5667();
        Path images = Files.createTempDirectory(Path.of("").toAbsolutePath(), "images");
        ScreenDriver.png(images.resolve("red.png"), 64, 0xFF0000);
        ScreenDriver.png(images.resolve("blue.png"), 64, 0x0000FF);
        Files.writeString(images.resolve("bad.png"), "not an image");
        // Green Elf points at the file path itself rather than a served URL.
        green = ScreenDriver.png(images.resolve("green.png"), 64, 0x00FF00).toString();
        url = ScreenDriver.serve(images);
        root = SkinLibrary.getRoot();
        SkinLibrary.createFolder(root, "Heroes");
        // Only Red Knight gets a seventh argument of 1; the preview test expects its visible parts
        // to lack right_arm.
        SkinLibrary.saveSkin(root.resolve("Heroes"), "Red Knight", url + "red.png", "slim", 171, -1, 1);
        SkinLibrary.saveSkin(root.resolve("Heroes"), "Iron Mage", url + "blue.png", "steve", 190, -1);
        SkinLibrary.saveSkin(root, "Blue Mage", url + "blue.png", "steve", 185, -1);
        SkinLibrary.saveSkin(root, "Green Elf", green, "steve", 185, -1);
        // The key code 72 and 150 cm are what the hotkey test presses and expects.
        SkinLibrary.saveSkin(root, "Hotkey Hero", url + "red.png", "steve", 150, 72);
        // Ghost's URL serves text, and its row is the one expected to show a warning texture.
        SkinLibrary.saveSkin(root, "Ghost", url + "bad.png", "steve", 185, -1);
    }

    @BeforeEach
    void openTheMenu() {
        client.method_1507(null);
        SkinClient.clearPreview();
        driver.run("key 301");
        // Repeats a click at 30,35 and key 259 until the empty-search placeholder is drawn again,
        // so a search typed by an earlier test does not filter the tree.
        while (!driver.render().contains("placeholder 'Search a skin...'")) {
            driver.run("click 30 35", "key 259");
        }
    }

    /**
     * Clicks Heroes only when its row is drawn with ▶, leaving an already open folder as it is.
     */
    private static void openHeroes() {
        if (driver.render().contains("▶ 📁 Heroes")) {
            driver.click("📁 Heroes");
        }
    }

    /**
     * Both the URL and the height must match, since an earlier applied skin may share one of them.
     */
    private static void awaitApplied(String source, int heightCm) {
        driver.support.tickUntil(() -> source.equals(SkinClient.getSkinUrl(player)) && SkinClient.getSkinHeightCm(player) == heightCm);
    }

    @Test
    void menuKeyOpensTheScreenAndClosingAppliesTheSelection() {
        assertTrue(client.field_1755 instanceof SkinScreen);
        // The menu key toggles, so pressing it again closes the screen; key 256 also closes it.
        driver.run("key 301");
        assertNull(client.field_1755);
        driver.run("key 301", "key 256");
        assertNull(client.field_1755);

        driver.run("key 301");
        driver.click("Blue Mage");
        // Closing after only selecting Blue Mage applies it, and awaitApplied waits for blue.png
        // at 185 cm to reach SkinClient.
        driver.run("key 256");
        awaitApplied(url + "blue.png", 185);
    }

    @Test
    void aMenuKeyBoundToALetterTypesIntoTheFocusedSearch() {
        class_304 menuKey = SkinKeybinds.OPEN_MENU;
        // Swaps in a binding on code 75 for this test and restores the old one in finally. With
        // the search focused, pressing it must not close the screen, and the typed k must land in
        // the field.
        SkinKeybinds.OPEN_MENU = new class_304("key.multi-skin.skin_menu", class_3675.class_307.field_1668, 75, "multi-skin");
        try {
            driver.click("Search a skin...");
            driver.run("key 75", "type k");
            assertTrue(driver.render().contains("text field 'k'"), driver.render());
        } finally {
            SkinKeybinds.OPEN_MENU = menuKey;
        }
    }

    @Test
    void foldersAreCreatedRenamedAndDeletedAfterConfirmation() throws Exception {
        // Created before Villains so the later rename targets a name the order file still lists.
        SkinLibrary.createFolder(root, "Villains 2");
        driver.run("click 100 400 1");
        driver.click("New folder");
        // Splitting with limit -1 gives two parts, so the folder dialog draws exactly one C0101010
        // fill.
        assertEquals(2, driver.render().split("color C0101010", -1).length, "one background");
        driver.fill("Folder name:", "Villains");
        driver.click("Create");
        assertTrue(Files.isDirectory(root.resolve("Villains")));
        assertTrue(Files.readString(root.resolve(".order.json")).contains("\"Villains\": []"));

        // "Villains 2", removed outside the game, is still listed before "Villains".
        Files.delete(root.resolve("Villains 2"));
        driver.click("📁 Villains", 1);
        driver.click("Rename");
        // The field holds the current name, so typing " 2" yields Villains 2.
        driver.fill("Folder name:", " 2");
        driver.click("Rename");
        assertTrue(client.field_1755 instanceof SkinScreen);
        assertFalse(Files.exists(root.resolve("Villains")));
        assertTrue(Files.readString(root.resolve(".order.json")).contains("\"Villains 2\": []"));
        String order = Files.readString(root.resolve(".order.json"));
        // The renamed folder is expected as the last root entry, in Villains' place, with no plain
        // Villains entry left.
        assertTrue(order.contains("\"Villains 2\"\n    ],") && !order.contains("\"Villains\""), order);

        SkinLibrary.saveSkin(root.resolve("Villains 2"), "Thief", url + "red.png", "steve", 185, -1);
        driver.click("📁 Villains 2", 1);
        driver.click("Delete");
        // The dialog counts the folder's content, the Thief skin. Cancel keeps everything, and the
        // second Delete below confirms.
        assertTrue(driver.render().contains("It holds 1 element"));
        driver.click("Cancel");
        assertTrue(Files.exists(root.resolve("Villains 2/Thief.json")));
        driver.click("📁 Villains 2", 1);
        driver.click("Delete");
        driver.click("Delete");
        assertFalse(Files.exists(root.resolve("Villains 2")));
        // Confirmed deletion also removes the folder's key and entry from the order.
        assertFalse(Files.readString(root.resolve(".order.json")).contains("Villains"));
    }

    @Test
    void clickingASkinPreviewsItsTextureAndMaskAndThumbnailsLoad() {
        openHeroes();
        driver.click("Red Knight");
        // Selecting a skin fills the preview with a dynamic texture, and a text line gives its
        // model and height.
        driver.support.tickUntil(() -> driver.render().contains("texture minecraft:dynamic/selderia_preview_skin"));
        String screen = driver.render();
        assertTrue(screen.contains("text 'Slim - 171 cm'"), screen);
        assertTrue(screen.contains("visible parts: head body left_arm right_leg left_leg"), screen);
        driver.support.tickUntil(() -> driver.render().contains("selderia_skin_warning"));
        // The 18x18 warning texture at x 22 is drawn immediately before Ghost's label, that is, on
        // Ghost's row.
        assertTrue(driver.render().matches("(?s).*texture minecraft:dynamic/selderia_skin_warning_\\d+ at 22,\\d+ size 18x18\ntext 'Ghost' at 44,.*"));
    }

    @Test
    void aSkinFoundBySearchIsClickedWhereItIsDrawn() {
        driver.click("Search a skin...");
        driver.run("type mage");
        // Heroes holds Red Knight, which does not match and is not drawn above Blue Mage.
        assertFalse(driver.render().contains("'Red Knight'"));
        driver.click("Blue Mage");
        // Blue Mage's label is expected at y 29 after the click.
        assertTrue(driver.render().matches("(?s).*text 'Blue Mage' at \\d+,29 .*"));
    }

    @Test
    void draggingMovesASkinIntoAFolderOrAboveARow() throws Exception {
        // ScreenDriver.drag drops at the target label's y plus 2, minus 9, plus dy. With Heroes'
        // label at y L, dy 11 drops at L+4 and moves Green Elf into Heroes, while dy 2 drops at
        // L-5 and brings it back to the root.
        driver.drag("Green Elf", "📁 Heroes", 11);
        assertTrue(Files.exists(root.resolve("Heroes/Green Elf.json")));
        driver.drag("Green Elf", "📁 Heroes", 2);
        assertTrue(Files.exists(root.resolve("Green Elf.json")));
        // Green Elf must be first in the root list, immediately followed by Heroes.
        assertTrue(Files.readString(root.resolve(".order.json")).matches("(?s).*\"\": \\[\\s*\"Green Elf.json\",\\s*\"Heroes\",.*"));
    }

    @Test
    void wheelScrollsALongTreeButNotAShortSearch() throws Exception {
        // Twenty extra skins make the tree long enough to scroll; finally deletes Crowd so later
        // tests see the usual tree.
        SkinLibrary.createFolder(root, "Crowd");
        for (int i = 0; i < 20; i++) {
            SkinLibrary.saveSkin(root.resolve("Crowd"), "Extra " + i, url + "red.png", "steve", 185, -1);
        }
        try {
            openHeroes();
            driver.click("📁 Crowd");
            int top = driver.at("Extra 10")[1];
            driver.run("scroll 100 200 -1");
            // One wheel step down moves the rows up by 44 pixels.
            assertEquals(top - 44, driver.at("Extra 10")[1]);
            driver.run("scroll 100 200 1");
            driver.click("Search a skin...");
            driver.run("type Iron");
            top = driver.at("Iron Mage")[1];
            driver.run("scroll 100 200 -1");
            // The Iron search leaves a list too short to scroll, so the same step keeps the row in
            // place.
            assertEquals(top, driver.at("Iron Mage")[1]);
        } finally {
            SkinLibrary.delete(root.resolve("Crowd"));
        }
    }

    @Test
    void contextMenuAppliesEditsDuplicatesCopiesAndDeletes() throws Exception {
        openHeroes();
        driver.click("Red Knight", 1);
        driver.click("Apply");
        awaitApplied(url + "red.png", 171);
        // Key 256 then key 301 reopen the menu before the next application.
        driver.run("key 256", "key 301");
        driver.click("Green Elf", 1);
        driver.click("Apply");
        awaitApplied(green, 185);
        driver.run("key 256");
        // Once the screen is closed, the player is drawn with a dynamic selderia_skin_ texture
        // rather than the default.
        assertTrue(driver.render().contains("player Player texture minecraft:dynamic/selderia_skin_"));

        driver.run("key 301");
        driver.click("Blue Mage", 1);
        driver.click("Copy URL");
        // Copy URL must leave Blue Mage's URL as what client.field_1774.method_1460() returns.
        assertEquals(url + "blue.png", client.field_1774.method_1460());
        driver.click("Blue Mage", 1);
        driver.click("Duplicate");
        // The duplicate is saved as Blue Mage (2).json. After the following Delete that file is
        // gone, while Blue Mage can still be opened in the editor.
        assertTrue(Files.exists(root.resolve("Blue Mage (2).json")));
        driver.click("Blue Mage", 1);
        driver.click("Delete");
        assertFalse(Files.exists(root.resolve("Blue Mage (2).json")));
        driver.click("Blue Mage", 1);
        driver.click("Edit");
        assertTrue(driver.render().contains("text field 'Blue Mage'"));
    }

    @Test
    void refreshResendsAndResetRemovesTheSkin() {
        // The /skin line applies blue.png at 180 cm through the command rather than the screen.
        driver.run("/skin steve " + url + "blue.png 180");
        awaitApplied(url + "blue.png", 180);
        class_2960 texture = SkinClient.getSkinTexture(player);
        driver.click("Refresh");
        // Refresh counts as done once SkinClient reports a texture id that is not null and differs
        // from the earlier one.
        driver.support.tickUntil(() -> !Objects.equals(texture, SkinClient.getSkinTexture(player)) && SkinClient.getSkinTexture(player) != null);
        driver.click("Reset");
        // Reset must leave the player with no skin URL on the client.
        driver.support.tickUntil(() -> SkinClient.getSkinUrl(player) == null);
    }

    @Test
    void aSkinsKeyAppliesItWithNoScreenOpen() {
        driver.run("key 256");
        for (int tick = 0; tick < 20; tick++) {
            driver.support.game.tick();
        }
        // After twenty plain ticks with no screen open, key 72 applies Hotkey Hero, the skin bound
        // to that code, at its 150 cm.
        driver.run("key 72");
        awaitApplied(url + "red.png", 150);
    }
}
