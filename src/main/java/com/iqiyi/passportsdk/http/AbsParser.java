/*
 * Gives JSON response parsers lenient readers: each looks up one key or index and falls back to a
 * default instead of throwing. Primitive and string readers return the default when the object is
 * null, the key is empty per PsdkUtils.isEmpty, or the key is absent; object and array readers
 * return null. Any exception is printed and swallowed, so subclasses can chain reads without try
 * blocks.
 */
package com.iqiyi.passportsdk.http;

import com.iqiyi.passportsdk.utils.PsdkUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbsParser<T> implements IParser<T> {
    /**
     * A missing or unreadable key yields 0, so a stored 0 and an absent key look the same to the
     * caller.
     */
    protected long readLong(JSONObject jObj, String key) {
        return readLong(jObj, key, 0);
    }

    protected long readLong(JSONObject jObj, String key, long _defaultValue) {
        long rtnVal = _defaultValue;
        // has() runs first so an absent key keeps the caller's default; optLong then also falls
        // back to that default when the value can't be read as a number, e.g. "abc".
        try {
            if (null != jObj && !PsdkUtils.isEmpty(key)) {
                if (jObj.has(key)) {
                    rtnVal = jObj.optLong(key, _defaultValue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtnVal;
    }

    protected int readInt(JSONObject jObj, String key) {
        return readInt(jObj, key, 0);
    }

    protected int readInt(JSONObject jObj, String key, int _defaultValue) {
        int rtnVal = _defaultValue;
        try {
            if (null != jObj && !PsdkUtils.isEmpty(key)) {
                if (jObj.has(key)) {
                    rtnVal = jObj.optInt(key, _defaultValue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtnVal;
    }

    /**
     * Same lookup and fallback as readInt with a caller-given default; e.g. {"n":"7"} with key "n"
     * gives 7 because optInt coerces numeric strings.
     */
    protected int readIntAdjust(JSONObject jObj, String key, int _defaultValue) {
        int rtnVal = _defaultValue;
        try {
            if (null != jObj && !PsdkUtils.isEmpty(key)) {
                if (jObj.has(key)) {
                    rtnVal = jObj.optInt(key, _defaultValue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtnVal;
    }

    protected int readIntForceDefaultValue(JSONObject jObj, String key, int _defaultValue) {
        int rtnVal = _defaultValue;
        try {
            if (null != jObj && !PsdkUtils.isEmpty(key)) {
                if (jObj.has(key)) {
                    rtnVal = jObj.optInt(key, _defaultValue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtnVal;
    }

    protected String readString(JSONObject jObj, String key) {
        return readString(jObj, key, "");
    }

    protected String readString(JSONObject jObj, String key, String _defaultValue) {
        String rtnStr = _defaultValue;
        try {
            if (null != jObj && !PsdkUtils.isEmpty(key)) {
                if (jObj.has(key)) {
                    rtnStr = jObj.optString(key, _defaultValue);
                    // For a present key optString turns non-string values into text, e.g. 12
                    // becomes "12", before maskNull runs on it.
                    rtnStr = PsdkUtils.maskNull(rtnStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtnStr;
    }

    /**
     * There is no null check on jObj: a null object throws inside the try, the exception is caught
     * and null is returned; an absent or non-object value also gives null.
     */
    protected JSONObject readObj(JSONObject jObj, String name) {
        JSONObject rtnObj = null;
        try {
            rtnObj = jObj.optJSONObject(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtnObj;
    }

    /**
     * An out-of-range index or a non-object element gives null, as does a null array through the
     * caught exception.
     */
    protected JSONObject readObj(JSONArray jArr, int index) {
        JSONObject rtnObj = null;
        try {
            rtnObj = jArr.optJSONObject(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtnObj;
    }

    /**
     * Returns null when the key is absent, the value isn't an array, or jObj is null.
     */
    protected JSONArray readArr(JSONObject jObj, String name) {
        JSONArray rtnObj = null;
        try {
            rtnObj = jObj.optJSONArray(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtnObj;
    }

    /**
     * optBoolean accepts true/false or the strings "true"/"false" in any case; anything else gives
     * the default.
     */
    protected boolean readBoolean(JSONObject jObj, String key, boolean _defaultValue) {
        boolean rtnStr = _defaultValue;
        try {
            if (null != jObj && !PsdkUtils.isEmpty(key)) {
                if (jObj.has(key)) {
                    rtnStr = jObj.optBoolean(key, _defaultValue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtnStr;
    }
}
