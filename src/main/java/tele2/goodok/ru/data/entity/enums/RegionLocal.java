/*
 * Regions, each pairing a string resource for its localized name with a two-letter tag. Lookups go
 * from tag to region, from all regions to their localized names, and from a localized name back to
 * a region. The last two both read names through the given Context, so they agree only under the
 * same locale.
 */
package tele2.goodok.ru.data.entity.enums;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import tele2.goodok.ru.R;

public enum RegionLocal {

    REGION_AK(R.string.region_ak, "AK"),
    REGION_AR(R.string.region_AR, "AR"),
    REGION_BR(R.string.region_BR, "BR"),
    REGION_BE(R.string.region_BE, "BE"),
    REGION_VL(R.string.region_VL, "VL"),
    REGION_VG(R.string.region_VG, "VG"),
    REGION_VA(R.string.region_VA, "VA"),
    REGION_VO(R.string.region_VO, "VO"),
    REGION_IO(R.string.region_IO, "IO"),
    REGION_KG(R.string.region_KG, "KG"),
    REGION_KA(R.string.region_KA, "KA"),
    REGION_KK(R.string.region_KK, "KK"),
    REGION_KE(R.string.region_KE, "KE"),
    REGION_KI(R.string.region_KI, "KI"),
    REGION_KO(R.string.region_KO, "KO"),
    REGION_KR(R.string.region_KR, "KR"),
    REGION_KS(R.string.region_KS, "KS"),
    REGION_KN(R.string.region_KN, "KN"),
    REGION_KU(R.string.region_KU, "KU"),
    REGION_LI(R.string.region_LI, "LI"),
    REGION_MG(R.string.region_MG, "MG"),
    REGION_MO(R.string.region_MO, "MO"),
    REGION_MU(R.string.region_MU, "MU"),
    REGION_NN(R.string.region_NN, "NN"),
    REGION_VN(R.string.region_VN, "VN"),
    REGION_NS(R.string.region_NS, "NS"),
    REGION_OM(R.string.region_OM, "OM"),
    REGION_OB(R.string.region_OB, "OB"),
    REGION_OR(R.string.region_OR, "OR"),
    REGION_PE(R.string.region_PE, "PE"),
    REGION_PK(R.string.region_PK, "PK"),
    REGION_VV(R.string.region_VV, "VV"),
    REGION_PS(R.string.region_PS, "PS"),
    REGION_AD(R.string.region_AD, "AD"),
    REGION_RA(R.string.region_RA, "RA"),
    REGION_RB(R.string.region_RB, "RB"),
    REGION_PZ(R.string.region_PZ, "PZ"),
    REGION_SY(R.string.region_SY, "SY"),
    REGION_RM(R.string.region_RM, "RM"),
    REGION_MR(R.string.region_MR, "MR"),
    REGION_TT(R.string.region_TT, "TT"),
    REGION_RT(R.string.region_RT, "RT"),
    REGION_RH(R.string.region_RH, "RH"),
    REGION_RO(R.string.region_RO, "RO"),
    REGION_RZ(R.string.region_RZ, "RZ"),
    REGION_SS(R.string.region_SS, "SS"),
    REGION_SP(R.string.region_SP, "SP"),
    REGION_SR(R.string.region_SR, "SR"),
    REGION_SA(R.string.region_SA, "SA"),
    REGION_SO(R.string.region_SO, "SO"),
    REGION_SM(R.string.region_SM, "SM"),
    REGION_TA(R.string.region_TA, "TA"),
    REGION_TV(R.string.region_TV, "TV"),
    REGION_TO(R.string.region_TO, "TO"),
    REGION_TL(R.string.region_TL, "TL"),
    REGION_TU(R.string.region_TU, "TU"),
    REGION_IZ(R.string.region_IZ, "IZ"),
    REGION_UL(R.string.region_UL, "UL"),
    REGION_HA(R.string.region_HA, "HA"),
    REGION_CH(R.string.region_CH, "CH"),
    REGION_CR(R.string.region_CR, "CR"),
    REGION_YN(R.string.region_YN, "YN"),
    REGION_IV(R.string.region_IV, "IV"),
    REGION_YA(R.string.region_YA, "YA");

    private final int mResID;
    /**
     * Tags are all distinct and matched ignoring case, so "ak" and "AK" both give REGION_AK.
     */
    private final String mRegionTag;

    RegionLocal(final int stringrResId, final String regionTag) {
        mResID = stringrResId;
        mRegionTag = regionTag;
    }

    public int getStringRes() {
        return mResID;
    }

    public String getTag() {
        return mRegionTag;
    }

    /**
     * Returns null when no tag matches. A null regionTag also gives null, since
     * String.equalsIgnoreCase(null) returns false.
     */
    public static RegionLocal getRegion(final String regionTag) {
        for (RegionLocal local : RegionLocal.values()) {
            // Every tag is a non-null literal, so this call cannot throw.
            if (local.getTag().equalsIgnoreCase(regionTag)) {
                return local;
            }
        }
        return null;
    }

    /**
     * Names come out in declaration order, so the name at index i belongs to values()[i]. For
     * example, the first entry is the name of REGION_AK.
     */
    public static List<String> getNames(final Context context) {
        final List<String> list = new ArrayList<>();
        for (RegionLocal local : RegionLocal.values()) {
            // Each name is resolved through the Context's resources, so the strings follow its
            // current locale.
            list.add(context.getString(local.getStringRes()));
        }
        return list;
    }

    /**
     * Pairs with getNames: it compares each localized name ignoring case and returns the first
     * match. Unlike getRegion, which returns null, it throws IllegalArgumentException with no
     * detail when nothing matches.
     */
    public static RegionLocal findByName(final Context context, final String localizedName) {
        for (RegionLocal local : RegionLocal.values()) {
            if (context.getString(local.getStringRes()).equalsIgnoreCase(localizedName)) {
                return local;
            }
        }
        throw new IllegalArgumentException("wrong name");
    }
}
