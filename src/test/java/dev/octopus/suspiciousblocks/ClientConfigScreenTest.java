/*
 * Loads the mod as a client and checks that it exposes a config screen factory whose screen
 * belongs to the mod's own container.
 */
package dev.octopus.suspiciousblocks;

import static org.junit.jupiter.api.Assertions.assertSame;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import org.junit.jupiter.api.Test;

class ClientConfigScreenTest {
    @Test
    void clientGetsAConfigScreenForTheMod() {
        ModContainer container = ModLoader.loadMod(Dist.CLIENT);
        // orElseThrow fails the test when no IConfigScreenFactory extension is registered.
        IConfigScreenFactory factory = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow();
        // The parent screen is null, and the cast requires the factory to build a
        // ConfigurationScreen.
        ConfigurationScreen screen = (ConfigurationScreen) factory.createScreen(container, null);
        assertSame(container, screen.getModContainer());
    }
}
