// Stand-in for the game's Screen: a plain client GUI base class; nothing renders.
package net.minecraft.client.gui.screens;

public class Screen {
}
