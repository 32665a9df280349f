package dev.octopus.suspiciousblocks.item;

import dev.octopus.suspiciousblocks.config.ArmorStandConfig;
import dev.octopus.suspiciousblocks.event.ArmorStandBehaviorHandler;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorStandItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Armor stand item whose placed stand is initialized as waxed. Using it on a
 * filled water cauldron turns it back into a plain armor stand instead.
 */
public final class WaxedArmorStandItem extends ArmorStandItem {

    /**
     * Properties come from the registration in ModItems, which caps the stack at 16.
     */
    public WaxedArmorStandItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockState state = level.getBlockState(pos);

        // Right-clicking a filled water cauldron lowers its level by one and
        // unwaxes the item back into a plain armor stand.
        if (ArmorStandConfig.CAULDRON_UNWAX.get()
                && state.is(Blocks.WATER_CAULDRON)
                && state.hasProperty(LayeredCauldronBlock.LEVEL)
                && state.getValue(LayeredCauldronBlock.LEVEL) > 0) {
            if (!level.isClientSide()) {
                // The cauldron loses one level in every game mode, creative included.
                LayeredCauldronBlock.lowerFillLevel(state, level, pos);
                // In creative the whole stack is replaced; otherwise one item is
                // swapped for a plain armor stand.
                ItemStack stack = context.getItemInHand();
                Player player = context.getPlayer();
                if (player != null && player.isCreative()) {
                    player.setItemInHand(context.getHand(),
                            new ItemStack(Items.ARMOR_STAND, stack.getCount()));
                } else if (stack.getCount() == 1) {
                    // Without a player a single-item stack is left as it was.
                    if (player != null) {
                        player.setItemInHand(context.getHand(), new ItemStack(Items.ARMOR_STAND));
                    }
                } else {
                    stack.shrink(1);
                    ItemStack bare = new ItemStack(Items.ARMOR_STAND);
                    // The plain stand goes into the inventory, or is dropped at the player when
                    // the inventory is full.
                    if (player == null || !player.addItem(bare)) {
                        if (player != null) player.drop(bare, false);
                    }
                }
                level.playSound(null, pos, SoundEvents.AXE_WAX_OFF, SoundSource.BLOCKS, 1.0F, 1.0F);
            }
            // Both sides report success, so a cauldron click never reaches the placement code
            // below.
            return InteractionResult.sidedSuccess(level.isClientSide());
        }

        // UUIDs of armor stands within 3 blocks of the clicked block are recorded before placing,
        // so the new stand can be found afterwards by exclusion. A stand placed outside this box
        // is never waxed. The set stays empty on the client.
        Set<UUID> before = new HashSet<>();
        if (!level.isClientSide()) {
            AABB area = new AABB(pos).inflate(3.0);
            for (ArmorStand stand : level.getEntitiesOfClass(ArmorStand.class, area)) {
                before.add(stand.getUUID());
            }
        }

        InteractionResult result = super.useOn(context);
        // Only a successful placement on the server gets waxed; the client and a failed placement
        // return the parent result unchanged.
        if (level.isClientSide() || !result.consumesAction()) {
            return result;
        }

        // Find the newly placed stand by exclusion and initialize it as waxed.
        AABB area = new AABB(pos).inflate(3.0);
        for (ArmorStand stand : level.getEntitiesOfClass(ArmorStand.class, area)) {
            if (!before.contains(stand.getUUID())) {
                ArmorStandBehaviorHandler.initializeWaxedStand(stand);
                // Only the first stand missing from the snapshot is waxed, even if several are
                // new.
                break;
            }
        }
        return result;
    }
}
