/*
 * Registers the armor stand panic sound event and offers bootstrap to attach the register to the
 * mod event bus and playPanic to play the sound at a stand. The register must be attached through
 * bootstrap before playPanic runs, since ARMOR_STAND_PANIC.get() resolves only after registration.
 */
package dev.octopus.suspiciousblocks.registry;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(BuiltInRegistries.SOUND_EVENT, "suspiciousblocks");

    public static final DeferredHolder<SoundEvent, SoundEvent> ARMOR_STAND_PANIC =
            SOUND_EVENTS.register("armor_stand_panic", SoundEvent::createVariableRangeEvent);

    // The event bus is passed untyped and resolved reflectively.
    public static void bootstrap(Object modEventBus) {
        // Any failure to find IEventBus, or to find or invoke register, becomes an
        // IllegalStateException that halts loading.
        try {
            Class<?> busClass = Class.forName("net.neoforged.bus.api.IEventBus");
            SOUND_EVENTS.getClass()
                    .getMethod("register", busClass)
                    .invoke(SOUND_EVENTS, modEventBus);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Unable to register suspiciousblocks sound events", exception);
        }
    }

    public static void playPanic(ArmorStand stand) {
        // A null player sends the sound to every nearby listener, placed at the stand's
        // coordinates on the neutral channel.
        stand.level().playSound(null, stand.getX(), stand.getY(), stand.getZ(), ARMOR_STAND_PANIC.get(), SoundSource.NEUTRAL, 1.0F, 1.0F);
    }

    private ModSounds() {
    }
}
