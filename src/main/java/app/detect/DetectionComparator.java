/*
 * Provides several sort orders from one Comparator class, chosen by the kind fixed at
 * construction. Kinds 0 and 1 rank detection results and detections by descending score, and kinds
 * 2 and 3 rank strings and map-entry keys by integer value. Kind 4 ranks pairs by their second
 * float, and any other kind ranks lenses by ascending zoom factor.
 */
package app.detect;

import kotlin.comparisons.ComparisonsKt;

import checks.Preconditions;
import text.Numbers;
import tuples.ValuePair;

import java.util.Comparator;
import java.util.Map;

public final class DetectionComparator implements Comparator<Object> {
    // Selects which ordering compare() applies.
    public final int kind;

    public DetectionComparator(int kind) {
        this.kind = kind;
    }

    public final int compare(Object a, Object b) {
        switch (this.kind) {
            case 0:
                // The arguments are swapped so higher scores come first: a at 0.9 and b at 0.4
                // give compareValues(0.4, 0.9), which is negative, so a sorts ahead of b.
                return ComparisonsKt.compareValues(((DetectionResult) b).category.score, ((DetectionResult) a).category.score);
            case 1:
                return ComparisonsKt.compareValues(((Detection) b).score, ((Detection) a).score);
            case 2:
                Preconditions.checkNotNull((String) a);
                Integer parsedA = Numbers.toIntOrNull((String) a);
                // A string that does not parse gets Integer.MAX_VALUE, so "3", "x", "1" sorts to
                // "1", "3", "x".
                int rankA = parsedA != null ? parsedA.intValue() : Integer.MAX_VALUE;
                Preconditions.checkNotNull((String) b);
                Integer parsedB = Numbers.toIntOrNull((String) b);
                return ComparisonsKt.compareValues(rankA, parsedB != null ? parsedB.intValue() : Integer.MAX_VALUE);
            case 3:
                // The key goes through String.valueOf, so any key type can be ranked, and keys
                // that are not numbers sort last.
                Integer keyA = Numbers.toIntOrNull(String.valueOf(((Map.Entry) a).getKey()));
                int keyRankA = keyA != null ? keyA.intValue() : Integer.MAX_VALUE;
                Integer keyB = Numbers.toIntOrNull(String.valueOf(((Map.Entry) b).getKey()));
                return ComparisonsKt.compareValues(keyRankA, keyB != null ? keyB.intValue() : Integer.MAX_VALUE);
            case 4:
                return ComparisonsKt.compareValues((Float)((ValuePair) a).second, (Float)((ValuePair) b).second);
            default:
                return ComparisonsKt.compareValues(((LensInfo) a).zoomFactor, ((LensInfo) b).zoomFactor);
        }
    }
}
