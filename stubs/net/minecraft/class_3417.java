// Stand-in for Minecraft 1.21.1's SoundEvents (intermediary class_3417): the sounds the mod plays.
package net.minecraft;

public final class class_3417 {
    public static final class_6880<class_3414> field_15015 = class_6880.of(new class_3414(class_2960.method_60654("ui.button.click")));
    public static final class_6880<class_3414> field_14624 = class_6880.of(new class_3414(class_2960.method_60654("block.note_block.bass")));

    private class_3417() {
    }
}
