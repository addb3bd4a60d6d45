// Stand-in for Minecraft 1.21.1's PlayerEntity (intermediary class_1657): profile, abilities,
// swimming travel and the pose update at the end of each tick.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1656 abilities = new class_1656();

    protected class_1657(class_1937 world, GameProfile profile) {
        super(world);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    public GameProfile method_7334() {
        return profile;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(profile.getName());
    }

    public class_1656 method_31549() {
        return abilities;
    }

    public boolean method_7325() {
        return false;
    }

    /** Whether the skin part is shown; other players show every part. */
    public boolean method_7348(class_1664 part) {
        return true;
    }

    public void method_7353(class_2561 message, boolean overlay) {
    }

    @Override
    public void method_5773() {
        super.method_5773();
        method_7318();
    }

    /**
     * A swimming player's vertical speed is pulled toward where it looks (level: toward 0), as
     * when swimming, before it moves as a living entity does.
     */
    @Override
    public void method_6091(class_243 movementInput) {
        if (method_5681() && !method_5765()) {
            double lookY = -Math.sin(Math.toRadians(method_36455()));
            class_243 velocity = method_18798();
            if (lookY <= 0.0 || field_6282) {
                method_18799(new class_243(velocity.field_1352, velocity.field_1351 + (lookY - velocity.field_1351) * (lookY < -0.2 ? 0.085 : 0.06), velocity.field_1350));
            }
        }
        super.method_6091(movementInput);
    }

    /** A swimming player is in the swimming pose, any other one stands. */
    protected void method_7318() {
        class_4050 pose = method_5681() ? class_4050.field_18079 : class_4050.field_18076;
        if (method_18376() != pose) {
            method_18380(pose);
        }
    }
}
