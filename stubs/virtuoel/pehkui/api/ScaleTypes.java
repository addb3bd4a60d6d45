// Stand-in for Pehkui's ScaleTypes: the height, width and reach scales the mod sets.
package virtuoel.pehkui.api;

public final class ScaleTypes {
    public static final ScaleType HEIGHT = new ScaleType("height");
    public static final ScaleType WIDTH = new ScaleType("width");
    public static final ScaleType REACH = new ScaleType("reach");

    private ScaleTypes() {
    }
}
