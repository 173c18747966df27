/*
 * Carries one day's ability list and two score strings as an event object. The fields are public
 * and also have getters and setters. The constructor stores the list reference and the strings as
 * given, so the scores stay text and any of the three may be null.
 */
package com.jalvonex.student.config;

import com.jalvonex.student.bean.SteamGameAbilityResponse;

import java.util.List;

public class SteamAbilityEvent {
    // 今日能力
    public List<SteamGameAbilityResponse> listAbility;
    public String dayScore;
    // 总学习
    public String totalScore;

    public SteamAbilityEvent(List<SteamGameAbilityResponse> listAbility, String dayScore, String totalScore)
    {
        this.listAbility = listAbility;
        this.dayScore = dayScore;
        this.totalScore = totalScore;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }

    public String getDayScore() {
        return dayScore;
    }

    public void setDayScore(String dayScore) {
        this.dayScore = dayScore;
    }

    public List<SteamGameAbilityResponse> getListAbility() {
        return listAbility;
    }

    public void setListAbility(List<SteamGameAbilityResponse> listAbility) {
        this.listAbility = listAbility;
    }
}
