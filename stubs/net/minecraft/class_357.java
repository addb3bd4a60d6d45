// Stand-in for Minecraft 1.21.1's SliderWidget (intermediary class_357): a value from 0 to 1 set
// by where it is clicked or dragged.
package net.minecraft;

/**
 * Sets its value from click or drag position as the game does, with no keyboard stepping and no
 * sound on release.
 */
public abstract class class_357 extends class_339 {
    protected double field_22753;

    protected class_357(int x, int y, int width, int height, class_2561 text, double value) {
        super(x, y, width, height, text);
        this.field_22753 = value;
    }

    protected abstract void method_25346();

    protected abstract void method_25344();

    private void setValueFromMouse(double mouseX) {
        double value = Math.clamp((mouseX - (method_46426() + 4)) / (field_22758 - 8), 0.0, 1.0);
        if (value != field_22753) {
            field_22753 = value;
            method_25344();
        }
        method_25346();
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        setValueFromMouse(mouseX);
    }

    @Override
    protected void method_25349(double mouseX, double mouseY, double deltaX, double deltaY) {
        setValueFromMouse(mouseX);
    }

    @Override
    protected String kind() {
        return "slider";
    }
}
