// Stand-in for Minecraft 1.21.1's GameOptions (intermediary class_315): the game's key bindings.
package net.minecraft;

public class class_315 {
    public final class_304 field_1886 = bind("key.attack", class_3675.class_307.field_1672, 0);
    public final class_304 field_1904 = bind("key.use", class_3675.class_307.field_1672, 1);
    public final class_304 field_1894 = bind("key.forward", class_3675.class_307.field_1668, 87);
    public final class_304 field_1881 = bind("key.back", class_3675.class_307.field_1668, 83);
    public final class_304 field_1913 = bind("key.left", class_3675.class_307.field_1668, 65);
    public final class_304 field_1849 = bind("key.right", class_3675.class_307.field_1668, 68);
    public final class_304 field_1903 = bind("key.jump", class_3675.class_307.field_1668, 32);
    public final class_304 field_1867 = bind("key.sprint", class_3675.class_307.field_1668, 341);

    private static class_304 bind(String name, class_3675.class_307 type, int code) {
        class_304 binding = new class_304(name, type, code, "key.categories.movement");
        class_304.register(binding);
        return binding;
    }
}
