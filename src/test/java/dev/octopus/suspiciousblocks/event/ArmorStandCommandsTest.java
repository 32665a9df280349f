/*
 * Runs /suspiciousarmorstand through the server's dispatcher against two armor stands and a
 * zombie. type() checks the command's result and returns only the replies that one line produced,
 * and status() also checks that each stand's reply shows its current statusData. One test walks
 * through every subcommand and checks what it changed in the handler data; the other checks that
 * selector, parse and permission errors return 0 and leave the data alone.
 */
package dev.octopus.suspiciousblocks.event;

import static dev.octopus.suspiciousblocks.event.ArmorStandBehaviorHandler.statusData;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.octopus.suspiciousblocks.TestWorld;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ArmorStandCommandsTest {
    private ServerLevel level;
    private MinecraftServer server;
    private ArmorStand first;
    private ArmorStand second;

    @BeforeEach
    void startServer() {
        level = TestWorld.level(7L);
        first = new ArmorStand(level, 0.5, 0, 0.5);
        second = new ArmorStand(level, 2.5, 0, 0.5);
        Zombie zombie = new Zombie(level);
        zombie.setPos(-2.5, 0, 0.5);
        level.addFreshEntity(first);
        level.addFreshEntity(second);
        level.addFreshEntity(zombie);
        server = new MinecraftServer(level);
    }

    /** Types the line, checks the returned count and gives the replies it produced, one per line. */
    private String type(CommandSourceStack source, String line, int expected) {
        // Replies are counted from the size before the command, so messages from earlier lines are
        // excluded.
        int before = source.getMessages().size();
        assertEquals(expected, server.getCommands().performPrefixedCommand(source, line), line);
        List<Component> replies = source.getMessages().subList(before, source.getMessages().size());
        return String.join("\n", replies.stream().map(Component::getString).toList());
    }

    private String status(CommandSourceStack op) {
        String shown = type(op, "/suspiciousarmorstand status @e", 2);
        assertTrue(shown.contains(first.getUUID() + ": " + statusData(first)), shown);
        assertTrue(shown.contains(second.getUUID() + ": " + statusData(second)), shown);
        return shown;
    }

    @Test
    void commandsChangeWhatStatusShows() {
        CommandSourceStack op = server.createCommandSourceStack();
        String shown = status(op);
        // One reply line per stand.
        assertEquals(2, shown.lines().count());
        // The line also runs without its leading slash.
        type(op, "suspiciousarmorstand roll sentience @e", 2);
        type(op, "/suspiciousarmorstand roll revive @e", 2);
        // The rolls only report, so the status shown stays the same.
        assertEquals(shown, status(op));

        String[] lines = {"age @e 30", "cooldown @e 5", "waxed @e true", "sentient @e true", "reaction @e panic",
                "reset @e"};
        for (String line : lines) {
            type(op, "/suspiciousarmorstand " + line, 2);
            String next = status(op);
            assertNotEquals(shown, next, line);
            shown = next;
            CompoundTag data = statusData(second);
            long now = level.getGameTime();
            switch (line.split(" ")[0]) {
                // Seconds become ticks at 20 per second: age 30 moves the placement time 600 ticks
                // into the past, and cooldown 5 ends 100 ticks from now.
                case "age" -> assertEquals(now - 600, data.getLong(ArmorStandBehaviorHandler.K_PLACED));
                case "cooldown" -> assertEquals(now + 100, data.getLong(ArmorStandBehaviorHandler.K_COOLDOWN_UNTIL));
                case "waxed" -> assertTrue(data.getBoolean(ArmorStandBehaviorHandler.K_WAXED));
                case "sentient" -> assertTrue(data.getBoolean(ArmorStandBehaviorHandler.K_SENTIENT));
                case "reaction" -> assertEquals("panic", data.getString(ArmorStandBehaviorHandler.K_STATE));
                // Reset leaves the stand DISGUISED.
                default -> assertEquals(ArmorStandBehaviorHandler.DISGUISED, data.getString(ArmorStandBehaviorHandler.K_STATE));
            }
        }
    }

    @Test
    void errorsAreReportedAndChangeNothing() {
        ServerPlayer player = TestWorld.player(level, -1.5, 0, 2.5);
        CommandSourceStack opPlayer = new CommandSourceStack(level, player.position(), player, 2);
        // @s selects only the player, so no stand is handled and the failure text is the only
        // reply.
        assertEquals("No armor stands among the targets", type(opPlayer, "/suspiciousarmorstand status @s", 0));

        CompoundTag before = statusData(first);
        // Both errors come from argument parsing, so no handler call happens and the first stand's
        // data is unchanged.
        assertTrue(type(opPlayer, "/suspiciousarmorstand age @e -1", 0).startsWith("Integer must not be less than 0"));
        assertTrue(type(opPlayer, "/suspiciousarmorstand cooldown @e soon", 0).startsWith("Invalid integer 'soon'"));
        assertEquals(before.toString(), statusData(first).toString());

        CommandSourceStack plain = new CommandSourceStack(level, Vec3.ZERO, player, 0);
        // At permission 0 the root is hidden, so the dispatcher reports an unknown command.
        assertTrue(type(plain, "/suspiciousarmorstand status @e", 0).startsWith("Unknown or incomplete command"));
    }
}
