/*
 * Lists three related apps, each carrying string resources for its title and subtitle, a logo
 * drawable and an Android package name, all read through plain getters. Values are set once in the
 * constructor and the fields are final.
 */
package com.xf.sea;

import androidx.annotation.Keep;

import com.xf.iala.R;

public enum AppEnum {
    @Keep RIPAM(R.string.sea_ripam_title, R.string.sea_ripam_subTitle, R.drawable.logo_ripam, "com.xf.ripam"),
    @Keep SIG(R.string.sea_sig_title, R.string.sea_sig_subTitle, R.drawable.logo_sig, "com.xf.sig"),
    @Keep IALA(R.string.sea_iala_title, R.string.sea_iala_subTitle, R.drawable.logo_iala, "com.xf.iala");

    private final int titleRes;
    private final int subTitleRes;
    private final int iconRes;
    /**
     * The package name per app, e.g. IALA maps to com.xf.iala.
     */
    private final String packageName;

    AppEnum(int titleRes, int subTitleRes, int iconRes, String packageName) {
        this.titleRes = titleRes;
        this.subTitleRes = subTitleRes;
        this.iconRes = iconRes;
        this.packageName = packageName;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getSubTitleRes() {
        return subTitleRes;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
