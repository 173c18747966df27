/*
 * Stores and reads the app's user settings and flags as key/value pairs in one private
 * SharedPreferences file, and builds on-device folder paths for camera pictures from a stored
 * storage root. Each instance opens its file through the application context held by
 * MainApplication, so the Context passed to a constructor does not decide where the data lives.
 * Each setter puts one value and commits it in the same statement, so the value is written before
 * the setter returns. Getters read with a fixed default, mostly the empty string. Folder paths are
 * built by joining the stored root with string resources.
 */
package com.jalvonex.student.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.jalvonex.student.MainApplication;
import com.jalvonex.student.R;

import java.io.File;
import java.util.UUID;

/**
 * 共享配置文件操作类
 */

@SuppressLint("CommitPrefEdits")
public class SharePreferenceUtil {
    /**
     * Default file name. The two-argument constructor's parameter shadows this field, so that
     * constructor opens the file named by its argument and leaves this field unchanged.
     */
    private String name = "GLOBAL_SET";
    private SharedPreferences sp;
    /**
     * One editor is kept for the object's lifetime and reused by most setters. Each put is
     * followed by commit in the same statement, so no change waits on this editor between calls.
     * The class-level lint suppression covers taking this editor in the constructor without
     * committing there.
     */
    private SharedPreferences.Editor editor;

    public SharePreferenceUtil(Context context) {
        // The context argument is not used: preferences always come from the application-wide
        // context, and this object stores no reference to the caller's Context.
        sp = MainApplication.getInstance().getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public SharePreferenceUtil(Context context, String name) {
        // Opens the file named by the argument. Two instances given the same name share one
        // underlying store, so values written through one are seen by the other.
        sp = MainApplication.getInstance().getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * 拍照图片答案存放路径
     * @return
     */
    public String getCameraAnswerPath() {
        // Joins the base path with the camera_answer string resource and adds no separator, so any
        // slashes must come from the resources themselves.
        String cameraTempPath = getBasePath()
                + MainApplication.getInstance().getApplicationContext().getString(R.string.camera_answer);
        File dirFile = new File(cameraTempPath);
        if (!dirFile.exists()) {
            // mkdir creates only the last folder level. If the base folder is missing, nothing is
            // created, and the path is returned whether or not the folder now exists.
            dirFile.mkdir();
        }
        return cameraTempPath;
    }

    /**
     * 拍照图片临时存放路径
     * @return
     */
    public String getCameraTempPath() {
        // Same steps as getCameraAnswerPath but with the camera_temp resource, so both folders are
        // built on the same base path.
        String cameraTempPath = getBasePath()
                + MainApplication.getInstance().getApplicationContext().getString(R.string.camera_temp);
        File dirFile = new File(cameraTempPath);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        return cameraTempPath;
    }

    /**
     * 基本路径
     * @return
     */
    public String getBasePath() {
        // With no storage path saved, getStoragePath gives null, and string concatenation turns it
        // into the text null at the start of the result. setStoragePath therefore has to run
        // before any of the path methods.
        return getStoragePath()
                + MainApplication.getInstance().getApplicationContext().getString(R.string.dir);
    }

    public void setStoragePath(String storagePath) {
        // commit writes to disk on the calling thread before returning, and its success flag is
        // not passed back to the caller.
        editor.putString("storagepath", storagePath).commit();
    }

    public String getStoragePath() {
        // The default here is null rather than the empty string used by the other string getters.
        return sp.getString("storagepath", null);
    }

    public String getPwd() {
        return sp.getString("cur_pwd", "");
    }

    public void setPwd(String pwd) {
        editor.putString("cur_pwd", pwd).commit();
    }

    public String getToken() {
        return sp.getString("corp_mfg_token", "");
    }

    public void setToken(String token) {
        editor.putString("corp_mfg_token", token).commit();
    }

    public String getOpenId() {
        return sp.getString("qq_open_id", "");
    }

    public void setOpenId(String openID) {
        editor.putString("qq_open_id", openID).commit();
    }

    public String getUserId() {
        return sp.getString("user_id", "");
    }

    public void setUserId(String userID) {
        editor.putString("user_id", userID).commit();
    }

    public String getIsTest() {
        return sp.getString("is_test", "");
    }

    public void setIsTest(String isTest) {
        editor.putString("is_test", isTest).commit();
    }

    public String getStarId() {
        return sp.getString("star_id", "");
    }

    public void setStarId(String starId) {
        editor.putString("star_id", starId).commit();
    }


    public String getUuid() {
        return sp.getString("uuid", "");
    }

    public void setUuid(String uuid) {
        editor.putString("uuid", uuid).commit();
    }

    public String getDayNum() {
        return sp.getString("day_num", "");
    }

    public void setDayNum(String day_num) {
        editor.putString("day_num", day_num).commit();
    }


    public String getSubjectValue() {
        return sp.getString("subject_value", "");
    }

    public void setSubjectValue(String subjectValue) {
        editor.putString("subject_value", subjectValue).commit();
    }

    public String getPhysicalValue() {
        return sp.getString("physical_value", "");
    }

    public void setPhysicalValue(String physicalValue) {
        editor.putString("physical_value", physicalValue).commit();
    }

    public String getBrainValue() {
        return sp.getString("brain_value", "");
    }

    public void setBrainValue(String brainValue) {
        editor.putString("brain_value", brainValue).commit();
    }

    public String getPersonNum() {
        return sp.getString("people_num", "");
    }

    public void setPersonNum(String personNum) {
        editor.putString("people_num", personNum).commit();
    }

    public String getUserNickName() {
        return sp.getString("user_nick_name", "");
    }

    public void setUserNickName(String userNickName) {
        editor.putString("user_nick_name", userNickName).commit();
    }

    public String getUserGrade() {
        return sp.getString("user_grade", "");
    }

    /**
     * @param userGrade 用户的学段
     */
    public void setUserGrade(String userGrade) {
        editor.putString("user_grade", userGrade).commit();
    }

    public String getAppUserEntity() {
        return sp.getString("app_user_entity", "");
    }

    public void setAppUserEntity(String appUserEntity) {
        editor.putString("app_user_entity", appUserEntity).commit();
    }

    /**
     * The key is chosen by the caller and lives in the same file as the fixed keys, so a name such
     * as user_id would read or overwrite that setting.
     */
    public String getTestResult(String name) {
        return sp.getString(name, "");
    }

    public void setTestResult(String name, String testResult) {
        editor.putString(name, testResult).commit();
    }

    public String getPhotoUrl() {
        return sp.getString("photo_url", "");
    }

    public void setPhotoUrl(String photoUrl) {
        editor.putString("photo_url", photoUrl).commit();
    }

    public String getIdCard() {
        return sp.getString("id_card", "");
    }

    public void setIdCard(String idCard) {
        editor.putString("id_card", idCard).commit();
    }

    public String getIsMath() {
        return sp.getString("is_math", "");
    }

    public void setIsMath(String isMath) {
        editor.putString("is_math", isMath).commit();
    }

    public String getIsPhysical() {
        return sp.getString("is_physical", "");
    }

    public void setIsPhysical(String isPhysical) {
        editor.putString("is_physical", isPhysical).commit();
    }

    public String getIsChemistry() {
        return sp.getString("is_chemistry", "");
    }

    public void setIsChemistry(String isChemistry) {
        editor.putString("is_chemistry", isChemistry).commit();
    }

    public String getEditionNameMath() {
        // The maths edition uses the bare key edition_name, while physics and chemistry add a
        // suffix. Renaming the key would lose access to values already saved under it.
        return sp.getString("edition_name", "");
    }

    public void setEditionNameMath(String editionName) {
        editor.putString("edition_name", editionName).commit();
    }

    public String getEditionNamePhysical() {
        return sp.getString("edition_name_physics", "");
    }

    public void setEditionNamePhysical(String editionName) {
        editor.putString("edition_name_physics", editionName).commit();
    }

    public String getDifficult() {
        return sp.getString("difficult", "");
    }

    public void setDifficult(String difficult) {
        editor.putString("difficult", difficult).commit();
    }

    public String getAccount() {
        return sp.getString("account", "");
    }

    public void setAccount(String account) {
        editor.putString("account", account).commit();
    }

    public String getMathPercent() {
        return sp.getString("math_percent", "");
    }

    public void setMathPercent(String mathPercent) {
        editor.putString("math_percent", mathPercent).commit();
    }

    public String getPhysicalPercent() {
        return sp.getString("physical_percent", "");
    }

    public void setPhysicalPercent(String physicalPercent) {
        editor.putString("physical_percent", physicalPercent).commit();
    }

    public String getChemistryPercent() {
        return sp.getString("chemistry_percent", "");
    }

    public void setChemistryPercent(String chemistryPercent) {
        editor.putString("chemistry_percent", chemistryPercent).commit();
    }

    public String getEditionNameChemistry() {
        return sp.getString("edition_name_chemistry", "");
    }

    public void setEditionNameChemistry(String editionName) {
        editor.putString("edition_name_chemistry", editionName).commit();
    }

    public String getCurUserAccount() {
        return sp.getString("cur_user_account", "");
    }

    public void setCurUserAccount(String account) {
        editor.putString("cur_user_account", account).commit();
    }

    public void setIsSubmitGold(String key, String value) {
        editor.putString(key, value).commit();
    }

    public String getIsSubmitGold(String key) {
        // A key that was never set reads as the string 0 rather than as an empty string.
        return sp.getString(key, "0");
    }

    public void setGameLevelPosition(String key, int value) {
        // Stored as an int under a caller-chosen key. Reading a key that holds another type, for
        // example one written by setIsSubmitGold, throws ClassCastException from getInt.
        editor.putInt(key, value).commit();
    }

    public int getGameLevelPosition(String key) {
        return sp.getInt(key, 0);
    }

    /**
     * Each of the four task-type flags below reads false until it has been set.
     */
    public void setMathTaskType(boolean value) {
        editor.putBoolean("MathTaskType", value).commit();
    }

    public boolean getMathTaskType() {
        return sp.getBoolean("MathTaskType", false);
    }

    public void setPhysicalTaskType(boolean value) {
        editor.putBoolean("PhysicalTaskType", value).commit();
    }

    public boolean getPhysicalTaskType() {
        return sp.getBoolean("PhysicalTaskType", false);
    }

    public void setChemistryTaskType(boolean value) {
        editor.putBoolean("ChemistryTaskType", value).commit();
    }

    public boolean getChemistryTaskType() {
        return sp.getBoolean("ChemistryTaskType", false);
    }

    public void setSteamTaskType(boolean value) {
        editor.putBoolean("SteamTaskType", value).commit();
    }

    public boolean getSteamTaskType() {
        return sp.getBoolean("SteamTaskType", false);
    }


    public void setMainFragmentLoadTime(long value) {
        editor.putLong("MainFragmentLoadTime", value).commit();
    }

    public long getMainFragmentLoadTime() {
        // A return value of 0 means nothing has been saved under this key yet.
        return sp.getLong("MainFragmentLoadTime", 0);
    }

    /**
     * 标识用户是否第一次登录
     *
     * @return
     */
    public boolean getHasFirstLogin() {
        // Reads false until setHasFirstLogin stores true, so a fresh install reports false.
        return sp.getBoolean("is_first", false);
    }

    public void setHasFirstLogin(boolean isFirst) {
        editor.putBoolean("is_first", isFirst).commit();
    }

    public String getDeviceId() {
        // Empty until setDeviceId has run at least once.
        return sp.getString("DEVICE_ID", "");
    }

    public void setDeviceId(Context mContext) {

        // Unlike the constructors, this method does use its Context, to reach the telephony
        // service and the content resolver.
        TelephonyManager tm = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        // Prefixing with the empty string turns a null result into the text null, so the hashCode
        // calls below never receive null.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + android.provider.Settings.Secure.getString(
                mContext.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        // The 128-bit id is built from three string hashes. The most significant half is
        // androidId's hash, sign-extended to 64 bits. The least significant half holds tmDevice's
        // hash in its upper 32 bits and tmSerial's hash in its lower 32. The mask stops a negative
        // serial hash from filling the upper bits: -1 becomes 0x00000000FFFFFFFF instead of all
        // ones, which would wipe out the device hash after the OR.
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
        // Unchanged inputs give the same string, so calling this again on the same device stores
        // the same id.
        String uniqueId = deviceUuid.toString();
        editor.putString("DEVICE_ID", uniqueId).commit();
    }

    public String getSteamScoreEntity() {
        return sp.getString("steamscoreentity", "");
    }

    public void setSteamScoreEntity(String steamScoreEntity) {
        // Writes through a fresh editor instead of the shared field. Because it commits straight
        // away, the stored result is the same.
        sp.edit().putString("steamscoreentity", steamScoreEntity).commit();
    }

}
