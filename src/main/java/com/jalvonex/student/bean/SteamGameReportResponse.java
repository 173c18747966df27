/*
 * Holds userid, steamid, unitGameScore and game_class, all as Strings, with plain getters and
 * setters. No score is converted or range-checked here, and toString prints all four fields in
 * declaration order.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

public class SteamGameReportResponse implements Serializable {

    private String userid;
    private String steamid;
    /**
     * The score is text, so numeric use needs Double.parseDouble or a similar parse. Text such as
     * "" makes that parse throw NumberFormatException.
     */
    private String unitGameScore;
    private String game_class;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getSteamid() {
        return steamid;
    }

    public void setSteamid(String steamid) {
        this.steamid = steamid;
    }

    public String getUnitGameScore() {
        return unitGameScore;
    }

    public void setUnitGameScore(String unitGameScore) {
        this.unitGameScore = unitGameScore;
    }

    public String getGame_class() {
        return game_class;
    }

    public void setGame_class(String game_class) {
        this.game_class = game_class;
    }

    /**
     * Example output: SteamGameReportResponse{userid='7', steamid='s', unitGameScore='80',
     * game_class='a'}, with 'null' for any field not set.
     */
    @Override
    public String toString() {
        return "SteamGameReportResponse{" +
                "userid='" + userid + '\'' +
                ", steamid='" + steamid + '\'' +
                ", unitGameScore='" + unitGameScore + '\'' +
                ", game_class='" + game_class + '\'' +
                '}';
    }
}
