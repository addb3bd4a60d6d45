/*
 * Exercises the skin editor and its file picker through ScreenDriver, in one game started for the
 * whole class. A local HTTP server serves red.png and a non-image bad.png. A temporary pictures
 * folder holds a nested image, eighteen shots and a text file. The library starts with a Heroes
 * folder and a Holder skin bound to key code 82. Tests share these library files, and each test
 * begins in a freshly opened editor.
 */
package net.selderia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import net.selderia.skin.screen.SkinLibrary;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** SkinEditorScreen and SkinFilePickerScreen, opened from SkinScreen's context menus. */
class SkinEditorScreenTest {
    private static ScreenDriver driver;
    private static Path root;
    private static Path pictures;
    private static String url;

    @BeforeAll
    static void startWithALibrary() throws Exception {
        driver = new ScreenDriver("editor");
        Path images = Files.createTempDirectory(Path.of("").toAbsolutePath(), "images");
        ScreenDriver.png(images.resolve("red.png"), 64, 0xFF0000);
        Files.writeString(images.resolve("bad.png"), "not an image");
        url = ScreenDriver.serve(images);
        pictures = Files.createTempDirectory(Path.of("").toAbsolutePath(), "pictures");
        ScreenDriver.png(pictures.resolve("sub/yellow.png"), 128, 0xFFFF00);
        // i runs from 10 to 27, giving eighteen shot images, enough that one scroll step hides the
        // [sub] row in the picker.
        for (int i = 10; i < 28; i++) {
            ScreenDriver.png(pictures.resolve("shot" + i + ".png"), 64, 0x00FF00);
        }
        Files.writeString(pictures.resolve("notes.txt"), "not listed");
        root = SkinLibrary.getRoot();
        SkinLibrary.createFolder(root, "Heroes");
        // Holder takes key code 82 so the conflict test has a skin to collide with.
        SkinLibrary.saveSkin(root, "Holder", url + "red.png", "steve", 185, 82);
    }

    @BeforeEach
    void openANewSkinEditor() {
        // Closing any screen left by an earlier test means the key 301 line opens the skin menu
        // from the game view. The click at 100,400 with button 1 then offers New skin.
        driver.support.game.client.method_1507(null);
        driver.run("key 301", "click 100 400 1");
        driver.click("New skin");
    }

    /**
     * Polls through tickUntil until the file appears, then parses it; a read or parse failure
     * fails the test instead of throwing a checked exception.
     */
    private static JsonObject saved(String file) {
        driver.support.tickUntil(() -> Files.exists(root.resolve(file)));
        try {
            return JsonParser.parseString(Files.readString(root.resolve(file))).getAsJsonObject();
        } catch (Exception exception) {
            throw new AssertionError(exception);
        }
    }

    @Test
    void newSkinInAFolderSavesEveryField() {
        // Closes the editor opened by the setup so the Heroes row can be clicked with button 1 and
        // a new skin started inside that folder.
        driver.run("key 256");
        driver.click("📁 Heroes", 1);
        driver.click("New skin");
        driver.fill("Name", "Red Knight");
        driver.fill("URL or local image", url + "red.png");
        int[] slider = driver.at("Height: 185 cm");
        // The 85-pixel drag to the right from the 185 cm knob is what yields the heightCm of 171
        // expected below.
        driver.run("drag " + slider[0] + " " + slider[1] + " " + (slider[0] + 85) + " " + slider[1]);
        driver.click("Model: Steve");
        driver.click("Key: None");
        // While the key button waits for input, code 75 becomes the skin's keyCode.
        driver.run("key 75");
        int[] icon = driver.at("bodypart_icon.png");
        // The click 40 pixels below where bodypart_icon.png is drawn is what leaves
        // removedPartsMask at 1 in the saved record.
        driver.run("click " + icon[0] + " " + (icon[1] + 40));
        driver.click("Save");

        JsonObject skin = saved("Heroes/Red Knight.json");
        // Comparing the whole JSON string also pins the field order: name, url, model, heightCm,
        // keyCode, removedPartsMask.
        assertEquals("{\"name\":\"Red Knight\",\"url\":\"" + url + "red.png\",\"model\":\"slim\",\"heightCm\":171,\"keyCode\":75,\"removedPartsMask\":1}", skin.toString());
    }

    @Test
    void saveRefusesAnEmptyNameOrABadImage() {
        // With both fields empty the editor stays open, shows the message and plays the note block
        // bass sound seen in the output.
        driver.click("Save");
        assertTrue(driver.render().contains("text 'The name and the URL are required'"));
        assertTrue(driver.support.output.contains("Sound minecraft:block.note_block.bass"));

        driver.fill("Name", "Broken");
        driver.fill("URL or local image", url + "bad.png");
        driver.click("Save");
        // The bad image's message is not fixed here, so the regex waits for any text drawn in
        // color FFFF5555 other than the required-fields one.
        driver.support.tickUntil(() -> driver.render().matches("(?s).*text '(?!The name)[^']+' at \\d+,\\d+ color FFFF5555.*"));
        assertFalse(Files.exists(root.resolve("Broken.json")));
    }

    @Test
    void keyConflictDialogCancelsSwapsOrKeeps() {
        driver.fill("Name", "Taker");
        driver.fill("URL or local image", url + "red.png");
        driver.click("Key: None");
        driver.run("key 71");
        // Rebinding from G to 82, Holder's key, brings up the conflict dialog naming Holder.
        driver.click("Key: G");
        driver.run("key 82");
        assertTrue(driver.render().contains("text 'This key is used by Holder.'"));
        // Cancel leaves the button at G, which is why it is clicked again as Key: G.
        driver.click("Cancel");
        driver.click("Key: G");
        driver.run("key 82");
        // Swap gives Taker 82 and hands Taker's previous key G, code 71, to Holder, as both checks
        // after Save show.
        driver.click("Swap");
        driver.click("Save");
        assertEquals(82, saved("Taker.json").get("keyCode").getAsInt());
        assertEquals(71, SkinLibrary.loadSkin(root.resolve("Holder.json")).keyCode());

        openANewSkinEditor();
        driver.fill("Name", "Keeper");
        driver.fill("URL or local image", url + "red.png");
        driver.click("Key: None");
        driver.run("key 82");
        assertTrue(driver.render().contains("text 'This key is used by Taker.'"));
        // Keep lets two skins share a code: Keeper saves 82 and Taker keeps it too.
        driver.click("Keep");
        driver.click("Save");
        assertEquals(82, saved("Keeper.json").get("keyCode").getAsInt());
        assertEquals(82, SkinLibrary.loadSkin(root.resolve("Taker.json")).keyCode());
    }

    @Test
    void filePickerOpensFoldersScrollsRefusesAFileAndPicksAnImage() {
        driver.fill("URL or local image", pictures.toString());
        // Splitting with limit -1 gives two parts for one occurrence, so exactly one C0101010 fill
        // is drawn before the picker opens.
        assertEquals(2, driver.render().split("color C0101010", -1).length, "one background");
        driver.click("📁");
        String picker = driver.render();
        // With the picker open there is still only one such fill, and it comes before the picker's
        // title, so the picker adds no second backdrop.
        assertTrue(picker.lastIndexOf("color C0101010") == picker.indexOf("color C0101010")
                && picker.indexOf("color C0101010") < picker.indexOf("text 'Choose an image'"), picker);
        assertTrue(driver.render().contains("button '[sub]'"));
        assertFalse(driver.render().contains("notes.txt"));
        // One wheel step down scrolls [sub] out of view, and the step back restores it so it can
        // be clicked.
        driver.run("scroll 400 200 -1");
        assertFalse(driver.render().contains("button '[sub]'"));
        driver.run("scroll 400 200 1");
        driver.click("[sub]");
        assertTrue(driver.render().contains("button 'yellow.png'"));
        driver.click("..");
        driver.click(pictures.toString());
        // Clicking the path field and typing /notes.txt, then Go, points the picker at a file,
        // which it refuses.
        driver.run("type /notes.txt");
        driver.click("Go");
        assertTrue(driver.render().contains("text 'This is not a folder'"));
        driver.click("shot12.png");
        // Picking shot12.png ends with a text field holding that image's full path.
        assertTrue(driver.render().contains("text field '" + pictures.resolve("shot12.png") + "'"));
    }

    @Test
    void aTypedUrlStaysWhenThePickerIsCancelled() {
        driver.fill("URL or local image", url + "red.png");
        driver.click("📁");
        driver.click("Cancel");
        assertTrue(driver.render().contains("text field '" + url + "red.png'"), driver.render());
        driver.click("📁");
        // Leaving the picker with key 256 must keep the typed URL, the same as Cancel.
        driver.run("key 256");
        assertTrue(driver.render().contains("text field '" + url + "red.png'"), driver.render());
    }

    @Test
    void aDroppedFileFillsTheUrlAndAFolderIsRefused() {
        // Dropping a folder shows Invalid path; dropping an image file then fills the field and
        // clears that message.
        driver.run("drop " + pictures);
        assertTrue(driver.render().contains("text 'Invalid path'"));
        driver.run("drop " + pictures.resolve("sub/yellow.png"));
        assertTrue(driver.render().contains("text field '" + pictures.resolve("sub/yellow.png") + "'"));
        assertFalse(driver.render().contains("Invalid path"));
    }
}
