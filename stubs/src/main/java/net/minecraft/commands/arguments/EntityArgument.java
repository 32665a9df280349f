// Stand-in for the game's EntityArgument: an entity selector argument, @e (every entity of the level) or @s (the source).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.Entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {
    }

    public static EntityArgument entities() {
        return new EntityArgument();
    }

    /** Resolves the selector when the command runs; like the game, no matching entity at all is an error. */
    public static Collection<? extends Entity> getEntities(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        List<Entity> found = new ArrayList<>();
        if (context.getArgument(name, String.class).equals("@e")) {
            source.getLevel().getAllEntities().forEach(found::add);
        } else if (source.getEntity() != null) {
            found.add(source.getEntity());
        }
        if (found.isEmpty()) {
            throw new CommandSyntaxException("No entity was found");
        }
        return found;
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String selector = reader.readUnquotedString();
        if (!selector.equals("@e") && !selector.equals("@s")) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Unknown selector '" + selector + "', expected @e or @s", reader.getString(), start);
        }
        return selector;
    }
}
