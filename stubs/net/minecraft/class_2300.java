// Stand-in for Minecraft 1.21.1's EntitySelector (intermediary class_2300): a player name or
// @a, @s, @p.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.List;

public record class_2300(String selector) {
    private static final SimpleCommandExceptionType PLAYER_NOT_FOUND = new SimpleCommandExceptionType("No player was found");

    public List<class_3222> method_9813(class_2168 source) throws CommandSyntaxException {
        List<class_3222> online = source.method_9211().method_3760().method_14571();
        List<class_3222> players = switch (selector) {
            case "@a" -> List.copyOf(online);
            case "@s" -> source.method_44023() == null ? List.of() : List.of(source.method_44023());
            // For a source that is not a player this takes the first online player, where
            // Minecraft takes the one nearest the source's position.
            case "@p" -> source.method_44023() != null ? List.of(source.method_44023()) : online.stream().limit(1).toList();
            default -> online.stream().filter(player -> player.method_7334().getName().equalsIgnoreCase(selector)).toList();
        };
        if (players.isEmpty()) {
            throw PLAYER_NOT_FOUND.create();
        }
        return players;
    }
}
