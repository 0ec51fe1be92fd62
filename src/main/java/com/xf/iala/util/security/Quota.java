package com.xf.iala.util.security;

import android.util.Log;

import com.xf.iala.FeatureEnum;
import com.xf.iala.activity.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * a utility class managing uses of content
 */
public final class Quota {

    private static final String TAG = "b";
    private Date lastDate = null;
    private int quota = 0;

    public static boolean verify() {
        Quota source = new Quota();
        source.lastDate = Calendar.getInstance().getTime();
        source.quota = 1;

        try {
            QuotaCrypto crypto = new QuotaCrypto();
            Quota destination = crypto.decodeQuota(crypto.encodeQuota(source));

            if (destination.lastDate != null && !destination.toString().equals(source.toString())) {
                Log.w(TAG, "No match :(");
                return false;
            }

        } catch (Exception e) {
            Log.e(TAG, "Oups", e);
            return false;
        }

        return true;
    }

    public static int getDefaultQuota() {
        return 2;
    }

    public static int getMaxQuota() {
        return 5;
    }

    public static Quota fromJson(String in) {
        JSONObject json;
        Quota result = new Quota();

        if (in == null || in.length() == 0) {
            result.setQuota(getDefaultQuota());
            result.lastDate = new Date();
            Log.i(TAG, "No quota data found in prefs, setting to default quota " + result.quota);
            return result;
        }

        try {
            json = new JSONObject(in);
            result.lastDate = new SimpleDateFormat("yyyy.MM.dd").parse(json.getString("hlt"));
            result.setQuota(json.getInt("quota"));
            Log.i(TAG, "Found quota data found in prefs : " + result.quota + " on " + result.lastDate);
        } catch (Exception e) {
            Log.e(TAG, "Oups", e);
        }

        return result;
    }

    public int getQuota() {
        return quota;
    }

    /**
     * convert this class to json
     *
     * @return the json string, or an empty string on failure
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("hlt", new SimpleDateFormat("yyyy.MM.dd").format(lastDate));
            json.put("quota", quota);
        } catch (JSONException e) {
            Log.e(TAG, "Oups", e);
            return "";
        }
        return json.toString();
    }

    /**
     * is user allowed to get access ?
     *
     * @return true if the remaining quota covers the policy
     */
    public boolean canAccess(BaseActivity activity, PolicyEnum policy) {

        if (FeatureEnum.TESTS.isUnlocked())
            return true;

        switch (policy) {
            case CREDIT_1:
                return quota > 0;
            case CREDIT_2:
                return quota > 1;
            case CREDIT_3:
                return quota > 2;
            default:
                break;
        }

        return false;
    }

    /**
     * are we on a new day since last use ?
     *
     * @return true iff this happens
     */
    public boolean isNewDay() {
        if (lastDate == null)
            return true;

        Calendar targetCal = GregorianCalendar.getInstance();
        targetCal.setTime(lastDate);
        targetCal.set(Calendar.HOUR_OF_DAY, 0);
        targetCal.set(Calendar.MINUTE, 0);
        targetCal.set(Calendar.SECOND, 0);
        targetCal.set(Calendar.MILLISECOND, 0);
        Calendar nowCal = GregorianCalendar.getInstance();
        nowCal.setTime(new Date());
        nowCal.set(Calendar.HOUR_OF_DAY, 0);
        nowCal.set(Calendar.MINUTE, 0);
        nowCal.set(Calendar.SECOND, 0);
        nowCal.set(Calendar.MILLISECOND, 0);
        return nowCal.after(targetCal);
    }

    /**
     * we need to reduce the amount on the wallet
     *
     * @param q amount to consume
     */
    public void consume(int q) {
        quota -= q;

        if (quota < 0)
            quota = 0;
    }

    /**
     * sets the quota, capped at the maximum quota
     *
     * @param q the new quota
     */
    public void setQuota(int q) {
        quota = q > getMaxQuota() ? getMaxQuota() : q;
    }

    /**
     * sets the last date
     *
     * @param d the last date
     */
    public void setLastDate(Date d) {
        this.lastDate = d;
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("quota=").append(quota);
        result.append(";");
        result.append("hlt=").append(new SimpleDateFormat("yyyy.MM.dd").format(lastDate));
        return result.toString();
    }
}
