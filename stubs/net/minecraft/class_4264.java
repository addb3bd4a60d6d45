// Stand-in for Minecraft 1.21.1's PressableWidget (intermediary class_4264): pressed by a click or
// by Enter or Space while focused.
package net.minecraft;

public abstract class class_4264 extends class_339 {
    protected class_4264(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public abstract void method_25306();

    @Override
    public void method_25348(double mouseX, double mouseY) {
        method_25306();
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (field_22763 && field_22764 && (keyCode == 257 || keyCode == 32)) {
            method_25306();
            return true;
        }
        return false;
    }
}
