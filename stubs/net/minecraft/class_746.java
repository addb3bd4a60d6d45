// Stand-in for Minecraft 1.21.1's ClientPlayerEntity (intermediary class_746): the local player,
// moved by its keyboard input each client tick.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_742 {
    private final class_310 client;
    public class_744 field_3913;
    public class_634 field_3944;

    public class_746(class_310 client, class_638 world, class_634 networkHandler, GameProfile profile) {
        super(world, profile);
        this.client = client;
        this.field_3944 = networkHandler;
        this.field_3913 = new class_743(client.field_1690);
    }

    /** Reads the input, starts or stops sprinting, then moves as a living entity does. */
    @Override
    public void method_6007() {
        field_3913.method_3129(method_5681() && !method_5799(), 0.3F);
        if (client.field_1690.field_1867.method_1434() && method_48300()) {
            method_5728(true);
        }
        if (method_5624() && field_3913.field_3905 < 0.8F) {
            method_5728(false);
        }
        field_6212 = field_3913.field_3907;
        field_6250 = field_3913.field_3905;
        field_6282 = field_3913.field_3904;
        super.method_6007();
    }

    /** The local player shows the skin parts its options enable. */
    @Override
    public boolean method_7348(class_1664 part) {
        return client.field_1690.method_32594(part);
    }

    public boolean method_48300() {
        return !method_5624() && field_3913.field_3905 >= 0.8F && !method_6128() && !method_5765();
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        client.addChatMessage(message);
    }

    @Override
    public void method_5783(class_3414 sound, float volume, float pitch) {
        client.log("Sound " + sound.id());
    }
}
