// Stands in for WorkManager's constraint-tracking worker log tag.
package work;

public final class Tags {
    public static final String TAG = "ConstraintTrkngWrkr";
}
