/*
 * Checks SkinLibrary's .order.json, which maps each folder path relative to the library root, with
 * "" for the root, to the ordered names of its entries. One game start creates the library. Before
 * each test every entry under the root is deleted, and SkinLibrary.initialize rebuilds the order
 * from the empty disk. Tests change the disk directly or through library calls, then read the
 * lists back from the JSON.
 */
package net.selderia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.selderia.skin.screen.SkinLibrary;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The per-folder display order kept in the library's .order.json. */
class SkinLibraryOrderTest {
    private static Path root;
    private static String orderAtStart;

    @BeforeAll
    static void startTheGame() throws IOException {
        GameTestSupport.start("library");
        root = SkinLibrary.getRoot();
        // Read before any test empties the library, to check what starting the game alone wrote.
        orderAtStart = Files.readString(root.resolve(".order.json"));
    }

    @BeforeEach
    void emptyTheLibrary() throws IOException {
        try (Stream<Path> paths = Files.walk(root)) {
            // Reverse path order deletes children before their folders; the root itself is kept.
            for (Path path : paths.sorted(Comparator.reverseOrder()).filter(path -> !path.equals(root)).toList()) {
                Files.delete(path);
            }
        }
        SkinLibrary.initialize();
    }

    private static JsonObject folders() throws IOException {
        return JsonParser.parseString(Files.readString(root.resolve(".order.json"))).getAsJsonObject().getAsJsonObject("folders");
    }

    private static List<String> order(String folder) throws IOException {
        // Returns one folder's names in stored order and throws if the folder key is missing.
        return folders().getAsJsonArray(folder).asList().stream().map(name -> name.getAsString()).toList();
    }

    /**
     * Writes an empty JSON object at each path, creating parent folders as needed.
     */
    private static void files(String... paths) throws IOException {
        for (String path : paths) {
            Files.createDirectories(root.resolve(path).getParent());
            Files.writeString(root.resolve(path), "{}");
        }
    }

    @Test
    void clientStartCreatesTheLibraryThenOrdersAreBuiltSortedAndRepairedFromDisk() throws IOException {
        // A fresh start holds only the root key "" with an empty list, pretty-printed with
        // two-space indents.
        assertEquals("{\n  \"folders\": {\n    \"\": []\n  }\n}", orderAtStart);

        files("b.json", "A.json", "c/x.json");
        Files.createDirectories(root.resolve("D"));
        // Without .order.json, initialize rebuilds every folder's list from disk.
        Files.delete(root.resolve(".order.json"));
        SkinLibrary.initialize();
        // Rebuilt lists sort names case-insensitively with folders mixed among files (A.json,
        // b.json, c, D), and the empty folder D still gets its own empty list.
        assertEquals(List.of("A.json", "b.json", "c", "D"), order(""));
        assertEquals(List.of("x.json"), order("c"));
        assertEquals(List.of(), order("D"));

        Files.delete(root.resolve("b.json"));
        files("e.json");
        SkinLibrary.initialize();
        // Repair keeps survivors in place, drops the deleted b.json and appends the new e.json at
        // the end instead of sorting it in.
        assertEquals(List.of("A.json", "c", "D", "e.json"), order(""));
    }

    @Test
    void aFlatOldOrderIsConvertedAndAMalformedFileIsRebuilt() throws IOException {
        files("A.json", "z.json", "c/x.json");
        // A top-level "order" array of paths is the older flat form. The expected result keeps
        // z.json before A.json, drops gone.json because it is not on disk, puts c last, and gives
        // c its own list with x.json.
        Files.writeString(root.resolve(".order.json"), "{\"order\": [\"z.json\", \"gone.json\", \"c/x.json\", \"A.json\"]}");
        SkinLibrary.initialize();
        assertEquals(List.of("z.json", "A.json", "c"), order(""));
        assertEquals(List.of("x.json"), order("c"));

        Files.writeString(root.resolve(".order.json"), "{not json");
        SkinLibrary.initialize();
        // Unparsable content is rebuilt from disk; only membership is compared, as sets, so no
        // order is required, and c is the only folder besides the root.
        assertEquals(Set.of("z.json", "A.json", "c"), Set.copyOf(order("")));
        assertEquals(Set.of("", "c"), folders().keySet());
    }

    @Test
    void movingAndDeletingAFolderCarriesOrDropsItsNestedOrdersOnly() throws IOException {
        // a and ab share a prefix, and t holds its own ab, so moving a must carry only a's own
        // keys.
        SkinLibrary.createFolder(root, "a");
        SkinLibrary.createFolder(root, "ab");
        SkinLibrary.createFolder(root.resolve("a"), "sub");
        SkinLibrary.createFolder(root, "t");
        SkinLibrary.createFolder(root.resolve("t"), "ab");
        SkinLibrary.saveSkin(root.resolve("a/sub"), "s", "http://127.0.0.1/s.png", "steve", 185, -1);

        SkinLibrary.move(root.resolve("a"), root.resolve("t"));
        // Moving a into t renames its keys to t/a and t/a/sub, appends a after ab in t's list and
        // removes it from the root list.
        assertEquals(Set.of("", "ab", "t", "t/ab", "t/a", "t/a/sub"), folders().keySet());
        assertEquals(List.of("ab", "t"), order(""));
        assertEquals(List.of("ab", "a"), order("t"));
        assertEquals(List.of("s.json"), order("t/a/sub"));

        // Deleting t/a drops only t/a and t/a/sub, although "t/ab" also starts with the string
        // "t/a".
        SkinLibrary.delete(root.resolve("t/a"));
        assertEquals(Set.of("", "ab", "t", "t/ab"), folders().keySet());
        assertEquals(List.of("ab"), order("t"));
    }

    @Test
    void placingBeforeOrAfterReordersOrMovesAcrossFoldersWithAFreeName() throws IOException {
        for (String name : List.of("a", "b", "c")) {
            SkinLibrary.saveSkin(root, name, "http://127.0.0.1/x.png", "steve", 185, -1);
        }
        // moveAfter places a.json right after c.json within the same folder.
        SkinLibrary.moveAfter(root.resolve("a.json"), root.resolve("c.json"));
        assertEquals(List.of("b.json", "c.json", "a.json"), order(""));

        SkinLibrary.createFolder(root, "f");
        SkinLibrary.saveSkin(root.resolve("f"), "b", "http://127.0.0.1/x.png", "steve", 185, -1);
        SkinLibrary.saveSkin(root.resolve("f"), "y", "http://127.0.0.1/x.png", "steve", 185, -1);
        // Moving b.json before f/y.json crosses into f, where b.json already exists, so it becomes
        // b (2).json just before y.json and leaves the root list.
        SkinLibrary.moveBefore(root.resolve("b.json"), root.resolve("f/y.json"));
        assertEquals(List.of("c.json", "a.json", "f"), order(""));
        assertEquals(List.of("b.json", "b (2).json", "y.json"), order("f"));
        assertTrue(Files.exists(root.resolve("f/b (2).json")));
    }

    @Test
    void renamingASkinKeepsItsPlaceAndNumbersAClash() throws IOException {
        for (String name : List.of("p", "q", "r")) {
            SkinLibrary.saveSkin(root, name, "http://127.0.0.1/x.png", "steve", 185, -1);
        }
        // Renaming q to s through updateSkin keeps its slot between p and r and removes q.json.
        SkinLibrary.SkinEntry renamed = SkinLibrary.updateSkin(SkinLibrary.loadSkin(root.resolve("q.json")), "s", "http://127.0.0.1/x.png", "steve", 185, -1);
        assertEquals(List.of("p.json", "s.json", "r.json"), order(""));
        assertFalse(Files.exists(root.resolve("q.json")));

        SkinLibrary.updateSkin(renamed, "r", "http://127.0.0.1/x.png", "steve", 185, -1);
        // Renaming s to the taken name r yields r (2).json, still in s's slot before r.json.
        assertEquals(List.of("p.json", "r (2).json", "r.json"), order(""));
    }
}
