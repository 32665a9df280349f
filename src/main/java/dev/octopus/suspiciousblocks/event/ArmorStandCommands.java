/*
 * Builds the /suspiciousarmorstand command tree with Brigadier and hands each request to
 * ArmorStandBehaviorHandler. Every branch ends in an entity selector named targets, sometimes
 * followed by an integer or a boolean. All branches run through forEachStand, which filters the
 * selection down to armor stands, applies the branch's action to each one, sends one reply per
 * stand and returns the count as the command result. The tree is only added when register is
 * called with the commands event.
 */
package dev.octopus.suspiciousblocks.event;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * /suspiciousarmorstand: operator commands to inspect and drive the armor stand behaviour. Every
 * subcommand acts on the armor stands among its targets and returns how many it handled.
 */
public final class ArmorStandCommands {
    private ArmorStandCommands() {
    }

    /**
     * The permission check sits on the root literal, so it guards every subcommand at once; a
     * source below level 2 gets Brigadier's unknown-command error instead of this class's failure
     * message.
     */
    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("suspiciousarmorstand")
                .requires(source -> source.hasPermission(2))
                .then(standCommand("status", stand -> ArmorStandBehaviorHandler.statusData(stand).toString()))
                // The rolls only report their result; no state changes.
                .then(Commands.literal("roll")
                        .then(standCommand("sentience",
                                stand -> "sentience roll " + ArmorStandBehaviorHandler.rollSentience(stand)))
                        .then(standCommand("revive",
                                stand -> "revive roll " + ArmorStandBehaviorHandler.rollRevive(stand))))
                .then(secondsCommand("age", ArmorStandBehaviorHandler::setAgeSeconds))
                .then(secondsCommand("cooldown", ArmorStandBehaviorHandler::setCooldownSeconds))
                .then(flagCommand("waxed", ArmorStandBehaviorHandler::setWaxedForCommand))
                .then(flagCommand("sentient", (stand, sentient) -> {
                    // The flag chooses between two handler calls, so "sentient @e false" clears
                    // sentience rather than storing a false value.
                    if (sentient) {
                        ArmorStandBehaviorHandler.makeSentient(stand);
                    } else {
                        ArmorStandBehaviorHandler.clearSentience(stand);
                    }
                }))
                .then(Commands.literal("reaction").then(targets()
                        .then(Commands.argument("name", StringArgumentType.word())
                                .executes(context -> {
                                    // Names other than ignore, disguise and panic give the weighted random reaction.
                                    String reaction = StringArgumentType.getString(context, "name");
                                    // The name is read once, outside the per-stand action, and the
                                    // reply echoes the typed name whatever reaction the handler
                                    // ends up using for it.
                                    return forEachStand(context, stand -> {
                                        ArmorStandBehaviorHandler.forceReaction(stand, reaction);
                                        return "reaction " + reaction;
                                    });
                                }))))
                .then(standCommand("reset", stand -> {
                    ArmorStandBehaviorHandler.resetForCommand(stand);
                    return "reset";
                })));
    }

    /**
     * Builds a fresh targets node on each call; Brigadier builders collect their children, so
     * reusing one builder would hang one subcommand's arguments under another's.
     * EntityArgument.entities() admits several entities of any type, and non-stands are dropped
     * later.
     */
    private static RequiredArgumentBuilder<CommandSourceStack, ?> targets() {
        return Commands.argument("targets", EntityArgument.entities());
    }

    private static LiteralArgumentBuilder<CommandSourceStack> standCommand(String name,
                                                                           Function<ArmorStand, String> action) {
        // executes is attached to the targets node itself, so the command is complete once the
        // selector is given, as in "status @e".
        return Commands.literal(name).then(targets().executes(context -> forEachStand(context, action)));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> secondsCommand(String name,
                                                                             BiConsumer<ArmorStand, Integer> setter) {
        // The lower bound of 0 is enforced while parsing, so "-1" fails before the setter sees any
        // stand.
        return Commands.literal(name).then(targets()
                .then(Commands.argument("seconds", IntegerArgumentType.integer(0)).executes(context -> {
                    int seconds = IntegerArgumentType.getInteger(context, "seconds");
                    return forEachStand(context, stand -> {
                        setter.accept(stand, seconds);
                        // Each stand gets its own reply, e.g. "cooldown set to 5 seconds".
                        return name + " set to " + seconds + " seconds";
                    });
                })));
    }

    private static LiteralArgumentBuilder<CommandSourceStack> flagCommand(String name,
                                                                          BiConsumer<ArmorStand, Boolean> setter) {
        return Commands.literal(name).then(targets()
                .then(Commands.argument("value", BoolArgumentType.bool()).executes(context -> {
                    // Brigadier's bool argument accepts only true or false.
                    boolean value = BoolArgumentType.getBool(context, "value");
                    return forEachStand(context, stand -> {
                        setter.accept(stand, value);
                        return name + " " + value;
                    });
                })));
    }

    /**
     * Runs the action on each armor stand among the targets and reports one line per stand. Targets
     * without any armor stand are a failure, and the command returns 0.
     */
    private static int forEachStand(CommandContext<CommandSourceStack> context, Function<ArmorStand, String> action)
            throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        int handled = 0;
        for (Entity entity : EntityArgument.getEntities(context, "targets")) {
            if (entity instanceof ArmorStand stand) {
                String result = action.apply(stand);
                // The reply is built through the supplier and not broadcast to other operators,
                // and the UUID prefix tells replies for several stands apart, e.g. "<uuid>: waxed
                // true".
                source.sendSuccess(() -> Component.literal(stand.getUUID() + ": " + result), false);
                handled++;
            }
        }
        // A selection that holds only other entities, such as @s typed by a player, ends here.
        if (handled == 0) {
            source.sendFailure(Component.literal("No armor stands among the targets"));
        }
        // The count is the command's result, so "status @e" over two stands and a zombie returns
        // 2.
        return handled;
    }
}
