/*
 * Renaming a constant breaks ViewFactoryEntry, which parses names with valueOf.
 */
package app.detect;

/** The model's task; the overlay's draw switch follows this order. */
public enum TaskType {
    DETECT, SEGMENT, SEMANTIC, DEPTH, CLASSIFY, POSE, OBB
}
