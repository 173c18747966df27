/*
 * Holds a userid, a game_class and a dimensionScore, all as Strings. Each has a plain getter and
 * setter, and toString prints all three for logging.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;

public class SteamGameAbilityResponse implements Serializable {

    private String userid;
    private String game_class;
    /**
     * Kept as one String; this class neither parses nor checks any structure inside it.
     */
    private String dimensionScore;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getGame_class() {
        return game_class;
    }

    public void setGame_class(String game_class) {
        this.game_class = game_class;
    }

    public String getDimensionScore() {
        return dimensionScore;
    }

    public void setDimensionScore(String dimensionScore) {
        this.dimensionScore = dimensionScore;
    }

    /**
     * Example output: SteamGameAbilityResponse{userid='7', game_class='a', dimensionScore='...'}.
     * An unset field prints as 'null'.
     */
    @Override
    public String toString() {
        return "SteamGameAbilityResponse{" +
                "userid='" + userid + '\'' +
                ", game_class='" + game_class + '\'' +
                ", dimensionScore='" + dimensionScore + '\'' +
                '}';
    }
}
