/*
 * Mutable value object carrying a category id and a record id, both strings, set by the
 * constructor and exposed through getters and setters.
 */
package com.example.renshaoyuan.memorialdayupgrade.views;

public class MemoryDataChangedEvent {
    private String memoryCaregoryId;
    private String memoryId;

    /**
     * Neither id is checked, so null passes through.
     */
    public MemoryDataChangedEvent(String memoryCaregoryId, String memoryId) {
        this.memoryCaregoryId = memoryCaregoryId;
        this.memoryId = memoryId;
    }

    public String getMemoryCaregoryId() {
        return memoryCaregoryId;
    }

    public void setMemoryCaregoryId(String memoryCaregoryId) {
        this.memoryCaregoryId = memoryCaregoryId;
    }

    public String getMemoryId() {
        return memoryId;
    }

    public void setMemoryId(String memoryId) {
        this.memoryId = memoryId;
    }
}
