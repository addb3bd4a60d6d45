// Stand-in for Minecraft 1.21.1's EntityPose (intermediary class_4050).
package net.minecraft;

public enum class_4050 {
    field_18076("STANDING"),
    field_18079("SWIMMING");

    private final String poseName;

    class_4050(String poseName) {
        this.poseName = poseName;
    }

    @Override
    public String toString() {
        return poseName;
    }
}
