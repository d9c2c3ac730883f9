/*
 * A DBFlow BaseModel with private fields, each paired with a plain getter and setter and no other
 * logic. SelectedModel_Table, registered with IconListModel_Table in the database definition, maps
 * it to its table. Yes-or-no style settings such as isOriginal and isCustom are held as int rather
 * than boolean, so their meaning rests on the values callers store.
 */
package com.melrilio.autostamponphotos.olddb;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class SelectedModel extends BaseModel {

    /**
     * No setter checks its argument: ints start at 0 and strings at null until set, and any value
     * is stored unchanged.
     */
    private int id;

    private int selectedPos;
    private int selectedSize;

    /**
     * Fields with capitalized names such as ShotBy are assigned without "this.", which works
     * because each setter's parameter name differs from the field only in case.
     */
    private String ShotBy;
    private int isSramp;
    private int isOriginal;
    private String ShotOn;
    private int SelectedShotOnId;
    private int SelectedLogo;
    private int isCustom;
    private String textCustom;
    private int isStampShotBy;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    public int getSelectedSize() {
        return selectedSize;
    }

    public void setSelectedSize(int selectedSize) {
        this.selectedSize = selectedSize;
    }

    public String getShotBy() {
        return ShotBy;
    }

    public void setShotBy(String shotBy) {
        ShotBy = shotBy;
    }

    public int getIsSramp() {
        return isSramp;
    }

    public void setIsSramp(int isSramp) {
        this.isSramp = isSramp;
    }

    public int getIsOriginal() {
        return isOriginal;
    }

    public void setIsOriginal(int isOriginal) {
        this.isOriginal = isOriginal;
    }

    public String getShotOn() {
        return ShotOn;
    }

    public void setShotOn(String shotOn) {
        ShotOn = shotOn;
    }

    public int getSelectedShotOnId() {
        return SelectedShotOnId;
    }

    public void setSelectedShotOnId(int selectedShotOnId) {
        SelectedShotOnId = selectedShotOnId;
    }

    public int getSelectedLogo() {
        return SelectedLogo;
    }

    public void setSelectedLogo(int selectedLogo) {
        SelectedLogo = selectedLogo;
    }

    public int getIsCustom() {
        return isCustom;
    }

    public void setIsCustom(int isCustom) {
        this.isCustom = isCustom;
    }

    public String getTextCustom() {
        return textCustom;
    }

    public void setTextCustom(String textCustom) {
        this.textCustom = textCustom;
    }

    public int getIsStampShotBy() {
        return isStampShotBy;
    }

    public void setIsStampShotBy(int isStampShotBy) {
        this.isStampShotBy = isStampShotBy;
    }
}
