/*
 * Creates the CRUTCH object and passes it to class_2378.method_10230 under the mod's "crutch" id,
 * so loading the class performs the registration. registerModItems only logs, and calling it is
 * what forces that load.
 */
package net.selderia.item;

import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.selderia.SeldeRiaMod;

public class ModItems {
    // Registered when this class is first loaded, which registerModItems triggers.
    public static final class_1792 CRUTCH = registerItem("crutch", new class_1792(new class_1792.class_1793()));

    private static class_1792 registerItem(String name, class_1792 item) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60655(SeldeRiaMod.MOD_ID, name), item);
    }

    public static void registerModItems() {
        SeldeRiaMod.LOGGER.info("Registering Mod Items For " + SeldeRiaMod.MOD_ID);
    }
}
