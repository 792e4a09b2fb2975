/*
 * Immutable analytics event built from one enum for each part plus an optional numeric value.
 */
package com.cymetec.pointcenter.cls;

/**
 * 一筆分析事件: 類別, 動作, 標籤與數值.
 */
public class GoogleAnalytics {
    public enum Category {
        MISSION
    }

    public enum Action {
        ACCESS
    }

    public enum Label {
        MISSION_INDEX
    }

    private Category category;
    private Action action;
    private Label label;
    /**
     * A boxed Long, so the value can be null when an event has no number.
     */
    private Long value;

    public GoogleAnalytics(Category category, Action action, Label label, Long value) {
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
    }

    public Category getCategory() {
        return category;
    }

    public Action getAction() {
        return action;
    }

    public Label getLabel() {
        return label;
    }

    public Long getValue() {
        return value;
    }
}
