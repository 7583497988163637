// Stand-in for Minecraft's vanilla sound list: the entries the mod plays, named by their fields; not Minecraft code.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /**
     * Each sound here takes its field name as its path, unlike Minecraft, whose sound events carry
     * their real ids, so these ids match no vanilla sound.
     */
    public static final SoundEvent f_11789_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11789_"));
    public static final SoundEvent f_11852_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11852_"));
    public static final SoundEvent f_11912_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11912_"));
    public static final SoundEvent f_11913_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_11913_"));
    public static final SoundEvent f_12058_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12058_"));
    public static final SoundEvent f_12232_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12232_"));
    public static final SoundEvent f_12316_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12316_"));
    public static final SoundEvent f_12317_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12317_"));
    public static final SoundEvent f_12357_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12357_"));
    public static final SoundEvent f_12363_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12363_"));
    public static final SoundEvent f_215762_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_215762_"));
    public static final Holder<SoundEvent> f_12171_ = new Holder<>(SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12171_")));
    public static final Holder<SoundEvent> f_12215_ = new Holder<>(SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12215_")));
    public static final Holder<SoundEvent> f_12218_ = new Holder<>(SoundEvent.m_262824_(new ResourceLocation("minecraft", "f_12218_")));

    private SoundEvents() {
    }
}
