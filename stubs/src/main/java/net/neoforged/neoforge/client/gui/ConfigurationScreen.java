// Stand-in for NeoForge's ConfigurationScreen: a screen that knows the mod container; nothing renders.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

public class ConfigurationScreen extends Screen {
    private final ModContainer mod;

    public ConfigurationScreen(ModContainer mod, Screen parent) {
        this.mod = mod;
    }

    public ModContainer getModContainer() {
        return mod;
    }

}
