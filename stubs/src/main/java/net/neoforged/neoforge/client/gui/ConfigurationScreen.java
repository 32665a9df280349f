// Stand-in for NeoForge's ConfigurationScreen: a screen that knows the mod container and parent it was opened for; nothing renders.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

public class ConfigurationScreen extends Screen {
    private final ModContainer mod;
    private final Screen parent;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        this.mod = mod;
        this.parent = parent;
    }

    public ModContainer getModContainer() {
        return mod;
    }

    public Screen getParent() {
        return parent;
    }
}
