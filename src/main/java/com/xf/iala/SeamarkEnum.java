/*
 * Maps each seamark and light-character name to a raw resource id, read back through getResId. The
 * enum holds 29 BALISAGE constants followed by 22 LIGHT_CHARACTER constants, and every constant is
 * marked @Keep so code shrinking leaves it in place.
 */
package com.xf.iala;

import androidx.annotation.Keep;

public enum SeamarkEnum {
    /**
     * Each cardinal direction has a pair of constants, one ending in Q and one in VQ, in the order
     * east, north, south, west.
     */
    @Keep BALISAGE_CARDINAL_EAST_Q(R.raw.balisage_cardinal_east_q),
    @Keep BALISAGE_CARDINAL_EAST_VQ(R.raw.balisage_cardinal_east_vq),
    @Keep BALISAGE_CARDINAL_NORTH_Q(R.raw.balisage_cardinal_north_q),
    @Keep BALISAGE_CARDINAL_NORTH_VQ(R.raw.balisage_cardinal_north_vq),
    @Keep BALISAGE_CARDINAL_SOUTH_Q(R.raw.balisage_cardinal_south_q),
    @Keep BALISAGE_CARDINAL_SOUTH_VQ(R.raw.balisage_cardinal_south_vq),
    @Keep BALISAGE_CARDINAL_WEST_Q(R.raw.balisage_cardinal_west_q),
    @Keep BALISAGE_CARDINAL_WEST_VQ(R.raw.balisage_cardinal_west_vq),
    /**
     * Letter suffixes A, B and so on separate variants of the same mark kind; each resource name
     * is its constant name in lower case.
     */
    @Keep BALISAGE_ISOLATED_DANGER_A(R.raw.balisage_isolated_danger_a),
    @Keep BALISAGE_ISOLATED_DANGER_B(R.raw.balisage_isolated_danger_b),
    @Keep BALISAGE_LATERAL_PORT_A(R.raw.balisage_lateral_port_a),
    @Keep BALISAGE_LATERAL_PORT_B(R.raw.balisage_lateral_port_b),
    @Keep BALISAGE_LATERAL_STAR_A(R.raw.balisage_lateral_star_a),
    @Keep BALISAGE_LATERAL_STAR_B(R.raw.balisage_lateral_star_b),
    @Keep BALISAGE_LIGHTHOUSE_A(R.raw.balisage_lighthouse_a),
    /**
     * The only balisage constant with no letter or Q/VQ suffix.
     */
    @Keep BALISAGE_NEW_DANGER(R.raw.balisage_new_danger),
    /**
     * Preferred-channel marks repeat the lateral layout: port and star sides, each with A and B
     * variants.
     */
    @Keep BALISAGE_PREF_CHANNEL_PORT_A(R.raw.balisage_pref_channel_port_a),
    @Keep BALISAGE_PREF_CHANNEL_PORT_B(R.raw.balisage_pref_channel_port_b),
    @Keep BALISAGE_PREF_CHANNEL_STAR_A(R.raw.balisage_pref_channel_star_a),
    @Keep BALISAGE_PREF_CHANNEL_STAR_B(R.raw.balisage_pref_channel_star_b),
    /**
     * Safe water runs from A to D and special durable from A to E, the longest lettered runs in
     * the enum.
     */
    @Keep BALISAGE_SAFE_WATER_A(R.raw.balisage_safe_water_a),
    @Keep BALISAGE_SAFE_WATER_B(R.raw.balisage_safe_water_b),
    @Keep BALISAGE_SAFE_WATER_C(R.raw.balisage_safe_water_c),
    @Keep BALISAGE_SAFE_WATER_D(R.raw.balisage_safe_water_d),
    @Keep BALISAGE_SPECIAL_DURABLE_A(R.raw.balisage_special_durable_a),
    @Keep BALISAGE_SPECIAL_DURABLE_B(R.raw.balisage_special_durable_b),
    @Keep BALISAGE_SPECIAL_DURABLE_C(R.raw.balisage_special_durable_c),
    @Keep BALISAGE_SPECIAL_DURABLE_D(R.raw.balisage_special_durable_d),
    @Keep BALISAGE_SPECIAL_DURABLE_E(R.raw.balisage_special_durable_e),
    /**
     * Light-character constants start here; several come as a plain form and a _GROUP form, such
     * as FL, LFL, OC, Q and VQ.
     */
    @Keep LIGHT_CHARACTER_AL(R.raw.light_character_al),
    @Keep LIGHT_CHARACTER_F(R.raw.light_character_f),
    /**
     * Paired entries such as FFL_F and FFL_FL, or FISO_F and FISO_ISO, give two resources under
     * one FFL or FISO stem.
     */
    @Keep LIGHT_CHARACTER_FFL_F(R.raw.light_character_ffl_f),
    @Keep LIGHT_CHARACTER_FFL_FL(R.raw.light_character_ffl_fl),
    @Keep LIGHT_CHARACTER_FISO_F(R.raw.light_character_fiso_f),
    @Keep LIGHT_CHARACTER_FISO_ISO(R.raw.light_character_fiso_iso),
    @Keep LIGHT_CHARACTER_FL(R.raw.light_character_fl),
    @Keep LIGHT_CHARACTER_FL_COMPOSITE_GROUP(R.raw.light_character_fl_composite_group),
    @Keep LIGHT_CHARACTER_FL_GROUP(R.raw.light_character_fl_group),
    @Keep LIGHT_CHARACTER_ISO(R.raw.light_character_iso),
    @Keep LIGHT_CHARACTER_LFL(R.raw.light_character_lfl),
    @Keep LIGHT_CHARACTER_LFL_GROUP(R.raw.light_character_lfl_group),
    @Keep LIGHT_CHARACTER_MO(R.raw.light_character_mo),
    @Keep LIGHT_CHARACTER_OC(R.raw.light_character_oc),
    @Keep LIGHT_CHARACTER_OCAL(R.raw.light_character_ocal),
    @Keep LIGHT_CHARACTER_OC_COMPOSITE_GROUP(R.raw.light_character_oc_composite_group),
    @Keep LIGHT_CHARACTER_OC_GROUP(R.raw.light_character_oc_group),
    @Keep LIGHT_CHARACTER_Q(R.raw.light_character_q),
    @Keep LIGHT_CHARACTER_Q_GROUP(R.raw.light_character_q_group),
    @Keep LIGHT_CHARACTER_UQ(R.raw.light_character_uq),
    @Keep LIGHT_CHARACTER_VQ(R.raw.light_character_vq),
    @Keep LIGHT_CHARACTER_VQ_GROUP(R.raw.light_character_vq_group);

    /**
     * Raw resource id from the generated R class, fixed per constant at construction.
     */
    private final int resId;

    SeamarkEnum(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
