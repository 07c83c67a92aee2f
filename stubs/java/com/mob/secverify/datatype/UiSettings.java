// Stand-in for MobTech SecVerify's authorization-page settings (SecVerify, not served here):
// written from this app's calls. The builder records each setting by name; the page they shape
// never opens here (see SecVerify), so nothing reads them.
package com.mob.secverify.datatype;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class UiSettings {
    private final Map<String, Object> values;

    private UiSettings(Map<String, Object> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    @Override
    public String toString() {
        return "UiSettings" + values;
    }

    public static class Builder {
        private final Map<String, Object> values = new LinkedHashMap<>();

        public Builder setAgreementGravityLeft(boolean value) {
            values.put("agreementGravityLeft", value);
            return this;
        }

        public Builder setAgreementOffsetRightX(int value) {
            values.put("agreementOffsetRightX", value);
            return this;
        }

        public Builder setAgreementOffsetX(int value) {
            values.put("agreementOffsetX", value);
            return this;
        }

        public Builder setAgreementOffsetY(int value) {
            values.put("agreementOffsetY", value);
            return this;
        }

        public Builder setAgreementText(CharSequence value) {
            values.put("agreementText", value);
            return this;
        }

        public Builder setAgreementTextAnd3(String value) {
            values.put("agreementTextAnd3", value);
            return this;
        }

        public Builder setAgreementTextSize(int value) {
            values.put("agreementTextSize", value);
            return this;
        }

        public Builder setAgreementUncheckHintText(String value) {
            values.put("agreementUncheckHintText", value);
            return this;
        }

        public Builder setAgreementUncheckHintType(int value) {
            values.put("agreementUncheckHintType", value);
            return this;
        }

        public Builder setCheckboxDefaultState(boolean value) {
            values.put("checkboxDefaultState", value);
            return this;
        }

        public Builder setCheckboxHidden(boolean value) {
            values.put("checkboxHidden", value);
            return this;
        }

        public Builder setCheckboxImgId(int value) {
            values.put("checkboxImgId", value);
            return this;
        }

        public Builder setCusAgreementColor1(int value) {
            values.put("cusAgreementColor1", value);
            return this;
        }

        public Builder setCusAgreementColor2(int value) {
            values.put("cusAgreementColor2", value);
            return this;
        }

        public Builder setCusAgreementColor3(int value) {
            values.put("cusAgreementColor3", value);
            return this;
        }

        public Builder setCusAgreementNameId1(int value) {
            values.put("cusAgreementNameId1", value);
            return this;
        }

        public Builder setCusAgreementNameId2(int value) {
            values.put("cusAgreementNameId2", value);
            return this;
        }

        public Builder setCusAgreementNameId3(String value) {
            values.put("cusAgreementNameId3", value);
            return this;
        }

        public Builder setCusAgreementUrl1(String value) {
            values.put("cusAgreementUrl1", value);
            return this;
        }

        public Builder setCusAgreementUrl2(String value) {
            values.put("cusAgreementUrl2", value);
            return this;
        }

        public Builder setCusAgreementUrl3(String value) {
            values.put("cusAgreementUrl3", value);
            return this;
        }

        public Builder setFinishActivityTransitionAnim(int enterAnim, int exitAnim) {
            values.put("finishActivityTransitionAnim", new int[]{enterAnim, exitAnim});
            return this;
        }

        public Builder setImmersiveStatusTextColorBlack(boolean value) {
            values.put("immersiveStatusTextColorBlack", value);
            return this;
        }

        public Builder setImmersiveTheme(boolean value) {
            values.put("immersiveTheme", value);
            return this;
        }

        public Builder setLoginBtnHeight(int value) {
            values.put("loginBtnHeight", value);
            return this;
        }

        public Builder setLoginBtnImgId(int value) {
            values.put("loginBtnImgId", value);
            return this;
        }

        public Builder setLoginBtnOffsetY(int value) {
            values.put("loginBtnOffsetY", value);
            return this;
        }

        public Builder setLoginBtnTextColorId(int value) {
            values.put("loginBtnTextColorId", value);
            return this;
        }

        public Builder setLoginBtnTextId(int value) {
            values.put("loginBtnTextId", value);
            return this;
        }

        public Builder setLoginBtnTextSize(int value) {
            values.put("loginBtnTextSize", value);
            return this;
        }

        public Builder setLoginBtnWidth(int value) {
            values.put("loginBtnWidth", value);
            return this;
        }

        public Builder setLogoHeight(int value) {
            values.put("logoHeight", value);
            return this;
        }

        public Builder setLogoHidden(boolean value) {
            values.put("logoHidden", value);
            return this;
        }

        public Builder setLogoImgId(int value) {
            values.put("logoImgId", value);
            return this;
        }

        public Builder setLogoOffsetY(int value) {
            values.put("logoOffsetY", value);
            return this;
        }

        public Builder setLogoWidth(int value) {
            values.put("logoWidth", value);
            return this;
        }

        public Builder setNavColorId(int value) {
            values.put("navColorId", value);
            return this;
        }

        public Builder setNavHidden(boolean value) {
            values.put("navHidden", value);
            return this;
        }

        public Builder setNavTransparent(boolean value) {
            values.put("navTransparent", value);
            return this;
        }

        public Builder setNumberColorId(int value) {
            values.put("numberColorId", value);
            return this;
        }

        public Builder setNumberOffsetY(int value) {
            values.put("numberOffsetY", value);
            return this;
        }

        public Builder setNumberSizeId(int value) {
            values.put("numberSizeId", value);
            return this;
        }

        public Builder setSloganHidden(boolean value) {
            values.put("sloganHidden", value);
            return this;
        }

        public Builder setSloganOffsetY(int value) {
            values.put("sloganOffsetY", value);
            return this;
        }

        public Builder setSloganTextColor(int value) {
            values.put("sloganTextColor", value);
            return this;
        }

        public Builder setSloganTextSize(int value) {
            values.put("sloganTextSize", value);
            return this;
        }

        public Builder setStartActivityTransitionAnim(int enterAnim, int exitAnim) {
            values.put("startActivityTransitionAnim", new int[]{enterAnim, exitAnim});
            return this;
        }

        public Builder setSwitchAccColorId(int value) {
            values.put("switchAccColorId", value);
            return this;
        }

        public Builder setSwitchAccHidden(boolean value) {
            values.put("switchAccHidden", value);
            return this;
        }

        public Builder setSwitchAccTextSize(int value) {
            values.put("switchAccTextSize", value);
            return this;
        }

        public UiSettings build() {
            return new UiSettings(values);
        }
    }
}
