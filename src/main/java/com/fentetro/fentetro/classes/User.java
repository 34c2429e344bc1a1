/*
 * Holds the user's profile and preference flags, loaded from and saved to the SharedPreferences
 * that MyApplication supplies. retrive builds a User from one subset of keys and save writes a
 * partly different subset back, and each clears the modified flag. The allergy flags,
 * controlAllergy, btSet, btClassic and password are kept only in memory. Some fields use keys with
 * other names: phone is stored under "mobile" and CAP under "zipcode". Fields start as empty
 * strings or fixed booleans, so a User created directly holds no null unless a setter passes one.
 */
package com.fentetro.fentetro.classes;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentetro.fentetro.MyApplication;

import java.io.Serializable;

public class User implements Serializable {

    private String firstName = "";
    private String surName = "";
    private String email = "";
    private String bornDate = "";
    private String sex = "";
    private String phone = "";
    private String country = "";
    private String city = "";
    private String address = "";
    private String CAP = "";
    private String password = "";
    private String photoPath = "";
    /**
     * Defaults to true here, and retrive also falls back to true when the key is missing.
     */
    private boolean notificaion = true;
    /**
     * Defaults to true on a new object, but retrive falls back to false when the "newsletter" key
     * is absent.
     */
    private boolean newsLetter = true;
    private boolean audio = false;
    private boolean btSet = false;
    private boolean btClassic = false;
    /**
     * controlAllergy and the twelve allergy flags default to false and are neither read from nor
     * written to preferences, so every retrive returns them as false.
     */
    private boolean controlAllergy = false;
    private boolean allergy1 = false;
    private boolean allergy2 = false;
    private boolean allergy3 = false;
    private boolean allergy4 = false;
    private boolean allergy5 = false;
    private boolean allergy6 = false;
    private boolean allergy7 = false;
    private boolean allergy8 = false;
    private boolean allergy9 = false;
    private boolean allergy10 = false;
    private boolean allergy11 = false;
    private boolean allergy12 = false;
    /**
     * Cleared by retrive and save; it becomes true only through setModified.
     */
    private boolean modified = false;

    /**
     * Retrieves the Shared Preferences object containing the user's settings.
     *
     * @param context Context
     * @return SharedPreferences
     */
    public static SharedPreferences getPreferences(Context context) {
        // The application context must be a MyApplication, or the cast throws ClassCastException.
        return ((MyApplication) context.getApplicationContext()).getPrefs();
    }

    /**
     * Retrieves user settings from the preferences
     *
     * @param ctx Context
     */
    public static User retrive(Context ctx) {
        // Each key is read through a fresh getPreferences call. Missing strings become "" and
        // missing booleans use the defaults shown, so no "notificationnew" key gives true. Fields
        // not read here keep their initial values.
        User oUser = new User();
        oUser.setFirstName(getPreferences(ctx).getString("name", ""));
        oUser.setSurName(getPreferences(ctx).getString("surname", ""));
        oUser.setEmail(getPreferences(ctx).getString("email", ""));
        oUser.setBornDate(getPreferences(ctx).getString("borndate", ""));
        oUser.setSex(getPreferences(ctx).getString("sex", ""));
        oUser.setPhone(getPreferences(ctx).getString("mobile", ""));
        oUser.setCountry(getPreferences(ctx).getString("country", ""));
        oUser.setCity(getPreferences(ctx).getString("city", ""));
        oUser.setAddress(getPreferences(ctx).getString("address", ""));
        oUser.setCAP(getPreferences(ctx).getString("zipcode", ""));
        oUser.setPhotoPath(getPreferences(ctx).getString("photopath", ""));
        oUser.setNotificaion(getPreferences(ctx).getBoolean("notificationnew", true));
        oUser.setNewsLetter(getPreferences(ctx).getBoolean("newsletter", false));
        oUser.setAudio(getPreferences(ctx).getBoolean("audio", false));
        // Marks the freshly loaded user as unmodified; none of the setters above change this flag.
        oUser.setModified(false);
        return oUser;
    }

    public String getAddress() {
        return this.address;
    }

    public String getBornDate() {
        return this.bornDate;
    }

    public String getCAP() {
        return this.CAP;
    }

    public String getCity() {
        return this.city;
    }

    public String getCountry() {
        return this.country;
    }

    public String getEmail() {
        return this.email;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public String getPassword() {
        return this.password;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getPhotoPath() {
        return this.photoPath;
    }

    public String getSex() {
        return this.sex;
    }

    public String getSurName() {
        return this.surName;
    }

    public boolean isAllergy1() {
        return allergy1;
    }

    public boolean isAllergy10() {
        return allergy10;
    }

    public boolean isAllergy11() {
        return allergy11;
    }

    public boolean isAllergy12() {
        return allergy12;
    }

    public boolean isAllergy2() {
        return allergy2;
    }

    public boolean isAllergy3() {
        return allergy3;
    }

    public boolean isAllergy4() {
        return allergy4;
    }

    public boolean isAllergy5() {
        return allergy5;
    }

    public boolean isAllergy6() {
        return allergy6;
    }

    public boolean isAllergy7() {
        return allergy7;
    }

    public boolean isAllergy8() {
        return allergy8;
    }

    public boolean isAllergy9() {
        return allergy9;
    }

    public boolean isAudio() {
        return audio;
    }

    public boolean isBtClassic() {
        return btClassic;
    }

    public boolean isBtSet() {
        return btSet;
    }

    public boolean isControlAllergy() {
        return controlAllergy;
    }

    public boolean isModified() {
        return modified;
    }

    public boolean isNewsLetter() {
        return newsLetter;
    }

    public boolean isNotificaion() {
        return notificaion;
    }

    /**
     * Saves the User settings to the preferences
     *
     * @param ctx Context
     */
    public boolean save(Context ctx) {
        // res starts true and nothing here changes it, so every put runs and save always returns
        // true.
        boolean res = true;
        // Cleared before writing, so the object reads as unmodified even while the writes below
        // are still pending.
        setModified(false);

        if (res) {
            // Each value gets its own edit().apply(), which updates the in-memory preferences at
            // once and writes to disk asynchronously, one key per commit.
            getPreferences(ctx).edit().putString("name", this.firstName).apply();
        }
        if (res) {
            getPreferences(ctx).edit().putString("surname", this.surName).apply();
        }
        if (res) {
            getPreferences(ctx).edit().putString("city", this.city).apply();
        }
        if (res) {
            getPreferences(ctx).edit().putString("mobile", this.phone).apply();
        }
        if (res) {
            getPreferences(ctx).edit().putString("address", this.address).apply();
        }
        if (res) {
            // civicnum, prov and phone are always overwritten with "", and condvend with false,
            // whatever the object holds; the user's phone number goes to "mobile" instead.
            getPreferences(ctx).edit().putString("civicnum", "").apply();
        }
        if (res) {
            getPreferences(ctx).edit().putString("zipcode", this.CAP).apply();
        }
        if (res) {
            getPreferences(ctx).edit().putString("prov", "").apply();
        }
        if (res) {
            getPreferences(ctx).edit().putString("country", this.country).apply();
        }
        if (res) {
            getPreferences(ctx).edit().putString("sex", this.sex).apply();
        }
        if (res) {
            getPreferences(ctx).edit().putString("borndate", this.bornDate).apply();
        }
        if (res) {
            getPreferences(ctx).edit().putString("phone", "").apply();
        }
        if (res) {
            getPreferences(ctx).edit().putString("photopath", this.photoPath).apply();
        }
        if (res) {
            getPreferences(ctx).edit().putBoolean("condvend", false).apply();
        }
        if (res) {
            getPreferences(ctx).edit().putBoolean("newsletter", this.newsLetter).apply();
        }
        if (res) {
            getPreferences(ctx).edit().putBoolean("audio", this.audio).apply();
        }
        if (res) {
            getPreferences(ctx).edit().putBoolean("notificationnew", this.notificaion).apply();
        }
        // Email and password are not written back, so the next retrive returns whatever "email"
        // already held.
        return res;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAllergy1(boolean allergy1) {
        this.allergy1 = allergy1;
    }

    public void setAllergy10(boolean allergy10) {
        this.allergy10 = allergy10;
    }

    public void setAllergy11(boolean allergy11) {
        this.allergy11 = allergy11;
    }

    public void setAllergy12(boolean allergy12) {
        this.allergy12 = allergy12;
    }

    public void setAllergy2(boolean allergy2) {
        this.allergy2 = allergy2;
    }

    public void setAllergy3(boolean allergy3) {
        this.allergy3 = allergy3;
    }

    public void setAllergy4(boolean allergy4) {
        this.allergy4 = allergy4;
    }

    public void setAllergy5(boolean allergy5) {
        this.allergy5 = allergy5;
    }

    public void setAllergy6(boolean allergy6) {
        this.allergy6 = allergy6;
    }

    public void setAllergy7(boolean allergy7) {
        this.allergy7 = allergy7;
    }

    public void setAllergy8(boolean allergy8) {
        this.allergy8 = allergy8;
    }

    public void setAllergy9(boolean allergy9) {
        this.allergy9 = allergy9;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public void setBornDate(String bornDate) {
        this.bornDate = bornDate;
    }

    public void setBtClassic(boolean btClassic) {
        this.btClassic = btClassic;
    }

    public void setBtSet(boolean isBtSet) {
        btSet = isBtSet;
    }

    public void setCAP(String CAP) {
        this.CAP = CAP;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setControlAllergy(boolean controlAllergy) {
        this.controlAllergy = controlAllergy;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void setNewsLetter(boolean newsLetter) {
        this.newsLetter = newsLetter;
    }

    public void setNotificaion(boolean notificaion) {
        this.notificaion = notificaion;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSurName(String surName) {
        this.surName = surName;
    }
}
