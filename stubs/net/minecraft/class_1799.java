// Stand-in for Minecraft 1.21.1's ItemStack (intermediary class_1799): one item, or empty.
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1935) null);

    private final class_1792 item;

    public class_1799(class_1935 item) {
        this.item = item == null ? null : item.method_8389();
    }

    /**
     * Gives null for an empty stack, where Minecraft returns the air item.
     */
    public class_1792 method_7909() {
        return item;
    }

    public boolean method_7960() {
        return item == null;
    }

    public boolean method_31574(class_1792 item) {
        return this.item == item;
    }

    @Override
    public String toString() {
        return item == null ? "empty" : item.toString();
    }
}
