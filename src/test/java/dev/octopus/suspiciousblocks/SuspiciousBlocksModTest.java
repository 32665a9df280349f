/*
 * Checks what loading the mod registers on a dedicated server: the opened composter and six coated
 * end rods as blocks and items, the waxed armor stand item, the panic sound, event listeners,
 * creative tab placement and the common config. The listener checks go through real events: a
 * sneaking right click posted on the NeoForge bus turns a plain end rod into a coated one, and one
 * level tick sets up an armor stand's handler state.
 */
package dev.octopus.suspiciousblocks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.octopus.suspiciousblocks.config.ArmorStandConfig;
import dev.octopus.suspiciousblocks.event.ArmorStandBehaviorHandler;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

class SuspiciousBlocksModTest {
    /**
     * Order matters: the creative tab check expects these items in exactly this order, directly
     * after the vanilla end rod.
     */
    private static final List<String> RODS = List.of("blaze_rod_end_rod", "stripped_log_end_rod", "bamboo_end_rod",
            "cactus_end_rod", "pointed_dripstone_end_rod", "lightning_rod_end_rod");

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("suspiciousblocks", path);
    }

    @Test
    void modLoadsItsRegistriesAndListeners() {
        // TestWorld.level loads the mod first, so the registries read below are already filled.
        ServerLevel level = TestWorld.level(1L);
        assertTrue(BuiltInRegistries.BLOCK.containsKey(id("opened_composter")));
        for (String rod : RODS) {
            int light = BuiltInRegistries.BLOCK.get(id(rod)).defaultBlockState().getLightEmission();
            // Only the blaze rod coating emits light, at level 14, while the other five give 0;
            // the rod name labels any failure.
            assertEquals(rod.equals("blaze_rod_end_rod") ? 14 : 0, light, rod);
            assertTrue(BuiltInRegistries.ITEM.containsKey(id(rod)), rod);
        }
        // The waxed armor stand item stacks to 16.
        assertEquals(16, BuiltInRegistries.ITEM.get(id("waxed_armor_stand")).getMaxStackSize());
        assertTrue(BuiltInRegistries.SOUND_EVENT.containsKey(id("armor_stand_panic")));

        // A subscriber class: sneak-clicking an end rod with a blaze rod coats it.
        BlockPos rod = new BlockPos(0, 0, 0);
        // The rod sits at the origin on the floor, and the player stands two blocks east, sneaking
        // with a blaze rod in the main hand.
        TestWorld.set(level, rod, Blocks.END_ROD.defaultBlockState());
        ServerPlayer player = TestWorld.player(level, 2.5, 0, 0.5);
        player.setShiftKeyDown(true);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BLAZE_ROD));
        // The click is posted straight onto the bus with a hit on the rod's top face, instead of
        // going through the player's own interaction code.
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, rod,
                new BlockHitResult(new Vec3(0.5, 1, 0.5), Direction.UP, rod, false)));
        assertSame(BuiltInRegistries.BLOCK.get(id("blaze_rod_end_rod")), level.getBlockState(rod).getBlock());
        // The armor stand listeners: a ticked stand gets its state.
        ArmorStand stand = new ArmorStand(level, 4.5, 0, 4.5);
        level.addFreshEntity(stand);
        level.tick();
        assertTrue(ArmorStandBehaviorHandler.statusData(stand).getBoolean(ArmorStandBehaviorHandler.K_INIT));
    }

    @Test
    void creativeTabPutsTheRodsAfterTheEndRodAndTheWaxedStandAfterTheStand() {
        ModLoader.loadMod(Dist.DEDICATED_SERVER);
        // Each tab's stacks become item id strings such as "minecraft:end_rod", so positions can
        // be compared by name.
        Map<Object, List<String>> tabs = ModLoader.tabContents().entrySet().stream().collect(Collectors.toMap(
                Map.Entry::getKey, e -> e.getValue().stream().map(stack -> stack.getItem().toString()).toList()));
        List<String> functional = tabs.get(CreativeModeTabs.FUNCTIONAL_BLOCKS);
        int endRod = functional.indexOf("minecraft:end_rod");
        for (int i = 0; i < RODS.size(); i++) {
            // Rod i must sit at index endRod + 1 + i, so the six coated rods follow the end rod
            // with nothing in between.
            assertEquals("suspiciousblocks:" + RODS.get(i), functional.get(endRod + 1 + i));
        }
        assertEquals("suspiciousblocks:waxed_armor_stand", functional.get(functional.indexOf("minecraft:armor_stand") + 1));
        // The building blocks tab holds only stone, so the mod adds nothing to it.
        assertEquals(List.of("minecraft:stone"), tabs.get(CreativeModeTabs.BUILDING_BLOCKS));
    }

    @Test
    void commonConfigIsRegisteredWithoutAScreenOnTheServer() {
        ModContainer container = ModLoader.loadMod(Dist.DEDICATED_SERVER);
        assertSame(ArmorStandConfig.SPEC, container.getConfig(ModConfig.Type.COMMON));
        // A path lists section, subsection and key; roamMinSeconds sits under armorStand and
        // movement.
        assertEquals(List.of("armorStand", "movement", "roamMinSeconds"), ArmorStandConfig.ROAM_MIN_SECONDS.getPath());
        assertEquals(List.of("armorStand", "effectsAndInteraction", "waterCauldronUnwaxEnabled"), ArmorStandConfig.CAULDRON_UNWAX.getPath());
        assertEquals(3, ArmorStandConfig.SENTIENCE_DELAY_DAYS.getDefault());
        assertEquals(0.30, ArmorStandConfig.SENTIENCE_CHANCE.getDefault());
        // Pins the size of the spec's value map at 58.
        assertEquals(58, ArmorStandConfig.SPEC.getValues().size());
        // Unlike the client, the dedicated server gets no config screen factory.
        assertTrue(container.getCustomExtension(IConfigScreenFactory.class).isEmpty());
    }
}
