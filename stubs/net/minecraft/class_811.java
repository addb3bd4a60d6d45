// Stand-in for Minecraft 1.21.1's ModelTransformationMode (intermediary class_811).
package net.minecraft;

public enum class_811 {
    field_4320,
    field_4323
}
