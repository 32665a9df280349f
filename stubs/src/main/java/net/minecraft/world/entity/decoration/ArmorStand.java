// Stand-in for the game's ArmorStand: joint poses with the game's defaults, arms and base plate flags; accepted damage breaks it into its item and gear.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.Rotations;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class ArmorStand extends LivingEntity {
    private Rotations headPose = new Rotations(0.0F, 0.0F, 0.0F);
    private Rotations bodyPose = new Rotations(0.0F, 0.0F, 0.0F);
    private Rotations leftArmPose = new Rotations(-10.0F, 0.0F, -10.0F);
    private Rotations rightArmPose = new Rotations(-15.0F, 0.0F, 10.0F);
    private Rotations leftLegPose = new Rotations(-1.0F, 0.0F, -1.0F);
    private Rotations rightLegPose = new Rotations(1.0F, 0.0F, 1.0F);
    private boolean showArms;
    private boolean noBasePlate;

    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    public ArmorStand(Level level, double x, double y, double z) {
        this(EntityType.ARMOR_STAND, level);
        setPos(x, y, z);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide() || isRemoved()) {
            return false;
        }
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount)).isCanceled()) {
            return false;
        }
        // Any accepted damage breaks the stand at once, unlike the game. There a survival player's
        // first punch only makes it wobble, and a second quick hit is needed. A creative player's
        // hit removes it without drops.
        spawnAtLocation(new ItemStack(Items.ARMOR_STAND));
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            spawnAtLocation(getItemBySlot(slot).copyAndClear());
        }
        playSound(SoundEvents.ARMOR_STAND_BREAK, 1.0F, 1.0F);
        discard();
        return true;
    }

    public Rotations getHeadPose() { return headPose; }
    public void setHeadPose(Rotations pose) { headPose = pose; }
    public Rotations getBodyPose() { return bodyPose; }
    public void setBodyPose(Rotations pose) { bodyPose = pose; }
    public Rotations getLeftArmPose() { return leftArmPose; }
    public void setLeftArmPose(Rotations pose) { leftArmPose = pose; }
    public Rotations getRightArmPose() { return rightArmPose; }
    public void setRightArmPose(Rotations pose) { rightArmPose = pose; }
    public Rotations getLeftLegPose() { return leftLegPose; }
    public void setLeftLegPose(Rotations pose) { leftLegPose = pose; }
    public Rotations getRightLegPose() { return rightLegPose; }
    public void setRightLegPose(Rotations pose) { rightLegPose = pose; }

    public boolean isShowArms() { return showArms; }
    public void setShowArms(boolean showArms) { this.showArms = showArms; }
    public boolean isNoBasePlate() { return noBasePlate; }
    public void setNoBasePlate(boolean noBasePlate) { this.noBasePlate = noBasePlate; }
}
