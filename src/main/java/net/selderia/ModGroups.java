/*
 * Registers one item group with the id multi-skin:multi_skin. Its icon and its only entry are
 * ModItems.CRUTCH, and its title comes from the translation key group.multi-skin.selderia_mod; a
 * line naming the mod id is logged afterwards.
 */
package net.selderia;

import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.selderia.item.ModItems;

public class ModGroups {
    public static void registerGroups() {
        class_2378.method_10230(class_7923.field_44687, class_2960.method_60655("multi-skin", "multi_skin"), FabricItemGroup.builder().method_47320(() -> new class_1799(ModItems.CRUTCH)).method_47321(class_2561.method_43471("group.multi-skin.selderia_mod")).method_47317((displayContext, entries) -> {
            entries.method_45421(ModItems.CRUTCH);
        }).method_47324());
        SeldeRiaMod.LOGGER.info("Registering Groups For " + SeldeRiaMod.MOD_ID);
    }
}
