/*
 * Groups a list of SteamDetailResponse items under one game_class String. The list reference is
 * stored and returned as given, so edits to it are shared with the caller, and it is null until
 * set.
 */
package com.jalvonex.student.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一级模型封装模型
 */

public class SteamDetailListResponse implements Serializable {

    private String game_class;
    private List<SteamDetailResponse> steamlist;

    public String getGame_class() {
        return game_class;
    }

    public void setGame_class(String game_class) {
        this.game_class = game_class;
    }

    public List<SteamDetailResponse> getSteamlist() {
        return steamlist;
    }

    public void setSteamlist(List<SteamDetailResponse> steamlist) {
        this.steamlist = steamlist;
    }

    /**
     * Embeds the list's own toString, e.g. SteamDetailListResponse{game_class='a',
     * steamlist=[...]}, or steamlist=null when unset.
     */
    @Override
    public String toString() {
        return "SteamDetailListResponse{" +
                "game_class='" + game_class + '\'' +
                ", steamlist=" + steamlist +
                '}';
    }
}
