/*
 * Holds one to-do item: a fixed id, title, description, creator and creation time, plus a
 * changeable completion flag, completion time and assignee. The short constructor starts a new
 * open task under a random UUID string, while the full one rebuilds a stored task field by field.
 */
package de.gartefen.models;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

public class Task {
    
    private static final DateTimeFormatter DISPLAY_FORMAT = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm");
    
    private final String id;
    private final String title;
    private final String description;
    private boolean completed;
    private String assignedTo;
    private final String createdBy;
    private final LocalDateTime createdAt;
    private LocalDateTime completedAt;
    
    public Task(String title, String description, String createdBy) {
        // createdBy fills both assignedTo and createdBy, so a new task starts assigned to its
        // creator, with completedAt null.
        this(UUID.randomUUID().toString(), title, description, false, createdBy, createdBy, LocalDateTime.now(), null);
    }
    
    public Task(String id, String title, String description, boolean completed, String assignedTo,
                String createdBy, LocalDateTime createdAt, LocalDateTime completedAt) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.completed = completed;
        this.assignedTo = assignedTo;
        this.createdBy = createdBy;
        this.createdAt = createdAt;
        this.completedAt = completedAt;
    }
    
    public String getId() {
        return id;
    }
    
    public String getTitle() {
        return title;
    }
    
    public String getDescription() {
        return description;
    }
    
    public boolean isCompleted() {
        return completed;
    }
    
    public void setCompleted(boolean completed) {
        this.completed = completed;
        // Every call with true restamps the time, even on a task already done, and false clears
        // it, so through this setter completedAt is set only while completed.
        this.completedAt = completed ? LocalDateTime.now() : null;
    }
    
    public String getAssignedTo() {
        return assignedTo;
    }
    
    public void setAssignedTo(String assignedTo) {
        this.assignedTo = assignedTo;
    }
    
    public String getCreatedBy() {
        return createdBy;
    }
    
    public LocalDateTime getCreatedAt() {
        return createdAt;
    }
    
    public LocalDateTime getCompletedAt() {
        return completedAt;
    }
    
    public String getFormattedCreatedAt() {
        return createdAt.format(DISPLAY_FORMAT);
    }
    
    public String getFormattedCompletedAt() {
        // Only for completed tasks: an open task's completedAt is null, and format would then
        // throw NullPointerException.
        return completedAt.format(DISPLAY_FORMAT);
    }
}
