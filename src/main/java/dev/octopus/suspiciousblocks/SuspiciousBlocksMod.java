/*
 * Hooks the mod into the NeoForge loader through its constructor, which the loader calls once with
 * the mod event bus, the running side and the mod container. Content registries, the creative-tab
 * listener, the sound bootstrap and the common config go on the mod bus or container. The armor
 * stand behavior handlers and command registration subscribe to the game-wide NeoForge event bus.
 * The config screen is added only on the client.
 */
package dev.octopus.suspiciousblocks;

import dev.octopus.suspiciousblocks.config.ArmorStandConfig;
import dev.octopus.suspiciousblocks.event.ArmorStandBehaviorHandler;
import dev.octopus.suspiciousblocks.event.ArmorStandCommands;
import dev.octopus.suspiciousblocks.event.ModCreativeTabs;
import dev.octopus.suspiciousblocks.registry.ModBlocks;
import dev.octopus.suspiciousblocks.registry.ModItems;
import dev.octopus.suspiciousblocks.registry.ModSounds;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

@Mod(SuspiciousBlocksMod.MOD_ID)
public final class SuspiciousBlocksMod {
    public static final String MOD_ID = "suspiciousblocks";

    public SuspiciousBlocksMod(IEventBus modEventBus, Dist dist, ModContainer modContainer) {
        // Deferred registers must be attached to the mod bus here, while the constructor runs, so
        // their entries are created during the loader's registration phase.
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        modEventBus.addListener(ModCreativeTabs::buildContents);

        modContainer.registerConfig(ModConfig.Type.COMMON, ArmorStandConfig.SPEC);
        // ConfigurationScreen is a client GUI class, so the extension point is registered only
        // when running on the client side.
        if (dist == Dist.CLIENT) {
            modContainer.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        }

        // These listeners go on NeoForge.EVENT_BUS, not modEventBus, because entity ticks,
        // interactions, damage, drops and command registration are in-game events rather than mod
        // lifecycle events.
        NeoForge.EVENT_BUS.addListener(ArmorStandBehaviorHandler::onEntityTick);
        NeoForge.EVENT_BUS.addListener(ArmorStandBehaviorHandler::onSpecificInteract);
        NeoForge.EVENT_BUS.addListener(ArmorStandBehaviorHandler::onEntityInteract);
        NeoForge.EVENT_BUS.addListener(ArmorStandBehaviorHandler::onAttack);
        NeoForge.EVENT_BUS.addListener(ArmorStandBehaviorHandler::onIncomingDamage);
        NeoForge.EVENT_BUS.addListener(ArmorStandBehaviorHandler::onLivingDrops);
        NeoForge.EVENT_BUS.addListener(ArmorStandCommands::register);

        ModSounds.bootstrap(modEventBus);
    }
}
