/*
 * Wraps a StringBuilder by reference, so appends made through the caller's builder after
 * construction show up in getList_game_status and in toString.
 */
package com.jalvonex.student.config;

public class SteamGameStatusEntity {

    private StringBuilder list_game_status;

    public SteamGameStatusEntity(StringBuilder list_game_status) {
        this.list_game_status = list_game_status;
    }

    public StringBuilder getList_game_status() {
        return list_game_status;
    }

    public void setList_game_status(StringBuilder list_game_status) {
        this.list_game_status = list_game_status;
    }

    @Override
    public String toString() {
        return "SteamGameStatusEntity{" +
                "list_game_status=" + list_game_status +
                '}';
    }
}
