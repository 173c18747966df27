/*
 * Carries a list of knowledge points as one event object. The constructor and setter keep the
 * given list reference, so later changes to that list show through getList_points and toString;
 * toString prints null for a null list.
 */
package com.jalvonex.student.config;

import com.jalvonex.student.bean.KnowledgePointResponse;

import java.util.List;

public class KnowledgePointEvent {

    private List<KnowledgePointResponse> list_points;

    public KnowledgePointEvent(List<KnowledgePointResponse> list_points) {
        this.list_points = list_points;
    }

    public List<KnowledgePointResponse> getList_points() {
        return list_points;
    }

    public void setList_points(List<KnowledgePointResponse> list_points) {
        this.list_points = list_points;
    }

    @Override
    public String toString() {
        return "KnowledgePointEvent{" +
                "list_points=" + list_points +
                '}';
    }
}
