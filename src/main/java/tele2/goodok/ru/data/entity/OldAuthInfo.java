/*
 * Carries an authentication response mapped by Gson: the auth type, whether double auth is on and
 * where the app code comes from, a generation time, a key, a request id and the login. It has only
 * getters and setters, with no checks or derived values.
 */
package tele2.goodok.ru.data.entity;

import com.google.gson.annotations.SerializedName;

import tele2.goodok.ru.data.entity.enums.AuthType;
import tele2.goodok.ru.data.entity.enums.DoubleAuthType;

public class OldAuthInfo {

    @SerializedName("appCodeSource")
    private DoubleAuthType mAppCodeSource;
    /**
     * Boxed, so it reads as null rather than false when the JSON omits the field.
     */
    @SerializedName("doubleAuthEnabled")
    private Boolean mDoubleAuthEnabled;
    @SerializedName("authType")
    private AuthType mAuthType;
    /**
     * Also boxed, so an absent generation time stays null and must be checked before unboxing.
     */
    @SerializedName("generationTime")
    private Long mGenerationTime;
    @SerializedName("key1")
    private String mKey1;
    @SerializedName("requestId")
    private String mRequestId;
    /**
     * The JSON key is login, but the value is kept and exposed as the msisdn.
     */
    @SerializedName("login")
    private String mMsisdn;

    public DoubleAuthType getAppCodeSource() {
        return mAppCodeSource;
    }

    public void setAppCodeSource(DoubleAuthType appCodeSource) {
        mAppCodeSource = appCodeSource;
    }

    public Boolean getDoubleAuthEnabled() {
        return mDoubleAuthEnabled;
    }

    public void setDoubleAuthEnabled(Boolean doubleAuthEnabled) {
        mDoubleAuthEnabled = doubleAuthEnabled;
    }

    public AuthType getAuthType() {
        return mAuthType;
    }

    public void setAuthType(AuthType authType) {
        mAuthType = authType;
    }

    public Long getGenerationTime() {
        return mGenerationTime;
    }

    public void setGenerationTime(Long generationTime) {
        mGenerationTime = generationTime;
    }

    public String getKey1() {
        return mKey1;
    }

    public void setKey1(String key1) {
        mKey1 = key1;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    public String getMsisdn() {
        return mMsisdn;
    }

    public void setMsisdn(String msisdn) {
        mMsisdn = msisdn;
    }
}
