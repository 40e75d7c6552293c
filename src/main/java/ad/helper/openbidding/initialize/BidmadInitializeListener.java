package ad.helper.openbidding.initialize;

/**
 * Receives the outcome of initialising the SDK; isFinished reports whether it completed.
 */
public interface BidmadInitializeListener {
    void onInitialized(boolean isFinished);
}
