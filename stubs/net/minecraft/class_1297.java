// Stand-in for Minecraft 1.21.1's Entity (intermediary class_1297): position, velocity, pose and
// the swimming, sprinting and ground flags, ticked by its world's side.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public abstract class class_1297 {
    private final class_1937 world;
    protected UUID uuid = UUID.randomUUID();
    private class_4050 pose = class_4050.field_18076;
    private boolean swimming;
    private boolean sprinting;
    private boolean onGround = true;
    private class_243 velocity = class_243.field_1353;
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;

    protected class_1297(class_1937 world) {
        this.world = world;
    }

    public class_1937 method_37908() {
        return world;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_2561 method_5477() {
        // Always the literal "entity" here; the game gives the custom name or the entity type's
        // name.
        return class_2561.method_43470("entity");
    }

    public MinecraftServer method_5682() {
        return world instanceof class_3218 serverWorld ? serverWorld.method_8503() : null;
    }

    public void method_5773() {
        // Of the game's per-tick entity work, only the swimming update runs here.
        method_5670();
    }

    /** Out of water a swimming entity stops swimming, as in the game's swimming update. */
    public void method_5670() {
        if (swimming) {
            method_5796(sprinting && method_5799() && !method_5765());
        }
    }

    public boolean method_5681() {
        return swimming;
    }

    public void method_5796(boolean swimming) {
        this.swimming = swimming;
    }

    /** There is no water in the stand-in world. */
    public boolean method_5799() {
        return false;
    }

    public boolean method_5765() {
        return false;
    }

    public boolean method_24828() {
        return onGround;
    }

    public void method_24830(boolean onGround) {
        this.onGround = onGround;
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    public class_4050 method_18376() {
        return pose;
    }

    public void method_18380(class_4050 pose) {
        this.pose = pose;
    }

    public boolean method_5624() {
        return sprinting;
    }

    public void method_5728(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public float method_36454() {
        return yaw;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Plays nothing here; the game plays the sound unless the entity is silent.
     */
    public void method_5783(class_3414 sound, float volume, float pitch) {
    }
}
