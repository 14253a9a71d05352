// Stands in for ML Kit's encoder context (the target an object encoder writes into).
package handlers;

public interface HandlerContext {
}
