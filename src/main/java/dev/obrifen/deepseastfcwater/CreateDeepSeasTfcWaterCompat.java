package dev.obrifen.deepseastfcwater;

import net.neoforged.fml.common.Mod;

/** Ocean water and ships as fluid inventory for ordinary pipes and pumps. */
@Mod(CreateDeepSeasTfcWaterCompat.MOD_ID)
public final class CreateDeepSeasTfcWaterCompat {
    public static final String MOD_ID = "tfc_deep_seas_compat";
}
