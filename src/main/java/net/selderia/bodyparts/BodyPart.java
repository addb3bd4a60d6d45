/*
 * Gives each of the four limbs its own bit in a removed-parts mask, so a mask is any OR of 1, 2, 4
 * and 8. Static checks report which arms or legs a mask marks as removed.
 */
package net.selderia.bodyparts;

import net.minecraft.class_1268;
import net.minecraft.class_1306;

public enum BodyPart {
    RIGHT_ARM(1, "command.multi-skin.bodyparts.right_arm"),
    LEFT_ARM(2, "command.multi-skin.bodyparts.left_arm"),
    RIGHT_LEG(4, "command.multi-skin.bodyparts.right_leg"),
    LEFT_LEG(8, "command.multi-skin.bodyparts.left_leg");

    private final int mask;
    private final String translationKey;

    BodyPart(int mask, String translationKey) {
        this.mask = mask;
        this.translationKey = translationKey;
    }

    public int mask() {
        return mask;
    }

    public String translationKey() {
        return translationKey;
    }

    public static BodyPart arm(class_1306 arm) {
        return arm == class_1306.field_6183 ? RIGHT_ARM : LEFT_ARM;
    }

    /**
     * Maps the arm to its limb bit and tests that bit; for example, mask 5 (right arm and right
     * leg) reports RIGHT_ARM removed and LEFT_ARM present.
     */
    public static boolean isArmRemoved(int mask, class_1306 arm) {
        return (mask & arm(arm).mask) != 0;
    }

    /**
     * The hand becomes an arm first: field_5808 uses mainArm and any other hand uses
     * mainArm.method_5928(), so an off-hand action checks the other arm's bit.
     */
    public static boolean isHandArmRemoved(int mask, class_1306 mainArm, class_1268 hand) {
        class_1306 arm = hand == class_1268.field_5808 ? mainArm : mainArm.method_5928();
        return isArmRemoved(mask, arm);
    }

    public static boolean hasNoLegs(int mask) {
        // Both leg bits must be set: mask 12 qualifies, while 4 or 8 alone does not.
        return (mask & (RIGHT_LEG.mask | LEFT_LEG.mask)) == (RIGHT_LEG.mask | LEFT_LEG.mask);
    }

    public static boolean hasNoArms(int mask) {
        return (mask & (RIGHT_ARM.mask | LEFT_ARM.mask)) == (RIGHT_ARM.mask | LEFT_ARM.mask);
    }

    /**
     * True only when exactly one arm bit is set: masks 1 and 2 qualify, and 0 and 3 do not.
     */
    public static boolean hasOneArm(int mask) {
        int arms = mask & (RIGHT_ARM.mask | LEFT_ARM.mask);
        return arms == RIGHT_ARM.mask || arms == LEFT_ARM.mask;
    }

    public static boolean hasOneLeg(int mask) {
        int legs = mask & (RIGHT_LEG.mask | LEFT_LEG.mask);
        return legs == RIGHT_LEG.mask || legs == LEFT_LEG.mask;
    }
}
