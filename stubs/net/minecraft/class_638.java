// Stand-in for Minecraft 1.21.1's ClientWorld (intermediary class_638): the players the client sees.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_638 extends class_1937 {
    private final List<class_742> players = new CopyOnWriteArrayList<>();

    @Override
    public boolean method_8608() {
        return true;
    }

    public List<class_742> method_18456() {
        return players;
    }
}
