// Stand-in for the game's Cat: a small mob with a coat variant (tabby unless set).
package net.minecraft.world.entity.animal;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Cat extends Mob {
    private Holder<CatVariant> variant = CatVariant.holder(CatVariant.TABBY);

    public Cat(EntityType<? extends Cat> type, Level level) {
        super(type, level);
    }

    public Holder<CatVariant> getVariant() {
        return variant;
    }

    public void setVariant(Holder<CatVariant> variant) {
        this.variant = variant;
    }
}
