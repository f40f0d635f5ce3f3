/*
 * Publishes the current user as a one-row cursor readable through a ContentResolver, including
 * from other processes, and reads it back through the same provider. query fills a row whose slots
 * follow TABLE_COLUMNS by position. getUserInfo queries the package's own authority and rebuilds a
 * UserInfo with cursor2User, which looks columns up by name. The userPwd column does not hold a
 * password here: it carries vip status and surplus joined by a comma, which getVipStatus and
 * getVipSurplus split again. insert, update and delete do nothing.
 */
package com.iqiyi.passportsdk.internal.ipc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.external.ClientDelegate;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PsdkContentProvider extends ContentProvider{
    /**
     * Column order is part of the format: query writes row slots by position (row[6] is
     * cookie_qencry, row[31] is area_code) while cursor2User reads by these names, so adding or
     * reordering entries must update both.
     */
    protected final static String[] TABLE_COLUMNS = new String[]{
            "id", "userAccount", "userPwd", "currentDayDownloadCount"
            , "uid", "uname", "cookie_qencry", "deadline", "is_login"
            , "update_time", "icon", "vip_code"
            , "vip_type", "type", "vipstatus", "surplus", "etc1"
            , "etc2", "phone", "activated", "mLastAreaCode"
            , "mLastIcon", "vip_level", "bind_type", "birthday", "accountType", "city", "email", "gender", "province", "self_intro"
            , "area_code"};

    @Override
    public boolean onCreate() {
        return false;
    }

    public static UserInfo getUserInfo() {
        // Stays the blank default when the query throws, returns no cursor or returns no rows.
        UserInfo mUserInfo = new UserInfo();
        Cursor cursor = null;
        try {
            String packageName = Passport.getApplicationContext().getPackageName();
            // The authority is the package name plus ".qypassportsdk"; projection, selection and
            // sort are passed as null, and query ignores them anyway.
            cursor = Passport.getApplicationContext().getContentResolver().query(Uri.parse("content://" + packageName + ".qypassportsdk"), null, null, null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (null != cursor) {
            try {
                // Only the first row is read; query always returns exactly one.
                if (cursor.moveToNext()) {
                    mUserInfo = cursor2User(cursor);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                // Closed in finally so that a failing cursor2User still releases the cursor.
                cursor.close();
            }
        }
        return mUserInfo;
    }

    /**
     * Shared by every query call, hence the lock around its use below.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor matrixCursor = new MatrixCursor(TABLE_COLUMNS);
        // Initializes Passport on demand so the current user can be read even when nothing in this
        // process has set it up yet.
        if(!Passport.isInit()){
            ClientDelegate.getInstance().initPassport();
        }
        UserInfo userInfo = Passport.getCurrentUser();
        Object[] row = new Object[TABLE_COLUMNS.length];
        // Constant id, since the cursor always holds a single row.
        row[0] = 1;
        row[1] = userInfo.getUserAccount();
        // Packs vip status and surplus into the userPwd slot, e.g. status "1" and surplus "30"
        // become "1,30".
        row[2] = setStatusAndSurplus(userInfo);
        row[3] = userInfo.getCurrentDayDownloadCount();

        row[20] = userInfo.getAreaCode();

        row[21] = userInfo.getLastIcon();
        // Without a login response these slots and the vip slots stay null; slots 14 to 17
        // (vipstatus, surplus, etc1, etc2) are never filled.
        if (null != userInfo.getLoginResponse()) {
            row[4] = userInfo.getLoginResponse().getUserId();
            row[5] = userInfo.getLoginResponse().uname;
            row[6] = userInfo.getLoginResponse().cookie_qencry;
            row[10] = userInfo.getLoginResponse().icon;
            row[18] = userInfo.getLoginResponse().phone;
            row[31] = userInfo.getLoginResponse().area_code;
            row[19] = userInfo.getLoginResponse().activated;
            row[23] = userInfo.getLoginResponse().bind_type;
            row[24] = userInfo.getLoginResponse().birthday;
            row[25] = userInfo.getLoginResponse().accountType;
            row[26] = userInfo.getLoginResponse().city;
            row[27] = userInfo.getLoginResponse().email;
            row[28] = userInfo.getLoginResponse().gender;
            row[29] = userInfo.getLoginResponse().province;
            row[30] = userInfo.getLoginResponse().self_intro;
            if (null != userInfo.getLoginResponse().vip) {
                row[7] = userInfo.getLoginResponse().vip.deadline;
                row[11] = userInfo.getLoginResponse().vip.code;
                row[12] = userInfo.getLoginResponse().vip.v_type;
                row[13] = userInfo.getLoginResponse().vip.type;
                row[22] = userInfo.getLoginResponse().vip.level;
            }
        }
        // Stored as the enum ordinal; cursor2User maps it back with values()[...], so the
        // USER_STATUS constants must keep their order.
        row[8] = userInfo.getUserStatus().ordinal();
        // query runs on binder threads, and SimpleDateFormat is not thread-safe.
        synchronized (dateFormat) {
            row[9] = dateFormat.format(new Date());
        }
        matrixCursor.addRow(row);
        return matrixCursor;
    }


    /**
     * Always attaches a LoginResponse and a Vip, even when the row came from a user without them.
     * setAuth and cookie_qencry are both filled from the cookie_qencry column.
     */
    private static UserInfo cursor2User(Cursor mCursor) {

        UserInfo mUserInfo = new UserInfo();
        if (null != mCursor) {
            mUserInfo.setAuth(mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[6])));
            mUserInfo.setAreaCode(mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[20])));
            mUserInfo.setLastIcon(mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[21])));
            mUserInfo.setUserAccount(mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[1])));
            mUserInfo.setCurrentDayDownloadCount(mCursor.getInt(mCursor.getColumnIndex(TABLE_COLUMNS[3])));
            // Throws if the stored ordinal is out of range; getUserInfo's catch then leaves it
            // returning its blank user.
            mUserInfo.setUserStatus(UserInfo.USER_STATUS.values()[mCursor.getInt(mCursor.getColumnIndex(TABLE_COLUMNS[8]))]);
            mUserInfo.setLoginResponse(new UserInfo.LoginResponse());
            mUserInfo.getLoginResponse().setUserId(mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[4])));
            mUserInfo.getLoginResponse().uname = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[5]));
            mUserInfo.getLoginResponse().cookie_qencry = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[6]));
            mUserInfo.getLoginResponse().icon = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[10]));
            mUserInfo.getLoginResponse().phone = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[18]));
            mUserInfo.getLoginResponse().area_code = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[31]));
            mUserInfo.getLoginResponse().activated = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[19]));
            mUserInfo.getLoginResponse().bind_type = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[23]));
            mUserInfo.getLoginResponse().birthday = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[24]));
            mUserInfo.getLoginResponse().accountType = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[25]));
            mUserInfo.getLoginResponse().city = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[26]));
            mUserInfo.getLoginResponse().email = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[27]));
            mUserInfo.getLoginResponse().gender = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[28]));
            mUserInfo.getLoginResponse().province = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[29]));
            mUserInfo.getLoginResponse().self_intro = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[30]));
            mUserInfo.getLoginResponse().vip = new UserInfo.Vip();
            mUserInfo.getLoginResponse().vip.deadline = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[7]));
            mUserInfo.getLoginResponse().vip.code = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[11]));
            mUserInfo.getLoginResponse().vip.v_type = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[12]));
            mUserInfo.getLoginResponse().vip.type = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[13]));
            // Both vip fields are recovered from the packed userPwd column.
            mUserInfo.getLoginResponse().vip.status = getVipStatus(mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[2])));
            mUserInfo.getLoginResponse().vip.surplus = getVipSurplus(mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[2])));
            mUserInfo.getLoginResponse().vip.level = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[22]));
        }
        return mUserInfo;
    }


    /**
     * 从Cursor中userPwd列的值获取","前面的vip status
     */
    private static String getVipStatus(String vipInfo) {
        // Examples: "1,30" gives "1"; ",30" gives "" because the <= test rejects a comma at index
        // 0; "1" with no comma gives "".
        String status = "";
        try {
            if (PsdkUtils.isEmpty(vipInfo)) return status;
            if (vipInfo.indexOf(",") <= 0) return status;
            return vipInfo.substring(0, vipInfo.indexOf(","));
        } catch (Exception e) {

        }
        return status;
    }

    /**
     * 从Cursor中userPwd列的值获取","后面的surplus
     */
    private static String getVipSurplus(String vipInfo) {
        String surplus = "";
        try {
            if (PsdkUtils.isEmpty(vipInfo)) return surplus;
            // Unlike getVipStatus, this accepts a leading comma: ",30" gives "30", "1,30" gives
            // "30", "1," gives "", and input with no comma gives "".
            if (vipInfo.indexOf(",") < 0) return surplus;
            return vipInfo.substring(vipInfo.indexOf(",") + 1);
        } catch (Exception e) {

        }
        return surplus;
    }

    /**
     * 创建vip status和surplus
     */
    private static String setStatusAndSurplus(UserInfo mUserInfo) {
        if (mUserInfo.getLoginResponse() != null && mUserInfo.getLoginResponse().vip != null) {
            String vipStatus = mUserInfo.getLoginResponse().vip.status;
            String vipSurplus = mUserInfo.getLoginResponse().vip.surplus;
            // Both parts empty yields "" rather than a lone comma.
            if (PsdkUtils.isEmpty(vipStatus) && PsdkUtils.isEmpty(vipSurplus)) {
                return "";

            }
            // Whenever either part is present the comma is included, so getVipStatus and
            // getVipSurplus can split at it.
            return PsdkUtils.maskNull(vipStatus) + "," + PsdkUtils.maskNull(vipSurplus);
        }
        return "";
    }


    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        // The provider is read-only: insert, update and delete change nothing and report null or
        // 0.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
